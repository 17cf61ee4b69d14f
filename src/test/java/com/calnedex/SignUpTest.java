/*
 * Robolectric tests of the registration flow: the login screen's sign-up button leads through four
 * Registration screens to booking, the first screen's checks refuse bad entries one at a time, and
 * a one-time password either arrives by SMS broadcast or is refused when typed wrong. The static
 * helpers alert, type and click act on whichever activity they are given. click runs the main
 * looper's queued work, so a dialog or screen change caused by a tap exists before the next
 * assertion. The last test checks that a destroyed OTP screen stops consuming the static
 * onetimepassword flag.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calnedex.util.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.StandIn;

public class SignUpTest extends AppTest {

	/** The message of the alert the screen shows last. */
	static String alert() {
		// A dialog must have been shown already. One without an R.id.message_text view reads as an
		// empty string rather than failing.
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_text);
		return message == null ? "" : message.getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the tasks that the click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every call rewrites all four fields before tapping Done, so each validation case starts from
	 * the entries passed in and not from leftovers.
	 */
	private void fill(Activity a, String email, String mobile, String password, String confirm) {
		type(a, R.id.emailEdt, email);
		type(a, R.id.mobileEdt, mobile);
		type(a, R.id.passwordEdt, password);
		type(a, R.id.confirmpswdEdt, confirm);
		click(a, R.id.btn_done);
	}

	/** Delivers an SMS as the phone would: a GSM SMS-DELIVER PDU (UCS-2 text) in an SMS_RECEIVED broadcast. */
	private void receiveSms(String body) {
		// UTF-16BE gives two bytes per character. A 10-character body becomes 20 bytes, and that
		// count is written as the header's last byte.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The fixed header is written before the text, ending with the text's length in bytes.
		pdu.writeBytes(new byte[] { 0, 4, 11, (byte) 0x91, 0x51, 0x55, 0, 0, 0, (byte) 0xF0, 0, 8, 0x52, 0x10, 0x71, 0x11, 0, 0, 0, (byte) text.length });
		pdu.writeBytes(text);
		// Sent as an application broadcast with pdus as an Object[] of byte[], the form a platform
		// SMS_RECEIVED intent carries, so any receiver of the app registered for that action gets
		// it.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() }));
	}

	@Test
	public void signUpWithOtpFromSmsEndsLoggedInOnBooking() {
		click(open(LoginAct.class), R.id.btn_signup);
		fill(next(Registration_one.class), "cleo@example.com", "+1 604 555 0199", "cleo123", "cleo123");

		// Resend makes the backend send a fresh code, and the SMS it sends is recorded in
		// StandIn.lastSms, which is polled until it holds the password message.
		click(next(Registration_two.class), R.id.btn_resend);
		waitFor("a new OTP", () -> StandIn.lastSms.startsWith("Your One Time Password is:"));
		// The code is everything after the first colon, trimmed: "...is: 4821" gives "4821".
		String otp = StandIn.lastSms.substring(StandIn.lastSms.indexOf(':') + 1).trim();
		// Logs are cleared and System.out is captured before the SMS arrives, so anything printed
		// while it is handled can be searched for the code. The finally block restores the console
		// even if delivery throws.
		ShadowLog.clear();
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			receiveSms(StandIn.lastSms);
			// Two seconds of looper time let the screen's delayed handling of the received code
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		} finally {
			System.setOut(console);
		}
		// the code fills the screen but stays out of the system log, where Android sends System.out too
		assertFalse(printed.toString().contains(otp));
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(otp));

		// Nothing was typed into the OTP field, so reaching Registration_three shows that the code
		// from the SMS was filled in and accepted.
		Registration_three three = next(Registration_three.class);
		type(three, R.id.firstEdt, "Cleo");
		type(three, R.id.lastEdt, "Hart");
		click(three, R.id.btn_done);

		Registration_four four = next(Registration_four.class);
		type(four, R.id.cardEdt, "4111 1111 1111 1111");
		type(four, R.id.monthEdt, "12");
		type(four, R.id.yearEdt, "2030");
		type(four, R.id.cvvEdt, "123");
		click(four, R.id.btn_done);

		// The flow ends on BookTaxiAct with login_status "IN" and with the new passenger id copied
		// to "Id".
		next(BookTaxiAct.class);
		assertEquals("IN", SessionSave.getSession("login_status", app));
		assertEquals(SessionSave.getSession("passenger_id", app), SessionSave.getSession("Id", app));
	}

	@Test
	public void badEntriesAndAWrongOtpAreRefused() {
		Registration_one one = open(Registration_one.class);
		// Each fill keeps the other fields valid and breaks one, so exactly one check produces the
		// alert.
		fill(one, "", "6045550199", "cleo123", "cleo123");
		assertEquals(app.getString(R.string.enter_the_email), alert());
		fill(one, "cleo@example", "6045550199", "cleo123", "cleo123");
		assertEquals(app.getString(R.string.enter_valid_email), alert());
		fill(one, "cleo@example.com", "", "cleo123", "cleo123");
		assertEquals(app.getString(R.string.enter_the_mobile_number), alert());
		// A three-character password is refused as too short.
		fill(one, "cleo@example.com", "6045550199", "cle", "cle");
		assertEquals(app.getString(R.string.password_min_character), alert());
		fill(one, "cleo@example.com", "6045550199", "cleo123", "cleo124");
		assertEquals(app.getString(R.string.confirmation_password_mismatch_with_password), alert());
		fill(one, "cleo@example.com", "6045550199", "cleo123", "cleo123");

		Registration_two two = next(Registration_two.class);
		type(two, R.id.otp_code, "x");
		click(two, R.id.btn_submitOTP);
		// The OTP check is answered asynchronously, so this waits for the alert text.
		waitFor("the OTP refused", () -> alert().equals("The one time password is wrong"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void leavingTheOtpScreenEndsItsWaitForTheSmsCode() {
		ActivityController<Registration_two> screen = Robolectric.buildActivity(Registration_two.class).setup();
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		// a code that comes by SMS after the screen is gone stays untaken
		Registration_two.onetimepassword = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		boolean untaken = Registration_two.onetimepassword;
		// Reset before the assertion, so a failure here does not leave the static flag set for
		// later tests.
		Registration_two.onetimepassword = false;
		assertTrue(untaken);
	}
}
