/*
 * Initialize registers the screen in TaxiUtil.mActivitylist, builds the sliding menu, sets check
 * from the stored trip and calls callDetailsApi, which onRestart calls again. GetCards posts
 * get_credit_card_details through APIService_Volley_JSON, which shows a progress dialog while it
 * waits. Its getResult rebuilds the shared TaxiUtil.mCreditcardlist and sets a new
 * CreditCardAdapter, which reads that list. ClickMethod handles the menu entries, and onDestroy
 * takes the screen back out of the activity list.
 */
package com.calnedex;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.adapter.CreditCardAdapter;
import com.calnedex.data.MenuSlider;
import com.calnedex.interfaces.APIResult;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The passenger's saved cards, listed by CreditCardAdapter, which also deletes them; the "Add card" row after them
 * opens Registration_four's card form.
 */
public class PaymentOptionsAct extends CalneDexMainActivity {
	public static PaymentOptionsAct mPayment;
	/** 1 while a trip is stored in the session: its card may not change, so none is deleted. */
	public static int check;
	private ListView List;
	private TextView nodataTxt;
	private SlidingMenu menu;
	private MenuSlider menu1;

	@Override
	public int setLayout() {
		// onCreate calls setLayout before setContentView inflates the layout, so the session
		// language is applied before any of this screen's strings are loaded.
		setLocale();
		return R.layout.paymentoptionslay;
	}

	@Override
	public void Initialize() {
		// Set before the menu is built, so the menu highlights the payment entry.
		mPayment = this;
		// Removed again in onDestroy.
		TaxiUtil.mActivitylist.add(this);
		menu1 = new MenuSlider(this, menu);
		// The menu field is still null when passed to MenuSlider above; only slidemenu's return
		// sets it, and every later toggle uses that.
		menu = menu1.slidemenu(this);
		// Example: a stored trip_id of "12" gives 1; an empty one gives 0.
		check = SessionSave.getSession("trip_id", this).equals("") ? 0 : 1;
		ImageView back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.menu_icon);
		back_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		nodataTxt = (TextView) findViewById(R.id.nodataTxt);
		List = (ListView) findViewById(R.id.list);
		List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add row is always appended last, so it sits at size() - 1. With no cards the
				// list holds only that row: its size is 1, and position 0 opens the form.
				if (position == TaxiUtil.mCreditcardlist.size() - 1)
					startActivity(new Intent(PaymentOptionsAct.this, Registration_four.class));
			}
		});
		// Also called from onRestart, so the list is reloaded each time the screen comes back.
		callDetailsApi();
	}

	/** Back from the card form: the list is loaded again, with the card just saved. */
	@Override
	protected void onRestart() {
		super.onRestart();
		callDetailsApi();
	}

	/** Asks the server for the cards of the passenger whose Id is stored and lists them. */
	public void callDetailsApi() {
		try {
			JSONObject j = new JSONObject();
			j.put("passenger_id", SessionSave.getSession("Id", this));
			new GetCards("type=get_credit_card_details", j);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void ClickMethod(View v) {
		Intent i;
		// Every entry first toggles the open menu closed. Most start another screen and finish
		// this one; the trip screen is opened without finishing it.
		switch (v.getId()) {
		case R.id.book_taxi:
			menu.toggle();
			startActivity(new Intent(this, BookTaxiAct.class));
			finish();
			break;
		case R.id.menu_gettaxi:
			menu.toggle();
			if (!SessionSave.getSession("trip_id", this).equals("")) {
				startActivity(new Intent(this, OngoingTrip.class));
			} else {
				alert_view(this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.no_going_trip), "" + getResources().getString(R.string.ok), "");
			}
			break;
		case R.id.menu_history:
			menu.toggle();
			i = new Intent(this, TripHistoryAct.class);
			startActivity(i);
			finish();
			break;
		// This is the payment screen already, so the entry only closes the menu.
		case R.id.menu_payment:
			menu.toggle();
			break;
		case R.id.menu_me:
			menu.toggle();
			i = new Intent(this, ProfileAct.class);
			startActivity(i);
			finish();
			break;
		case R.id.menu_favourites:
			menu.toggle();
			i = new Intent(this, FavouritesAct.class);
			startActivity(i);
			finish();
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
			// Logout only runs while the Logout session value is empty; any other value shows the
			// bookedtaxi message instead.
			if (SessionSave.getSession("Logout", this).equals("")) {
				logout();
				fbLogout();
			} else
				ShowToast(this, getResources().getString(R.string.bookedtaxi));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu first.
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

	private class GetCards implements APIResult {
		public GetCards(String url, JSONObject data) {
			new APIService_Volley_JSON(PaymentOptionsAct.this, this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			// Cleared before parsing, so a failed call, a status other than 1 or a JSON error
			// leaves no cards. The no-data text then shows, with only the add row in the list.
			TaxiUtil.mCreditcardlist.clear();
			try {
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						JSONArray cards = json.getJSONArray("detail");
						for (int i = 0; i < cards.length(); i++) {
							JSONObject c = cards.getJSONObject(i);
							TaxiUtil.mCreditcardlist.add(new TaxiUtil.CreditCard(c.getString("passenger_cardid"), c.getString("creditcard_no"), c.getString("card_type"), c.getString("default_card")));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Checked before the add row is appended, so that row never counts as a card.
			nodataTxt.setVisibility(TaxiUtil.mCreditcardlist.size() == 0 ? View.VISIBLE : View.GONE);
			// An entry whose default flag is neither "1" nor "0" is an action row for the adapter.
			TaxiUtil.mCreditcardlist.add(new TaxiUtil.CreditCard("", getString(R.string.addcard), "", ""));
			// A new adapter each time, because the shared list was rebuilt in place.
			List.setAdapter(new CreditCardAdapter(PaymentOptionsAct.this));
		}
	}
}
