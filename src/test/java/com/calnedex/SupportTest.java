/*
 * Robolectric tests of the support classes that screens call: the two API services report success,
 * an HTTP error and an unreachable server through their callback, SessionSave returns an empty
 * string for a missing key, FindDistance accepts either case of unit letter, and
 * CustomCalendarView changes month and reports the tapped day. The service callbacks write the
 * answer and success fields, and await polls until answer is set. For that reason answer is
 * cleared before each further call.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.calnedex.service.APIService_HTTP;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.uicomponents.calendar.CalendarListener;
import com.calnedex.uicomponents.calendar.CustomCalendarView;
import com.calnedex.util.FindDistance;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Date;

/** The support classes' rules as the screens rely on them (issue 3). */
public class SupportTest extends AppTest {
	/**
	 * Null means the current call has not answered yet.
	 */
	private String answer;
	private boolean success;

	/**
	 * Returns at once if answer still holds a previous reply, which is why it is reset before each
	 * call.
	 */
	private void await() {
		waitFor("getResult", () -> answer != null);
	}

	@Test
	public void servicesSendTheCallAndReportSuccessErrorStatusAndNoServer() throws Exception {
		Activity screen = Robolectric.setupActivity(Activity.class);
		// the JSON goes as the body to the backend's type=...: the stand-in answers the login from both
		new APIService_Volley_JSON(screen, (ok, body) -> { success = ok; answer = body; },
				new JSONObject().put("email", "anna@example.com").put("password", "anna123"), false).execute("type=passenger_login");
		await();
		assertEquals(true, success);
		assertEquals("Welcome back, Anna", new JSONObject(answer).getString("message"));

		answer = null;
		// Swapping "/api/?" for a path to an image that does not exist makes the server answer
		// 404, which the service reports as success false with "Server error 404".
		new APIService_HTTP(screen, (ok, body) -> { success = ok; answer = body; }, null, true)
				.execute(TaxiUtil.APIBase_Path.replace("/api/?", "/images/none.png"));
		await();
		assertEquals(false, success);
		assertEquals("Server error 404", answer);

		int closed;
		// Port 0 asks for a free port, and try-with-resources closes it, so the call goes to a
		// port with no listener. The service reports that with the check-internet message rather
		// than a server error.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		answer = null;
		new APIService_HTTP(screen, (ok, body) -> { success = ok; answer = body; }, null, true).execute("http://localhost:" + closed + "/");
		await();
		assertEquals(false, success);
		assertEquals(app.getString(R.string.check_internet_connection), answer);
	}

	@Test
	public void sessionReadsEmptyForAMissingKeyAndDistanceTakesEitherCaseOfUnit() {
		assertEquals("", SessionSave.getSession("never_saved", app));
		// one degree of latitude
		assertEquals(111.19, FindDistance.distance(0, 0, 1, 0, "K"), 0.01);
		assertEquals(111.19, FindDistance.distance(0, 0, 1, 0, "k"), 0.01);
		assertEquals(69.09, FindDistance.distance(0, 0, 1, 0, "m"), 0.01);
	}

	/** Set up as TripHistoryAct does; April 2024 begins on a Monday. */
	@Test
	public void calendarChangesMonthAndSelectsTheTappedDay() {
		CustomCalendarView view = new CustomCalendarView(app, null);
		Calendar march = Calendar.getInstance();
		march.set(2024, Calendar.MARCH, 10);
		// Weeks start on Sunday and days from neighbouring months are shown, so the first week row
		// begins with the previous month's last days.
		view.setFirstDayOfWeek(Calendar.SUNDAY);
		view.setShowOverflowDate(true);
		view.refreshCalendar(march);
		Date[] got = new Date[2];
		view.setCalendarListener(new CalendarListener() {
			public void onDateSelected(Date date) {
				got[0] = date;
			}

			public void onMonthChanged(Date date) {
				got[1] = date;
			}
		});
		((ViewGroup) view.getChildAt(0)).getChildAt(2).performClick(); // next month
		assertEquals(Calendar.APRIL, field(got[1], Calendar.MONTH));
		// Child 2 of the view is taken as the first week row. The month shown starts on a Monday,
		// so cell 1 is day 1 and cell 0 is the previous month's 31st.
		ViewGroup firstWeek = (ViewGroup) view.getChildAt(2);
		firstWeek.getChildAt(1).performClick();
		assertEquals(Calendar.APRIL, field(got[0], Calendar.MONTH));
		assertEquals(1, field(got[0], Calendar.DAY_OF_MONTH));
		firstWeek.getChildAt(0).performClick(); // the Sunday before, from March
		assertEquals(31, field(got[0], Calendar.DAY_OF_MONTH));
	}

	/**
	 * Reads the field in the default time zone, the same one Calendar.getInstance uses to build
	 * the view's dates.
	 */
	private static int field(Date date, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(field);
	}
}
