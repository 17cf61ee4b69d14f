/*
 * Shows the stored fare rates for up to four vehicle models and handles slide-menu navigation for
 * this screen. Initialize looks up the views and applies fonts. It then calls select_defaultmodel,
 * which runs setcarModel to reveal one entry per model in the JSON array stored under
 * model_details and selects the first entry. Tapping an entry sets carModel to that position's
 * model_id, and select_model re-reads the same array to fill the rate rows for the matching model.
 * The array is parsed again from the session at each of these steps, so only the chosen model_id
 * is kept between them; ClickMethod maps menu item ids to other activities.
 */
package com.calnedex;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.data.MenuSlider;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FareAct extends CalneDexMainActivity {

	/**
	 * Points at the most recent instance that ran Initialize; nothing in this class clears it when
	 * the activity finishes.
	 */
	public static FareAct mfare;
	private TextView txt_car1, txt_car2, txt_car3, txt_car4, basefareTxt,
			HeadTitle, minfareTxt, belowfareTxt, abovefareTxt, nightfareTxt,
			basekm, minkm, belowkm, abovekm, nighttime, fareTextHeader;

	private ImageView back_text, txt_dra_car1, txt_dra_car2, txt_dra_car3,
			txt_dra_car4;

	/**
	 * The model_id currently selected, passed to select_model; "1" stays only until
	 * select_defaultmodel or a tap replaces it with an id read from model_details.
	 */
	private String carModel = "1";

	/**
	 * Slot n (circle, entry layout, image, label) stands for position n-1 of the model_details
	 * array, so only the first four models can ever appear.
	 */
	private LinearLayout lay_cir_car1, lay_cir_car2, lay_cir_car3,
			lay_cir_car4, lay_model_one, lay_model_two, lay_model_three,
			lay_model_four;

	private MenuSlider menu1;
	private SlidingMenu menu;
	/**
	 * Separators between visible entries; setcarModel shows one fewer than the number of entries
	 * it reveals.
	 */
	private View view_car1, view_car2, view_car3;
	private RelativeLayout headerColour;

	@Override
	public int setLayout() {

		setLocale();

		return R.layout.fare_lay;
	}

	@Override
	public void Initialize() {

		// Registers the screen in the shared activity list and records it as the current one
		// before any view work starts.
		TaxiUtil.mActivitylist.add(this);

		mfare = this;

		TaxiUtil.current_act = "FareAct";

		// The menu field is still unassigned here, so the constructor gets its initial null value;
		// every later toggle uses the menu returned by slidemenu.
		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(this);

		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText("" + getResources().getString(R.string.cap_rates));

		back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.menu_icon);
		back_text.setVisibility(View.VISIBLE);

		TaxiUtil.SearchLocationAct_drop = false;

		// The header, title and car label containers get the extended face; the individual rate
		// rows and labels that follow get the light face.
		FontHelper.applyFont(this, findViewById(R.id.header_titleTxt),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

		FontHelper.applyFont(this, findViewById(R.id.lay_header),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

		FontHelper.applyFont(this, findViewById(R.id.titles),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

		FontHelper.applyFont(this, findViewById(R.id.car_text),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

		FontHelper.applyFont(this, findViewById(R.id.lay1),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.lay2),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.lay3),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.lay4),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.lay5),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.txt_car1),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.txt_car2),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.txt_car3),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.txt_car4),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.fareTextHeader),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.rate_texter),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.abovekm),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.abovefareTxt),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.basekm),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.minkm),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.minfareTxt),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.belowkm),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.belowfareTxt),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.basefareTxt),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.nightchrgtime),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		FontHelper.applyFont(this, findViewById(R.id.nightfareTxt),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		lay_cir_car1 = (LinearLayout) findViewById(R.id.lay_cir_car1);
		lay_cir_car2 = (LinearLayout) findViewById(R.id.lay_cir_car2);
		lay_cir_car3 = (LinearLayout) findViewById(R.id.lay_cir_car3);
		lay_cir_car4 = (LinearLayout) findViewById(R.id.lay_cir_car4);

		txt_dra_car1 = (ImageView) findViewById(R.id.txt_dra_car1);
		txt_dra_car2 = (ImageView) findViewById(R.id.txt_dra_car2);
		txt_dra_car3 = (ImageView) findViewById(R.id.txt_dra_car3);
		txt_dra_car4 = (ImageView) findViewById(R.id.txt_dra_car4);

		txt_car1 = (TextView) findViewById(R.id.txt_car1);
		txt_car2 = (TextView) findViewById(R.id.txt_car2);
		txt_car3 = (TextView) findViewById(R.id.txt_car3);
		txt_car4 = (TextView) findViewById(R.id.txt_car4);

		lay_model_one = (LinearLayout) findViewById(R.id.lay_model_one);
		lay_model_two = (LinearLayout) findViewById(R.id.lay_model_two);
		lay_model_three = (LinearLayout) findViewById(R.id.lay_model_three);
		lay_model_four = (LinearLayout) findViewById(R.id.lay_model_four);

		view_car1 = findViewById(R.id.view_car1);
		view_car2 = findViewById(R.id.view_car2);
		view_car3 = findViewById(R.id.view_car3);

		basefareTxt = (TextView) findViewById(R.id.basefareTxt);
		minfareTxt = (TextView) findViewById(R.id.minfareTxt);
		belowfareTxt = (TextView) findViewById(R.id.belowfareTxt);
		abovefareTxt = (TextView) findViewById(R.id.abovefareTxt);
		nightfareTxt = (TextView) findViewById(R.id.nightfareTxt);

		basekm = (TextView) findViewById(R.id.basekm);
		minkm = (TextView) findViewById(R.id.minkm);
		belowkm = (TextView) findViewById(R.id.belowkm);
		abovekm = (TextView) findViewById(R.id.abovekm);
		nighttime = (TextView) findViewById(R.id.nightchrgtime);

		fareTextHeader = (TextView) findViewById(R.id.fareTextHeader);

		// Must run after every findViewById above, because it writes to those views. It swallows
		// any exception, so a failure leaves the rate rows unfilled instead of crashing.
		select_defaultmodel();

		// Every entry gets the listener below, which makes it clickable again.
		lay_model_two.setClickable(false);
		lay_model_three.setClickable(false);
		lay_model_four.setClickable(false);

		headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);

		// The header icon is swapped to the menu icon, and tapping it opens or closes the slide
		// menu.
		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				menu.toggle();

			}
		});

		// Rereads the stored list on every tap and selects the tapped entry's model, so it follows
		// any change to model_details.
		View.OnClickListener modelClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					JSONArray jsonArray = new JSONArray(SessionSave.getSession(
							"model_details", FareAct.this));

					// Maps the tapped view to an array position, and anything that is not entry
					// two, three or four falls back to 0. Example: tapping lay_model_three gives
					// index 2, so carModel becomes the model_id of the third array element.
					int index = v == lay_model_two ? 1 : v == lay_model_three ? 2 : v == lay_model_four ? 3 : 0;
					carModel = jsonArray.getJSONObject(index).getString("model_id");

					// Only the circle whose slot matches index gets the focused background; the
					// other three are reset so exactly one appears selected.
					lay_cir_car1
							.setBackgroundResource(index == 0 ? R.drawable.fare_round_focus : R.drawable.fare_round_unfocus);
					lay_cir_car2
							.setBackgroundResource(index == 1 ? R.drawable.fare_round_focus : R.drawable.fare_round_unfocus);
					lay_cir_car3
							.setBackgroundResource(index == 2 ? R.drawable.fare_round_focus : R.drawable.fare_round_unfocus);
					lay_cir_car4
							.setBackgroundResource(index == 3 ? R.drawable.fare_round_focus : R.drawable.fare_round_unfocus);

					txt_dra_car1.setImageResource(R.drawable.fare_car1_focus);
					txt_dra_car2
							.setImageResource(R.drawable.fare_car2_unfocus);
					txt_dra_car3
							.setImageResource(R.drawable.fare_car3_unfocus);
					txt_dra_car4
							.setImageResource(R.drawable.fare_car4_unfocus);

					// Looks the model up again by id rather than by index, so the rows show
					// whichever array element carries that model_id.
					select_model(carModel);

				} catch (Exception e) {

					// Reached when the stored list cannot be parsed or the index is past its end.
					// If getJSONObject fails, carModel keeps its previous value and the rows keep
					// their previous text.
					System.err.println("Exception @ select lay_model_one"
							+ e.getMessage());

				}

			}
		};
		lay_model_one.setOnClickListener(modelClick);
		lay_model_two.setOnClickListener(modelClick);
		lay_model_three.setOnClickListener(modelClick);
		lay_model_four.setOnClickListener(modelClick);

	}

	/**
	 * Fills the rate rows from every element of model_details whose model_id equals modelid,
	 * ignoring case. The loop does not stop at the first match, so a later duplicate id overwrites
	 * the text written for an earlier one. getString throws when a key is absent, which ends the
	 * update at that point.
	 */
	private void select_model(String modelid) {

		try {
			String model = SessionSave.getSession("model_details", this);
			JSONArray json = new JSONArray(model);
			if (model != null) {

				for (int i = 0; i < json.length(); i++) {

					// Comparison ignores case, so "Ab" and "ab" select the same element.
					if (modelid.equalsIgnoreCase(json.getJSONObject(i)
							.getString("model_id"))) {

						// Read to make sure the model carries these keys; their values are not shown
						json.getJSONObject(i).getString("model_name");
						json.getJSONObject(i).getString("base_fare");
						String min_fare = json.getJSONObject(i).getString(
								"min_fare");
						json.getJSONObject(i).getString("min_km");
						String below_above_km = json.getJSONObject(i).getString(
								"below_above_km");
						String below_km = json.getJSONObject(i).getString(
								"below_km");
						String above_km = json.getJSONObject(i).getString(
								"above_km");
						json.getJSONObject(i).getString("night_charge");
						json.getJSONObject(i).getString("night_timing_from");
						String cancellation_fare = json.getJSONObject(i)
								.getString("cancellation_fare");
						json.getJSONObject(i).getString("night_fare");
						String taxi_min_speed = json.getJSONObject(i).getString(
								"taxi_min_speed");
						String minutes_fare = json.getJSONObject(i).getString(
								"minutes_fare");

						// Each label is a resource string, then the number, then the stored
						// Metric, then ")". With below_above_km "4" and Metric "km", the dynamic
						// tail reads " 4 km)".
						basekm.setText("" + getResources().getString(R.string.per_km_first_four)
								+ " "+below_above_km+" " + SessionSave.getSession("Metric", FareAct.this)+")");

						minkm.setText("" + getResources().getString(R.string.per_km_after_four)
								+ " " + below_above_km + " "
								+ SessionSave.getSession("Metric", FareAct.this)
								+ ")");

						// This row is built from taxi_min_speed rather than a distance, and it
						// ends with the per_min_fare_km resource string instead of ")".
						belowkm.setText("" + getResources().getString(R.string.per_min_fare) + " "
								+ taxi_min_speed + " "
								+ SessionSave.getSession("Metric", FareAct.this)
								+ "" + getResources().getString(R.string.per_min_fare_km));

						// Each amount is the stored Currency, a space, and the value parsed as a
						// float and printed with two decimals; "7.5" becomes "7.50". Locale.UK
						// keeps the separator a dot on any device locale. Going by the code, the
						// views get below_km, above_km, minutes_fare, min_fare and
						// cancellation_fare in that order. A non-numeric value throws here, so the
						// views already set keep their new text and the rest keep the old.
						basefareTxt.setText(SessionSave.getSession("Currency",this) +" "
								+ String.format(Locale.UK, "%.2f", Float
										.parseFloat(below_km)));

						minfareTxt.setText(SessionSave.getSession("Currency",this) +" "
								+ String.format(Locale.UK, "%.2f", Float
										.parseFloat(above_km)));

						belowfareTxt.setText(SessionSave.getSession("Currency",this)
								+ " "
								+ String.format(Locale.UK, "%.2f", Float
										.parseFloat(minutes_fare)));

						abovefareTxt.setText(SessionSave.getSession("Currency",this) +" "
								+ String.format(Locale.UK, "%.2f", Float
										.parseFloat(min_fare)));

					    nightfareTxt.setText(SessionSave.getSession("Currency",this) +" "
								+ String.format(Locale.UK, "%.2f", Float
										.parseFloat(cancellation_fare)));

					}

				}

			}

		} catch (Exception e) {

			// Any failure above lands here, and rows written before it keep their new text.
			System.err.println("Exception @ select model" + e.getMessage());

		}

	}

	/**
	 * Reveals the first N entries, where N is the array length from 1 to 4, and puts N-1
	 * separators between them. A length of 0 or more than 4 takes the default branch, so no entry
	 * is made visible here. Views not touched keep whatever visibility the layout gives them.
	 */
	private void setcarModel() {

		try {

			JSONArray jsonArray = new JSONArray(SessionSave.getSession(
					"model_details", this));

			switch (jsonArray.length()) {

			case 1:

				// Only the one-model case sets carModel here; select_defaultmodel overwrites it
				// right after with the same first id.
				carModel = jsonArray.getJSONObject(0).getString("model_id");
				txt_car1.setText("" + jsonArray.getJSONObject(0).getString("model_name"));
				lay_model_one.setVisibility(View.VISIBLE);
				txt_car1.setVisibility(View.VISIBLE);

				break;

			case 2:

				txt_car1.setText("" + jsonArray.getJSONObject(0).getString("model_name"));
				lay_model_one.setVisibility(View.VISIBLE);
				txt_car1.setVisibility(View.VISIBLE);

				txt_car2.setText("" + jsonArray.getJSONObject(1).getString("model_name"));
				lay_model_two.setVisibility(View.VISIBLE);
				txt_car2.setVisibility(View.VISIBLE);

				view_car1.setVisibility(View.VISIBLE);

				break;

			case 3:

				txt_car1.setText("" + jsonArray.getJSONObject(0).getString("model_name"));
				lay_model_one.setVisibility(View.VISIBLE);
				txt_car1.setVisibility(View.VISIBLE);

				txt_car2.setText("" + jsonArray.getJSONObject(1).getString("model_name"));
				lay_model_two.setVisibility(View.VISIBLE);
				txt_car2.setVisibility(View.VISIBLE);

				txt_car3.setText("" + jsonArray.getJSONObject(2).getString("model_name"));
				lay_model_three.setVisibility(View.VISIBLE);
				txt_car3.setVisibility(View.VISIBLE);

				view_car1.setVisibility(View.VISIBLE);
				view_car2.setVisibility(View.VISIBLE);

				break;

			case 4:

				txt_car1.setText("" + jsonArray.getJSONObject(0).getString("model_name"));
				lay_model_one.setVisibility(View.VISIBLE);
				txt_car1.setVisibility(View.VISIBLE);

				txt_car2.setText("" + jsonArray.getJSONObject(1).getString("model_name"));
				lay_model_two.setVisibility(View.VISIBLE);
				txt_car2.setVisibility(View.VISIBLE);

				txt_car3.setText("" + jsonArray.getJSONObject(2).getString("model_name"));
				lay_model_three.setVisibility(View.VISIBLE);
				txt_car3.setVisibility(View.VISIBLE);

				txt_car4.setText("" + jsonArray.getJSONObject(3).getString("model_name"));
				txt_car4.setVisibility(View.VISIBLE);
				lay_model_four.setVisibility(View.VISIBLE);

				view_car1.setVisibility(View.VISIBLE);
				view_car2.setVisibility(View.VISIBLE);
				view_car3.setVisibility(View.VISIBLE);

				break;

			// Empty lists and lists longer than four end up here, leaving every entry as the
			// layout declared it.
			default:
				break;
			}

		} catch (Exception e) {

			// A malformed list or an element without model_name stops the reveal part-way, so the
			// entries handled before it stay visible.
			e.printStackTrace();

		}
	}

	/**
	 * Runs setcarModel first so the entries exist, then selects position 0: its circle and car
	 * image are focused and its rates are filled. On an empty array getJSONObject(0) throws and
	 * the empty catch drops it. Then no entry is focused, the rows stay unfilled and carModel
	 * keeps its previous value.
	 */
	private void select_defaultmodel() {

		try {

			setcarModel();
			JSONArray json = new JSONArray(SessionSave.getSession("model_details", FareAct.this));
			carModel =  json.getJSONObject(0).getString("model_id");

			lay_cir_car1.setBackgroundResource(R.drawable.fare_round_focus);
			lay_cir_car2.setBackgroundResource(R.drawable.fare_round_unfocus);
			lay_cir_car3.setBackgroundResource(R.drawable.fare_round_unfocus);
			lay_cir_car4.setBackgroundResource(R.drawable.fare_round_unfocus);

			txt_dra_car1.setImageResource(R.drawable.fare_car1_focus);
			txt_dra_car2.setImageResource(R.drawable.fare_car2_unfocus);
			txt_dra_car3.setImageResource(R.drawable.fare_car3_unfocus);
			txt_dra_car4.setImageResource(R.drawable.fare_car4_unfocus);

			select_model(carModel);

		} catch (Exception e) {

		}
	}

	/**
	 * Each branch toggles the slide menu before acting. Branches that call finish remove this
	 * screen from the back stack. Payment, profile and the ongoing-trip branch do not, so
	 * returning from those lands back here.
	 */
	public void ClickMethod(View v) {

		switch (v.getId()) {

		// Starts the booking screen and finishes this one, so Back from booking does not return to
		// the rates.
		case R.id.book_taxi: {

			menu.toggle();

			Intent book_taxii = new Intent(FareAct.this, BookTaxiAct.class);

			startActivity(book_taxii);

			finish();

		}

			break;

		case R.id.menu_gettaxi:

			menu.toggle();

			try {

				// A non-empty stored trip_id opens OngoingTrip; otherwise a message dialog with a
				// single OK button is shown and the user stays here.
				if (!SessionSave.getSession("trip_id", this).equals("")) {

					Intent bookingscreen = new Intent(FareAct.this, OngoingTrip.class);

					startActivity(bookingscreen);

				} else {

					alert_view(this, "" + getResources().getString(R.string.message),

					"" + getResources().getString(R.string.no_going_trip),

					"" + getResources().getString(R.string.ok), "");

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		case R.id.menu_history: {

			menu.toggle();

			Intent book_taxii = new Intent(FareAct.this, TripHistoryAct.class);

			startActivity(book_taxii);

			finish();

		}

			break;

		case R.id.menu_payment: {

			menu.toggle();

			Intent paymentAct = new Intent(FareAct.this,
					PaymentOptionsAct.class);

			startActivity(paymentAct);

		}

			break;

		case R.id.menu_me: {

			menu.toggle();

			Intent profile = new Intent(FareAct.this, ProfileAct.class);
			startActivity(profile);

		}

			break;

		case R.id.menu_favourites: {

			menu.toggle();

			Intent book_taxii = new Intent(FareAct.this, FavouritesAct.class);

			startActivity(book_taxii);

			finish();

		}

			break;

		// Starts a fresh instance of this same screen and finishes the current one, so the new
		// instance parses model_details again from the session.
		case R.id.menu_fare: {

			menu.toggle();

			Intent profile = new Intent(FareAct.this, FareAct.class);

			startActivity(profile);

			finish();

		}

			break;

		case R.id.menu_about: {

			menu.toggle();

			Intent book_taxii = new Intent(FareAct.this, AboutAct.class);

			startActivity(book_taxii);

			finish();

		}

			break;

		// Only toggles the menu and hands over to the inherited corporate method.
		case R.id.menu_settings:

			menu.toggle();

			corporate();

			break;

		case R.id.menu_logout: {

			menu.toggle();

			try {

				JSONObject job = new JSONObject();

				job.put("id", SessionSave.getSession("Id", FareAct.this));

				// An empty Logout session value triggers both logout() and fbLogout(). Any other
				// value only shows the bookedtaxi toast, and an exception in this branch is
				// dropped silently.
				if (SessionSave.getSession("Logout", this).equals("")) {
					logout();
					fbLogout();

				} else {

					ShowToast(this, getResources().getString(R.string.bookedtaxi));

				}

			} catch (Exception e) {

			}
		}

			break;

		default:
			break;
		}

	}

}
