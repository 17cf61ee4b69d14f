/*
 * Runs the booking screen: the map center under a fixed pin is the pickup, and a search screen
 * fills in the pickup or drop. A repeating Runnable polls a PubNub channel's last 15 seconds of
 * history. parsethepubnubresult keeps the free drivers in range, draws and counts them, and starts
 * Approximate_distance_API for the nearest one; Approxi_time shows the result. Locking the pickup
 * stores it under lock_* session keys, which then take the place of the map center. A booking tap
 * checks the inputs, may fetch the road distance in Paserdata1 and asks OutstandingAmount, then
 * bookbyNormal or bookbyDriver saves the request and opens PromocodeSplitFareAct; static fields
 * and session keys carry state between these steps.
 */
package com.calnedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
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
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.GoogleMap.OnMapClickListener;
import com.google.android.m4b.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.squareup.picasso.Picasso;
import com.calnedex.data.DriverData;
import com.calnedex.data.GeoChannel;
import com.calnedex.data.MapWrapperLayout;
import com.calnedex.data.MenuSlider;
import com.calnedex.data.OnInfoWindowElemTouchListener;
import com.calnedex.data.PassengerChannel;
import com.calnedex.interfaces.APIResult;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.service.APIService_Volley_JSON_No_Progress;
import com.calnedex.service.GpsLocationTracker;
import com.calnedex.service.TimerRun;
import com.calnedex.util.Address_s;
import com.calnedex.util.DotsProgressBarSearch;
import com.calnedex.util.FindDistance;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This suppresses lint's new-API warnings for the whole class. Calls above the minimum SDK are not
 * flagged anywhere in this file.
 *
 * Booking screen: a map with pickup and drop fields, a choice of car models, and a lock on the
 * pickup point. Much of its state is held in public static fields that other classes read as
 * BookTaxiAct fields.
 *
 * Suppresses the lint check for calls newer than the minimum API level, such as View.setBackground
 * in setcarModel.
 *
 * This is the one of the main class of the App.It manages the Book Taxi
 * Activity.
 *
 * This is the booking screen. Views and results are kept in static fields so that the static
 * Approximate_distance_API task can update them, and mTag gives static code access to resources.
 */
