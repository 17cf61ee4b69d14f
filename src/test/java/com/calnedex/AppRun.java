package com.calnedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * The start (README: mvn -B test -Dtest=AppRun): starts the stand-ins, launches SplashAct as Android would,
 * follows each screen that opens and prints its name and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StandIn.start(app);
		// the device: GPS on, standing in the stand-in's city
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(49.2827);
		here.setLongitude(-123.1207);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);

		Intent next = new Intent(app, SplashAct.class);
		for (int screens = 0; next != null && screens < 10; screens++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, next).setup().get();
			next = null;
			for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf((android.app.Application) app).getNextStartedActivity();
				if (next != null && next.getComponent() == null)
					next = null; // an intent for another app (settings, browser): not a screen of ours
			}
			System.out.println("== " + type.getSimpleName());
			print(screen.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
