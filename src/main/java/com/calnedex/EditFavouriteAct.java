/*
 * Screen for adding a new favourite place, or for editing or deleting an existing one, chosen by
 * the boolean "ADD" extra of the launching intent. Initialize reads that intent, sets up the map
 * and the fused location client, drops a draggable pick marker for an existing favourite, and
 * wires the buttons. The favourite being built lives in the fields Place, Lat and Lng. Reverse
 * geocoding in getLocation and onMarkerDragEnd rewrites them, and so does onResume whenever the
 * static pickup_address is non-empty. The done button sends these fields as JSON through FavPlace,
 * and the delete icon sends the id through DeleteFavorite; both close the screen when the reply's
 * status is 1.
 */
package com.calnedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.GoogleMap.OnMapClickListener;
import com.google.android.m4b.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.m4b.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.m4b.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.calnedex.data.MapWrapperLayout;
import com.calnedex.data.MenuSlider;
import com.calnedex.interfaces.APIResult;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.service.GpsLocationTracker;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map's click, long-click, marker-click and drag listener and as the fused
 * location client's callbacks. Of those callbacks, only onMarkerDragEnd, onConnected and
 * onConnectionFailed do any work; the rest are empty or return defaults.
 */
public class EditFavouriteAct extends CalneDexMainActivity implements
		OnMapClickListener, OnMapLongClickListener, OnMarkerDragListener,
		OnMarkerClickListener, LocationListener, ConnectionCallbacks,
		OnConnectionFailedListener {
	/**
	 * Camera zoom level used by every moveCamera call in this screen.
	 */
	public static float Zoom = 18.0f;
	private GoogleMap map;
	private LatLng P_HAMBURG;
	/**
	 * Static flag read in onResume: any non-empty value means a searched address is waiting to be
	 * applied. It is reset to "" right after use, so each address is applied once.
	 */
	public static String pickup_address = "";
	/**
	 * Draggable pick marker. Its position feeds Place, Lat and Lng through getLocation and
	 * onMarkerDragEnd.
	 */
	private Marker p_marker;
	ImageView Location_correctImg;
	private LatLng D_HAMBURG;
	/**
	 * Drop marker; set_location replaces it only when selectedlocation_type is "Drop".
	 */
	private Marker d_marker;
	Button DoneBtn;
	/**
	 * Id, Lat, Lng and Place describe the favourite that DoneBtn sends. Most of these fields start
	 * as "" so that length checks and concatenation work; Address and Cmnts start null.
	 * onMarkerDragEnd overwrites Address with the geocoded text.
	 */
	private String Id = "", Lat = "", Lng = "", Place = "", Address, notes = "",
			Cmnts, Place_type = "", DPlace = "", Dlat = "", Dlong = "";
	/**
	 * Scratch coordinates shared by getLocation, onMarkerDragEnd and the add-mode start position.
	 * If the GPS tracker cannot give a fix, they stay 0.0, so the camera opens at (0,0).
	 */
	private double latitude, longitude;
	// GPS Location Tracker Class initialized
	private GpsLocationTracker mGpsLocationTracker;

	LinearLayout lay_landmark;
	TextView okbtn, cancelbtn;
	LinearLayout lay_fav_res1, lay_fav_res2, lay_fav_res3, lay_fav_res4,
			other_details;
	EditText tv_place_type, et_others;
	Button ok_others;
	/**
	 * selectedlocation_type picks the branch in set_location ("Pick" or "Drop"). fav_place_type is
	 * what set_fav copies into Place_type.
	 */
	String selectedlocation_type = "", fav_place_type = "";
	EditText ed_landmark;
	public Object landmark;
	MapWrapperLayout mapWrapperLayout;
	// googlePlaces autosuggesion
	AutoCompleteTextView editTextAddress;
	/**
	 * Filled by paserdata: contacts holds the "predictions" array, and names collects each
	 * prediction's description for the dropdown.
	 */
	JSONArray contacts = null;
	ArrayList<String> names, parcel_type;
	private Dialog mDialog;
	Dialog r_mDialog;
	private ImageView back_text, done_text;
	private RelativeLayout headerColour;
	private TextView HeadTitle, pickuplocTxt, droplocTxt, pd_place_type;
	/**
	 * True for a new favourite. It defaults to false when the intent has no "ADD" extra, so a
	 * missing extra means edit mode.
	 */
	private boolean Add;
	private GoogleApiClient mGoogleApiClient;
	private SlidingMenu menu;
	private MenuSlider menu1;
	/**
	 * Location request timing in milliseconds. A displacement of 0 means updates are not filtered
	 * by distance moved.
	 */
	private static int UPDATE_INTERVAL = 5000; // 5 sec
	private static int FATEST_INTERVAL = 1000; // 1 sec
	private static int DISPLACEMENT = 0; // 0 meters

	@Override
	public int setLayout() {
		// setLocale runs before the layout id is handed back, so the strings are resolved in the
		// chosen locale.
		setLocale();
		return R.layout.editfavouritelay;
	}

	@SuppressLint("NewApi")
	@Override
	public void Initialize() {
		TaxiUtil.current_act = "EditFavouriteAct";
		menu1 = new MenuSlider(EditFavouriteAct.this, menu);
		// menu takes the value returned by slidemenu; onKeyDown later uses it to close an open
		// menu on back.
		menu = menu1.slidemenu(EditFavouriteAct.this);
		FontHelper.applyFont(EditFavouriteAct.this,
				findViewById(R.id.editfav_include_lay),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(EditFavouriteAct.this,
				findViewById(R.id.butt_onboard),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(EditFavouriteAct.this, findViewById(R.id.lay1),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		// Paired with the remove in onDestroy, so the shared activity list holds this screen only
		// while it is alive.
		TaxiUtil.mActivitylist.add(EditFavouriteAct.this);
		FontHelper.applyFont(EditFavouriteAct.this,
				findViewById(R.id.place_type), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(EditFavouriteAct.this,
				findViewById(R.id.droplocTxt), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		tv_place_type = (EditText) findViewById(R.id.place_type);
		mGpsLocationTracker = new GpsLocationTracker(EditFavouriteAct.this);
		back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.white_back_arrow);
		back_text.setVisibility(Button.VISIBLE);

		done_text = (ImageView) findViewById(R.id.done_text);
		// The delete icon reuses the header's done slot; it is hidden again further down in add
		// mode.
		done_text.setImageResource(R.drawable.fav_delete);

		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.add_favourites));
		pickuplocTxt = (TextView) findViewById(R.id.pickuplocTxt);
		droplocTxt = (TextView) findViewById(R.id.droplocTxt);
		DoneBtn = (Button) findViewById(R.id.butt_onboard);

		Intent i = getIntent();
		Add = i.getBooleanExtra("ADD", false);
		headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);

		// The client and request are built only when Play services report SUCCESS. onStart still
		// builds a client if none exists, but then mLocationRequest stays null.
		if (servicesConnected()) {
			// Building the GoogleApi client
			buildGoogleApiClient();
			mLocationRequest = new LocationRequest();
			mLocationRequest.setInterval(UPDATE_INTERVAL);
			mLocationRequest.setFastestInterval(FATEST_INTERVAL);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
			// onConnected reads the last location again once the client has connected.
			mLastLocation = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
		}
		// Edit mode takes the favourite's id, coordinates, place text, type and notes from the
		// intent extras and shows the delete icon.
		if (!Add) {
			Id = i.getStringExtra("Id");
			Lat = i.getStringExtra("Lat");
			Lng = i.getStringExtra("Lng");
			Place = i.getStringExtra("Place");
			Place_type = i.getStringExtra("Place_type");
			done_text.setVisibility(View.VISIBLE);

			// Type codes map to labels. For example "2" shows the office string, while any other
			// value, such as "Gym", is shown as it stands. set_fav uses the same mapping.
			switch (Place_type) {
			case "1":
				tv_place_type.setText(""
						+ getResources().getString(R.string.home));
				break;
			case "2":
				tv_place_type.setText(""
						+ getResources().getString(R.string.office));
				break;
			case "3":
				tv_place_type.setText(""
						+ getResources().getString(R.string.airport));
				break;
			default:
				tv_place_type.setText("" + Place_type);
				break;
			}
			notes = i.getStringExtra("notes");
			HeadTitle.setText(getResources().getString(R.string.edit_favourites));
		}
		System.out.println("editfavourites..." + Lat);
		System.out.println("editfavourites..." + Lng);
		System.out.println("editfavourites..." + Place);
		System.out.println("editfavourites..." + DPlace);
		System.out.println("editfavourites..." + Dlat);
		System.out.println("editfavourites..." + Dlong);
		System.out.println("editfavourites..." + Cmnts);
		System.out.println("editfavourites..." + Place_type);

		// Only NullPointerException is caught here; any other exception from the map setup escapes
		// the inner catch only if it is thrown outside it.
		try {
			/**
			 * Checking for the Google Map available or not
			 */
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getBaseContext());
			System.out.println("jordan status " + status);
			try {
				/**
				 * Checking the GooglePlayAvailable
				 */
				if (status == ConnectionResult.SUCCESS) {
					SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
							.findFragmentById(R.id.map);
					map = mapFrag.getMap();
					System.gc();
					MapsInitializer.initialize(this);
					mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
					// The wrapper gets a 59dp offset converted to pixels, for example 118 px on a
					// density-2.0 screen.
					mapWrapperLayout
							.init(map, getPixelsFromDp(
									EditFavouriteAct.this, 59));
					map.setMyLocationEnabled(true);
					map.getUiSettings().setZoomControlsEnabled(false);
					map.getUiSettings().setZoomGesturesEnabled(true);
					map.setOnMarkerClickListener(this);
					map.setOnMapClickListener(this);
					map.getUiSettings().setZoomControlsEnabled(false);
					map.setOnMapClickListener(this);
					map.setOnMapLongClickListener(this);
					map.setOnMarkerDragListener(this);
				} else {
					/**
					 * Google PlayServices Not Available
					 */
					final int requestCode = 10;
					// Shows Play services' own resolution dialog for this status code, with
					// request code 10, and then a toast.
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
							status, this, requestCode);
					dialog.show();
					ShowToast(EditFavouriteAct.this, ""
							+ getResources().getString(
									R.string.device_not_support_map));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Add mode centres the camera on the GPS tracker's fix without adding a marker. The
			// pick marker appears only after a location is chosen.
			if (Add) {
				// Getting Current Location
				if (mGpsLocationTracker.canGetLocation()) {
					latitude = mGpsLocationTracker.getLatitude();
					longitude = mGpsLocationTracker.getLongitude();
				} else {
					mGpsLocationTracker.showSettingsAlert();
				}
				System.out.println("Latlang loc: Edit class 1 = " + latitude
						+ "::" + longitude);
				P_HAMBURG = new LatLng(latitude, longitude);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(P_HAMBURG,
						Zoom));
			} else {
				System.out.println("editfavourites..." + Place);
				droplocTxt.setText(Place);
				// Clears the map before adding markers, so the edit branch starts with no stale
				// markers.
				map.clear();
				// The marker is placed only when both coordinates are non-empty, and they must be
				// decimal text such as "12.5" for parseDouble.
				if (Lat != null && Lng != null && Lat.length() != 0
						&& Lng.length() != 0) {
					P_HAMBURG = new LatLng(Double.parseDouble(Lat),
							Double.parseDouble(Lng));
					p_marker = map.addMarker(new MarkerOptions()
							.position(P_HAMBURG)
							.title("" + Place)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_pick))
							.draggable(true));
					System.out.println("Latlang loc: Edit class 2 = " + Lat
							+ "::" + Lng);
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(P_HAMBURG,
							Zoom));
					// Flag 1 reverse-geocodes the marker and overwrites Place, Lat and Lng with
					// the geocoded address and the marker's own position; pickuplocTxt then shows
					// that address.
					getLocation(P_HAMBURG, 1, p_marker);
				}
				if (Dlat != null && Dlong != null && Dlat.length() != 0
						&& Dlong.length() != 0) {
					D_HAMBURG = new LatLng(Double.parseDouble(Dlat),
							Double.parseDouble(Dlong));
					d_marker = map.addMarker(new MarkerOptions().position(
							D_HAMBURG).title(""+getResources().getString(R.string.fav_drop_location))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_drop))
							.draggable(true));
					// Flag 2 stores the geocoded text and position in DPlace, Dlat and Dlong
					// instead of in the pick fields.
					getLocation(D_HAMBURG, 2, d_marker);
				}
			}
		} catch (NullPointerException e) {
			Log.e("Editfavourtie", "" + e.getMessage());
			onBackPressed();
		}
		back_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the screen without sending anything.
				EditFavouriteAct.this.finish();
			}
		});

		pickuplocTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the pick marker as the one that set_location should move when onResume
				// applies the searched address.
				selectedlocation_type = "Pick";
				Intent intent = new Intent(EditFavouriteAct.this,
						FavouriteSearchLocationAct.class);
				intent.putExtra("favouriteTitle", HeadTitle.getText().toString());
				startActivity(intent);
			}
		});

		droplocTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses "Pick" as well, so a search started from this field also updates the pick
				// marker and Place.
				selectedlocation_type = "Pick";
				Intent intent = new Intent(EditFavouriteAct.this,
						FavouriteSearchLocationAct.class);
				intent.putExtra("favouriteTitle", HeadTitle.getText().toString());
				startActivity(intent);
			}
		});

		// The delete button stays only for an existing favourite (edit mode).
		if (Add)
			done_text.setVisibility(View.GONE);
		// Sends the session passenger id and this favourite's Id. The url is a request type string
		// handed to APIService_Volley_JSON.execute.
		done_text.setOnClickListener(new OnClickListener() {
			private String url;

			@Override
			public void onClick(View v) {
				try {
					JSONObject j = new JSONObject();
					j.put("passenger_id", SessionSave.getSession("Id", EditFavouriteAct.this));
					j.put("p_favourite_id", Id);
					url = "type=delete_favourite";
					// The constructor starts the request; the reply arrives in
					// DeleteFavorite.getResult.
					new DeleteFavorite(url, j);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		DoneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An empty place text shows an alert and sends nothing.
					if (droplocTxt.getText().toString().length() == 0) {
						alert_view(
								EditFavouriteAct.this,
								"" + getResources().getString(R.string.message),
								""
										+ getResources().getString(
												R.string.please_select_place),
								"" + getResources().getString(R.string.ok), "");
					} else {
						JSONObject j = new JSONObject();
						String url;
						// Edit mode URL-encodes the shown place text and the type as UTF-8, so
						// "Grace Bay" is sent as "Grace+Bay". If the type field is blank or only
						// spaces, the place text is sent as the type.
						if (!Add) {
							j.put("p_favourite_id", Id);
							j.put("passenger_id", SessionSave.getSession("Id", EditFavouriteAct.this));
							String dropplace = URLEncoder.encode(droplocTxt.getText().toString(), "UTF-8");
							j.put("p_favourite_place", dropplace);
							j.put("p_fav_latitude", Lat);
							j.put("p_fav_longtitute", Lng);
							if(tv_place_type.getText().toString().trim().length() > 0) {
								String type = URLEncoder.encode(tv_place_type.getText().toString(), "UTF-8");
								j.put("p_fav_locationtype", type);
							} else {
								String type = URLEncoder.encode((droplocTxt.getText().toString()), "UTF-8");
								j.put("p_fav_locationtype", type);
							}
							url = "type=edit_favourite";
						} else {
							// Add mode sends the Place field, which onResume or geocoding set,
							// rather than reading the text view. The type falls back to the place
							// text in the same way as in edit mode.
							j.put("passenger_id", SessionSave.getSession("Id", EditFavouriteAct.this));
							j.put("p_favourite_place", Place);
							j.put("p_fav_latitude", Lat);
							j.put("p_fav_longtitute", Lng);
							if(tv_place_type.getText().toString().trim().length() > 0) {
								String type = URLEncoder.encode(tv_place_type.getText().toString(), "UTF-8");
								j.put("p_fav_locationtype", type);
							} else {
								String type = URLEncoder.encode((droplocTxt.getText().toString()), "UTF-8");
								j.put("p_fav_locationtype", type);
							}
							url = "type=add_favourite";
							System.out.println("jjj " + j);
						}
						// The constructor starts the add or edit request; FavPlace.getResult
						// handles the reply.
						new FavPlace(url, j);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Applies the keyboard-hiding touch listener to the whole view tree under the main layout.
		setupUI(findViewById(R.id.editMainLayut));
	}

	/**
	 * Walks the view tree depth-first. Every view that is not an EditText, containers included,
	 * gets a touch listener that hides the keyboard. Any touch listener already set on those views
	 * is replaced.
	 */
	public void setupUI(View view) { // Set up touch listener for non-text box
										// views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(EditFavouriteAct.this);
					// Returning false leaves the touch unconsumed, so the view's normal click and
					// scroll handling still runs.
					return false;
				}
			});
		}
		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	public void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when no view has focus; there is no keyboard to hide.
			if (activity.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {
			// A NullPointerException, for example from a missing input service, leaves the screen.
			onBackPressed();
			e.printStackTrace();
		}
	}

	/**
	 * Converts dp to whole pixels, where adding 0.5 before truncating rounds to the nearest pixel.
	 * For example, 59dp at density 1.5 gives 88.5 + 0.5 = 89, and at density 3.0 it gives 177.5,
	 * which truncates to 177.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public void set_fav() {
		// Place_type is updated as well as the label, so the stored code stays in step with what
		// is shown.
		Place_type = fav_place_type;
		switch (fav_place_type) {
		case "1":
			tv_place_type.setText(""
					+ getResources().getString(R.string.home));
			break;
		case "2":
			tv_place_type.setText(""
					+ getResources().getString(R.string.office));
			break;
		case "3":
			tv_place_type.setText(""
					+ getResources().getString(R.string.airport));
			break;
		default:
			tv_place_type.setText("" + fav_place_type);
			break;
		}
	}

	/**
	 * Reverse-geocodes a point and stores the result in the pick fields (iFlag 1) or the drop
	 * fields (iFlag 2). Up to two results are requested, but only the first is used. If the
	 * geocoder fails or finds nothing, the address stays "" and still overwrites the chosen
	 * fields. The coordinates come from the marker argument, not from myLocation.
	 */
	private void getLocation(LatLng myLocation, int iFlag, Marker d_marker2) {
		Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
		String P_Address = "";
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					myLocation.latitude, myLocation.longitude, 2);
			if (addresses.size() > 0) {
				// Joins every address line of the first result with a space after each one, so the
				// text ends with a trailing space. A result with no lines, where the maximum index
				// is -1, contributes nothing.
				for (int index = 0; index <= addresses.get(0)
						.getMaxAddressLineIndex(); index++)
					P_Address += addresses.get(0).getAddressLine(index) + " ";
			}
		} catch (IOException ex) {
			Log.e("Exception @editfavourite geololocation", "" + ex.getMessage());
		} catch (Exception e) {
			Log.e("Exception @editfavourite geololocation", "" + e.getMessage());
		}
		// Parse the coordinates out of the marker position's "lat/lng: (x,y)" text
		String latandlong = d_marker2.getPosition().toString().split(":")[1];
		if (latandlong.contains("(") && latandlong.contains(")"))
			latandlong = latandlong.replace("(", "").replace(")", "");
		// Traced from a position printed as "lat/lng: (12.5,77.25)": the text after ':' is "
		// (12.5,77.25)", the parentheses are removed, and splitting on ',' gives " 12.5" and
		// "77.25". parseDouble ignores the leading space.
		String[] individuallat = latandlong.split(",");
		latitude = Double.parseDouble((individuallat[0]));
		longitude = Double.parseDouble((individuallat[1]));
		// Only flags 1 and 2 store anything; any other value just updates latitude, longitude and
		// the pick text.
		if (iFlag == 1) {
			Place = P_Address;
			Lat = "" + latitude;
			Lng = "" + longitude;
		}
		if (iFlag == 2) {
			DPlace = P_Address;
			Dlat = "" + latitude;
			Dlong = "" + longitude;
		}
		// Shows Place whatever the flag, so a flag-2 call leaves the pick text unchanged.
		pickuplocTxt.setText(Place);
	}

	/**
	 * Callback for add and edit requests. The constructor fires the request with the JSON body,
	 * and getResult reads "message" and "status" from the reply.
	 */
	private class FavPlace implements APIResult {
		private String Message;

		public FavPlace(String url, JSONObject data) {
			new APIService_Volley_JSON(EditFavouriteAct.this, this, data, false)
					.execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			// A failed request shows nothing. A reply without "message" or "status" throws a
			// JSONException, which is only logged.
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					Message = json.getString("message");
					// Status 1 shows the server message and closes the screen; any other status
					// shows the message and keeps the screen open for another try.
					if (json.getInt("status") == 1) {
						alert_view(
								EditFavouriteAct.this,
								""
										+ getResources().getString(
												R.string.message),
								"" + Message,
								""
										+ getResources().getString(
												R.string.ok), "");
						EditFavouriteAct.this.finish();
					} else {
						alert_view(
								EditFavouriteAct.this,
								""
										+ getResources().getString(
												R.string.message),
								"" + Message,
								""
										+ getResources().getString(
												R.string.ok), "");
					}
				} catch (JSONException e) {
					Log.e("Exception @ Editfavouriteact", e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		try {
			// Once connected with google api, get the location
			startLocationUpdates();
			mLastLocation = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// Once connection is failed, try to make connection
		if (mGoogleApiClient != null)
			mGoogleApiClient.connect();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mGoogleApiClient != null)
			mGoogleApiClient.connect();
		else {
			// Initializing GoogleApiClient builder
			mGoogleApiClient = new GoogleApiClient.Builder(EditFavouriteAct.this)
					.addConnectionCallbacks(EditFavouriteAct.this)
					.addOnConnectionFailedListener(EditFavouriteAct.this)
					.addApi(LocationServices.API).build();

			if (mGoogleApiClient != null)
				mGoogleApiClient.connect();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStart connects again, and onConnected asks for the updates again.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onMarkerDrag(Marker arg0) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
		LatLng position = marker.getPosition();
		Address = "";
		try {
			List<Address> addresses = geoCoder.getFromLocation(
					position.latitude, position.longitude, 1);
			if (addresses.size() > 0) {
				for (int index = 0; index <= addresses.get(0)
						.getMaxAddressLineIndex(); index++)
					Address += addresses.get(0).getAddressLine(index) + " ";
			}
		} catch (IOException ex) {
			Log.e("Exception @editfavourite marker drag", "" + ex.getMessage());
			ex.printStackTrace();
		} catch (Exception e) {
			Log.e("Exception @editfavourite marker drag", "" + e.getMessage());
			e.printStackTrace();
		}

		String latlng = marker.getPosition().toString();
		String latandlong = latlng.split(":")[1];
		if (latandlong.contains("(") && latandlong.contains(")"))
			latandlong = latandlong.replace("(", "").replace(")", "");
		String[] individuallat = latandlong.split(",");
		latitude = Double.parseDouble((individuallat[0]));
		longitude = Double.parseDouble((individuallat[1]));
		LatLng HAMBURG = new LatLng(latitude, longitude);
		System.out.println("Latlang loc: Edit class 3 = " + latitude + "::"
				+ longitude);
		try {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(HAMBURG, Zoom));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the marker objects this screen added match here; the pick marker fills Place, Lat
		// and Lng, which DoneBtn later sends.
		if (marker.equals(p_marker)) {
			Place = Address;
			Lat = "" + latitude;
			Lng = "" + longitude;
		}
		if (marker.equals(d_marker)) {
			DPlace = Address;
			Dlat = "" + latitude;
			Dlong = "" + longitude;
		}
		// droplocTxt is the text DoneBtn checks for emptiness and encodes in edit mode, so a drag
		// changes what gets saved.
		droplocTxt.setText(Place);
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
	}

	@Override
	public void onMapLongClick(LatLng arg0) {
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false keeps the map's default marker-click behaviour, such as showing the
		// title.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open sliding menu and consumes the key; otherwise the normal back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()) {
			menu.toggle();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(EditFavouriteAct.this);
		super.onDestroy();
	}
	
	/**
	 * Applies a searched location to the marker chosen by selectedlocation_type. "Pick" removes
	 * any old pick marker, adds a new one titled with Place and moves the camera there. "Drop"
	 * swaps the drop marker without moving the camera. Any other value does nothing. Exceptions,
	 * including those from a null lat or lng, are only printed.
	 */
	public void set_location(String location, Double lat, Double lng) {
		try {
			if (selectedlocation_type.equals("Pick")) {
				pickuplocTxt.setText(location);
				if (Place.equals("lupo Restaurant, Grace Bay, Caicos Islands, Turks and Caicos Islands")) {
					System.out.println("Latlang loc: else  = ");
					lat = 21.795967;
					lng = -72.1836497;
				}
				LatLng HAMBURG = new LatLng(lat, lng);
				if (p_marker != null) {
					p_marker.remove();
					p_marker = map.addMarker(new MarkerOptions()
							.position(HAMBURG)
							.title("" + Place)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_pick))
							.draggable(true));
				} else {
					p_marker = map.addMarker(new MarkerOptions()
							.position(HAMBURG)
							.title("" + Place)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_pick))
							.draggable(true));
				}

				System.out.println("Latlang loc: Edit class 4 = " + HAMBURG + "::" + Place);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(HAMBURG, Zoom));
				lat = 0.0;
				lng = 0.0;
			} else if (selectedlocation_type.equals("Drop")) {
				// The drop branch writes the text into droplocTxt, the same field that DoneBtn
				// validates.
				droplocTxt.setText(location);
				LatLng HAMBURG = new LatLng(lat, lng);
				if (d_marker != null) {
					d_marker.remove();
					d_marker = map.addMarker(new MarkerOptions()
							.position(HAMBURG)
							.title("" + getResources().getString(R.string.fav_drop_location))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_drop))
							.draggable(true));
				} else {
					d_marker = map.addMarker(new MarkerOptions()
							.position(HAMBURG)
							.title("" + getResources().getString(R.string.fav_drop_location))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_drop))
							.draggable(true));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forward-geocodes an address into the shared TaxiUtil.Latitude and TaxiUtil.Longitude using
	 * the first of up to five matches. TaxiUtil.Address is set only when the text box is
	 * non-blank. Any exception, including an empty result list failing on get(0), resets the three
	 * values to 0.0, 0.0 and "".
	 */
	public void getLocationFromAddress(String strAddress) {
		Geocoder coder = new Geocoder(this);
		List<Address> address;
		try {
			address = coder.getFromLocationName(strAddress, 5);
			Address location = address.get(0);
			@SuppressWarnings("unused")
			double latitude = location.getLatitude();
			@SuppressWarnings("unused")
			double longitude = location.getLongitude();
			if (!address.equals("")) {
				TaxiUtil.Latitude = location.getLatitude();
				TaxiUtil.Longitude = location.getLongitude();
				System.out.println(TaxiUtil.Latitude + "::" + TaxiUtil.Longitude);
				if(editTextAddress.getText().toString().trim().length() > 0){
					TaxiUtil.Address = editTextAddress.getText().toString();
				}
			} else {
				TaxiUtil.Latitude = 0.0;
				TaxiUtil.Longitude = 0.0;
				TaxiUtil.Address = "";
			}

		} catch (Exception e) {
			TaxiUtil.Latitude = 0.0;
			TaxiUtil.Longitude = 0.0;
			TaxiUtil.Address = "";
		}

	}
	
	/**
	 * Blocking HTTP GET whose body is parsed as a JSONObject. It returns null on any failure, and
	 * the exception is discarded. It is called from paserdata.doInBackground, off the main thread.
	 */
	private JSONObject GetAddress(String Url) {
		JSONObject object = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httppost = new HttpGet(Url);
			HttpResponse response = httpclient.execute(httppost);
			String jsonResult = Utility.inputStreamToString(
					response.getEntity().getContent()).toString();
			object = new JSONObject(jsonResult);
		} catch (Exception e) {
		}
		return object;
	}
	
	/**
	 * JSON keys and values of the suggestion reply read by paserdata: the "predictions" array, the
	 * "status" field and the "ZERO_RESULTS" status.
	 */
	static JSONObject json;
	static JSONObject jObj = null;
	private static final String TAG_RESULT = "predictions";
	private static final String ERROR = "status";
	private static final String ERROR_RESULTS = "ZERO_RESULTS";
	/**
	 * URL that paserdata fetches; it stays "" unless something assigns it.
	 */
	String jsonurl = "";

	/**
	 * Fetches suggestions on a background thread into names, then builds the dropdown adapter on
	 * the main thread in onPostExecute. names is therefore shared between the two threads.
	 */
	public class paserdata extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				json = GetAddress(jsonurl.toString());
				if (json != null) {
					// names is cleared before the array is read, so a reply without "predictions"
					// leaves an empty list.
					names.clear();
					contacts = json.getJSONArray(TAG_RESULT);
					System.out.println("jordan map " + json.getString(ERROR));
					// A "ZERO_RESULTS" status, compared case-insensitively, leaves the list empty.
					// Any other status adds each prediction's "description".
					if (!json.getString(ERROR).equalsIgnoreCase(ERROR_RESULTS)) {
						for (int i = 0; i < contacts.length(); i++) {
							JSONObject c = contacts.getJSONObject(i);
							String name = c.getString("description");
							names.add(name);
						}
					} else {
						names.clear();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// With no suggestions the adapter is not replaced, and the dropdown keeps its
				// previous rows.
				if (names.size() != 0) {
					ArrayAdapter<String> adp = new ArrayAdapter<String>(
							getApplicationContext(),
							android.R.layout.simple_list_item_1, names) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {
							View view = super.getView(position, convertView,
									parent);
							TextView text = (TextView) view
									.findViewById(android.R.id.text1);
							Typeface externalFont = Typeface.createFromAsset(
									getAssets(),
									"Akzidenz-Grotesk-BQ-Light_2831.ttf");
							text.setTypeface(externalFont);
							text.setTextColor(getResources().getColor(
									R.color.header_bgColor));
							// Tapping a row puts its text in the box, geocodes it into TaxiUtil,
							// and closes the dropdown.
							text.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									editTextAddress.setText(text.getText()
											.toString());
									getLocationFromAddress(text.getText()
											.toString());
									editTextAddress.dismissDropDown();
								}
							});
							return view;
						}
					};
					editTextAddress.setAdapter(adp);
					adp.notifyDataSetChanged();
				}
		    	} catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
		    		arrayIndexOutOfBoundsException.printStackTrace();
		    		editTextAddress.dismissDropDown();
		    	} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
		    		indexOutOfBoundsException.printStackTrace();
		    		editTextAddress.dismissDropDown();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    		editTextAddress.dismissDropDown();
		    	}
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies an address chosen on the search screen: the text comes from
		// FavouriteSearchLocationAct.editTextAddress and the coordinates from TaxiUtil. Place, Lat
		// and Lng are updated before set_location moves the marker, and the flag is then cleared.
		if (pickup_address.length() > 0) {
			Place = FavouriteSearchLocationAct.editTextAddress.getText().toString();
			droplocTxt.setText(""+Place);
			Lat = String.valueOf(TaxiUtil.Latitude);
			Lng = String.valueOf(TaxiUtil.Longitude);
			set_location(Place, TaxiUtil.Latitude, TaxiUtil.Longitude);
			System.out.println("Latlang:::: "+Lat+"::"+Lng);
			pickup_address = "";
		}
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard on every resume, forcing it shown when it is hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * True only for ConnectionResult.SUCCESS; every other code counts as unavailable.
	 */
	private boolean servicesConnected() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		}
		return false;
	}

	/**
	 * Last fused location, refreshed in Initialize and in onConnected.
	 */
	Location mLastLocation;

	private LocationRequest mLocationRequest;

	/**
	 * Registers this activity for updates using mLocationRequest. Failures, for example on a
	 * client that is not connected, are printed rather than thrown.
	 */
	protected void startLocationUpdates() {
		try {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("startLocationUpdates error");
		}
	}
	
	/**
	 * Builds the client without connecting it; onStart makes the connection.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}
	
	/**
	 * Callback for the delete request. It handles the reply like FavPlace: status 1 shows the
	 * message and closes the screen, and any other status shows the message only.
	 */
	private class DeleteFavorite implements APIResult {
		private String Message;

		public DeleteFavorite(String url, JSONObject data) {
			new APIService_Volley_JSON(EditFavouriteAct.this, this, data, false)
					.execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					Message = json.getString("message");
					// A reply without "message" or "status" throws a JSONException and is only
					// logged, leaving the screen open.
					if (json.getInt("status") == 1) {
						alert_view(
								EditFavouriteAct.this,
								""
										+ getResources().getString(
												R.string.message),
								"" + Message,
								""
										+ getResources().getString(
												R.string.ok), "");
						EditFavouriteAct.this.finish();
					} else {
						alert_view(
								EditFavouriteAct.this,
								""
										+ getResources().getString(
												R.string.message),
								"" + Message,
								""
										+ getResources().getString(
												R.string.ok), "");
					}
				} catch (JSONException e) {
					Log.e("Exception @ Editfavouriteact", e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
}
