package com.calnedex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.DotsProgressBarSearch;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import java.util.Calendar;
import java.util.TimeZone;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMapClickListener, View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMarkerDragListener {

    private static GoogleMap map;
    public static Location gpslocaction;
    public static BookTaxiAct mTag;
    private Location location;

    public static Marker checkMarker;
    public static String D_Address = "";
    public static double split_approximate_distance = 0;
    private Paserdata1 paserdata1;
    public static String googleMapUrl;
    public static double P_latitude = 0;
    public static double P_longitude = 0; // start lat and long
    public static double D_latitude = 0;
    public static double D_longitude = 0; // end lat and long
    public static double loc_P_latitude = 0;
    public static double loc_P_longitude = 0;

    public static TextView PicklocEdt;
    public static TextView DroplocEdt;

    public static DotsProgressBarSearch dotsProgressBar1;
    public static DotsProgressBarSearch dotsProgressBar2;
    public static DotsProgressBarSearch dotsProgressBar3;
    public static DotsProgressBarSearch dotsProgressBar4;


    public static ProgressBar mProgressBar;
    static double camera_lat = 0;
    static double camera_long = 0;
    public static LinearLayout mapcenterIcon;

    public static float Zoom = 18;
    private int time;

    public static String landmark = "";
    public static String checkDriverorNormal = "";
    private static String sCheckGpsClick = "";
    public static String LockArea = "0";

    // booking process approxiamte time , distance..
    private static TextView ApproxiTime;
    private static TextView SearchBtn;
    // for pubnub availability count finding
    static TextView txt_min_car1, txt_min_car2, txt_min_car3, txt_min_car4;
    private static TextView availablecars, car_count;
    private ImageView txt_dra_car1, txt_dra_car2, txt_dra_car3, txt_dra_car4;
    private TextView txt_model1;
    private LinearLayout lay_cir_car1, lay_cir_car2, lay_cir_car3, lay_cir_car4;
    private Dialog mDialog;
    private static LinearLayout requestlay;
    private static LinearLayout carlayout;
    // pubnub declaration
    String channel;
    Pubnub pubnub;
    String pubnubResponse;
    long before_15Min, currentTimePubnub;
    static int availablecarcount = 0;

    static String checkFromFavourites;


    /**
     * This resets the car selector with car one focused and the others unfocused. It then asks the
     * server for the time and reads recent channel history to count cars.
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
        Calendar calendar5 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar5.add(Calendar.SECOND, -15);
        Calendar current_minute = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // This timetoken counts whole UTC seconds times 10,000,000, the same scale the time()
        // reply uses, e.g. 1,000 s gives 10,000,000,000. It is only printed.
        long current_minute_token = (current_minute.getTimeInMillis() / 1000) * 10000000;
        System.out.println("time before_minute " + current_minute_token);
        pubnub.time(new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                // Resposnse is the current server TimeToken
                System.out.println(response.toString());
                // storing the timetoken for future usage
                currentTimePubnub = Long.parseLong(response.toString().substring(1, (response.toString().length()) - 1));
                // At 10,000,000 timetoken units per second, 150,000,000 units make a window of 15
                // seconds back from the server time.
                before_15Min = currentTimePubnub - 150000000;
                System.out.println("pubnub timetoken " + currentTimePubnub);
                System.out.println("pubnub timetoken before " + before_15Min);
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                System.out.println(error.toString());
            }
        });
        // The bounds are the fields set inside the time() callback above. Until that reply has
        // been stored they hold their earlier values, and both are 0 before any reply.
        pubnub.history(channel, before_15Min, currentTimePubnub, 100, new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                System.out.println(response);
                pubnubResponse = response.toString();
                parsethepubnubresult(response.toString());
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                System.out.println(error);
                // The UI is updated through the main looper, so the error path can touch views
                // whatever thread the callback runs on.
                Handler refresh = new Handler(Looper.getMainLooper());
                refresh.post(new Runnable() {
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        car_count.setText("" + "0 ");
                        availablecars.setText("" + mTag.getResources().getString(R.string.avaiable_car_one));
                        dotsProgressBar1.setVisibility(View.GONE);
                        dotsProgressBar2.setVisibility(View.GONE);
                        dotsProgressBar3.setVisibility(View.GONE);
                        // The car layout is swapped for the request button only while the request
                        // layout is on screen. Otherwise only the count and progress bars change.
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

    private void checkDropLocationApproxFare() {
        // Pickup and drop text are compared ignoring case. Equal text is rejected before the
        // address-placeholder check.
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
                // An exact 0 in either coordinate rejects the drop, and both branches clear the
                // split distance and drop address alike.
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
                    // The "lock" branch requires numeric "lock_latitude" and "lock_longitude" in
                    // the session, or parseDouble throws. The pickup is copied into the loc_P
                    // fields as well.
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
                    // The URL is built only after the pickup is set above, so it pairs the chosen
                    // pickup with the resolved drop.
                    googleMapUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins="
                            + P_latitude + "," + P_longitude + "&destinations=" + D_latitude + "," + D_longitude + "&mode=driving&sensor=true";
                    System.out.println("googleMapUrl:: 4 = " + P_latitude + "::" + P_longitude + "::" + D_latitude + "::" + D_longitude);
                    System.out.println("googleMapUrl" + googleMapUrl);
                    // Any earlier Paserdata1 is cancelled and dropped before a new one starts, so
                    // this field holds at most one.
                    if (paserdata1 != null) {
                        paserdata1.cancel(true);
                        paserdata1 = null;
                    }
                    System.out.println("mapcenterOverlay.............. Yes ");
                    paserdata1 = new Paserdata1();
                    paserdata1.execute();
                }
            } else {
                // With no drop text, the outstanding-amount check runs instead of a fare estimate.
                // A zero car count is saved to the session first.
                try {
                    System.out.println("mapcenterOverlay.............. TRY... ");
                    JSONObject j = new JSONObject();
                    j.put("passenger_id",
                            SessionSave.getSession("Id", BookTaxiAct.this));
                    j.put("device_id",
                            SessionSave.getSession("device_id", BookTaxiAct.this));
                    checkDriverorNormal = "no";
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
     * This needs a non-null location. Otherwise the exception is caught and printed, and neither
     * the camera nor the address changes.
     */
    public void gpsMethod() {
        try {
            System.out.println("gps butoon clickkkkkkkkkkkkkk................... " + SessionSave.getSession("lock_unlock", this));
            landmark = "";
            LatLng coordinate = new LatLng(location.getLatitude(), location.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate, Zoom));
            sCheckGpsClick = "yes";
            // The marker is removed only when its info window is showing. A marker without an open
            // window is kept.
            if (checkMarker != null) {
                if (checkMarker.isInfoWindowShown()) {
                    System.out.println("checkMarker 7...");
                    checkMarker.hideInfoWindow();
                    checkMarker.remove();
                    checkMarker = null;
                }
            }
            // The GPS fix is stored before selectCarOne and addressfromlocation, which run after
            // the camera starts moving.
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
     * This posts the request on construction and shows the server message for any status. A failed
     * call shows nothing, and a missing key is caught and printed.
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
     * Only one dialog is kept. Any open one is dismissed and replaced, the title is hidden, and
     * only the OK button is shown.
     */
    public void alert_view_temp(Context mContext, String string, String msg,
                                String object, String object2) {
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
            // The window's current attributes are copied first, so only the width and height
            // change.
            lp.copyFrom(window.getAttributes());
            // This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            mDialog.setCancelable(true);
            FontHelper.applyFont(BookTaxiAct.this, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(BookTaxiAct.this, mDialog.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(BookTaxiAct.this, mDialog.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            // The views are looked up and filled after show(). The texts are set even though the
            // title stays hidden.
            mDialog.show();
            TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
            title_text.setVisibility(View.GONE);
            Button button_success = (Button) mDialog
                    .findViewById(R.id.button_success);
            Button button_failure = (Button) mDialog
                    .findViewById(R.id.button_failure);
            button_failure.setVisibility(View.GONE);
            title_text.setText(string);
            message_text.setText(msg);
            button_success.setText(R.string.ok);
            message_text.setTextSize(20);
            button_success.setTextSize(16);
            button_failure.setTextSize(16);
            button_success.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing with OK resets LockArea to "0".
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

}
