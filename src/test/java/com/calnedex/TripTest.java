/*
 * Drives the passenger app under Robolectric against a trip whose server state the tests control.
 * book and accepted create and accept the trip through post and write the session keys the launch
 * reads, and the launch through SplashAct lands on OngoingTrip. Each StandIn.advanceTrip then
 * moves the trip's status, and push runs the Firebase service intent that follows. gps feeds fixes
 * that also make the app read the trip channel. The trip id and the fix clock are shared, so book
 * must come before detail, advanceTrip or push.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.StandIn;

/** The ongoing trip from an accepted booking, its end with the receipt, and the pushes. */
public class TripTest extends AppTest {
	/**
	 * Trip id from savebooking; it stays null until book runs, and every later call on the trip
	 * names it.
	 */
	private String trip;
	/**
	 * Fix clock in milliseconds; each gps() adds 10000, so every fix is newer than the one before
	 * and wins wherever the newest fix is chosen.
	 */
	private long fix;

	private static JSONObject post(String type, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TaxiUtil.APIBase_Path + "type=" + type).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response as one token; an empty response makes it throw instead.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/**
	 * The trip's record as the server holds it, from which the tests check what the app sent.
	 */
	private JSONObject detail() throws Exception {
		return post("get_trip_detail", "{\"trip_id\":\"" + trip + "\"}").getJSONObject("detail");
	}

