/*
 * Exercises Ben's payment options: adding cards through the card form, their masked display, the
 * default and deletable icons, deleting a card that is not the default, and the refusal during a
 * trip. Rows are read as laid-out ListView children, so rows() has to lay the list out before
 * row() or card() reads the current data. In every state checked, the last row is the "Add card"
 * entry.
 */
package com.calnedex;

import static com.calnedex.SignUpTest.alert;
import static com.calnedex.SignUpTest.click;
import static com.calnedex.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.util.SessionSave;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentOptionsTest extends AppTest {

	/** Ben, logged in with no card, opens the payment options from the side menu and adds two cards through the "Add card" row. */
	private PaymentOptionsAct withTwoCards(String tripId) {
		// The tests pass "" for no trip and "5" for a trip in progress.
		session("Id", "2");
		session("login_status", "IN");
		session("trip_id", tripId);
		open(ProfileAct.class).findViewById(R.id.menu_payment).performClick();
		ActivityController<PaymentOptionsAct> screen = nextScreen(PaymentOptionsAct.class);
		PaymentOptionsAct a = screen.get();
		// With no card there is only the "Add card" row, and the empty text shows.
		waitFor("the add row", () -> rows(a) == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodataTxt).getVisibility());
		assertEquals("Add card", card(a, 0));
		addCard(screen, "4111 1111 1111 1111");
		waitFor("one card", () -> rows(a) == 2);
		assertEquals(View.GONE, a.findViewById(R.id.nodataTxt).getVisibility());
		addCard(screen, "4242 4242 4242 4242");
		waitFor("two cards", () -> rows(a) == 3);
		// Cards show masked with three leading spaces. The first card carries the tick, the second
		// card_cancel.
		assertEquals("   XXXX XXXX XXXX 1111", card(a, 0));
		assertEquals("   XXXX XXXX XXXX 4242", card(a, 1));
		assertEquals("Add card", card(a, 2));
		assertEquals(R.drawable.tick, shadowOf(row(a, 0, R.id.CardTxtImage).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.card_cancel, shadowOf(row(a, 1, R.id.CardTxtImage).getBackground()).getCreatedFromResId());
		assertEquals("2", SessionSave.getSession("Id", app));
		return a;
	}

	/** Taps the "Add card" row; the form refuses a short number, then saves the card and closes on the Payment options. */
	private void addCard(ActivityController<PaymentOptionsAct> screen, String number) {
		ListView list = screen.get().findViewById(R.id.list);
		// The last position, count - 1, is the "Add card" row.
		list.performItemClick(null, list.getCount() - 1, 0);
		// Stopped while the form is open, then restart().resume() below, so the list reloads with
		// the new card.
		screen.pause().stop();
		Registration_four form = next(Registration_four.class);
		// The skip button is hidden when the form is opened from payment options.
		assertEquals(View.GONE, form.findViewById(R.id.btn_skip).getVisibility());
		// The first 9 characters, e.g. "4111 1111", are too short, and the form refuses them with
		// enter_card_details.
		type(form, R.id.cardEdt, number.substring(0, 9));
		type(form, R.id.monthEdt, "12");
		type(form, R.id.yearEdt, "2030");
		type(form, R.id.cvvEdt, "123");
		click(form, R.id.btn_done);
		assertEquals(form.getString(R.string.enter_card_details), alert());
		type(form, R.id.cardEdt, number);
		click(form, R.id.btn_done);
		waitFor("the card saved", form::isFinishing);
		screen.restart().resume();
	}

	/**
	 * ListView creates children only on layout, so the list is measured at exactly 480x800 and
	 * laid out. The count is of rows placed within 800 pixels, so it equals the adapter count only
	 * while all rows fit.
	 */
	private static int rows(PaymentOptionsAct a) {
		ListView list = a.findViewById(R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildCount();
	}

	/**
	 * Reads a laid-out child, so it depends on a preceding rows() call for the current data.
	 */
	private static <T extends View> T row(PaymentOptionsAct a, int position, int id) {
		return ((ListView) a.findViewById(R.id.list)).getChildAt(position).findViewById(id);
	}

	private static String card(PaymentOptionsAct a, int position) {
		return ((TextView) row(a, position, R.id.CardTxt)).getText().toString();
	}

	@Test
	public void cardThatIsNotTheDefaultIsDeleted() {
		PaymentOptionsAct a = withTwoCards("");
		// Row 1 is the second card, with card_cancel. Tapping its icon asks a question, and
		// button_success confirms it.
		row(a, 1, R.id.CardTxtImage).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.button_success).performClick();
		waitFor("one card", () -> rows(a) == 2);
		assertEquals("Your card is deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("   XXXX XXXX XXXX 1111", card(a, 0));
		assertEquals("Add card", card(a, 1));
	}

	@Test
	public void noCardIsDeletedDuringATrip() {
		PaymentOptionsAct a = withTwoCards("5");
		row(a, 1, R.id.CardTxtImage).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		// During a trip the same tap shows restrict_card_change in a message dialog instead of the
		// question.
		assertEquals(a.getString(R.string.restrict_card_change), ((TextView) alert.findViewById(R.id.message_text)).getText().toString());
	}
}
