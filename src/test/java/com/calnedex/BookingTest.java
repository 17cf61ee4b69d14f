package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.pubnub.api.Pubnub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandIn;

/** Issue 9: booking a taxi from BookTaxiAct through PromocodeSplitFareAct and ContinousRequest. */
@Config(shadows = BookingTest.CityGeocoder.class)
public class BookingTest extends AppTest {
	/** The device's geocoder: it knows two street addresses near the stand-in's city centre and answers the nearer, and
	 * one line out of town. A test may take it down for a number of lookups, or make it slow: asked off the main thread,
	 * it answers once the main looper has run again, noting a screen frozen meanwhile (after 3 s). */
	@Implements(android.location.Geocoder.class)
	public static class CityGeocoder {
		static final AtomicInteger asked = new AtomicInteger(), answered = new AtomicInteger();
		static volatile int down;
		static volatile boolean slow, frozen;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
			asked.incrementAndGet();
			if (slow && Looper.myLooper() != Looper.getMainLooper()) {
				CountDownLatch drawn = new CountDownLatch(1);
				new Handler(Looper.getMainLooper()).post(drawn::countDown);
				try {
					frozen |= !drawn.await(3, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				answered.incrementAndGet();
			}
			if (down > 0) {
				down--;
				throw new IOException("Service not Available");
			}
			List<Address> found = new ArrayList<>();
			if (Math.abs(lat - 49.28) < 0.1) {
				Address a = new Address(Locale.UK);
				a.setAddressLine(0, Math.hypot(lat - 49.2888, lng + 123.1111) < Math.hypot(lat - 49.2827, lng + 123.1207) ? "999 Canada Pl" : "750 Hornby St");
				a.setAddressLine(1, "Vancouver");
				found.add(a);
			} else if (Math.abs(lat - 50.12) < 0.1) {
				Address a = new Address(Locale.UK);
				a.setAddressLine(0, "4010 Whistler Way");
				a.setCountryName("Canada");
				found.add(a);
			}
			return found;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return new ArrayList<>();
		}
	}

	private ActivityController<BookTaxiAct> bookScreen;

	@Before
	public void geocoderUp() {
		CityGeocoder.down = 0;
		CityGeocoder.slow = CityGeocoder.frozen = false;
	}

	/** Logs in (as Anna) through the start with the device at (lat, lng); the booking screen shows its cars. */
	private BookTaxiAct loggedIn(double lat, double lng) {
		return loggedIn("anna@example.com", "anna123", lat, lng);
	}

	private BookTaxiAct loggedIn(String email, String password, double lat, double lng) {
		deviceAt(lat, lng);
		open(SplashAct.class);
		logIn(next(LoginAct.class), email, password);
		bookScreen = nextScreen(BookTaxiAct.class);
		BookTaxiAct book = bookScreen.get();
		waitFor("cars near", () -> ((TextView) book.findViewById(R.id.countText)).getText().toString().trim().length() > 0);
		return book;
	}

	/** The text of the message dialog last shown. */
	private static String message() {
		TextView said = ShadowDialog.getLatestDialog().findViewById(R.id.message_text);
		return said == null ? null : said.getText().toString();
	}

	private PromocodeSplitFareAct setPickup(BookTaxiAct book) {
		book.findViewById(R.id.book_a_ride_txt).performClick();
		return next(PromocodeSplitFareAct.class);
	}

	/** The drop field opens the place search, where Granville Island is found and chosen. */
	private void dropAtGranvilleIsland(BookTaxiAct book) {
		book.findViewById(R.id.droplocEdt).performClick();
		bookScreen.pause();
		chooseGranvilleIsland();
		bookScreen.resume();
	}

