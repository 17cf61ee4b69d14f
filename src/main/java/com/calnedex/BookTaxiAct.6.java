package com.calnedex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.calnedex.service.TimerRun;
import com.calnedex.util.Address_s;
import com.calnedex.util.DotsProgressBarSearch;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import org.json.JSONArray;
import org.json.JSONObject;

/*******************************************************************************
 * This is the one of the main class of the App.It manages the Book Taxi
 * Activity.
 *******************************************************************************/
@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
		View.OnClickListener, LocationListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

	/**
	 * Static helpers such as addressfromlocation use this field as their Context and for
	 * resources.
	 */
	public static BookTaxiAct mTag;
	private GoogleApiClient mGoogleApiClient;
	private Location location;
	private Location mLastLocation;
	String channel, origin;
	/** This indicates whether the GPS Zoom should happen or not **/
	public static String lockCamera = "";
	/** This indicates whether the GPS gets address or not **/
	public static String searchingLocation = "";
	/** This indicates the gps location **/
	public static Location gpslocaction;// Defined for GPS address fetching
	/** This indicates the Map Pin Drop location located mid **/
	public static LinearLayout mapcenterIcon;
	/** This indicates which coordinates are used for the address lookup **/
	public static String CheckWhether = "2";
	/** This indicates the marker is clicked or not **/
	public static boolean marker_clicked = false;
	/** This indicates the searched marker location coordinates **/
	public static double loc_P_latitude, loc_P_longitude;
	/** This indicates the center of the map coordinates **/
	static double camera_lat, camera_long;

	/** This manages the map zoom value **/
	public static float Zoom = (float) 18.0;

	/** This indicates whether the location is locked or not **/
	public static String LockArea = "0";

	public static String FromReversemethod = "";
	/** This holds the last clicked marker **/
	public static Marker checkMarker;

	/** This indicates the google map object **/
	private static GoogleMap map;

	/**
	 * Zero is treated as "unset" in onConnected.
	 */
	public static double P_latitude;

	public static double P_longitude;

	public static double D_latitude;

	public static double D_longitude;

	private String select_Driverid, select_DriverName, select_Drivertaxino,
			select_Driverrating, select_Driverimage, select_Drivertaxi_id,
			select_Driver_type, select_Driver_channel;
	/** This holds the google map url **/
	public static String googleMapUrl;

	/** This indicates the marker clicked window adapter **/
	private myInfoWindow info_adapter;
	/**
	 * Both stay 0 until the first PubNub time reply arrives. The difference between them defines
	 * the history window.
	 */
	long currentTimePubnub, before_15Min;
	String pubnubResponse;
	Pubnub pubnub;

	private static TextView car_count, availablecars, ApproxiTime;
	public static TextView PicklocEdt;
	private static LinearLayout carlayout, requestlay;
	private static TextView SearchBtn;
	public static DotsProgressBarSearch dotsProgressBar1, dotsProgressBar2,
			dotsProgressBar3;
	/**
	 * This the mProgressBar which is available when requesting for Taxi.
	 **/
	public static ProgressBar mProgressBar;
	/**
	 * This indicates whether we got location when clicked(onMapClick
	 * Listerner)and gps clicked
	 **/
	private static String sCheckGpsClick = "";
	private String sCheck;

	@Override
	public void onLocationChanged(Location newLocation) {
		try {
			if (newLocation != null) {
				location = newLocation;
				// A visible centre pin means the user is positioning by the map, so any marker
				// selection is dropped.
				if (mapcenterIcon.getVisibility() == View.VISIBLE) {
					marker_clicked = false;
					checkMarker = null;
				}
			}
			// The map is only recentred on a new fix while the pickup text is empty. After that,
			// later fixes only update location.
			if (PicklocEdt.getText().toString().length() == 0
					&& newLocation != null) {
				try {
					location = newLocation;
					LatLng coordinate = new LatLng(newLocation.getLatitude(),
							newLocation.getLongitude());
					// get() blocks this thread until the Address_s task finishes, so the camera
					// moves only after that lookup is done.
					new Address_s(this, new LatLng(newLocation.getLatitude(),
							newLocation.getLongitude())).execute().get();
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(
							coordinate, Zoom));
					System.out.println("Address From Location.. 7.. ");
					addressfromlocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		System.out.println("touchhhhhhhhhhhhhhhhhhh");

	}

	public void pubnub_init() {

		// Keys and the channel auth key come from the session, so they must be saved there before
		// this runs.
		pubnub = new Pubnub(SessionSave.getSession(
				"appkey1_publisherkey", this), SessionSave.getSession(
				"appkey1_subscriberkey", this), "");
		pubnub.setAuthKey(SessionSave.getSession(
				"channel_auth_key", this));
		// The origin field must be set before this call, since it is applied as given.
		pubnub.setCacheBusting(false);
		pubnub.setOrigin(origin);

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		System.out.println("gps accuracy location changed failed ");

	}

	@Override
	public void onConnected(Bundle arg0) {
		try {
			startLocationUpdates();
			// When the session says "bookagain", no camera move or address lookup happens on
			// connect. Only location updates are started.
			if (SessionSave.getSession("fromother", this).equals("bookagain")) {

			} else {
				System.out.println("BookAgain::::::: OnConnected... ");
				mLastLocation = LocationServices.FusedLocationApi
						.getLastLocation(mGoogleApiClient);
				System.gc();
				if (servicesConnected()) {
					// A "yes" lock holds for a single connection: both branches reset lockCamera
					// to "no".
					if (isOnline() && !lockCamera.equalsIgnoreCase("yes")) {

						lockCamera = "no";
						if (mLastLocation != null) {
							location = mLastLocation;
							if (searchingLocation.equalsIgnoreCase("yes")) {
								try {
									System.out.println("Latlang loc: "
											+ P_latitude + "::" + P_longitude);
									LatLng coordinate = new LatLng(P_latitude,
											P_longitude);
									new Address_s(this,
											new LatLng(P_latitude, P_longitude))
											.execute().get();
									System.out
											.println("move camera :::: 6.... "
													+ coordinate);
									map.moveCamera(CameraUpdateFactory
											.newLatLngZoom(coordinate, Zoom));
									sCheck="notbookagain";
								} catch (InterruptedException e) {
									// ignored
								} catch (ExecutionException e) {
									// ignored
								}
							}else if (sCheck.equalsIgnoreCase("bookagain")) {
								try {
									LatLng coordinate;
									// A zero latitude is taken as "no stored coordinate". The last
									// known fix is then used and copied into P_latitude and
									// P_longitude.
									if (P_latitude!=0) {
										coordinate = new LatLng(P_latitude, P_longitude);
										new Address_s(this,
												new LatLng(P_latitude, P_longitude)).execute()
												.get();
										
									}else {
										coordinate = new LatLng(mLastLocation.getLatitude(),
												mLastLocation.getLongitude());
										new Address_s(this,
												new LatLng(mLastLocation.getLatitude(),mLastLocation.getLongitude())).execute()
												.get();
										P_latitude = mLastLocation.getLatitude();
										P_longitude = mLastLocation.getLongitude();
										System.out.println("Check P_latitude:: 9.. "
												+ P_latitude + " , " + P_longitude);
										System.out.println("onConnected... " + P_latitude
												+ "::" + P_longitude);
									}
									System.out.println("move camera :::: 7.... "
											+ coordinate);
									
									map.moveCamera(CameraUpdateFactory
											.newLatLngZoom(coordinate, Zoom));
									sCheck="notbookagain";
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
							}else {
								try {
									System.out.println(":::::::::::::::::::: Coming :::::::::");
									// While the session is locked, this branch does nothing, so
									// the camera and address stay as they are.
									if(!SessionSave.getSession("lock_unlock", this).equalsIgnoreCase("lock")){
										LatLng coordinate = new LatLng(
												camera_lat, camera_long);
										new Address_s(this,
												new LatLng(camera_lat, camera_long))
												.execute().get();
										System.out.println("move camera :::: 8.... "
												+ coordinate);
										sCheck="notbookagain";
										System.out
												.println(":::::::::::::::::::: Coming ::::::::: if ... "
														+ coordinate);
										gpsMethod();
										
									}
								} catch (InterruptedException e) {
									// ignored
								} catch (ExecutionException e) {
									// ignored
								}
							}
						}

					} else {
						lockCamera = "no";
					}
				} else {

					Log.e("", "mlocation failed");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// The client is built once and reused. Later starts only reconnect it.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();

		} else {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
			if (mGoogleApiClient != null) {
				mGoogleApiClient.connect();
			}
		}

	}

	/**
	 * *** Remove Location Updates ***
	 */
	protected void stopLocationUpdates() {
		try {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// The handler callbacks and the TimerRun service are only stopped when the client was
			// still connected at stop time.
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
				handlerServercall.removeCallbacks(runnableServercall);
				stopService(new Intent(this, TimerRun.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**** Based the current location this method to give the address value ***/

	@SuppressWarnings("static-access")
	public static void addressfromlocation() {
		// When the reverse flag is "yes", no geocoding happens and the pickup text is left
		// untouched.
		if (FromReversemethod.equalsIgnoreCase("yes")) {
			System.out.println("FromReversemethod.... " + FromReversemethod);
			System.out.println("FromReversemethod.... " + P_longitude + ","
					+ P_longitude + " : " + D_latitude + "," + D_longitude);

		} else {
			String Address = "";
			System.out.println("FromReversemethod.... in.. " + FromReversemethod);
			if (SessionSave.getSession("lock_unlock", mTag).equalsIgnoreCase("unlock")) {
				Geocoder geocoder;
				List<android.location.Address> addresses;
				// In unlock mode, a stored GPS fix overrides P_latitude and P_longitude before the
				// lookup.
				if(gpslocaction!=null){
					P_latitude = gpslocaction.getLatitude();
					P_longitude = gpslocaction.getLongitude();
					System.out.println("Check P_latitude:: 10.. "+P_latitude+" , "+P_longitude);
				}
				geocoder = new Geocoder(mTag, Locale.getDefault());
				try {
					System.out.println("Address_Info = XXXX " + P_latitude
							+ " , " + P_longitude + " --> " + gpslocaction);
					addresses = geocoder.getFromLocation(P_latitude, P_longitude,
							1);
					if (addresses.size() > 0) {
						System.out
								.println("PicklocEdt::: 6  check if.." + Address);
						Address = addresses.get(0).getAddressLine(0)
								+ ", "
								+ addresses.get(0).getAddressLine(1);
						System.out.println("Cominggggg...................");
						System.out
								.println("PicklocEdt::: 6 " + Address);
						// While searching, a pending promo-page flag is used up here and the
						// geocoded text wins. Otherwise a non-empty TaxiUtil.Address is shown
						// instead of the geocoded one.
						if (searchingLocation.equalsIgnoreCase("yes")) {
							if (PromocodeSplitFareAct.promoPage
									.equalsIgnoreCase("yes")) {
								PromocodeSplitFareAct.promoPage = "no";
								System.out
										.println("PicklocEdt::: 6  if.. "
												+ Address
												+ " :: "
												+ TaxiUtil.Address);
								PicklocEdt.setText("" + Address);
							} else {
								if ((TaxiUtil.Address.equalsIgnoreCase(""))) {
									System.out
											.println("PicklocEdt::: 6  if.. 2.. "
													+ Address + " :: "
													+ TaxiUtil.Address);
									PicklocEdt.setText("" + Address);
								} else {
									System.out
											.println("PicklocEdt::: 6  else.. "
													+ Address
													+ " :: "
													+ TaxiUtil.Address);
									PicklocEdt.setText(""
											+ TaxiUtil.Address);
								}
							}

						} else {
							System.out
									.println("PicklocEdt::: 6  final.. "
											+ Address + " :: "
											+ TaxiUtil.Address);
							PicklocEdt.setText("" + Address);
						}
						// This is only cleared when the geocoder returned at least one result. An
						// empty list leaves the text and flag unchanged.
						sCheckGpsClick = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If the Geocoder throws, the field shows the fetching message and the web
					// geocode request is sent as a second try.
					setfetch_address();
					requestingLocationConvert();

				}
			} else {
				// In lock mode the result goes only to the "unlock_address" session value and the
				// pickup text is not changed. "1" looks up the searched marker position, "2" the
				// camera centre, and any other value looks up nothing.
				if (CheckWhether.equals("1")) {
					System.out.println("Checking:::::: if... 1 ");
					Geocoder geocoder;
					List<android.location.Address> addresses;
					geocoder = new Geocoder(mTag, Locale.getDefault());
					try {
						System.out.println("Address_Info = " + loc_P_latitude
								+ " ::: " + loc_P_longitude);
						addresses = geocoder.getFromLocation(loc_P_latitude,
								loc_P_longitude, 1);
						if (addresses.size() > 0) {
							Address = addresses.get(0).getAddressLine(0) + ", "
									+ addresses.get(0).getAddressLine(1);
							SessionSave.saveSession("unlock_address",
									Address, mTag);
							System.out.println("Cominggggg...................");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (CheckWhether.equals("2")) {
					System.out.println("Checking:::::: if... 2 ");
					Geocoder geocoder;
					List<android.location.Address> addresses;
					geocoder = new Geocoder(mTag, Locale.getDefault());
					try {
						System.out.println("Address_Info = Lock.. "
								+ camera_lat + " ::: " + camera_long);
						addresses = geocoder.getFromLocation(camera_lat,
								camera_long, 1);
						if (addresses.size() > 0) {
							Address = addresses.get(0).getAddressLine(0) + ", "
									+ addresses.get(0).getAddressLine(1);
							System.out.println("Cominggggg...................");
							SessionSave.saveSession("unlock_address",
									Address, mTag);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * *** This Method is invoked when the geocoder lookup of the pickup
	 * coordinates fails **
	 ***/
	public static void requestingLocationConvert() {

		try {
			String googleMapUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ P_latitude
					+ ","
					+ P_longitude
					+ "&sensor=false";
			// A new request queue is created for every call. Failures are ignored by the empty
			// error listener.
			RequestQueue queue = Volley.newRequestQueue(mTag);

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.GET, googleMapUrl, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							System.out.println("Set Location:::::: 6... "
									+ response.toString());
							setLocation(response.toString());

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});

			queue.add(jsObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**** This Method reads the formatted address from the geocode response ****/

	public static void setLocation(String inputJson) {
		try {
			JSONObject jsonObject = new JSONObject("" + inputJson);
			JSONArray jsonArray = jsonObject.getJSONArray("results");

			// Only the first result's formatted address is read, and only for logging. An empty or
			// missing results array throws and is caught.
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			System.out.println("PicklocEdt::: 7 "
					+ jsonObj.getString("formatted_address"));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * *** This Method checks whether the google services are running and gives
	 * the answer **
	 ***/
	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		} else
			return false;

	}

	/**** This Method sets the fetch address message at the TextView ***/

	public static void setfetch_address() {
		try {
			PicklocEdt
					.setText(mTag.getResources().getString(R.string.fetching_address));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*****
	 * This Method gets the address JSON from the given google map url ***/
	public static JSONObject GetAddress(String Url) {
		URL url;
		HttpURLConnection urlConnection = null;
		try {
			url = new URL(Url);

			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = urlConnection.getInputStream();
			String jsonResult = Utility.inputStreamToString(in).toString();
			return new JSONObject(jsonResult);

		} catch (Exception e) {
			// Any failure, such as a bad URL, an I/O error or a body that is not JSON, gives null,
			// so callers must check for it.
			return null;
		} finally {
			try {
				// If the URL could not be built, urlConnection is still null and this call throws.
				// The catch below absorbs that.
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private Runnable runnableServercall;
	private Handler handlerServercall;
	private int time;

	@Override
	public boolean onMarkerClick(Marker marker) {
		checkMarker = marker;
		System.out.println("************* clickingg ***********");
		mapcenterIcon.setVisibility(View.GONE);
		marker_clicked = true;
		// The centre pin is hidden and the selection flag set before the window is chosen, so
		// onLocationChanged stops clearing the selection.
		markerWindow(marker.getId());
		// Returning false keeps the map's default marker handling, so the info window still opens
		// after the adapter is chosen.
		return false;
	}

	/**
	 * Shows the driver info window for the clicked driver marker, or a plain
	 * title window for any other marker
	 **/
	private void markerWindow(String id) {
		try {
			int l = TaxiUtil.mDriverdata.size();
			System.out.println("onMarkerClick" + id);
			info_adapter = new myInfoWindow();
			for (int i = 0; i < l; i++) {
				System.out.println("onMarkerClick" + id + "saved "
						+ TaxiUtil.mDriverdata.get(i).getMarkerId());
				// Markers are matched to driver data by marker id. The first match stores that
				// driver's fields and installs info_adapter.
				if (TaxiUtil.mDriverdata.get(i).getMarkerId().equals(id)) {
					System.out.println("onMarkerClick" + id);
					select_Driverid = TaxiUtil.mDriverdata.get(i).getDriverId();
					SessionSave.saveSession("select_Driverid",
							select_Driverid, this);
					select_DriverName = TaxiUtil.mDriverdata.get(i)
							.getDriverName();
					select_Drivertaxino = TaxiUtil.mDriverdata.get(i)
							.getTaxiNo();
					select_Driverrating = TaxiUtil.mDriverdata.get(i)
							.getRating();
					select_Driverimage = TaxiUtil.mDriverdata.get(i)
							.getDriverPhoto();
					select_Driver_type = TaxiUtil.mDriverdata.get(i)
							.getDriver_device_type();
					select_Drivertaxi_id = TaxiUtil.mDriverdata.get(i)
							.getDriver_taxi_id();
					SessionSave.saveSession("select_Drivertaxi_id",
							select_Drivertaxi_id, this);
					select_Driver_channel = TaxiUtil.mDriverdata.get(i)
							.getDriver_channel();
					map.setInfoWindowAdapter(info_adapter);
					return;
				}
				// Each non-matching entry installs the title-only window. If no entry matches,
				// that window stays; with no driver data, the previous adapter is left as it was.
				map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(Marker marker) {
						// Returning null here makes the map draw its default frame around
						// getInfoContents.
						return null;
					}

					@Override
					public View getInfoContents(Marker marker) {
						TextView v = new TextView(BookTaxiAct.this);
						v.setTypeface(v.getTypeface(), Typeface.BOLD);
						v.setGravity(Gravity.CENTER);
						v.setText(marker.getTitle());
						return v;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	/**
	 * This method fetches the pubnub time and history and shows the available
	 * car count
	 **/

	public void frequent_call() {

		try {
			System.out.println("******************** Calling ***************");
			pubnub.time(new Callback() {

				@Override
				public void successCallback(String channel, Object message) {

					System.out.println(message.toString());
					// The time message carries one wrapping character at each end, so the first
					// and last characters are cut off before parsing. Any non-numeric remainder
					// throws inside this callback, and the previous bounds are then kept.
					currentTimePubnub = Long.parseLong(message.toString()
							.substring(1, message.toString().length() - 1));
					before_15Min = currentTimePubnub - 150000000;
				}

				@Override
				public void errorCallback(String channel,
						PubnubError error) {
					System.out.println(error.toString());

				}
			});

			// History is requested right after time() is issued, without waiting for its callback.
			// The window therefore uses the bounds left by the last completed time callback, and
			// on the first call both are still 0.
			pubnub.history(channel, before_15Min, currentTimePubnub,
					100, new Callback() {

						@Override
						public void successCallback(String channel,
								Object message) {

							System.out.println(message);
							pubnubResponse = message.toString();
							System.out.println("Lock F.Call:::: "+LockArea);
							// A value of "2" is kept as it is. Any other value, including the
							// initial "0", becomes "4" once a history reply arrives.
							if(!LockArea.equals("2")){
									LockArea="4";
							}else{
								LockArea="2";
							}
							parsethepubnubresult(message.toString());
						}

						@Override
						public void errorCallback(String channel,
								PubnubError error) {
							System.out.println(error);
							Handler refresh = new Handler(
									Looper.getMainLooper());
							// View changes must run on the main thread, so the reset to zero cars
							// is posted to the main looper instead of being done inside the PubNub
							// callback.
							refresh.post(new Runnable() {
								public void run() {

									mProgressBar.setVisibility(View.GONE);
									System.out
											.println("******************** Calling ErroR ***************");
									car_count.setText("0");
									availablecars
											.setText(" "
													+ mTag.getResources().getString(
															R.string.avaiable_car_one));

									dotsProgressBar1.setVisibility(View.GONE);
									dotsProgressBar2.setVisibility(View.GONE);
									dotsProgressBar3.setVisibility(View.GONE);

									// The request button text and time label are only restored
									// while the request layout is on screen. Otherwise only the
									// count and progress dots change.
									if (requestlay
											.isShown()) {
										carlayout.setVisibility(View.GONE);

										SearchBtn
												.setText(mTag.getResources().getString(
														R.string.requesttaxi));

										ApproxiTime.setVisibility(View.VISIBLE);
									}
								}
							});
						}
					});

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
