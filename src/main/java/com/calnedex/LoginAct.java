/*
 * Login runs in four steps. The base onCreate calls setLayout, which applies the session locale
 * before the layout is inflated, and then Initialize, which wires the two buttons. login() checks
 * both fields, and the Login request posts the credentials together with the stored device values.
 * Its getResult either hands the reply's detail object to loggedIn or shows the server's text.
 * Registration_four reuses loggedIn, so both ways in end in the same session state and the same
 * next screen.
 */
package com.calnedex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with email and password, or open the sign-up (Registration_one, which returns here on
 * back).
 */
public class LoginAct extends CalneDexMainActivity {

	EditText emailEdt, passwordEdt;

	@Override
	public int setLayout() {
		// This runs before setContentView, because the base onCreate takes the layout from here;
		// the screen therefore inflates in the session language.
		setLocale();
		return R.layout.loginlay;
	}

	@Override
	public void Initialize() {
		// Initialize is called after setContentView, so these lookups find the views of loginlay.
		emailEdt = (EditText) findViewById(R.id.emailEdt);
		passwordEdt = (EditText) findViewById(R.id.passwordEdt);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginAct.this, Registration_one.class));
			}
		});
	}

	private void login() {
		String email = emailEdt.getText().toString().trim();
		String password = passwordEdt.getText().toString().trim();
		// Because && short-circuits, only the first failure is reported: an empty email shows only
		// its alert, and the password is never checked. A password must be longer than 3
		// characters, so "abc" gets password_min_character.
		if (validations(ValidateAction.isValidMail, LoginAct.this, email) && validations(ValidateAction.isValidPassword, LoginAct.this, password)) {
			try {
				JSONObject j = new JSONObject();
				j.put("email", email);
				j.put("password", password);
				j.put("device_id", SessionSave.getSession("device_id", LoginAct.this));
				j.put("device_token", SessionSave.getSession("device_token", LoginAct.this));
				j.put("device_type", "1");
				// The request starts from the Login constructor, and the answer comes back in its
				// getResult.
				new Login("type=passenger_login", j);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the passenger that detail describes as logged in, then opens the booking, or the
	 * ongoing trip when a trip_id is stored, as SplashAct does.
	 */
	static void loggedIn(Activity a, JSONObject detail) throws JSONException {
		// Each key is read with getString, so a missing key throws midway. For example, with no
		// "phone", the Id, name and Email are already saved, but login_status is not set and no
		// screen opens.
		SessionSave.saveSession("Id", detail.getString("id"), a);
		SessionSave.saveSession("passenger_name", detail.getString("name"), a);
		SessionSave.saveSession("Email", detail.getString("email"), a);
		SessionSave.saveSession("Phone", detail.getString("phone"), a);
		SessionSave.saveSession("passenger_channel", detail.getString("passenger_channel"), a);
		// Registration_four reads this "IN" to tell adding a card from finishing a sign-up.
		SessionSave.saveSession("login_status", "IN", a);
		// An empty trip_id means there is no running trip; ReceiptAct empties it when a trip ends.
		Intent i = new Intent(a, SessionSave.getSession("trip_id", a).equals("") ? BookTaxiAct.class : OngoingTrip.class);
		// Nothing of the sign-up or login stays behind the booking screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		a.startActivity(i);
		a.finish();
	}

	private class Login implements APIResult {
		private Login(String url, JSONObject data) {
			new APIService_Volley_JSON(LoginAct.this, this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				// A failed request shows its raw result text; a reply whose status is not 1 shows
				// its "message" instead.
				String message = result;
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						loggedIn(LoginAct.this, json.getJSONObject("detail"));
						return;
					}
					message = json.getString("message");
				}
				alert_view(LoginAct.this, "" + getResources().getString(R.string.message), message, "" + getResources().getString(R.string.ok), "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