	/** On the place search that opens next, Granville Island is found and chosen. */
	private void chooseGranvilleIsland() {
		TaxiUtil.Latitude = 0;
		SearchLocationAct search = next(SearchLocationAct.class);
		SearchLocationAct.editTextAddress.setText("granville");
		ListView found = (ListView) search.findViewById(R.id.listView1);
		waitFor("suggestions", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		waitFor("the place details", () -> TaxiUtil.Latitude == 49.2712);
		search.findViewById(R.id.okbtnSearchLocation).performClick();
	}

	@Test
	public void booksNowAndTheDriverAccepts() {
		BookTaxiAct book = loggedIn(49.2827, -123.1207);
		assertEquals("750 Hornby St, Vancouver", text(book, R.id.currentlocTxt));
		assertEquals("4", text(book, R.id.countText));
		assertEquals(" cars available", text(book, R.id.availablecars));
		waitFor("the time to arrive", () -> text(book, R.id.distanceTxt).equals("1") && text(book, R.id.mintext).equals("min"));
		assertEquals("Sedan SUV Van", text(book, R.id.txt_model1) + " " + text(book, R.id.txt_model2) + " " + text(book, R.id.txt_model3));
		((SupportMapFragment) book.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
				.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.2888, -123.1111), 18));
		waitFor("the new pickup", () -> text(book, R.id.currentlocTxt).equals("999 Canada Pl, Vancouver"));
		dropAtGranvilleIsland(book);
		assertEquals("Granville Island, 1661 Duranleau St, Vancouver, BC V6H 3S3, Canada", text(book, R.id.droplocEdt));
		// the favourite button asks a name for the chosen place and stores it
		book.findViewById(R.id.lay_pick_fav).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_others)).setText("Market");
		name.findViewById(R.id.button_success).performClick();
		waitFor("the favourite stored", () -> "Added to your favourites".equals(message()));
		PromocodeSplitFareAct promo = setPickup(book);
		assertEquals("$7.00 - $11.00", text(promo, R.id.subtitle));
		promo.findViewById(R.id.btn_continue).performClick();
		next(ContinousRequest.class);
		OngoingTrip trip = next(OngoingTrip.class);
		assertEquals(SessionSave.getSession("Pass_Tripid", app), SessionSave.getSession("trip_id", app));
		waitFor("the driver", () -> text(trip, R.id.drivername).equals("Carl Dunn"));
	}

	/** A tap on the map view at (x, y). */
	private static void tap(View map, float x, float y) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A driver new to the service, with no name, rating or picture yet, as its driver app reports it on the geo channel. */
	private static JSONObject newDriver(LatLng at, String status) throws Exception {
		return new JSONObject().put("driver_id", "20").put("lat", at.latitude).put("lng", at.longitude).put("status", status).put("name", "")
				.put("taxino", "BC 120").put("imageurl", "").put("rating", "")
				.put("device_type", "1").put("taxi_id", "120").put("driver_channel", "driver_20");
	}

	/** Book in a driver's window on the map books that driver at the first tap; the next booking, with a drop-off, goes to all near. */
	@Test
	public void booksTheDriverTappedOnTheMapThenAllNear() throws Exception {
		BookTaxiAct book = loggedIn(49.2827, -123.1207);
		GoogleMap map = ((SupportMapFragment) book.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		LatLng at = new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude + 0.0003);
		Pubnub driverApp = new Pubnub("", "");
		driverApp.publish("VancouverRipe", newDriver(at, "F"), null);
		try {
			book.findViewById(R.id.done_text).performClick();
			waitFor("the new driver", () -> text(book, R.id.countText).trim().equals("5"));
			// its marker opens its window; one tap on Book there books that driver
			View mapView = book.findViewById(R.id.map_relative_layout);
			Point p = map.getProjection().toScreenLocation(at);
			tap(mapView, p.x, p.y);
			// the window stands 59 dp above the marker, with Book at its foot
			tap(mapView, p.x, p.y - Math.round(71 * app.getResources().getDisplayMetrics().density));
			bookScreen.pause();
			next(PromocodeSplitFareAct.class);
			JSONObject booking = new JSONObject(SessionSave.getSession("BookingJSON", app));
			assertEquals("20 0", booking.getString("driver_id") + " " + booking.getString("request_type"));
			bookScreen.resume();
			// the next booking, with a drop-off, goes to the drivers near
			dropAtGranvilleIsland(book);
			setPickup(book);
			assertEquals("1", new JSONObject(SessionSave.getSession("BookingJSON", app)).getString("request_type"));
		} finally {
			// the driver goes busy, so that the next tests count the seed's drivers alone
			driverApp.publish("VancouverRipe", newDriver(at, "B"), null);
		}
	}

	@Test
	public void noDriverNearBooksNothing() {
		BookTaxiAct book = loggedIn(49.2000, -123.1207);
		assertEquals("0", ((TextView) book.findViewById(R.id.countText)).getText().toString().trim());
		book.findViewById(R.id.book_a_ride_txt).performClick();
		waitFor("the no-taxi message", () -> app.getString(R.string.no_taxi).equals(message()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void cancellingWhileWaitingDropsTheBooking() {
		StandIn.driversWait = true;
		setPickup(loggedIn(49.2827, -123.1207)).findViewById(R.id.btn_continue).performClick();
		next(ContinousRequest.class).findViewById(R.id.ReqcancelTxt).performClick();
		assertNull(shadowOf(app).peekNextStartedActivity()); // the tap returns before the server answers
		BookTaxiAct again = next(BookTaxiAct.class);
		assertEquals("", SessionSave.getSession("trip_id", app));
		long settled = System.currentTimeMillis() + 1000;
		waitFor("late answers and pushes", () -> System.currentTimeMillis() > settled);
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
		// the server dropped the booking, so it takes a new one (the waiting screen is not opened, to poll no longer)
		setPickup(again).findViewById(R.id.btn_continue).performClick();
		Intent[] started = new Intent[1];
		waitFor("the new booking", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(ContinousRequest.class.getName(), started[0].getComponent().getClassName());
	}

	@Test
	public void aWaitingScreenThatIsClosedCancelsNothingLater() {
		StandIn.driversWait = true;
		setPickup(loggedIn(49.2827, -123.1207)).findViewById(R.id.btn_continue).performClick();
		nextScreen(ContinousRequest.class).pause().stop().destroy();
		String trip = SessionSave.getSession("trip_id", app);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // past the two minutes of waiting
		long settled = System.currentTimeMillis() + 1000;
		waitFor("late answers", () -> System.currentTimeMillis() > settled);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(trip, SessionSave.getSession("trip_id", app));
	}

	@Test
	public void corporatePassengerBooksForLater() {
		PromocodeSplitFareAct promo = setPickup(loggedIn("cara@example.com", "cara123", 49.2827, -123.1207));
		assertTrue(promo.findViewById(R.id.btn_continue_later).isShown());
		promo.findViewById(R.id.btn_continue_later).performClick();
		Dialog when = ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) when.findViewById(R.id.datePicker1)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		TimePicker time = when.findViewById(R.id.timePicker1);
		// a PM time short of the booking notice is refused; the morning time picked next is booked as AM
		session("delayed_booking_time", "5000");
		time.setCurrentHour(21);
		time.setCurrentMinute(15);
		when.findViewById(R.id.butConfirmTime).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		session("delayed_booking_time", "30");
		time.setCurrentHour(9);
		when.findViewById(R.id.butConfirmTime).performClick();
		next(ContinousRequest.class);
		next(BookTaxiAct.class);
		assertTrue(StandIn.lastSms, StandIn.lastSms.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(tomorrow.getTime()) + " 09:15:00"));
		ListView upcoming = open(TripHistoryAct.class).findViewById(R.id.bookinglist);
		waitFor("the upcoming booking", () -> upcoming.isShown() && upcoming.getCount() == 1);
	}

	@Test
	public void unknownPromoCodeGetsTheServersAnswer() {
		PromocodeSplitFareAct promo = setPickup(loggedIn(49.2827, -123.1207));
		((EditText) promo.findViewById(R.id.promocode)).setText("NOPE1");
		promo.findViewById(R.id.btn_continue).performClick();
		waitFor("the answer", () -> "The promo code is not valid".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anOutstandingAmountIsPaidBeforeBooking() {
		BookTaxiAct book = loggedIn(49.2827, -123.1207);
		StandIn.setOutstanding("1", 12.5);
		StandIn.cardsPay = true;
		book.findViewById(R.id.book_a_ride_txt).performClick();
		Dialog[] pay = new Dialog[1];
		waitFor("the pay dialog", () -> (pay[0] = ShadowDialog.getLatestDialog()) != null && pay[0].findViewById(R.id.outstanding_amount_paynow) != null);
		pay[0].findViewById(R.id.outstanding_amount_paynow).performClick();
		waitFor("the payment", () -> "Paid $12.50 with your card".equals(message()));
		setPickup(book);
	}

	private static GoogleMap map(BookTaxiAct book) {
		return ((SupportMapFragment) book.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** A finger put on the map at (x, y) and lifted. */
	private static void touch(BookTaxiAct book, float x, float y) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			book.findViewById(R.id.map_relative_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Runs a step that looks the pickup up off the main thread, and waits for those lookups: the screen went on meanwhile. */
	private static void lookups(int count, Runnable step) {
		int before = CityGeocoder.answered.get();
		step.run();
		waitFor("the lookups", () -> CityGeocoder.answered.get() >= before + count);
		assertFalse("the screen froze", CityGeocoder.frozen);
	}

	private static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(ms + " ms", () -> System.currentTimeMillis() > end);
	}

	@Test
	public void theScreenGoesOnWhileTheGeocoderIsSlowAndRestsWhileAway() {
		BookTaxiAct book = loggedIn(49.2827, -123.1207);
		CityGeocoder.slow = true;
		// the map let go after a drag at an unchanged zoom is looked up a second later
		touch(book, 10, 10);
		touch(book, 10, 10);
		lookups(1, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
		lookups(1, ((ViewGroup) book.findViewById(R.id.currentLocation).getParent()).getChildAt(0)::performClick);
		book.findViewById(R.id.droplocEdt).performClick();
		bookScreen.pause();
		// away, the screen polls the drivers no more (a poll clears the marker selection)
		BookTaxiAct.marker_clicked = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(BookTaxiAct.marker_clicked);
		bookScreen.stop();
		chooseGranvilleIsland();
		// back, the screen looks the pickup up as it resumes and as it connects to the location service
		lookups(2, () -> bookScreen.restart().start().resume());
	}

	@Test
	public void theWebGeocoderStandsInForTheDevicesOne() {
		BookTaxiAct book = loggedIn(49.2827, -123.1207);
		GoogleMap map = map(book);
		// the device knows no address south of the centre; the web does
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.17, -123.18), 18));
		waitFor("the web's address", () -> text(book, R.id.currentlocTxt).equals("3211 Grant McConachie Way, Richmond, BC V7B 0A4, Canada"));
		// with the device's geocoder down
		CityGeocoder.down = 1000;
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.2827, -123.1207), 18));
		waitFor("the web's address", () -> text(book, R.id.currentlocTxt).equals("750 Hornby St, Vancouver, BC V6Z 2H7, Canada"));
		// out of town the web knows nothing: a zoom asks it once, and the device once more
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.12, -122.96), 18));
		waitFor("no address", () -> text(book, R.id.currentlocTxt).equals(app.getString(R.string.fetching_address)));
		View zoomIn = ((ViewGroup) book.findViewById(R.id.currentLocation).getParent()).getChildAt(0);
		zoomIn.performClick();
		settle(2000);
		int asked = CityGeocoder.asked.get();
		settle(1000);
		assertEquals(asked, CityGeocoder.asked.get());
		// up again, the device gives one line there
		CityGeocoder.down = 0;
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.121, -122.96), 18));
		waitFor("the device's address", () -> text(book, R.id.currentlocTxt).equals("4010 Whistler Way"));
		// down for one lookup, the zoom's own (it starts at once), then up: the answer the device gives after the web's
		// is shown in full
		CityGeocoder.down = 1;
		zoomIn.performClick();
		long end = System.currentTimeMillis() + 5000;
		while (CityGeocoder.down > 0 && System.currentTimeMillis() < end)
			Thread.onSpinWait();
		waitFor("the device's address", () -> text(book, R.id.currentlocTxt).startsWith("4010 Whistler Way, Canada"));
	}

	@Test
	public void aLateWebAddressLeavesThePickupThatFollowedIt() {
		BookTaxiAct book = loggedIn(49.2827, -123.1207);
		GoogleMap map = map(book);
		// the device knows no address south of the centre, so the web is asked; the pin moves on before it answers
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.17, -123.18), 18));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.2888, -123.1111), 18));
		waitFor("the device's address", () -> text(book, R.id.currentlocTxt).equals("999 Canada Pl, Vancouver"));
		settle(2000);
		assertEquals("999 Canada Pl, Vancouver", text(book, R.id.currentlocTxt));
	}

	@Test
	public void aDriversCardWithoutItsPictureStaysClosed() {
		BookTaxiAct book = loggedIn(49.2827, -123.1207);
		GoogleMap map = map(book);
		LatLng carl = new LatLng(49.2840, -123.1180);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(carl, 18));
		shadowOf(Looper.getMainLooper()).idle();
		android.graphics.Point at = map.getProjection().toScreenLocation(carl);
		touch(book, at.x, at.y - 10);
		Marker card = BookTaxiAct.checkMarker;
		assertTrue(card.isInfoWindowShown());
		// the stand-in has no picture of its drivers: the loader tries twice more, half a second
		// apart, before it gives up, all before the card's redisplay two seconds after it opened
		for (int i = 0; i < 18; i++) {
			settle(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		touch(book, at.x + 100, at.y + 10);
		assertFalse(card.isInfoWindowShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(card.isInfoWindowShown());
	}
}
