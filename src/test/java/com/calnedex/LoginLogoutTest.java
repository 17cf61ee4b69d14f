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

	private BookTaxiAct logIn(LoginAct login, String password) {
		type(login, R.id.emailEdt, "anna@example.com");
		type(login, R.id.passwordEdt, password);
		click(login, R.id.btn_login);
		return password.equals("anna123") ? next(BookTaxiAct.class) : null;
	}

	/** The logout was answered: the session is cleared and LoginAct opens; so does a new launch. */
	private LoginAct loggedOut() {
		waitFor("the logout", () -> SessionSave.getSession("Id", app).isEmpty());
		assertEquals("", SessionSave.getSession("login_status", app));
		next(LoginAct.class);
		LaunchTest.launch(this, true);
		return next(LoginAct.class);
	}

	@Test
	public void logInThenOutFromTheSideMenuAndInAgain() {
		SplashAct.REG_ID = "";
		LaunchTest.launch(this, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the push token is fetched
		LoginAct login = next(LoginAct.class);
		String token = FirebaseInstanceId.getInstance().getToken();
		waitFor("the push token", () -> SessionSave.getSession("device_token", app).equals(token));
		logIn(login, "anna12");
		waitFor("the refusal", () -> alert().equals("The email or password is wrong"));
		assertNull(shadowOf(app).getNextStartedActivity());

		BookTaxiAct booking = logIn(login, "anna123");
		assertEquals("1", SessionSave.getSession("Id", app));
		assertEquals("IN", SessionSave.getSession("login_status", app));
		TaxiUtil.mDriverdata.clear();
		click(booking, R.id.menu_logout);
		logIn(loggedOut(), "anna123");
		assertEquals(token, SessionSave.getSession("device_token", app));
	}

	@Test
	public void logOutFromProfile() {
		session("Id", "1");
		session("login_status", "IN");
		click(open(ProfileAct.class), R.id.logoutBtn);
		loggedOut();
	}
}
