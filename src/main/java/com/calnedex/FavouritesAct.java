/*
 * Shows the passenger's saved favourite places in a list, with a sliding side menu for moving to
 * other screens. Initialize wires up the views and registers the activity in the shared
 * TaxiUtil.mActivitylist, which onDestroy undoes. Each onResume calls refreshList, which, when
 * online, sends the passenger id through GetFavlist. Its getResult refills the shared
 * TaxiUtil.mFavouritelist and, if any entries arrived, posts message 0 to mHandler, which sets a
 * new FavouriteAdapter on the list view. The add button opens EditFavouriteAct with an "ADD"
 * extra.
 */
package com.calnedex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.adapter.FavouriteAdapter;
import com.calnedex.data.FavouriteData;
import com.calnedex.data.MenuSlider;
import com.calnedex.interfaces.APIResult;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesAct extends CalneDexMainActivity {
	/**
	 * Set to each new instance in Initialize.
	 */
	public static FavouritesAct mFavourite;
	private ListView List;
	private TextView EditFavImg,AddFavImg,HeadTitle,nodataTxt;
	private boolean Edit;
	private LinearLayout favlay;
	private RelativeLayout headerColour;
	private SlidingMenu menu;
	private MenuSlider menu1;
	ImageView back_text, done_text;
	public Dialog mDialog;
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.favouritelay;
	}

	@Override
	public void Initialize() {
		mFavourite=this;
		// Paired with the removal in onDestroy; keep both so the shared list does not hold
		// finished screens.
		TaxiUtil.mActivitylist.add(this);
		TaxiUtil.SearchLocationAct_drop=false;
		// MenuSlider gets menu while it is still null; the field only gets its real value from
		// slidemenu's return on the next line, so no toggle may run before that.
		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(this);
		FontHelper.applyFont(this, findViewById(R.id.fav_include_lay),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.fav_lay2),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		
		back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.menu_icon);
		back_text.setVisibility(View.VISIBLE);
		
		done_text = (ImageView) findViewById(R.id.done_text);
		done_text.setBackground(getResources().getDrawable(R.drawable.add_fav));
		done_text.setVisibility(View.VISIBLE);

		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText("" + getResources().getString(R.string.cap_favourites));
		
		List = (ListView) findViewById(R.id.list);
		List.setDivider(null);
		headerColour=(RelativeLayout) findViewById(R.id.headerColourCode);
		
		
		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		
		done_text.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i=new Intent(FavouritesAct.this,EditFavouriteAct.class);
				i.putExtra("ADD", true);
				startActivity(i);
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from EditFavouriteAct reloads the list.
		refreshList();
	}

	public void refreshList() {
		try {
			String s = "";
			String urlString = TaxiUtil.APIBase_Path + s + "lang="
					+ SessionSave.getSession("Lang", this) + "&type="
					+ "get_favourite_list";

			JSONObject j = new JSONObject();
			j.put("passenger_id", SessionSave.getSession("Id", this));

			// The service receives only the type query and the passenger id body; when offline an
			// alert is shown and the current rows stay as they are.
			if (TaxiUtil.isOnline(this))
				new GetFavlist("type=get_favourite_list", j);
			else
				alert_view(
						this,
						""
								+ getResources().getString(
										R.string.message),
						""
								+ getResources().getString(
										R.string.check_internet_connection),
						"" + getResources().getString(R.string.ok), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Click handler for the side-menu items. Each case closes the menu first. Most then start
	 * another screen and finish this one. The ongoing-trip case leaves this screen open, and the
	 * favourites case only closes the menu because this is already the favourites screen.
	 */
	public void ClickMethod(View v) {
		switch (v.getId()) {
		
		
		case R.id.book_taxi:
			menu.toggle();
			Intent i = new Intent(this, BookTaxiAct.class);
			startActivity(i);
			finish();
			break;
		case R.id.menu_gettaxi:
			menu.toggle();
			try {

				// A non-empty stored trip_id means a trip is in progress; otherwise the user gets
				// a message instead.
				if (!SessionSave.getSession("trip_id", this).equals("")) {
					i = new Intent(this, OngoingTrip.class);
					this.startActivity(i);

				} else {
					alert_view(
							this,
							"" + getResources().getString(R.string.message),
							"" + getResources().getString(R.string.no_going_trip),
							"" + getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.menu_history:
			menu.toggle();
			i = new Intent(this, TripHistoryAct.class);
			startActivity(i);
			finish();
			break;

		case R.id.menu_payment:
			menu.toggle();
			i = new Intent(this, PaymentOptionsAct.class);
			startActivity(i);
			finish();
			break;

		case R.id.menu_me:
			menu.toggle();
			i = new Intent(this, ProfileAct.class);
			startActivity(i);
			finish();
			break;

		case R.id.menu_favourites:
			menu.toggle();
			break;

		case R.id.menu_fare:
			menu.toggle();
			i = new Intent(this, FareAct.class);
			startActivity(i);
			finish();
			break;

		case R.id.menu_about:
			menu.toggle();
			i = new Intent(this, AboutAct.class);
			startActivity(i);
			finish();
			break;

		case R.id.menu_settings:
			menu.toggle();
			corporate();
			break;

		case R.id.menu_logout:
			menu.toggle();
			try {
				JSONObject j = new JSONObject();
				j.put("id", SessionSave.getSession("Id", this));

				
				// Logout goes ahead only while the stored "Logout" value is empty; otherwise a
				// toast shows the bookedtaxi text.
				if (SessionSave.getSession("Logout", this).equals("")) {
					logout();
					fbLogout();
				}

				else
					ShowToast(this, getResources().getString(R.string.bookedtaxi));

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open side menu and consumes the key; it leaves the screen only when the
		// menu is already shut.
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()) {
			menu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	/**
	 * Building an instance fires the request at once; the instance itself is the callback that
	 * receives the reply.
	 */
	private class GetFavlist implements APIResult {
		private String Message;

		public GetFavlist(String url, JSONObject JO) {
			new APIService_Volley_JSON(FavouritesAct.this, this, JO, false)
					.execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			// The shared list is emptied before parsing, so a failed or empty reply never leaves
			// old entries mixed with new ones; the list view is told, so it shows no old rows.
			if (TaxiUtil.mFavouritelist.size() != 0){
				TaxiUtil.mFavouritelist.clear();
				if (List.getAdapter() != null)
					((FavouriteAdapter) List.getAdapter()).notifyDataSetChanged();
			}
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					// Status 1 means "detail" holds the entries, each mapped into a FavouriteData.
					if (json.getInt("status") == 1) {
						JSONArray jArry = json.getJSONArray("detail");
						int length = jArry.length();
						FavouriteData data;
						for (int i = 0; i < length; i++) {
							String fav_loction_type = jArry.getJSONObject(i)
									.getString("fav_loction_type");
							// Capitalises the first letter only, so "home" becomes "Home"; the
							// type must not be empty.
							String cap = fav_loction_type.substring(0, 1)
									.toUpperCase()
									+ fav_loction_type.substring(1);
							data = new FavouriteData(jArry.getJSONObject(i)
									.getString("p_favourite_id"), jArry
									.getJSONObject(i).getString(
											"p_fav_latitude"), jArry
									.getJSONObject(i).getString(
											"p_fav_longtitute"), jArry
									.getJSONObject(i).getString(
											"p_favourite_place"), cap,jArry
											.getJSONObject(i).getString(
													"flag"));
							TaxiUtil.mFavouritelist.add(data);
							nodataTxt.setVisibility(View.GONE);
							List.setVisibility(View.VISIBLE);
						}
					} else {
						// Any other status hides the list and shows the no-data text.
						Message = json.getString("message");
						nodataTxt.setVisibility(View.VISIBLE);
						List.setVisibility(View.GONE);
						nodataTxt.setText("No Data Available");
					}
					// An adapter is only posted when entries exist, and a new one is made on every
					// successful load.
					if (TaxiUtil.mFavouritelist.size() != 0) {
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created without a Looper, so it runs on the thread that builds the activity; message 0 is
	 * the only case handled.
	 */
	Handler mHandler = new Handler() {
		private FavouriteAdapter adapter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter = new FavouriteAdapter(FavouritesAct.this);
				List.setAdapter(adapter);
				break;
			}
		}
	};
}
