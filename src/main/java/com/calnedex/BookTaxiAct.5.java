package com.calnedex;

import android.annotation.SuppressLint;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.calnedex.util.Address_s;
import com.calnedex.util.FindDistance;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint check for calls newer than the minimum API level, such as View.setBackground
 * in setcarModel.
 */
@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener,
		LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

	/**
	 * Static fields are shared by every instance of this activity and outlive it. Approxi_time
	 * reaches resources only through mTag.
	 */
	private static GoogleMap map = null;
	public static BookTaxiAct mTag;
	private static String carModel = "1";

	public static String googleMapUrl;

	public static TextView PicklocEdt;
	public static TextView DroplocEdt;
	public static TextView mDistanceTxt, mintext;
	public static ProgressBar mProgressBar;

	public static double P_latitude = 0.0, P_longitude = 0.0, D_latitude = 0.0,
			D_longitude = 0.0;
	public static Location gpslocaction;
	public static double split_approximate_distance = 0.0;
	/**
	 * Shared zoom level; each zoomin or zoomout call moves it by one after animating.
	 */
	public static float Zoom = 18.0f;
	static int availablecarcount;

	public static Marker checkMarker;
	public static String landmark = "";
	public static String searchingLocation = "";
	private static String E_time_zero = "noerror", sCheckGpsClick = "";
	static String checkFromFavourites;
	static String check_first_time = "";

	static TextView txt_min_car1, txt_min_car2, txt_min_car3;

	private LinearLayout lay_cir_car1, lay_cir_car2, lay_cir_car3,
			lay_cir_car4;
	private LinearLayout id_all;
	private int time;
	private Double appro_fare_distance;
	private Double appro_fare_time;
	private String minutes_fare;
	private Double distance;
	public static boolean marker_clicked = false;
	public static String FromReversemethod = "";
	private Location location;
	private String sClickCarChecking;

	private TextView txt_model1, txt_model2, txt_model3, txt_model4;
	private LinearLayout lay_model_one, lay_model_two, lay_model_three,
			lay_model_four;

	/* Booking approximate time */

	private static String E_time;
	/**
	 * Static, so it works only through the static views and mTag. They must already be assigned,
	 * and as Android views they must be touched on the main thread. from "yes" means an approved
	 * status.
	 */
	public static void Approxi_time(String from) {

		System.out.println("status " + E_time + "," + from
				+ "E_time_zero " + E_time_zero + ", "
				+ availablecarcount);
		try {
			// A non-numeric carModel ends in the catch. A number other than 1 to 3 skips the
			// switch but still reaches the count logic below.
			switch (Integer.parseInt(carModel)) {

			case 1:

				txt_min_car1.setText(E_time + " "
						+ mTag.getResources().getString(R.string.min));

				// approved status show the min count
				if (from.equals("yes")) {
					txt_min_car1.setVisibility(View.VISIBLE);
					if (E_time_zero.equals("error")) {
						txt_min_car1.setVisibility(View.GONE);
						mDistanceTxt.setVisibility(View.GONE);
						mintext.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.VISIBLE);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					// disapproved status no show the min count
				} else {
					txt_min_car1.setVisibility(View.GONE);
				}

				txt_min_car2.setVisibility(View.GONE);
				txt_min_car3.setVisibility(View.GONE);

				txt_min_car1.setVisibility(View.GONE);
				txt_min_car2.setVisibility(View.GONE);
				txt_min_car3.setVisibility(View.GONE);

				break;

			case 2:

				txt_min_car2.setText(E_time + " "
						+ mTag.getResources().getString(R.string.min));

				txt_min_car1.setVisibility(View.GONE);

				// approved status show the min count
				if (from.equals("yes")) {
					txt_min_car1.setVisibility(View.VISIBLE);
					if (E_time_zero.equals("error")) {
						txt_min_car1.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.VISIBLE);
						mDistanceTxt.setVisibility(View.GONE);
						mintext.setVisibility(View.GONE);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					// disapproved status no show the min count
				} else {
					txt_min_car2.setVisibility(View.GONE);
				}

				txt_min_car3.setVisibility(View.GONE);

				txt_min_car1.setVisibility(View.GONE);
				txt_min_car2.setVisibility(View.GONE);
				txt_min_car3.setVisibility(View.GONE);

				break;

			case 3:

				// approved status show the min count
				if (from.equals("yes")) {
					txt_min_car1.setVisibility(View.VISIBLE);
					if (E_time_zero.equals("error")) {
						txt_min_car1.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.VISIBLE);
						mDistanceTxt.setVisibility(View.GONE);
						mintext.setVisibility(View.GONE);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					// disapproved status no show the min count
				} else {
					txt_min_car3.setVisibility(View.GONE);
				}

				txt_min_car1.setVisibility(View.GONE);
				txt_min_car2.setVisibility(View.GONE);
				txt_min_car3.setVisibility(View.GONE);

				break;
			}

			// E_time starts as null, so if it was never set this throws and the catch skips every
			// visibility change below.
			if (!E_time.equals("0")) {

				// Only the exact text "1" takes the singular unit; every other value gets the
				// plural.
				if (E_time.equals("1")) {
					System.out.println("Mins Count:::::::::::: 1... "
							+ E_time);
					mintext.setText(""
							+ mTag.getResources().getString(R.string.min));

				} else {
					System.out.println("Mins Count:::::::::::: 2... "
							+ E_time);
					mintext.setText(""
							+ mTag.getResources().getString(R.string.mins));

				}
				System.out.println("E_time::::: 1= " + E_time);
				mDistanceTxt.setText("" + E_time);

				if (availablecarcount == 0) {
					System.out.println("Mins Count:::::::::::: 3... "
							+ E_time);

					mintext.setText(""
							+ mTag.getResources().getString(R.string.cars));

					mDistanceTxt.setText("0");
					mDistanceTxt.setVisibility(View.GONE);
					mintext.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
				}
			} else if (availablecarcount == 0) {
				System.out.println("Mins Count:::::::::::: 4... "
						+ E_time);

				mintext.setText(""
						+ mTag.getResources().getString(R.string.cars));

				mDistanceTxt.setText("0");
				mDistanceTxt.setVisibility(View.GONE);
				mintext.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			} else {

				if (availablecarcount > 0) {

					if (E_time.equals("1")) {
						System.out.println("Mins Count:::::::::::: 5.. "
								+ E_time);
						mintext.setText(""
								+ mTag.getResources()
										.getString(R.string.min));

					} else {
						System.out.println("Mins Count:::::::::::: 6.. "
								+ E_time);
						mintext.setText(""
								+ mTag.getResources().getString(
										R.string.mins));

					}

					mDistanceTxt.setVisibility(View.GONE);
					mintext.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
				}

				if (E_time.equals("1")) {
					System.out.println("Mins Count:::::::::::: 7.. "
							+ E_time);
					mintext.setText(""
							+ mTag.getResources()
									.getString(R.string.min));

				} else {
					System.out.println("Mins Count:::::::::::: 8.. "
							+ E_time);
					mintext.setText(""
							+ mTag.getResources().getString(
									R.string.mins));

				}
				System.out.println("E_time::::: 2= " + E_time);
				mDistanceTxt.setText("" + E_time);

				if (E_time.equals("0")) {
					mDistanceTxt.setVisibility(View.GONE);
					mintext.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
			// These run after whichever branch above was taken, so on reaching them the count and
			// unit are shown and the progress bar is hidden.
			mDistanceTxt.setVisibility(View.VISIBLE);

			mintext.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Fare detail distance and time */

	private Double Distance_basedFare(Double distance2) {
		// A null distance2 is stored here and then fails unboxing at the distance check, so it
		// ends in the catch.
		distance = distance2;
		try {
			String Server_Response = SessionSave.getSession(
					"Server_Response", getApplicationContext());
			JSONObject object = new JSONObject(Server_Response);
			JSONObject farejson = object.getJSONObject("fare_details");
			String base_fare = farejson.getString("base_fare");
			String min_km = farejson.getString("min_km");
			String min_fare = farejson.getString("min_fare");
			String below_above_km = farejson.getString("below_above_km");
			String below_km = farejson.getString("below_km");
			String above_km = farejson.getString("above_km");
			minutes_fare = farejson.getString("minutes_fare");
			// Fare tiers: up to min_km the fare is the flat min_fare. Above that, the whole
			// distance is multiplied by below_km or above_km and base_fare is added. With min_km
			// 3, min_fare 5, below_above_km 10, below_km 2, above_km 1.5 and base_fare 4: 2 km
			// gives 5, 6 km gives 6*2+4=16, and 12 km gives 12*1.5+4=22.
			if (!base_fare.equals("") && !min_km.equals("")
					&& !min_fare.equals("") && !below_above_km.equals("")
					&& !below_km.equals("") && !above_km.equals("")
					&& distance != 0.0)
				if (distance <= Double.parseDouble(min_km))
					appro_fare_distance = Double.parseDouble(min_fare);
				else if (distance > Double.parseDouble(min_km)
						&& distance <= Double.parseDouble(below_above_km))
					appro_fare_distance = (distance * Double
							.parseDouble(below_km))
							+ Double.parseDouble(base_fare);
				else if (distance > Double.parseDouble(below_above_km))
					appro_fare_distance = (distance * Double
							.parseDouble(above_km))
							+ Double.parseDouble(base_fare);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If any fare field is empty, the distance is 0.0 or parsing fails, this returns the value
		// left by an earlier call, or null if none was ever computed.
		return appro_fare_distance;
	}

	private Double Time_basedFare(String esti_time) {

		try {
			time = Integer.parseInt(esti_time);
			String Server_Response = SessionSave.getSession(
					"Server_Response", getApplicationContext());
			JSONObject object = new JSONObject(Server_Response);
			JSONObject farejson = object.getJSONObject("fare_details");
			minutes_fare = farejson.getString("minutes_fare");
			// Time fare is minutes times minutes_fare, e.g. 12 * 0.5 = 6.0. A non-numeric
			// esti_time throws before the session is read, and the earlier appro_fare_time is
			// returned.
			if (time != 0 && !minutes_fare.equals(""))
			appro_fare_time = time * Double.parseDouble(minutes_fare);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appro_fare_time;
	}

	/* Check car model count(1,2,3,4) */

	private void setcarModel() {
		try {
			JSONArray resultDepsjson = new JSONArray(SessionSave.getSession(
					"model_details", BookTaxiAct.this));

			switch (resultDepsjson.length()) {
			case 1:
				carModel = resultDepsjson.getJSONObject(0)
						.getString("model_id");

				SessionSave.saveSession("carModel", "" + carModel,
						BookTaxiAct.this);
				txt_model1.setText(""
						+ resultDepsjson.getJSONObject(0).getString(
								"model_name"));
				lay_model_one.setVisibility(View.VISIBLE);
				lay_model_two.setVisibility(View.GONE);
				lay_model_three.setVisibility(View.GONE);
				lay_model_four.setVisibility(View.GONE);
				LayoutParams params1 = (LayoutParams) lay_cir_car1
						.getLayoutParams();
				params1.gravity = Gravity.CENTER;
				// Needs API 16, which is covered by the class-level lint suppression.
				id_all.setBackground(null);
				break;
			case 2:

				txt_model1.setText(""
						+ resultDepsjson.getJSONObject(0).getString(
								"model_name"));
				lay_model_one.setVisibility(View.VISIBLE);
				txt_model2.setText(""
						+ resultDepsjson.getJSONObject(1).getString(
								"model_name"));
				lay_model_two.setVisibility(View.VISIBLE);
				lay_model_three.setVisibility(View.GONE);
				lay_model_four.setVisibility(View.GONE);

				// Arabic places the last button on the left, every other language on the right,
				// mirroring the reading direction.
				if (SessionSave.getSession("Lang", BookTaxiAct.this)
						.equals("ar")) {
					LayoutParams params2_ = (LayoutParams) lay_cir_car2
							.getLayoutParams();
					params2_.gravity = Gravity.LEFT;
				}

				else if (!SessionSave.getSession("Lang", BookTaxiAct.this)
						.equals("ar")) {
					LayoutParams params2_ = (LayoutParams) lay_cir_car2
							.getLayoutParams();
					params2_.gravity = Gravity.RIGHT;
				}

				LayoutParams layout_all = (LayoutParams) id_all
						.getLayoutParams();
				// Side margins shrink as more models share the row: 50 for two, 20 for three, 10
				// for four.
				layout_all.leftMargin = 50;
				layout_all.rightMargin = 50;
				break;
			case 3:

				txt_model1.setText(""
						+ resultDepsjson.getJSONObject(0).getString(
								"model_name"));
				lay_model_one.setVisibility(View.VISIBLE);
				txt_model2.setText(""
						+ resultDepsjson.getJSONObject(1).getString(
								"model_name"));
				lay_model_two.setVisibility(View.VISIBLE);
				txt_model3.setText(""
						+ resultDepsjson.getJSONObject(2).getString(
								"model_name"));
				lay_model_three.setVisibility(View.VISIBLE);
				lay_model_four.setVisibility(View.GONE);

				if (SessionSave.getSession("Lang", BookTaxiAct.this)
						.equals("ar")) {
					LayoutParams params3 = (LayoutParams) lay_cir_car3
							.getLayoutParams();
					params3.gravity = Gravity.LEFT;
				}

				else if (!SessionSave.getSession("Lang", BookTaxiAct.this)
						.equals("ar")) {
					LayoutParams params3 = (LayoutParams) lay_cir_car3
							.getLayoutParams();
					params3.gravity = Gravity.RIGHT;
				}
				LayoutParams parms_ll3 = (LayoutParams) id_all
						.getLayoutParams();
				parms_ll3.leftMargin = 20;
				parms_ll3.rightMargin = 20;
				break;
			case 4:

				txt_model1.setText(""
						+ resultDepsjson.getJSONObject(0).getString(
								"model_name"));
				lay_model_one.setVisibility(View.VISIBLE);
				txt_model2.setText(""
						+ resultDepsjson.getJSONObject(1).getString(
								"model_name"));
				lay_model_two.setVisibility(View.VISIBLE);
				txt_model3.setText(""
						+ resultDepsjson.getJSONObject(2).getString(
								"model_name"));
				lay_model_three.setVisibility(View.VISIBLE);
				txt_model4.setText(""
						+ resultDepsjson.getJSONObject(3).getString(
								"model_name"));
				lay_model_four.setVisibility(View.VISIBLE);

				LayoutParams params3 = (LayoutParams) lay_cir_car3
						.getLayoutParams();
				params3.gravity = Gravity.CENTER;

				if (SessionSave.getSession("Lang", BookTaxiAct.this)
						.equals("ar")) {
					LayoutParams params4 = (LayoutParams) lay_cir_car4
							.getLayoutParams();
					params4.gravity = Gravity.LEFT;
				}

				else if (!SessionSave.getSession("Lang", BookTaxiAct.this)
						.equals("ar")) {
					LayoutParams params4 = (LayoutParams) lay_cir_car4
							.getLayoutParams();
					params4.gravity = Gravity.RIGHT;
				}
				LayoutParams parms_ll4 = (LayoutParams) id_all
						.getLayoutParams();
				parms_ll4.leftMargin = 10;
				parms_ll4.rightMargin = 10;
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Pick up and drop off mark zoomin in map */

	public void zoomin(View v) {

		try {

			// animates to the current zoom level, then steps it up for the next call
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(P_latitude, P_longitude), Zoom++));

			// get() waits on this thread until the address lookup finishes. Interruption or a
			// failed task is only logged.
			try {
				setfetch_address();
				new Address_s(BookTaxiAct.this, new LatLng(P_latitude,
						P_longitude)).execute().get();

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void zoomout(View v) {

		try {

			// animates to the current zoom level, then steps it down for the next call
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					P_latitude, P_longitude), Zoom--));

			try {

				setfetch_address();
				new Address_s(BookTaxiAct.this, new LatLng(P_latitude,
						P_longitude)).execute().get();

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* Swapping pickup address and drop off address */

	public void reversePickDrop(View v) {
		try {
			// The swap runs only if the pickup text is not the fetching placeholder and the
			// session lock is "unlock". The drop-off must also be non-empty and not the "Drop-Off"
			// label. Any other case only shows an alert.
			if (!PicklocEdt.getText().toString()
					.equals(mTag.getResources().getString(R.string.fetching_address))) {
				if (SessionSave.getSession("lock_unlock", BookTaxiAct.this)
						.equalsIgnoreCase("unlock")) {

					if (DroplocEdt.getText().toString().length() != 0
							&& !DroplocEdt.getText().toString()
									.equals("Drop-Off")) {
						FromReversemethod = "yes";
						String Pickup_reverse_address = PicklocEdt.getText()
								.toString(),
								Dropup_reverse_adddress = DroplocEdt.getText()
										.toString();
						check_first_time = "no";
						String temp_address = Pickup_reverse_address;
						Pickup_reverse_address = Dropup_reverse_adddress;
						Dropup_reverse_adddress = temp_address;
						System.out.println("PicklocEdt::: after.. "
								+ Pickup_reverse_address + " : "
								+ Dropup_reverse_adddress);

						System.out.println("Reverse latlang:::: " + P_latitude
								+ "," + P_longitude + " :: " + D_latitude
								+ "," + D_longitude);

						// A landmark pickup takes its coordinates from TaxiUtil before the swap.
						// Resetting landmark to "no" makes this apply once.
						if (landmark.equals("yes")) {
							landmark = "no";

							P_latitude = TaxiUtil.p_lat;
							P_longitude = TaxiUtil.p_lng;
						}

						// The pickup is copied first because the next lines overwrite it with the
						// drop-off.
						double temp_p_lat = P_latitude, temp_p_lng = P_longitude;
						System.out.println("PicklocEdt::: Reverse.. 1 "
								+ temp_p_lat + " : " + temp_p_lng);

						P_latitude = D_latitude;
						P_longitude = D_longitude;
						System.out.println("PicklocEdt::: Reverse.. 2 "
								+ P_latitude + " : " + P_longitude);

						D_latitude = temp_p_lat;
						D_longitude = temp_p_lng;

						System.out.println("PicklocEdt::: Reverse.. 3 "
								+ D_latitude + " : " + D_longitude);

						PicklocEdt.setText("" + Pickup_reverse_address);
						DroplocEdt.setText("" + Dropup_reverse_adddress);

						System.out.println("Set Location:::::: 5... "
								+ P_latitude + " :: " + P_longitude);
						System.out.println("D_latitude:::::: 2:: "
								+ D_latitude + "::" + D_longitude);

						// Moves the map to the new pickup before the distance URL and estimate are
						// built from the swapped coordinates.
						setLocation(P_latitude, P_longitude, "");

						// The new pickup is the origin and the new drop-off the destination, so
						// the request follows the swap.
						googleMapUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins="
								+ P_latitude
								+ ","
								+ P_longitude
								+ "&destinations="
								+ D_latitude
								+ ","
								+ D_longitude
								+ "&mode=driving&sensor=true";
						System.out.println("googleMapUrl:: 3 = "
								+ P_latitude + "::" + P_longitude + "::"
								+ D_latitude + "::" + D_longitude);

						System.out.println("Latng::: " + P_latitude + "::"
								+ P_longitude + "::" + D_latitude + "::"
								+ D_longitude);

						split_approximate_distance = FindDistance.distance(
								P_latitude, P_longitude, D_latitude,
								D_longitude, "K");
						System.out
								.println("Entering split_approximate_distance = "
										+ split_approximate_distance);
						System.out
								.println("split_approximate_distance ---> reverse :: "
										+ split_approximate_distance);
						if (isOnline()) {

							marker_clicked = false;
							// The marker reference is cleared only when its info window is
							// showing; otherwise checkMarker is kept.
							if (checkMarker != null) {
								if (checkMarker.isInfoWindowShown()) {
									System.out.println("checkMarker 5...");
									checkMarker.hideInfoWindow();
									checkMarker = null;
								}
							}

							// A null sClickCarChecking throws here, which is after the texts and
							// coordinates are already swapped.
							if(sClickCarChecking.equalsIgnoreCase("one"))
							{
								selectCarOne();
							}
							else if(sClickCarChecking.equalsIgnoreCase("two"))
							{
								selectCarOne();
							}
							else if(sClickCarChecking.equalsIgnoreCase("three"))
							{
								selectCarOne();
							}

						} else
							alert_view(BookTaxiAct.this, ""
									+ getResources().getString(
											R.string.message), ""
									+ getResources().getString(
											R.string.check_internet_connection),
									"" + getResources().getString(R.string.ok),
									"");

					} else
						alert_view(BookTaxiAct.this, "",
								"Drop-Off is required to swap with Pick-Up.",
								"OK", "");

				} else {
					alert_view(BookTaxiAct.this, "",
							getResources().getString(R.string.cannot_swap_lock),
							"OK", "");

				}
			} else {
				alert_view(BookTaxiAct.this, "",
						"please Select Pick address",
						"OK", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Animating google map and picking up the address */

	public void gps(View v) {

		try {
			System.out
					.println("gps butoon clickkkkkkkkkkkkkk................... "
							+ SessionSave.getSession("lock_unlock",
									BookTaxiAct.this));
			landmark = "";
			// A null location throws here, so the camera, flags and marker are left unchanged.
			LatLng coordinate = new LatLng(location.getLatitude(),
					location.getLongitude()); // current location
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate,
					Zoom));
			sCheckGpsClick = "yes";
			searchingLocation = "no";
			FromReversemethod = "no";
			// Unlike the swap, this also removes the marker from the map before dropping the
			// reference.
			if (checkMarker != null) {
				if (checkMarker.isInfoWindowShown()) {
					System.out.println("checkMarker 6...");
					checkMarker.hideInfoWindow();
					checkMarker.remove();
					checkMarker = null;
				}
			}

			// Stores the same Location reference, not a copy made here.
			gpslocaction = location;
			checkFromFavourites = "no";

			// Runs before the address lookup, with the flags above already set for a GPS-driven
			// update.
			selectCarOne();

			System.out.println("Address From Location.. 6.. ");
			addressfromlocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
