/*
 * Tests SearchLocationAct opened from BookTaxiAct's fields. It covers an autocomplete pick whose
 * place details set the drop field and TaxiUtil coordinates, a second pick that waits for its own
 * details, a favourite used for pickup, favourites deleted through a direct API call, and a query
 * with no match. Each test first logs Anna in through SplashAct and LoginAct. The two Geocoder
 * shadows defined here are reused by other test classes through @Config.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.util.TaxiUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** SearchLocationAct from BookTaxiAct's pickup and drop fields: autocomplete with place details, and favourites. */
@Config(shadows = PlaceSearchTest.DeviceGeocoder.class)
public class PlaceSearchTest extends AppTest {
	/**
	 * The device's geocoder as Robolectric's own shadow gives it (no addresses known), also for look-ups by name,
	 * which Robolectric 4.18 leaves to a system service it lacks (each call then waits a minute and fails).
	 */
	@Implements(android.location.Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * An empty list means reverse look-ups find no address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return new ArrayList<>();
		}

		/**
		 * An empty list instead of a call that waits and fails.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return new ArrayList<>();
		}
	}

	/** A device without a geocoding service: look-ups by name fail, as Android's do there. */
	@Implements(android.location.Geocoder.class)
	public static class NoGeocoder {
		/**
		 * Same empty reverse look-up as DeviceGeocoder.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return new ArrayList<>();
		}

		/**
		 * Every look-up by name fails with IOException, so any result must come from place
		 * details.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) throws IOException {
			throw new IOException("Service not Available");
		}
	}

	/**
	 * The device is placed at 49.2827, -123.1207 before SplashAct starts, then Anna logs in.
	 */
	private ActivityController<BookTaxiAct> book() {
		deviceAt(49.2827, -123.1207);
		open(SplashAct.class);
		logIn(next(LoginAct.class), "anna@example.com", "anna123");
		return nextScreen(BookTaxiAct.class);
	}

	/** Opens the search from a field of the booking screen (the booking screen pauses meanwhile). */
	private SearchLocationAct search(ActivityController<BookTaxiAct> book, int field) {
		// The field's click opens the search. The booking screen is paused so it shows the chosen
		// place on resume, and Latitude is cleared so later waits see only new details.
		book.get().findViewById(field).performClick();
		book.pause();
		TaxiUtil.Latitude = 0;
		return next(SearchLocationAct.class);
	}

	/**
	 * The first suggestion must contain the typed lower-case text, so answers left from an earlier
	 * query don't count.
	 */
	private static ListView suggestions(SearchLocationAct s, String text) {
		SearchLocationAct.editTextAddress.setText(text);
		ListView list = (ListView) s.findViewById(R.id.listView1);
		waitFor("suggestions for " + text, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& list.getAdapter().getItem(0).toString().toLowerCase().contains(text));
		return list;
	}

	@Test
	public void placeFromAutocompleteSetsTheDropField() {
		ActivityController<BookTaxiAct> book = book();
		SearchLocationAct s = search(book, R.id.droplocEdt);
		ListView list = suggestions(s, "canada pl");
		list.performItemClick(null, 0, 0);
		// 49.2888 is Canada Place's latitude from its details.
		waitFor("the place details", () -> TaxiUtil.Latitude == 49.2888);
		s.findViewById(R.id.okbtnSearchLocation).performClick();
		waitFor("the search to close", s::isFinishing);
		book.resume();
		assertEquals("Canada Place, 999 Canada Pl, Vancouver, BC V6C 3T4, Canada",
				((TextView) book.get().findViewById(R.id.droplocEdt)).getText().toString());
		// d_lng holds the drop longitude. The 1e-9 tolerance compares the doubles.
		assertEquals(-123.1111, TaxiUtil.d_lng, 1e-9);
	}

	/** A second pick counts only once its own place details are in; the geocoder plays no part. */
	@Test
	@Config(shadows = NoGeocoder.class)
	public void aNewPickCountsOnceItsPlaceIsFound() {
		ActivityController<BookTaxiAct> book = book();
		SearchLocationAct s = search(book, R.id.droplocEdt);
		// Canada Place first (49.2888), then Science World (49.2734).
		suggestions(s, "canada pl").performItemClick(null, 0, 0);
		waitFor("the place details", () -> TaxiUtil.Latitude == 49.2888);
		ListView found = suggestions(s, "science");
		synchronized (StandIn.class) { // the stand-in is busy: the new place's details are on their way
			found.performItemClick(null, 0, 0);
			s.findViewById(R.id.okbtnSearchLocation).performClick();
		}
		assertFalse("not with the first place's coordinates", s.isFinishing());
		waitFor("the second place's details", () -> TaxiUtil.Latitude == 49.2734);
		// Once the second place's details are in, OK closes the search.
		s.findViewById(R.id.okbtnSearchLocation).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void favouriteSetsThePickupField() {
		ActivityController<BookTaxiAct> book = book();
		SearchLocationAct s = search(book, R.id.currentlocTxt);
		ListView favourites = (ListView) s.findViewById(R.id.favouriteListView);
		waitFor("the favourites", () -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1);
		// The shadow's click passes position 0 to the item listener.
		shadowOf(favourites).performItemClick(0);
		s.findViewById(R.id.okbtnSearchLocation).performClick();
		waitFor("the search to close", s::isFinishing);
		book.resume();
		assertEquals("Granville Island, 1661 Duranleau St, Vancouver, BC",
				((TextView) book.get().findViewById(R.id.currentlocTxt)).getText().toString());
		// p_lat holds the pickup latitude, Granville Island's 49.2712.
		assertEquals(49.2712, TaxiUtil.p_lat, 1e-9);
	}

	@Test
	public void favouritesDeletedElsewhereLeaveNoRows() throws Exception {
		ActivityController<BookTaxiAct> book = book();
		book.get().findViewById(R.id.currentlocTxt).performClick();
		book.pause();
		ActivityController<SearchLocationAct> s = nextScreen(SearchLocationAct.class);
		ListView favourites = (ListView) s.get().findViewById(R.id.favouriteListView);
		waitFor("the favourites", () -> favourites.getAdapter() != null && favourites.getCount() == 1);
		// Anna deletes it on another device while the search is behind another screen
		HttpURLConnection c = (HttpURLConnection) new URL(TaxiUtil.APIBase_Path + "type=delete_favourite").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("{\"passenger_id\":\"1\",\"p_favourite_id\":\"1\"}".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		// Pausing and resuming makes the search reload favourites. It now gets none, and the empty
		// text shows.
		s.pause().resume();
		waitFor("no favourites", () -> s.get().findViewById(R.id.nodataTxt).isShown());
		assertEquals(0, favourites.getCount());
	}

	@Test
	public void noMatchListsNothingAndOkRefuses() {
		ActivityController<BookTaxiAct> book = book();
		SearchLocationAct s = search(book, R.id.droplocEdt);
		SearchLocationAct.editTextAddress.setText("zzz");
		ListView list = (ListView) s.findViewById(R.id.listView1);
		// Waits only for an adapter: "zzz" gets zero items, so the contains check in suggestions()
		// could never pass.
		waitFor("the empty answer", () -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		// OK with no place picked shows the invalid address message.
		s.findViewById(R.id.okbtnSearchLocation).performClick();
		assertEquals("Invaild Address", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
	}
}
