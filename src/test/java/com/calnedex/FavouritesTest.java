/*
 * Drives the favourites flow across screens: the list, the add and edit screen, the place search
 * that fills it, booking from a row, and the refusals when no place is chosen. Most tests start
 * from favourites(1) and move between activities by pausing the screen they leave and resuming it
 * once the next one finishes, so it reloads its data. Search results reach the tests through the
 * static TaxiUtil.Latitude. Tests reset it to 0 before a pick, so a later wait on a coordinate can
 * only pass once that pick's place details have arrived. The class-level geocoder shadow knows no
 * addresses.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.util.TaxiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandIn;

/** FavouritesAct's list, EditFavouriteAct adding and editing with FavouriteSearchLocationAct, deleting from the list. */
@Config(shadows = PlaceSearchTest.DeviceGeocoder.class)
public class FavouritesTest extends AppTest {

	/**
	 * Stores session id "1" before building, so the list loads that passenger's favourites.
	 * setup() takes the activity through create, start and resume, and the wait means callers get
	 * an already loaded list: favourites(1) returns only once the adapter holds exactly one row.
	 */
	private ActivityController<FavouritesAct> favourites(int count) {
		session("Id", "1");
		ActivityController<FavouritesAct> fav = Robolectric.buildActivity(FavouritesAct.class).setup();
		waitList(fav.get(), count);
		return fav;
	}

