package com.calnedex;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.calnedex.data.MapWrapperLayout;
import com.calnedex.data.OnInfoWindowElemTouchListener;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.squareup.picasso.Picasso;
import java.util.Calendar;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
		View.OnClickListener, LocationListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

	public static double split_approximate_distance = 0.0;
	public static BookTaxiAct mTag;
	public static String P_Address = "";
	public static String D_Address = "";
	public static String checkDriverorNormal = "";
	public static int z = 0;

	public static TextView PicklocEdt, DroplocEdt;
	private static GoogleMap map;

	private TextView book_later;
	public static ProgressBar mProgressBar;
	private MapWrapperLayout mapWrapperLayout;
	private OnInfoWindowElemTouchListener infoButtonListener;
	private Button book_now;
	private static TextView car_count;
	private static TextView availablecars;
	static int availablecarcount;
	String checkbookingType;

	/**
	 * These hold the last camera centre. They become the pickup point when the session is in
	 * unlock mode.
	 */
	static double camera_lat;
	static double camera_long;
	public static double loc_P_latitude;
	public static double loc_P_longitude;

	private int pYear;
	private int pMonth;
	private int pDay;
	private int hour;
	private int minute;

	private Paserdata1 paserdata1;

	public static String googleMapUrl;
	public static double P_latitude = 0;
	public static double P_longitude = 0;
	String click_pick;

	/**
	 * 0 means no drop point has been chosen. The booking handlers reject a drop whose latitude or
	 * longitude is 0.0.
	 */
	public static double D_latitude = 0;
	public static double D_longitude = 0;

	private String select_DriverName;
	private String select_Driverimage;
	private String select_Drivertaxino;
	private String select_Driverrating;

	/**
	 * Builds a driver card for the selected marker from the select_Driver* fields. Returning it
	 * from getInfoWindow replaces the whole default window frame.
	 */
	private class myInfoWindow implements GoogleMap.InfoWindowAdapter {
		private Handler h;

		@Override
		public View getInfoWindow(final Marker marker) {
			// Inflating with a null parent means the root's layout parameters from the XML are not
			// applied.
			final ViewGroup infoWindow = (ViewGroup) getLayoutInflater()
					.inflate(R.layout.driver_info_window, null);
			final ImageView img = (ImageView) infoWindow
					.findViewById(R.id.driver_image);
			FontHelper.applyFont(BookTaxiAct.this,
					infoWindow.findViewById(R.id.book_button1),
					"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
			FontHelper.applyFont(BookTaxiAct.this,
					infoWindow.findViewById(R.id.driver_taxino),
					"Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(BookTaxiAct.this,
					infoWindow.findViewById(R.id.driver_name),
					"Akzidenz-Grotesk-BQ-Light_2831.ttf");
			Picasso.with(BookTaxiAct.this).load(select_Driverimage)
					.into(img);
			// Re-shows the info window until the driver image has loaded
			h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only message code 1 is handled. showInfoWindow makes the map call
					// getInfoWindow again, which builds a fresh view that can pick up the loaded
					// image.
					if (msg.what == 1) {
						marker.showInfoWindow();
						// Map scrolling stays off while the card is being re-shown, so the marker
						// does not drift away from its window.
						map.getUiSettings().setScrollGesturesEnabled(false);
						if (img.getDrawable() != null) {
							h.removeMessages(1);
						}

					}
				}
			};
			// A redisplay is scheduled 2 s ahead only while the image is still missing. Each
			// rebuild checks again, so once the picture is in place no further message is queued.
			if (img.getDrawable() == null) {
				// The image is requested a second time when the first load has not filled the view
				// synchronously.
				Picasso.with(BookTaxiAct.this)
						.load(select_Driverimage)
						.into(img);
				h.sendEmptyMessageDelayed(1, 2000);
			}
			final TextView name = (TextView) infoWindow
					.findViewById(R.id.driver_name);
			final TextView taxi = (TextView) infoWindow
					.findViewById(R.id.driver_taxino);
			RatingBar ratingBar = (RatingBar) infoWindow
					.findViewById(R.id.ratingBar);
			final TextView bookNow = (TextView) infoWindow
					.findViewById(R.id.book_button1);
			final LinearLayout bookNow1 = (LinearLayout) infoWindow
					.findViewById(R.id.book_button1Layout);
			bookNow1.setClickable(true);
			bookNow.setClickable(true);
			// The name is split on spaces and only the first word is shown, with its first letter
			// upper-cased, so "john smith" shows as "John". An empty name makes charAt(0) throw
			// out of this method.
			String[] s_name = select_DriverName.split(" ");
			name.setText(Character.toUpperCase(s_name[0].charAt(0))
					+ s_name[0].substring(1));
			taxi.setText(select_Drivertaxino);
			// select_Driverrating must be a numeric string such as "4.5". A null or non-numeric
			// value throws here, and nothing in this method catches it.
			ratingBar.setRating(Float.parseFloat(select_Driverrating));
			ratingBar.setClickable(false);
			// onClickConfirmed does not book anything itself. It attaches the booking click
			// handlers to both book views, and they are replaced every time it runs.
			infoButtonListener = new OnInfoWindowElemTouchListener(bookNow1,
					getResources().getDrawable(R.drawable.blueselect),
					getResources().getDrawable(R.drawable.blueselect)) {
				@Override
				protected void onClickConfirmed(View v, Marker marker) {
					// This handler and the one on bookNow have the same body. Any change must be
					// made in both places.
					bookNow1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								if (availablecarcount == 0) {
									mProgressBar.setVisibility(View.GONE);
									car_count.setText("" + availablecarcount);
									availablecars.setText(" "
											+ mTag.getResources().getString(
													R.string.avaiable_car_one));
								} else if (availablecarcount == 1) {
									mProgressBar.setVisibility(View.GONE);
									car_count.setText("" + availablecarcount);
									availablecars.setText(" "
											+ mTag.getResources().getString(
													R.string.avaiable_car));
								} else if (availablecarcount > 1) {
									mProgressBar.setVisibility(View.GONE);
									car_count.setText("" + availablecarcount);
									availablecars.setText(" "
											+ mTag.getResources().getString(
													R.string.avaiable_car_one));
								}
								System.out.println("bookNow clicked");
								// The static flag is set on every tap, before any of the
								// validation below.
								z = 1;
								Calendar cal = Calendar.getInstance();
								hour = cal.get(Calendar.HOUR_OF_DAY);
								minute = cal.get(Calendar.MINUTE);
								// Booking now uses the current hour and minute, together with
								// whatever values the stored day, month and year fields hold.
								updateTimer(hour, minute, pDay, pMonth, pYear);
								P_Address = TaxiUtil.pAddress;
								// The pickup and drop texts are compared case-insensitively. If
								// both fields are empty they also match, and the same-location
								// alert is shown.
								if (PicklocEdt
										.getText()
										.toString()
										.equalsIgnoreCase(
												DroplocEdt.getText().toString())) {
									alert_view(
											BookTaxiAct.this,
											""
													+ getResources().getString(
															R.string.message),
											""
													+ getResources()
															.getString(
																	R.string.same_lat_lang),
											""
													+ getResources().getString(
															R.string.ok), "");
								} else if (PicklocEdt
										.getText()
										.toString()
										.equalsIgnoreCase(
												getResources()
														.getString(
																R.string.fetching_address))) {
									alert_view(
											BookTaxiAct.this,
											""
													+ getResources().getString(
															R.string.message),
											""
													+ getResources()
															.getString(
																	R.string.specific_pickup_details),
											""
													+ getResources().getString(
															R.string.ok), "");
								} else {
									System.out.println("acc_type error:::: "
											+ SessionSave
													.getSession(
															"acc_type",
															BookTaxiAct.this));
									Log.d("Else:::::::::: ",
											"Workinggg..... ");
									click_pick = "1";
									checkbookingType = "0";
									// The drop location is optional. With an empty drop field the
									// distance lookup is skipped, but the outstanding-amount check
									// below still runs.
									if (DroplocEdt.getText().toString()
											.length() > 0) {
										System.out
												.println("Inside:: "
														+ D_latitude
														+ ":: "
														+ D_longitude);
										// A coordinate of exactly 0.0 counts as "not set", which
										// is also the initial value. Either coordinate being zero
										// rejects the drop and clears the split distance and drop
										// address.
										if (D_latitude == 0.0) {
											System.out
													.println("Inside:: 1 = "
															+ D_latitude
															+ ":: "
															+ D_longitude);
											alert_view_temp(
													BookTaxiAct.this,
													""
															+ getResources()
																	.getString(
																			R.string.message),
													"Drop location not properly updated. Please choose once again.",
													""
															+ getResources()
																	.getString(
																			R.string.ok),
													"");
											split_approximate_distance = 0;
											D_Address = "";
										} else if (D_longitude == 0.0) {
											System.out
													.println("Inside:: 2 = "
															+ D_latitude
															+ ":: "
															+ D_longitude);

											alert_view_temp(
													BookTaxiAct.this,
													""
															+ getResources()
																	.getString(
																			R.string.message),
													"Drop location not properly updated. Please choose once again.",
													""
															+ getResources()
																	.getString(
																			R.string.ok),
													"");
											split_approximate_distance = 0;
											D_Address = "";
										} else {
											System.out
													.println("Last Condition::: ");
											// In lock mode the pickup comes from coordinates saved
											// in the session. A missing or non-numeric value makes
											// parseDouble throw, and control goes to the catch
											// that re-enables the buttons.
											if (SessionSave
													.getSession(
															"lock_unlock",
															BookTaxiAct.this)
													.equalsIgnoreCase(
															"lock")) {

												P_latitude = Double
														.parseDouble(SessionSave
																.getSession(
																		"lock_latitude",
																		BookTaxiAct.this));
												P_longitude = Double
														.parseDouble(SessionSave
																.getSession(
																		"lock_longitude",
																		BookTaxiAct.this));
												loc_P_latitude = P_latitude;
												loc_P_longitude = P_longitude;
												System.out
														.println("Check P_latitude:: 12.. "
																+ P_latitude
																+ " , "
																+ P_longitude);
												System.out
														.println("Checking:::::: Camera.. 2 "
																+ P_latitude
																+ " :: "
																+ P_longitude);
												System.out
														.println("Address From Location.. 8.. ");
												selectCarOne();
												addressfromlocation();

											} else if (SessionSave
													.getSession(
															"lock_unlock",
															mTag)
													.equalsIgnoreCase(
															"unlock")) {
												// In unlock mode the pickup is the last camera
												// centre. If the session holds neither "lock" nor
												// "unlock", P_latitude and P_longitude keep their
												// previous values.
												P_latitude = camera_lat;
												P_longitude = camera_long;
												System.out
														.println("Check P_latitude:: 13.. "
																+ P_latitude
																+ " , "
																+ P_longitude);
												System.out
														.println("Checking:::::: Camera.. Else iff  2 "
																+ P_latitude
																+ " :: "
																+ P_longitude);
												selectCarOne();
												System.out
														.println("Address From Location.. 9.. ");
												addressfromlocation();
											}
											// The URL is built from the resolved pickup and drop
											// coordinates. For example, pickup 12.9,77.6 and drop
											// 13.0,77.7 give
											// origins=12.9,77.6&destinations=13.0,77.7.
											googleMapUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins="
													+ String.valueOf(P_latitude)
													+ ","
													+ String.valueOf(P_longitude)
													+ "&destinations="
													+ String.valueOf(D_latitude)
													+ ","
													+ String.valueOf(D_longitude)
													+ "&mode=driving&sensor=true";
											System.out
													.println("googleMapUrl:: booknow 4 = "
															+ P_latitude
															+ "::"
															+ P_longitude
															+ "::"
															+ D_latitude
															+ "::"
															+ D_longitude);
											System.out
													.println("googleMapUrl"
															+ googleMapUrl);
											// Any earlier Paserdata1 is cancelled and dropped
											// before a new one starts, so only the latest request
											// is held in the field.
											if (paserdata1 != null) {
												paserdata1
														.cancel(true);
												paserdata1 = null;
											}
											System.out
													.println("mapcenterOverlay.............. Yes ");

											paserdata1 = new Paserdata1();
											paserdata1
													.execute(new Void[0]);
										}
									}
									System.out
											.println("mapcenterOverlay.............. Outsidee.. ");
									// This point is reached whether or not a drop alert was shown
									// above. Only the two pickup checks prevent it.
									checkDriverorNormal = "driver";
									JSONObject j = new JSONObject();
									j.put("passenger_id",
											SessionSave.getSession(
													"Id",
													BookTaxiAct.this));
									j.put("device_id",
											SessionSave.getSession(
													"device_id",
													BookTaxiAct.this));
									// The instance is not kept. It is constructed only for
									// whatever its constructor starts.
									new OutstandingAmount(
											"type=check_outstanding_amount",
											j);
								}
							} catch (Exception e) {
								book_now.setClickable(true);
								book_later.setClickable(true);
							}
						}
					});
					// This mirrors the bookNow1 handler for the text label inside the same button
					// area.
					bookNow.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								if (availablecarcount == 0) {
									mProgressBar.setVisibility(View.GONE);
									car_count.setText("" + availablecarcount);
									availablecars.setText(" "
											+ mTag.getResources().getString(
													R.string.avaiable_car_one));
								} else if (availablecarcount == 1) {
									mProgressBar.setVisibility(View.GONE);
									car_count.setText("" + availablecarcount);
									availablecars.setText(" "
											+ mTag.getResources().getString(
													R.string.avaiable_car));
								} else if (availablecarcount > 1) {
									mProgressBar.setVisibility(View.GONE);
									car_count.setText("" + availablecarcount);
									availablecars.setText(" "
											+ mTag.getResources().getString(
													R.string.avaiable_car_one));
								}
								System.out.println("bookNow clicked");
								z = 1;
								Calendar cal = Calendar.getInstance();
								hour = cal.get(Calendar.HOUR_OF_DAY);
								minute = cal.get(Calendar.MINUTE);
								updateTimer(hour, minute, pDay, pMonth, pYear);
								P_Address = TaxiUtil.pAddress;

								if (PicklocEdt
										.getText()
										.toString()
										.equalsIgnoreCase(
												DroplocEdt.getText().toString())) {
									alert_view(
											BookTaxiAct.this,
											""
													+ getResources().getString(
															R.string.message),
											""
													+ getResources()
															.getString(
																	R.string.same_lat_lang),
											""
													+ getResources().getString(
															R.string.ok), "");
								} else if (PicklocEdt
										.getText()
										.toString()
										.equalsIgnoreCase(
												getResources()
														.getString(
																R.string.fetching_address))) {
									alert_view(
											BookTaxiAct.this,
											""
													+ getResources().getString(
															R.string.message),
											""
													+ getResources()
															.getString(
																	R.string.specific_pickup_details),
											""
													+ getResources().getString(
															R.string.ok), "");
								} else {
									System.out.println("acc_type error:::: "
											+ SessionSave
													.getSession(
															"acc_type",
															BookTaxiAct.this));
									Log.d("Else:::::::::: ",
											"Workinggg..... ");
									click_pick = "1";
									checkbookingType = "0";
									if (DroplocEdt.getText().toString()
											.length() > 0) {
										System.out
												.println("Inside:: "
														+ D_latitude
														+ ":: "
														+ D_longitude);
										if (D_latitude == 0.0) {
											System.out
													.println("Inside:: 1 = "
															+ D_latitude
															+ ":: "
															+ D_longitude);
											alert_view_temp(
													BookTaxiAct.this,
													""
															+ getResources()
																	.getString(
																			R.string.message),
													"Drop location not properly updated. Please choose once again.",
													""
															+ getResources()
																	.getString(
																			R.string.ok),
													"");
											split_approximate_distance = 0;
											D_Address = "";
										} else if (D_longitude == 0.0) {
											System.out
													.println("Inside:: 2 = "
															+ D_latitude
															+ ":: "
															+ D_longitude);

											alert_view_temp(
													BookTaxiAct.this,
													""
															+ getResources()
																	.getString(
																			R.string.message),
													"Drop location not properly updated. Please choose once again.",
													""
															+ getResources()
																	.getString(
																			R.string.ok),
													"");
											split_approximate_distance = 0;
											D_Address = "";
										} else {
											System.out
													.println("Last Condition::: ");
											if (SessionSave
													.getSession(
															"lock_unlock",
															BookTaxiAct.this)
													.equalsIgnoreCase(
															"lock")) {

												P_latitude = Double
														.parseDouble(SessionSave
																.getSession(
																		"lock_latitude",
																		BookTaxiAct.this));
												P_longitude = Double
														.parseDouble(SessionSave
																.getSession(
																		"lock_longitude",
																		BookTaxiAct.this));
												loc_P_latitude = P_latitude;
												loc_P_longitude = P_longitude;
												System.out
														.println("Check P_latitude:: 12.. "
																+ P_latitude
																+ " , "
																+ P_longitude);
												System.out
														.println("Checking:::::: Camera.. 2 "
																+ P_latitude
																+ " :: "
																+ P_longitude);
												System.out
														.println("Address From Location.. 10.. ");
												selectCarOne();
												addressfromlocation();

											} else if (SessionSave
													.getSession(
															"lock_unlock",
															mTag)
													.equalsIgnoreCase(
															"unlock")) {
												P_latitude = camera_lat;
												P_longitude = camera_long;
												System.out
														.println("Check P_latitude:: 13.. "
																+ P_latitude
																+ " , "
																+ P_longitude);
												System.out
														.println("Checking:::::: Camera.. Else iff  2 "
																+ P_latitude
																+ " :: "
																+ P_longitude);
												System.out
														.println("Address From Location.. 11.. ");
												selectCarOne();
												addressfromlocation();
											}
											googleMapUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins="
													+ String.valueOf(P_latitude)
													+ ","
													+ String.valueOf(P_longitude)
													+ "&destinations="
													+ String.valueOf(D_latitude)
													+ ","
													+ String.valueOf(D_longitude)
													+ "&mode=driving&sensor=true";
											System.out
													.println("googleMapUrl:: booknow  4 = "
															+ P_latitude
															+ "::"
															+ P_longitude
															+ "::"
															+ D_latitude
															+ "::"
															+ D_longitude);
											System.out
													.println("googleMapUrl"
															+ googleMapUrl);
											if (paserdata1 != null) {
												paserdata1
														.cancel(true);
												paserdata1 = null;
											}
											System.out
													.println("mapcenterOverlay.............. Yes ");

											paserdata1 = new Paserdata1();
											paserdata1
													.execute(new Void[0]);
										}
									}
									System.out
											.println("mapcenterOverlay.............. Outsidee.. ");
									checkDriverorNormal = "driver";
									JSONObject j = new JSONObject();
									j.put("passenger_id",
											SessionSave.getSession(
													"Id",
													BookTaxiAct.this));
									j.put("device_id",
											SessionSave.getSession(
													"device_id",
													BookTaxiAct.this));
									new OutstandingAmount(
											"type=check_outstanding_amount",
											j);
								}
							} catch (Exception e) {
								book_now.setClickable(true);
								book_later.setClickable(true);
							}
						}
					});
				}
			};
			// Both views share one touch listener. setMarker binds that listener to the marker
			// whose window is being built.
			bookNow1.setOnTouchListener(infoButtonListener);
			bookNow.setOnTouchListener(infoButtonListener);
			infoButtonListener.setMarker(marker);
			// The marker and the finished view are handed to the wrapper layout last, after every
			// child has been configured.
			mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
			return infoWindow;

		}

	}

}
