/*
 * Logs Anna in, first with a wrong password, then logs out from the booking screen's side menu or
 * from the profile. Both tests end in loggedOutThenBenLogsIn, which checks the cleared session and
 * a fresh login as Ben through SplashAct and LoginAct.
 */
package com.calnedex;

import static com.calnedex.SignUpTest.alert;
import static com.calnedex.SignUpTest.click;
import static com.calnedex.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import java.time.Duration;

public class LoginLogoutTest extends AppTest {

	/**
	 * Returns the booking screen only for "anna123". Any other password gives null without waiting
	 * for a screen, and the caller checks the refusal itself. This two-argument logIn sits beside
	 * the three-argument one that the other helper calls.
	 */
	private BookTaxiAct logIn(LoginAct login, String password) {
		type(login, R.id.emailEdt, "anna@example.com");
		type(login, R.id.passwordEdt, password);
		click(login, R.id.btn_login);
		return password.equals("anna123") ? next(BookTaxiAct.class) : null;
	}

	/**
	 * The logout was answered: the session is cleared and SplashAct loads the core config again before LoginAct
	 * opens, so Ben, logging in next, sees the car models and the cars near.
	 */
	private void loggedOutThenBenLogsIn() {
		// A cleared key reads as "", not null, as the login_status check below shows.
		waitFor("the logout", () -> SessionSave.getSession("Id", app).isEmpty());
		assertEquals("", SessionSave.getSession("login_status", app));
		next(SplashAct.class);
		logIn(next(LoginAct.class), "ben@example.com", "ben123");
		BookTaxiAct booking = next(BookTaxiAct.class);
		assertEquals("2", SessionSave.getSession("Id", app));
		// Ben's booking screen has loaded once countText reads "4". The three model labels then
		// read "Sedan", "SUV" and "Van".
		waitFor("the cars near", () -> text(booking, R.id.countText).equals("4"));
		assertEquals("Sedan SUV Van", text(booking, R.id.txt_model1) + " " + text(booking, R.id.txt_model2) + " " + text(booking, R.id.txt_model3));
	}

	@Test
	public void logInThenOutFromTheSideMenuAndInAgain() {
		SplashAct.REG_ID = "";
		deviceAt(49.2827, -123.1207);
		LaunchTest.launch(this, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the push token is fetched
		LoginAct login = next(LoginAct.class);
		// The token read here must be the one SplashAct stored as device_token.
		String token = FirebaseInstanceId.getInstance().getToken();
		waitFor("the push token", () -> SessionSave.getSession("device_token", app).equals(token));
		logIn(login, "anna12");
		waitFor("the refusal", () -> alert().equals("The email or password is wrong"));
		// After the refusal no screen has started.
		assertNull(shadowOf(app).getNextStartedActivity());

		BookTaxiAct booking = logIn(login, "anna123");
		assertEquals("1", SessionSave.getSession("Id", app));
		assertEquals("IN", SessionSave.getSession("login_status", app));
		TaxiUtil.mDriverdata.clear();
		click(booking, R.id.menu_logout);
		loggedOutThenBenLogsIn();
		// The stored push token survives logout and the next login.
		assertEquals(token, SessionSave.getSession("device_token", app));
	}

	@Test
	public void logOutFromProfile() {
		deviceAt(49.2827, -123.1207);
		session("Id", "1");
		session("login_status", "IN");
		click(open(ProfileAct.class), R.id.logoutBtn);
		loggedOutThenBenLogsIn();
	}
}