	/**
	 * Matches the exact count, not a minimum, so after a delete waitList(fav, 1) passes only once
	 * the row is gone. The null check covers the moment before the list's adapter is set.
	 */
	private static ListView waitList(FavouritesAct fav, int count) {
		ListView list = (ListView) fav.findViewById(R.id.list);
		waitFor(count + " favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Builds the row from the adapter instead of reading a laid-out child, so it works on a list
	 * that was never measured. Each call makes a new view, and clicks act on that view's own
	 * listeners.
	 */
	private static View row(FavouritesAct fav, int position) {
		ListView list = (ListView) fav.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the message dialog last shown (a progress dialog may have come after it). */
	private static String message() {
		// Scans from newest to oldest, skipping closed dialogs and any dialog without a
		// message_text view. A null result lets tests assert that no message was shown.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.message_text) != null)
				return ((TextView) shown.get(i).findViewById(R.id.message_text)).getText().toString();
		return null;
	}

	@Test
	public void addEditAndDelete() {
		// On the list screen done_text opens the add screen. The list is paused here so that
		// resume() later reloads it.
		ActivityController<FavouritesAct> fav = favourites(1);
		fav.get().findViewById(R.id.done_text).performClick();
		fav.pause();
		ActivityController<EditFavouriteAct> add = nextScreen(EditFavouriteAct.class);
		// a place from the search, no name: the place names itself
		add.get().findViewById(R.id.droplocTxt).performClick();
		add.pause();
		FavouriteSearchLocationAct search = next(FavouriteSearchLocationAct.class);
		// With 0 here, the wait below passes only on the picked place's latitude, 49.2734.
		TaxiUtil.Latitude = 0;
		FavouriteSearchLocationAct.editTextAddress.setText("science");
		ListView found = (ListView) search.findViewById(R.id.listView1);
		waitFor("suggestions", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		// A null view, position 0 and id 0 pick the first suggestion.
		found.performItemClick(null, 0, 0);
		waitFor("the place details", () -> TaxiUtil.Latitude == 49.2734);
		search.findViewById(R.id.okbtnSearchLocation).performClick();
		waitFor("the search to close", search::isFinishing);
		// No name was typed, so the resumed add screen shows the full address in droplocTxt.
		add.resume();
		assertEquals("Science World, 1455 Quebec St, Vancouver, BC V6A 3Z7, Canada",
				((TextView) add.get().findViewById(R.id.droplocTxt)).getText().toString());
		add.get().findViewById(R.id.butt_onboard).performClick();
		waitFor("the favourite added", add.get()::isFinishing);
		fav.resume();
		// One existing favourite plus the new one gives 2 rows, and the new one is at position 1.
		waitList(fav.get(), 2);
		assertEquals("Science World, 1455 Quebec St, Vancouver, BC V6A 3Z7, Canada",
				((TextView) row(fav.get(), 1).findViewById(R.id.placeTxt)).getText().toString());

		// edit: give it a name
		row(fav.get(), 1).findViewById(R.id.favlinear).performClick();
		// Tapping the row body opens the edit screen for that favourite; the list is paused again
		// so it reloads after the edit.
		fav.pause();
		EditFavouriteAct edit = next(EditFavouriteAct.class);
		((EditText) edit.findViewById(R.id.place_type)).setText("Museum");
		edit.findViewById(R.id.butt_onboard).performClick();
		waitFor("the favourite edited", edit::isFinishing);
		fav.resume();
		waitFor("the new name", () -> "Museum".equals(((TextView) row(fav.get(), 1).findViewById(R.id.placeTxt)).getText().toString()));

		// delete from the list, after the question; the delete control shows its image
		ImageView delete = (ImageView) row(fav.get(), 1).findViewById(R.id.cancelFavourite);
		assertNotNull(delete.getDrawable());
		delete.performClick();
		// button_success confirms the delete question. The list drops back to one row, and a
		// message dialog reports the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
		waitList(fav.get(), 1);
		assertEquals("Your favourite is deleted", message());
	}

	/** Deleting from the edit screen, which a touch beside the fields leaves open; the list then shows no row. */
	@Test
	public void theEditScreenDeletesTheLastFavourite() {
		ActivityController<FavouritesAct> fav = favourites(1);
		row(fav.get(), 0).findViewById(R.id.favlinear).performClick();
		fav.pause();
		ActivityController<EditFavouriteAct> edit = nextScreen(EditFavouriteAct.class);
		// The editor opens with no field focused.
		assertNull(edit.get().getCurrentFocus());
		// Sends a lone ACTION_DOWN at the save button's corner with no ACTION_UP, so it is not a
		// click, and the editor must stay open.
		long t = SystemClock.uptimeMillis();
		edit.get().findViewById(R.id.butt_onboard).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(edit.get().isFinishing());
		// On the edit screen done_text is the delete control, and it must be visible.
		View delete = edit.get().findViewById(R.id.done_text);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor("the favourite deleted", edit.get()::isFinishing);
		// The editor is fully destroyed before the location manager is checked, so any location
		// listener it registered must be removed by then.
		edit.pause().stop().destroy();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertTrue("no location updates for a closed screen", shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
		fav.resume();
		// With no favourites, the list's empty text shows and the list holds 0 rows.
		waitFor("no favourites", () -> fav.get().findViewById(R.id.nodataTxt).isShown());
		assertEquals(0, ((ListView) fav.get().findViewById(R.id.list)).getCount());
	}

	/** A second pick counts only once its own place details are in; the geocoder plays no part. */
	@Test
	@Config(shadows = PlaceSearchTest.NoGeocoder.class)
	public void aNewPickCountsOnceItsPlaceIsFound() {
		// Opens the search directly with only the title extra and no session.
		FavouriteSearchLocationAct search = Robolectric.buildActivity(FavouriteSearchLocationAct.class,
				new Intent(app, FavouriteSearchLocationAct.class).putExtra("favouriteTitle", "Add favourite")).setup().get();
		TaxiUtil.Latitude = 0;
		// First pick: "science" (49.2734). The second pick, "canada pl", has latitude 49.2888.
		suggestions(search, "science").performItemClick(null, 0, 0);
		waitFor("the place details", () -> TaxiUtil.Latitude == 49.2734);
		ListView found = suggestions(search, "canada pl");
		synchronized (StandIn.class) { // the stand-in is busy: the new place's details are on their way
			found.performItemClick(null, 0, 0);
			search.findViewById(R.id.okbtnSearchLocation).performClick();
		}
		// null means no refusal dialog was shown for the early OK.
		assertNull("not refused", message());
		assertFalse("not with the first place's coordinates", search.isFinishing());
		waitFor("the second place's details", () -> TaxiUtil.Latitude == 49.2888);
		// Once the second place's details are in, OK closes the search.
		search.findViewById(R.id.okbtnSearchLocation).performClick();
		assertTrue(search.isFinishing());
	}

	/** Types the text and waits for the suggestions that name it. */
	private static ListView suggestions(FavouriteSearchLocationAct search, String text) {
		// editTextAddress is a static field, so the text goes to the search screen that set it
		// last.
		FavouriteSearchLocationAct.editTextAddress.setText(text);
		ListView list = (ListView) search.findViewById(R.id.listView1);
		// The first suggestion must contain the typed text. Otherwise a list still holding the
		// previous query's answers, such as "science" when "canada pl" was typed, would pass. The
		// typed text must be lower case for this match.
		waitFor("suggestions for " + text, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& list.getAdapter().getItem(0).toString().toLowerCase().contains(text));
		return list;
	}

	@Test
	public void bookFromFavourite() {
		ActivityController<FavouritesAct> fav = favourites(1);
		// BookBtn on a row opens the booking screen with that favourite's address in the drop
		// field.
		row(fav.get(), 0).findViewById(R.id.BookBtn).performClick();
		BookTaxiAct book = next(BookTaxiAct.class);
		assertEquals("Granville Island, 1661 Duranleau St, Vancouver, BC",
				((TextView) book.findViewById(R.id.droplocEdt)).getText().toString());
	}

	@Test
	public void emptyPlaceIsRefused() {
		ActivityController<FavouritesAct> fav = favourites(1);
		fav.get().findViewById(R.id.done_text).performClick();
		EditFavouriteAct add = next(EditFavouriteAct.class);
		((EditText) add.findViewById(R.id.place_type)).setText("Gym");
		// A name with no place is refused with please_select_place. Then OK on the search with no
		// address typed gives a second refusal.
		add.findViewById(R.id.butt_onboard).performClick();
		assertEquals(add.getString(R.string.please_select_place), message());
		add.findViewById(R.id.droplocTxt).performClick();
		FavouriteSearchLocationAct search = next(FavouriteSearchLocationAct.class);
		search.findViewById(R.id.okbtnSearchLocation).performClick();
		assertEquals("Please Enter Address", message());
	}
}