@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
		View.OnClickListener, LocationListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

	/**
	 * Every static field in this class is shared across all instances of the activity. Its value
	 * outlives a single instance and stays until it is reassigned.
	 *
	 * Static helpers such as addressfromlocation use this field as their Context and for
	 * resources.
	 */
	public static BookTaxiAct mTag;

	/** This indicates the google map object **/
	private static GoogleMap map;

	/**
	 * Built in Initialize, where getLocation is called on it once; every other position on this
	 * screen comes from the fused location client.
	 */
	private GpsLocationTracker mGpsLocationTracker;

	private static final String TAG_RESULT1 = "rows";
	/**
	 * Last distance matrix response fetched by Paserdata1. It is written on that task's background
	 * thread and holds null when the fetch failed.
	 */
	public static JSONObject json;
	/**
	 * Free drivers inside the search radius found by the last parse. parsethepubnubresult resets
	 * it to 0 before counting, and the lock icon reads it back from the driver_count session key.
	 * The locked booking path in OutstandingAmount books only when it is above 0.
	 */
	static int availablecarcount;

	MotionEvent pickUp_event;
	// Map bounds & Center marker option
	private MapWrapperLayout mapWrapperLayout;
	/** This indicates the center of the map coordinates **/
	static double camera_lat;
	/**
	 * Together with camera_lat, the map center as of the last onCameraChange. It is the origin for
	 * driver distances and the ETA lookup, the unlocked pickup at booking time, and the point
	 * geocoded into unlock_address while CheckWhether is "2".
	 */
	static double camera_long;
	private static TextView ApproxiTime;
	/**
	 * Static so that the static helpers addressfromlocation, setLocation(String) and
	 * setfetch_address can write into these fields. Initialize binds them, and each new instance
	 * binds them again.
	 */
	public static TextView PicklocEdt;
	public static TextView DroplocEdt;

	/**
	 * A tap on the pickup field sets P_clicked and clears D_clicked, and a tap on the drop field
	 * does the reverse, before either opens SearchLocationAct.
	 */
	public static boolean P_clicked;
	public static boolean D_clicked;

	/**
	 * 0.0 is the starting value before any location is known. A real point at latitude 0,
	 * longitude 0 cannot be told apart from "not set yet".
	 *
	 * Zero is treated as "unset" in onConnected.
	 *
     * Shared across the app as statics. D_latitude of 0.0 means no drop location has been chosen.
	 */
	public static double P_latitude = 0.0;
	public static double P_longitude = 0.0;
	public static double D_latitude = 0.0;
	public static double D_longitude = 0.0;
	/** This indicates the searched marker location coordinates **/
	public static double loc_P_latitude = 0.0;
	/**
	 * Together with loc_P_latitude, the map center recorded while the pickup is locked.
	 * addressfromlocation geocodes it into unlock_address when CheckWhether is "1", and the
	 * booking paths overwrite it with the stored lock coordinates.
	 */
	public static double loc_P_longitude = 0.0;
	/** This indicates the gps location **/
	public static Location gpslocaction;
	public static Marker m;
	/**
	 * Only one ETA task is kept: each parse that finds drivers cancels the previous task before it
	 * starts a new one.
	 */
	static Approximate_distance_API approximate_distance_api;
	/** This holds the last clicked marker **/
	public static Marker checkMarker;
	/**
	 * Pickup and drop address text. D_Address is emptied whenever the drop coordinates turn out to
	 * be 0, so in that case the booking request carries an empty drop address.
	 */
	public static String P_Address = "";
	public static String D_Address = "";
	/**
	 * Raw history string for the Runnable that parsethepubnubresult posts. The Runnable reads this
	 * field, not its caller's argument, so it parses whatever was stored last at the moment it
	 * runs.
	 */
	static String pubnubresult;
	/**
	 * This stays empty until a driver list is assigned.
	 *
     * Static, so the last driver list outlives this activity and can be resent by a later
     * bookbyNormal.
	 */
	static JSONArray driver_detail_array = new JSONArray();
	/**
	 * Copy of driver_detail_array taken by the first parse after checkFromFavourites becomes
	 * "yes". That same parse sets the flag back to "no".
	 */
	static JSONArray driver_detail_arrayNew;
	static LinearLayout layout_approxifare;
	static JSONObject json_distance = null;
	/**
	 * Pickup-to-drop distance in kilometres, 0 when there is no usable drop. It is first set to
	 * the straight-line FindDistance value and later replaced by the road distance from
	 * Paserdata1. It goes into approx_distance and to PromocodeSplitFareAct as an intent extra.
	 */
	public static double split_approximate_distance = 0.0;
	private static TextView SearchBtn, car_count;
	private static LinearLayout carlayout;
	/**
	 * "driver" sends the booking through bookbyDriver with only the tapped driver; "no" sends it
	 * through bookbyNormal with the nearest drivers. It is set before an OutstandingAmount
	 * request, and the reply reads it.
	 */
	public static String checkDriverorNormal = "";
	/* Booking approximate time */
	private static String E_time;
	/** This indicates whether the GPS gets address or not **/
	public static String searchingLocation = "";
	/** This indicates whether the GPS Zoom should happen or not **/
	public static String lockCamera = "";
	/**
	 * "error" after an ETA request whose status was not OK, "noerror" after one that returned a
	 * duration. Approxi_time reads it to decide whether to show the minute label.
	 */
	private static String E_time_zero = "noerror";

	/**
	 * The Handler and Runnable of the polling loop are kept as fields so that onPause, onStop,
	 * SearchTaxi and bookbyNormal can remove the loop, and so that pubnubCall can remove an older
	 * loop before it starts a new one.
	 */
	private Handler handlerServercall;

	private Runnable runnableServercall;

	/** This indicates the marker is clicked or not **/
	public static boolean marker_clicked = false;

	/**
	 * This indicates whether we got location when clicked(onMapClick
	 * Listerner)and gps clicked
	 **/
	private static String sCheckGpsClick = "";
	private TextView book_a_ride_txt;
	private TextView Title;
	private ImageView back_text;
	private ImageView done_text;
	private RelativeLayout headerColour;
	private LinearLayout bottomColour;
	public static String for_reverse = "";
	/**
	 * "yes" makes addressfromlocation return without touching the pickup text, so an address set
	 * by the swap or by a booking tap is not replaced by a geocode of the camera center. onResume
	 * and gps set it back to "no".
	 */
	public static String FromReversemethod = "";
	private ImageView txt_dra_car1, txt_dra_car2, txt_dra_car3, txt_dra_car4;
	private TextView txt_model1, txt_model2, txt_model3, txt_model4;
	private LinearLayout lay_pick_fav, lay_model_one, lay_model_two,
			lay_model_three, lay_model_four, lay_cir_car1, lay_cir_car2,
			lay_cir_car3, lay_cir_car4, lay_fav_res1, lay_fav_res2,
			lay_fav_res3, lay_fav_res4;
	/**
	 * Static so that Approxi_time, which is static, can write the per-car minute labels.
	 */
	static TextView txt_min_car1, txt_min_car2, txt_min_car3, txt_min_car4;
	/**
	 * mintext holds the unit (min, mins or cars) and mDistanceTxt holds the number. The two are
	 * shown together, and mProgressBar takes their place while a value is pending.
	 */
	public static TextView mintext;
	/** This indicates the Map Pin Drop location located mid **/
	public static LinearLayout mapcenterIcon, mapcenterOverlay;

	/**
	 * Dot indicators under the car slots. selectCarOne shows the first one while a search runs,
	 * and every finished or failed search hides the first three.
	 */
	public static DotsProgressBarSearch dotsProgressBar1;
	public static DotsProgressBarSearch dotsProgressBar2;
	public static DotsProgressBarSearch dotsProgressBar3;
	public static DotsProgressBarSearch dotsProgressBar4;

	private RadioGroup pickuptimeRadioGroup;
	private RadioButton nowRadioBtn, afterRadioBtn;
	private EditText PicktimeEdt;
	public static TextView time_txt;

	/**
	 * This the mProgressBar which is available when requesting for Taxi.
	 **/
	public static ProgressBar mProgressBar;

	public static TextView mDistanceTxt;

	/**
	 * Set to the current time in Initialize.
	 */
	private Time now;
	/**
	 * "yes" after Initialize, and "no" once reversePickDrop has swapped the two fields.
	 */
	static String check_first_time = "";
	private MenuSlider menu1;
	private SlidingMenu menu;

	/** This indicates which coordinates are used for the address lookup **/
	public static String CheckWhether = "2";
	private FrameLayout overlayMin;
	private ImageView FavImg, currentLocation;
	private String Booking_type, travel_status;
	/**
	 * PubNub server time tokens, which count 10,000,000 units per second. before_15Min is
	 * 150,000,000 units earlier than currentTimePubnub, which is 15 seconds, so each history
	 * request covers the last 15 seconds of driver messages.
	 */
	long before_15Min;
	long currentTimePubnub;

	private LinearLayout SearchLay, Paymentlay, fieldlay, other_details,
			id_all;
	private Button cancel_others, ok_others;
	private EditText et_others;
	private EditText ed_promocode;

	/** This indicates whether the location is locked or not **/
	public static String LockArea = "0";

	/**
	 * "2" makes the next onCameraChange clear this flag and animate back to the current location.
	 */
	public static String comeback = "";
	private Dialog r_mDialog;
	public static String mapMoving = "";
	private String alert_msg;

	public static int lockcarcount = 0;
	private TextView fare_basefare, fare_minimum, fare_belowdetails,
			fare_abovedetails, fare_eta, fare_minimum_ppl;
	/**
	 * Results of the fare helpers. distance holds the last argument passed to Distance_basedFare.
	 * appro_fare_distance and appro_fare_time keep their previous values whenever an input is
	 * missing.
	 */
	private Double distance, appro_fare_time, appro_fare_distance;
	private Dialog fare_dialog;
	private String minutes_fare;
	static JSONArray contacts_distance = null;
	public String metric;
	/**
	 * Static because Approximate_distance_API is a static nested class. Its onPreExecute builds
	 * the URL here on the main thread, and its doInBackground reads it.
	 */
	static String jsonurl_distance = "";
	/** This holds the google map url **/
	public static String googleMapUrl;

	/**
	 * Fused location settings in milliseconds and metres: an update every 5 s, never more often
	 * than every 1 s. The smallest displacement is 0, so updates arrive even when the device does
	 * not move.
	 */
	private static int UPDATE_INTERVAL = 5000;
	private static int FATEST_INTERVAL = 1000;
	private static int DISPLACEMENT = 0;
	private static LinearLayout requestlay;
	private static String mAddress;
	/**
	 * Built in Initialize when Play services are present, otherwise in onStart. connect() leads to
	 * onConnected, which starts location updates. pubnubCall and onConnectionSuspended call
	 * connect() again.
	 */
	private GoogleApiClient mGoogleApiClient;
	// Define an object that holds accuracy and frequency parameters
	private LocationRequest mLocationRequest;
	/**
	 * location holds the latest position from onLocationChanged or onConnected. gps, gpsMethod and
	 * the comeback branch of onCameraChange read it directly, so until a first position arrives
	 * they throw and catch the exception.
	 */
	private Location mLastLocation, location;
	public static int z = 0;
	public static String gotopin = "";

	/**
	 * Date picked in the date dialog. customPicker seeds it with a zero-based month; onDateSet
	 * then replaces it with a month counted from 1, which is the form timeSet compares against.
	 */
	private int mYear, mMonth, mDay;
	private int chour;
	private int cminute;
	/**
	 * Sent as motor_model in both the nearby-taxi and booking requests.
	 *
	 * Default car type sent as motor_model until something else sets it.
	 */
	private static String carModel = "1";
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private final int TIME_DIALOG_ID = 1111;
	private final int DATE_DIALOG_ID = 2222;
	/**
	 * Both built by updateTimer. PickupTime is the 12-hour time, such as "9:05 AM".
	 * PickupTimeandDate puts day-month-year in front of it, with no padding on day or month.
	 */
	private String PickupTime = "", PickupTimeandDate = "";
	TimePicker _timePicker;
	DatePicker _datePicker;
	private DatePickerDialog datePicker;

	String check_unlock = "";
	/**
	 * Dialog used by alert_view_payment and alert_view_temp. Each call replaces it, and
	 * alert_view_temp first dismisses one that is showing. Initialize fills it first with a
	 * progress layout.
	 */
	private Dialog mDialog;
	/**
	 * Passed to pubnub.setOrigin in pubnub_init.
	 */
	String origin = "pubsub";
	private ImageView drop_fav;
	private String fav_place_type;

	private int hour;

	private int minute;
	// for PubNub
	Pubnub pubnub;
	/**
	 * Initialize uses it to remove the device token from the passenger channel, assign it again
	 * and request the channel history. objGeoChannel is built only when the screen opens with
	 * travel_status "4".
	 */
	PassengerChannel objPassengerChannel;
	GeoChannel objGeoChannel;
	/**
	 * Last history reply. onCameraChange and OutstandingAmount parse it again, so markers and
	 * counts follow a moved center without another network call.
	 */
	String pubnubResponse = "";

	private Button book_now;
	private TextView book_later;
	/**
	 * Minutes parsed by Time_basedFare. The time fare is computed only when this is not 0.
	 */
	private int time;
	private int month;

	/**
	 * Date on which the screen was built, with a zero-based month. It is the earliest date the
	 * date dialog allows and the day on which timeSet refuses times before now. Booking from an
	 * info window also uses it.
	 */
	private int pMonth;

	private int pDay;

	private int pYear;

	/**
	 * Which car slot the last search was for; firsttaxisearch and the first slot set it to "one".
	 * The refresh button and the swap run the search again only when it is "one", "two" or
	 * "three".
	 */
	private String sClickCarChecking = "";
	/**
	 * "bookagain" from the book-again branch of onResume until onConnected has centered the map
	 * and set it back to "notbookagain".
	 */
	private String sCheck = "";
	static String checkFromFavourites;
	/**
	 * "yes" when SearchLocationAct was opened for the pickup, "no" for the drop, and "" after a
	 * jump to the current location. settingValues and Paserdata1 use it to tell which field a
	 * search result or a failure belongs to.
	 */
	public static String landmark = "";
	public static String searchPick = "";
	/**
	 * When 1, onResume recomputes the pickup-to-drop distance if a drop is set.
	 */
	public static int distance_KM = 0;

	/**
	 * Details of the driver whose marker was tapped, copied from TaxiUtil.mDriverdata by
	 * markerWindow. The info window displays them and bookbyDriver sends them.
	 */
	private String select_Driverid, select_Driver_channel, select_Driver_type;
	private String select_Driverimage, select_Drivertaxino,
			select_Drivertaxi_id;
	private String select_DriverName, select_Driverrating;
	private ImageView iv_va_approxifare;
	private TextView tv_va_approxifare;

	Marker car_marker;
	/**
	 * Only one road-distance task runs: each new request cancels and discards the previous one
	 * first.
	 */
	private Paserdata1 paserdata1;
	/** This indicates the marker clicked window adapter **/
	private myInfoWindow info_adapter;
	private OnInfoWindowElemTouchListener infoButtonListener;

	private static TextView availablecars;

	// for spinnerValue..
	private Spinner ModelSpn;
	/**
	 * PubNub channel whose history carries the driver position messages.
	 */
	String channel = "VancouverRipe";
	/**
	 * "1" when a booking tap starts. The OutstandingAmount reply goes on to book only while this
	 * is "1", and it resets the value to "" first, so one reply leads to at most one booking
	 * attempt.
	 */
	String click_pick = "";
	String delayed_booking_time = "";
	/**
	 * Drop coordinates as text for the request body, "" when D_latitude is 0.
	 */
	String D_lat = "";
	String D_long = "";
	/**
	 * Filled by getCurrentDateAndTime: hour in 12-hour form, minute, day, month counted from 1,
	 * year, and the AM/PM marker.
	 */
	private int _hour=0, _min=0, _date=0, _month=0, _year=0;
	private String _ampm="AM";
	private Button butConfirmTime;
	/** This manages the map zoom value **/
	public static float Zoom = 18.0f;

	private Dialog dt_mDialog;
	/**
	 * "1" after a tap on the book text and "0" after a book tap in a driver info window.
	 * Paserdata1 turns these into checkDriverorNormal "no" and "driver".
	 */
	String checkbookingType="";
	/**
	 * Set by the first back press and cleared by a Runnable posted 2 s later.
	 */
	private boolean doubleBackToExitPressedOnce = false;

	/**
	 * The picker reports a zero-based month, so January arrives as 0 and is stored as 1. Setting a
	 * date always opens the time dialog next.
	 */
	private final DatePickerDialog.OnDateSetListener DateSetListner = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDate();
		}
	};

	/**
	 * The chosen time is formatted together with the chosen date (14:05 becomes "2:05 PM"), and
	 * then a scheduled booking payload is built.
	 */
	private final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			updateTimer(hourOfDay, minutes, mDay, mMonth, mYear);
			Apicall_Book_After();
		}
	};

	// receiver object
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		// Registered in onResume only when TaxiStatus is "3", and only for ACTION_MAIN broadcasts.
		// A bundle with lati and longi replaces the pickup coordinates; getDouble returns 0.0 for
		// a missing key.
		@Override
		public void onReceive(Context c, Intent a) {
			Bundle bundle = a.getExtras();
			if (bundle != null) {
				P_latitude = bundle.getDouble("lati");
				P_longitude = bundle.getDouble("longi");
				System.out.println("Check P_latitude:: 5.. " + P_latitude
						+ " , " + P_longitude);
			}
		}
	};

	/**
	 * Applies the app locale first, then returns the booking layout id.
	 */
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.tagmytaxilay;
	}

	/**
	 * 
	 * Method for Initializing all the controls,Variables and Objects.
	 * 
	 */
	@Override
	public void Initialize() 
	{
		// The flags are reset every time the screen is built. Most of them are static and would
		// otherwise carry the previous instance's values.
		sCheck="notbookagain";
		sCheckGpsClick = "";
		distance_KM = 0;
		check_first_time = "yes";
		System.out.println("check_first_time.. " + check_first_time);
		searchingLocation = "no";
		lockCamera = "no";
		checkFromFavourites = "no";
		gotopin = "" + getResources().getString(R.string.go_to_pin);

		mTag = this; // Holding current class

		TaxiUtil.mActivitylist.add(mTag); // Adding current act into from list

		// Name under which this screen is recorded in TaxiUtil.current_act.
		TaxiUtil.current_act = "MyTaxiAct";

		// for slide menu
		menu1 = new MenuSlider(mTag, menu);
		// MenuSlider receives the menu field before that field has a value. The menu returned here
		// is the one that back_text and ClickMethod toggle.
		menu = menu1.slidemenu(this);

		// for pubnub
		objPassengerChannel = new PassengerChannel(BookTaxiAct.this,
				SessionSave.getSession("appkey2_publisherkey", mTag),
				SessionSave.getSession("appkey2_subscriberkey", mTag),
				SessionSave.getSession("channel_auth_key", mTag),
				SessionSave.getSession("passenger_channel", mTag));
		// The device token is removed from the passenger channel and then assigned to it again,
		// both with the same session keys. The channel history is requested afterwards.
		objPassengerChannel
				.removetokenfromchannel(
						SessionSave.getSession("device_token", mTag),
						SessionSave.getSession("passenger_channel", mTag));
		objPassengerChannel
				.assignDevicetokentochannel(
						SessionSave.getSession("device_token", mTag),
						SessionSave.getSession("passenger_channel", mTag));
		objPassengerChannel
				.gethistory(SessionSave.getSession("passenger_channel", mTag));
		System.out.println("passenger_channel"
				+ SessionSave.getSession("passenger_channel", mTag));
		// pubnub must exist before pubnubCall and selectCarOne run further down, since both call
		// it.
		pubnub_init();

		// Applying custom font
		FontHelper.applyFont(BookTaxiAct.this, findViewById(R.id.header_lay),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(BookTaxiAct.this, findViewById(R.id.book_now),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(BookTaxiAct.this, findViewById(R.id.car_text),
				"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(BookTaxiAct.this,
				findViewById(R.id.book_a_ride_txt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(BookTaxiAct.this, findViewById(R.id.searchlay),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");

		// for Available Taxi
		FontHelper.applyFont(BookTaxiAct.this,
				findViewById(R.id.availablecars), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(BookTaxiAct.this, findViewById(R.id.countText),
				"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(BookTaxiAct.this,
				findViewById(R.id.distanceTxt), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		// Taxi Logic
		mGpsLocationTracker = new GpsLocationTracker(BookTaxiAct.this);
		mGpsLocationTracker.getLocation();

		// Setting google play services

		if (servicesConnected()) {
			// The location request built here is the one startLocationUpdates uses once the client
			// connects.
			buildGoogleApiClient();
			mLocationRequest = new LocationRequest();
			mLocationRequest.setInterval(UPDATE_INTERVAL);
			mLocationRequest.setFastestInterval(FATEST_INTERVAL);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setSmallestDisplacement(DISPLACEMENT);

			// The client just built is not connected yet (onStart connects it), and a client that
			// is not connected cannot give the last fix. Without a fix the pickup coordinates stay
			// as they were and may be filled from the session below.
			mLastLocation = mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient) : null;
			if (mLastLocation != null) {
				System.out.println("Check P_latitude:: 1.. "
						+ mLastLocation.getLatitude() + " , "
						+ mLastLocation.getLongitude());

				P_latitude = mLastLocation.getLatitude();
				P_longitude = mLastLocation.getLongitude();

				System.out.println("CHECK 1 ");

				SessionSave.saveSession("PLAT", "" + P_latitude, mTag);
				SessionSave.saveSession("PLNG", "" + P_longitude, mTag);
			}
		}

		headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);
		bottomColour = (LinearLayout) findViewById(R.id.content1);

		currentLocation = (ImageView) findViewById(R.id.currentLocation);

		now = new Time();
		now.setToNow();
		done_text = (ImageView) findViewById(R.id.done_text);

		book_a_ride_txt = (TextView) findViewById(R.id.book_a_ride_txt);
		book_a_ride_txt.setClickable(true);

		done_text.setImageResource(R.drawable.book_refresh);
		done_text.setVisibility(View.VISIBLE);

		back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.menu_icon);

		Title = (TextView) findViewById(R.id.header_titleTxt);
		Title.setText("" + getResources().getString(R.string.book_a_ride));

		pickuptimeRadioGroup = (RadioGroup) findViewById(R.id.pickuptime_rgb);
		nowRadioBtn = (RadioButton) findViewById(R.id.now_rdo);
		afterRadioBtn = (RadioButton) findViewById(R.id.after_rdo);

		SearchLay = (LinearLayout) findViewById(R.id.searchlay);
		fieldlay = (LinearLayout) findViewById(R.id.fieldlay);

		FavImg = (ImageView) findViewById(R.id.pick_fav);
		PicklocEdt = (TextView) findViewById(R.id.currentlocTxt);
		PicklocEdt.setSelected(true);
		DroplocEdt = (TextView) findViewById(R.id.droplocEdt);
		DroplocEdt.setSelected(true);
		PicktimeEdt = (EditText) findViewById(R.id.pickuptimeEdt);
		// TYPE_NULL keeps the soft keyboard from opening on the pickup time field.
		PicktimeEdt.setInputType(InputType.TYPE_NULL);

		System.out.println("PicklocEdt::: 1 " + mAddress);
		PicklocEdt.setText(mAddress);

		ModelSpn = (Spinner) findViewById(R.id.carmodelSpn);
		ModelSpn.setVisibility(View.GONE);

		Paymentlay = (LinearLayout) findViewById(R.id.paymentlay);
		Paymentlay.setVisibility(View.GONE);
		fieldlay.setVisibility(View.GONE);

		SearchBtn = (TextView) findViewById(R.id.searchBtn);
		requestlay = (LinearLayout) findViewById(R.id.requestlay);
		requestlay.setVisibility(View.GONE);

		ApproxiTime = (TextView) findViewById(R.id.approxiTime);
		mapcenterIcon = (LinearLayout) findViewById(R.id.mapcenterIcon);
		mapcenterOverlay = (LinearLayout) findViewById(R.id.mapcenterOverlay);
		overlayMin = (FrameLayout) findViewById(R.id.overlay_min);
		mapcenterOverlay.setClickable(false);
		carlayout = (LinearLayout) findViewById(R.id.carlayout);

		// Here All the main four cars images layout is binded with objects

		lay_model_one = (LinearLayout) findViewById(R.id.lay_model_one);
		lay_model_two = (LinearLayout) findViewById(R.id.lay_model_two);
		lay_model_three = (LinearLayout) findViewById(R.id.lay_model_three);
		lay_model_four = (LinearLayout) findViewById(R.id.lay_model_four);
		id_all = (LinearLayout) findViewById(R.id.id_all);

		// Here all four cars title model that also layout
		txt_model1 = (TextView) findViewById(R.id.txt_model1);
		txt_model2 = (TextView) findViewById(R.id.txt_model2);
		txt_model3 = (TextView) findViewById(R.id.txt_model3);
		txt_model4 = (TextView) findViewById(R.id.txt_model4);

		// images of cars
		txt_dra_car1 = (ImageView) findViewById(R.id.txt_dra_car1);
		txt_dra_car2 = (ImageView) findViewById(R.id.txt_dra_car2);
		txt_dra_car3 = (ImageView) findViewById(R.id.txt_dra_car3);
		txt_dra_car4 = (ImageView) findViewById(R.id.txt_dra_car4);

		// car circle layout
		lay_cir_car1 = (LinearLayout) findViewById(R.id.lay_cir_car1);
		lay_cir_car2 = (LinearLayout) findViewById(R.id.lay_cir_car2);
		lay_cir_car3 = (LinearLayout) findViewById(R.id.lay_cir_car3);
		lay_cir_car4 = (LinearLayout) findViewById(R.id.lay_cir_car4);

		// approximate time text view from car model layout
		txt_min_car4 = (TextView) findViewById(R.id.txt_min_car4);
		txt_min_car3 = (TextView) findViewById(R.id.txt_min_car3);
		txt_min_car2 = (TextView) findViewById(R.id.txt_min_car2);
		txt_min_car1 = (TextView) findViewById(R.id.txt_min_car1);
		book_now = (Button) findViewById(R.id.book_now);

		lay_pick_fav = (LinearLayout) findViewById(R.id.lay_pick_fav);
		// below text is no drivers
		availablecars = (TextView) findViewById(R.id.availablecars);

		// available car count
		car_count = (TextView) findViewById(R.id.countText);

		// approximate fare layout
		layout_approxifare = (LinearLayout) findViewById(R.id.layout_approxifare);
		tv_va_approxifare = (TextView) findViewById(R.id.tv_va_approxifare);
		iv_va_approxifare = (ImageView) findViewById(R.id.iv_va_approxifare);

		drop_fav = (ImageView) findViewById(R.id.drop_fav);

		// Each of the four indicators draws three dots.
		dotsProgressBar1 = (DotsProgressBarSearch) findViewById(R.id.dotsProgressBar1);
		dotsProgressBar1.setDotsCount(3);
		dotsProgressBar2 = (DotsProgressBarSearch) findViewById(R.id.dotsProgressBar2);
		dotsProgressBar2.setDotsCount(3);
		dotsProgressBar3 = (DotsProgressBarSearch) findViewById(R.id.dotsProgressBar3);
		dotsProgressBar3.setDotsCount(3);
		dotsProgressBar4 = (DotsProgressBarSearch) findViewById(R.id.dotsProgressBar4);
		dotsProgressBar4.setDotsCount(3);

		mDistanceTxt= (TextView) findViewById(R.id.distanceTxt);
		mintext= (TextView) findViewById(R.id.mintext);
		mProgressBar= (ProgressBar) findViewById(R.id.ProgressBar01);

		// friend_trip is set back to 1 every time the screen opens.
		SessionSave.saveSession("friend_trip", "" + 1, getBaseContext());

		try {
			// An alert_message extra is shown in a dialog when it is not empty.
			alert_msg = getIntent().getStringExtra("alert_message");
			travel_status = getIntent().getStringExtra("travel_status");

			if (alert_msg != null) {
				if (alert_msg.length() != 0) {
					alert_view(mTag, "" + getResources().getString(R.string.message),
							 "" + alert_msg, ""
							+ getResources().getString(R.string.ok), "");
				}
			}

			// A travel_status of "4" removes the device token from the driver channel through a
			// GeoChannel built from the appkey1 keys.
			if (travel_status != null) {
				if (travel_status.length() != 0) {

					if (travel_status.equals("4")) {
						objGeoChannel = new GeoChannel(SessionSave
								.getSession("appkey1_publisherkey", mTag),
								SessionSave.getSession("appkey1_subscriberkey",
										mTag), SessionSave.getSession(
										"channel_auth_key", mTag),
								SessionSave
										.getSession("driver_channel", mTag));
						objGeoChannel.removetokenfromonechannel(
								SessionSave.getSession("device_token", mTag),
								SessionSave.getSession("driver_channel", mTag));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Progress dialog prepared here; the user cannot cancel it.
		View view = View.inflate(mTag, R.layout.progress_bar, null);
		mDialog = new Dialog(mTag, R.style.NewDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);

		// PLAT and PLNG are only ever written together, so a non-empty PLAT means
		// PLNG can be parsed too. When a last fix exists this simply re-reads the values just
		// saved. Without a fix, it falls back to the coordinates from an earlier run.
		if (!SessionSave.getSession("PLAT", mTag).equals(""))
		{
			P_latitude = Double.parseDouble(SessionSave.getSession("PLAT", mTag));
			P_longitude = Double.parseDouble(SessionSave.getSession("PLNG", mTag));
			System.out.println("Check P_latitude:: 2.. " + P_latitude + " , " + P_longitude);
		}

		// Initializing Map

		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());

		System.out.println("status " + status);

		try {
			// The map is set up only when Play services report SUCCESS. Otherwise the services
			// error dialog (request code 10) and a toast are shown and map stays null, which the
			// null check below guards against.
			if (status == ConnectionResult.SUCCESS) {
				SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map);
				map = mapFrag.getMap();

				System.gc();
				MapsInitializer.initialize(mTag);

				mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
				// MapWrapperLayout initialization
				// 39 - default marker height
				// 20 - offset between the default InfoWindow bottom edge and
				// it's content bottom edge
				mapWrapperLayout.init(map, getPixelsFromDp(mTag, 59));

				map.setMyLocationEnabled(true);
				map.getUiSettings().setZoomControlsEnabled(false);
				map.getUiSettings().setZoomGesturesEnabled(true);

				// The pickup is the active field when the screen opens.
				P_clicked = true;

				// Camera changes drive address lookups and driver re-filtering; marker clicks open
				// the driver window.
				map.setOnCameraChangeListener(this);
				map.setOnMarkerClickListener(this);
				map.setOnMapClickListener(this);
			} else {
				int requestCode = 10;
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
						mTag, requestCode);
				dialog.show();
				ShowToast(BookTaxiAct.this,""+ getResources().getString(R.string.device_not_support_map));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// the map is missing when Google Play services are unavailable
		if (map != null) {
			// This replaces the activity listener registered above. The map keeps only the last
			// OnMapClickListener, so map taps reach this handler alone.
			map.setOnMapClickListener(new OnMapClickListener() {

				@Override
				public void onMapClick(LatLng arg0) {
					System.out.println("******************** Map click........................");
					searchingLocation = "no";

				}
			});
			map.setOnMyLocationChangeListener(new OnMyLocationChangeListener() {

				@Override
				public void onMyLocationChange(Location arg0) {
					System.out.println("******************** setOnMyLocationChangeListener click........................");

				}
			});
		}
		headerColour.setBackgroundColor(getResources().getColor(
				R.color.header_bgColor));
		bottomColour.setBackgroundColor(getResources().getColor(
				R.color.header_bgColor));
		// for MyMapCentre
		mapcenterOverlay.setBackgroundResource(R.drawable.overlay_bg);
		overlayMin.setBackgroundResource(R.drawable.overlay_min);
		// For Pickup and Dropoff with icon
		PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.pickup_focus), null, null, null);
		DroplocEdt.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.dropoff_unfocus), null, null, null);

		// For setting currentdate
		Calendar c = Calendar.getInstance();
		// pYear, pMonth and pDay keep today's date, and the updateTimer call makes "now" the
		// default pickup time.
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);
		updateTimer(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), pDay,
				pMonth + 1, pYear);

		// Dialog for naming a favourite place; the soft keyboard opens with it.
		View r_view = View.inflate(mTag, R.layout.fav_list, null);
		r_mDialog = new Dialog(mTag, R.style.dialogwinddow);
		r_mDialog.setContentView(r_view);
		r_mDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // show the soft keyboard with the dialog
		r_mDialog.setCancelable(true);

		// The fare dialog and its text views are prepared here.
		View fare_view = View.inflate(mTag, R.layout.taxi_fare_details, null);
		fare_dialog = new Dialog(mTag, R.style.dialogwinddow);
		fare_dialog.setContentView(fare_view);
		fare_dialog.setCancelable(true);
		FontHelper.applyFont(BookTaxiAct.this,
				fare_dialog.findViewById(R.id.fare_id), "DroidSans.ttf");

		fare_abovedetails = (TextView) fare_dialog
				.findViewById(R.id.fare_abovedetails);

		fare_belowdetails = (TextView) fare_dialog
				.findViewById(R.id.fare_belowdetails);

		fare_basefare = (TextView) fare_dialog
				.findViewById(R.id.fare_basefare);

		fare_minimum_ppl = (TextView) fare_dialog
				.findViewById(R.id.fare_minimum_ppl);

		fare_minimum = (TextView) fare_dialog
				.findViewById(R.id.fare_minimum);

		fare_eta = (TextView) fare_dialog.findViewById(R.id.fare_eta);

		pickuptimeRadioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// "Now" resets the pickup time to the current time on today's date.
						if (nowRadioBtn.isChecked()) {
							Calendar cal = Calendar.getInstance();
							updateTimer(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), pDay, pMonth + 1, pYear);
						}
						// The date comes first; setting it opens the time dialog.
						if (afterRadioBtn.isChecked()) {
							showDialog(DATE_DIALOG_ID);
						}
					}
				});

		// Refreshing to Find Nearest Taxi
		done_text.setOnClickListener(new OnClickListener()
		{
			@Override

			public void onClick(View v)
			{
				// A refresh clears marker_clicked so the next parse redraws the markers, then runs
				// the search again for the selected slot. When offline, only an alert is shown.
				if (isOnline())
				{
					marker_clicked = false;

					if (checkMarker != null)
					{
						if (checkMarker.isInfoWindowShown()) 
						{
							System.out.println("checkMarker 1...");
							checkMarker = null;
						}
					}

					if(sClickCarChecking.equalsIgnoreCase("one"))
					{
						selectCarOne();

					}
					else if (sClickCarChecking.equalsIgnoreCase("two")) 
					{
						selectCarOne();
					}
					else if (sClickCarChecking.equalsIgnoreCase("three")) 
					{
						selectCarOne();
					}
					
				} else {
					alert_view(mTag, ""
							+ getResources().getString(R.string.message), ""
							+ getResources().getString(
									R.string.check_internet_connection), ""
							+ getResources().getString(R.string.ok), "");
				}

			}
		});

		book_a_ride_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					
					System.out.println("book_a_ride_txt..............");
					
					// click_pick "1" lets the OutstandingAmount reply go on to a booking. LockArea
					// "2" makes the next parse measure from the locked point. checkbookingType "1"
					// marks a normal booking. FromReversemethod "yes" keeps addressfromlocation
					// from replacing the pickup text in the meantime.
					click_pick = "1";
					LockArea="2";
					checkbookingType = "1";
					FromReversemethod = "yes";
					checkDropLocationApproxFare();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// side menu button click
		back_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// If a view has focus, the keyboard is hidden before the menu opens.
				if (BookTaxiAct.this.getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) BookTaxiAct.this
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(BookTaxiAct.this
							.getCurrentFocus().getWindowToken(), 0);
				}

				menu.toggle();

			}
		});

		// setcarModel fills the slots from the model_details list. firsttaxisearch then picks the
		// first model and highlights slot one, and pubnubCall starts the polling loop.
		setcarModel();
		firsttaxisearch();
		pubnubCall();

		lay_model_one.setOnLongClickListener(new OnLongClickListener() {

			// The long press parses model_details and returns false. The press is therefore not
			// consumed, and a click can still follow on release.
			@Override
			public boolean onLongClick(View view) {
				try {
					new JSONArray(SessionSave.getSession(
							"model_details", mTag));
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}

		});

		lay_model_two.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				try {
					new JSONArray(SessionSave.getSession(
							"model_details", mTag));

				} catch (Exception e) {
					// ignored
				}

				return false;
			}
		});

		lay_model_three.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				try {
					new JSONArray(SessionSave.getSession(
							"model_details", mTag));

				} catch (Exception e) {
					// ignored
				}

				return false;
			}

		});

		lay_model_four.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				try {

					new JSONArray(SessionSave.getSession(
							"model_details", mTag));

				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		// Model One
		lay_model_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				System.out.println("Click:::: 1");
				if (isOnline())
				{
					// LockArea "3" makes the next parse measure driver distances from the camera
					// center. A tap while offline only shows an alert.
					LockArea="3";
					
					System.out.println("Click:::: 2");

					sClickCarChecking = "one";
					marker_clicked = false;

					if (checkMarker != null) 
					{
						if (checkMarker.isInfoWindowShown()) 
						{
							System.out.println("checkMarker 2...");
						}
					}

					selectCarOne();
				}
				else
				{
					alert_view(mTag, ""
							+ getResources().getString(R.string.message), 
							""+ getResources().getString(R.string.check_internet_connection), 
							""+ getResources().getString(R.string.ok), "");
				}
			}
		});

		PicklocEdt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Every touch sets SearchLocationAct_drop, which makes the next onResume keep the
				// drop fields instead of clearing them.
				TaxiUtil.SearchLocationAct_drop = true;

				// getCompoundDrawables()[2] is the right-hand drawable, so the hit area is the
				// icon's width measured in from the field's right edge. With a right edge at 1000
				// and an icon 60 wide, x from 940 is accepted.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// touch on the right-hand lock / unlock icon
					if (event.getRawX() >= (PicklocEdt.getRight() - PicklocEdt
							.getCompoundDrawables()[2].getBounds().width())) {

						// The stored value decides the direction: "lock" unlocks and "unlock"
						// locks. Any other value, an empty one included, changes nothing, but the
						// icon tap is still consumed below.
						if (SessionSave.getSession("lock_unlock", mTag)
								.equalsIgnoreCase("lock")) {

							System.out.println("lock unlock...... LOCK......................"+SessionSave.getSession("unlock_address", mTag));
							PicklocEdt
									.setCompoundDrawablesWithIntrinsicBounds(
											mTag.getResources()
													.getDrawable(
															R.drawable.pickup_focus),
											null,
											mTag.getResources().getDrawable(
													R.drawable.unlock), null);
							// CheckWhether "2" moves driver distances and the unlock_address
							// lookup back to the camera center.
							CheckWhether = "2";
							SessionSave.saveSession("lock_unlock", "unlock",
									mTag);

							float camera_latt = (float) camera_lat;
							float camera_longg = (float) camera_long;

							// The stored lock point is compared with the current camera center to
							// choose which address to show after unlocking.
							float lock_latt = Float.parseFloat(SessionSave
									.getSession("lock_latitude", mTag));
							float lock_lang = Float.parseFloat(SessionSave
									.getSession("lock_longitude", mTag));

							// Casting to int truncates toward zero, so a and b are whole degrees
							// of difference. For example, 12.7 minus 1.2 gives 11.5 and then 11.
							// Only a positive difference greater than 10 on both axes passes the
							// test below. A negative difference never does.
							int a=(int) (camera_latt-lock_latt);
							int b=(int) (camera_longg-lock_lang);
							System.out.println("Difference Value.. "+a);
						

							System.out.println("UNLOCKKKK............ tomas..  "
									+ lock_latt
									+ ","
									+ SessionSave.getSession("lock_latitude",
											mTag) + "," + camera_lat + ","
									+ camera_latt + "," + lock_lang
									+ SessionSave.getSession("lock_longitude",
											mTag) + "," + camera_long +
									"," + camera_longg);
							
							
							// An address just picked in SearchLocationAct takes priority over both
							// stored addresses. The flag is reset, so this happens only once.
							if (SearchLocationAct.working
									.equalsIgnoreCase("yes"))
								
							{
								System.out.println("UNLOCKKKK............ If ");
								SearchLocationAct.working = "no";
								PicklocEdt.setText(""+TaxiUtil.Address);
								
							}
							else if (camera_latt != lock_latt
									&& a > 10
									&& camera_longg != lock_lang
									&& b > 10)
							{
								PicklocEdt.setText(""
										+ SessionSave.getSession(
												"unlock_address", mTag));

							} else {
								PicklocEdt.setText(""
										+ SessionSave.getSession(
												"lock_address", mTag));
							}
							
							// On unlock the driver counts drop to 0; the next parse counts again
							// around the camera center.
							SessionSave.saveSession("driver_count", "0", mTag);
							availablecarcount = Integer.parseInt(SessionSave.getSession("driver_count", mTag));
							
							lockcarcount=0;

							// setting to nearby drivers

							P_latitude = camera_lat;
							// The unlocked pickup follows the camera center again, and
							// addressfromlocation geocodes it into the field.
							P_longitude = camera_long;

							System.out.println("Lock Unlocking Are:::::: "
									+ P_latitude + " ::: " + P_longitude);

							System.out.println("Address From Location.. 1.. ");
							addressfromlocation();

						} else if (SessionSave.getSession("lock_unlock", mTag)
								.equalsIgnoreCase("unlock")) 
						{
							System.out
									.println("lock unlock...... UNLOCK......................");

							// Locking needs a pickup address that is neither empty nor the
							// fetching placeholder.
							if (PicklocEdt.getText().toString().trim()
									.length() > 0
									&& !PicklocEdt.getText().toString().equalsIgnoreCase(getResources().getString(R.string.fetching_address)))
							{
						PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(
								mTag.getResources().getDrawable(R.drawable.pickup_focus),
								null,
								mTag.getResources().getDrawable(R.drawable.lock),
								null);

						// CheckWhether "1" marks a locked pickup. From then on addressfromlocation
						// geocodes the center into unlock_address only and leaves the field on the
						// locked address.
						CheckWhether = "1";

						TaxiUtil.Address = PicklocEdt.getText().toString();
						System.out.println("locking area... " + P_latitude
								+ " :: " + P_longitude);
						SessionSave.saveSession("lock_unlock", "lock", mTag);
						// The field text and the current pickup coordinates become the locked
						// address and point. bookbyNormal, bookbyDriver and the booking taps read
						// them back.
						SessionSave.saveSession("lock_address",
								PicklocEdt.getText().toString(), mTag);
						SessionSave.saveSession("lock_latitude",
								String.valueOf(P_latitude), mTag);
						SessionSave.saveSession("lock_longitude",
								String.valueOf(P_longitude), mTag);

						// driver_count takes the current size of TaxiUtil.mDriverdata, and
						// availablecarcount is read back from it.
						SessionSave.saveSession("driver_count", ""+ TaxiUtil.mDriverdata.size(), mTag);
						
						availablecarcount = Integer.parseInt(SessionSave.getSession("driver_count", mTag));
						
						// lockcarcount holds the number of entries in TaxiUtil.mDriverdata at the
						// moment of locking. Unlocking resets it to 0.
						lockcarcount = Integer.parseInt(SessionSave.getSession("driver_count", mTag));
						
						// loc_P starts at the locked point.
						loc_P_latitude = Double.parseDouble(SessionSave
								.getSession("lock_latitude", mTag));
						loc_P_longitude = Double.parseDouble(SessionSave
								.getSession("lock_longitude", mTag));

						try {

							// A drop latitude of 0 means no drop, so the drop text values are
							// emptied.
							if (D_latitude == 0.0) 
							{
								D_lat = "";
								D_long = "";
								D_Address = "";

							} else {
								D_lat = String.valueOf(D_latitude);
								D_long = String.valueOf(D_longitude);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
							} else
								{
									alert_view(
											mTag,
											""
													+ getResources()
															.getString(
																	R.string.message),
											"Select Pickup Location to Lock",
											""
													+ getResources()
															.getString(
																	R.string.ok),
											"");
								}
						}

						// The icon tap is consumed, so the click listener below does not open the
						// search screen.
						return true;
					}

				}

				// Every other touch is left unconsumed, so a normal tap still reaches the click
				// listener set below.
				return false;
			}
		});

		// A tap outside the icon opens the search screen for the pickup. The current text is first
		// saved under pickUpLocation.
		PicklocEdt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				P_clicked = true;

				D_clicked = false;

				// landmark "yes" tells settingValues and onCameraChange that the search result is
				// a pickup.
				landmark = "yes";

				SessionSave.saveSession("pickUpLocation", PicklocEdt.getText()
						.toString(), mTag);
				Intent intent = new Intent(mTag, SearchLocationAct.class);
				startActivity(intent);
			}

		});

		DroplocEdt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				P_clicked = false;

				D_clicked = true;

				// landmark "no" tells settingValues that the search result is the drop.
				landmark = "no";

				Intent intent = new Intent(mTag, SearchLocationAct.class);
				startActivity(intent);
			}
		});

		lay_pick_fav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If a drop is entered, a dialog asks for a name to save it under as a favourite.
				// With no drop, EditFavouriteAct opens in add mode.
				if (DroplocEdt.getText().toString().trim().length() > 0) {

					r_mDialog.show(); // show popup dialog
					other_details = (LinearLayout) r_mDialog
							.findViewById(R.id.other_details);
					et_others = (EditText) r_mDialog
							.findViewById(R.id.et_others);
					ok_others = (Button) r_mDialog
							.findViewById(R.id.button_success);
					cancel_others = (Button) r_mDialog
							.findViewById(R.id.button_failure);
					et_others.setHint(""
							+ getResources().getString(
									R.string.fav_popup_hint));
					other_details.setVisibility(View.VISIBLE);
					ok_others.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {

								// Popup ok button clicked event
								if (!et_others.getText().toString()
										.equals("")) {
									// A non-empty name is kept as fav_place_type, and the name box
									// is cleared.
									fav_place_type = et_others.getText()
											.toString();
									other_details.setVisibility(View.GONE);
									et_others.setText("");

									D_Address = DroplocEdt.getText().toString();
									if (D_Address.equals("")) {
										alert_view(
												mTag,
												""
														+ getResources()
																.getString(
																		R.string.message),
												""
														+ getResources()
																.getString(
																		R.string.enter_the_drop_location),
												""
														+ getResources()
																.getString(
																		R.string.ok),
												"");
									} else {

										// The favourite is the drop address with its coordinates,
										// sent as an add_favourite request.
										JSONObject j = new JSONObject();
										j.put("passenger_id", SessionSave.getSession("Id", mTag));
										j.put("p_favourite_place", D_Address);
										j.put("p_fav_latitude", D_latitude);
										j.put("p_fav_longtitute", D_longitude);
										j.put("p_fav_locationtype",
												fav_place_type);
										new addFavourite("type=add_favourite",
												j);
									}
								} else {
									alert_view(
											mTag,
											""
													+ getResources()
															.getString(
																	R.string.message),
											""
													+ getResources()
															.getString(
																	R.string.place_name),
											""
													+ getResources()
															.getString(
																	R.string.ok),
											"");
								}
								// The dialog closes after every OK tap, whether a request was sent
								// or an alert was shown.
								r_mDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					cancel_others.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							r_mDialog.dismiss();

						}
					});
				} else {
					Intent i = new Intent(mTag, EditFavouriteAct.class);
					i.putExtra("ADD", true);
					startActivity(i);
				}
			}

		});

	}

    /**
     * Starts or restarts the polling loop. The first run is posted at once, and each run schedules
     * the next before calling frequent_call. The delay is map_auto_refresh_seconds times 1000, so
     * "5" polls every 5000 ms. An empty or non-numeric value throws while parsing and is caught,
     * and no loop starts. The location client is also asked to connect on every call.
     */
    public void pubnubCall() {

        try {
			System.out.println("************************* Entering *************");
			// Refresh interval in seconds, taken from the session
			Long delayMillis = Long.parseLong( SessionSave.getSession("map_auto_refresh_seconds",BookTaxiAct.this));

			mGoogleApiClient.connect();  // connect googleapiclient
			// The loop an earlier call started is stopped first, so only one runs.
			if (handlerServercall != null)
				handlerServercall.removeCallbacks(runnableServercall);
			handlerServercall = new Handler(Looper.getMainLooper());
			handlerServercall.post(runnableServercall = new Runnable() {
				public void run() {
					System.out.println("************************* Entering Running *************");
					// Rescheduling before the work keeps the interval measured from the start of
					// one run to the start of the next.
					handlerServercall.postDelayed(this,delayMillis * 1000 );
					marker_clicked = false;
					if(checkMarker != null && checkMarker.isInfoWindowShown()){
						System.out.println("checkMarker 3...");
					}
					frequent_call();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * With no focused view, getCurrentFocus returns null and the call throws NullPointerException.
     * The handler then responds with onBackPressed.
     */
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            onBackPressed();
            e.printStackTrace();
        }
    }

	/**
	 * Saves the pickup, together with the drop and both sets of coordinates, as a favourite named
	 * by fav_place_type. An empty pickup shows an alert and sends nothing.
	 */
	public void set_fav() {
		try {
			P_Address = PicklocEdt.getText().toString();
			D_Address = DroplocEdt.getText().toString();
			if (P_Address.equals("")) {
				alert_view(BookTaxiAct.this, ""+ getResources().getString(R.string.message),""+ getResources().getString(R.string.enter_the_pickup_location), ""+ getResources().getString(R.string.ok), "");
			} else {
				JSONObject j = new JSONObject();
				j.put("passenger_id", SessionSave.getSession("Id",BookTaxiAct.this));
				j.put("p_favourite_place", P_Address);
				j.put("p_fav_latitude", P_latitude);
				j.put("p_fav_longtitute", P_longitude);
				j.put("d_favourite_place", D_Address);
				j.put("d_fav_latitude", D_latitude);
				j.put("d_fav_longtitute", D_longitude);
				j.put("fav_comments", "");
				j.put("notes", "");
				j.put("p_fav_locationtype", fav_place_type);
				new addFavourite("type=add_favourite", j);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the picker values into the underscore fields, with the month counted from 1, and
	 * converts the hour to 12-hour form.
	 */
	public void getCurrentDateAndTime() {
		// Getting the date after selecting in the date picker based on month, day and year
		_hour = _timePicker.getCurrentHour();
		_min = _timePicker.getCurrentMinute();
		_date = _datePicker.getDayOfMonth();
		_month = _datePicker.getMonth() + 1;
		_year = _datePicker.getYear();
		// This method are calling for getting the AM/PM value based on hours
		ampmValidation(_hour);
	}

	/**
	 * Hours from 13 up become hour minus 12 with PM, 12 stays 12 with PM, and 0 becomes 12 with
	 * AM. Hours 1 to 11 leave _hour as read and _ampm as it was before the call.
	 */
	private String ampmValidation(int hour) {
		if (hour >= 13) {
			_hour = hour - 12;
			_ampm = "PM";
		} else if (hour == 12) {
			_ampm = "PM";
		} else if (hour == 0) {
			_hour = 12;
			_ampm = "AM";
		}
		return _ampm;
	}

	// Returns the difference in whole hours between the given date and now
	public static int hoursAgo(String datetime) {

		// The text must match yyyy/MM/dd HH:mm. The result is the millisecond difference divided
		// by 3,600,000 and truncated toward zero: 90 minutes ahead gives 1, and 90 minutes ago
		// gives -1.
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).parse(datetime);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date now = Calendar.getInstance().getTime();
		long difference = (date.getTime() - now.getTime()) / (1000 * 60 * 60);

		return (int) difference;
	}

    /**
     * Selects the first entry of model_details. Its model_id becomes carModel and the carModel
     * session value, and slot one is drawn focused while the other three are drawn unfocused. A
     * missing or empty list throws and is caught, leaving carModel unchanged.
     */
    public void firsttaxisearch(){
    	try {
    	carModel = new JSONArray(SessionSave.getSession("model_details", BookTaxiAct.this)).getJSONObject(0).getString("model_id");
        
        sClickCarChecking = "one";
        SessionSave.saveSession("carModel", ""+carModel, BookTaxiAct.this);
 			lay_cir_car1.setBackgroundResource(R.drawable.circle_focus);
 			 txt_dra_car1.setImageResource(R.drawable.car11_focus);
 			txt_model1.setTextColor(getResources().getColor(R.color.header_bgColor));
 			lay_cir_car2.setBackgroundResource(R.drawable.circle_unfocus);
 			lay_cir_car3.setBackgroundResource(R.drawable.circle_unfocus);
 			lay_cir_car4.setBackgroundResource(R.drawable.circle_unfocus);
 			txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
 			txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
 			txt_dra_car4.setImageResource(R.drawable.car4_unfocus);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Moves the map camera to the given position.
	 * @param latitude
	 * @param longtitude
	 */
	public static void setLocation(double latitude, double longtitude,String string) {
		// Jumps the camera to the point, without animation, at the shared Zoom level. Any failure,
		// such as a map that is not set yet, is logged and ignored.
		try {
			System.out.println("move camera :::: 1.... "+latitude+" :: "+longtitude);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longtitude), Zoom));

			System.out.println("BookTaxiAct resume "+PicklocEdt.getText().toString());
			System.out.println("BookTaxiAct resume lat "+latitude);
			System.out.println("BookTaxiAct resume lng "+longtitude);
		} catch (Exception e) {
			Log.d("tag", "set location Error: " + e.toString());
		}
	}

	/**
	 * 
	 * @param context
	 *            using for set size of image based on screen resoulition
	 * @param dp
	 * @return
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		// Converts dp to whole pixels: multiplies by the screen density, adds 0.5 and truncates.
		// 59 dp at density 2.0 gives 118.5, which becomes 118; at density 3.0 it gives 177.
		float densty = context.getResources().getDisplayMetrics().density;
		return (int) (dp * densty + 0.5f);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Restarts polling, then brings the screen up to date with whatever changed while it was away:
	 * a pickup or drop from the search screen, the lock state, or a book-again request whose
	 * addresses sit in TaxiUtil.
	 */
	@SuppressLint("NewApi") @Override
	protected void onResume() {
		super.onResume();

		try {
			System.out.println("************************* On Resume *************");
			pubnubCall();

			book_a_ride_txt.setClickable(true);
			// Address lookups resume after a swap or a booking tap had suspended them.
			FromReversemethod = "no";
			// Returning with searchPick "yes" only resets the flag; the rest of the resume work is
			// skipped.
			if (searchPick.equals("yes")) {
				searchPick = "no";
				if (PicklocEdt.getText().toString().equals("Edgewater Casino, Vancouver, BC, Canada")) {
					 PicklocEdt.setText("Edgewater Casino, Vancouver, BC, Canada");
	        		}
			
			} else {
				// SearchLocationAct_drop is consumed once per resume. false clears the drop and
				// unlocks the pickup; true is set back to false. The pickup field's touch listener
				// is what sets it true.
				if (!(TaxiUtil.SearchLocationAct_drop)) {
					TaxiUtil.SearchLocationAct_drop = true;
					System.out.println("*********** Entering0000000000000000000000000 *****************");
					// Clearing the drop location ..
					DroplocEdt.setText("");
					D_Address = "";
					TaxiUtil.Address = "";
					split_approximate_distance = 0.0;
					D_latitude = 0;
					D_longitude = 0;
					D_lat = "";
					D_long = "";
					SessionSave.saveSession("lock_unlock", "unlock", BookTaxiAct.this);
				} else {
					System.out.println("*********** Entering else *****************");
					TaxiUtil.SearchLocationAct_drop = false;

				}

				if (checkMarker != null && checkMarker.isInfoWindowShown()) {
					System.out.println("checkMarker 4...");
				}

				// Showing the marker icon using the objects ..
				mapcenterIcon.setVisibility(View.VISIBLE);
				System.out.println("lock RESUME:: "+SessionSave.getSession("lock_unlock", BookTaxiAct.this));
                // The pickup field is rebuilt from the saved lock state. A lock shows the locked
                // address at P_latitude. An unlock recenters on the current location or on the
                // searched point. An empty state is saved as "unlock".
                if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("lock")) {
					System.out.println("PicklocEdt::: 3 " + SessionSave.getSession("lock_latitude", BookTaxiAct.this)+ " :: " + SessionSave.getSession("lock_longitude", BookTaxiAct.this));

					// Sets the pickup symbol and the lock symbol on the pickup field
					PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pickup_focus),null, getResources().getDrawable(R.drawable.lock),null);
					PicklocEdt.setText(""+ SessionSave.getSession("lock_address", BookTaxiAct.this));
					System.out.println("Set Location:::::: 1.. " + P_latitude + " :: " + P_longitude);
					setLocation(P_latitude, P_longitude, "");
				} else if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("unlock")) {
                    PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(	getResources().getDrawable(R.drawable.pickup_focus), null,	getResources().getDrawable(R.drawable.unlock), null);

                    // With no search in progress, the map jumps to the current location. Otherwise
                    // it centers on the searched pickup and geocodes it.
                    if (searchingLocation.equals("no")) {
						gpsMethod();
					} else {
                        System.out.println("Set Location:::::: 2.. "+P_latitude+" :: "+P_longitude+" === "+comeback+"-->"+CheckWhether);
						setLocation(P_latitude, P_longitude,"");
						new Address_s(BookTaxiAct.this, new LatLng(P_latitude, P_longitude)).execute();
					}

				} else if (SessionSave.getSession("lock_unlock",BookTaxiAct.this).equalsIgnoreCase("")) {
                    PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pickup_focus),null, getResources().getDrawable(R.drawable.unlock),null);
					SessionSave.saveSession("lock_unlock", "unlock",BookTaxiAct.this);
					System.out.println("Set Location:::::: 3... " +P_latitude + " :: " + P_longitude);

					setLocation(P_latitude, P_longitude,"");
				}
				
				// Clears the last ETA before new results arrive.
				E_time = "0";

				Calendar.getInstance();

	             try {
                     if (SessionSave.getSession("TaxiStatus", BookTaxiAct.this).equals("3")) 
	            	 {
	                	 BookTaxiAct.this.registerReceiver(receiver, new IntentFilter(Intent.ACTION_MAIN));
	                  }
	             }
	             catch (Exception e) { e.printStackTrace();}

				// PubNub time tokens count 10,000,000 units per second, so seconds are multiplied
				// by that number; beforetimestamp is 15 s earlier.
				Calendar beforeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				 beforeCal.add(Calendar.SECOND, -15);
				long beforetimestamp = (((beforeCal.getTimeInMillis() / 1000))) * 10000000;

				 Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				 long timestamp = (((now.getTimeInMillis() / 1000))) * 10000000;

                 System.out.println("BookTaxiAct resume "+SessionSave.getSession("fromother",BookTaxiAct.this));
                 System.out.println("BookTaxiAct resume "+PicklocEdt.getText().toString());
                 System.out.println("BookTaxiAct resume lat "+P_latitude);
                 System.out.println("BookTaxiAct resume "+P_longitude);
                 System.out.println("BookTaxiAct resume searchingLocation "+searchingLocation);
                 System.out.println("BookTaxiAct resume D_Address "+D_Address);
                 System.out.println("BookTaxiAct resume distance_KM "+distance_KM);
                
				
				// Book-again. The drop, and the pickup when one was carried over, come from
				// TaxiUtil. fromother is set to "1" so this runs only once, and the driver history
				// is requested straight away.
				if (SessionSave.getSession("fromother", BookTaxiAct.this).equals("bookagain")) {
					System.out.println("Entryyyyyyyyyyyyyyyyyyyyyyyyyyy............... ");
					 D_Address = TaxiUtil.d_place;
                     D_latitude = TaxiUtil.d_lat;
                     D_longitude = TaxiUtil.d_lng;
                     System.out.println("D_latitude:::::: 1"+D_latitude+"::"+D_longitude);
                     DroplocEdt.setText("" + D_Address);

                   
                     // A p_lat of 0 means no pickup was carried over, so the current pickup stays.
                     if (TaxiUtil.p_lat!=0) {

                    	 	P_latitude = TaxiUtil.p_lat;
                     		P_longitude = TaxiUtil.p_lng;
                     		P_Address = TaxiUtil.p_place;
                     	    System.out.println("Check P_latitude:: 3.. "+P_latitude+" , " +P_longitude);
                     	    System.out.println("PicklocEdt::: 4 " + P_Address);
                    		PicklocEdt.setText("" + P_Address);
                    		System.out.println("move camera :::: 2.... "+P_latitude+" :: "+P_longitude);
                    		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(P_latitude, P_longitude),Zoom));
					}
					// sCheck "bookagain" lets onConnected recenter on this pickup.
					sCheck = "bookagain";

					SessionSave.saveSession("fromother", "1",BookTaxiAct.this);

					mProgressBar.setVisibility(View.VISIBLE);
					mDistanceTxt.setVisibility(View.GONE);
					mintext.setVisibility(View.GONE);


					pubnub.time(new com.pubnub.api.Callback() {
						public void successCallback(String channel,Object message) {
							System.out.println(message.toString());

							// Time window used to fetch the previous locations
							currentTimePubnub = Long.parseLong(message.toString()
									.substring(1, message.toString().length() - 1));

							// 150,000,000 token units is 15 seconds.
							before_15Min = currentTimePubnub - 150000000;
							System.out.println("timetoken "+ currentTimePubnub);
							System.out.println("timetoken before "+ before_15Min);

							pubnub.history(BookTaxiAct.this.channel,before_15Min,currentTimePubnub, 100,new com.pubnub.api.Callback() {

								public void successCallback(String channel,	Object message) {
									System.out.println(message);
									pubnubResponse = message.toString();

									// Unlike frequent_call, this path leaves LockArea unchanged.
									parsethepubnubresult(message.toString());
								}

								// On a history error the screen shows 0 cars. The change is posted
								// to the main looper because the callback may run off the main
								// thread.
								public void errorCallback(String channel,PubnubError error) {
									System.out.println(error);
									Handler refresh = new Handler(Looper.getMainLooper());
									refresh.post(new Runnable() {
										public void run() {
											mProgressBar.setVisibility(View.GONE);
											car_count.setText("0");
											availablecars.setText(" "+mTag.getResources().getString(R.string.avaiable_car_one));
											dotsProgressBar1.setVisibility(View.GONE);
											dotsProgressBar2.setVisibility(View.GONE);
											dotsProgressBar3.setVisibility(View.GONE);
											if (requestlay.isShown()){
												carlayout.setVisibility(View.GONE);
												SearchBtn.setText(mTag.getResources().getString(R.string.requesttaxi));
												ApproxiTime.setVisibility(View.VISIBLE);
											}
										}
									});

								}
							});
						}

						public void errorCallback(String channel,PubnubError error) {
							System.out.println(error.toString());

						}
					});

				} else {
					sCheck = "notbookagain";
					// After a search, selectCarOne starts a new driver search and settingValues
					// applies the search result.
					if (searchingLocation.equalsIgnoreCase("yes")) {
						selectCarOne();
						settingValues();
					} else {
                        // Only an unlocked pickup moves with the current location here; a locked
                        // one keeps the position set above.
                        if (SessionSave.getSession("lock_unlock",BookTaxiAct.this).equalsIgnoreCase("unlock")) {
							System.out.println("Set Location:::::: 4... "+P_latitude+" :: "+P_longitude);
							if (searchingLocation.equals("no")) {
								gpsMethod();
							} else {
								setLocation(P_latitude, P_longitude,"");
							}
                        } else {
                            System.out.println("Else condition......................");
                        }
						// Calculating Distance ..
						if (distance_KM == 1) {
                            // A drop needs text and both coordinates different from 0. Otherwise
                            // the distance is 0 and the drop address is emptied.
                            if (DroplocEdt.getText().toString().length() > 0) {

                                if(D_latitude == 0){
                                    System.out.println("Booking::: if "+D_latitude);
                                    split_approximate_distance = 0;
                                    D_Address = "";
                                 }else if(D_longitude == 0){
                                      System.out.println("Booking::: else "+D_longitude);
                                          split_approximate_distance = 0;
                                          D_Address = "";
                                 }else{

                                     // The road distance is requested in the background while the
                                     // straight-line distance in kilometres is stored at once.
                                     // Paserdata1 replaces that value when it finishes.
                                     googleMapUrl = TaxiUtil.GoogleBase_Path + "/maps/api/distancematrix/json?origins=" + P_latitude + "," + P_longitude + "&destinations=" + D_latitude + "," + D_longitude + "&mode=driving&sensor=true";
                                     System.out.println("googleMapUrl:: 1 = "+P_latitude + "::" + P_longitude + "::" +D_latitude + "::" + D_longitude);
                                     if (paserdata1 != null) {
                                         paserdata1.cancel(true);
                                         paserdata1 = null;
                                     }

                                     paserdata1 = new Paserdata1();
                                     paserdata1.execute();

                                     System.out.println("lock_address:::: find_dis = " + P_latitude + " :: " + P_longitude+ " :: " + D_latitude + " :: " + D_longitude);
                                     split_approximate_distance = FindDistance.distance(P_latitude, P_longitude, D_latitude, D_longitude, "K");
                                     System.out.println("Entering split_approximate_distance = " + split_approximate_distance);

                                     System.out.println("split_approximate_distance ---> " + split_approximate_distance);
                                 }
                            } else {
                             split_approximate_distance = 0;
                             }
						} else {
                            split_approximate_distance = 0;
                        }
						// The ETA area shows a spinner until the parse started by frequent_call
						// fills it.
						mProgressBar.setVisibility(View.VISIBLE);
						mDistanceTxt.setVisibility(View.GONE);
						mintext.setVisibility(View.GONE);
						frequent_call();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
		// No search is in progress when the screen comes back.
		searchingLocation = "no";
		// The polling stops while the screen is away; onResume starts it again.
		if (handlerServercall != null)
			handlerServercall.removeCallbacks(runnableServercall);

        System.out.println("********************** on pause ************* ");

    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar cal;
		AlertDialog dialog = null;
		switch (id) {
		// The time dialog starts at the current time. These hour and minute values are also the
		// lower bound that timeSet enforces for today.
		case TIME_DIALOG_ID:
			cal = Calendar.getInstance();
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
			dialog = timeSet(hour, minute);
			break;

		case DATE_DIALOG_ID:
			// The date dialog starts at the date on which the screen was built.
			datePicker = customPicker(pYear, pMonth, pDay);
			dialog = datePicker;

			break;
		}
		return dialog;
	}

	/**
	 * Builds a date dialog whose onDateChanged snaps any date outside a one-year window back to an
	 * edge. With pMonth 5 and pDay 10, a year after next becomes next year's month 5, day 10. An
	 * earlier month in the start year, a later month next year, an earlier day in the start month,
	 * or a later day in next year's month 5 all snap back to the start date. It also records the
	 * start date in mYear, mMonth and mDay.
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

	/**
	 * Builds the time dialog at the given time. On the start day, a time before the hour and
	 * minute captured in onCreateDialog is pushed forward: with 14:30 captured, 13:45 becomes
	 * 14:45 and 14:10 becomes 14:30. On any other day every time is allowed, and chour and cminute
	 * follow it.
	 */
	public TimePickerDialog timeSet(int hour2, int minute2) {
		chour = hour2;
		cminute = minute2;
		// month is pMonth counted from 1, the same form mMonth takes after onDateSet, so the two
		// can be compared.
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

		};
		return time_dialog;

	}

	/**
	 * Opening the time dialog as soon as a date is set chains date and time into one choice.
	 */
	protected void updateDate() {
		showDialog(TIME_DIALOG_ID);
	}

	/**
	 * Builds a scheduled booking payload from the pickup, drop, picked time and car model, marks
	 * Booking_type "after" and saves savebooking as SearchUrl. Nothing happens when no drivers are
	 * known, and an empty pickup field shows a toast.
	 */
	public void Apicall_Book_After(){
		try {
			System.out.println("Apicall_Book_After:::: ");
			// The pickup address comes from TaxiUtil.pAddress, not from the field.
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
					 // pickup_time carries both date and time here, while the immediate bookings
					 // send PickupTime alone.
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
								 // now_after "1" marks a later booking; bookbyNormal and
								 // bookbyDriver send "0".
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

	/**
	 * Formats a 24-hour time for display and booking: 0:05 becomes "12:05 AM", 12:30 becomes
	 * "12:30 PM", and 13:07 becomes "1:07 PM". Minutes under 10 get a leading zero; day and month
	 * do not. PickupTimeandDate puts day-month-year in front of the time.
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
	 * Menu item handler; every item closes the menu before it acts. Ongoing trip opens only when a
	 * trip_id is saved. The fare item also finishes this screen. Logout goes ahead directly when
	 * drivers are listed and nothing is pending; with no drivers listed, before_Logout asks the
	 * server first.
	 */
	public void ClickMethod(View v) {

		switch (v.getId()) {
		case R.id.book_taxi:
			menu.toggle();
			break;

		case R.id.menu_gettaxi:
			menu.toggle();
			try {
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
	 * Haversine distance in metres, with x as latitude and y as longitude in degrees; R is the
	 * mean earth radius. Two points one degree of latitude apart give about 111,195 m.
	 */
	private static double getDistanceBetweenTwoPoints(PointF p1, PointF p2) {
		double R = 6371000; // m
		double dLat = Math.toRadians(p2.x - p1.x);
		double dLon = Math.toRadians(p2.y - p1.y);
		double lat1 = Math.toRadians(p1.x);
		double lat2 = Math.toRadians(p2.x);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2)
				* Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;

		return d;
	}

	/**
	 * Key presses go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Restores the search layout and clears TaxiStatus, DriverId and Logout. It then either
	 * recenters on a "go to pin" pickup, or moves to the pickup and requests nearby drivers
	 * through GetNearTaxi.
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
				// A 0 in either coordinate counts as unset. Only a latitude of 0 triggers the
				// fallback to the map's own location, and the camera moves only once the latitude
				// is known.
				if (P_latitude == 0 || P_longitude == 0) {
					// fall back to the map's own location
					if (P_latitude == 0) {
						// getMyLocation can be null before the map has a position; the dereference
						// then throws and is caught.
						Location loc = map.getMyLocation();
						P_latitude = loc.getLatitude();
						P_longitude = loc.getLongitude();
						j.put("latitude", P_latitude);
						j.put("longitude", P_longitude);
						System.out.println(
								"Check P_latitude:: 4.. " + P_latitude + " , " + P_longitude );
					}
					if (P_latitude != 0) {
						System.out.println("move camera :::: 5.... "+P_latitude+" :: "+P_longitude);
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(P_latitude, P_longitude), Zoom));
						// The point sent to the server is saved as the last server position.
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
	 * Clears the shared pickup coordinates and the markers and stops location updates.
	 * super.onDestroy is called after the try, so it runs even if one of these steps fails.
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

	 @Override
		public void onBackPressed() {
			// A second back press inside the 2 s window opens the home screen and then finishes
			// through the default handling.
			if (doubleBackToExitPressedOnce) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				super.onBackPressed();
				return;
			}

			// The first press only arms the flag and shows a toast; the Runnable posted for 2000
			// ms disarms it.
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
	 * Runs after every camera move. It records the new center and filters the last driver list
	 * again around it. Unless a marker window is open, it then updates the pickup from the search
	 * result, the current location or the center.
	 */
	@Override
	public void onCameraChange(CameraPosition pos) {
		try {
			// With the location reading cleared, addressfromlocation uses the pickup coordinates
			// unless a branch below sets it again.
			gpslocaction = null;
			camera_lat = pos.target.latitude;
			camera_long = pos.target.longitude;

			// LockArea "0" makes the parse just below measure driver distances from the new
			// center.
			LockArea = "0";

			System.out.println("Lock Camera Change::: car= " + comeback);
			// The stored reply is parsed again, so markers and the car count follow the center
			// without waiting for the next poll.
			parsethepubnubresult(pubnubResponse);

			if (searchingLocation.equals("yes")) {

				// Only a pickup search moves the pickup here; a drop search leaves it alone.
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
				// comeback is cleared before the animation, so the camera change the animation
				// causes takes the normal path.
				landmark = "";
				comeback = "";
				LatLng coordinate = new LatLng(location.getLatitude(),
						location.getLongitude());
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, Zoom));
				sCheckGpsClick = "yes";

				if (checkMarker != null) {

					if (checkMarker.isInfoWindowShown()) {
						System.out.println("checkMarker 6...");
						checkMarker.hideInfoWindow();
						checkMarker.remove();
						checkMarker = null;
					}

				}

				// The current location is handed to addressfromlocation because the camera has
				// only started moving and its center has not reached that point yet.
				gpslocaction = location;
				checkFromFavourites = "no";
				System.out.println("Address From Location.. 3.. ");
				selectCarOne();
				addressfromlocation();
			} else {
				// While a driver window is open, the pickup stays where it is.
				if (!marker_clicked) {
					
					try {
						
						if (SessionSave
								.getSession("lock_unlock",
										BookTaxiAct.mTag)
										.equalsIgnoreCase(
												"unlock")) {
							System.out.println("On Camera.. if = " + SessionSave
									.getSession("lock_unlock",
											BookTaxiAct.this));
							// Unlocked: the center becomes the pickup and is saved as PLAT and
							// PLNG, which Initialize reads on the next launch.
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
							// Locked: only loc_P follows the center, for the unlock_address
							// lookup; the pickup stays on the locked point.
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

	/**
	 * Shows the ETA from E_time and availablecarcount. from is "yes" after a successful ETA lookup
	 * and "no" when there are no drivers. carModel selects the case for ids 1 to 3, and other ids
	 * skip the switch. A non-numeric id throws and is caught before anything is shown.
	 */
	public static void Approxi_time(String from) {

		System.out.println("status " + E_time + "," + from
				+ "E_time_zero " + E_time_zero + ", "
				+ availablecarcount);
		try {
			switch (Integer.parseInt(carModel)) {

			case 1:

				// Cases 1 and 2 write the ETA into their car's label, such as "4 min". Every case
				// then hides the labels of cars one to three.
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

			// The unit follows the number: "1" takes the singular string and anything else the
			// plural. With no cars the unit becomes the cars string and the number "0".
			if (!E_time.equals("0")) {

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
			// After the branches, the number and unit are made visible and the spinner hidden,
			// whatever the branches set.
			mDistanceTxt.setVisibility(View.VISIBLE);

			mintext.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Fare detail distance and time */

	private Double Distance_basedFare(Double distance2) {
		// Computes a distance fare from fare_details in the saved Server_Response. Example with
		// min_km 2, min_fare 5, below_above_km 10, below_km 1.5, above_km 1.2 and base_fare 3: 1.5
		// km costs 5, 6 km costs 6 × 1.5 + 3 = 12, and 12 km costs 12 × 1.2 + 3 = 17.4. A distance
		// of 0 or any empty field leaves the previous result in place.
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
		return appro_fare_distance;
	}

	private Double Time_basedFare(String esti_time) {

		try {
			// Multiplies the estimated minutes by minutes_fare: 12 minutes at 0.5 gives 6.0. A
			// non-numeric time throws and is caught, and the previous value is returned.
			time = Integer.parseInt(esti_time);
			String Server_Response = SessionSave.getSession(
					"Server_Response", getApplicationContext());
			JSONObject object = new JSONObject(Server_Response);
			JSONObject farejson = object.getJSONObject("fare_details");
			minutes_fare = farejson.getString("minutes_fare");
			if (time != 0 && !minutes_fare.equals(""))
			appro_fare_time = time * Double.parseDouble(minutes_fare);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appro_fare_time;
	}

	/* Check car model count(1,2,3,4) */

	private void setcarModel() {
		// Shows one slot per entry of model_details, up to four, and names each one; a single
		// entry also sets carModel here. With two to four entries the last slot is aligned left
		// when Lang is "ar" and right otherwise. The row's side margins shrink as slots are added:
		// 50, then 20, then 10. Any other length changes nothing.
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

			try {
				// The field shows the fetching placeholder until the background geocode of the
				// pickup finishes.
				setfetch_address();
				new Address_s(BookTaxiAct.this, new LatLng(P_latitude,
						P_longitude)).execute();

			} catch (Exception e1) {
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

				// As in zoomin, the placeholder stays until the background geocode of the pickup
				// returns.
				setfetch_address();
				new Address_s(BookTaxiAct.this, new LatLng(P_latitude,
						P_longitude)).execute();

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* Swapping pickup address and drop off address */

	public void reversePickDrop(View v) {
		// Swaps pickup and drop, both texts and coordinates, when the pickup address is known, the
		// pickup is unlocked and a drop is entered. It then moves the map to the new pickup,
		// stores the straight-line distance and runs the driver search again. Each failed
		// condition shows its own alert instead.
		try {
			if (!PicklocEdt.getText().toString()
					.equals(mTag.getResources().getString(R.string.fetching_address))) {
				if (SessionSave.getSession("lock_unlock", BookTaxiAct.this)
						.equalsIgnoreCase("unlock")) {

					if (DroplocEdt.getText().toString().length() != 0
							&& !DroplocEdt.getText().toString()
									.equals("Drop-Off")) {
						// FromReversemethod "yes" keeps addressfromlocation from overwriting the
						// swapped pickup text when the camera moves to the new pickup.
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

						// After a pickup search, the pickup coordinates are taken from TaxiUtil
						// before the swap, and landmark moves to "no".
						if (landmark.equals("yes")) {
							landmark = "no";

							P_latitude = TaxiUtil.p_lat;
							P_longitude = TaxiUtil.p_lng;
						}

						// Three-step swap through temporaries; the texts were swapped the same way
						// above.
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

						setLocation(P_latitude, P_longitude, "");

						googleMapUrl = TaxiUtil.GoogleBase_Path + "/maps/api/distancematrix/json?origins="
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

						// Straight-line kilometres; no road-distance request is made on this path.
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
							if (checkMarker != null) {
								if (checkMarker.isInfoWindowShown()) {
									System.out.println("checkMarker 5...");
									checkMarker.hideInfoWindow();
									checkMarker = null;
								}
							}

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

		// Current-location button. It animates to the last known location, marks the change as a
		// GPS click, closes any open driver window, and geocodes that location itself through
		// gpslocaction, because the camera center reaches it only after the animation. Before the
		// first location arrives, location is null and the exception is caught.
		try {
			System.out
					.println("gps butoon clickkkkkkkkkkkkkk................... "
							+ SessionSave.getSession("lock_unlock",
									BookTaxiAct.this));
			landmark = "";
			LatLng coordinate = new LatLng(location.getLatitude(),
					location.getLongitude()); // current location
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate,
					Zoom));
			sCheckGpsClick = "yes";
			// Reset so the camera change takes the ordinary path and the address of this location
			// is written into the field.
			searchingLocation = "no";
			FromReversemethod = "no";
			if (checkMarker != null) {
				if (checkMarker.isInfoWindowShown()) {
					System.out.println("checkMarker 6...");
					checkMarker.hideInfoWindow();
					checkMarker.remove();
					checkMarker = null;
				}
			}

			gpslocaction = location;
			checkFromFavourites = "no";

			selectCarOne();

			System.out.println("Address From Location.. 6.. ");
			addressfromlocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the newest location. While the pin is visible, any selected marker is forgotten. While
	 * the pickup field is empty, the location is geocoded and the camera moves to it, so the first
	 * location fills in the pickup.
	 */
	@Override
	public void onLocationChanged(Location newLocation) {
		try {
			if (newLocation != null) {
				location = newLocation;
				if (mapcenterIcon.getVisibility() == View.VISIBLE) {
					marker_clicked = false;
					checkMarker = null;
				}
			}
			if (PicklocEdt.getText().toString().length() == 0
					&& newLocation != null) {
				try {
					location = newLocation;
					LatLng coordinate = new LatLng(newLocation.getLatitude(),
							newLocation.getLongitude());
					new Address_s(this, new LatLng(newLocation.getLatitude(),
							newLocation.getLongitude())).execute();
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

	/**
	 * Creates the client from the appkey1 keys with an empty secret, sets the channel auth key,
	 * turns cache busting off and sets the origin.
	 */
	public void pubnub_init() {

		pubnub = new Pubnub(SessionSave.getSession(
				"appkey1_publisherkey", this), SessionSave.getSession(
				"appkey1_subscriberkey", this), "");
		pubnub.setAuthKey(SessionSave.getSession(
				"channel_auth_key", this));
		pubnub.setCacheBusting(false);
		pubnub.setOrigin(origin);

	}

	/**
	 * Connection failures are only logged.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		System.out.println("gps accuracy location changed failed ");

	}

	/**
	 * Starts location updates and then centers the map: on a searched pickup, on the book-again
	 * pickup (or on the last location when that pickup is 0), or, for an unlocked pickup, on the
	 * current location through gpsMethod.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		try {
			startLocationUpdates();
			// While fromother is "bookagain", only location updates start; onResume applies the
			// carried-over locations.
			if (SessionSave.getSession("fromother", this).equals("bookagain")) {

			} else {
				System.out.println("BookAgain::::::: OnConnected... ");
				mLastLocation = LocationServices.FusedLocationApi
						.getLastLocation(mGoogleApiClient);
				System.gc();
				if (servicesConnected()) {
					// lockCamera "yes" skips the recentering once and is then set back to "no".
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
											.execute();
									System.out
											.println("move camera :::: 6.... "
													+ coordinate);
									map.moveCamera(CameraUpdateFactory
											.newLatLngZoom(coordinate, Zoom));
									sCheck="notbookagain";
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if (sCheck.equalsIgnoreCase("bookagain")) {
								try {
									LatLng coordinate;
									// A carried-over pickup is geocoded and centered. A pickup
									// latitude of 0 uses the last location instead, which also
									// becomes the pickup.
									if (P_latitude!=0) {
										coordinate = new LatLng(P_latitude, P_longitude);
										new Address_s(this,
												new LatLng(P_latitude, P_longitude)).execute();
										
									}else {
										coordinate = new LatLng(mLastLocation.getLatitude(),
												mLastLocation.getLongitude());
										new Address_s(this,
												new LatLng(mLastLocation.getLatitude(),mLastLocation.getLongitude())).execute();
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
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								try {
									System.out.println(":::::::::::::::::::: Coming :::::::::");
									if(!SessionSave.getSession("lock_unlock", this).equalsIgnoreCase("lock")){
										LatLng coordinate = new LatLng(
												camera_lat, camera_long);
										// get() waits for the geocode of the camera center before
										// gpsMethod moves the map away from it.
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

	/**
	 * Connects the existing client, or first builds one when Initialize did not.
	 */
	@Override
	public void onStart() {
		super.onStart();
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
		// Any exception, such as one from a client that is not connected, is caught and printed.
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
			// Disconnecting, stopping the poll loop and stopping TimerRun happen only while the
			// client is still connected.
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
		// Writes the geocoded pickup address. A swap or a booking tap in progress leaves
		// everything alone. Unlocked, it geocodes P_latitude and P_longitude, or the handed-over
		// location when there is one, and shows the result, falling back to the web geocoder when
		// there is no result or an error occurs. Locked, it geocodes loc_P (CheckWhether "1") or
		// the camera center ("2") into unlock_address only. The Geocoder call runs synchronously
		// on the calling thread.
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
				// A handed-over location replaces the pickup coordinates before the lookup.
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
						// A result of one line has no second line to add.
						Address = addresses.get(0).getAddressLine(0)
								+ (addresses.get(0).getMaxAddressLineIndex() > 0 ? ", "
								+ addresses.get(0).getAddressLine(1) : "");
						System.out.println("Cominggggg...................");
						System.out
								.println("PicklocEdt::: 6 " + Address);
						// After a search, the field keeps the searched address when
						// TaxiUtil.Address has one. After the promo page, or when there is no
						// searched address, the geocoded address is shown.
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
						// empty list leaves the flag unchanged.
						sCheckGpsClick = "";
					} else {
						// No address from the Geocoder: as when it throws, the web geocode
						// request is sent instead.
						setfetch_address();
						requestingLocationConvert();
					}
				} catch (Exception e) {
					e.printStackTrace();
					setfetch_address();
					requestingLocationConvert();

				}
			} else {
				// The locked field stays on the locked address; only the address to use after a
				// later unlock is refreshed.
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
							Address = addresses.get(0).getAddressLine(0) + (addresses.get(0).getMaxAddressLineIndex() > 0 ? ", "
									+ addresses.get(0).getAddressLine(1) : "");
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
							Address = addresses.get(0).getAddressLine(0) + (addresses.get(0).getMaxAddressLineIndex() > 0 ? ", "
									+ addresses.get(0).getAddressLine(1) : "");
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
	 * coordinates fails. Its answer is shown only while P_latitude and
	 * P_longitude still hold the position it was asked for: an older one is dropped **
	 ***/
	public static void requestingLocationConvert() {
		final double askedLatitude = P_latitude, askedLongitude = P_longitude;
		try {
			String googleMapUrl = TaxiUtil.GoogleBase_Path + "/maps/api/geocode/json?latlng="
					+ P_latitude
					+ ","
					+ P_longitude
					+ "&sensor=false";
			// A new request queue is created for every lookup.
			RequestQueue queue = Volley.newRequestQueue(mTag);

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.GET, googleMapUrl, (JSONObject) null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							System.out.println("Set Location:::::: 6... "
									+ response.toString());
							if (askedLatitude == P_latitude && askedLongitude == P_longitude)
								setLocation(response.toString());

						}

					}, new Response.ErrorListener() {

						// Errors are ignored, and the field keeps its fetching placeholder.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});

			queue.add(jsObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**** This Method shows the formatted address from the geocode response ****/

	public static void setLocation(String inputJson) {
		try {
			JSONObject jsonObject = new JSONObject("" + inputJson);
			JSONArray jsonArray = jsonObject.getJSONArray("results");

			// Only the first result's formatted address is shown in the pickup field. An empty or
			// missing results array throws and is caught.
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			System.out.println("PicklocEdt::: 7 "
					+ jsonObj.getString("formatted_address"));
			PicklocEdt.setText("" + jsonObj.getString("formatted_address"));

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
		// The placeholder text is what checkDropLocationApproxFare, reversePickDrop, the lock icon
		// and the booking taps compare against when they refuse to act on an unknown pickup.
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
		// Fetches and parses a JSON document over a blocking connection, so it has to run off the
		// main thread, as it does in Paserdata1. Any failure returns null. The finally block
		// disconnects; a connection that was never opened throws there, and that is caught.
		URL url;
		HttpURLConnection urlConnection = null;
		try {
			url = new URL(Url);

			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = urlConnection.getInputStream();
			String jsonResult = Utility.inputStreamToString(in).toString();
			return new JSONObject(jsonResult);

		} catch (Exception e) {
			return null;
		} finally {
			try {
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Remembers the marker, hides the pin and sets marker_clicked, which stops parses and
		// camera moves from redrawing the map while the window is open. Returning false keeps the
		// map's default click handling, which centers the marker and shows its window.
		checkMarker = marker;
		System.out.println("************* clickingg ***********");
		mapcenterIcon.setVisibility(View.GONE);
		marker_clicked = true;
		markerWindow(marker.getId());
		return false;
	}

	/**
	 * Shows the driver info window for the clicked driver marker, or a plain
	 * title window for any other marker
	 **/
	private void markerWindow(String id) {
		try {
			// Looks the marker id up in TaxiUtil.mDriverdata. A match copies that driver's details
			// into the select_ fields, saves two of them and sets the driver window adapter. Each
			// non-matching entry checked before it sets a plain title adapter, so a marker with no
			// driver gets the plain window. With an empty list, the previous adapter stays.
			int l = TaxiUtil.mDriverdata.size();
			System.out.println("onMarkerClick" + id);
			info_adapter = new myInfoWindow();
			for (int i = 0; i < l; i++) {
				System.out.println("onMarkerClick" + id + "saved "
						+ TaxiUtil.mDriverdata.get(i).getMarkerId());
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
					// The return ends the loop at the match, so later entries cannot replace the
					// driver adapter.
					return;
				}
				map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(Marker marker) {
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
			// One poll: PubNub is asked for the server time, then for up to 100 channel messages
			// from the last 15 seconds, and the reply goes to parsethepubnubresult. A failed time
			// request is only logged; a failed history request shows 0 cars.
			pubnub.time(new Callback() {

				@Override
				public void successCallback(String channel, Object message) {

					System.out.println(message.toString());
					// The time message carries one wrapping character at each end, so the first
					// and last characters are cut off before parsing. Any non-numeric remainder
					// throws inside this callback, and no history is then asked for.
					currentTimePubnub = Long.parseLong(message.toString()
							.substring(1, message.toString().length() - 1));
					before_15Min = currentTimePubnub - 150000000;
					// The history window is read once the server time is stored.
					pubnub.history(BookTaxiAct.this.channel, before_15Min, currentTimePubnub,
							100, new Callback() {

								@Override
								public void successCallback(String channel,
										Object message) {

									System.out.println(message);
									pubnubResponse = message.toString();
									System.out.println("Lock F.Call:::: "+LockArea);
									// Keeps a "2" left by a book tap, so the parse measures from
									// the locked point. Any other value becomes "4", which
									// measures from the camera center.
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
				}

				@Override
				public void errorCallback(String channel,
						PubnubError error) {
					System.out.println(error.toString());

				}
			});

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Handles the driver list from the pubnub feed on the UI thread: keeps free drivers within range,
	 * places their markers, sorts them by distance, updates the car counters and starts the approximate
	 * distance lookup for the nearest one.
	 */
private void parsethepubnubresult(String result) {
		pubnubresult = result;
		runOnUiThread(new Runnable() {
			private double distancefromnearestarrayLat;
			private double distancefromnearestarrayLon;
			private String distancefromnearestarrayDistance;

			@Override
			public void run() {
				try {
					SessionSave.saveSession("pubnub_result", pubnubresult, BookTaxiAct.this);
					// With a driver window open, the list and the markers stay as they are and
					// only the counts are refreshed, in the else branch.
					if (!marker_clicked) {
						if (TaxiUtil.mDriverdata.size() != 0) {
							TaxiUtil.mDriverdata.clear();
						}
						availablecarcount = 0;
						// driver_count is rewritten in the session after each kept driver, so it
						// follows availablecarcount through the loop.
						SessionSave.saveSession("driver_count", String.valueOf(availablecarcount), BookTaxiAct.this);
						// All markers are removed; the in-range drivers are drawn again below.
						map.clear();
						// The history reply is an array whose first element is the list of
						// messages.
						JSONArray json = new JSONArray(pubnubresult);
						JSONArray json1 = json.getJSONArray(0);
						// HM maps each driver_id to its last index. The loop below removes an id
						// once it has been handled, so each driver is taken from its newest usable
						// message only.
						HashMap<String, String> HM = new HashMap<String, String>();
						for (int i = 0; i < json1.length(); i++) {
							HM.put("" + json1.getJSONObject(i).getString("driver_id"), "" + i);
						}
						double Driverdistance = 0;
						Map<String, Double> unsortMap = new HashMap<String, Double>();
						// One slot per distinct driver. Slots of drivers that are not kept stay
						// null and are trimmed later.
						String[] NearestdriverArray = new String[HM.size()];
						int neardriver = 0;
						// Walk from the newest entry so each driver is taken only once
						for (int i = json1.length() - 1; i >= 0; i--) {
							try {
								// Messages whose lat or lng is "0" are skipped without removing
								// the driver from HM, so an older message from the same driver can
								// still be used.
								if (!json1.getJSONObject(i).getString("lat").equals("0")
										&& !json1.getJSONObject(i).getString("lng").equals("0")) {
									if (HM.containsKey(json1.getJSONObject(i).getString("driver_id"))) {
										HM.remove(json1.getJSONObject(i).getString("driver_id"));
										// Only drivers with status "F" are counted. Any other
										// status still uses up the driver's entry in HM.
										if (json1.getJSONObject(i).getString("status").equals("F")) {
											if (CheckWhether.equals("1")) {
												System.out.println("Lock Area::::: " + LockArea);
												if (LockArea.equals("0") || LockArea.equals("1")
														|| LockArea.equals("3") || LockArea.equals("4")) {
													// 0.5 is added to every driver distance, in the unit
													// given by Metric_type. With a locked pickup and
													// LockArea "2", distances are measured from
													// lock_latitude and lock_longitude; otherwise from
													// the camera center.
													Driverdistance = 0.5 + FindDistance.distance(camera_lat, camera_long,
															Double.parseDouble(json1.getJSONObject(i).getString("lat")),
															Double.parseDouble(json1.getJSONObject(i).getString("lng")),
															SessionSave.getSession("Metric_type", mTag));
													System.out.println("Driverdistance::: Lock 0 = " + Driverdistance);
													System.out.println(
															"Lock 0 P_latitude ::: 0 = " + camera_lat + " P_longitude " + camera_long);
												} else if (LockArea.equals("2")) {
													// The first parse after an unlock turns LockArea "2"
													// into "1", which measures from the camera center
													// again.
													if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("unlock")) {
														LockArea = "1";
													}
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
											// A driver is kept when under driver_around_mile. With
											// a radius of 3, a driver 1.2 away counts as 1.7 and
											// is kept; one 2.6 away counts as 3.1 and is dropped.
											if (Driverdistance < Double.parseDouble(SessionSave.getSession("driver_around_mile", mTag))) {
												availablecarcount++;
												System.out.println("availablecarcount:: " + availablecarcount);
												// The marker is placed at the message position with
												// the search icon.
												Marker mar = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
														.fromResource(R.drawable.search_driver)).position(new LatLng(Double
														.parseDouble(json1.getJSONObject(i).getString("lat")), Double
														.parseDouble(json1.getJSONObject(i).getString("lng")))));
												// Each kept driver is stored with its marker id, so
												// markerWindow can find the driver behind a tapped
												// marker.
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
						// Driver ids ordered by distance, nearest first.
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

						// A favourites flow takes a copy of this list once.
						if (checkFromFavourites.equalsIgnoreCase("yes")) {
							driver_detail_arrayNew = driver_detail_array;
							checkFromFavourites = "no";
						}
						if (availablecarcount != 0) {
							// When drivers are found, TimerRun is stopped; the marker-open branch
							// below starts it.
							stopService(new Intent(BookTaxiAct.this, TimerRun.class));
							int test = 0;
							int driverLength = 0;
							for (int i = 0; i < NearestdriverArray.length; i++) {
								System.out.println("driver_detail_array loop " + NearestdriverArray[i]);
								if (NearestdriverArray[i] != null && !NearestdriverArray[i].equals("null")) {
									driverLength++;
									NearestdriverArray[i] = NearestdriverArray[i];
								}
							}
							// The null slots are dropped before sorting.
							NearestdriverArray = Arrays.copyOf(NearestdriverArray, driverLength);
							Arrays.sort(NearestdriverArray);
							for (int i = 0; i < NearestdriverArray.length; i++) {
								// The first positive distance only gates the lookup. The
								// coordinates come from the first sortedMap entry, which is the
								// nearest driver, and test keeps later matches from replacing
								// them.
								if (Double.parseDouble(NearestdriverArray[i]) > 0) {
									for (Map.Entry<String, Double> entry : sortedMap.entrySet()) {
										for (int k = 0; k < TaxiUtil.mDriverdata.size(); k++) {
											System.out.println("driver dis id entry " + TaxiUtil.mDriverdata.get(k).getDriverId());
											System.out.println("driver dis id entry getset " + entry.getKey());
											if (TaxiUtil.mDriverdata.get(k).getDriverId().equals(entry.getKey())) {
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
						// One ETA lookup from the camera center to the nearest driver. It runs on
						// the thread pool executor, so it does not queue behind other AsyncTasks
						// on the default serial executor.
						if (availablecarcount != 0) {
							if (approximate_distance_api != null) {
								approximate_distance_api.cancel(true);
								approximate_distance_api = null;
							}
							System.out.println("CheckWhether::: 3 else..  " + camera_lat + " :: " + camera_long);
							approximate_distance_api = new Approximate_distance_API(camera_lat, camera_long,
									distancefromnearestarrayLat, distancefromnearestarrayLon,
									SessionSave.getSession("Metric_type", mTag));
							approximate_distance_api.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							// No driver in range: the ETA area shows 0 with the cars unit.
							System.out.println("Mins Count:::::::::::: 9... " + E_time);
							mintext.setText("" + mTag.getResources().getString(R.string.cars));
							mDistanceTxt.setText("0");
							mDistanceTxt.setVisibility(View.VISIBLE);
							mintext.setVisibility(View.VISIBLE);
							mProgressBar.setVisibility(View.GONE);
						}

						// Exactly one car takes the avaiable_car string; 0 and more than one both
						// use avaiable_car_one.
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
						// With a driver window open, TimerRun is started, the ETA is reset to 0
						// and shown in its no-driver state, and the request area shows 0 cars.
						Intent i = new Intent(BookTaxiAct.this, TimerRun.class);
						startService(i);
						dotsProgressBar1.setVisibility(View.GONE);
						dotsProgressBar2.setVisibility(View.GONE);
						dotsProgressBar3.setVisibility(View.GONE);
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
					// A malformed reply leaves the previous parse's counts on screen, now with the
					// dots hidden.
					e.printStackTrace();
					dotsProgressBar1.setVisibility(View.GONE);
					dotsProgressBar2.setVisibility(View.GONE);
					dotsProgressBar3.setVisibility(View.GONE);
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

	/**
	 * Creating google api client object
	 * */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended client is asked to connect again straight away.
        mGoogleApiClient.connect();
    }

    protected void startLocationUpdates() {
        try {
            // Needs a connected client; onConnected is what calls it.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("startLocationUpdates error");
        }

    }

    // Sorts the map entries by value in ascending order
    private static Map<String, Double> sortByComparator(Map<String, Double> unsortMap) {

        // Convert Map to List
        List<Map.Entry<String, Double>> list =
                new LinkedList<Map.Entry<String, Double>>(unsortMap.entrySet());

        // Sort list with comparator, to compare the Map values
        Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
            // Ascending by distance. Collections.sort is stable, so equal distances keep their
            // HashMap iteration order. The LinkedHashMap below preserves the sorted order: {a=2.1,
            // b=0.7, c=1.4} comes out as b, c, a.
            public int compare(Map.Entry<String, Double> o1,
                               Map.Entry<String, Double> o2) {
                return (o1.getValue()).compareTo(o2.getValue());

            }
        });

        // Convert sorted map back to a Map
        Map<String, Double> sortedMap = new LinkedHashMap<String, Double>();
        for (Iterator<Map.Entry<String, Double>> it = list.iterator(); it.hasNext();) {
            Map.Entry<String, Double> entry = it.next();
            sortedMap.put(entry.getKey(), entry.getValue());
        }


        return sortedMap;
    }

    /**
     * Saves a normal booking (request_type "1", now_after "0") with the nearest-driver list in
     * driver_details, then leaves for PromocodeSplitFareAct. When unlocked, the pickup is the
     * field text with the P_ coordinates; when locked, it is the lock_* session values. Before
     * leaving, it unsubscribes from PubNub and stops polling. checkLogin is passed on as
     * checkDriver.
     */
    private void bookbyNormal(boolean checkLogin) {
        try {
            if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("unlock")) {
                // Drop values go as text, "" when there is no drop.
                if (D_latitude == 0.0) {
                    D_lat = "";
                    D_long = "";
                    D_Address = "";
                } else {
                    D_lat = "" + D_latitude;
                    D_long = "" + D_longitude;
                }
                P_Address = PicklocEdt.getText().toString();

                JSONObject j = new JSONObject();
                j.put("latitude", P_latitude);
                j.put("longitude", P_longitude);
                j.put("pickupplace", P_Address);
                j.put("dropplace", D_Address);
                j.put("drop_latitude", "" + D_lat);
                j.put("drop_longitude", "" + D_long);
                // pickup_time is the time text alone, from the last updateTimer call.
                j.put("pickup_time", PickupTime);
                j.put("motor_model", carModel);
                j.put("cityname", "");
                j.put("distance_away", E_time);
                j.put("sub_logid", "");
                j.put("driver_id", select_Driverid);
                j.put("taxi_id", select_Drivertaxi_id);
                // approx_distance is split_approximate_distance in km, 0 when there is no drop.
                j.put("approx_distance", split_approximate_distance);
                j.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
                j.put("request_type", "1");
                j.put("now_after", "0");
                j.put("notes", SessionSave.getSession("notes", BookTaxiAct.this));
                j.put("driver_device_type", "");
                j.put("driver_details", driver_detail_array);
                j.put("passenger_name", SessionSave.getSession("passenger_name", BookTaxiAct.this));
                String version = getResources().getString(R.string.version_name);
                j.put("app_version", version);
                j.put("device_type", "1");

                SessionSave.saveSession("pickupplace", P_Address, BookTaxiAct.this);
                SessionSave.saveSession("dropplace", D_Address, BookTaxiAct.this);
                SessionSave.saveSession("Bookingurl", "type=savebooking", BookTaxiAct.this);
                // The request body and its type are kept in the session under BookingJSON and
                // Bookingurl.
                SessionSave.saveSession("BookingJSON", j.toString(), BookTaxiAct.this);
                // driver_detail_array holds the last driver list, empty when none was built.
                SessionSave.saveSession("driver_details", driver_detail_array.toString(), BookTaxiAct.this);
                // pubnub_result is cleared as the screen is left.
                SessionSave.saveSession("pubnub_result", "", BookTaxiAct.this);
                Log.d("driver_detail_array:::",driver_detail_array.toString());

                System.out.println("bookbyNormal::: 1... " + j.toString());
            } else if (SessionSave.getSession("lock_unlock", BookTaxiAct.this)
                    .equalsIgnoreCase("lock")) {


                System.out.println("lock_address:::: "
                        + SessionSave.getSession("lock_address", BookTaxiAct.this));
                System.out.println("lock_address:::: "
                        + SessionSave.getSession("lock_latitude", BookTaxiAct.this));
                System.out.println("lock_address:::: "
                        + SessionSave.getSession("lock_longitude", BookTaxiAct.this));

                if (D_latitude == 0.0) {

                    D_lat = "";
                    D_long = "";
                    D_Address = "";

                } else {
                    D_lat = "" + D_latitude;
                    D_long = "" + D_longitude;
                }

                JSONObject j = new JSONObject();
                j.put("latitude", SessionSave.getSession("lock_latitude", BookTaxiAct.this));
                j.put("longitude", SessionSave.getSession("lock_longitude", BookTaxiAct.this));
                j.put("pickupplace", SessionSave.getSession("lock_address", BookTaxiAct.this));
                j.put("dropplace", D_Address);
                j.put("drop_latitude", "" + D_lat);
                j.put("drop_longitude", "" + D_long);
                j.put("pickup_time", PickupTime);
                j.put("motor_model", carModel);

                j.put("cityname", "");
                j.put("distance_away", E_time);
                j.put("sub_logid", "");
                j.put("driver_id", select_Driverid);
                j.put("taxi_id", select_Drivertaxi_id);
                j.put("approx_distance", split_approximate_distance);
                j.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
                j.put("request_type", "1");
                j.put("now_after", "0");
                j.put("notes", SessionSave.getSession("notes", BookTaxiAct.this));
                j.put("driver_device_type", "");
                j.put("driver_details", driver_detail_array);
                j.put("passenger_name", SessionSave.getSession("passenger_name", BookTaxiAct.this));
                String version = getResources().getString(R.string.version_name);
                j.put("app_version", version);
                j.put("device_type", "1");

                SessionSave.saveSession("pickupplace", SessionSave.getSession("lock_address", BookTaxiAct.this), BookTaxiAct.this);
                SessionSave.saveSession("dropplace", D_Address, BookTaxiAct.this);
                SessionSave.saveSession("Bookingurl", "type=savebooking", BookTaxiAct.this);
                SessionSave.saveSession("BookingJSON", j.toString(), BookTaxiAct.this);
                SessionSave.saveSession("driver_details", driver_detail_array.toString(), BookTaxiAct.this);
                SessionSave.saveSession("pubnub_result", "", BookTaxiAct.this);
                System.out.println("bookbyNormal::: 2... " + j.toString());
                Log.d("driver_detail_array:::",driver_detail_array.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        pubnub.unsubscribeAll();
        handlerServercall.removeCallbacks(runnableServercall);
        book_a_ride_txt.setClickable(true);
        System.out.println("Entering Elseeeeeeeeeeeeeee Two "
                + split_approximate_distance);
        Intent i = new Intent(BookTaxiAct.this,
                PromocodeSplitFareAct.class);
        i.putExtra("split_approximate_distance",
                split_approximate_distance);
        i.putExtra("checkDriver", checkLogin);
        startActivity(i);
    }

    /**
     * Saves a booking for the tapped driver only (request_type "0"), with driver_details holding
     * that one driver, and sends another outstanding-amount check. It then unsubscribes from
     * PubNub and opens PromocodeSplitFareAct with checkDriver true. Drop coordinates go as numbers
     * here, 0 when there is no drop.
     */
    private void bookbyDriver() {
        try{

            if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("unlock")) {

                Log.d("Else:::::::::: ", " bookbyDriver Workinggg..... "+D_latitude + " , "+D_longitude);
                // The nearest-driver list is replaced by the tapped driver alone, so a later
                // bookbyNormal in this instance also sends just that driver.
                driver_detail_array = new JSONArray();

                JSONObject driver_detail = new JSONObject();
                driver_detail.put("driver_id", select_Driverid);
                driver_detail.put("driver_channel", select_Driver_channel);
                driver_detail.put("taxi_id", select_Drivertaxi_id);

                driver_detail_array.put(driver_detail);

                P_Address = PicklocEdt.getText().toString();
                JSONObject j = new JSONObject();
                j.put("latitude", P_latitude);
                j.put("longitude", P_longitude);
                j.put("pickupplace", P_Address);
                j.put("dropplace", D_Address);
                j.put("drop_latitude", D_latitude);
                j.put("drop_longitude", D_longitude);
                j.put("pickup_time", PickupTime);
                j.put("motor_model", carModel);
                j.put("cityname", "");
                j.put("distance_away", E_time);
                j.put("sub_logid", "");
                j.put("driver_id", select_Driverid);
                j.put("taxi_id", select_Drivertaxi_id);
                j.put("approx_distance", split_approximate_distance);
                j.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
                j.put("request_type", "0");
                j.put("now_after", "0");
                j.put("notes", SessionSave.getSession("notes", BookTaxiAct.this));
                j.put("driver_device_type", "");
                j.put("driver_details", driver_detail_array);
                j.put("passenger_name", SessionSave.getSession("passenger_name", BookTaxiAct.this));
                String version = getResources().getString(R.string.version_name);
                j.put("app_version", version);
                j.put("device_type", "1");

                SessionSave.saveSession("pickupplace", P_Address, BookTaxiAct.this);
                SessionSave.saveSession("dropplace", D_Address, BookTaxiAct.this);
                SessionSave.saveSession("Bookingurl", "type=savebooking", BookTaxiAct.this);
                SessionSave.saveSession("BookingJSON", j.toString(), BookTaxiAct.this);
                SessionSave.saveSession("driver_details", driver_detail_array.toString(), BookTaxiAct.this);
                SessionSave.saveSession("pubnub_result", "", BookTaxiAct.this);

                System.out.println("acc_type drive method:::: "+ SessionSave.getSession("acc_type", BookTaxiAct.this));
                JSONObject jj = new JSONObject();
                jj.put("passenger_id",SessionSave.getSession("Id",BookTaxiAct.this));
                jj.put("device_id",SessionSave.getSession("device_id",BookTaxiAct.this));

                OutstandingAmount outstandingAmount = new OutstandingAmount("type=check_outstanding_amount",jj);

                System.out.println("bookbyNormal::: 3... " + j.toString());
            } else if (SessionSave.getSession("lock_unlock",
                    BookTaxiAct.this).equalsIgnoreCase("lock")) {
                Log.d("Else:::::::::: ", " bookbyDriver Workinggg..... Lock = "+D_latitude + " :: "+D_longitude);

                driver_detail_array = new JSONArray();

                JSONObject driver_detail = new JSONObject();
                driver_detail.put("driver_id", select_Driverid);
                driver_detail.put("driver_channel", select_Driver_channel);
                driver_detail.put("taxi_id", select_Drivertaxi_id);

                driver_detail_array.put(driver_detail);

                JSONObject j = new JSONObject();
                j.put("latitude", SessionSave.getSession("lock_latitude", BookTaxiAct.this));
                j.put("longitude", SessionSave.getSession("lock_longitude", BookTaxiAct.this));
                j.put("pickupplace", SessionSave.getSession("lock_address", BookTaxiAct.this));
                j.put("dropplace", D_Address);
                j.put("drop_latitude", D_latitude);
                j.put("drop_longitude", D_longitude);
                j.put("pickup_time", PickupTime);
                j.put("motor_model", carModel);

                j.put("cityname", "");
                j.put("distance_away", E_time);
                j.put("sub_logid", "");
                j.put("driver_id", select_Driverid);
                j.put("taxi_id", select_Drivertaxi_id);
                j.put("approx_distance", split_approximate_distance);
                j.put("passenger_id", SessionSave.getSession("Id", BookTaxiAct.this));
                j.put("request_type", "0");
                j.put("now_after", "0");
                j.put("notes", SessionSave.getSession("notes", BookTaxiAct.this));
                j.put("driver_device_type", "");
                j.put("driver_details", driver_detail_array);
                j.put("passenger_name", SessionSave.getSession("passenger_name", BookTaxiAct.this));
                String version = getResources().getString(R.string.version_name);
                j.put("app_version", version);
                j.put("device_type", "1");

                SessionSave.saveSession("pickupplace", SessionSave.getSession("lock_address", BookTaxiAct.this), BookTaxiAct.this);
                SessionSave.saveSession("dropplace", D_Address, BookTaxiAct.this);
                SessionSave.saveSession("Bookingurl", "type=savebooking", BookTaxiAct.this);
                SessionSave.saveSession("BookingJSON", j.toString(), BookTaxiAct.this);
                SessionSave.saveSession("driver_details", driver_detail_array.toString(), BookTaxiAct.this);
                SessionSave.saveSession("pubnub_result", "", BookTaxiAct.this);

                JSONObject jj = new JSONObject();
                jj.put("passenger_id",SessionSave.getSession("Id",BookTaxiAct.this));
                jj.put("device_id",SessionSave.getSession("device_id",BookTaxiAct.this));

                OutstandingAmount outstandingAmount = new OutstandingAmount("type=check_outstanding_amount",jj);

                System.out.println("bookbyNormal::: 4... " + j.toString());

            }


            pubnub.unsubscribeAll();

            Intent i = new Intent(BookTaxiAct.this,PromocodeSplitFareAct.class);
            book_a_ride_txt.setClickable(true);
            System.out.println("Entering Elseeeeeeeeeeeeeee One "+split_approximate_distance);
            i.putExtra("split_approximate_distance",split_approximate_distance);
            i.putExtra("checkDriver",true);
            startActivity(i);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the unpaid amount of a failed payment. failure_date is read as yyyy-MM-dd hh:mm and
     * shown as day, short month and year, and the amount is prefixed with the session currency.
     * Pay now closes the dialog and sends pay_outstanding_amount for the passenger.
     */
    public void alert_view_payment(Context mContext,String failure_date, final String amount, final String trip_id) {
        try {
            if (mDialog!= null) {
                mDialog = null;
            }
            View view = View.inflate(mContext, R.layout.chech_outstanding_amount, null);
            mDialog = new Dialog(mContext, R.style.NewDialog);

            mDialog.setContentView(view);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            mDialog.setCancelable(true);
            FontHelper.applyFont(BookTaxiAct.this,
                    mDialog.findViewById(R.id.outstanding_amount_date),
                    "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(BookTaxiAct.this,
                    mDialog.findViewById(R.id.outstanding_message_text),
                    "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(BookTaxiAct.this,
                    mDialog.findViewById(R.id.outstanding_heading_text),
                    "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            mDialog.show();
            TextView date = (TextView) mDialog.findViewById(R.id.outstanding_amount_date);
            Button amountOutstanding = (Button) mDialog.findViewById(R.id.outstanding_amount);
            Button button_paynow = (Button) mDialog.findViewById(R.id.outstanding_amount_paynow);

            String failureDatecc[] = failure_date.split(" ");
            SimpleDateFormat df1 = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm", Locale.UK);
            Calendar c1 = Calendar.getInstance(Locale.UK);
            c1.setTime(df1.parse(failure_date));
            date.setText(""+ DateFormat.format(" d MMM yyyy ", c1.getTime()));
            amountOutstanding.setText(SessionSave.getSession("Currency",BookTaxiAct.this)+amount);

            button_paynow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    try {
                        JSONObject j = new JSONObject();
                        j.put("passenger_id",SessionSave.getSession("Id",BookTaxiAct.this));

                        Pay_OutstandingAmount outstandingAmount = new Pay_OutstandingAmount("type=pay_outstanding_amount",j);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the search screen's result into the pickup or the drop, chosen by landmark. Empty
     * search text leaves everything as it is, and any other landmark value only recenters on the
     * pickup. If any step throws, the screen finishes.
     */
    private void settingValues() {

        try {
            System.out.println("BookTaxiAct.landmark "+landmark);
            if (landmark.equals("yes")) {
                if (SearchLocationAct.editTextAddress.getText().toString().trim().length() > 0) {

                    TaxiUtil.Address = "" + SearchLocationAct.editTextAddress.getText().toString();
                    TaxiUtil.pAddress = "" + SearchLocationAct.editTextAddress.getText().toString();
                    System.out.println("PicklocEdt::: 8 " + TaxiUtil.Address);
                    System.out.println("PicklocEdt::: 8 Latitude... "
                            + TaxiUtil.Latitude);
                    System.out.println("PicklocEdt::: 8 Longitude... "
                            + TaxiUtil.Longitude);

                    PicklocEdt.setText("" + TaxiUtil.Address);
                    TaxiUtil.p_lat = TaxiUtil.Latitude;
                    TaxiUtil.p_lng = TaxiUtil.Longitude;
                    P_latitude = TaxiUtil.p_lat;
                    P_longitude = TaxiUtil.p_lng;
                    P_Address = TaxiUtil.pAddress;
                    SessionSave.saveSession("notes", "", BookTaxiAct.this);
                    System.out.println("Check P_latitude:: 11.. "+P_latitude + " , "+P_longitude);

                }

            } else if (landmark.equals("no")) {
                System.out.println("SearchLocationAct::: "
                        + SearchLocationAct.editTextAddress.getText()
                        .toString());
                if (SearchLocationAct.editTextAddress.getText().toString()
                        .trim().length() > 0) {
                    TaxiUtil.Addresss = ""
                            + SearchLocationAct.editTextAddress.getText()
                            .toString();
                    DroplocEdt.setText("" + TaxiUtil.Addresss);
                    TaxiUtil.d_lat = TaxiUtil.Latitude;
                    TaxiUtil.d_lng = TaxiUtil.Longitude;
                    D_Address = "" + TaxiUtil.Addresss;

                    D_latitude = TaxiUtil.d_lat;
                    D_longitude = TaxiUtil.d_lng;
                    System.out.println("D_latitude:::::: 3:: "+D_latitude + "::"+D_longitude);
                }
            } else {

                System.out.println("Set Location:::::: 7... "+P_latitude + ","+P_longitude);

                setLocation(P_latitude, P_longitude, "");

            }

        } catch (Exception e) {

            e.printStackTrace();

            finish();
        }

    }

    /**
     * Resets the car row to slot one, clears the counts, shows the first dot indicator and starts
     * one driver search through PubNub time and then history. It works like frequent_call but
     * leaves LockArea unchanged.
     */
    private void selectCarOne() {
        mapcenterIcon.setVisibility(View.VISIBLE);
        txt_min_car1.setVisibility(View.GONE);
        txt_min_car2.setVisibility(View.GONE);
        txt_min_car3.setVisibility(View.GONE);
        txt_min_car4.setVisibility(View.GONE);
        availablecars.setText("");
        car_count.setText("");
        dotsProgressBar1.setVisibility(View.VISIBLE);
        dotsProgressBar2.setVisibility(View.GONE);
        dotsProgressBar3.setVisibility(View.GONE);
        dotsProgressBar4.setVisibility(View.GONE);
        lay_cir_car1.setBackgroundResource(R.drawable.circle_focus);
        txt_dra_car1.setImageResource(R.drawable.car11_focus);
        txt_model1.setTextColor(getResources().getColor(R.color.header_bgColor));
        lay_cir_car2.setBackgroundResource(R.drawable.circle_unfocus);
        lay_cir_car3.setBackgroundResource(R.drawable.circle_unfocus);
        lay_cir_car4.setBackgroundResource(R.drawable.circle_unfocus);
        txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
        txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
        txt_dra_car4.setImageResource(R.drawable.car4_unfocus);
        Calendar beforeCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        beforeCal.add(Calendar.SECOND, -15);
        Calendar current_minute = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long current_minute_token = (current_minute.getTimeInMillis() / 1000) * 10000000;
        System.out.println("time before_minute " + current_minute_token);
        pubnub.time(new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                // Resposnse is the current server TimeToken
                System.out.println(response.toString());
                // storing the timetoken for future usage
                currentTimePubnub = Long.parseLong(response.toString().substring(1, (response.toString().length()) - 1));
                // 150,000,000 token units before the server time is 15 seconds, the same window
                // frequent_call uses.
                before_15Min = currentTimePubnub - 150000000;
                System.out.println("pubnub timetoken " + currentTimePubnub);
                System.out.println("pubnub timetoken before " + before_15Min);
                // The history window is read once the server time is stored.
                pubnub.history(BookTaxiAct.this.channel, before_15Min, currentTimePubnub, 100, new Callback() {
                    @Override
                    public void successCallback(String channel, Object response) {
                        System.out.println(response);
                        pubnubResponse = response.toString();
                        parsethepubnubresult(response.toString());
                    }

                    @Override
                    public void errorCallback(String channel, PubnubError error) {
                        System.out.println(error);
                        Handler refresh = new Handler(Looper.getMainLooper());
                        refresh.post(new Runnable() {
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                                car_count.setText("" + "0 ");
                                availablecars.setText("" + mTag.getResources().getString(R.string.avaiable_car_one));
                                dotsProgressBar1.setVisibility(View.GONE);
                                dotsProgressBar2.setVisibility(View.GONE);
                                dotsProgressBar3.setVisibility(View.GONE);
                                if (requestlay.isShown()) {
                                    carlayout.setVisibility(View.GONE);
                                    SearchBtn.setText(mTag.getResources().getString(R.string.requesttaxi));
                                    ApproxiTime.setVisibility(View.VISIBLE);
                                }
                            }// run()
                        });

                    }
                });
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                System.out.println(error.toString());
            }
        });
    }

    /**
     * Checks a tap on the book text. Pickup and drop must differ, and the pickup must not be the
     * fetching placeholder. With a drop, zero coordinates are rejected; otherwise the pickup is
     * set from the lock or the camera, and Paserdata1 fetches the road distance and then runs the
     * outstanding check. Without a drop, the outstanding check is sent straight away for a normal
     * booking.
     */
    private void checkDropLocationApproxFare() {
        if (PicklocEdt.getText().toString().equalsIgnoreCase(DroplocEdt.getText().toString())) {
            alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message),
                    "" + getResources().getString(R.string.same_lat_lang), "" + getResources().getString(R.string.ok), "");
        } else if (PicklocEdt.getText().toString().equalsIgnoreCase(getResources().getString(R.string.fetching_address))) {
            alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message),
                    "" + getResources().getString(R.string.specific_pickup_details), "" + getResources().getString(R.string.ok), "");
        } else {
            if (DroplocEdt.getText().toString().length() > 0) {
                // 0 means the drop location was not resolved
                System.out.println("Inside:: " + D_latitude + ":: " + D_longitude);
                if ((D_latitude == 0)) {
                    System.out.println("Inside:: 1 = " + D_latitude + ":: " + D_longitude);
                    alert_view_temp(BookTaxiAct.this, "" + getResources().getString(R.string.message),
                            "Drop location not properly updated. Please choose once again.",
                            "" + getResources().getString(R.string.ok), "");
                    split_approximate_distance = 0;
                    D_Address = "";
                } else if ((D_longitude == 0)) {
                    System.out.println("Inside:: 2 = " + D_latitude + ":: " + D_longitude);
                    alert_view_temp(BookTaxiAct.this, "" + getResources().getString(R.string.message),
                            "Drop location not properly updated. Please choose once again.",
                            "" + getResources().getString(R.string.ok), "");
                    split_approximate_distance = 0;
                    D_Address = "";
                } else {
                    System.out.println("Last Condition::: ");
                    // A locked pickup uses the stored lock point; an unlocked one uses the camera
                    // center.
                    if (SessionSave.getSession("lock_unlock", this).equalsIgnoreCase("lock")) {
                        P_latitude = Double.parseDouble(SessionSave.getSession("lock_latitude", this));
                        P_longitude = Double.parseDouble(SessionSave.getSession("lock_longitude", this));
                        loc_P_latitude = P_latitude;
                        loc_P_longitude = P_longitude;
                        System.out.println("Check P_latitude:: 12.. " + P_latitude + " , " + P_longitude);
                        System.out.println("Checking:::::: Camera.. 2 " + P_latitude + " :: " + P_longitude);
                        System.out.println("Address From Location.. 12.. ");
                        selectCarOne();
                        addressfromlocation();
                    } else if (SessionSave.getSession("lock_unlock", mTag).equalsIgnoreCase("unlock")) { // unlock center map
                        P_latitude = camera_lat;
                        P_longitude = camera_long;
                        System.out.println("Check P_latitude:: 13.. " + P_latitude + " , " + P_longitude);
                        System.out.println("Checking:::::: Camera.. Else iff  2 " + P_latitude + " :: " + P_longitude);
                        System.out.println("Address From Location.. 13.. ");
                        selectCarOne();
                        addressfromlocation();
                    }
                    googleMapUrl = TaxiUtil.GoogleBase_Path + "/maps/api/distancematrix/json?origins="
                            + P_latitude + "," + P_longitude + "&destinations=" + D_latitude + "," + D_longitude + "&mode=driving&sensor=true";
                    System.out.println("googleMapUrl:: 4 = " + P_latitude + "::" + P_longitude + "::" + D_latitude + "::" + D_longitude);
                    System.out.println("googleMapUrl" + googleMapUrl);
                    if (paserdata1 != null) {
                        paserdata1.cancel(true);
                        paserdata1 = null;
                    }
                    System.out.println("mapcenterOverlay.............. Yes ");
                    paserdata1 = new Paserdata1();
                    paserdata1.execute();
                }
            } else {
                try {
                    System.out.println("mapcenterOverlay.............. TRY... ");
                    JSONObject j = new JSONObject();
                    j.put("passenger_id",
                            SessionSave.getSession("Id", BookTaxiAct.this));
                    j.put("device_id",
                            SessionSave.getSession("device_id", BookTaxiAct.this));
                    checkDriverorNormal = "no";
                    // With no drivers counted, driver_count is saved as "0".
                    if (availablecarcount == 0) {
                        SessionSave.saveSession("driver_count", "0", BookTaxiAct.this);
                    }
                    new OutstandingAmount(
                            "type=check_outstanding_amount", j);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as gps but leaves searchingLocation and FromReversemethod alone. onResume and
     * onConnected call it to recenter on the current location.
     */
    public void gpsMethod() {
        try {
            System.out.println("gps butoon clickkkkkkkkkkkkkk................... " + SessionSave.getSession("lock_unlock", this));
            landmark = "";
            LatLng coordinate = new LatLng(location.getLatitude(), location.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, Zoom));
            sCheckGpsClick = "yes";
            if (checkMarker != null) {
                if (checkMarker.isInfoWindowShown()) {
                    System.out.println("checkMarker 7...");
                    checkMarker.hideInfoWindow();
                    checkMarker.remove();
                    checkMarker = null;
                }
            }
            gpslocaction = location;
            checkFromFavourites = "no";
            selectCarOne();
            System.out.println("Address From Location.. 14.. ");
            addressfromlocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends pay_outstanding_amount through APIService_Volley_JSON and shows the server message
     * whatever the status. A failed call shows nothing.
     */
    public class Pay_OutstandingAmount implements APIResult {
        String msg = "";

        public Pay_OutstandingAmount(String url, JSONObject data) {
            new APIService_Volley_JSON(BookTaxiAct.this, this, data, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            try {
                if (isSuccess) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + jsonObject.getString("message"), "" + getResources().getString(R.string.ok), "");
                    } else {
                        alert_view(BookTaxiAct.this, "" + getResources().getString(R.string.message), "" + jsonObject.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One-button message dialog that replaces mDialog, first closing one that is showing, and
     * spans the screen width. Its OK button also resets LockArea to "0".
     */
    public void alert_view_temp(Context mContext, String title, String msg,
                                String success_txt, String failure_txt) {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
            View view = View.inflate(mContext, R.layout.alert_view, null);
            mDialog = new Dialog(mContext, R.style.dialogwinddow);
            mDialog.setContentView(view);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            // This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            mDialog.setCancelable(true);
            FontHelper.applyFont(BookTaxiAct.this, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(BookTaxiAct.this, mDialog.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(BookTaxiAct.this, mDialog.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            mDialog.show();
            TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
            // The title and the second button are hidden, so only the message and OK remain.
            title_text.setVisibility(View.GONE);
            Button button_success = (Button) mDialog
                    .findViewById(R.id.button_success);
            Button button_failure = (Button) mDialog
                    .findViewById(R.id.button_failure);
            button_failure.setVisibility(View.GONE);
            title_text.setText(title);
            message_text.setText(msg);
            button_success.setText(R.string.ok);
            message_text.setTextSize(20);
            button_success.setTextSize(16);
            button_failure.setTextSize(16);
            button_success.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BookTaxiAct.LockArea = "0";
                    mDialog.dismiss();
                }
            });
            button_failure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Fetches the road distance for googleMapUrl in the background. A ZERO_RESULTS status sets
	 * outPut to "0", which shows could_not_find. A distance in metres, such as 12345, becomes
	 * 12.345 km. Any result other than "0", including a failed fetch that leaves outPut empty,
	 * goes on to the outstanding-amount check, with checkDriverorNormal set from checkbookingType.
	 */
	public class Paserdata1 extends AsyncTask<Void, Integer, Void> {
		String outPut = "";

		@Override
		protected Void doInBackground(Void... params) {
			try {
				json = GetAddress(googleMapUrl); // Distance Matrix

				System.out.println("GetAddress json = " + json);
				if (json != null) {
					System.out.println("Entering json not null ");
					if (!json.getJSONArray("rows").getJSONObject(0)
							.getJSONArray("elements").getJSONObject(0)
							.getString("status")
							.equalsIgnoreCase("ZERO_RESULTS")) {
						System.out
								.println("Entering json not null 2 nd cond., ");

						split_approximate_distance = json.getJSONArray("rows")
								.getJSONObject(0).getJSONArray("elements")
								.getJSONObject(0).getJSONObject("distance")
								.getDouble("value");
						split_approximate_distance = (split_approximate_distance / 1000);
						System.out
								.println("split_approximate_distance ---> Paserdata1.. "
										+ split_approximate_distance);
						System.out.println("Entering json not null ");
						outPut = "1";
					} else {
						System.out.println("Entering json null else ");
						outPut = "0";
						System.out.println("GetAddress else = "
								+ split_approximate_distance);
					}
				}

				System.out.println("GetAddress json = " + json);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void a) {
			super.onPostExecute(a);

			if (outPut.equals("0")) {
				alert_view_temp(
						BookTaxiAct.this,
						""
								+ getResources().getString(
										R.string.message),
						""
								+ getResources().getString(
										R.string.could_not_find),
						""
								+ getResources().getString(R.string.ok), "");
				if (landmark.equals("yes")) {

				} else if (landmark.equals("no")) {
					// After a drop search the drop address is emptied; a pickup search leaves it.
					D_Address = "";
				}
			} else {
				try {
					System.out
							.println("mapcenterOverlay.............. TRY... "
									+ "");
					JSONObject j = new JSONObject();
					j.put("passenger_id",
							SessionSave.getSession("Id", BookTaxiAct.this));
					j.put("device_id",
							SessionSave
									.getSession("device_id", BookTaxiAct.this));
					if (checkbookingType.equals("1")) {
						checkDriverorNormal = "no";
					} else if (checkbookingType.equals("0")) {
						checkDriverorNormal = "driver";
					}
					new OutstandingAmount("type=check_outstanding_amount", j);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Checks the passenger's outstanding amount and then continues with the booking
	public class OutstandingAmount implements APIResult {
		String msg = "";

		public OutstandingAmount(String wsnum, JSONObject json) {
			new APIService_Volley_JSON(BookTaxiAct.this,
					OutstandingAmount.this, json, false).execute(wsnum);
		}

		/**
		 * Status 1 means nothing is owed. The last history is parsed again; account type,
		 * corporate id and delayed booking time are saved; and a pending tap (click_pick "1") goes
		 * on to a booking. Status -1 shows the failed payment, -2 and -3 show the server message,
		 * and 0 shows it as a toast and then logs out, either directly or after before_Logout.
		 */
		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						// Parsing again refreshes driver_detail_array before bookbyNormal sends
						// it.
						parsethepubnubresult(pubnubResponse);
						String account_payment_type = json
								.getString("account_payment_type");
						String corp_id = json.getString("corp_id");

						SessionSave.saveSession("acc_type",
								account_payment_type, BookTaxiAct.this);
						SessionSave.saveSession("corp_id", corp_id,
								BookTaxiAct.this);
						Log.i("acc_type::: ", "" + account_payment_type);

						delayed_booking_time = json
								.getString("delayed_booking_time");
						SessionSave.saveSession("delayed_booking_time",
								delayed_booking_time, BookTaxiAct.this);

						try {
							if (click_pick.equals("1")) {
								click_pick = "";
								System.out.println("Lock click_pick.............."
										+ click_pick);
								// Unlocked: the pickup and drop texts are checked again. Account
								// types "1" and "4" then need known drivers before booking; any
								// other type books straight away.
								if (SessionSave.getSession("lock_unlock",
										BookTaxiAct.this).equalsIgnoreCase(
										"unlock")) {
									if (PicklocEdt
											.getText()
											.toString()
											.equalsIgnoreCase(
													DroplocEdt.getText()
															.toString())) {
										alert_view(
												BookTaxiAct.this,
														""
																+ getResources()
																		.getString(
																				R.string.message),
														""
																+ getResources()
																		.getString(
																				R.string.same_lat_lang),
														""
																+ getResources()
																		.getString(
																				R.string.ok),
														"");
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
																+ getResources()
																		.getString(
																				R.string.message),
														""
																+ getResources()
																		.getString(
																				R.string.specific_pickup_details),
														""
																+ getResources()
																		.getString(
																				R.string.ok),
														"");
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
																+ getResources()
																		.getString(
																				R.string.message),
														""
																+ getResources()
																		.getString(
																				R.string.specific_pickup_details),
														""
																+ getResources()
																		.getString(
																				R.string.ok),
														"");
									} else {
										if (account_payment_type.equals("1")
												|| account_payment_type
														.equals("4")) {
											if (TaxiUtil.mDriverdata.size() != 0) {
												if (checkDriverorNormal
														.equalsIgnoreCase("driver"))
													bookbyDriver();
												else
													bookbyNormal(true);
											} else {
												alert_view_temp(
														BookTaxiAct.this,
																""
																		+ getResources()
																				.getString(
																						R.string.message),
																""
																		+ getResources()
																				.getString(
																						R.string.no_taxi),
																""
																		+ getResources()
																				.getString(
																						R.string.ok),
																"");
											}
										} else {
											System.out
													.println("Check Req_type::::  else");
											if (checkDriverorNormal
													.equalsIgnoreCase("driver")) {
												System.out
														.println("Check Req_type::::  driver true");
												bookbyDriver();
											} else {
												System.out
														.println("Check Req_type::::  driver else");
												bookbyNormal(true);
											}

										}
									}
								} else {
									// Locked: the saved acc_type decides. Types "1" and "4" need
									// availablecarcount above 0 and pickup and drop texts that
									// differ.
									if (SessionSave.getSession("lock_unlock",
											BookTaxiAct.this)
											.equalsIgnoreCase("lock")) {
										System.out
												.println("Lock Workinggggggggggggggggggggggggg.. "
														+ SessionSave
																.getSession(
																		"acc_type",
																		BookTaxiAct.this));
										if (SessionSave.getSession("acc_type",
												BookTaxiAct.this).equals("1")
												|| SessionSave.getSession(
														"acc_type",
														BookTaxiAct.this)
														.equals("4")) {
											System.out
													.println("Lock Workinggggggggggggggggggggggggg.. 1 Or 4 "
															+ availablecarcount);
											if (availablecarcount != 0) {
												System.out
														.println("Lock availablecarcount.. "
																+ availablecarcount);
												if (availablecarcount > 0) {
													System.out
															.println("Lock Workinggggggggggggggggggggggggg driver..");

													if (PicklocEdt
															.getText()
															.toString()
															.equalsIgnoreCase(
																	DroplocEdt
																			.getText()
																			.toString())) {
														alert_view(
																BookTaxiAct.this,
																		""
																				+ getResources()
																						.getString(
																								R.string.message),
																		""
																				+ getResources()
																						.getString(
																								R.string.same_lat_lang),
																		""
																				+ getResources()
																						.getString(
																								R.string.ok),
																		"");
													} else if (checkDriverorNormal
															.equals("driver")) {
														System.out
																.println("Lock Workinggggggggggggggggggggggggg driver click..");
														bookbyDriver();
													} else {
														System.out
																.println("Lock Workinggggggggggggggggggggggggg driver eslseeee..");
														bookbyNormal(true);
														checkDriverorNormal = "no";
													}
												} else {
													System.out
															.println("Lock driver_detail_arrayNew else.. "
																	+ availablecarcount);
													alert_view_temp(
															BookTaxiAct.this,
																	""
																			+ getResources()
																					.getString(
																							R.string.message),
																	""
																			+ getResources()
																					.getString(
																							R.string.no_taxi),
																	""
																			+ getResources()
																					.getString(
																							R.string.ok),
																	"");
												}
											} else {
												alert_view_temp(
														BookTaxiAct.this,
																""
																		+ getResources()
																				.getString(
																						R.string.message),
																""
																		+ getResources()
																				.getString(
																						R.string.no_taxi),
																""
																		+ getResources()
																				.getString(
																						R.string.ok),
																"");
											}
										} else if (SessionSave.getSession(
												"acc_type", BookTaxiAct.this)
												.equals("2")
												|| SessionSave.getSession(
														"acc_type",
														BookTaxiAct.this)
														.equals("3")) {
											if (SessionSave.getSession(
													"acc_type", BookTaxiAct.this)
													.equals("1")
													|| SessionSave
															.getSession(
																	"acc_type",
																	BookTaxiAct.this)
															.equals("4")) {
												if (TaxiUtil.mDriverdata.size() != 0) {
													if (checkDriverorNormal
															.equalsIgnoreCase("driver"))
														bookbyDriver();
													else
														bookbyNormal(true);
												} else {
													alert_view_temp(
															BookTaxiAct.this,
																	""
																			+ getResources()
																					.getString(
																							R.string.message),
																	""
																			+ getResources()
																					.getString(
																							R.string.no_taxi),
																	""
																			+ getResources()
																					.getString(
																							R.string.ok),
																	"");
												}
											} else if (checkDriverorNormal
													.equalsIgnoreCase("driver")) {
												bookbyDriver();
											} else {
												System.out
														.println("Hereeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
												bookbyNormal(true);
											}
										} else {
											System.out
													.println("Lock... 12 Else:: "
															+ SessionSave
																	.getSession(
																			"acc_type",
																			BookTaxiAct.this));
										}
									} else {
										System.out
												.println("Lock click_pick Else..............");
									}
								}
							} else {
								// else part for click_pick
								System.out
										.println("Lock click_pick Else.............."
												+ click_pick);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (json.getInt("status") == -1) {
						// -1 means the rider's payment failed
						JSONArray prop = json.getJSONArray("details");
						String failure_amount = prop.getJSONObject(0).getString(
								"failure_amount");
						String failure_date = prop.getJSONObject(0).getString(
								"failure_date");
						String trip_id = prop.getJSONObject(0).getString(
								"trip_id");

						alert_view_payment(BookTaxiAct.this, failure_date,
								failure_amount, trip_id);
					} else if (json.getInt("status") == -2) {
						// to show custom dialog we called alert method
						String message = json.getString("message");
						alert_view(
								BookTaxiAct.this,
								"" + getResources().getString(R.string.message),
								"" + message,
								"" + getResources().getString(R.string.ok), "");
					} else if (json.getInt("status") == -3) {
						// to show custom dialog we called alert method
						String message = json.getString("message");
						alert_view(
								BookTaxiAct.this,
								"" + getResources().getString(R.string.message),
								"" + message,
								"" + getResources().getString(R.string.ok), "");
					} else if (json.getInt("status") == 0) {
						try {
							ShowToast(
									BookTaxiAct.this,
									json.getString("message").toString());
							if (TaxiUtil.mDriverdata.size() != 0) {
								if (SessionSave.getSession("Logout",
										BookTaxiAct.this).equals("")) {
									logout();
									fbLogout();
								} else {
									alert_view(
											BookTaxiAct.this,
													""
															+ getResources()
																	.getString(
																			R.string.message),
													""
															+ getResources()
																	.getString(
																			R.string.bookedtaxi),
													""
															+ getResources()
																	.getString(
																			R.string.ok),
													"");
								}
							} else {
								new before_Logout("type=passenger_waiting_details");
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

	/**
	 * Builds the driver card for a tapped marker from the select_ fields. Since getInfoWindow
	 * returns a view, the map uses it for the whole window and never asks getInfoContents.
	 */
	private class myInfoWindow implements GoogleMap.InfoWindowAdapter {
		/**
		 * Handler that shows the window again; message 1 means "show again".
		 */
		private Handler h;

		@Override
		public View getInfoWindow(final Marker marker) {
			// The map draws an info window as a still image, so a new view is built on every
			// showInfoWindow. The handler below shows the window again so that an image arriving
			// late is picked up.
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
			// A driver with no picture has an empty path, which Picasso refuses; null loads nothing.
			Picasso.with(BookTaxiAct.this).load(select_Driverimage.length() != 0 ? select_Driverimage : null)
					.into(img);
			// Re-shows the info window until the driver image has loaded
			h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						marker.showInfoWindow();
						// Map scrolling stays off while the card is being re-shown, so the marker
						// does not drift away from its window; it is on again once the redisplays end.
						map.getUiSettings().setScrollGesturesEnabled(false);
						if (img.getDrawable() != null) {
							h.removeMessages(1);
							map.getUiSettings().setScrollGesturesEnabled(true);
						}

					}
				}
			};
			// A redisplay is scheduled 2 s ahead only while a picture to load is still missing.
			// Each rebuild checks again, so once the picture is in place no further message is
			// queued.
			if (img.getDrawable() == null && select_Driverimage.length() != 0) {
				// The image is requested a second time when the first load has not filled the view
				// synchronously. An image that cannot be loaded ends the redisplays.
				Picasso.with(BookTaxiAct.this)
						.load(select_Driverimage)
						.into(img, new com.squareup.picasso.Callback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
								h.removeMessages(1);
								map.getUiSettings().setScrollGesturesEnabled(true);
							}
						});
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
			// upper-cased, so "john smith" shows as "John". An empty name shows nothing.
			String[] s_name = select_DriverName.split(" ");
			if (s_name[0].length() > 0)
				name.setText(Character.toUpperCase(s_name[0].charAt(0))
						+ s_name[0].substring(1));
			taxi.setText(select_Drivertaxino);
			// select_Driverrating is a numeric string such as "4.5". A driver with no rating yet
			// shows no stars.
			try {
				ratingBar.setRating(Float.parseFloat(select_Driverrating));
			} catch (NumberFormatException e) {
				ratingBar.setRating(0);
			}
			ratingBar.setClickable(false);
			// onClickConfirmed attaches the booking click handlers to both book views, replacing
			// them every time it runs, and then books at once through v's handler.
			infoButtonListener = new OnInfoWindowElemTouchListener(bookNow1,
					getResources().getDrawable(R.drawable.blueselect),
					getResources().getDrawable(R.drawable.blueselect)) {
				@Override
				protected void onClickConfirmed(View v, Marker marker) {
					// bookNow1's handler runs the booking checks, then sends the
					// outstanding-amount check for the tapped driver.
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
								z = 1;
								Calendar cal = Calendar.getInstance();
								hour = cal.get(Calendar.HOUR_OF_DAY);
								minute = cal.get(Calendar.MINUTE);
								// Booking now uses the current hour and minute, together with
								// the date stored when the screen opened, its month counted from one.
								updateTimer(hour, minute, pDay, pMonth + 1, pYear);
								// The pickup address comes from TaxiUtil.pAddress, not from the
								// field.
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
									// click_pick "1" lets the OutstandingAmount reply book;
									// checkbookingType "0" makes Paserdata1 choose the driver
									// path.
									click_pick = "1";
									checkbookingType = "0";
									if (DroplocEdt.getText().toString()
											.length() > 0) {
										System.out
												.println("Inside:: "
														+ D_latitude
														+ ":: "
														+ D_longitude);
										// A drop with a 0 coordinate is rejected and emptied; a
										// valid drop starts Paserdata1.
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
														.println("Address From Location.. 8.. ");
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
												selectCarOne();
												System.out
														.println("Address From Location.. 9.. ");
												addressfromlocation();
											}
											googleMapUrl = TaxiUtil.GoogleBase_Path + "/maps/api/distancematrix/json?origins="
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
											if (paserdata1 != null) {
												paserdata1
														.cancel(true);
												paserdata1 = null;
											}
											System.out
													.println("mapcenterOverlay.............. Yes ");

											paserdata1 = new Paserdata1();
											paserdata1
													.execute();
										}
									}
									System.out
											.println("mapcenterOverlay.............. Outsidee.. ");
									// checkDriverorNormal "driver" sends the booking to the tapped
									// driver. The outstanding check below runs on every path that
									// reaches this line.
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
								// On any failure the book buttons become clickable again.
								book_now.setClickable(true);
								book_later.setClickable(true);
							}
						}
					});
					// The text inside the card behaves exactly like its layout.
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
								updateTimer(hour, minute, pDay, pMonth + 1, pYear);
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
											googleMapUrl = TaxiUtil.GoogleBase_Path + "/maps/api/distancematrix/json?origins="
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
													.execute();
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
					// performClick runs the handler just attached, so the first confirmed tap
					// already books.
					v.performClick();
				}
			};
			// Both views share one listener. It needs the marker and the wrapper's
			// marker-to-window link to route touches on the drawn window.
			bookNow1.setOnTouchListener(infoButtonListener);
			bookNow.setOnTouchListener(infoButtonListener);
			infoButtonListener.setMarker(marker);
			mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
			return infoWindow;

		}

        @Override
        public View getInfoContents(Marker arg0) {
            return null;
        }

	}

    /**
     * Handles the reply to a booking request. Status 1 saves the trip id under two keys, clears
     * the time text and stops polling; a "now" booking then opens ContinousRequest, and any other
     * shows the server message. Statuses 2, 3, 5 and 6 show the message as a toast. The book
     * buttons are enabled again after each successful call and each failure.
     */
    public class SearchTaxi implements APIResult {

        public SearchTaxi(String url, JSONObject data) {
            new APIService_Volley_JSON(BookTaxiAct.this, SearchTaxi.this, data,
                    false).execute(url);
        }

        String msg = "";

        @SuppressWarnings("deprecation")
        @Override
        public void getResult(boolean isSuccess, String result) {

            System.out.print("Search API:::::");

            Log.d("tag", "Search result:" + result);
            try {
                if (isSuccess) {
                    final JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {
                        SessionSave.saveSession("trip_id", json.getJSONObject("detail").getString("passenger_tripid"), BookTaxiAct.this);
                        SessionSave.saveSession("Pass_Tripid", json.getJSONObject("detail").getString("passenger_tripid"), BookTaxiAct.this);
                        ApproxiTime.setText("");

                        handlerServercall.removeCallbacks(runnableServercall);
                        if (Booking_type.equals("now")) {
                            SessionSave.saveSession("later_booking", "0", getBaseContext());
                            ShowToast(BookTaxiAct.this,json.getString("message"));

                            Intent i = new Intent(BookTaxiAct.this,
                                    ContinousRequest.class);
                            startActivity(i);
                        } else {
                            alert_view(
                                    BookTaxiAct.this,
                                    "" + getResources()
                                            .getString(
                                                    R.string.message),
                                    "" + json.getString("message"),
                                    "" + getResources()
                                            .getString(R.string.ok),"");
                            SessionSave.saveSession("later_booking", "0", getBaseContext());

                        }
                    } else if (json.getInt("status") == 2 || json.getInt("status") == 5 || json.getInt("status") == 6 || json.getInt("status") == 3) {
                        ShowToast(BookTaxiAct.this, json.getString("message"));
                    }
                    book_now.setClickable(true);
                    book_later.setClickable(true);
                }
            } catch (Exception e) {
                book_now.setClickable(true);
                book_later.setClickable(true);
            }

        }
    }

    /**
     * Sends add_favourite and shows the server's message whatever the status. A failed call shows
     * nothing.
     */
    public class addFavourite implements APIResult {

        public addFavourite(String url, JSONObject data) {
            new APIService_Volley_JSON(BookTaxiAct.this, addFavourite.this, data, false).execute(url);
        }


        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    System.out.println("Fav_page::: " + json.getInt("status"));
                    if (json.getInt("status") == 1) {
                        alert_view(BookTaxiAct.this, "" + getResources()
                                .getString(R.string.message), "" + json
                                .getString("message"), "" + getResources()
                                .getString(R.string.ok), "");

                    } else {
                        alert_view(BookTaxiAct.this, "" + getResources()
                                        .getString(R.string.message),
                                "" + json.getString("message"), "" + getResources()
                                        .getString(R.string.ok), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the passenger's position, address and local time, formatted yyyy-MM-dd HH:mm:ss, as
     * passenger_waiting_details. A status 1 reply logs out at once when Logout is empty, and shows
     * bookedtaxi otherwise.
     */
    public class before_Logout implements APIResult {

        public before_Logout(String url) {

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDateandTime = sdf.format(new Date());
                JSONObject j = new JSONObject();
                j.put("passenger_id",
                        SessionSave.getSession("Id", BookTaxiAct.this));
                j.put("passenger_lat", P_latitude);
                j.put("passenger_lng", P_longitude);
                j.put("passenger_location", TaxiUtil.pAddress);
                j.put("datetime", "" + currentDateandTime);
                new APIService_Volley_JSON(BookTaxiAct.this,
                        before_Logout.this, j, false).execute(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    final JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {
                        // Log out directly unless a booking is still pending
                        if (SessionSave.getSession("Logout",
                                BookTaxiAct.this).equals("")) {
                            logout();
                            fbLogout();
                        } else {
                            alert_view(
                                    BookTaxiAct.this,
                                    "" + getResources().getString(
                                            R.string.message),
                                    "" + getResources().getString(
                                            R.string.bookedtaxi),
                                    "" + getResources().getString(R.string.ok), "");
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ETA lookup from the camera center to the nearest driver. It is static and holds no reference
     * to the activity; it writes its result into the static E_time and E_time_zero for
     * Approxi_time.
     */
    private static class Approximate_distance_API extends
            AsyncTask<Void, Void, Void> {
        double pLat, pLon, dLat, dLon;

        Approximate_distance_API(double plat, double plon, double dlat, double dlon, String metric) {
            this.pLat = plat;
            this.pLon = plon;
            this.dLat = dlat;
            this.dLon = dlon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("sorted::: apiiiii calling " + pLat + ":: " + pLon);
            // The URL is built on the main thread before the background fetch starts.
            jsonurl_distance= TaxiUtil.GoogleBase_Path + "/maps/api/distancematrix/json?origins="
                    + pLat
                    + ","
                    + pLon
                    + "&destinations="
                    + dLat
                    + ","
                    + dLon + "&key=YOUR_API_KEY";
            System.out.println("googleMapUrl:: 2 = " + pLat + "::" + pLon + "::" + dLat + "::" + dLon);
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            try {
                 System.out.println("sorted apiiiii calling doin "+jsonurl_distance);
                URL url = new URL(jsonurl_distance.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                String jsonResult = Utility.inputStreamToString(
                        urlConnection.getInputStream()).toString();
                JSONObject json = new JSONObject(jsonResult);
                System.out.println("sorted apiiiii calling doin "+json);
                System.out.println("json url " + json_distance);
                if (json != null) {
                    if (json.getString("status").equals("OK")) {
                        contacts_distance = json.getJSONArray("rows");
                        System.out.println("contacts " + contacts_distance);
                        JSONObject dist_duration = contacts_distance
                                .getJSONObject(0).getJSONArray("elements")
                                .getJSONObject(0).getJSONObject("duration");
                        // Duration is given in seconds; shown in whole minutes
                        String estimate_time = String
                                .valueOf(dist_duration.getInt("value") / 60);
                        System.out.println("Driverdistance::: estimate_time "+ dist_duration.getInt("value") + " :: "
                                + estimate_time);
                        // Durations under 60 s divide to 0 and are shown as 1 minute: 45 s gives
                        // "1", and 150 s gives "2".
                        if (estimate_time.equals("0")) {
                            E_time = "1";
                            E_time_zero = "noerror";
                        } else {
                            System.out.println("estimate_time::: "
                                    + estimate_time);
                            E_time = estimate_time;
                            E_time_zero = "noerror";

                        }
                        System.out.println("contacts " + E_time);
                    } else {
                        // A status other than OK marks an error and keeps the previous E_time.
                        E_time_zero = "error";
                    }
                } else {
                    E_time_zero = "error";
                }

            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    urlConnection.disconnect();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Once the ETA is shown, the pin comes back unless a driver window is still open; a
            // window that has closed is forgotten.
            Approxi_time("yes");
            if (checkMarker != null) {
                System.out.println("ssssssssssssss " + checkMarker.isInfoWindowShown());
                if (checkMarker.isInfoWindowShown()) {
                    mapcenterIcon.setVisibility(View.GONE);
                } else {
                    mapcenterIcon.setVisibility(View.VISIBLE);
                    checkMarker = null;
                }
            } else {
                mapcenterIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Nearest-driver search on the server, sent without a progress dialog. It saves the request
     * point as the last server position. Its reply replaces TaxiUtil.mDriverdata with the listed
     * drivers and their paths, or shows the no-driver state.
     */
    private class GetNearTaxi implements APIResult {

        private Marker m;

        public GetNearTaxi(String url, JSONObject data) {
            SessionSave.saveSession("LastServer_latitude", ""+P_latitude, BookTaxiAct.this);
            SessionSave.saveSession("LastServer_longitude",""+P_longitude, BookTaxiAct.this);
                new APIService_Volley_JSON_No_Progress(BookTaxiAct.this,
                        GetNearTaxi.this, data,false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // The list, the markers and the ETA are cleared before the reply is read, whether or
            // not the call succeeded.
            if (TaxiUtil.mDriverdata.size() != 0) {
                TaxiUtil.mDriverdata.clear();
            }
            if (m != null) {
                m.remove();
            }
            map.clear();
            E_time = "0";

            if (isSuccess) {
                availablecarcount = 0;
                SessionSave.saveSession("driver_count", String.valueOf(availablecarcount), BookTaxiAct.this);
                try {
                    // The raw reply is kept as Server_Response, from which the fare helpers read
                    // fare_details.
                    SessionSave.saveSession("Server_Response", result, BookTaxiAct.this);
                    final JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {
                        JSONArray jarray = json.getJSONArray("detail");

                        SessionSave.saveSession("driver_around_miles",json.getString("driver_around_miles"),BookTaxiAct.this);

                        int l = jarray.length();

                        for (int i = 0; i < l; i++) {


                            String Driverid = jarray.getJSONObject(i).getString("driver_id");
                            String Drivername = "";

                            String Lat = jarray.getJSONObject(i).getString("latitude");
                            String Lng = jarray.getJSONObject(i).getString("longitude");
                            String speed =  jarray.getJSONObject(i).getString("taxi_speed");
                            String Nearest = ""+ jarray.getJSONObject(i).getString("nearest_driver");
                            String distance = jarray.getJSONObject(i).getString("distance_km");
                            String driver_coordinates = jarray.getJSONObject(i).getString("driver_coordinates");

                            // Driver path points are separated by '#'
                            List<String> listlatlng = new ArrayList<String>();
                            // A driver path such as "a#b#c" splits into three points, kept in
                            // order; an empty string gives one empty entry.
                            String[] latlng = driver_coordinates.split("#");
                            for(int x=0;x<latlng.length;x++)
                            {
                                listlatlng.add(latlng[x]);
                            }

                            DriverData data = new DriverData(Driverid, Drivername, speed,
                            Lat, Lng, Nearest, distance, m, listlatlng);

                            TaxiUtil.mDriverdata.add(data);
                        }

                        lay_model_one.setClickable(true);
                        lay_model_two.setClickable(true);
                        lay_model_three.setClickable(true);
                        lay_model_four.setClickable(true);

                    } else {
                        // No drivers: the slots become clickable, the ETA shows the no-driver
                        // state and the counts are set.
                        lay_model_one.setClickable(true);
                        lay_model_two.setClickable(true);
                        lay_model_three.setClickable(true);
                        lay_model_four.setClickable(true);
                        Approxi_time("no");
                        if (requestlay.isShown()) {
                            SearchBtn.setText(getResources().getString(R.string.nodrivers));
                            ApproxiTime.setText("");
                        }
                        dotsProgressBar1.setVisibility(View.GONE);
                        dotsProgressBar2.setVisibility(View.GONE);
                        dotsProgressBar3.setVisibility(View.GONE);
                        layout_approxifare.setVisibility(View.GONE);
                        dotsProgressBar4.setVisibility(View.GONE);
                        if (availablecarcount == 0) {
                            mProgressBar.setVisibility(View.GONE);
                            car_count.setText("" + availablecarcount);
                            availablecars.setText(" " + mTag.getResources().getString(R.string.avaiable_car_one));
                        } else if (availablecarcount == 1) {
                            mProgressBar.setVisibility(View.GONE);
                            car_count.setText("" + availablecarcount);
                            availablecars.setText(availablecarcount + " " + mTag.getResources().getString(R.string.avaiable_car));
                        } else if (availablecarcount > 1) {
                            mProgressBar.setVisibility(View.GONE);
                            car_count.setText("" + availablecarcount);
                            availablecars.setText(availablecarcount + " " + mTag.getResources().getString(R.string.avaiable_car_one));
                        }
                    }
                } catch (Exception e) {
                    lay_model_one.setClickable(true);
                    lay_model_two.setClickable(true);
                    lay_model_three.setClickable(true);
                    lay_model_four.setClickable(true);
                  e.printStackTrace();

                }

            }
        }

    }

}
