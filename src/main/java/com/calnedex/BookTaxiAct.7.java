package com.calnedex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.calnedex.data.DriverData;
import com.calnedex.service.TimerRun;
import com.calnedex.util.DotsProgressBarSearch;
import com.calnedex.util.FindDistance;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMapClickListener, View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

	// Map current google location
	private static GoogleMap map;

	public static BookTaxiAct mTag;
	static String checkFromFavourites;
	private static TextView SearchBtn, ApproxiTime;
	static JSONArray driver_detail_array, driver_detail_arrayNew;
	static LinearLayout layout_approxifare;

	public static ProgressBar mProgressBar;
	public static TextView mDistanceTxt, mintext;

	private Double distance;

	public static JSONObject json;
	public static DotsProgressBarSearch dotsProgressBar1, dotsProgressBar2, dotsProgressBar3;
	private static LinearLayout requestlay;
	private static LinearLayout carlayout;
	private static TextView car_count, availablecars;

	private static String E_time;
	static double camera_lat, camera_long;
	public static boolean marker_clicked = false;
	static int availablecarcount;
	static String pubnubresult;
	public static String CheckWhether = "2", LockArea = "0";

	static Approximate_distance_API approximate_distance_api;

	/**
	 * Handles the driver list from the pubnub feed on the UI thread: keeps free drivers within range,
	 * places their markers, sorts them by distance, updates the car counters and starts the approximate
	 * distance lookup for the nearest one.
	 */
