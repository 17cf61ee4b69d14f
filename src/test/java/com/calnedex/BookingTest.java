package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import com.pubnub.api.Pubnub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.StandIn;

/** Issue 9: booking a taxi from BookTaxiAct through PromocodeSplitFareAct and ContinousRequest. */
@Config(shadows = BookingTest.CityGeocoder.class)
public class BookingTest extends AppTest {
	/** The device's geocoder: it knows two street addresses near the stand-in's city centre and answers the nearer. */
	@Implements(android.location.Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> found = new ArrayList<>();
			if (Math.abs(lat - 49.28) < 0.1) {
				Address a = new Address(Locale.UK);
				a.setAddressLine(0, Math.hypot(lat - 49.2888, lng + 123.1111) < Math.hypot(lat - 49.2827, lng + 123.1207) ? "999 Canada Pl" : "750 Hornby St");
				a.setAddressLine(1, "Vancouver");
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
		book.findViewById(R.id.droplocEdt).performClick();
		bookScreen.pause();
		TaxiUtil.Latitude = 0;
		SearchLocationAct search = next(SearchLocationAct.class);
		SearchLocationAct.editTextAddress.setText("granville");
		ListView found = (ListView) search.findViewById(R.id.listView1);
		waitFor("suggestions", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		waitFor("the place details", () -> TaxiUtil.Latitude == 49.2712);
		search.findViewById(R.id.okbtnSearchLocation).performClick();
		bookScreen.resume();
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

	/** A driver new to the service, with no name or rating yet, as its driver app reports it on the geo channel. */
	private static JSONObject newDriver(LatLng at, String status) throws Exception {
		return new JSONObject().put("driver_id", "20").put("lat", at.latitude).put("lng", at.longitude).put("status", status).put("name", "")
				.put("taxino", "BC 120").put("imageurl", TaxiUtil.GoogleBase_Path + "/images/driver20.png").put("rating", "")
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
			book.findViewById(R.id.droplocEdt).performClick();
			bookScreen.pause();
			TaxiUtil.Latitude = 0;
			SearchLocationAct search = next(SearchLocationAct.class);
			SearchLocationAct.editTextAddress.setText("granville");
			ListView found = (ListView) search.findViewById(R.id.listView1);
			waitFor("suggestions", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
			found.performItemClick(null, 0, 0);
			waitFor("the place details", () -> TaxiUtil.Latitude == 49.2712);
			search.findViewById(R.id.okbtnSearchLocation).performClick();
			bookScreen.resume();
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
}
