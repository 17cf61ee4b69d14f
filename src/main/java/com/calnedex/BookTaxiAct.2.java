package com.calnedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.text.InputType;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.m4b.maps.GoogleMap.OnMapClickListener;
import com.google.android.m4b.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.m4b.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.m4b.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.m4b.maps.MapsInitializer;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.calnedex.data.GeoChannel;
import com.calnedex.data.MapWrapperLayout;
import com.calnedex.data.MenuSlider;
import com.calnedex.data.PassengerChannel;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.GpsLocationTracker;
import com.calnedex.util.DotsProgressBarSearch;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Booking screen: a map with pickup and drop fields, a choice of car models, and a lock on the
 * pickup point. Much of its state is held in public static fields that other classes read as
 * BookTaxiAct fields.
 */
@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements
		OnCameraChangeListener, OnMapClickListener, OnClickListener,
		LocationListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, OnMarkerClickListener,OnMarkerDragListener {

	public static BookTaxiAct mTag;
	private static GoogleMap map;
	private MapWrapperLayout mapWrapperLayout;
	private SlidingMenu menu;
	private MenuSlider menu1;
	private ImageView currentLocation;
	private Time now;
	private ImageView done_text;
	private TextView book_a_ride_txt;
	private ImageView back_text;
	private TextView Title;
	public static TextView mintext;

	private RadioGroup pickuptimeRadioGroup;
	private RadioButton nowRadioBtn;
	private RadioButton afterRadioBtn;
	private LinearLayout SearchLay;
	private ImageView FavImg;
	private LinearLayout fieldlay;
	public static TextView PicklocEdt;
	public static TextView DroplocEdt;
	private EditText PicktimeEdt;
	private Spinner ModelSpn;
	private LinearLayout Paymentlay;
	private static TextView SearchBtn;
	private static LinearLayout requestlay;
	private static TextView ApproxiTime;
	public static LinearLayout mapcenterIcon;
	public static LinearLayout mapcenterOverlay;
	private FrameLayout overlayMin;

	private RelativeLayout headerColour;
	private LinearLayout bottomColour;
	// All drawable layout
	private static LinearLayout carlayout;
	private LinearLayout lay_model_one;
	private LinearLayout lay_model_two;
	private LinearLayout lay_model_three;
	private LinearLayout lay_model_four;
	private LinearLayout id_all;

	// all text views
	private TextView txt_model1;
	private TextView txt_model2;
	private TextView txt_model3;
	private TextView txt_model4;

	// all car images view
	private ImageView txt_dra_car1;
	private ImageView txt_dra_car2;
	private ImageView txt_dra_car3;
	private ImageView txt_dra_car4;

	// all layout circle color
	private LinearLayout lay_cir_car1;
	private LinearLayout lay_cir_car2;
	private LinearLayout lay_cir_car3;
	private LinearLayout lay_cir_car4;

	// progress dialog
	private Dialog mDialog;
	private int pYear;
	private int pMonth;
	private int pDay;
	public static double P_latitude = 0;
	public static double P_longitude = 0;
	public static double loc_P_latitude = 0;
	public static double loc_P_longitude = 0;
	public static double D_latitude;
	public static double D_longitude;
	public static boolean P_clicked;
	public static boolean D_clicked;
	static double camera_lat;
	static double camera_long;
	String D_lat;
	String D_long;

	private int hour;
	private int minute;

	// approximate minutes show
	static TextView txt_min_car1;
	static TextView txt_min_car2;
	static TextView txt_min_car3;
	static TextView txt_min_car4;
	private Button book_now;

	private static TextView car_count;
	static LinearLayout layout_approxifare;
	static int availablecarcount;

	private ImageView drop_fav;
	private LinearLayout lay_pick_fav;

	public static boolean marker_clicked = false;

	public static int z = 0;

	private ImageView iv_va_approxifare;
	private TextView tv_va_approxifare;
	private static TextView availablecars;
	public static DotsProgressBarSearch dotsProgressBar1,dotsProgressBar2,dotsProgressBar3,dotsProgressBar4;
	public static TextView mDistanceTxt;
	public static ProgressBar mProgressBar;
	public static int lockcarcount = 0;
	private GoogleApiClient mGoogleApiClient;
	// Define an object that holds accuracy and frequency parameters
	private LocationRequest mLocationRequest;
	private Location mLastLocation;

	// location update settings
	private static int UPDATE_INTERVAL = 5000; // 5 sec
	private static int FATEST_INTERVAL = 1000; // 1 sec
	private static int DISPLACEMENT = 0; // 0 meters

	private GpsLocationTracker mGpsLocationTracker;

	public static String D_Address = "";
	public static String gotopin = "";
	public static Marker checkMarker;

	public static String landmark = "";
	public static int distance_KM = 0;
	public static String searchingLocation = "";
	public static String lockCamera = "";
	private static String sCheckGpsClick = "";
	static String checkFromFavourites;
	static String check_first_time = "";

	// lock check.......
	public static String CheckWhether = "2";
	public static String LockArea = "0";
	private TextView fare_belowdetails;
	private TextView fare_abovedetails;
	private TextView fare_basefare;
	private TextView fare_minimum_ppl;
	private TextView fare_minimum;
	private TextView fare_eta;
	private Dialog fare_dialog;
	private String fav_place_type;
	private Dialog r_mDialog;
	private LinearLayout other_details;
	private EditText et_others;
	private Button ok_others;
	private Button cancel_others;

	GeoChannel objGeoChannel;
	PassengerChannel objPassengerChannel;
	String checkbookingType;
	String click_pick;
	public static String FromReversemethod = "";

	private String alert_msg;
	private String travel_status;
	private String sClickCarChecking;
	private String sCheck;

	private static String mAddress;

	/**
	 * 
	 * Method for Initializing all the controls,Variables and Objects.
	 * 
	 */
	@Override
	public void Initialize() 
	{
		// Most state lives in static fields, which persist past any single instance. It is reset
		// here each time the screen is initialised.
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

		TaxiUtil.current_act = "MyTaxiAct";

		// for slide menu
		menu1 = new MenuSlider(mTag, menu);
		menu = menu1.slidemenu(this);

		// for pubnub
		objPassengerChannel = new PassengerChannel(BookTaxiAct.this,
				SessionSave.getSession("appkey2_publisherkey", mTag),
				SessionSave.getSession("appkey2_subscriberkey", mTag),
				SessionSave.getSession("channel_auth_key", mTag),
				SessionSave.getSession("passenger_channel", mTag));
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
			buildGoogleApiClient();
			mLocationRequest = new LocationRequest();
			mLocationRequest.setInterval(UPDATE_INTERVAL);
			mLocationRequest.setFastestInterval(FATEST_INTERVAL);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setSmallestDisplacement(DISPLACEMENT);

			mLastLocation = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
			// getLastLocation returns null when there is no cached fix. The pickup coordinates
			// then stay as they were and may be filled from the session at 481.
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
		// TYPE_NULL keeps the soft keyboard from opening. The time is chosen through a dialog
		// instead.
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
		// Being non-clickable, the overlay does not consume taps, so they pass to the views
		// underneath.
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

		SessionSave.saveSession("friend_trip", "" + 1, getBaseContext());

		// Failures while reading the intent extras are only printed, so the rest of initialisation
		// still runs.
		try {
			alert_msg = getIntent().getStringExtra("alert_message");
			travel_status = getIntent().getStringExtra("travel_status");

			// The alert appears only for a non-null, non-empty message.
			if (alert_msg != null) {
				if (alert_msg.length() != 0) {
					alert_view(mTag, "" + getResources().getString(R.string.message),
							 "" + alert_msg, ""
							+ getResources().getString(R.string.ok), "");
				}
			}

			if (travel_status != null) {
				if (travel_status.length() != 0) {

					// Status "4" removes this device's token from the driver channel.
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

		// The progress dialog cannot be cancelled, so the back key does not dismiss it.
		View view = View.inflate(mTag, R.layout.progress_bar, null);
		mDialog = new Dialog(mTag, R.style.NewDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);

		// PLAT and PLNG are only ever written together (at 319 and 320), so a non-empty PLAT means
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

				// Pickup is the active field when the map first opens.
				P_clicked = true;

				map.setOnCameraChangeListener(this);
				map.setOnMarkerClickListener(this);
				map.setOnMapClickListener(this);
			} else {
				// The error dialog reports its result under this request code.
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
			// This replaces the activity listener registered at 519. The map keeps only the last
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
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so one is added here. For example, March comes back as 2
		// and is passed as 3.
		updateTimer(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), pDay,
				pMonth + 1, pYear);

		View r_view = View.inflate(mTag, R.layout.fav_list, null);
		r_mDialog = new Dialog(mTag, R.style.dialogwinddow);
		r_mDialog.setContentView(r_view);
		r_mDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // show the soft keyboard with the dialog
		r_mDialog.setCancelable(true);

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
						// A RadioGroup keeps one button checked, so at most one of these branches
						// runs per change.
						if (nowRadioBtn.isChecked()) {
							updateTimer(hour, minute, pDay, pMonth, pYear);
						}
						if (afterRadioBtn.isChecked()) {
							showDialog(1111);
						}
					}
				});

		// Refreshing to Find Nearest Taxi
		done_text.setOnClickListener(new OnClickListener()
		{
			@Override

			public void onClick(View v)
			{
				// A refresh needs a connection. Offline, only the alert is shown and the marker
				// and car state stay unchanged.
				if (isOnline())
				{
					marker_clicked = false;

					if (checkMarker != null)
					{
						// The marker reference is dropped only while its info window is open. A
						// marker with a closed window is kept.
						if (checkMarker.isInfoWindowShown()) 
						{
							System.out.println("checkMarker 1...");
							checkMarker = null;
						}
					}

					// Only the values "one", "two" and "three" start a new search. Any other value
					// leaves the screen as it is.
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
					
					// The flags are assigned before checkDropLocationApproxFare is called, so they
					// are already set when it runs.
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

				// getCurrentFocus is null when no view has focus. The guard keeps getWindowToken
				// from being called on null. The keyboard is hidden before the menu slides in.
				if (BookTaxiAct.this.getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) BookTaxiAct.this
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(BookTaxiAct.this
							.getCurrentFocus().getWindowToken(), 0);
				}

				menu.toggle();

			}
		});

		// The car models are set up before the first taxi search and the channel call.
		setcarModel();
		firsttaxisearch();
		pubnubCall();

		// Returning false leaves the long press unconsumed, so on release the view's click
		// listener also runs.
		lay_model_one.setOnLongClickListener(new OnLongClickListener() {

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
				// Selecting a car needs a connection, and LockArea is changed only when online.
				if (isOnline())
				{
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

				// This flag is set on every touch event, before the action is checked, so a tap on
				// the icon sets it as well.
				TaxiUtil.SearchLocationAct_drop = true;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// touch on the right-hand lock / unlock icon
					if (event.getRawX() >= (PicklocEdt.getRight() - PicklocEdt
							.getCompoundDrawables()[2].getBounds().width())) {

						// The stored value decides the direction: "lock" unlocks and "unlock"
						// locks. Any other value, an empty one included, changes nothing, but the
						// icon tap is still consumed at 967.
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
							CheckWhether = "2";
							SessionSave.saveSession("lock_unlock", "unlock",
									mTag);

							float camera_latt = (float) camera_lat;
							float camera_longg = (float) camera_long;

							float lock_latt = Float.parseFloat(SessionSave
									.getSession("lock_latitude", mTag));
							float lock_lang = Float.parseFloat(SessionSave
									.getSession("lock_longitude", mTag));

							// Casting to int truncates toward zero, so a and b are whole degrees
							// of difference. For example, 12.7 minus 1.2 gives 11.5 and then 11.
							// Only a positive difference greater than 10 on both axes passes the
							// test at 862. A negative difference never does.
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
							
							
							// When the search screen flag reads "yes", the address kept in
							// TaxiUtil.Address wins over both saved addresses. The flag is reset
							// so this happens only once.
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
							
							// Unlocking zeroes the stored driver count. The value is written and
							// then read back, so availablecarcount becomes 0.
							SessionSave.saveSession("driver_count", "0", mTag);
							availablecarcount = Integer.parseInt(SessionSave.getSession("driver_count", mTag));
							
							lockcarcount=0;

							// setting to nearby drivers

							P_latitude = camera_lat;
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

							// Locking needs a non-blank pickup text that is not the "fetching
							// address" placeholder. Otherwise the user gets an alert and the lock
							// state is left unchanged.
							if (PicklocEdt.getText().toString().trim()
									.length() > 0
									&& !PicklocEdt.getText().toString().equalsIgnoreCase(getResources().getString(R.string.fetching_address)))
							{
						PicklocEdt.setCompoundDrawablesWithIntrinsicBounds(
								mTag.getResources().getDrawable(R.drawable.pickup_focus),
								null,
								mTag.getResources().getDrawable(R.drawable.lock),
								null);

						CheckWhether = "1";

						TaxiUtil.Address = PicklocEdt.getText().toString();
						System.out.println("locking area... " + P_latitude
								+ " :: " + P_longitude);
						SessionSave.saveSession("lock_unlock", "lock", mTag);
						SessionSave.saveSession("lock_address",
								PicklocEdt.getText().toString(), mTag);
						SessionSave.saveSession("lock_latitude",
								String.valueOf(P_latitude), mTag);
						SessionSave.saveSession("lock_longitude",
								String.valueOf(P_longitude), mTag);

						SessionSave.saveSession("driver_count", ""+ TaxiUtil.mDriverdata.size(), mTag);
						
						availablecarcount = Integer.parseInt(SessionSave.getSession("driver_count", mTag));
						
						// lockcarcount holds the number of entries in TaxiUtil.mDriverdata at the
						// moment of locking. Unlocking at 880 resets it to 0.
						lockcarcount = Integer.parseInt(SessionSave.getSession("driver_count", mTag));
						
						// These round-trip through String.valueOf and parseDouble. Double's string
						// form parses back to the same value, so the lock point equals P_latitude
						// and P_longitude at lock time.
						loc_P_latitude = Double.parseDouble(SessionSave
								.getSession("lock_latitude", mTag));
						loc_P_longitude = Double.parseDouble(SessionSave
								.getSession("lock_longitude", mTag));

						try {

							// A drop latitude of exactly 0.0 is taken to mean no drop location has
							// been chosen. In that case the drop strings and D_Address are
							// cleared.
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

						// Returning true consumes the ACTION_UP on the lock icon. The view's own
						// click handling then does not run, so a tap on the icon does not also
						// open the search screen.
						return true;
					}

				}

				// Every other touch is left unconsumed, so a normal tap still reaches the click
				// listener set at 976.
				return false;
			}
		});

		PicklocEdt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// These two flags are always set as a pair with opposite values, so exactly one of
				// pickup or drop is marked as the field being chosen.
				P_clicked = true;

				D_clicked = false;

				landmark = "yes";

				// The current pickup text is saved before the search screen opens, so it is
				// already stored when that screen starts.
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

				landmark = "no";

				Intent intent = new Intent(mTag, SearchLocationAct.class);
				startActivity(intent);
			}
		});

		lay_pick_fav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With a drop address in place, the favourite is named in the popup. With an empty
				// drop field, the user goes to the favourites editor in add mode instead.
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
					// The button listeners are assigned again every time the dialog opens. Each
					// assignment replaces the previous one, so a button never holds more than one
					// handler.
					ok_others.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {

								// Popup ok button clicked event
								if (!et_others.getText().toString()
										.equals("")) {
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

										// The key names are sent exactly as written here. They
										// must match what the add_favourite request expects.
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
								// The dialog closes after either branch, including after an alert
								// has been shown. An exception skips the dismiss and leaves the
								// dialog open.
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

}
