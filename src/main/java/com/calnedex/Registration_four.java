/*
 * The card form runs in two modes, chosen once in Initialize from login_status. Both buttons go
 * through saveAction, which checks the fields unless skipping, builds the request and starts
 * SignUp. On status 1, getResult either just finishes, when adding a card for a logged-in
 * passenger, or calls LoginAct.loggedIn with the reply's detail, which sets "IN" and opens booking
 * or the trip.
 */
package com.calnedex;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last sign-up step: a payment card for one of the account types Registration_three received,
 * skippable when the core config's skip_credit is "1". The server's reply logs the new passenger
 * in. Opened from Payment options, it adds a card for the logged-in passenger and goes back there.
 */
public class Registration_four extends CalneDexMainActivity {

	EditText cardEdt, monthEdt, yearEdt, cvvEdt;
	Spinner typeSpn;
	boolean loggedIn;

	@Override
	public int setLayout() {
		return R.layout.registration_four;
	}

	@Override
	public void Initialize() {
		// This is read only once, here. A login that completes while this screen is open does not
		// change the mode.
		loggedIn = SessionSave.getSession("login_status", this).equals("IN");
		cardEdt = (EditText) findViewById(R.id.cardEdt);
		monthEdt = (EditText) findViewById(R.id.monthEdt);
		yearEdt = (EditText) findViewById(R.id.yearEdt);
		cvvEdt = (EditText) findViewById(R.id.cvvEdt);
		typeSpn = (Spinner) findViewById(R.id.typeSpn);
		// The selected string is sent unchanged as card_type.
		typeSpn.setAdapter(new ArrayAdapter<String>(this, R.layout.spinneritem_lay, TaxiUtil.accountType));
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAction(false);
			}
		});
		View skip = findViewById(R.id.btn_skip);
		// Skip appears only when signing up and only when skip_credit is exactly "1". When adding
		// a card for a logged-in passenger it is always hidden.
		skip.setVisibility(!loggedIn && SessionSave.getSession("skip_credit", this).equals("1") ? View.VISIBLE : View.GONE);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAction(true);
			}
		});
	}

	/** Sends the card, or only the skip, for the passenger_id that Registration_three stored, or for the logged-in Id. */
	private void saveAction(boolean skip) {
		// Spaces are removed before counting, so "4111 1111 1111 1111" counts as 16 characters.
		// The only checks are length: at least 12 card characters, at least 3 CVV characters, and
		// a non-empty month and year. No format check is made.
		String card = cardEdt.getText().toString().replace(" ", "");
		String month = monthEdt.getText().toString().trim();
		String year = yearEdt.getText().toString().trim();
		String cvv = cvvEdt.getText().toString().trim();
		if (!skip && (card.length() < 12 || month.length() == 0 || year.length() == 0 || cvv.length() < 3)) {
			alert_view(Registration_four.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.enter_card_details), "" + getResources().getString(R.string.ok), "");
			return;
		}
		try {
			JSONObject j = new JSONObject();
			// The key depends on the mode: a sign-up uses Registration_three's stored
			// passenger_id, and a logged-in passenger uses their Id.
			j.put("passenger_id", SessionSave.getSession(loggedIn ? "Id" : "passenger_id", Registration_four.this));
			j.put("client_token", TaxiUtil.ClientToken);
			// A skip sends "1" without any card fields, so the server's reply decides the login.
			j.put("skip", skip ? "1" : "0");
			if (!skip) {
				j.put("creditcard_no", card);
				j.put("expdatemonth", month);
				j.put("expdateyear", year);
				j.put("creditcard_cvv", cvv);
				j.put("card_type", typeSpn.getSelectedItem());
			}
			new SignUp("type=passenger_card_details", j);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class SignUp implements APIResult {
		private SignUp(String url, JSONObject data) {
			new APIService_Volley_JSON(Registration_four.this, this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				String message = result;
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						// finish() returns to PaymentOptionsAct, whose onRestart fetches the list
						// again, now with this card.
						if (loggedIn)
							finish();
						else
							LoginAct.loggedIn(Registration_four.this, json.getJSONObject("detail"));
						return;
					}
					message = json.getString("message");
				}
				alert_view(Registration_four.this, "" + getResources().getString(R.string.message), message, "" + getResources().getString(R.string.ok), "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