private void parsethepubnubresult(String string) {
		// The runnable reads this static field rather than the argument. If another result arrives
		// before it runs, the newer string is the one parsed.
		pubnubresult = string;
		runOnUiThread(new Runnable() {
			private double distancefromnearestarrayLat;
			private double distancefromnearestarrayLon;
			private String distancefromnearestarrayDistance;

			@Override
			public void run() {
				try {
					SessionSave.saveSession("pubnub_result", pubnubresult, BookTaxiAct.this);
					// While a marker is selected, the map, the driver list and the stored count
					// are left as they are. Only the counters are refreshed and TimerRun is
					// started.
					if (!marker_clicked) {
						if (TaxiUtil.mDriverdata.size() != 0) {
							TaxiUtil.mDriverdata.clear();
						}
						availablecarcount = 0;
						SessionSave.saveSession("driver_count", String.valueOf(availablecarcount), BookTaxiAct.this);
						// Every marker is removed here. TaxiUtil.mDriverdata holds those markers,
						// which is why it is emptied first.
						map.clear();
						JSONArray json = new JSONArray(pubnubresult);
						// The feed is an array whose first element is the array of driver entries.
						JSONArray json1 = json.getJSONArray(0);
						HashMap<String, String> HM = new HashMap<String, String>();
						for (int i = 0; i < json1.length(); i++) {
							// Only the keys are used. Each distinct driver_id is present once,
							// however many entries share it.
							HM.put("" + json1.getJSONObject(i).getString("driver_id"), "" + i);
						}
						// Declared once, outside the loop. A free driver for whom no branch below
						// sets it is checked against the value left by the previous driver,
						// starting from 0.
						double Driverdistance = 0;
						Map<String, Double> unsortMap = new HashMap<String, Double>();
						// The number of distinct ids bounds how many drivers can be kept. Slots
						// past neardriver stay null.
						String[] NearestdriverArray = new String[HM.size()];
						int neardriver = 0;
						// Walk from the newest entry so each driver is taken only once
						for (int i = json1.length() - 1; i >= 0; i--) {
							try {
								// An entry whose lat or lng is exactly "0" is skipped without
								// removing its id, so an older entry for the same driver can still
								// be used.
								if (!json1.getJSONObject(i).getString("lat").equals("0")
										&& !json1.getJSONObject(i).getString("lng").equals("0")) {
									if (HM.containsKey(json1.getJSONObject(i).getString("driver_id"))) {
										// The id is removed before the status check. If a driver's
										// newest usable entry is not "F", the older entries for
										// that driver are ignored.
										HM.remove(json1.getJSONObject(i).getString("driver_id"));
										if (json1.getJSONObject(i).getString("status").equals("F")) {
											if (CheckWhether.equals("1")) {
												System.out.println("Lock Area::::: " + LockArea);
												if (LockArea.equals("0") || LockArea.equals("1")
														|| LockArea.equals("3") || LockArea.equals("4")) {
													// The same 0.5 is added in all three branches, so
													// every distance is compared against
													// driver_around_mile on the same basis.
													Driverdistance = 0.5 + FindDistance.distance(camera_lat, camera_long,
															Double.parseDouble(json1.getJSONObject(i).getString("lat")),
															Double.parseDouble(json1.getJSONObject(i).getString("lng")),
															SessionSave.getSession("Metric_type", mTag));
													System.out.println("Driverdistance::: Lock 0 = " + Driverdistance);
													System.out.println(
															"Lock 0 P_latitude ::: 0 = " + camera_lat + " P_longitude " + camera_long);
												} else if (LockArea.equals("2")) {
													// When the session says "unlock", later drivers and
													// later results take the LockArea "1" path. This
													// driver is still measured from the lock point.
													if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("unlock")) {
														LockArea = "1";
													}
													// In lock area "2", distance is measured from the
													// stored lock point instead of the camera centre.
													Driverdistance = 0.5 + FindDistance.distance(
															Double.parseDouble(SessionSave.getSession("lock_latitude", BookTaxiAct.this)),
															Double.parseDouble(SessionSave.getSession("lock_longitude", BookTaxiAct.this)),
															Double.parseDouble(json1.getJSONObject(i).getString("lat")),
															Double.parseDouble(json1.getJSONObject(i).getString("lng")),
															SessionSave.getSession("Metric_type", mTag));
													System.out.println("Driverdistance::: 2= " + Driverdistance);
													System.out.println("Lock 1 P_latitude ::: 2 = "
															+ Double.parseDouble(SessionSave.getSession("lock_latitude", BookTaxiAct.this))
															+ " P_longitude " + Double.parseDouble(SessionSave.getSession("lock_longitude", BookTaxiAct.this)));
												}
											} else if (CheckWhether.equals("2")) {
												Driverdistance = 0.5 + FindDistance.distance(camera_lat, camera_long,
														Double.parseDouble(json1.getJSONObject(i).getString("lat")),
														Double.parseDouble(json1.getJSONObject(i).getString("lng")),
														SessionSave.getSession("Metric_type", mTag));
												System.out.println("Driverdistance::: else 2= " + Driverdistance);
												System.out.println(
														"Lock else P_latitude ::: 2 = " + camera_lat + " P_longitude " + camera_long);
											}
											// The comparison is strict. A driver exactly at
											// driver_around_mile is not counted.
											if (Driverdistance < Double.parseDouble(SessionSave.getSession("driver_around_mile", mTag))) {
												availablecarcount++;
												System.out.println("availablecarcount:: " + availablecarcount);
												Marker mar = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
														.fromResource(R.drawable.search_driver)).position(new LatLng(Double
														.parseDouble(json1.getJSONObject(i).getString("lat")), Double
														.parseDouble(json1.getJSONObject(i).getString("lng")))));
												DriverData data = new DriverData(json1.getJSONObject(i).getString("driver_id"),
														json1.getJSONObject(i).getString("name"), json1.getJSONObject(i)
																.getString("lat"), json1.getJSONObject(i).getString("lng"), json1
																.getJSONObject(i).getString("taxino"), json1.getJSONObject(i)
																.getString("imageurl"), json1.getJSONObject(i).getString("rating"),
														json1.getJSONObject(i).getString("status"), mar, mar.getId(), json1
																.getJSONObject(i).getString("device_type"), json1.getJSONObject(i)
																.getString("taxi_id"), json1.getJSONObject(i).getString("driver_channel"));
												NearestdriverArray[neardriver] = String.valueOf(Driverdistance).toString().trim();
												neardriver++;
												TaxiUtil.mDriverdata.add(data);
												System.out.println("driver dis loop " + String.valueOf(Driverdistance).toString().trim());
												System.out.println("driver dis loop 1 " + Driverdistance);
												unsortMap.put(json1.getJSONObject(i).getString("driver_id"), Driverdistance);
												// The count is saved after every kept driver, so
												// driver_count always matches the markers drawn so
												// far.
												SessionSave.saveSession("driver_count", String.valueOf(availablecarcount), BookTaxiAct.this);
												System.out.println("PUBNUB::::: " + availablecarcount);
											}
										} else {
											System.out.println("ELSE CASE in PUBNUB....");
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								dotsProgressBar1.setVisibility(View.GONE);
								dotsProgressBar2.setVisibility(View.GONE);
								dotsProgressBar3.setVisibility(View.GONE);
							}
						}
						// The iteration order of sortedMap decides which drivers go into
						// driver_detail_array and whose position feeds the estimate.
						Map<String, Double> sortedMap = sortByComparator(unsortMap);
						System.out.println("sorted " + sortedMap);
						JSONObject driver_detail = null;
						driver_detail_array = new JSONArray();
						// Only the three nearest drivers are kept when there are more
						if (sortedMap.size() > 3) {
							int i = 0;
							for (Map.Entry<String, Double> entry : sortedMap.entrySet()) {
								if (i < 3) {
									driver_detail = new JSONObject();
									driver_detail.put("driver_id", entry.getKey());
									// When no kept driver matches, the entry carries only
									// driver_id. When several match, the last one's channel and
									// taxi_id win.
									for (int k = 0; k < TaxiUtil.mDriverdata.size(); k++) {
										if (TaxiUtil.mDriverdata.get(k).getDriverId().equals(entry.getKey())) {
											driver_detail.put("driver_channel", TaxiUtil.mDriverdata.get(k).getDriver_channel());
											driver_detail.put("taxi_id", TaxiUtil.mDriverdata.get(k).getDriver_taxi_id());
										}
									}
									driver_detail_array.put(driver_detail);
									i++;
								}
							}
						} else {
							for (Map.Entry<String, Double> entry : sortedMap.entrySet()) {
								driver_detail = new JSONObject();
								driver_detail.put("driver_id", entry.getKey());
								for (int k = 0; k < TaxiUtil.mDriverdata.size(); k++) {
									if (TaxiUtil.mDriverdata.get(k).getDriverId().equals(entry.getKey())) {
										driver_detail.put("driver_channel", TaxiUtil.mDriverdata.get(k).getDriver_channel());
										driver_detail.put("taxi_id", TaxiUtil.mDriverdata.get(k).getDriver_taxi_id());
									}
								}
								driver_detail_array.put(driver_detail);
							}
						}

						// A fresh array is built for every result. The one captured here therefore
						// stays as it was, and the flag reset keeps later results from replacing
						// it.
						if (checkFromFavourites.equalsIgnoreCase("yes")) {
							driver_detail_arrayNew = driver_detail_array;
							checkFromFavourites = "no";
						}
						if (availablecarcount != 0) {
							// TimerRun is stopped as soon as any driver is found. It is started
							// again only from the marker-selected path.
							stopService(new Intent(BookTaxiAct.this, TimerRun.class));
							int test = 0;
							int driverLength = 0;
							for (int i = 0; i < NearestdriverArray.length; i++) {
								System.out.println("driver_detail_array loop " + NearestdriverArray[i]);
								// The array is filled from index 0 without gaps, so counting the
								// non-null slots and truncating keeps exactly the stored
								// distances.
								if (NearestdriverArray[i] != null && !NearestdriverArray[i].equals("null")) {
									driverLength++;
									NearestdriverArray[i] = NearestdriverArray[i];
								}
							}
							NearestdriverArray = Arrays.copyOf(NearestdriverArray, driverLength);
							Arrays.sort(NearestdriverArray);
							for (int i = 0; i < NearestdriverArray.length; i++) {
								// These strings only decide whether any stored distance is above
								// 0. The position itself always comes from the first sortedMap
								// entry found in the driver list.
								if (Double.parseDouble(NearestdriverArray[i]) > 0) {
									for (Map.Entry<String, Double> entry : sortedMap.entrySet()) {
										for (int k = 0; k < TaxiUtil.mDriverdata.size(); k++) {
											System.out.println("driver dis id entry " + TaxiUtil.mDriverdata.get(k).getDriverId());
											System.out.println("driver dis id entry getset " + entry.getKey());
											if (TaxiUtil.mDriverdata.get(k).getDriverId().equals(entry.getKey())) {
												// Once test is 1, later matches are ignored. The
												// first entry in sortedMap order supplies the
												// position.
												if (test == 0) {
													distancefromnearestarrayLat = Double.parseDouble(TaxiUtil.mDriverdata.get(k)
															.getLat());
													distancefromnearestarrayLon = Double.parseDouble(TaxiUtil.mDriverdata.get(k)
															.getLng());
													test = 1;
												}
											}
										}
									}
									break;
								}
							}
						}
						if (availablecarcount != 0) {
							// Only one lookup is kept. A previous one that has not finished is
							// cancelled before a new one starts.
							if (approximate_distance_api != null) {
								approximate_distance_api.cancel(true);
								approximate_distance_api = null;
							}
							System.out.println("CheckWhether::: 3 else..  " + camera_lat + " :: " + camera_long);
							approximate_distance_api = new Approximate_distance_API(camera_lat, camera_long,
									distancefromnearestarrayLat, distancefromnearestarrayLon,
									SessionSave.getSession("Metric_type", mTag));
							// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
							// instead of waiting behind them on the default serial executor.
							approximate_distance_api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							System.out.println("Mins Count:::::::::::: 9... " + E_time);
							mintext.setText("" + mTag.getResources().getString(R.string.cars));
							mDistanceTxt.setText("0");
							mDistanceTxt.setVisibility(View.VISIBLE);
							mintext.setVisibility(View.VISIBLE);
							mProgressBar.setVisibility(View.GONE);
						}

						// A count of 1 uses avaiable_car. A count of 0 or more than 1 uses
						// avaiable_car_one.
						if (availablecarcount == 0) {
							mProgressBar.setVisibility(View.GONE);
							car_count.setText("" + availablecarcount);
							availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car_one));
						} else if (availablecarcount == 1) {
							mProgressBar.setVisibility(View.GONE);
							car_count.setText("" + availablecarcount);
							availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car));
						} else if (availablecarcount > 1) {
							mProgressBar.setVisibility(View.GONE);
							car_count.setText("" + availablecarcount);
							availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car_one));
						}
						dotsProgressBar1.setVisibility(View.GONE);
						dotsProgressBar2.setVisibility(View.GONE);
						dotsProgressBar3.setVisibility(View.GONE);
						// With the request panel showing, the car panel is hidden and the button
						// switches to the request label.
						if (requestlay.isShown()) {
							carlayout.setVisibility(View.GONE);
							SearchBtn.setText(mTag.getResources().getString(R.string.requesttaxi));
							ApproxiTime.setVisibility(View.VISIBLE);
						}
					} else {
						if (availablecarcount == 0) {
							mProgressBar.setVisibility(View.GONE);
							car_count.setText("" + availablecarcount);
							availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car_one));
						} else if (availablecarcount == 1) {
							car_count.setText("" + availablecarcount);
							mProgressBar.setVisibility(View.GONE);
							availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car));
						} else if (availablecarcount > 1) {
							mProgressBar.setVisibility(View.GONE);
							car_count.setText("" + availablecarcount);
							availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car_one));
						}
						Intent i = new Intent(BookTaxiAct.this, TimerRun.class);
						startService(i);
						dotsProgressBar1.setVisibility(View.GONE);
						dotsProgressBar2.setVisibility(View.GONE);
						dotsProgressBar3.setVisibility(View.GONE);
						// E_time is reset to "0" before Approxi_time runs, so no earlier estimate
						// is carried into it.
						E_time = "0";
						Approxi_time("no");
						if (requestlay.isShown()) {
							SearchBtn.setText("0 " + mTag.getResources().getString(R.string.avaiable_car_one));
							ApproxiTime.setText("");
						}
						layout_approxifare.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.GONE);
						car_count.setText("" + availablecarcount);
						availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car_one));

					}
				} catch (Exception e) {
					e.printStackTrace();
					dotsProgressBar1.setVisibility(View.GONE);
					dotsProgressBar2.setVisibility(View.GONE);
					dotsProgressBar3.setVisibility(View.GONE);
					// availablecarcount here is whatever the parse reached before failing. While
					// E_time is "0", the spinner is shown in place of the minutes.
					if (availablecarcount == 0) {
						mProgressBar.setVisibility(View.GONE);
						car_count.setText("" + availablecarcount);
						availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car_one));
					} else if (availablecarcount == 1) {
						car_count.setText("" + availablecarcount);
						mProgressBar.setVisibility(View.GONE);
						System.out.println("Mins Count:::::::::::: 10.. " + E_time);
						availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car));
						mintext.setText("" + mTag.getResources().getString(R.string.min));
						System.out.println("E_time::::: 3= " + E_time);
						mDistanceTxt.setText("" + E_time);
						if (E_time.equals("0")) {
							mDistanceTxt.setVisibility(View.GONE);
							mintext.setVisibility(View.GONE);
							mProgressBar.setVisibility(View.VISIBLE);
						}

					} else if (availablecarcount > 1) {
						mProgressBar.setVisibility(View.GONE);
						car_count.setText("" + availablecarcount);
						availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car_one));
						System.out.println("Mins Count:::::::::::: 11.. " + E_time);
						mintext.setText("" + mTag.getResources().getString(R.string.min));
						System.out.println("E_time::::: 4= " + E_time);
						mDistanceTxt.setText("" + E_time);
						if (E_time.equals("0")) {
							mDistanceTxt.setVisibility(View.GONE);
							mintext.setVisibility(View.GONE);
							mProgressBar.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

	}

}
