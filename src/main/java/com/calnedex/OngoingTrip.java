/*
 * Drives the passenger's screen for a booked trip: it reads the current trip from the session
 * store, asks the server for its details and switches between a driver-tracking panel and an
 * in-transit panel according to the travel status. Initialize binds views and dialogs, onStart
 * connects the location client, onResume registers the device on its channels and requests trip
 * details, and TripDetail's result fills the panels and draws markers and routes. Each fused
 * location update then reads the trip channel, saves the driver position, distance and status into
 * the session, and refreshes the marker, fare estimate or arrival time. Cancelling runs from a
 * confirm dialog through a reason list to getCVV and Cancel_afterTrip. The map, the driver marker
 * and the trip coordinates live in fields that these callbacks share.
 */
package com.calnedex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.calnedex.adapter.ReasonAdapter;
import com.calnedex.data.GeoChannel;
import com.calnedex.data.MenuSlider;
import com.calnedex.data.PassengerChannel;
import com.calnedex.data.TripChannel;
import com.calnedex.interfaces.APIResult;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.route.Route;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.service.APIService_Volley_JSON_No_Progress;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;
import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself receives map clicks, fused location updates and location client connection
 * callbacks. mOngoing holds the running instance in a static field. minfareTxt is static too, so
 * other classes can reach the arrival-time label.
 */
