package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentOptionsTest extends AppTest {

	/** Anna, logged in, adds a second card on sign-up's card step, then opens the payment options from the side menu. */
	private PaymentOptionsAct withTwoCards(String tripId) {
		session("Id", "1");
		session("passenger_id", "1");
		Registration_four card = open(Registration_four.class);
		((EditText) card.findViewById(R.id.cardEdt)).setText("4242 4242 4242 4242");
		((EditText) card.findViewById(R.id.monthEdt)).setText("12");
		((EditText) card.findViewById(R.id.yearEdt)).setText("2030");
		((EditText) card.findViewById(R.id.cvvEdt)).setText("123");
		card.findViewById(R.id.btn_done).performClick();
		waitFor("the card", () -> shadowOf(app).getNextStartedActivity() != null);
		session("trip_id", tripId);
		open(ProfileAct.class).findViewById(R.id.menu_payment).performClick();
		PaymentOptionsAct a = next(PaymentOptionsAct.class);
		waitFor("two cards", () -> rows(a) == 2);
		assertEquals("   XXXX XXXX XXXX 1111", card(a, 0));
		assertEquals("   XXXX XXXX XXXX 4242", card(a, 1));
		assertEquals(R.drawable.tick, shadowOf(row(a, 0, R.id.CardTxtImage).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.card_cancel, shadowOf(row(a, 1, R.id.CardTxtImage).getBackground()).getCreatedFromResId());
		return a;
	}

	private static int rows(PaymentOptionsAct a) {
		ListView list = a.findViewById(R.id.list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildCount();
	}

	private static <T extends View> T row(PaymentOptionsAct a, int position, int id) {
		return ((ListView) a.findViewById(R.id.list)).getChildAt(position).findViewById(id);
	}

	private static String card(PaymentOptionsAct a, int position) {
		return ((TextView) row(a, position, R.id.CardTxt)).getText().toString();
	}

	@Test
	public void cardThatIsNotTheDefaultIsDeleted() {
		PaymentOptionsAct a = withTwoCards("");
		row(a, 1, R.id.CardTxtImage).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.button_success).performClick();
		waitFor("one card", () -> rows(a) == 1);
		assertEquals("Your card is deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("   XXXX XXXX XXXX 1111", card(a, 0));
	}

	@Test
	public void noCardIsDeletedDuringATrip() {
		PaymentOptionsAct a = withTwoCards("5");
		row(a, 1, R.id.CardTxtImage).performClick();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.restrict_card_change), ((TextView) alert.findViewById(R.id.message_text)).getText().toString());
	}
}
