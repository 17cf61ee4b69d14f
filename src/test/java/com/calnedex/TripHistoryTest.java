/*
 * Robolectric tests of TripHistoryAct and TripDetailsAct against the backend at
 * TaxiUtil.APIBase_Path. Trips are created by direct HTTP calls (book, completedTrip) before or
 * while the screens are open. The tests then check what the screens list and what they write back,
 * reading trips again through trip(). signedIn stores passenger id "1", the same id that book
 * sends, so the screens ask for the trips the test created. Lists load asynchronously, so each
 * check polls with waitFor. day() finds the calendar cell for a date relative to today.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnedex.uicomponents.calendar.DayView;
import com.calnedex.util.TaxiUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.StandIn;

/** Job 8: trip history (month, day, ongoing and upcoming, cancel) and trip details with the rating. */
public class TripHistoryTest extends AppTest {
	/**
	 * Runs before each test. The language entries are set along with the id so that the screens'
	 * requests carry a language and locale.
	 */
	@Before
	public void signedIn() {
		session("Id", "1");
		session("Lang", "en");
		session("Lang_Country", "en_GB");
	}

	@Test
	public void monthListOpensTripDetailsAndKeepsTheRating() throws Exception {
		String trip = completedTrip();
		TripHistoryAct history = open(TripHistoryAct.class);
		// The past tab is chosen first, then the month summary list.
		history.findViewById(R.id.txt_past_booking).performClick();
		history.findViewById(R.id.summaryBtn).performClick();
		ListView list = history.findViewById(R.id.summarylist);
		waitFor("the month's trips", () -> list.isShown() && list.getCount() == 1);
		// getView builds a row straight from the adapter, since the list has not laid out its
		// children.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Vancouver Art Gallery", text(row.findViewById(R.id.picklocTxt)));
		row.findViewById(R.id.item_lay).performClick();

		TripDetailsAct details = next(TripDetailsAct.class);
		// The details arrive asynchronously; a filled driver name means they have loaded.
		waitFor("the trip detail", () -> "Carl Dunn".equals(text(details.findViewById(R.id.jobref))));
		assertEquals("Vancouver Art Gallery", text(details.findViewById(R.id.place)));
		assertEquals("Stanley Park", text(details.findViewById(R.id.dropplace)));
		// The amount may carry a currency prefix, so only its end is compared with the backend's
		// amt.
		assertTrue(text(details.findViewById(R.id.amount)).endsWith(trip(trip).getString("amt")));
		assertEquals("no split for a trip ridden alone", View.GONE, details.findViewById(R.id.splitter_details).getVisibility());
		RatingBar bar = details.findViewById(R.id.driverRating);
		// A touch-down reaches the bar before setRating, the order a user's touch and the rating
		// change would have.
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		bar.setRating(4);
		// Polls the backend until the trip's stored rating is 4.
		waitFor("the stored rating", () -> trip(trip).optInt("rating") == 4);
		// A new details screen built from the same intent must read the stored rating back.
		TripDetailsAct again = Robolectric.buildActivity(TripDetailsAct.class, details.getIntent()).setup().get();
		RatingBar shown = again.findViewById(R.id.driverRating);
		waitFor("the rating shown again", () -> shown.getRating() == 4);
	}

	@Test
	public void monthsMoveAndAnEmptyMonthSaysSo() throws Exception {
		completedTrip();
		TripHistoryAct history = open(TripHistoryAct.class);
		history.findViewById(R.id.txt_past_booking).performClick();
		history.findViewById(R.id.summaryBtn).performClick();
		ListView list = history.findViewById(R.id.summarylist);
		waitFor("this month's trips", () -> list.isShown() && list.getCount() == 1);
		// The current month's title is kept to check that Next returns to it.
		String thisMonth = text(history.findViewById(R.id.title_month1));

		// The only trip is from today, so the month before is empty.
		history.findViewById(R.id.previous1).performClick();
		waitFor("the empty month's message", () -> history.findViewById(R.id.nodataTxt).isShown());
		assertEquals("No trips in this period", text(history.findViewById(R.id.nodataTxt)));

		history.findViewById(R.id.next1).performClick();
		waitFor("this month's trips again", () -> list.isShown() && list.getCount() == 1);
		assertEquals(thisMonth, text(history.findViewById(R.id.title_month1)));

		// history.month is the screen's own Calendar. Starting on a 31st, stepping back must land
		// in the month before; a day-of-month past the shorter month's end would otherwise roll
		// forward into the same month.
		history.month.set(2025, Calendar.MARCH, 31); // shown on the 31st of March
		history.findViewById(R.id.previous1).performClick();
		assertEquals("February-2025", text(history.findViewById(R.id.title_month1)));
	}

