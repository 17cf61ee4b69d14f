package com.calnedex;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.pubnub.api.Pubnub;
import com.calnedex.data.GeoChannel;
import com.calnedex.data.MapWrapperLayout;
import com.calnedex.data.MenuSlider;
import com.calnedex.data.OnInfoWindowElemTouchListener;
import com.calnedex.data.PassengerChannel;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.GpsLocationTracker;
import com.calnedex.util.DotsProgressBarSearch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This suppresses lint's new-API warnings for the whole class. Calls above the minimum SDK are not
 * flagged anywhere in this file.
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
	 */
	public static BookTaxiAct mTag;

	private static GoogleMap map;

	private GpsLocationTracker mGpsLocationTracker;

	private static final String TAG_RESULT1 = "rows";
	public static JSONObject json;
	static int availablecarcount;

	MotionEvent pickUp_event;
	// Map bounds & Center marker option
	private MapWrapperLayout mapWrapperLayout;
	static double camera_lat;
	static double camera_long;
	private static TextView ApproxiTime;
	public static TextView PicklocEdt;
	public static TextView DroplocEdt;

	public static boolean P_clicked;
	public static boolean D_clicked;

	/**
	 * 0.0 is the starting value before any location is known. A real point at latitude 0,
	 * longitude 0 cannot be told apart from "not set yet".
	 */
	public static double P_latitude = 0.0;
	public static double P_longitude = 0.0;
	public static double D_latitude = 0.0;
	public static double D_longitude = 0.0;
	public static double loc_P_latitude = 0.0;
	public static double loc_P_longitude = 0.0;
	public static Location gpslocaction;
	public static Marker m;
	static Approximate_distance_API approximate_distance_api;
	public static Marker checkMarker;
	public static String P_Address = "";
	public static String D_Address = "";
	static String pubnubresult;
	/**
	 * This stays null until a driver list is assigned, so readers must check for null before using
	 * it.
	 */
	static JSONArray driver_detail_array = null;
	static JSONArray driver_detail_arrayNew;
	static LinearLayout layout_approxifare;
	static JSONObject json_distance = null;
	public static double split_approximate_distance = 0.0;
	private static TextView SearchBtn, car_count;
	private static LinearLayout carlayout;
	public static String checkDriverorNormal = "";
	private static String E_time;
	public static String searchingLocation = "";
	public static String lockCamera = "";
	private static String E_time_zero = "noerror";

	private Handler handlerServercall;

	private Runnable runnableServercall;

	public static boolean marker_clicked = false;

	private static String sCheckGpsClick = "";
	private TextView book_a_ride_txt;
	private TextView Title;
	private ImageView back_text;
	private ImageView done_text;
	private RelativeLayout headerColour;
	private LinearLayout bottomColour;
	public static String for_reverse = "";
	public static String FromReversemethod = "";
	private ImageView txt_dra_car1, txt_dra_car2, txt_dra_car3, txt_dra_car4;
	private TextView txt_model1, txt_model2, txt_model3, txt_model4;
	private LinearLayout lay_pick_fav, lay_model_one, lay_model_two,
			lay_model_three, lay_model_four, lay_cir_car1, lay_cir_car2,
			lay_cir_car3, lay_cir_car4, lay_fav_res1, lay_fav_res2,
			lay_fav_res3, lay_fav_res4;
	static TextView txt_min_car1, txt_min_car2, txt_min_car3, txt_min_car4;
	public static TextView mintext;
	public static LinearLayout mapcenterIcon, mapcenterOverlay;

	public static DotsProgressBarSearch dotsProgressBar1;
	public static DotsProgressBarSearch dotsProgressBar2;
	public static DotsProgressBarSearch dotsProgressBar3;
	public static DotsProgressBarSearch dotsProgressBar4;

	private RadioGroup pickuptimeRadioGroup;
	private RadioButton nowRadioBtn, afterRadioBtn;
	private EditText PicktimeEdt;
	public static TextView time_txt;

	public static ProgressBar mProgressBar;

	public static TextView mDistanceTxt;

	private Time now;
	static String check_first_time = "";
	private MenuSlider menu1;
	private SlidingMenu menu;

	public static String CheckWhether = "2";
	private FrameLayout overlayMin;
	private ImageView FavImg, currentLocation;
	private String Booking_type, travel_status;
	long before_15Min;
	long currentTimePubnub;

	private LinearLayout SearchLay, Paymentlay, fieldlay, other_details,
			id_all;
	private Button cancel_others, ok_others;
	private EditText et_others;
	private EditText ed_promocode;

	public static String LockArea = "0";

	public static String comeback = "";
	private Dialog r_mDialog;
	public static String mapMoving = "";
	private String alert_msg;

	public static int lockcarcount = 0;
	private TextView fare_basefare, fare_minimum, fare_belowdetails,
			fare_abovedetails, fare_eta, fare_minimum_ppl;
	private Double distance, appro_fare_time, appro_fare_distance;
	private Dialog fare_dialog;
	private String minutes_fare;
	static JSONArray contacts_distance = null;
	public String metric;
	static String jsonurl_distance = "";
	public static String googleMapUrl;

	private static int UPDATE_INTERVAL = 5000;
	private static int FATEST_INTERVAL = 1000;
	private static int DISPLACEMENT = 0;
	private static LinearLayout requestlay;
	private static String mAddress;
	private GoogleApiClient mGoogleApiClient;
	// Define an object that holds accuracy and frequency parameters
	private LocationRequest mLocationRequest;
	private Location mLastLocation, location;
	public static int z = 0;
	public static String gotopin = "";

	private int mYear, mMonth, mDay;
	private int chour;
	private int cminute;
	private static String carModel = "1";
	/**
	 * The two dialog ids must stay distinct so code that checks an id can tell the time dialog
	 * from the date dialog.
	 */
	private final int TIME_DIALOG_ID = 1111;
	private final int DATE_DIALOG_ID = 2222;
	private String PickupTime = "", PickupTimeandDate = "";
	TimePicker _timePicker;
	DatePicker _datePicker;
	private DatePickerDialog datePicker;

	String check_unlock = "";
	private Dialog mDialog;
	String origin = "pubsub";
	private ImageView drop_fav;
	private String fav_place_type;

	private int hour;

	private int minute;
	// for PubNub
	Pubnub pubnub;
	PassengerChannel objPassengerChannel;
	GeoChannel objGeoChannel;
	String pubnubResponse = "";

	private Button book_now;
	private TextView book_later;
	private int time;
	private int month;

	private int pMonth;

	private int pDay;

	private int pYear;

	private String sClickCarChecking = "";
	private String sCheck = "";
	static String checkFromFavourites;
	public static String landmark = "";
	public static String searchPick = "";
	public static int distance_KM = 0;

	private String select_Driverid, select_Driver_channel, select_Driver_type;
	private String select_Driverimage, select_Drivertaxino,
			select_Drivertaxi_id;
	private String select_DriverName, select_Driverrating;
	private ImageView iv_va_approxifare;
	private TextView tv_va_approxifare;

	Marker car_marker;
	private Paserdata1 paserdata1;
	private myInfoWindow info_adapter;
	private OnInfoWindowElemTouchListener infoButtonListener;

	private static TextView availablecars;

	// for spinnerValue..
	private Spinner ModelSpn;
	String channel = "VancouverRipe";
	String click_pick = "";
	String delayed_booking_time = "";
	String D_lat = "";
	String D_long = "";
	/**
	 * Until a time is confirmed, these hold zero for every field and "AM" for the half of the day.
	 */
	private int _hour=0, _min=0, _date=0, _month=0, _year=0;
	private String _ampm="AM";
	private Button butConfirmTime;
	public static float Zoom = 18.0f;

	private Dialog dt_mDialog;
	String checkbookingType="";
	private boolean doubleBackToExitPressedOnce = false;

	/**
	 * This is created once per instance. The month it passes on to updateDate is already 1-based.
	 */
	private final DatePickerDialog.OnDateSetListener DateSetListner = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			// DatePicker reports months from zero, so one is added to keep mMonth in the range 1
			// to 12. Picking March gives monthOfYear 2 and stores 3. Code that reads mMonth must
			// not add one again.
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDate();
		}
	};

	private final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			updateTimer(chour, cminute, mDay, mMonth, mYear);
		}
	};

	// receiver object
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent a) {
			Bundle bundle = a.getExtras();
			// The intent may carry no extras, and then the stored pickup coordinates stay as they
			// were. If a bundle is present but has no "lati" or "longi" key, getDouble returns 0.0
			// and the pickup point is overwritten with zero.
			if (bundle != null) {
				P_latitude = bundle.getDouble("lati");
				P_longitude = bundle.getDouble("longi");
				System.out.println("Check P_latitude:: 5.. " + P_latitude
						+ " , " + P_longitude);
			}
		}
	};

	@Override
	public int setLayout() {
		// The locale is set before the layout id is returned, so it is already in place when that
		// id is used.
		setLocale();
		return R.layout.tagmytaxilay;
	}

}
