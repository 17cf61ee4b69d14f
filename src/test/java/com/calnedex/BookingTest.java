package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnedex.util.SessionSave;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandIn;

/** Issue 9: booking a taxi from BookTaxiAct through PromocodeSplitFareAct and ContinousRequest. */
@Config(shadows = BookingTest.CityGeocoder.class)
public class BookingTest extends AppTest {
	/** The device's geocoder: it knows one street address near the stand-in's city centre. */
	@Implements(android.location.Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> found = new ArrayList<>();
			if (Math.abs(lat - 49.28) < 0.05) {
				Address a = new Address(Locale.UK);
				a.setAddressLine(0, "750 Hornby St");
				a.setAddressLine(1, "Vancouver");
				found.add(a);
			}
			return found;
		}
	}

	/** Logs in as Anna through the start with the device at (lat, lng); the booking screen shows its cars. */
	private BookTaxiAct loggedIn(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		open(SplashAct.class);
		LoginAct login = next(LoginAct.class);
		((EditText) login.findViewById(R.id.emailEdt)).setText("anna@example.com");
		((EditText) login.findViewById(R.id.passwordEdt)).setText("anna123");
		login.findViewById(R.id.btn_login).performClick();
		BookTaxiAct book = next(BookTaxiAct.class);
		waitFor("cars near", () -> ((TextView) book.findViewById(R.id.countText)).getText().toString().trim().length() > 0);
		return book;
	}

	private PromocodeSplitFareAct setPickup(BookTaxiAct book) {
		book.findViewById(R.id.book_a_ride_txt).performClick();
		return next(PromocodeSplitFareAct.class);
	}

	@Test
	public void booksNowAndTheDriverAccepts() {
		BookTaxiAct book = loggedIn(49.2827, -123.1207);
		assertEquals("750 Hornby St, Vancouver", ((TextView) book.findViewById(R.id.currentlocTxt)).getText().toString());
		assertEquals("4", ((TextView) book.findViewById(R.id.countText)).getText().toString());
		setPickup(book).findViewById(R.id.btn_continue).performClick();
		next(ContinousRequest.class);
		next(OngoingTrip.class);
		assertEquals("1001", SessionSave.getSession("trip_id", app));
	}

	@Test
	public void noDriverNearBooksNothing() {
		BookTaxiAct book = loggedIn(49.2000, -123.1207);
		assertEquals("0", ((TextView) book.findViewById(R.id.countText)).getText().toString().trim());
		book.findViewById(R.id.book_a_ride_txt).performClick();
		waitFor("the no-taxi message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void cancellingWhileWaitingDropsTheBooking() {
		setPickup(loggedIn(49.2827, -123.1207)).findViewById(R.id.btn_continue).performClick();
		next(ContinousRequest.class).findViewById(R.id.ReqcancelTxt).performClick();
		next(BookTaxiAct.class);
		assertEquals("", SessionSave.getSession("trip_id", app));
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
		book.findViewById(R.id.book_a_ride_txt).performClick();
		Dialog[] pay = new Dialog[1];
		waitFor("the pay dialog", () -> (pay[0] = ShadowDialog.getLatestDialog()) != null && pay[0].findViewById(R.id.outstanding_amount_paynow) != null);
		pay[0].findViewById(R.id.outstanding_amount_paynow).performClick();
		waitFor("the payment", () -> {
			TextView said = ShadowDialog.getLatestDialog().findViewById(R.id.message_text);
			return said != null && said.getText().toString().equals("Paid $12.50 with your card");
		});
		setPickup(book);
	}
}