	@Test
	public void aPickedDayListsItsTripsAndAFutureDayAsksNothing() throws Exception {
		TripHistoryAct history = open(TripHistoryAct.class);
		history.findViewById(R.id.txt_past_booking).performClick();
		View days = history.findViewById(R.id.calendar_view);
		// Tomorrow's cell must bring up the future-date alert.
		day(days, 1).performClick();
		TextView alert = ShadowDialog.getLatestDialog().findViewById(R.id.message_text);
		assertEquals(history.getString(R.string.date_greater_current_date), alert.getText().toString());

		// Today, with no trip yet, gives the empty-period toast.
		day(days, 0).performClick();
		waitFor("the empty day's message", () -> ShadowToast.shownToastCount() > 0);
		assertEquals("No trips in this period", ShadowToast.getTextOfLatestToast());

		completedTrip();
		day(days, 0).performClick();
		ListView list = history.findViewById(R.id.summarylist);
		waitFor("today's trips", () -> list.isShown() && list.getCount() == 1);
		// The toast count is still 1, so choosing the future day and then today raised no further
		// toast.
		assertEquals("no request for the future day", 1, ShadowToast.shownToastCount());
	}

	@Test
	public void cancellingAnUpcomingBookingRemovesIt() throws Exception {
		// The core config's cancellation reasons are saved to the session before the screen opens,
		// so the cancel dialog has reasons to list.
		session("schedule_cancellation_reason", "" + api("getcoreconfig", new JSONObject()).getJSONArray("detail")
				.getJSONObject(0).getJSONArray("schedule_cancellation_reason"));
		completedTrip();
		// A later booking (now_after "1") whose pickup is 86,400,000 ms, or 24 hours, from now.
		String trip = book("1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date(System.currentTimeMillis() + 86400000L)));
		TripHistoryAct history = open(TripHistoryAct.class);
		ListView list = history.findViewById(R.id.bookinglist);
		waitFor("the upcoming booking", () -> list.isShown() && list.getCount() == 1);
		// a row view of a past trip (Book again, no rating), reused for the upcoming booking
		history.findViewById(R.id.txt_past_booking).performClick();
		history.findViewById(R.id.summaryBtn).performClick();
		ListView past = history.findViewById(R.id.summarylist);
		waitFor("the month's trips", () -> past.isShown() && past.getCount() == 1);
		View pastRow = past.getAdapter().getView(0, null, past);
		// The adapter in place before the tab change is kept so the wait can tell when the
		// upcoming list has been reloaded.
		Adapter before = list.getAdapter();
		history.findViewById(R.id.txt_up_coming).performClick();
		waitFor("the upcoming booking again", () -> list.isShown() && list.getAdapter() != before);
		// The past row is passed as convertView, so the adapter must reset the views that the past
		// trip changed.
		View row = list.getAdapter().getView(0, pastRow, list);
		assertEquals(View.GONE, row.findViewById(R.id.lay_bookagain).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.rating).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.button_cancel).getVisibility());
		assertEquals("no split mark on an upcoming booking", View.GONE, row.findViewById(R.id.split_fare).getVisibility());
		row.findViewById(R.id.button_cancel).performClick();
		ListView reasonList = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reason_list);
		// Reason 1 is picked, which sends the cancellation.
		reasonList.performItemClick(reasonList.getAdapter().getView(1, null, reasonList), 1, 1);

		// After cancelling, the screen starts TripHistoryAct again.
		TripHistoryAct after = next(TripHistoryAct.class);
		waitFor("the empty booking list", () -> after.findViewById(R.id.on_nodataTxt).isShown());
		// The backend's travel_status for the cancelled trip must now read "4".
		assertEquals("4", trip(trip).getString("travel_status"));
	}

	/** A trip booked now by Anna and paid at its end. */
	private String completedTrip() throws Exception {
		// An immediate booking (now_after "0") with no pickup time, which StandIn.advanceTrip then
		// moves on.
		String trip = book("0", "");
		StandIn.advanceTrip(trip, 1);
		return trip;
	}

	private String book(String nowAfter, String pickupTime) throws Exception {
		return api("savebooking", new JSONObject().put("passenger_id", "1").put("pickupplace", "Vancouver Art Gallery")
				.put("latitude", 49.2827).put("longitude", -123.1207).put("dropplace", "Stanley Park").put("drop_latitude", 49.3017)
				.put("drop_longitude", -123.1417).put("motor_model", "1").put("now_after", nowAfter).put("pickup_time", pickupTime))
				.getJSONObject("detail").getString("passenger_tripid");
	}

	/**
	 * Checked exceptions are wrapped so that this can be called inside waitFor lambdas.
	 */
	private static JSONObject trip(String id) {
		try {
			return api("get_trip_detail", new JSONObject().put("trip_id", id)).getJSONObject("detail");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A backend call as the app makes it. */
	private static JSONObject api(String type, JSONObject body) throws Exception {
		// The call type is appended to APIBase_Path. setDoOutput makes it a POST carrying the JSON
		// body as UTF-8, and the whole reply is parsed as one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL(TaxiUtil.APIBase_Path + "type=" + type).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The calendar's cell for today plus the given number of days. */
	private static View day(View v, int days) {
		// Cells are compared by yyyy-MM-dd in a fixed locale. The search is depth-first and
		// returns the first DayView whose date matches today plus the given days, multiplied in
		// long.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		if (v instanceof DayView && f.format(((DayView) v).getDate()).equals(f.format(new Date(System.currentTimeMillis() + days * 86400000L))))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (day(((ViewGroup) v).getChildAt(i), days) != null)
				return day(((ViewGroup) v).getChildAt(i), days);
		// Null when no cell in this subtree matches, so the caller's loop goes on to the next
		// child.
		return null;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
