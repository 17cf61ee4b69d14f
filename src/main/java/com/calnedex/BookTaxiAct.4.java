package com.calnedex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import java.util.Calendar;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener,
		LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {
	private Location location;
	private static LinearLayout requestlay;
	private LinearLayout SearchLay;
	private static GoogleMap map;
	private TextView book_later;
	private TextView Title;
	public static TextView PicklocEdt;
	private EditText PicktimeEdt;
	private SlidingMenu menu;
	private int mYear, mMonth, mDay, pYear, pDay, pMonth, month;
	private int chour, cminute, hour, minute;
	private String PickupTime, PickupTimeandDate;
	public static BookTaxiAct mTag;
	private static String sCheckGpsClick = "";
	public static double P_latitude = 0, P_longitude = 0, D_latitude = 0,
			D_longitude = 0;
	public static String P_Address = "", D_Address = "";
	private boolean doubleBackToExitPressedOnce;

	private static LinearLayout carlayout;
	private String Booking_type;
	/**
	 * Sent as motor_model in both the nearby-taxi and booking requests.
	 */
	private static String carModel = "1";
	static double camera_lat, camera_long;

	static String checkFromFavourites;
	public static Marker checkMarker;
	public static float Zoom = 18.0f;
	public static String gotopin = "";
	public static String landmark = "";
	public static String searchingLocation = "";
	public static Location gpslocaction;
	public static double loc_P_latitude = 0;
	public static double loc_P_longitude = 0;
	public static LinearLayout mapcenterIcon;
	private static String E_time;
	public static String LockArea = "0";
	public static String comeback = "";
	public static boolean marker_clicked = false;

	/**
	 * Id 1111 is the time dialog and 2222 the date dialog. Case 1111 first stores the current time
	 * in hour and minute, which the time dialog later uses as its lower bound. Any other id
	 * returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar cal;
		AlertDialog dialog = null;
		switch (id) {
		case 1111:
			cal = Calendar.getInstance();
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
			dialog = timeSet(hour, minute);
			break;

		case 2222:
			datePicker = customPicker(pYear, pMonth, pDay);
			dialog = datePicker;

			break;
		}
		return dialog;
	}

	// date picker listener
	private final DatePickerDialog.OnDateSetListener DateSetListner;
	private DatePickerDialog datePicker;

	// time picker listener
	private final TimePickerDialog.OnTimeSetListener timePickerListener;

	/**
	 * Builds a date dialog that clamps each change to the range from the pickup date (pYear,
	 * pMonth, pDay) to the same day one year later. Year is checked first, then month, then day.
	 * Any date out of range snaps back to the pickup date. The only exception is a year beyond
	 * pYear + 1, which snaps to the same month and day in pYear + 1.
	 */
	private DatePickerDialog customPicker(int Year, int Month, int Day) {
		mYear = Year;
		mMonth = Month;
		mDay = Day;
		DatePickerDialog dpds = new DatePickerDialog(this, DateSetListner,
				mYear, mMonth, mDay) {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// keep the selection between the pickup date and one year after it
				if (pYear > year) {
					view.updateDate(pYear, pMonth, pDay);
				} else if (pYear + 1 < year) {
					view.updateDate(pYear + 1, pMonth, pDay);
				} else if ((pMonth > monthOfYear && pYear == year)
						|| (pMonth < monthOfYear && pYear + 1 == year)) {
					view.updateDate(pYear, pMonth, pDay);
				} else if ((pDay > dayOfMonth && pMonth == monthOfYear && pYear == year)
						|| (pDay < dayOfMonth && pMonth == monthOfYear && pYear + 1 == year)) {
					view.updateDate(pYear, pMonth, pDay);
				}
			}
		};
		return dpds;

	}

	public TimePickerDialog timeSet(int hour2, int minute2) {
		chour = hour2;
		cminute = minute2;
		month = pMonth + 1;
		TimePickerDialog time_dialog = new TimePickerDialog(BookTaxiAct.this,
				timePickerListener, hour2, minute2, false) {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute1) {
				super.onTimeChanged(view, hourOfDay, minute1);
				try {
					// on the current day a time before now is not allowed
					if (mYear == pYear && mMonth == month && mDay == pDay) {
						// hour and minute hold the time read when dialog 1111 was created. An
						// earlier hour keeps the chosen minute, and the same hour with an earlier
						// minute snaps to that exact time.
						if (hourOfDay < hour) {
							updateTime(hour, minute1);
						} else if (hourOfDay == hour && minute1 < minute) {
							updateTime(hour, minute);
						}
					} else {
						updateTime(hourOfDay, minute1);
						BookTaxiAct.this.chour = hourOfDay;
						BookTaxiAct.this.cminute = minute1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Cancelling also goes through dismiss, so Apicall_Book_After runs after every close
			// of the time dialog, whether or not a time was set.
			@Override
			public void dismiss() {
				super.dismiss();
				Apicall_Book_After();
			}

		};
		return time_dialog;

	}

	protected void updateDate() {
		showDialog(1111);
	}
	
	/**
	 * Does nothing while TaxiUtil.mDriverdata is empty. A blank pickup field only shows a toast.
	 * Otherwise it fills the booking fields, disables book_later and marks the booking type as
	 * "after". Any exception from building the JSON is swallowed.
	 */
	public void Apicall_Book_After(){
		try {
			System.out.println("Apicall_Book_After:::: ");
			P_Address=TaxiUtil.pAddress;
			if (TaxiUtil.mDriverdata.size() != 0) {
				if (PicklocEdt.getText().toString().trim()
						.length() == 0) {
					ShowToast(BookTaxiAct.this,
							""
									+ getResources()
											.getString(
													R.string.select_the_pickup_location)
									);

				} else {
					// drop latitude and longitude
					if (D_latitude == 0) {
						D_lat = "";
						D_long = "";
						D_Address = "";
					} else {
						D_lat = String.valueOf(D_latitude);
						D_long = String.valueOf(D_longitude);
					}

					 JSONObject j = new JSONObject();
					 j.put("latitude", P_latitude);
					 j.put("longitude", P_longitude);
					 j.put("pickupplace", P_Address);
					 j.put("dropplace", D_Address);
					 j.put("drop_latitude", D_lat);
					 j.put("drop_longitude", D_long);
					 j.put("pickup_time", PickupTimeandDate);
					 j.put("motor_model", carModel);
					 j.put("cityname", "");
					 j.put("distance_away", E_time);
					 j.put("sub_logid", "");
					 j.put("driver_id", "");
					 j.put("taxi_id", "");
					 j.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
					 j.put("request_type", "0");
								 j.put("promo_code", "");
								 j.put("now_after", "1");
					 j.put("notes", SessionSave.getSession("notes", BookTaxiAct.this));
					 j.put("passenger_name", SessionSave.getSession("passenger_name", BookTaxiAct.this));
					 String version =getResources().getString(R.string.version_name);
					 j.put("app_version",version);
					 j.put("device_type","1");

					book_later
							.setBackgroundColor(getResources().getColor(
									R.color.header_bgColor));
					book_later.setClickable(false);
					Booking_type = "after";
					SessionSave.saveSession("SearchUrl", "type=savebooking",
							BookTaxiAct.this);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	String pubnubResponse;
	String D_lat, D_long;

	/**
	 * Converts 24-hour values to 12-hour text. Hour 0, minute 5 gives "12:05 AM", and hour 15,
	 * minute 30 gives "3:30 PM". The date part is day-month-year with no zero padding, and month
	 * is used exactly as passed.
	 */
	public void updateTimer(int hour, int minute, int day, int month, int year) {
		String min, timeSet;
		if (hour > 12) {
			hour -= 12;
			timeSet = "PM";
		} else if (hour == 0) {
			hour += 12;
			timeSet = "AM";
		} else if (hour == 12) {
			timeSet = "PM";
		} else {
			timeSet = "AM";
		}
		if (minute < 10) {
			min = "0" + minute;
		} else {
			min = String.valueOf(minute);
		}

		String aTime = new StringBuilder().append(hour).append(':').append(min)
				.append(" ").append(timeSet).toString();
		PickupTime = aTime;
		PickupTimeandDate = day + "-" + month + "-" + year + " " + PickupTime;
	}


	/**
	 * Every menu item closes the sliding menu first. Only the fare item also finishes this
	 * activity.
	 */
	public void ClickMethod(View v) {

		switch (v.getId()) {
		case R.id.book_taxi:
			menu.toggle();
			break;

		case R.id.menu_gettaxi:
			menu.toggle();
			try {
				// An empty trip_id session value means no trip is in progress, so the user gets a
				// message instead of OngoingTrip.
				if (!SessionSave
						.getSession("trip_id", BookTaxiAct.this)
						.equals("")) {
					Intent i = new Intent(BookTaxiAct.this, OngoingTrip.class);
					startActivity(i);
				} else {
					alert_view(
							BookTaxiAct.this,
							""
									+ getResources().getString(
											R.string.message),
							""
									+ getResources().getString(
											R.string.no_going_trip),
							"" + getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.menu_history:
			menu.toggle();
			Intent i = new Intent(BookTaxiAct.this, TripHistoryAct.class);
			startActivity(i);
			break;

		case R.id.menu_payment:
			menu.toggle();
			Intent intent = new Intent(BookTaxiAct.this,
					PaymentOptionsAct.class);
			startActivity(intent);
			break;

		case R.id.menu_me:
			menu.toggle();
			Intent p = new Intent(BookTaxiAct.this, ProfileAct.class);
			startActivity(p);
			break;

		case R.id.menu_favourites:
			menu.toggle();
			Intent fav = new Intent(BookTaxiAct.this, FavouritesAct.class);
			startActivity(fav);
			break;

		case R.id.menu_fare:
			menu.toggle();
			Intent far = new Intent(BookTaxiAct.this, FareAct.class);
			startActivity(far);
			finish();
			break;

		case R.id.menu_about:
			menu.toggle();
			Intent about = new Intent(BookTaxiAct.this, AboutAct.class);
			startActivity(about);
			break;

		case R.id.menu_settings:
			menu.toggle();
			break;

		case R.id.menu_logout:
			menu.toggle();
			try {
				// With driver data loaded, an empty Logout session value allows logout, and any
				// other value shows the booked-taxi message. Without driver data, the
				// waiting-details request decides.
				if (TaxiUtil.mDriverdata.size() != 0) {
					if (SessionSave.getSession("Logout", BookTaxiAct.this)
							.equals("")) {
						logout();
						fbLogout();
					} else {
						alert_view(
								BookTaxiAct.this,
								""
										+ getResources().getString(
												R.string.message),
								""
										+ getResources().getString(
												R.string.bookedtaxi),
								"" + getResources().getString(R.string.ok), "");
					}
				} else {
					new before_Logout("type=passenger_waiting_details");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}

	}

	/**
	 * Haversine great-circle distance in metres on a sphere of radius 6371000 m. PointF.x is read
	 * as latitude and PointF.y as longitude, both in degrees. Two points one degree of latitude
	 * apart give about 6371000 * π / 180 ≈ 111195 m.
	 */
	private static double getDistanceBetweenTwoPoints(PointF p1, PointF p2) {
		double R = 6371000; // m
		double dLat = Math.toRadians(p2.x - p1.x);
		double dLon = Math.toRadians(p2.y - p1.y);
		double lat1 = Math.toRadians(p1.x);
		double lat2 = Math.toRadians(p2.x);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2)
				* Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
		// With a between 0 and 1, the atan2 form keeps c between 0 and π, so d never exceeds half
		// the circumference, about 20015 km.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;

		return d;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restores the search view and clears TaxiStatus, DriverId and Logout before recentring on the
	 * pickup point.
	 */
	protected void setAgain() {

		try {

			Title.setText("" + getResources().getString(R.string.taxiname));
			SearchLay.setVisibility(View.VISIBLE);
			mapcenterIcon.setVisibility(View.VISIBLE);
			carlayout.setVisibility(View.VISIBLE);
			requestlay.setVisibility(View.GONE);
			SessionSave.saveSession("TaxiStatus", "",
					BookTaxiAct.this);
			SessionSave.saveSession("DriverId", "",
					BookTaxiAct.this);
			SessionSave.saveSession("Logout", "", BookTaxiAct.this);
			PickupTime = PicktimeEdt.getText().toString();

			if (PicklocEdt.getText().toString().trim()
					.contains(gotopin)) {
				System.out.println("move camera :::: 3.... "+P_latitude+" :: "+P_longitude);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						P_latitude, P_longitude), Zoom));
			} else {

				JSONObject j = new JSONObject();
				j.put("latitude", P_latitude);
				j.put("longitude", P_longitude);
				j.put("motor_model", carModel);
				j.put("passenger_id",
						SessionSave.getSession("Id", BookTaxiAct.this));
				// Entered when either coordinate is 0. The map's own location replaces both values
				// only when the latitude is 0. If only the longitude is 0, the request goes out
				// with longitude 0.
				if (P_latitude == 0 || P_longitude == 0) {
					// fall back to the map's own location
					if (P_latitude == 0) {
						// A failure here ends the method through the outer catch, before the
						// camera moves or any request is made.
						Location loc = map.getMyLocation();
						P_latitude = loc.getLatitude();
						P_longitude = loc.getLongitude();
						System.out.println(
								"Check P_latitude:: 4.. " + P_latitude + " , " + P_longitude );
					}
					if (P_latitude != 0) {
						System.out.println("move camera :::: 5.... "+P_latitude+" :: "+P_longitude);
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(P_latitude, P_longitude), Zoom));
						SessionSave.saveSession("LastServer_latitude", ""
								+ P_latitude, BookTaxiAct.this);
						SessionSave.saveSession("LastServer_longitude", ""
								+ P_longitude, BookTaxiAct.this);
						if (TaxiUtil.isOnline(BookTaxiAct.this)) {
							
							new GetNearTaxi("type=nearestdriver_list", j);
							
						} else {
							alert_view(
									BookTaxiAct.this,
									""
											+ getResources().getString(
													R.string.message),
									""
											+ getResources().getString(
													R.string.check_internet_connection),
									""
											+ getResources().getString(R.string.ok),
									"");
						}
					}

				} else {
					System.out.println("move camera :::: 4.... "+P_latitude+" :: "+P_longitude);
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
							P_latitude, P_longitude), Zoom));
					SessionSave.saveSession("LastServer_latitude", ""
							+ P_latitude, BookTaxiAct.this);
					SessionSave.saveSession("LastServer_longitude", ""
							+ P_longitude, BookTaxiAct.this);
					if (TaxiUtil.isOnline(BookTaxiAct.this)) {
						new GetNearTaxi("type=nearestdriver_list", j);
					} else {
						alert_view(
								BookTaxiAct.this,
								""
										+ getResources().getString(
												R.string.message),
								""
										+ getResources().getString(
												R.string.check_internet_connection),
								""
										+ getResources().getString(R.string.ok),
								"");
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The coordinates are static and outlive this instance, so they are zeroed here and a new
	 * instance starts without a pickup point.
	 */
	@Override
	protected void onDestroy() {
		try {
			TaxiUtil.mActivitylist.remove(this);
			P_latitude = 0;
			P_longitude = 0;
			loc_P_latitude = 0;
			loc_P_longitude = 0;
			map.clear();
			System.out.println("Check P_latitude:: 6.. " + P_latitude + " , " + P_longitude
					);
			stopLocationUpdates();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	 /**
	  * A second back press within 2000 ms sends the user to the home screen and finishes this
	  * activity. The handler clears the flag on the main thread once that window has passed.
	  */
	 @Override
		public void onBackPressed() {
			if (doubleBackToExitPressedOnce) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				super.onBackPressed();
				return;
			}

			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}

	/**
	 * Branch priority: a location search (which acts only when landmark is "yes"), then comeback
	 * "2", then a plain pan when no marker was clicked. pubnubResponse is parsed again on every
	 * camera change, and LockArea is reset to "0" each time.
	 */
	@Override
	public void onCameraChange(CameraPosition pos) {
		try {
			gpslocaction = null;
			camera_lat = pos.target.latitude;
			camera_long = pos.target.longitude;

			LockArea = "0";

			System.out.println("Lock Camera Change::: car= " + comeback);
			parsethepubnubresult(pubnubResponse);

			if (searchingLocation.equals("yes")) {

				if (landmark.equals("yes")) {
					P_latitude = TaxiUtil.Latitude;
					P_longitude = TaxiUtil.Longitude;
					System.out.println("Address From Location.. 2.. ");
					selectCarOne();
					addressfromlocation();
				}
			} else if (comeback.equals("2")) {
				System.out.println("Lock Camera Change::: comeback " + LockArea
						+ " :: " + location.getLatitude() + " , "
						+ location.getLongitude() + " : " + comeback);
				landmark = "";
				comeback = "";
				LatLng coordinate = new LatLng(location.getLatitude(),
						location.getLongitude());
				// comeback and landmark are cleared before animateCamera. The camera change this
				// animation causes then takes the last branch instead of coming back here.
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, Zoom));
				sCheckGpsClick = "yes";

				if (checkMarker != null) {

					// The marker is hidden and removed only while its info window is showing.
					// Otherwise checkMarker stays set.
					if (checkMarker.isInfoWindowShown()) {
						System.out.println("checkMarker 6...");
						checkMarker.hideInfoWindow();
						checkMarker.remove();
						checkMarker = null;
					}

				}

				gpslocaction = location;
				checkFromFavourites = "no";
				System.out.println("Address From Location.. 3.. ");
				selectCarOne();
				addressfromlocation();
			} else {
				if (!marker_clicked) {
					
					try {
						
						// When unlocked, panning moves the pickup point and saves it as PLAT/PLNG.
						// When locked, only loc_P_latitude and loc_P_longitude follow the camera.
						if (SessionSave
								.getSession("lock_unlock",
										BookTaxiAct.mTag)
										.equalsIgnoreCase(
												"unlock")) {
							System.out.println("On Camera.. if = " + SessionSave
									.getSession("lock_unlock",
											BookTaxiAct.this));
							P_latitude = pos.target.latitude;
							P_longitude = pos.target.longitude;

							System.out.println("P_latitude " + P_latitude);
							System.out.println("P_longitude " + P_longitude);

							SessionSave.saveSession("PLAT", "" + P_latitude,
									BookTaxiAct.this);
							SessionSave.saveSession("PLNG", "" + P_longitude,
									BookTaxiAct.this);

							System.out
									.println("Cominggggg................... onCameraChange ="
											+ P_latitude
											+ " ::: "
											+ P_longitude);
							System.out.println("Check P_latitude:: 7.. " + P_latitude + " , "
									+ P_longitude);
							selectCarOne();
							System.out.println("Address From Location.. 4.. ");
							addressfromlocation();

						} else {
							System.out.println("On Camera.. else = "+SessionSave
									.getSession("lock_unlock",
											BookTaxiAct.this) );
							System.out
									.println("Checking:::::: Camera.. 1 ");
							loc_P_latitude = pos.target.latitude;
							loc_P_longitude = pos.target.longitude;

							System.out
									.println("P_latitude " + loc_P_latitude);
							System.out.println("P_longitude "
									+ loc_P_longitude);
							System.out.println("On Camera.. "+SessionSave
									.getSession("lock_unlock",
											BookTaxiAct.this));
							System.out.println("Address From Location.. 5.. ");
							selectCarOne();
							addressfromlocation();
						}

						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
