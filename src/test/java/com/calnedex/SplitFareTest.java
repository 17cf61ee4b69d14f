package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.pubnub.api.Pubnub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import standin.StandIn;

/** Split fare (issue 11): Anna splits a booking with Ben, a contact on her phone; Ben answers the request. */
public class SplitFareTest extends AppTest {
	private static final String[][] CONTACTS = { { "Ben Roy", "604-555-0102" }, { "Zoe Nobody", "604-555-0199" }, { "Cara Vance", "604-555-0103" } };

	@Before
	public void device() {
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
				boolean people = uri.equals(Contacts.CONTENT_URI);
				MatrixCursor c = new MatrixCursor(people ? new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER } : new String[] { Phone.NUMBER });
				for (int i = 0; i < CONTACTS.length; i++)
					if (people)
						c.addRow(new Object[] { "" + i, CONTACTS[i][0], "1" });
					else if (args[0].equals("" + i))
						c.addRow(new Object[] { CONTACTS[i][1] });
				return c;
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String w, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String w, String[] a) { return 0; }
		});
		// the phone's notification sound, which the request rings
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Settings.System.DEFAULT_NOTIFICATION_URI.toString()), new ShadowMediaPlayer.MediaInfo());
		deviceAt(49.2827, -123.1207);
		open(SplashAct.class);
		started(LoginAct.class); // the core config is stored
	}

	@Test
	public void friendAcceptsTheSplit() throws Exception {
		SplitFareActNew split = splitScreen();
		pick(split, R.id.friend_name1, "6045550102(Ben Roy)");
		waitFor("Ben confirmed", () -> !split.findViewById(R.id.friend_name1).isEnabled());
		tapBackground(split); // no field has focus: the keyboard is hidden and the screen stays
		assertFalse(split.isFinishing());
		share(split, R.id.percentSpn, "50%");
		share(split, R.id.percentSpn1, "50%");
		split.findViewById(R.id.btn_continue).performClick();
		assertTrue(started(ContinousRequest.class).getBooleanExtra("friend_2", false));

		ActivityController<NotificationAct> screen = bensRequest(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(text(screen.get(), R.id.rmnTimeTxt).endsWith("seconds left"));
		// Ben turns his phone: the request screen is made anew and counts down again
		NotificationAct request = screen.recreate().get();
		waitFor("the request again", () -> text(request, R.id.pass_name).equals("Anna"));
		request.findViewById(R.id.butt_accept).performClick();
		assertEquals("You share the fare of this trip", started(BookTaxiAct.class).getStringExtra("alert_message"));
		// Ben's phone told the driver through the driver's channel and leaves it again
		assertEquals(Collections.emptySet(), Pubnub.pushRegistrations(SessionSave.getSession("driver_channel", app)));
		// the countdown of the screen before the turn sends no decline
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		long settled = System.currentTimeMillis() + 1000;
		waitFor("late answers", () -> System.currentTimeMillis() > settled);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void requestDeclinesWhenTheCountdownRunsOut() throws Exception {
		SplitFareActNew split = splitScreen();
		pick(split, R.id.friend_name1, "Ben Roy(6045550102)");
		waitFor("Ben confirmed", () -> !split.findViewById(R.id.friend_name1).isEnabled());
		share(split, R.id.percentSpn, "75%");
		share(split, R.id.percentSpn1, "25%");
		split.findViewById(R.id.btn_continue).performClick();
		started(ContinousRequest.class);

		bensRequest(25);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals("You declined to share the fare", started(BookTaxiAct.class).getStringExtra("alert_message"));
	}

	@Test
	public void numberOfNoPassengerIsRefused() {
		SplitFareActNew split = splitScreen();
		pick(split, R.id.friend_name1, "6045550199(Zoe Nobody)");
		waitFor("the refusal", () -> "This number is not registered".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(split, R.id.friend_name1));
	}

	@Test
	public void friendsInTheLowerFieldsGetTheirOwnShares() throws Exception {
		SplitFareActNew split = splitScreen();
		// the first field stays empty; the third friend is confirmed before the second
		pick(split, R.id.friend_name3, "Ben Roy(6045550102)");
		waitFor("Ben confirmed", () -> !split.findViewById(R.id.friend_name3).isEnabled());
		pick(split, R.id.friend_name2, "Cara Vance(6045550103)");
		waitFor("Cara confirmed", () -> !split.findViewById(R.id.friend_name2).isEnabled());
		share(split, R.id.percentSpn, "50%");
		share(split, R.id.percentSpn2, "20%");
		share(split, R.id.percentSpn3, "30%");
		split.findViewById(R.id.btn_continue).performClick();
		Intent wait = started(ContinousRequest.class);
		assertFalse(wait.getBooleanExtra("friend_2", true));
		assertTrue(wait.getBooleanExtra("friend_3", false) && wait.getBooleanExtra("friend_4", false));
		JSONObject cara = new JSONObject(SessionSave.getSession("friend_two_value", app)), ben = new JSONObject(SessionSave.getSession("friend_three_value", app));
		assertEquals("3 20 2 30", cara.get("friend_id") + " " + cara.get("friend_percentage") + " " + ben.get("friend_id") + " " + ben.get("friend_percentage"));
		bensRequest(30);
	}

	@Test
	public void longTripIsPricedPastTheBaseDistance() {
		// model 1: 10 km at 2.00, then 1.50 a km, minimum 3.00, 5% tax, the range 2.00 either side
		PromocodeSplitFareAct promo = promoScreen(12.3);
		assertEquals("$27.00 - $31.00", text(promo, R.id.subtitle));
		promo.findViewById(R.id.share_ride).performClick();
		SplitFareActNew split = next(SplitFareActNew.class);
		assertEquals("Approximate fare : $ 30.88", text(split, R.id.subtitle));
		SplitFareAct other = Robolectric.buildActivity(SplitFareAct.class, new Intent(app, SplitFareAct.class).putExtra("split_approximate_distance", 12.3)).setup().get();
		assertEquals("Approximate fare : $ 30.88", text(other, R.id.subtitle));
	}

	@Test
	public void removingAFriendOnTheOtherSplitScreenMovesTheRowsBelowUp() {
		annaBooks();
		SplitFareAct split = otherSplitScreen();
		split.findViewById(R.id.percent_add_icon).performClick();
		pick(split, R.id.friend_name1, "Ben Roy(6045550102)");
		waitFor("Ben confirmed", () -> TaxiUtil.noidlist.size() == 1);
		tapBackground(split); // no field has focus: the keyboard is hidden and the screen stays
		assertFalse(split.isFinishing());
		share(split, R.id.percentSpn1, "10%");
		split.findViewById(R.id.percent_add_icon).performClick();
		pick(split, R.id.friend_name2, "Cara Vance(6045550103)");
		waitFor("Cara confirmed", () -> TaxiUtil.noidlist.size() == 2);
		share(split, R.id.percentSpn2, "20%");
		split.findViewById(R.id.percent_add_icon).performClick();
		share(split, R.id.percentSpn3, "30%");
		// friend 1 leaves: Cara and her 20% move up, and so does the open third row's 30%
		split.findViewById(R.id.percent_add_icon1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cara Vance(6045550103) 20% 30%", text(split, R.id.friend_name1) + " " + selected(split, R.id.percentSpn1) + " " + selected(split, R.id.percentSpn2));
		// Ben joins in the third row; friend 2 leaves and Ben's 10% moves up with him
		split.findViewById(R.id.percent_add_icon).performClick();
		pick(split, R.id.friend_name3, "Ben Roy(6045550102)");
		waitFor("Ben confirmed", () -> TaxiUtil.noidlist.size() == 2);
		share(split, R.id.percentSpn3, "10%");
		split.findViewById(R.id.percent_add_icon2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ben Roy(6045550102) 10%", text(split, R.id.friend_name2) + " " + selected(split, R.id.percentSpn2));
		// with two rows open, friend 1 leaves: Ben and his 10% move up
		split.findViewById(R.id.percent_add_icon1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ben Roy(6045550102) 10%", text(split, R.id.friend_name1) + " " + selected(split, R.id.percentSpn1));

		// numbers nobody registered in the first two rows, Ben in the third; friend 2 leaves and Ben moves up
		SplitFareAct again = otherSplitScreen();
		for (int row : new int[] { R.id.friend_name1, R.id.friend_name2 }) {
			again.findViewById(R.id.percent_add_icon).performClick();
			pick(again, row, "Zoe Nobody(6045550199)");
			waitFor("the refusal", () -> text(again, row).isEmpty());
		}
		again.findViewById(R.id.percent_add_icon).performClick();
		pick(again, R.id.friend_name3, "Ben Roy(6045550102)");
		waitFor("Ben confirmed", () -> TaxiUtil.noidlist.size() == 1);
		again.findViewById(R.id.percent_add_icon2).performClick();
		assertEquals("Ben Roy(6045550102)", text(again, R.id.friend_name2));
		// Ben's row counts as picked, so a third row opens again
		again.findViewById(R.id.percent_add_icon).performClick();
		assertTrue(again.findViewById(R.id.dynamic_lay3).isShown());
	}

	/** The other split screen, opened by itself for a trip of 3.2 km. */
	private SplitFareAct otherSplitScreen() {
		SplitFareAct split = Robolectric.buildActivity(SplitFareAct.class, new Intent(app, SplitFareAct.class).putExtra("split_approximate_distance", 3.2)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the contacts are read
		return split;
	}

	/** Touches the screen's title, away from the text fields. */
	private static void tapBackground(Activity split) {
		split.findViewById(R.id.title).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static String selected(Activity split, int spinner) {
		return ((Spinner) split.findViewById(spinner)).getSelectedItem().toString();
	}

	/** Anna logs in, books with a drop and, on the promo code screen, chooses to split the fare. */
	private SplitFareActNew splitScreen() {
		promoScreen(3.2).findViewById(R.id.share_ride).performClick();
		SplitFareActNew split = next(SplitFareActNew.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the contacts are read
		return split;
	}

	/** Anna logs in and books with a drop of the given distance: the promo code screen. */
	private PromocodeSplitFareAct promoScreen(double km) {
		annaBooks();
		Intent i = new Intent(app, PromocodeSplitFareAct.class).putExtra("split_approximate_distance", km).putExtra("checkDriver", false);
		return Robolectric.buildActivity(PromocodeSplitFareAct.class, i).setup().get();
	}

	/** Anna logs in and books a taxi with a drop. */
	private void annaBooks() {
		logIn("anna@example.com", "anna123");
		session("acc_type", "1");
		session("Bookingurl", "type=savebooking");
		session("pickupplace", "Vancouver Art Gallery");
		session("dropplace", "Stanley Park");
		session("BookingJSON", "{\"latitude\":49.2827,\"longitude\":-123.1207,\"pickupplace\":\"Vancouver Art Gallery\",\"dropplace\":\"Stanley Park\","
				+ "\"drop_latitude\":\"49.3017\",\"drop_longitude\":\"-123.1417\",\"motor_model\":\"1\",\"passenger_id\":\"1\",\"request_type\":\"1\",\"now_after\":\"0\"}");
		BookTaxiAct.PicklocEdt = new TextView(app);
		BookTaxiAct.PicklocEdt.setText("Vancouver Art Gallery");
		BookTaxiAct.DroplocEdt = new TextView(app);
		BookTaxiAct.DroplocEdt.setText("Stanley Park");
	}

	/** Ben, on his phone, logs in and gets the booking key SMS. */
	private ActivityController<NotificationAct> bensRequest(int share) throws Exception {
		logIn("ben@example.com", "ben123");
		String sms = StandIn.lastSms;
		assertTrue(sms, sms.contains("Booking key"));
		byte[] text = GsmAlphabet.stringToGsm7BitPacked(sms), head = { 0, 4, 10, (byte) 0x81, 0x06, 0x54, 0x55, 0x10, 0x10, 0, 0, 0x52, 0x10, 0x10, 0, 0, 0, 0 };
		byte[] pdu = new byte[head.length + text.length];
		System.arraycopy(head, 0, pdu, 0, head.length);
		System.arraycopy(text, 0, pdu, head.length, text.length);
		new IncomingSms().onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		ActivityController<NotificationAct> screen = nextScreen(NotificationAct.class);
		NotificationAct request = screen.get();
		waitFor("the request", () -> text(request, R.id.pass_name).equals("Anna"));
		assertEquals("Split Rate (" + share + "%)", text(request, R.id.your_fare_percent));
		return screen;
	}

	private void logIn(String email, String password) {
		logIn(open(LoginAct.class), email, password);
		started(null);
	}

	/** Picks a contact from the suggestions of a friend's field. */
	private static void pick(Activity split, int id, String entry) {
		AutoCompleteTextView field = split.findViewById(id);
		field.requestFocus();
		field.setText(entry.substring(0, 3));
		waitFor("suggestions", () -> field.getAdapter().getCount() < 4);
		field.showDropDown(); // Robolectric's window has no focus, so the list does not drop down by itself
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(entry))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private static void share(Activity split, int spinner, String percent) {
		Spinner s = split.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).equals(percent))
				s.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next screen that the app starts and checks its class (any screen for null). */
	private Intent started(Class<?> type) {
		Intent[] i = new Intent[1];
		waitFor("a screen", () -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
		if (type != null)
			assertEquals(type.getName(), i[0].getComponent().getClassName());
		return i[0];
	}
}
