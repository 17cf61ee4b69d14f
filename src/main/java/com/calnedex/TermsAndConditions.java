/*
 * Shows an HTML page whose title and body arrive as the "name" and "content" intent extras,
 * rendered in a WebView. The page sits beside a sliding side menu, and ClickMethod routes each
 * menu item by view id to another activity, usually finishing this one. The activity adds itself
 * to TaxiUtil.mActivitylist in Initialize and removes itself in onDestroy. While the menu is open,
 * the back key closes it instead of leaving the screen.
 */
package com.calnedex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.data.MenuSlider;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONObject;

/* 
 * show the terms and conditions
 */
public class TermsAndConditions extends CalneDexMainActivity {
	private ImageView back_text;
	private RelativeLayout headerColour;
	/**
	 * Set from MenuSlider.slidemenu in Initialize; ClickMethod and onKeyDown both call it, so they
	 * depend on Initialize having run.
	 */
	private SlidingMenu menu;
	private MenuSlider menu1;
	private boolean t_status;
	/**
	 * HTML body taken from the "content" extra, empty until extras arrive.
	 */
	String content = "";

	@Override
	public int setLayout() 
	{
		setLocale();
		return R.layout.termsandconditions;
	}
	// Initializing the common variables
	@Override
	@SuppressLint("NewApi")
	public void Initialize() 
	{
		// Registration is paired with the removal in onDestroy so the shared list does not keep
		// this activity after it is gone.
		TaxiUtil.mActivitylist.add(this);
		FontHelper.applyFont(this, findViewById(R.id.toplay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.webview), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		// Slider initialize
		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(this);
		back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.white_back_arrow);
		headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);
	
		back_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		Bundle bundle = getIntent().getExtras();
        // Without extras, the title and web view keep their layout defaults.
        if(bundle != null)
        {
    		TextView title  = (TextView) findViewById(R.id.header_titleTxt);
    		title.setText(bundle.getString("name"));
			WebView webview = (WebView) findViewById(R.id.webview);
			content =  bundle.getString("content");
  			webview.getSettings().setJavaScriptEnabled(true);         
			// The HTML is loaded with no base URL and UTF-8 encoding, and JavaScript is enabled
			// just before, so scripts in the content can run.
			webview.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "UTF-8", null);
	
        } 
	}
	
	/*
	 * @ Method Name : ClickMethod(View)
	 * @ Description : ClickMethod is used for navigate to corresponding activities
	 * @ Parameter : view
	 * @ Return : Nothing
	 * @ Throws : none
	 */
	public void ClickMethod(final View view) {
		
		Intent i;
		
		// Dispatches on the clicked view id; ids not listed fall to default and do nothing.
		switch(view.getId())
		{
		
		// This item only closes the menu and keeps this screen open.
		case R.id.menu_gettaxi:
			// Toggle Menu Key
			menu.toggle();
			break;
			
		case R.id.menu_fare:
			menu.toggle();
			
			i = new Intent(TermsAndConditions.this,FareAct.class);
			startActivity(i);
			// Finishing after each navigation keeps this page out of the back stack.
			finish();
			break;
		case R.id.menu_me:
			// Toggle Menu Key
			 menu.toggle();
			
			i = new Intent(TermsAndConditions.this,ProfileAct.class);
			startActivity(i);
			finish();
			
			break;
	
		// Unlike the other items, this one does not toggle the menu before leaving.
		case R.id.menu_about:
			i = new Intent(TermsAndConditions.this,AboutAct.class);
			startActivity(i);
			finish();
			break;
		
		case R.id.menu_logout:
			// Toggle Menu Key
			 menu.toggle();
			

			try{
				JSONObject j = new JSONObject();
				j.put("id",  SessionSave.getSession("Id", TermsAndConditions.this));
				// Logout is sent only when the session "Logout" flag is empty; otherwise a
				// bookedtaxi toast is shown. Any exception from building the JSON or logging out
				// is swallowed.
				if(SessionSave.getSession("Logout", TermsAndConditions.this).equals("") )
				{
				new TaxiUtil.Logout("type=passenger_logout", TermsAndConditions.this, j);
				fbLogout();
				}else{ShowToast(TermsAndConditions.this,getResources().getString(R.string.bookedtaxi));}
			
			}catch(Exception e){}
			
			
					break;
		case R.id.menu_payment:
			// Toggle Menu Key
			 menu.toggle();
				i = new Intent(TermsAndConditions.this,PaymentOptionsAct.class);
				startActivity(i);
				finish();
				break;
		case R.id.menu_favourites:
			// Toggle Menu Key
			 menu.toggle();
				i = new Intent(TermsAndConditions.this,FavouritesAct.class);
				startActivity(i);
				finish();
				break;
		default:
				break;
		}
		
	} 
	
	/*
	 * @ Method Name : onKeyDown(int keyCode, KeyEvent event)
	 * @ Description : onKeyDown method on the phone back press button   
	 * @ Parameter : int keyCode, KeyEvent event
	 * @ Return : whether the key event was handled
	 * @ Throws : none
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		
		// Back is consumed only to close an open menu; otherwise the base class decides.
		if(keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()){
			menu.toggle();
			handled=true;
		}else{
			handled =super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	@Override
	protected void onDestroy(){
		// Removed before super.onDestroy so the shared list drops this activity as it is torn
		// down.
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}
	
}