	/** A GPS fix of the device, a block from the pickup. */
	private void gps() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(49.2815);
		here.setLongitude(-123.1230);
		here.setTime(fix += 10000);
		here.setElapsedRealtimeNanos(fix * 1000000); // fixes come further apart than the location request's fastest interval
		shadowOf(lm).simulateLocation(here);
	}

	/** Anna, logged in on this device, books from the art gallery to the drop and the nearest driver takes it. */
	private void book(String drop, double lat, double lng) throws Exception {
		gps();
		// The login carries this device's Firebase token, and push() later waits for a service
		// intent started on this device.
		post("passenger_login", "{\"email\":\"anna@example.com\",\"password\":\"anna123\",\"device_token\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"}");
		trip = post("savebooking", "{\"passenger_id\":\"1\",\"pickupplace\":\"Vancouver Art Gallery\",\"latitude\":49.2827,\"longitude\":-123.1207,"
				+ "\"dropplace\":\"" + drop + "\",\"drop_latitude\":" + lat + ",\"drop_longitude\":" + lng + ",\"motor_model\":\"1\",\"now_after\":\"0\","
				+ "\"total_approx_fare\":\"9.50\"}").getJSONObject("detail").getString("passenger_tripid");
		session("Id", "1");
		session("login_status", "IN");
		session("passenger_channel", "passenger_1");
	}

	/** The driver accepts on the poll of ContinousRequest, which stores what it stores; the launch opens the trip. */
	private OngoingTrip accepted(String drop, double lat, double lng) throws Exception {
		book(drop, lat, lng);
		JSONObject u = post("getpassenger_update", "{\"trip_id\":\"" + trip + "\",\"passenger_id\":\"1\",\"request_type\":\"1\"}");
		session("trip_id", trip);
		session("channel_name", u.getString("channel_name"));
		session("driver_channel", u.getString("driver_channel"));
		session("trip_confirmed", "1");
		session("travel_status", "9");
		session("tripCompleteCheck", "no");
		session("tripStartedCheck", "no");
		// The launch comes only after every key above is stored, and next then expects OngoingTrip
		// as the screen it starts.
		open(SplashAct.class);
		OngoingTrip screen = next(OngoingTrip.class);
		waitFor("the trip's details", () -> text(screen, R.id.drivername).equals("Carl Dunn"));
		return screen;
	}

	/** Runs the push that the stand-in sent to this device, as Firebase would. */
	private void push() {
		Intent[] sent = new Intent[1];
		// The one-element array lets the lambda keep the intent; getNextStartedService takes it
		// off the queue, so each push() consumes exactly one.
		waitFor("a push", () -> (sent[0] = shadowOf(app).getNextStartedService()) != null);
		Robolectric.buildService(FirebaseMessagingServiceClass.class, sent[0]).create().startCommand(0, 1);
	}

	/** Waits for the screen that the app starts next and checks its class, without opening it. */
	private void started(Class<? extends Activity> type) {
		// peek leaves the launch queued while waiting; the get below consumes it, so a later
		// started() needs a new launch.
		waitFor(type.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(type.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void acceptedTripRunsToTheReceiptAndItsRatings() throws Exception {
		OngoingTrip screen = accepted("Granville Island", 49.2712, -123.134);
		assertEquals("BC 101", text(screen, R.id.taxinoTxt));

		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.forgotmail)).setText("At the main door");
		comment.findViewById(R.id.okbtn).performClick();
		// Polled until the server shows the comment; a failed request counts as not stored yet.
		waitFor("the comment stored", () -> {
			try {
				return detail().getString("comments").equals("At the main door");
			} catch (Exception e) {
				return false;
			}
		});

		// Each advanceTrip sets the trip's next status on the server, and the push after it lets
		// the app react; here the app reopens the trip screen.
		StandIn.advanceTrip(trip, 3);
		push();
		OngoingTrip arrived = next(OngoingTrip.class);
		waitFor("the driver's position from the trip channel", () -> {
			gps(); // each fix of the device reads the trip channel
			return "49.2827".equals(SessionSave.getSession("driver_latitute", app));
		});
		gps();
		assertEquals(View.GONE, arrived.findViewById(R.id.minfareTxt).getVisibility());
		SupportMapFragment map = (SupportMapFragment) arrived.getSupportFragmentManager().findFragmentById(R.id.map);
		// The camera must sit on the pickup given in book, 49.2827, -123.1207, to within a
		// millionth of a degree.
		LatLng camera = map.getMap().getCameraPosition().target;
		assertEquals(49.2827, camera.latitude, 1e-6);
		assertEquals(-123.1207, camera.longitude, 1e-6);

		StandIn.advanceTrip(trip, 2);
		push(); // the push reopens the trip unless the trip channel showed the start first
		waitFor("the start", () -> shadowOf(app).peekNextStartedActivity() != null
				|| arrived.findViewById(R.id.intransitlay).getVisibility() == View.VISIBLE);
		// If the push queued a launch, the new screen is taken; otherwise the arrived screen has
		// already switched to in-trip from the channel.
		OngoingTrip inTrip = shadowOf(app).peekNextStartedActivity() != null ? next(OngoingTrip.class) : arrived;
		waitFor("in trip", () -> inTrip.findViewById(R.id.intransitlay).getVisibility() == View.VISIBLE);
		waitFor("the drop", () -> text(inTrip, R.id.t_dropoff_text_value).equals("Granville Island"));

		StandIn.advanceTrip(trip, 5);
		push();
		// The app returns to booking first; the receipt only follows the next status push.
		started(BookTaxiAct.class);
		StandIn.advanceTrip(trip, 1);
		push();
		ReceiptAct receipt = next(ReceiptAct.class);
		assertEquals("1.60 KMS", text(receipt, R.id.total_distance));
		// The fare is compared with the server's amt, so this check holds whatever the rates are.
		assertEquals("$ " + detail().getString("amt"), text(receipt, R.id.total_fare));
		ListView ratings = receipt.findViewById(R.id.ratingList);
		// Measuring and laying out the list makes it create its first rows, so getChildAt(0) is a
		// real row.
		ratings.measure(0, 0);
		ratings.layout(0, 0, 500, 2000);
		((RatingBar) ratings.getChildAt(0).findViewById(R.id.ratingBar)).setRating(4);
		// Row 0 gets 4 stars. Its view is then rebound to position 1, which must show 0, and back
		// to position 0, which must show 4 again. This shows that ratings stay with positions, not
		// with recycled views.
		View reused = ratings.getAdapter().getView(1, ratings.getChildAt(0), ratings); // the row's view, scrolled to the next rating
		assertEquals(0, ((RatingBar) reused.findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals(4, ((RatingBar) ratings.getAdapter().getView(0, reused, ratings).findViewById(R.id.ratingBar)).getRating(), 0);
		receipt.findViewById(R.id.btn_rate_submit).performClick();
		started(BookTaxiAct.class);
		assertEquals(4, detail().getInt("rating"));
		open(SplashAct.class);
		started(BookTaxiAct.class);
	}

	@Test
	public void cancellingWithAReasonCancelsTheTripAndReturnsToBooking() throws Exception {
		OngoingTrip screen = accepted("Granville Island", 49.2712, -123.134);
		// Dismisses the comment prompt shown on opening, so the cancel path starts from the trip
		// screen itself.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
		JSONObject[] told = new JSONObject[1];
		// Listens on the driver's channel from the session and keeps the first message with
		// travel_status 7 for the final check.
		new Pubnub("", "").subscribe(SessionSave.getSession("driver_channel", app), new Callback() {
			@Override
			public void successCallback(String channel, Object message) {
				JSONObject data = ((JSONObject) message).optJSONObject("pn_gcm").optJSONObject("data").optJSONObject("message");
				if ("7".equals(data.optString("travel_status")))
					told[0] = data;
			}
		});
		screen.findViewById(R.id.lay_call_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
		ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reason_list);
		assertEquals(3, reasons.getAdapter().getCount());
		shadowOf(reasons).performItemClick(1);
		started(BookTaxiAct.class);
		assertEquals("4", detail().getString("travel_status"));
		assertEquals("", SessionSave.getSession("trip_id", app));
		waitFor("the driver told", () -> told[0] != null);
		assertEquals("11", told[0].optString("driver_id"));
	}

	@Test
	public void pushesForAnotherTripOrWhenLoggedOutAreIgnored() throws Exception {
		book("Granville Island", 49.2712, -123.134);
		// A different trip id in the session, so the status push for trip has to be ignored.
		session("trip_id", "77");
		StandIn.advanceTrip(trip, 3);
		push();
		// Logged out but with the matching trip id, so only the login state can block this second
		// push.
		session("Id", "");
		session("trip_id", trip);
		StandIn.advanceTrip(trip, 4);
		push();
		// Runs whatever the pushes posted to the main looper before checking that nothing was
		// launched.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(trip, SessionSave.getSession("trip_id", app));
	}

	/** The sedan's fare so far, half way to the drop: $2.00 a started km up to its base of 10 km, $1.50 a km beyond, on top of $3.00. */
	private String fareHalfWay(String drop, double lat, double lng) throws Exception {
		OngoingTrip screen = accepted(drop, lat, lng);
		StandIn.advanceTrip(trip, 2);
		waitFor("the distance so far", () -> {
			gps(); // each fix of the device reads the trip channel
			return text(screen, R.id.dynamic_distance).length() > 0;
		});
		return text(screen, R.id.dynamic_fare);
	}

	@Test
	public void aTripPastFourKmIsChargedByItsModelsBaseDistance() throws Exception {
		assertEquals("$15.00", fareHalfWay("Richmond", 49.19, -123.17)); // 5.46 km: 6 * 2 + 3
	}

	@Test
	public void aTripPastTheBaseDistanceChargesTheRestAtTheHigherRate() throws Exception {
		assertEquals("$27.50", fareHalfWay("Surrey", 49.05, -123.12)); // 12.94 km: 10 * 2 + 3 * 1.5 + 3
	}
}
