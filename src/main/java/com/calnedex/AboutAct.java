/*
 * Drives an about screen that shows the service's web and social links, opens them in other apps,
 * and also serves as an entry point to the sliding navigation menu. Initialize registers the
 * activity in TaxiUtil's shared activity list, builds the menu and fills the link labels from
 * SessionSave values, and onDestroy removes it from that list again. Taps on link rows arrive at
 * clickMethod, which fires ACTION_VIEW intents or, for terms and privacy, starts a ShowWebpage
 * request whose callback opens TermsAndConditions with the fetched text. Menu taps arrive at
 * ClickMethod, which closes the menu and usually replaces this screen with another activity.
 */
package com.calnedex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.data.MenuSlider;
import com.calnedex.interfaces.APIResult;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.APIService_HTTP;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.util.List;

import org.json.JSONObject;

public class AboutAct extends CalneDexMainActivity {
	
	/**
	 * Static handle to the latest instance, assigned in Initialize.
	 */
	public static Activity mAbout;
	
	 private RelativeLayout headerColour;
	
	private SlidingMenu menu;
	private MenuSlider menu1;
	
	private ImageView back_text;
	
	private TextView HeadTitle,SubTitleTxt, RateApp, LikefbTxt, FollowTxt, TermsCondTxt,PolicyTxt,fblinkTxt,weblink,lilink,iglink,twlinkTxt;
	
	/**
	 * Sent as the "status" extra when the terms page is opened; it is always false.
	 */
	private final boolean t_status=false;
	
