/*
 * Checks what SplashAct does at launch: the core config it stores in the session, the screen it
 * opens for each session state, and the alert when GPS is off. launch is static and takes the test
 * object, so other test classes reuse it.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.location.LocationManager;

import com.calnedex.util.SessionSave;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

public class LaunchTest extends AppTest {

	/** Launches SplashAct with GPS on or off. */
	static SplashAct launch(AppTest t, boolean gps) {
		// The GPS provider is switched on the shadow location manager before the activity opens,
		// so SplashAct reads the new state at start-up.
		shadowOf((LocationManager) t.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		return t.open(SplashAct.class);
	}

	/** Launches SplashAct with GPS on and returns the screen it opens. */
	private String opened() {
		launch(this, true);
		// peek leaves the intent queued, and the get below consumes it. A later opened() then sees
		// only its own launch's intent.
		waitFor("a screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launchLoadsCoreConfigAndOpensLogin() {
		assertEquals(LoginAct.class.getName(), opened());
		assertEquals("$", SessionSave.getSession("Currency", app));
		assertEquals("k", SessionSave.getSession("Metric_type", app));
		assertEquals("1.0", SessionSave.getSession("minimum_meter", app));
	}

	@Test
	public void launchRoutesByIdLoginStatusAndTrip() {
		// Each opened() launches again with one more session key: Id alone gives LoginAct, adding
		// login_status IN gives BookTaxiAct, adding trip_id gives OngoingTrip.
		session("Id", "1");
		assertEquals(LoginAct.class.getName(), opened());
		session("login_status", "IN");
		assertEquals(BookTaxiAct.class.getName(), opened());
		session("trip_id", "5");
		assertEquals(OngoingTrip.class.getName(), opened());
		// the language and country that the first launch stored (en_GB) apply at the next ones
		assertEquals(Locale.UK, Locale.getDefault());
	}

	@Test
	public void launchWithGpsOffShowsTheGpsAlert() {
		launch(this, false);
		// Runs the work posted to the main looper, so "no screen started" is checked after
		// start-up has finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(app.getString(R.string.gps_is_not_enabled), shadowOf(alert).getMessage());
	}
}
