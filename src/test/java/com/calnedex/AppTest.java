package com.calnedex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.calnedex.util.SessionSave;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** What the job tests share: the stand-in server, the main looper idled with a bounded wait, the screens opened. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void startStandIn() {
		app = RuntimeEnvironment.getApplication();
		StandIn.start(app);
		StandIn.reset();
	}

	/** Idles the main looper, where Volley and AsyncTask answer, until the condition holds (ten seconds at most). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the next screen that the app starts, checks its class and opens it. */
	protected <T extends Activity> T next(Class<T> type) {
		return nextScreen(type).get();
	}

	/** As next, but gives the screen's controller, to pause and resume it around the screens it starts. */
	protected <T extends Activity> ActivityController<T> nextScreen(Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		if (!type.getName().equals(started[0].getComponent().getClassName()))
			fail("expected " + type.getSimpleName() + " but " + started[0].getComponent().getClassName() + " opened");
		if ((started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
			for (ActivityController<?> c : screens) // Android closes the screens of the task
				if (!c.get().isDestroyed())
					c.pause().stop().destroy();
		return track(Robolectric.buildActivity(type, started[0]).setup());
	}

	protected <T extends Activity> T open(Class<T> type) {
		return track(Robolectric.buildActivity(type, new Intent(app, type)).setup()).get();
	}

	private <T extends Activity> ActivityController<T> track(ActivityController<T> screen) {
		screens.add(screen);
		return screen;
	}

	/** The device: GPS on, standing at (lat, lng). */
	protected void deviceAt(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
	}

	/** Types the email and password on LoginAct and logs in. */
	protected static void logIn(LoginAct login, String email, String password) {
		((TextView) login.findViewById(R.id.emailEdt)).setText(email);
		((TextView) login.findViewById(R.id.passwordEdt)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** The text that a screen's TextView shows. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void session(String key, String value) {
		SessionSave.saveSession(key, value, app);
	}
}