public class OngoingTrip extends CalneDexMainActivity implements GoogleMap.OnMapClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Drop longitude as text. It is set together with dLatitude from the trip detail reply and
     * read when mHandler handles message 2.
     */
    private static String dLongitude;
    /**
     * Despite its name, this label shows the estimated arrival time. TripDetail and the Paserdata
     * task write it, and it is hidden whenever the travel status is 3.
     */
    public static TextView minfareTxt;
    /**
     * Assigned at the end of Initialize so that code outside this class can reach the live
     * activity.
     */
    public static OngoingTrip mOngoing;
    public String droploc;
    /**
     * Pickup coordinates as doubles, copied from the trip detail reply. onLocationChanged passes
     * them to find_ETA in the status 3 and 9 path, so they are 0 until the first detail reply
     * arrives.
     */
    public double pickuplat, pickuplong;
    public String pickuploc, drivername;
    /**
     * Pickup coordinates as text, copied from the doubles in TripDetail. Being static, they
     * outlive this instance, and mHandler passes them to transit().
     */
    private static String pLatitude;
    private static String pLongitude;
    private static String dLatitude;
    private LatLng dropLocation, pickLocation;
    private Context mconContext;
    private Handler mhandlerNew = new Handler();
    /**
     * mTripid is parsed from the saved trip_id and used in the DriverPosition URL and in the
     * cancel request. mTravelstatus mirrors the last status read from the server or from the trip
     * channel.
     */
    private int mTripid, mTravelstatus;
    private GoogleMap map;
    /**
     * myLocation is where the driver marker was last placed. saveLocation keeps only the position
     * set in the status 2 path, and the GPS button recenters on it.
     */
    private LatLng myLocation, saveLocation;
    private double Latitude, Longitude;
    /**
     * The single driver marker. Each update removes it before adding a new one, so at most one
     * driver marker is shown at a time.
     */
    private Marker dmarker;
    /**
     * Every camera move in this class uses zoom 17.
     */
    private float bearing, zoom = (float) 17;
    private Route mRoute;
    private View view1, view2, view_minfareTxt;
    private TextView Driver_name, Taxino_txt, T_Drivername, T_Droploc, T_Pickuptime, T_Pickuploc, close_icon, book_taxi, v_appro_fare, dynamic_fare, dynamic_distance, dynamic_time_travelled, lay_call_corporate, lay_cancel_corporate, Title;
    private RatingBar Rating;
    private ImageView Driver_img, open_icon, back_text, fareDetailIcon, ongoingGpsButton;
    private LinearLayout Transitlay, Driverlay, dropoff, appro_fare, lay_call, lay_call_cancel;
    private RelativeLayout headerColour, lay_no_data;
    private FrameLayout map_lay;
    private SlidingMenu menu;
    private MenuSlider menu1;
    private ProgressBar Driver_imgProgress;
    /**
     * Trip detail strings exactly as the server sent them. driverlat and driverlong also seed
     * ondriverlat and ondriverlng, which DriverPosition later overwrites.
     */
    private String taxino, driverlat, driverlong, droplat, droplong, pickuptime, driverimage, timetoreach, driverphone, ondriverlat, ondriverlng;
    private Dialog r_mDialog, mDialog;
    /**
     * estimate_time starts as "0". Paserdata rewrites it on a worker thread, and onPostExecute
     * then shows it on the main thread.
     */
    private String alert_msg, estimate_time = "0", p_taxi_speed;
    private String total_approx_fare = "";
    private Bundle alert_bundle = new Bundle();
    /**
     * contacts, jsonurl and json belong to the ETA lookup. find_ETA writes jsonurl, and Paserdata
     * reads it and fills json and contacts. Because they are fields, tasks that overlap share
     * them.
     */
    private JSONArray contacts = null;
    private String jsonurl;
    private JSONObject json;
    float rating1;
    /**
     * Created in onResume, and only when the device is online. objTripChannel is read on every
     * location update and objGeoChannel carries the cancellation notice, so both stay null until a
     * successful resume.
     */
    private TripChannel objTripChannel;
    private PassengerChannel objPassengerChannel;
    private GeoChannel objGeoChannel;
    /**
     * Request code passed with the Play services resolution dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    /**
     * Name of the top-level result array in the distance matrix JSON reply.
     */
    private static final String TAG_RESULT = "rows";
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    // Location update intervals in milliseconds
    private static int UPDATE_INTERVAL = 5000;
    /**
     * The fastest interval lets updates arrive as often as once a second when another client
     * requests them. DISPLACEMENT 0 asks for updates whether or not the device moves.
     */
    private static int FATEST_INTERVAL = 1000;
    private static int DISPLACEMENT = 0;
    /**
     * Height in pixels of whichever panel is shown. It is applied as the map's top padding so the
     * camera and markers are not hidden under the panel.
     */
    private int layoutheight;
    private ListView reason_list_view;
    /**
     * Id of the reason picked in the cancel dialog. getCVV sends it as the remarks field.
     */
    private String sReason;
    /**
     * Only read in onConnected, where a value of 5 skips the first camera move.
     */
    private int STATUS;

    /**
     * Returns the layout id for the base activity to inflate. setLocale runs first, so the chosen
     * locale applies before the views load.
     */
    public int setLayout() {
        setLocale();
        return R.layout.ongoinglay;
    }

    /**
     * Builds the screen in a fixed order. It reads any alert passed in the launch intent, prepares
     * the location request, sets up the map only when a trip id is saved (otherwise it opens the
     * booking screen and finishes), binds the views, shows the comment dialog for a confirmed
     * trip, and wires the click handlers.
     */
    public void Initialize() {
        mconContext = this;
        System.out.println("  gcm ongoing " + alert_msg);
        // When travel_status is "3", the launch alert is read only if now_after_passenger is
        // "0". For any other status it is always read.
        if (SessionSave.getSession("travel_status", OngoingTrip.this).equals("3")) {
            if (SessionSave.getSession("now_after_passenger", OngoingTrip.this).equals("0")) {
                try {
                    // getExtras may return null. In that case alert_msg keeps its earlier value
                    // and no time is saved.
                    alert_bundle = getIntent().getExtras();
                    if (alert_bundle != null) {
                        alert_msg = alert_bundle.getString("alert_message");
                        // The empty-string concatenation turns a missing currentTime extra into
                        // the text "null" before it is stored.
                        SessionSave.saveSession("currentTime", "" + alert_bundle.getString("currentTime"), OngoingTrip.this);
                    }
                    if (alert_msg != null && alert_msg.length() != 0) {
                        alert_view(OngoingTrip.this, "" + getResources().getString(R.string.message), "" + alert_msg, "" + getResources().getString(R.string.ok), "");
                    }
                    System.out.println("  gcm ongoing " + alert_msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Same handling of the launch alert as above, used for every saved status other than
            // "3".
            try {
                alert_bundle = getIntent().getExtras();
                if (alert_bundle != null) {
                    alert_msg = alert_bundle.getString("alert_message");
                    SessionSave.saveSession("currentTime", "" + alert_bundle.getString("currentTime"), OngoingTrip.this);
                }
                if (alert_msg != null && alert_msg.length() != 0) {
                    alert_view(OngoingTrip.this, "" + getResources().getString(R.string.message), "" + alert_msg, "" + getResources().getString(R.string.ok), "");
                }
                System.out.println("  gcm ongoing " + alert_msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Records this activity as the current one in the shared TaxiUtil state.
        TaxiUtil.current_act = "OngoingTrip";
        map_lay = (FrameLayout) findViewById(R.id.map_lay);
        lay_no_data = (RelativeLayout) findViewById(R.id.lay_no_data);
        book_taxi = (TextView) findViewById(R.id.book_taxi);
        ongoingGpsButton = (ImageView) findViewById(R.id.ongoingGps);

        FontHelper.applyFont(this, findViewById(R.id.editfav_include_lay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.driverdetailslay), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.intransitlay), "Akzidenz-Grotesk-BQ-Light_2831.ttf");

        // Without Play services no client and no request are built here, and checkPlayServices has
        // already shown a dialog or finished the activity. onStart still builds a client if none
        // exists, but mLocationRequest stays null.
        if (checkPlayServices()) {
            // Building the GoogleApi client
            buildGoogleApiClient();
            // High accuracy, a 5 s interval, a 1 s floor and no minimum distance.
            // onLocationChanged, and with it the trip channel read, therefore runs every few
            // seconds while connected.
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(UPDATE_INTERVAL);
            mLocationRequest.setFastestInterval(FATEST_INTERVAL);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
        }

        // A saved trip id is required. With one, the map is set up and the id parsed. Without one,
        // the no-data view shows and the booking screen replaces this one. finish() does not
        // return early, so the view binding below still runs in both cases.
        if (!SessionSave.getSession("trip_id", OngoingTrip.this).equals("")) {
            // Getting reference to SupportMapFragment of the activity_main
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // Getting Map for the SupportMapFragment
            map = mapFrag.getMap();
            // Disable MyLocation Button in the Map
            map.setMyLocationEnabled(false);
            // Map taps reach onMapClick, which ignores them.
            map.setOnMapClickListener(this);
            map.getUiSettings().setCompassEnabled(true);
            // Remove toolbar
            map.getUiSettings().setMapToolbarEnabled(false);

            // The saved id must be numeric, because a non-numeric value throws out of Initialize.
            mTripid = Integer.parseInt(SessionSave.getSession("trip_id", OngoingTrip.this));
        } else {
            map_lay.setVisibility(View.GONE);
            lay_no_data.setVisibility(View.VISIBLE);
            Intent i = new Intent(OngoingTrip.this, BookTaxiAct.class);
            startActivity(i);
            finish();
        }
        // Registered in the static field and in the shared activity list. onDestroy removes it
        // from the list.
        mOngoing = this;
        TaxiUtil.mActivitylist.add(this);
        // One Route instance draws every red driver-to-pickup line and every blue pickup-to-drop
        // line.
        mRoute = new Route();
        // MenuSlider is given the menu field while it is still null. The menu returned by
        // slidemenu is what the header button and ClickMethod toggle.
        menu1 = new MenuSlider(this, menu);
        menu = menu1.slidemenu(OngoingTrip.this);
        back_text = (ImageView) findViewById(R.id.back_text);
        back_text.setImageResource(R.drawable.menu_icon);
        back_text.setVisibility(View.VISIBLE);
        Title = (TextView) findViewById(R.id.header_titleTxt);
        Title.setText(getResources().getString(R.string.intransit_ride));
        Transitlay = (LinearLayout) findViewById(R.id.intransitlay);
        Driverlay = (LinearLayout) findViewById(R.id.driverdetailslay);
        lay_call = (LinearLayout) findViewById(R.id.lay_call);
        lay_call_cancel = (LinearLayout) findViewById(R.id.lay_call_cancel);



        // Both panels start hidden. TripDetail's result, or the first status 2 update in
        // onLocationChanged, decides which one appears.
        Driverlay.setVisibility(View.GONE);
        Transitlay.setVisibility(View.GONE);
        Driver_name = (TextView) findViewById(R.id.drivername);

        lay_call_corporate = (TextView) findViewById(R.id.lay_call_corporate);
        lay_cancel_corporate = (TextView) findViewById(R.id.lay_call_cancel_corporate);
        minfareTxt = (TextView) findViewById(R.id.minfareTxt);
        view_minfareTxt = findViewById(R.id.view_minfareTxt);
        Driver_img = (ImageView) findViewById(R.id.driverImg);

        Driver_imgProgress = (ProgressBar) findViewById(R.id.driverImgProgress);
        Taxino_txt = (TextView) findViewById(R.id.taxinoTxt);
        Rating = (RatingBar) findViewById(R.id.rating);
        close_icon = (TextView) findViewById(R.id.close_icon);
        open_icon = (ImageView) findViewById(R.id.open_icon);
        T_Drivername = (TextView) findViewById(R.id.t_drivername);
        fareDetailIcon = (ImageView) findViewById(R.id.fare_detailIcon);
        T_Pickuploc = (TextView) findViewById(R.id.t_pickup_value);
        T_Pickuptime = (TextView) findViewById(R.id.t_pickup_time_value);
        T_Droploc = (TextView) findViewById(R.id.t_dropoff_text_value);
        v_appro_fare = (TextView) findViewById(R.id.v_appro_fare);
        dynamic_fare = (TextView) findViewById(R.id.dynamic_fare);
        dynamic_distance = (TextView) findViewById(R.id.dynamic_distance);
        dynamic_time_travelled = (TextView) findViewById(R.id.dynamic_time_travelled);
        appro_fare = (LinearLayout) findViewById(R.id.appro_fare);
        dropoff = (LinearLayout) findViewById(R.id.dropoff);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        FontHelper.applyFont(this, findViewById(R.id.drivername), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.taxinoTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.minfareTxt), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);


        // The comment dialog shows only while trip_confirmed is "1". Either of its buttons sets
        // the value to "2", so the dialog stops appearing once the passenger answers.
        if (SessionSave.getSession("trip_confirmed", this).equals("1")) {
            try {
                View view = View.inflate(this, R.layout.ongoing_confirmation_dialog, null);
                mDialog = new Dialog(this, R.style.dialogwinddow);
                mDialog.setContentView(view);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = mDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                mDialog.setCancelable(true);
                // The keyboard is kept open so the comment field can be typed into at once.
                mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                mDialog.show();
                TextView view1 = (TextView) mDialog.findViewById(R.id.f_textview);
                final EditText mail = (EditText) mDialog.findViewById(R.id.forgotmail);
                TextView OK = (TextView) mDialog.findViewById(R.id.okbtn);
                TextView Cancel = (TextView) mDialog.findViewById(R.id.cancelbtn);

                FontHelper.applyFont(this, mDialog.findViewById(R.id.okbtn), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
                FontHelper.applyFont(this, mDialog.findViewById(R.id.cancelbtn), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
                FontHelper.applyFont(this, mDialog.findViewById(R.id.f_textview), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
                FontHelper.applyFont(this, mDialog.findViewById(R.id.forgotmail), "Akzidenz-Grotesk-BQ-Light_2831.ttf");

                OK.setOnClickListener(new View.OnClickListener() {
                    private String comment;

                    @Override
                    public void onClick(View v) {
                        try {
                            comment = mail.getText().toString();
                            // An empty comment leaves the dialog open and shows a toast.
                            if (comment.length() != 0 && comment != null) {
                                mail.setText("");
                                SessionSave.saveSession("trip_confirmed", "2", OngoingTrip.this);
                                mDialog.dismiss();

                                JSONObject j = new JSONObject();
                                j.put("trip_id", SessionSave.getSession("trip_id", OngoingTrip.this));
                                j.put("comments", comment);
                                // The URL-encoded text replaces the raw comment under the same
                                // key, so the request body carries the encoded form. For example,
                                // "on time" is sent as "on+time".
                                String encodedComment = URLEncoder.encode(comment, "UTF-8");
                                j.put("comments", encodedComment);
                                // The constructor sends the request straight away, and the object
                                // is not kept. Its getResult shows the server message when the
                                // reply status is 1.
                                Reservationcomments asp = new Reservationcomments("type=reservation_comments_to_driver", j);
                            } else {
                                ShowToast(OngoingTrip.this, "" + getResources().getString(R.string.comment_must_not_empty_new));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SessionSave.saveSession("trip_confirmed", "2", OngoingTrip.this);
                        mDialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The open and close controls toggle the transit panel against the small open icon, always
        // setting the two to opposite states.
        open_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Transitlay.setVisibility(View.VISIBLE);
                open_icon.setVisibility(View.GONE);
            }
        });
        close_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Transitlay.setVisibility(View.GONE);
                open_icon.setVisibility(View.VISIBLE);
            }
        });
        // Hides the keyboard first, if a view has focus, so it does not stay over the sliding
        // menu.
        back_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                menu.toggle();
            }
        });

        book_taxi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(OngoingTrip.this, BookTaxiAct.class);
                startActivity(i);
                finish();
            }
        });

        // Recenters on the last driver position from the status 2 path. The top padding is set to
        // the transit panel's height when that panel is shown, and to zero otherwise. Nothing
        // happens before the first status 2 update.
        ongoingGpsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (saveLocation != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(saveLocation, zoom));
                        if (Transitlay.isShown()) {
                            layoutheight = Transitlay.getHeight();
                            map.setPadding(0, layoutheight, 0, 0);
                        } else {
                            map.setPadding(0, 0, 0, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() keeps returning the launch intent and any extras
        // in a new intent are not read.
        super.onNewIntent(intent);
    }

    /**
     * >>>>>>> Functionality of Call The Driver starts here <==========================
     */
    private void call(String session) {
        // ACTION_CALL dials at once rather than opening the dialer, which needs the call-phone
        // permission. The number is the driver phone from the trip detail.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + session));
        startActivity(callIntent);
    }

    /**
     * Shows the pickup, drop and driver markers and draws the routes between them.
     */
    public void driverlocation(String pickupLatitude, String pickupLongitude, String dropLatitude, String dropLongitude, String driverlat, String driverlong) {
        // Getting sample location and pointing on the map

        double pLat = 0, dLat = 0, pLong = 0, dLong = 0;
        // Pickup coordinates are parsed outside the try. A non-numeric value therefore throws to
        // TripDetail's result handler, which resets the status and opens the booking screen.
        pLat = Double.parseDouble(pickupLatitude);
        pLong = Double.parseDouble(pickupLongitude);

        try {
            // Clearing the map removes every marker and route, so both routes are requested again
            // on each call.
            map.clear();
            // The drop marker is drawn only when the drop latitude is non-empty and non-zero.
            // Otherwise dLat and dLong stay 0.
            if (!dropLatitude.equals("") && Double.parseDouble(dropLatitude) != 0) {
                dLat = Double.parseDouble(dropLatitude);
                dLong = Double.parseDouble(dropLongitude);
                // Html.fromHtml returns styled text. Joining it with a String keeps only its plain
                // characters, so the title reads as the label, a colon and the address.
                map.addMarker(new MarkerOptions().position(new LatLng(dLat, dLong)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_drop)).title(Html.fromHtml("<b>" + getResources().getString(R.string.drop_off_lcoation_new) + " : " + "</b></br>") + droploc));
            }

            map.addMarker(new MarkerOptions().position(new LatLng(pLat, pLong)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pick)).title(Html.fromHtml("<b>" + getResources().getString(R.string.pickuplocation_new) + " : </b></br>") + pickuploc));
            // setting latitude and longitude for the driver

            myLocation = new LatLng(Double.parseDouble(driverlat), Double.parseDouble(driverlong));
            // Removes the previous driver marker
            if (dmarker != null)
                dmarker.remove();
            dmarker = map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.search_driver)).title(drivername));

            pickLocation = new LatLng(pLat, pLong);
            dropLocation = new LatLng(dLat, dLong);
            // Copies the driver position into ondriverlat and ondriverlng, which the transit path
            // and lrunnable read later.
            ondriverlat = driverlat;
            ondriverlng = driverlong;

            // Draws the red line from the driver to the pickup, then the blue line from pickup to
            // drop, both requested with the "en" language code.
            mRoute.drawRoute(map, this, new LatLng(Double.parseDouble(ondriverlat), Double.parseDouble(ondriverlng)), pickLocation, "en", Color.RED);
            mRoute.drawRoute(map, OngoingTrip.this, pickLocation, dropLocation, "en", Color.BLUE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through mHandler message 2 for status 2. It redraws the pickup and drop markers,
     * places the driver marker at the device's last known location and draws the same two routes
     * as driverlocation. Null pickup strings fall back to 0. Any failure, such as having no last
     * location yet, is logged and drawing stops at that point.
     */
    public void transit(String pickuplat, String pickuplong, String droplat, String droplong) {
        try {
            double pLat = 0, dLat = 0, pLong = 0, dLong = 0;
            if (!(pickuplat == null)) {
                pLat = Double.parseDouble(pickuplat);
            }
            if (!(pickuplong == null)) {
                pLong = Double.parseDouble(pickuplong);
            }
            map.clear();

            // Getting sample location and pointing on the map
            if (!droplat.equals("")) {
                dLat = Double.parseDouble(droplat);
                dLong = Double.parseDouble(droplong);
                map.addMarker(new MarkerOptions().position(new LatLng(dLat, dLong)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_drop)).title(Html.fromHtml("<b>" + getResources().getString(R.string.drop_off_lcoation_new) + " : " + "</b></br>") + droploc));
            }

            map.addMarker(new MarkerOptions().position(new LatLng(pLat, pLong)).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pick)).title(Html.fromHtml("<b>" + getResources().getString(R.string.pickuplocation_new) + " : </b></br>") + pickuploc));


            // mLastLocation comes from onConnected. Here the marker shows the device's location,
            // while the red route still starts at ondriverlat and ondriverlng.
            Latitude = mLastLocation.getLatitude();
            Longitude = mLastLocation.getLongitude();
            bearing = mLastLocation.getBearing();
            if (bearing >= 0) {
                bearing = bearing + 90;
            } else
                bearing = bearing - 90;


            myLocation = new LatLng(Latitude, Longitude);
            // Removes the previous driver marker
            if (dmarker != null)
                dmarker.remove();
            dmarker = map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.search_driver)).title(drivername));

            pickLocation = new LatLng(pLat, pLong);
            dropLocation = new LatLng(dLat, dLong);
            // ondriverlat and ondriverlng must hold numbers at this point. TripDetail sets them on
            // the main thread before the handler message is processed.
            mRoute.drawRoute(map, this, new LatLng(Double.parseDouble(ondriverlat), Double.parseDouble(ondriverlng)), pickLocation, "en", Color.RED);
            mRoute.drawRoute(map, OngoingTrip.this, pickLocation, dropLocation, "en", Color.BLUE);


            bearing = (float) 0;
        } catch (Exception e) {
            Log.e("trip_dev", "Error in on intransist" + e.getMessage());
        }
    }

    /**
     * Map taps are received and ignored.
     */
    @Override
    public void onMapClick(LatLng point) {

    }

    // <<<Navigation Drawer Starts Here>>>

    public void ClickMethod(View v) {
        // Handles taps in the sliding menu by view id. Every item toggles the menu first. Most
        // items open another screen and finish this one; About leaves this activity on the stack,
        // and menu_gettaxi only closes the menu.
        switch (v.getId()) {
            case R.id.book_taxi:
                menu.toggle();
                Intent i = new Intent(OngoingTrip.this, BookTaxiAct.class);
                startActivity(i);
                finish();
                break;
            case R.id.menu_gettaxi:
                menu.toggle();
                break;
            case R.id.menu_history:
                menu.toggle();
                // Reuses the Intent variable declared in the first case, since all cases of a Java
                // switch share one scope.
                i = new Intent(OngoingTrip.this, TripHistoryAct.class);
                startActivity(i);
                finish();
                break;
            case R.id.menu_payment:
                menu.toggle();
                i = new Intent(OngoingTrip.this, PaymentOptionsAct.class);
                startActivity(i);
                finish();
                break;
            case R.id.menu_me:
                menu.toggle();
                i = new Intent(OngoingTrip.this, ProfileAct.class);
                startActivity(i);
                finish();
                break;
            case R.id.menu_favourites:
                menu.toggle();
                i = new Intent(OngoingTrip.this, FavouritesAct.class);
                startActivity(i);
                finish();
                break;
            case R.id.menu_fare:
                menu.toggle();
                i = new Intent(OngoingTrip.this, FareAct.class);
                startActivity(i);
                finish();
                break;
            case R.id.menu_about:
                menu.toggle();
                i = new Intent(OngoingTrip.this, AboutAct.class);
                startActivity(i);
                break;
            case R.id.menu_logout:
                menu.toggle();
                try {
                    JSONObject j = new JSONObject();
                    j.put("id", SessionSave.getSession("Id", OngoingTrip.this));
                    // Logout is sent only when the Logout session value is empty. Otherwise a
                    // toast shows the bookedtaxi message and nothing is sent.
                    if (SessionSave.getSession("Logout", OngoingTrip.this).equals("")) {
                        // The Logout constructor sends the request, and fbLogout runs right after
                        // without waiting for the server reply.
                        new TaxiUtil.Logout("type=passenger_logout", OngoingTrip.this, j);
                        fbLogout();
                    } else {
                        ShowToast(OngoingTrip.this, getResources().getString(R.string.bookedtaxi));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // <<<Navigation Drawer Ends Here>>>

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        // Connects the client built in Initialize. When Play services were missing there is no
        // client, so one is built here with the same API and callbacks. A successful connection
        // leads to onConnected, which starts the location updates.
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

            // Connect the client.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns. When online, it registers the device token on the
        // passenger and driver channels, creates the trip channel reader and requests the trip
        // detail. When offline, it only shows an alert.
        super.onResume();
        try {
            open_icon.setVisibility(View.GONE);
            System.out.println("gcm ongoing resume " + alert_msg);
            if (TaxiUtil.isOnline(OngoingTrip.this)) {

                // The passenger channel uses the appkey2 keys, while the trip and driver channels
                // below use the appkey1 keys. All of them share channel_auth_key.
                objPassengerChannel = new PassengerChannel(this, SessionSave.getSession("appkey2_publisherkey", this), SessionSave.getSession("appkey2_subscriberkey", this), SessionSave.getSession("channel_auth_key", this), SessionSave.getSession("passenger_channel", this));
                objPassengerChannel.removetokenfromchannel(SessionSave.getSession("device_token", OngoingTrip.this), SessionSave.getSession("passenger_channel", this));
                objPassengerChannel.assignDevicetokentochannel(SessionSave.getSession("device_token", this), SessionSave.getSession("passenger_channel", this));

                objTripChannel = new TripChannel(SessionSave.getSession("appkey1_publisherkey", this), SessionSave.getSession("appkey1_subscriberkey", this), SessionSave.getSession("channel_auth_key", this), SessionSave.getSession("channel_name", this));
                objGeoChannel = new GeoChannel(SessionSave.getSession("appkey1_publisherkey", this), SessionSave.getSession("appkey1_subscriberkey", this), SessionSave.getSession("channel_auth_key", this), SessionSave.getSession("driver_channel", this));
                objGeoChannel.removetokenfromchannel(SessionSave.getSession("device_token", OngoingTrip.this), SessionSave.getSession("driver_channel", this));
                objGeoChannel.assignDevicetokentochannel(SessionSave.getSession("device_token", this), SessionSave.getSession("driver_channel", this));

                JSONObject j = new JSONObject();
                j.put("trip_id", SessionSave.getSession("trip_id", this));
                // The result handler fills the panels and may leave this screen. The object itself
                // is not stored.
                TripDetail asp = new TripDetail("type=get_trip_detail", j);

            } else {
                alert_view(OngoingTrip.this, "Message", "" + getResources().getString(R.string.check_internet_connection), "OK", "");
            }
        } catch (NullPointerException e) {
            // A null pointer is only logged. Any other exception, such as a failure while building
            // the request JSON, sends the passenger to the booking screen.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Intent i = new Intent(OngoingTrip.this, BookTaxiAct.class);
            startActivity(i);
            finish();
        }

    }

    @Override
    public void onStop() {
        // Disconnects only a connected client, so onStart's connect begins a new session when the
        // screen comes back.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Leaves the shared activity list and asks the fused provider to stop updates. onStop has
        // usually disconnected the client by now, and any exception this causes is caught inside
        // stopLocationUpdates.
        TaxiUtil.mActivitylist.remove(this);
        stopLocationUpdates();

        super.onDestroy();
    }


    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    /**
     * Created on the main thread, so its messages run there. Message 0 shows the transit panel, 1
     * shows the driver panel with the open icon, and 2 redraws the transit map from the static
     * pickup and drop strings. In this class only message 2 is sent, by TripDetail.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Driverlay.setVisibility(View.GONE);
                    Transitlay.setVisibility(View.VISIBLE);
                    open_icon.setVisibility(View.GONE);
                    break;
                case 1:
                    Driverlay.setVisibility(View.VISIBLE);
                    Transitlay.setVisibility(View.GONE);
                    open_icon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    transit(pLatitude, pLongitude, dLatitude, dLongitude);
            }
        }
    };

    @Override
    public void onConnected(Bundle arg0) {
        // Reads the last known location, starts updates and, when a trip id is saved and STATUS is
        // not 5, moves the camera to that location without animation. transit() later reads the
        // same mLastLocation, which stays null if the provider has no fix.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        LatLng mycurrentLocation = null;
        try {
            // Updates start even when there is no last location yet. The first fix then arrives
            // through onLocationChanged.
            startLocationUpdates();
            if (mGoogleApiClient.isConnected() && mLastLocation != null) {
                mycurrentLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                if (!SessionSave.getSession("trip_id", OngoingTrip.this).equals("") && !(STATUS == 5)) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(mycurrentLocation, zoom));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Estimates the running fare from the distance that the trip channel saved, using the fare
     * table in the model_details session entry for model id "1". A zero distance, or one at or
     * below minimum_meter, shows the minimum fare. Longer distances use the per-kilometre rules
     * below. Nothing is written when no distance has been saved.
     */
    public void fare_calculation() {
        if (!SessionSave.getSession("distance_travelled", OngoingTrip.this).equals("")) {
            String  modelid ="1";
            double distance = Double.parseDouble(SessionSave.getSession("distance_travelled", OngoingTrip.this));
            double below_km=0.0;
            double above_km_fare=0.0;
            double below_km_fare=0.0;
            double minimum_fare=0.0;
            double kilometer_charge=0.0;
            try {
                String model = SessionSave.getSession("model_details", OngoingTrip.this);
                // The table must parse as a JSON array. If parsing fails, every rate stays 0, so
                // the fare shown becomes 0.00.
                JSONArray model_array = new JSONArray(model);
                if (model != null) {
                    for (int i = 0; i < model_array.length(); i++) {
                        // The loop does not stop at a match, so if several entries share the id
                        // the last one wins.
                        if (modelid.equalsIgnoreCase(model_array.getJSONObject(i).getString("model_id"))) {
                            // below_above_km is the distance at which the two rates switch.
                            // kilometer_charge is read from the same below_km field as
                            // below_km_fare.
                            below_km = model_array.getJSONObject(i).getDouble("below_above_km");
                            above_km_fare = model_array.getJSONObject(i).getDouble("above_km");
                            below_km_fare = model_array.getJSONObject(i).getDouble("below_km");
                            minimum_fare = model_array.getJSONObject(i).getDouble("min_fare");
                            kilometer_charge = model_array.getJSONObject(i).getDouble("below_km");
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("distance:::: " + distance + "");
            // The distance is shown as it is stored, without rounding, before the fare is worked
            // out.
            dynamic_distance.setText("" + distance + " KM");
            double temp ;
            if (distance != 0) {
                // minimum_meter must be a number in the session. An empty or non-numeric value
                // throws here, outside the try above, and the caller's catch logs it.
                if (distance > Double.parseDouble(SessionSave.getSession("minimum_meter", OngoingTrip.this))) {
                    // Short trips are charged per started kilometre on top of the minimum fare
                    if (distance < below_km) {
                        // For example, with distance 2.4, a below_km rate of 10 and min_fare 20,
                        // ceil gives 3 and the fare is 3 * 10 + 20 = 50.
                        switch ((int) Math.ceil(distance)) {
                            // Cases 1 to 4 give the same result as the default: ceil(distance)
                            // times the rate, plus the minimum fare.
                            case 1:
                                temp = kilometer_charge + minimum_fare;
                                // %.02f rounds to two decimals, so 50.0 prints as 50.00. The saved
                                // currency is prefixed with no space.
                                dynamic_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + String.format("%.02f",Float.valueOf((float)temp )));
                                break;
                            case 2:
                                temp = 2 * kilometer_charge + minimum_fare;
                                dynamic_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + String.format("%.02f",Float.valueOf((float)temp )));
                                break;
                            case 3:
                                temp = 3 * kilometer_charge + minimum_fare;
                                dynamic_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + String.format("%.02f",Float.valueOf((float)temp )));
                                break;
                            case 4:
                                temp = 4 * kilometer_charge + minimum_fare;
                                dynamic_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + String.format("%.02f",Float.valueOf((float) temp)));
                                break;
                            default:
                                temp = Math.ceil(distance) * kilometer_charge + minimum_fare;
                                dynamic_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + String.format("%.02f",Float.valueOf((float) temp)));
                                break;
                        }
                    } else if (distance > below_km) {
                        // Kept in a field, so the latest upper-band fare outlives this call.
                        total_trip_fare = below_km * below_km_fare + ((Math.ceil(distance) - below_km) * above_km_fare) + minimum_fare;
                        dynamic_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + String.format("%.02f",Float.valueOf((float)total_trip_fare)));
                    }
                } else {
                    // At or below minimum_meter, the minimum fare alone is shown.
                    dynamic_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + String.format("%.02f",Float.valueOf((float)minimum_fare)));
                }
            } else {
                dynamic_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + String.format("%.02f",Float.valueOf((float)minimum_fare)));
            }
        }
        System.out.println("distance:::: Fare = " + dynamic_fare.getText().toString());

    }

    /**
     * approximate_fare holds total_approx_fare from the trip detail, shown as the
     * approximate fare. total_trip_fare holds the last long-trip fare from fare_calculation().
     */
    private double approximate_fare = 0.0, total_trip_fare = 0.0;

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            try {
                System.out.println("****************** Channel Name :: " + SessionSave.getSession("channel_name", OngoingTrip.this));
                // Runs on the main thread on every update. The returned text is read as a JSON
                // object with lat, lng, distance_travelled, timeDifference and travel_status
                // fields.
                String result = objTripChannel.pubnubSubscribe_String(this, SessionSave.getSession("channel_name", OngoingTrip.this));

                String date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(new Date());
                System.out.println("travel status " + SessionSave.getSession("travel_status", OngoingTrip.this));
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    // A message whose lat or lng is "0" is skipped entirely, so the status and
                    // distance from the last valid message stay in the session.
                    if (!json.getString("lat").equals("0") && !json.getString("lng").equals("0")) {
                        System.out.println("****************** Trip :: 1 **************************** " + json.getString("travel_status"));
                        SessionSave.saveSession("driver_latitute", json.getString("lat"), OngoingTrip.this);
                        SessionSave.saveSession("driver_longtitute", json.getString("lng"), OngoingTrip.this);
                        SessionSave.saveSession("distance_travelled", json.getString("distance_travelled"), OngoingTrip.this);
                        SessionSave.saveSession("timeDifference", json.getString("timeDifference"), OngoingTrip.this);
                        SessionSave.saveSession("travel_status", json.getString("travel_status"), OngoingTrip.this);
                        mTravelstatus = Integer.parseInt(json.getString("travel_status"));
                        System.out.println("timeDifference:::: check " + mTravelstatus);

                    }
                }
                // The branch follows the saved status, which may come from this message, an
                // earlier message or TripDetail.
                if (SessionSave.getSession("travel_status", OngoingTrip.this).equals("2")) {
                    map_lay.setVisibility(View.VISIBLE);
                    lay_no_data.setVisibility(View.GONE);
                    System.out.println("tripStartedCheck "
                            + SessionSave.getSession("tripStartedCheck", OngoingTrip.this));
                    // A tripStartedCheck of "no" marks the first status 2 update. On that update
                    // the transit panel is shown, a fresh trip detail is requested and a started
                    // alert appears, then the flag becomes "yes" so this happens only once. Any
                    // other value, including empty, skips this block.
                    if (SessionSave.getSession("tripStartedCheck", OngoingTrip.this).equalsIgnoreCase(
                            "no")) {
                        Driverlay.setVisibility(View.GONE);
                        Transitlay.setVisibility(View.VISIBLE);
                        open_icon.setVisibility(View.GONE);
                        dynamic_time_travelled.setText("0 HRS 0 MINS 0 SECS");
                        SessionSave.saveSession("tripStartedCheck", "yes", OngoingTrip.this);
                        JSONObject j = new JSONObject();
                        j.put("trip_id", SessionSave.getSession("trip_id", this));
                        TripDetail asp = new TripDetail("type=get_trip_detail", j);
                        dynamic_time_travelled.setText("0 HRS 0 MINS 0 SECS");
                        alert_view(OngoingTrip.this, "" + getResources().getString(R.string.message), "Your ride has started.", "" + getResources().getString(R.string.ok), "");
                    }

                    // In status 2 the marker and camera follow the device's own location, not the
                    // driver position from the channel.
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    // Removes the previous driver marker
                    if (dmarker != null)
                        dmarker.remove();
                    ongoingGpsButton.setVisibility(View.VISIBLE);
                    // Anchored at the icon's centre, so the icon sits over the exact point rather
                    // than above it.
                    dmarker = map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.search_driver)).anchor(0.5f, 0.5f).title(drivername));
                    saveLocation = myLocation;
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, zoom));
                    // fare_calculation reads the distance saved just above from this message.
                    fare_calculation();
                    // diff_between_2timesNew formats the saved timeDifference into the elapsed
                    // time shown on the transit panel.
                    dynamic_time_travelled.setText(diff_between_2timesNew(SessionSave.getSession("timeDifference", OngoingTrip.this)));

                } else if (SessionSave.getSession("travel_status", OngoingTrip.this).equals("9") || SessionSave.getSession("travel_status", OngoingTrip.this).equals("3")) {
                    System.out.println("****************** Trip :: 2 ****************************");


                    // Status 3 hides the arrival label and its divider, and status 9 shows them.
                    dynamic_time_travelled.setText("0 HRS 0 MINS 0 SECS");
                    if (SessionSave.getSession("travel_status", OngoingTrip.this).equals("3")) {
                        minfareTxt.setVisibility(View.GONE);
                        view_minfareTxt.setVisibility(View.GONE);
                    } else{
                        minfareTxt.setVisibility(View.VISIBLE);
                        view_minfareTxt.setVisibility(View.VISIBLE);
                    }
                    try {
                        System.out.println("****************** Trip :: 3 ****************************");
                        System.out.println("****************** Trip :: " + SessionSave.getSession("driver_latitute", OngoingTrip.this) + " :: " + SessionSave.getSession("driver_longtitute", OngoingTrip.this));
                        // The saved driver coordinates must be numeric. A parse failure skips both
                        // the ETA request and the marker update for this update.
                        myLocation = new LatLng(Double.parseDouble(SessionSave.getSession("driver_latitute", OngoingTrip.this)), Double.parseDouble(SessionSave.getSession("driver_longtitute", OngoingTrip.this)));
                        // The ETA request runs in a background task and fills minfareTxt later.
                        // Its origin is the pickup point and its destination the driver.
                        find_ETA(pickuplat, pickuplong, Double.parseDouble(SessionSave.getSession("driver_latitute", OngoingTrip.this)), Double.parseDouble(SessionSave.getSession("driver_longtitute", OngoingTrip.this)));
                        if (dmarker != null)
                            dmarker.remove();

                        dmarker = map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.search_driver)).anchor(0.5f, 0.5f).title(drivername));
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, zoom));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (SessionSave.getSession("travel_status", OngoingTrip.this).equals("5")) {
                    System.out.println("**************************** enterrrrrrRR");
                    // Status 5 replaces the map with the no-data view.
                    map_lay.setVisibility(View.GONE);
                    lay_no_data.setVisibility(View.VISIBLE);
                } else {
                    System.out.println("**************************** enterrrrrrRR");
                    map_lay.setVisibility(View.VISIBLE);
                    lay_no_data.setVisibility(View.GONE);
                }
                bearing = (float) 0;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a DriverPosition fetch, then redraws the driver marker from ondriverlat and
     * ondriverlng. The fetch is asynchronous, so the marker uses the values from the previous
     * fetch. A new marker is added only when one already exists.
     */
    Runnable lrunnable = new Runnable() {

        @Override
        public void run() {
            new DriverPosition(TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", OngoingTrip.this) + "&type=get_trip_detail&trip_id=" + mTripid).execute();
            if (ondriverlat != null && ondriverlat != "") {
                myLocation = new LatLng(Double.parseDouble(ondriverlat), Double.parseDouble(ondriverlng));
                // Replaces the previous driver marker
                if (dmarker != null) {
                    dmarker.remove();
                    dmarker = map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.search_driver)).title(getResources().getString(R.string.driver_location) + ""));
                }
            }
        }
    };

    // <<<To Find Estimated Arrival Time>>>
    public void find_ETA(double pickupLatitude, double pickupLongitude, double driverLatitude, double driverLongitude) {
        try {
            // Builds the distance matrix URL into the shared jsonurl field, which the task reads
            // when it runs. The coordinates are written in Java's default double form.
            jsonurl = TaxiUtil.GoogleBase_Path + "/maps/api/distancematrix/json?origins=" + pickupLatitude + "," + pickupLongitude + "&destinations=" + driverLatitude + "," + driverLongitude + "&key=YOUR_GOOGLE_MAPS_API_KEY";
            // A new task starts on every call. Tasks that overlap share jsonurl, json and
            // estimate_time, so a later call can change what an earlier task reads.
            Paserdata parse = new Paserdata();
            parse.execute();

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the distance matrix reply off the main thread and keeps only the first word of the
     * first duration text, so "12 mins" becomes "12". onPostExecute then writes it to the arrival
     * label, with the singular unit for "0" or "1" and the plural unit otherwise.
     */
    public class Paserdata extends AsyncTask<Void, Integer, Void> {
        String eTA[];

        protected Void doInBackground(Void... params) {
            try {
                json = GetAddress(jsonurl.toString());
                System.out.println("json " + json);
                if (json != null) {
                    // A status other than OK sets a zero-minute text. A null reply leaves
                    // estimate_time as it was.
                    if (json.getString("status").equals("OK")) {
                        // Reads rows[0].elements[0].duration. A missing piece throws before
                        // estimate_time changes, and the error is only logged.
                        contacts = json.getJSONArray(TAG_RESULT);
                        System.out.println("contacts " + contacts);
                        JSONArray elements = contacts.getJSONObject(0).getJSONArray("elements");
                        JSONObject timeArray = elements.getJSONObject(0).getJSONObject("duration");
                        estimate_time = timeArray.getString("text");
                        try {
                            eTA = estimate_time.split(" ");
                            estimate_time = eTA[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                            estimate_time = timeArray.getString("text");
                        }
                        System.out.println("contacts " + elements);
                    } else {
                        estimate_time = "0 " + getResources().getString(R.string.min);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // For example, "1" shows as one min and "7" as seven mins.
            if (estimate_time.equals("1") || estimate_time.equals("0")) {
                minfareTxt.setText(getResources().getString(R.string.estimated_arrival) + " " + estimate_time + " " + getResources().getString(R.string.min));
            } else {
                minfareTxt.setText(getResources().getString(R.string.estimated_arrival) + " " + estimate_time + " " + getResources().getString(R.string.mins));
            }
        }
    }

    /**
     * Opens a plain GET with HttpURLConnection and parses the whole body as one JSON object. It
     * runs on Paserdata's worker thread. Any failure, including an HTTP error status, returns
     * null.
     */
    private JSONObject GetAddress(String URI) {
        JSONObject obj = null;
        HttpURLConnection connection = null;
        try {

            URL url = new URL(URI);
            connection = (HttpURLConnection) url.openConnection();
            String jsonResult = Utility.inputStreamToString(connection.getInputStream()).toString();
            obj = new JSONObject(jsonResult);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // connection is still null when the URL fails to parse. The resulting exception
                // from disconnect is caught here too.
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Haversine great-circle distance in metres on a sphere of radius 6,371 km. PointF.x is read
     * as latitude and y as longitude, both in degrees. Two points one degree of latitude apart on
     * the same meridian give about 111,195 m. PointF stores floats, which limits precision.
     */
    private static double getDistanceBetweenTwoPoints(PointF ptA, PointF ptB) {
        double R = 6371000; // metres
        double dLat = Math.toRadians(ptB.x - ptA.x);
        double dLon = Math.toRadians(ptB.y - ptA.y);
        double lat1 = Math.toRadians(ptA.x);
        double lat2 = Math.toRadians(ptB.x);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c;
        return d;
    }

    /**
     * Sends the trip comment when constructed. On success with reply status 1 it shows the server
     * message. Any other status, or a parse error, is dropped without notice.
     */
    public class Reservationcomments implements APIResult {

        public Reservationcomments(String url, JSONObject jsonObject) {
            new APIService_Volley_JSON(OngoingTrip.this, this, jsonObject, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {

                        alert_view(OngoingTrip.this, "", "" + json.getString("message"), "OK", "");

                    }
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Fetches the trip detail with a GET on a worker thread and keeps only the driver's
     * coordinates. These fields are written off the main thread and read by lrunnable and the
     * transit path.
     */
    private class DriverPosition extends AsyncTask<Void, Void, Void> {
        String tripdetail_url;

        public DriverPosition(String Url) {
            tripdetail_url = Url;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httppost = new HttpGet(tripdetail_url);
                HttpResponse response = httpclient.execute(httppost);
                String jsonResult = Utility.inputStreamToString(response.getEntity().getContent()).toString();
                JSONObject json = new JSONObject(jsonResult);
                // A reply status other than 1 leaves the previous coordinates in place.
                if (json.getInt("status") == 1) {
                    ondriverlat = json.getJSONObject("detail").getString("driver_latitute");
                    ondriverlng = json.getJSONObject("detail").getString("driver_longtitute");

                }
            } catch (Exception Ex) {
                Log.i("Driver position ASY", "" + Ex.toString());
            }
            return null;
        }

    }

    /**
     * Handles the cancel_trip reply. Status 1 notifies the driver channel with travel status 7,
     * leaves that channel, clears the saved trip and opens a fresh booking task. Statuses 2 and -1
     * clear the trip and open booking without notifying anyone. Statuses 3 and 0, and failed
     * requests, leave the screen as it is.
     */
    private class Cancel_afterTrip implements APIResult {

        public Cancel_afterTrip(String url, JSONObject jsonObject) {
            new APIService_Volley_JSON(OngoingTrip.this, this, jsonObject, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {

                        JSONObject jj = new JSONObject();
                        // The driver channel gets travel status 7 together with the trip ids and
                        // the localized cancellation text.
                        jj.put("travel_status", "7");
                        jj.put("driver_id", SessionSave.getSession("driver_id_ongoing", OngoingTrip.this));
                        jj.put("trip_id", SessionSave.getSession("trip_id", OngoingTrip.this));
                        jj.put("notification_message", ""
                                + getResources().getString(R.string.trip_has_cancelled_by_passenger));
                        objGeoChannel.sendGCM(jj, SessionSave.getSession("driver_channel", OngoingTrip.this));
                        objGeoChannel.removetokenfromonechannel(SessionSave.getSession("device_token", OngoingTrip.this), SessionSave.getSession("driver_channel", OngoingTrip.this));
                        SessionSave.saveSession("TaxiStatus", "", OngoingTrip.this);
                        // Only this branch resets the saved travel status to "0". The 2 and -1
                        // branches clear only the trip id and TaxiStatus.
                        SessionSave.saveSession("travel_status", "0", OngoingTrip.this.getBaseContext());
                        SessionSave.saveSession("trip_id", "", OngoingTrip.this);

                        ShowToast(OngoingTrip.this, json.getString("message"));
                        Intent i_gettaxi = new Intent(OngoingTrip.this, BookTaxiAct.class);
                        // CLEAR_TASK with NEW_TASK replaces the whole task, so no earlier screens
                        // remain under the booking screen.
                        i_gettaxi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(i_gettaxi);
                        finish();
                    } else if (json.getInt("status") == 2) {
                        SessionSave.saveSession("trip_id", "", OngoingTrip.this);
                        SessionSave.saveSession("TaxiStatus", "", OngoingTrip.this);
                        Intent i_gettaxi = new Intent(OngoingTrip.this, BookTaxiAct.class);
                        i_gettaxi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(i_gettaxi);
                        finish();
                    } else if (json.getInt("status") == -1) {
                        SessionSave.saveSession("TaxiStatus", "", OngoingTrip.this);
                        SessionSave.saveSession("trip_id", "", OngoingTrip.this);
                        Intent i_gettaxi = new Intent(OngoingTrip.this, BookTaxiAct.class);
                        i_gettaxi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(i_gettaxi);
                        finish();
                    } else if (json.getInt("status") == 3) {

                    } else if (json.getInt("status") == 0) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Called after a reason is picked. It closes the reason dialog and sends the cancel request
     * with the chosen reason id as remarks, a fixed payment mode and an empty CVV. r_mDialog must
     * already exist; if it does not, the outer catch logs the error and nothing is sent.
     */
    public void getCVV() {
        try {
            r_mDialog.dismiss();

            try {
                JSONObject j = new JSONObject();
                // passenger_log_id carries the numeric trip id that Initialize parsed.
                j.put("passenger_log_id", mTripid);
                j.put("travel_status", "4");
                j.put("remarks", sReason);
                j.put("pay_mod_id", "2");
                j.put("creditcard_cvv", "");
                j.put("accept_trip", "1");
                Cancel_afterTrip asp = new Cancel_afterTrip("type=cancel_trip", j);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the get_trip_detail reply by copying the detail fields into the activity, then
     * branching on travel_status. Status 2 shows the transit panel and posts message 2 to draw the
     * map. Statuses 3 and 9 show the driver panel with photo, rating, arrival time and call and
     * cancel handlers, then draw the driver map. Status 5 shows the no-data view, and status 1
     * clears the trip and opens booking. A reply status other than 1, or any parse error, also
     * opens booking.
     */
    private class TripDetail implements APIResult {
        public TripDetail(String url, JSONObject jsonObject) {
            new APIService_Volley_JSON_No_Progress(OngoingTrip.this, this, jsonObject, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    System.out.println("route " + json);
                    if (json.getInt("status") == 1) {
                        driverimage = json.getJSONObject("detail").getString("driver_image");
                        SessionSave.saveSession("driver_id_ongoing", json.getJSONObject("detail").getString("driver_id"), OngoingTrip.this);
                        drivername = json.getJSONObject("detail").getString("driver_name");
                        taxino = json.getJSONObject("detail").getString("taxi_number");
                        pickuploc = json.getJSONObject("detail").getString("current_location");
                        pickuplat = json.getJSONObject("detail").getDouble("pickup_latitude");
                        pickuplong = json.getJSONObject("detail").getDouble("pickup_longitude");
                        droploc = json.getJSONObject("detail").getString("drop_location");
                        droplat = json.getJSONObject("detail").getString("drop_latitude");
                        droplong = json.getJSONObject("detail").getString("drop_longitude");
                        pickuptime = json.getJSONObject("detail").getString("actual_pickup_time");
                        driverphone = json.getJSONObject("detail").getString("driver_phone");
                        driverlat = json.getJSONObject("detail").getString("driver_latitute");
                        driverlong = json.getJSONObject("detail").getString("driver_longtitute");
                        timetoreach = json.getJSONObject("detail").getString("time_to_reach_passen");
                        p_taxi_speed = json.getJSONObject("detail").getString("taxi_speed");
                        mTravelstatus = Integer.parseInt(json.getJSONObject("detail").getString("travel_status"));
                        total_approx_fare = json.getJSONObject("detail").getString("total_approx_fare");
                        // The rating is read with getInt, so a fractional value from the server is
                        // truncated, for example 4.5 becomes 4.
                        rating1 = json.getJSONObject("detail").getInt("driver_rating");
                        System.out.println("total_approx_fare::::: " + total_approx_fare);
                        // An empty approximate fare keeps the previous value, which is 0.0 on the
                        // first load.
                        if (total_approx_fare.length() != 0) {
                            approximate_fare = Double.parseDouble(total_approx_fare);
                        }
                        if (drivername.length() > 0) {
                            // Only the first letter is changed, so "driver" becomes "Driver" and
                            // the rest keeps its case.
                            drivername = Character.toUpperCase(drivername.charAt(0)) + drivername.substring(1);
                        }
                        if (p_taxi_speed.length() > 0 && !p_taxi_speed.equals(null)) {

                            // A non-empty speed is saved in the session.
                            SessionSave.saveSession("taxi_speed", p_taxi_speed, OngoingTrip.this);
                        }
                        // These text copies feed mHandler message 2 and driverlocation. The
                        // doubles print in Java's default form, so 12.5 becomes "12.5".
                        pLatitude = String.valueOf(pickuplat);
                        pLongitude = String.valueOf(pickuplong);
                        dLatitude = droplat;
                        dLongitude = droplong;
                        // Status 1 hides the map and clears the trip id here. The check further
                        // down then opens the booking screen.
                        if (mTravelstatus == 1) {
                            map_lay.setVisibility(View.GONE);
                            SessionSave.saveSession("trip_id", "", OngoingTrip.this);
                        }
                        if (mTravelstatus == 2) {

                            Driverlay.setVisibility(View.GONE);
                            Transitlay.setVisibility(View.VISIBLE);
                            open_icon.setVisibility(View.GONE);
                            dynamic_time_travelled.setText("0 HRS 0 MINS 0 SECS");
                            SessionSave.saveSession("travel_status", String.valueOf(mTravelstatus), OngoingTrip.this);
                            Title.setText(getResources().getString(R.string.intransit_ride));
                            // Posting message 2 makes transit() run after this callback returns.
                            // The driver coordinates on the next lines are therefore set before it
                            // runs, since both happen on the main thread.
                            mHandler.sendEmptyMessage(2);
                            ondriverlat = driverlat;
                            ondriverlng = driverlong;
                            T_Drivername.setText(getResources().getString(R.string.driver) + ": " + drivername);
                            T_Pickuploc.setText(pickuploc);
                            // date_conversion reformats the server's pickup time for display.
                            T_Pickuptime.setText(date_conversion(pickuptime));
                            // With no drop location, the drop row, the approximate fare and both
                            // dividers are hidden.
                            if (droploc.length() != 0) {
                                T_Droploc.setText(droploc);
                                // The approximate fare is shown with a space after the currency,
                                // unlike the running fare in fare_calculation.
                                v_appro_fare.setText(SessionSave.getSession("Currency", OngoingTrip.this) + " " + String.format("%.02f", Float.valueOf((float) approximate_fare)));
                                view1.setVisibility(View.VISIBLE);
                                view2.setVisibility(View.VISIBLE);
                                appro_fare.setVisibility(View.VISIBLE);
                                dropoff.setVisibility(View.VISIBLE);
                            } else {
                                view1.setVisibility(View.GONE);
                                view2.setVisibility(View.GONE);
                                appro_fare.setVisibility(View.GONE);
                                dropoff.setVisibility(View.GONE);
                            }
                            // The height is read in a posted runnable because the panel has no
                            // measured height until the next layout pass. That height becomes the
                            // map's top padding.
                            Transitlay.post(new Runnable() {
                                public void run() {
                                    System.out.println("height" + Transitlay.getHeight());
                                    layoutheight = Transitlay.getHeight();
                                    map.setPadding(0, layoutheight, 0, 0);
                                }
                            });


                        }
                        if (mTravelstatus == 9 || mTravelstatus == 3) {
                            System.out.println("mTravelstatus:::: " + mTravelstatus);
                            SessionSave.saveSession("travel_status", String.valueOf(mTravelstatus), OngoingTrip.this);

                            Title.setText(getResources().getString(R.string.track_your_driver));
                            Driverlay.setVisibility(View.VISIBLE);
                            lay_no_data.setVisibility(View.GONE);
                            Transitlay.setVisibility(View.GONE);
                            Driver_name.setText(drivername);
                            // The server's minutes get the singular unit for "0" or "1" and the
                            // plural unit otherwise, the same rule Paserdata uses.
                            if (timetoreach.equals("1") || timetoreach.equals("0")) {
                                minfareTxt.setText(getResources().getString(R.string.estimated_arrival) + " " + timetoreach + " " + getResources().getString(R.string.min));
                            } else {

                                minfareTxt.setText(getResources().getString(R.string.estimated_arrival) + " " + timetoreach + " " + getResources().getString(R.string.mins));
                            }
                            System.out.println("driverimage:::: " + driverimage);
                            // An empty image URL is passed as null. On a load error the progress
                            // view stays in place of the photo.
                            Picasso.with(OngoingTrip.this).load(driverimage.length() != 0 ? driverimage : null).into(Driver_img, new com.squareup.picasso.Callback() {

                                @Override
                                public void onSuccess() {

                                    Driver_imgProgress.setVisibility(View.GONE);
                                    Driver_img.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {

                                    Driver_imgProgress.setVisibility(View.VISIBLE);
                                    Driver_img.setVisibility(View.GONE);
                                }
                            });
                            Taxino_txt.setText(taxino);
                            Driverlay.post(new Runnable() {
                                public void run() {
                                    System.out.println("height" + Driverlay.getHeight());
                                    layoutheight = Driverlay.getHeight();
                                    map.setPadding(0, layoutheight, 0, 0);
                                }
                            });
                            Rating.setRating(rating1);


                            if (SessionSave.getSession("travel_status", OngoingTrip.this).equals("3")) {
                                minfareTxt.setVisibility(View.GONE);
                                view_minfareTxt.setVisibility(View.GONE);
                            } else {
                                minfareTxt.setVisibility(View.VISIBLE);
                                view_minfareTxt.setVisibility(View.VISIBLE);
                            }
                            // A confirm dialog comes first. Yes opens the reason list built from
                            // the cancellation_reason JSON in the session, and tapping a reason
                            // calls getCVV.
                            lay_call_cancel.setOnClickListener(new View.OnClickListener() {
                                private Dialog mDialog;

                                @Override
                                public void onClick(View v) {
                                    View view = View.inflate(OngoingTrip.this, R.layout.alert_view, null);
                                    mDialog = new Dialog(OngoingTrip.this, R.style.dialogwinddow);
                                    FontHelper.applyFont(OngoingTrip.this, mDialog.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
                                    FontHelper.applyFont(OngoingTrip.this, mDialog.findViewById(R.id.bottom_button_lay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
                                    mDialog.setContentView(view);
                                    mDialog.setCancelable(true);
                                    mDialog.show();
                                    TextView title_text = (TextView) mDialog.findViewById(R.id.title_text), message_text = (TextView) mDialog.findViewById(R.id.message_text);
                                    Button button_success = (Button) mDialog.findViewById(R.id.button_success), button_failure = (Button) mDialog.findViewById(R.id.button_failure);
                                    title_text.setText("" + getResources().getString(R.string.to_cancel));
                                    message_text.setText("" + getResources().getString(R.string.cancel_in_going_trip));
                                    button_success.setText("" + getResources().getString(R.string.yes_caps));
                                    button_failure.setText("" + getResources().getString(R.string.no_caps));
                                    message_text.setTextSize(20);
                                    button_success.setTextSize(16);
                                    button_failure.setTextSize(16);
                                    FontHelper.applyFont(OngoingTrip.this, mDialog.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
                                    FontHelper.applyFont(OngoingTrip.this, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
                                    FontHelper.applyFont(OngoingTrip.this, mDialog.findViewById(R.id.button_failure), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
                                    button_failure.setVisibility(View.VISIBLE);
                                    button_success.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                            View view = View.inflate(OngoingTrip.this, R.layout.reason_dialog, null);
                                            r_mDialog = new Dialog(OngoingTrip.this, R.style.dialogwinddow);
                                            FontHelper.applyFont(OngoingTrip.this, r_mDialog.findViewById(R.id.id_dialog), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
                                            r_mDialog.setContentView(view);
                                            r_mDialog.setCancelable(true);
                                            r_mDialog.show();
                                            reason_list_view = (ListView) r_mDialog.findViewById(R.id.dialog_reason_list);
                                            try {
                                                // Resets shared search and booking state in TaxiUtil
                                                // and BookTaxiAct before the reason list is filled.
                                                TaxiUtil.SearchLocationAct_drop = false;
                                                // The list is cleared before filling, so each
                                                // opening starts from an empty list instead of
                                                // adding to the last one.
                                                TaxiUtil.reasonlist.clear();
                                                TaxiUtil.Address = "";
                                                TaxiUtil.Latitude = 0;
                                                TaxiUtil.Longitude = 0;
                                                TaxiUtil.Address = "";
                                                BookTaxiAct.searchingLocation = "no";
                                                BookTaxiAct.lockCamera = "yes";
                                                BookTaxiAct.checkFromFavourites = "no";
                                                BookTaxiAct.LockArea = "0";
                                                BookTaxiAct.CheckWhether = "2";
                                                BookTaxiAct.comeback = "2";
                                                BookTaxiAct.landmark = "no";

                                                // A malformed cancellation_reason value is only
                                                // logged, which leaves the list empty.
                                                JSONArray ary = new JSONArray(SessionSave.getSession("cancellation_reason", OngoingTrip.this));
                                                for (int i = 0; i < ary.length(); i++) {
                                                    HashMap<String, String> reasonHM = new HashMap<String, String>();
                                                    reasonHM.put("reason_id", ary.getJSONObject(i).getString("cancellation_id"));
                                                    reasonHM.put("reason_name", ary.getJSONObject(i).getString("cancellation_reason"));
                                                    TaxiUtil.reasonlist.add(reasonHM);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            ReasonAdapter adapter = new ReasonAdapter(OngoingTrip.this);
                                            reason_list_view.setAdapter(adapter);
                                            reason_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // The clicked position is looked up in reasonlist,
                                                    // so the list rows must follow that list's order.
                                                    sReason = TaxiUtil.reasonlist.get(position).get("reason_id");
                                                    getCVV();
                                                }
                                            });
                                        }
                                    });
                                    button_failure.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                        }
                                    });
                                }
                            });
                            lay_call.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Calls the number from this same reply. The listener is
                                    // attached again on each status 3 or 9 reply.
                                    call(driverphone);
                                }
                            });
                            // Draws the pickup, drop and driver markers and both routes from the
                            // values just stored.
                            driverlocation(pLatitude, pLongitude, dLatitude, dLongitude, driverlat, driverlong);

                        }
                        if (mTravelstatus == 5) {
                            // Saves status 5 so the location updates also keep the no-data view.
                            SessionSave.saveSession("travel_status", String.valueOf(mTravelstatus), OngoingTrip.this);
                            map_lay.setVisibility(View.GONE);
                            lay_no_data.setVisibility(View.VISIBLE);

                        }
                        // Runs after the status 1 block above, so the map is already hidden and
                        // the trip id cleared when the booking screen opens.
                        if (mTravelstatus == 1) {
                            SessionSave.saveSession("travel_status", "0", getBaseContext());
                            Intent i = new Intent(OngoingTrip.this, BookTaxiAct.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        // A reply status other than 1 leaves this screen without changing the
                        // saved status.
                        Intent i1 = new Intent(OngoingTrip.this, BookTaxiAct.class);
                        startActivity(i1);
                        finish();
                    }
                } catch (Exception e1) {
                    // Any parse or view error resets the saved status to "0" before opening the
                    // booking screen.
                    SessionSave.saveSession("travel_status", "0", getBaseContext());
                    Intent i1 = new Intent(OngoingTrip.this, BookTaxiAct.class);
                    startActivity(i1);
                    finish();
                }

            } else {
                // A failed request shows the raw result text in an alert and leaves the screen
                // unchanged.
                alert_view(OngoingTrip.this, "Message", "" + result.toString(), "OK", "");
            }

        }

    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity by default. Afterwards the keyboard is hidden
        // if a view still has focus.
        super.onBackPressed();
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the
     * resolution dialog with the request code; any other error shows a toast and finishes the
     * activity. Either failure makes Initialize skip the client and the location request.
     */
    private boolean checkPlayServices() {

        boolean available = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            available = false;
        }
        return available;
    }

    /**
     * Synchronized on the activity. Builds the client with this activity as the connection and
     * failure listener and with only the location API. onStart makes the connection.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Needs a connected client and the request built in Initialize. If either is missing, or the
     * location permission is not granted, the exception is logged and no updates arrive.
     */
    protected void startLocationUpdates() {
        try{
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fails, and logs the error, when the client is null or already disconnected. Updates
     * registered on that client were already dropped when it disconnected.
     */
    protected void stopLocationUpdates() {
        try{
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