	/**
	 * Switches the locale before handing back the layout resource id.
	 */
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.aboutactlay;
	}

	@Override
	public void Initialize() {
		
		mAbout=this;
		
		// Registered here and removed in onDestroy, so the shared list holds this screen only
		// while it exists.
		TaxiUtil.mActivitylist.add(this);
		
		FontHelper.applyFont(this, findViewById(R.id.header_lay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.about_contain), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		
		// The menu field is assigned only from slidemenu's return value, and that instance is what
		// the header icon, the back key and ClickMethod toggle.
		menu1 =new MenuSlider(AboutAct.this, menu);
		menu=menu1.slidemenu(AboutAct.this);
		
		back_text=(ImageView)findViewById(R.id.back_text);
		
		// The header's left icon shows the menu glyph and opens the menu rather than navigating
		// back.
		back_text.setImageResource(R.drawable.menu_icon);
		back_text.setVisibility(View.VISIBLE);
		 
		//SearchLocation act is not being started from the drop location
		TaxiUtil.SearchLocationAct_drop=false;
		
		HeadTitle=(TextView)findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.cap_about));
		
		SubTitleTxt=(TextView)findViewById(R.id.bold_title_below);
		RateApp=(TextView)findViewById(R.id.rateapp);
		
		LikefbTxt=(TextView)findViewById(R.id.likfb);
		FollowTxt=(TextView)findViewById(R.id.fllwtw);
		
		TermsCondTxt=(TextView)findViewById(R.id.terms);
		PolicyTxt=(TextView)findViewById(R.id.privacypolicy);
		
		fblinkTxt=(TextView)findViewById(R.id.fblink);
		weblink=(TextView)findViewById(R.id.weblink);
		iglink=(TextView)findViewById(R.id.iglink);
		lilink=(TextView)findViewById(R.id.lilink);
		twlinkTxt=(TextView)findViewById(R.id.twlink);
		
		headerColour=(RelativeLayout)findViewById(R.id.headerColourCode);
		
		// All link labels are filled in one try block, so an exception at any step, such as a
		// stored URL with no "//", leaves every later label unset.
		try {
			System.out.println("api_base::::: "+SessionSave.getSession("instagram", AboutAct.this)+" :: "+SessionSave.getSession("linkedin_share", AboutAct.this));
			String[] web_text1=SessionSave.getSession("api_base", AboutAct.this).split("//");
			weblink.setText(""+web_text1[1]);
		
			SessionSave.getSession("facebook_share", AboutAct.this).split(".");
			fblinkTxt.setText("facebook.com/example-company");
		
			String[] fb_text2=SessionSave.getSession("twitter_share", AboutAct.this).split("//");
			twlinkTxt.setText(""+fb_text2[1]);
		
			SessionSave.getSession("instagram", AboutAct.this).split("//");
			iglink.setText("instagram.com/example_company/");
		
			SessionSave.getSession("linkedin_share", AboutAct.this).split("//");
			lilink.setText("linkedin.com/company/example-company");
		
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		// If the session value is null, the string concatenation shows the text "null" instead of
		// failing.
		SubTitleTxt.setText(""+SessionSave.getSession("About", AboutAct.this));
		
		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.toggle();				
			}
		});
		
		
	  }

	/**
	 * Handles taps on the link rows. Each branch builds an ACTION_VIEW intent or a page request
	 * from session values. It prints, rather than rethrows, any exception, such as no app being
	 * able to open the URI.
	 */
	public void clickMethod(View v){
		
		switch (v.getId()) {
		
		    case R.id.rateapplay:
			 try {		
				 // Package.toString starts with "package " followed by the name, so after
				 // splitting on spaces the token at index 1 is this class's Java package name,
				 // used as the store id.
				 Package pack=AboutAct.this.getClass().getPackage();
				 String[] packarr = pack.toString().split(" ");
				 Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						 Uri.parse("https://play.google.com/store/apps/details?id=" + packarr[1]));
						startActivity(browserIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			break;
			
		    case R.id.likfblay:
			 try {   
				Intent intent =new Intent (Intent.ACTION_VIEW ,Uri.parse(""+SessionSave.getSession("facebook_share", AboutAct.this)));
			    startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		    case R.id.likinstagramlay:
		    	
			try {   
				Intent intent =new Intent (Intent.ACTION_VIEW ,Uri.parse(""+SessionSave.getSession("instagram", AboutAct.this)));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}   
			break;
			
		    case R.id.fllwtwlay:
			try {   
				Intent intent_t =new Intent (Intent.ACTION_VIEW,Uri.parse(""+SessionSave.getSession("twitter_share", AboutAct.this)));
			    startActivity(intent_t);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
			
		    case R.id.termslay:
			try {
				// The path starts with "&" because ShowWebpage appends it after the lang
				// parameter; type 1 marks the terms page.
				String url	="&type=dynamic_page&pagename=termsconditions&device_type=1";
			    new ShowWebpage(url, null, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		    case R.id.privacypolicylay:
			try {
				
				String url	="&type=dynamic_page&pagename=privacypolicy&device_type=1";
			    new ShowWebpage(url, null,2);				
			} catch (Exception e) {
				e.printStackTrace();
			}		
			break;
		    case R.id.weblinklay:
		    	
			try {   
				// Opens the site only if the label has text; the tap uses the full stored api_base
				// URL rather than the shortened label.
				if(weblink.getText().toString().trim().length()>0){
				Intent intent_fb =new Intent (Intent.ACTION_VIEW ,Uri.parse(SessionSave.getSession("api_base", AboutAct.this)));
			    startActivity(intent_fb);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
			break;
			
		    case R.id.fblinklay:
			try {   
				if(fblinkTxt.getText().toString().trim().length()>0){
				Intent intent_fb =new Intent (Intent.ACTION_VIEW ,Uri.parse(SessionSave.getSession("facebook_share", AboutAct.this)));
			    startActivity(intent_fb);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		    break;
			
		    case R.id.twlinklay:
		    	  
			try {
				if(twlinkTxt.getText().toString().trim().length()>0){
				Intent intent_tw =new Intent (Intent.ACTION_VIEW,Uri.parse(SessionSave.getSession("twitter_share", AboutAct.this)));
			    startActivity(intent_tw);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
			
			break;
			
		    case R.id.lilinklay:
		    	
			try {   
				Intent inten =new Intent (Intent.ACTION_VIEW , Uri.parse(""+SessionSave.getSession("linkedin_share", AboutAct.this)));
				startActivity(inten);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
			
		    case R.id.iglinklay:
				try {   
					Intent inte =new Intent (Intent.ACTION_VIEW , Uri.parse(""+SessionSave.getSession("instagram", AboutAct.this)));
					startActivity(inte);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		
		default:
			break;
		}
		
	}
	
	/**
	 * Returns a text/plain intent pinned to the first installed package whose name starts with one
	 * of the listed prefixes, or null if none does. The outer loop runs over the prefixes, so
	 * array order decides priority when several apps are installed, not the order
	 * queryIntentActivities reports.
	 */
	public Intent findTwitterClient() {
	     final String[] twitterApps = {
	         "com.twitter.android",
	         "com.twidroid",
	         "com.handmark.tweetcaster",
	         "com.thedeck.android" };
	     Intent tweetIntent = new Intent();
	     tweetIntent.setType("text/plain");
	     final PackageManager packageManager = getPackageManager();
	     List<ResolveInfo> list = packageManager.queryIntentActivities(
	         tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

	     for (int i = 0; i < twitterApps.length; i++) {
	         for (ResolveInfo resolveInfo : list) {
	             String p = resolveInfo.activityInfo.packageName;                
	             if (p != null && p.startsWith(twitterApps[i])) {
	                 tweetIntent.setPackage(p);
	                 return tweetIntent;
	             }
	         }
	     }
	     return null;
	}
	
	/**
	 * Same lookup as findTwitterClient with a single prefix, so it returns null unless a matching
	 * package resolves the text/plain intent.
	 */
	public Intent findFacebookClient() {
	     final String[] twitterApps = {
	         "com.facebook.katana"
	          };
	     Intent tweetIntent = new Intent();
	     tweetIntent.setType("text/plain");
	     final PackageManager packageManager = getPackageManager();
	     List<ResolveInfo> list = packageManager.queryIntentActivities(
	         tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

	     for (int i = 0; i < twitterApps.length; i++) {
	         for (ResolveInfo resolveInfo : list) {
	             String p = resolveInfo.activityInfo.packageName;                
	             if (p != null && p.startsWith(twitterApps[i])) {
	                 tweetIntent.setPackage(p);
	                 return tweetIntent;
	             }
	         }
	     }
	     return null;
	}

	
 /**
  * Handles sliding-menu entries. Each one closes the menu first, and most start another screen and
  * finish this one so it does not stay in the back stack.
  */
 public void ClickMethod(View v){
	 
	 switch (v.getId()) {	
		case R.id.book_taxi:
				menu.toggle();
				Intent i=new Intent(this, BookTaxiAct.class);
				startActivity(i);
				finish();
			break;
		case R.id.menu_gettaxi:
			menu.toggle();
			
			// An empty trip_id means no trip is running, so the user gets an alert instead of
			// OngoingTrip. Either way this branch keeps the about screen open.
			if (!(SessionSave.getSession("trip_id", this).equals(""))) {
				Intent i1 = new Intent(this, OngoingTrip.class); 
				startActivity(i1); 
			} else {
				alert_view(this,
						""+getResources().getString(R.string.message),
						""+getResources().getString(R.string.no_going_trip),
						""+getResources().getString(R.string.ok), "");
		}
			break;
		case R.id.menu_history:
			menu.toggle();
			Intent i2=new Intent(this, TripHistoryAct.class);
			startActivity(i2);
			finish();
			break;
		case R.id.menu_payment:
			menu.toggle();
			Intent i3=new Intent(this, PaymentOptionsAct.class);
			startActivity(i3);
			finish();
			break;
		case R.id.menu_me:
			menu.toggle();
			Intent i4=new Intent(this, ProfileAct.class);
			startActivity(i4);
			finish();
			break;	 
			
		case R.id.menu_favourites:
			menu.toggle();
			Intent i5=new Intent(this, FavouritesAct.class);
			startActivity(i5);
			finish();
			break;
			
		case R.id.menu_fare:
			menu.toggle();
			Intent i6=new Intent(this, FareAct.class);
			startActivity(i6);
			finish();
			break;
			
		// Already on this screen, so only the menu is closed.
		case R.id.menu_about:
			menu.toggle();
			break; 
			
		case R.id.menu_settings:
			menu.toggle();
			corporate();
			break;
			
		case R.id.menu_logout:
			menu.toggle();
			try {
				JSONObject j=new JSONObject();
				j.put("id", SessionSave.getSession("Id", AboutAct.this));	
				
		// Logout proceeds only when the Logout session value is empty; any other value shows the
		// booked-taxi toast and keeps the session.
		if(SessionSave.getSession("Logout", AboutAct.this).equals("")){
		 logout();
		 fbLogout();		
		}
		 else {
			ShowToast(this, getResources().getString(R.string.bookedtaxi));
		} 
		} catch (Exception e) {
			e.printStackTrace();
		}
			break;
	default:
			break;
		}
}
 
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
     // Back first closes an open menu and consumes the event; otherwise the default handling runs.
     if (keyCode == KeyEvent.KEYCODE_BACK) {
 		if (menu.isMenuShowing()) {
 			menu.toggle();
 			return true;
 		}

 }		
 	return super.onKeyDown(keyCode, event);
 }
 
 @Override
 protected void onDestroy() {
	 TaxiUtil.mActivitylist.remove(this);
	 super.onDestroy();
 }
 
 
 /**
  * Fetches a server page and opens it in TermsAndConditions. The request starts from the
  * constructor, so creating an instance is enough, and type picks the title (1 terms, 2 privacy).
  */
 private class ShowWebpage implements APIResult {
		
		int type;

		public ShowWebpage(String path, JSONObject jsonObject,int type){		
			this.type=type;
			
			// With Lang "en" and the terms path, the requested URL is APIBase_Path +
			// "lang=en&type=dynamic_page&pagename=termsconditions&device_type=1".
			new APIService_HTTP(AboutAct.this, this, null, true).execute(TaxiUtil.APIBase_Path+"lang="+SessionSave.getSession("Lang", AboutAct.this)+path);
		}

		@Override
		public void getResult(boolean success, final String result) {
			
			try {
		if (success) {
			
			Intent intent = new Intent(AboutAct.this, TermsAndConditions.class);		
			Bundle bundle = new Bundle();
			// The response body goes straight into the "content" extra, while name and status
			// travel in the bundle merged by putExtras.
			intent.putExtra("content", ""+result);
			
			if(type==1){
			bundle.putString("name", getString(R.string.termcond));
			bundle.putBoolean("status", t_status);
			}else if(type==2){
				bundle.putString("name", getString(R.string.policy_caps));
			}
			
			intent.putExtras(bundle);
			startActivity(intent);
		} 
									
		else  {
			// The failure text is shown through runOnUiThread so the toast is posted on the main
			// thread wherever this callback runs.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					 Toast.makeText(AboutAct.this, result, Toast.LENGTH_SHORT).show();
				}
			});
		}
			} catch (Exception e) {
				e.printStackTrace();
			}
	 }	
   }
 
 
}
