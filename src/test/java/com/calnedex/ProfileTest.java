/*
 * Covers ProfileAct for Anna: edited fields and a gallery photo that persist after reopening, a
 * password change with its two refusals and login checks, and paying an outstanding amount.
 * Success messages are read from the activity's mDialog once it shows, and the password refusals
 * from toasts. Each profile() call opens a new ProfileAct, so a second call shows what was saved.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandIn;

public class ProfileTest extends AppTest {

	/** Anna, logged in, on her profile once it has loaded. */
	private ProfileAct profile() {
		// Currency "$" makes amounts read like "$12.50".
		session("Id", "1");
		session("Currency", "$");
		ProfileAct a = open(ProfileAct.class);
		// A non-empty first name means the profile has loaded.
		waitFor("the profile", () -> text(a, R.id.firstText1).length() > 0);
		return a;
	}

	private static String alert(CalneDexMainActivity a) {
		// Waits for the activity's own mDialog to show, then returns its message text.
		waitFor("an alert", () -> a.mDialog != null && a.mDialog.isShowing());
		return ((TextView) a.mDialog.findViewById(R.id.message_text)).getText().toString();
	}

	@Test
	public void editedProfileAndPhotoShowAfterReopening() throws Exception {
		ProfileAct a = profile();
		assertEquals("Lee", text(a, R.id.lastText2));
		assertEquals("anna@example.com", text(a, R.id.emailText1));
		assertEquals("6045550101", text(a, R.id.mobileText2));
		// The salutation starts as "Miss". setSelection(1) below leads to "Mrs" after reopening.
		assertEquals("Miss", ((Spinner) a.findViewById(R.id.salSpn)).getSelectedItem());

		((EditText) a.findViewById(R.id.firstText1)).setText("Annie");
		((EditText) a.findViewById(R.id.addressEdtProfile)).setText("1 Main St");
		((Spinner) a.findViewById(R.id.salSpn)).setSelection(1);
		// a photo from the gallery
		a.findViewById(R.id.profile_img).performClick();
		// The negative button of the photo choice dialog leads to the gallery pick.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
		// Writes an 8x8 PNG to a temporary file to serve as the picked image.
		File png = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A one-slot array lets the lambda store the intent, because a lambda may capture only
		// effectively final locals.
		ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
		waitFor("the gallery", () -> (pick[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		// Returns RESULT_OK with the file's Uri, as a gallery would.
		shadowOf(a).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitFor("the photo", () -> ((ImageView) a.findViewById(R.id.profile_img)).getDrawable() instanceof BitmapDrawable);
		a.findViewById(R.id.savebtn).performClick();
		assertEquals("Your profile is updated", alert(a));

		ProfileAct b = profile();
		assertEquals("Annie", text(b, R.id.firstText1));
		assertEquals("1 Main St", text(b, R.id.addressEdtProfile));
		assertEquals("Mrs", ((Spinner) b.findViewById(R.id.salSpn)).getSelectedItem());
		// The reopened profile loads the saved photo again.
		waitFor("the stored photo", () -> ((ImageView) b.findViewById(R.id.profile_img)).getDrawable() instanceof BitmapDrawable);
	}

	/** Fills the change-password dialog and submits it. */
	private static Dialog changePassword(ProfileAct a, String old, String password, String confirmation) {
		a.findViewById(R.id.chgepwdTxt).performClick();
		// The change-password dialog is the latest dialog shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.oldpwd)).setText(old);
		((EditText) d.findViewById(R.id.newpwd)).setText(password);
		((EditText) d.findViewById(R.id.confirmpwd)).setText(confirmation);
		d.findViewById(R.id.submit).performClick();
		return d;
	}

	/** Logs in as Anna on LoginAct; true when the booking screen opens. */
	private boolean logsIn(String password) {
		LoginAct login = open(LoginAct.class);
		logIn(login, "anna@example.com", password);
		// A one-slot array again for the lambda. The wait ends on either a started screen or a
		// visible dialog on the login screen.
		Intent[] started = new Intent[1];
		waitFor("the login", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				|| login.mDialog != null && login.mDialog.isShowing());
		// True only when the started screen is BookTaxiAct; a dialog leaves started[0] null.
		return started[0] != null && started[0].getComponent().getClassName().equals(BookTaxiAct.class.getName());
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneDoesNot() {
		ProfileAct a = profile();
		Dialog d = changePassword(a, "anna123", "anna456", "anna456");
		assertEquals("Your password is changed", alert(a));
		// The dialog closes after a successful change.
		assertFalse(d.isShowing());
		assertFalse(logsIn("anna123"));
		assertTrue(logsIn("anna456"));
	}

	@Test
	public void wrongOldPasswordAndDifferingConfirmationAreRefused() {
		ProfileAct a = profile();
		changePassword(a, "anna999", "anna456", "anna456");
		// Each refusal is a toast, and after both, the old password still logs in.
		assertEquals(a.getString(R.string.old_password_mismatch_with_password), ShadowToast.getTextOfLatestToast());
		changePassword(a, "anna123", "anna456", "anna457");
		assertEquals(a.getString(R.string.confirmation_password_mismatch_with_password), ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn("anna123"));
	}

	@Test
	public void outstandingAmountIsShownAndPaid() {
		// Passenger "1" owes 12.5 and card payments succeed. The amount shows as "$12.50" with the
		// stored currency.
		StandIn.setOutstanding("1", 12.5);
		StandIn.cardsPay = true;
		ProfileAct a = profile();
		assertEquals(View.VISIBLE, a.findViewById(R.id.myPendingPaymentLayout).getVisibility());
		assertEquals("$12.50", text(a, R.id.failureAmountProfile));
		a.findViewById(R.id.failureAmountButton).performClick();
		assertEquals("Paid $12.50 with your card", alert(a));
		// A fresh profile no longer shows the pending payment.
		assertEquals(View.GONE, profile().findViewById(R.id.myPendingPaymentLayout).getVisibility());
	}
}
