/*
 * Robolectric tests that log the test passenger in, then check the fare screen's per-model fares,
 * the about screen's link and terms page, and the sliding side menu that moves between screens.
 * Every test starts with logIn, which leaves a stored session and an empty queue of started
 * activities, so each later next() or getNextStartedActivity() sees only what the test itself
 * starts. menu() reaches the SlidingMenu through the activity's content root, so the tests depend
 * on the menu wrapping each screen's layout.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calnedex.menu.SlidingMenu;
import com.calnedex.util.SessionSave;

import org.junit.Test;

/** Fares, about and terms, and the side menu that joins the screens (issue 15). */
public class SideMenuTest extends AppTest {

	/** As a new user: the core config through SplashAct, then Anna logs in (BookTaxiAct is left unopened). */
	private void logIn() {
		// The GPS provider is switched on before SplashAct opens, so the splash screen starts with
		// location available.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		open(SplashAct.class);
		logIn(next(LoginAct.class), "anna@example.com", "anna123");
		// Login finishes asynchronously, so this polls until the session holds the passenger id
		// "1"; without the wait, the screens opened next would find no session.
		waitFor("login", () -> SessionSave.getSession("Id", app).equals("1"));
		// Drops the screen that the login queued, so later queue checks, such as the one for the
		// link intent, do not pick it up first.
		shadowOf(app).clearNextStartedActivities();
	}

	/**
	 * Relies on the SlidingMenu being child 0 of android.R.id.content; a screen laid out otherwise
	 * fails here with a ClassCastException.
	 */
	private static SlidingMenu menu(Activity a) {
		return (SlidingMenu) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void fareShowsTheModelsAndTheFirstModelsFares() {
		logIn();
		FareAct fare = open(FareAct.class);
		assertEquals("Sedan", text(fare, R.id.txt_car1));
		assertEquals("Van", text(fare, R.id.txt_car3));
		// Only three models are configured, so the fourth entry stays hidden.
		assertEquals(View.GONE, fare.findViewById(R.id.lay_model_four).getVisibility());
		// Before any tap, the labels and fares shown are those of the first model.
		assertEquals("Per km (first 10 KM)", text(fare, R.id.basekm));
		assertEquals("$ 2.00", text(fare, R.id.basefareTxt));
		assertEquals("$ 1.50", text(fare, R.id.minfareTxt));
		assertEquals("$ 0.30", text(fare, R.id.belowfareTxt));
		assertEquals("$ 3.00", text(fare, R.id.abovefareTxt));
		assertEquals("$ 5.00", text(fare, R.id.nightfareTxt));
		// each entry shows its own model's fares
		fare.findViewById(R.id.lay_model_two).performClick();
		assertEquals("$ 2.80", text(fare, R.id.basefareTxt));
		assertEquals("$ 7.00", text(fare, R.id.nightfareTxt));
		fare.findViewById(R.id.lay_model_three).performClick();
		assertEquals("$ 3.20", text(fare, R.id.basefareTxt));
	}

	@Test
	public void aboutShowsTheConfigAndOpensItsLinksAndTerms() {
		logIn();
		AboutAct about = open(AboutAct.class);
		assertEquals("Book a taxi near you in Vancouver.", text(about, R.id.bold_title_below));
		about.findViewById(R.id.fllwtwlay).performClick();
		// getNextStartedActivity removes the intent it returns, so each intent is read once.
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://localhost/share/twitter", link.getDataString());

		about.findViewById(R.id.termslay).performClick();
		TermsAndConditions terms = next(TermsAndConditions.class);
		assertEquals("Terms and conditions", text(terms, R.id.header_titleTxt));
		// The terms come as HTML data loaded with a base URL rather than from a URL, so their text
		// is checked in the shadow's last loadDataWithBaseURL call.
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("Rides are paid by card"));
	}

	/** From FareAct through each screen the menu lists, each marking its own row; back closes the menu first. */
	@Test
	public void menuOpensEachScreenAndMarksTheCurrentOne() {
		logIn();
		Activity screen = open(FareAct.class);
		// rows and screens are parallel arrays: rows[i] must open screens[i]. The check for i == 1
		// depends on AboutAct being first.
		int[] rows = { R.id.menu_about, R.id.menu_favourites, R.id.menu_payment, R.id.menu_me, R.id.menu_history, R.id.menu_fare };
		Class<?>[] screens = { AboutAct.class, FavouritesAct.class, PaymentOptionsAct.class, ProfileAct.class, TripHistoryAct.class,
				FareAct.class };
		for (int i = 0; i < rows.length; i++) {
			// The header's back_text opens the menu on each of these screens.
			screen.findViewById(R.id.back_text).performClick();
			assertTrue(menu(screen).isMenuShowing());
			// Iteration 0 opened AboutAct, so here a back key with the menu open must close the
			// menu and leave the activity running; the menu is then reopened for the row tap.
			if (i == 1) { // on AboutAct
				screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				assertFalse(menu(screen).isMenuShowing());
				assertFalse(screen.isFinishing());
				screen.findViewById(R.id.back_text).performClick();
			}
			menu(screen).findViewById(rows[i]).performClick();
			assertFalse(menu(screen).isMenuShowing());
			// asSubclass turns Class<?> into Class<? extends Activity> for next(), and the screen
			// just started becomes the one the next round works on.
			screen = next(screens[i].asSubclass(Activity.class));
			// The row for the screen now shown carries a ColorDrawable of this ARGB value; another
			// drawable type would fail the cast.
			assertEquals(0xFF00A0E3, ((ColorDrawable) menu(screen).findViewById(rows[i]).getBackground()).getColor());
		}
		screen.findViewById(R.id.back_text).performClick();
		// After the loop, FareAct is showing again, and its Book taxi row must start BookTaxiAct.
		menu(screen).findViewById(R.id.book_taxi).performClick();
		assertEquals(BookTaxiAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
