package com.calnedex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.m4b.maps.GoogleMap;
import com.pubnub.api.Pubnub;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
		View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

	Pubnub pubnub;

    private TextView book_a_ride_txt;

    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;


    private Dialog mDialog;

    /**
     * Shared across the app as statics. D_latitude of 0.0 means no drop location has been chosen.
     */
    public static double P_latitude, P_longitude, D_latitude, D_longitude;
	public static String P_Address = "", D_Address = "";
	/**
	 * Default car type sent as motor_model until something else sets it.
	 */
	private static String carModel = "1";

	public static TextView DroplocEdt, PicklocEdt;
	private static String E_time;
	private String select_Driverid, select_Drivertaxi_id;
	public static double split_approximate_distance = 0.0;
	/**
	 * Set to "yes" or "no" before returning to this screen, so settingValues knows which end the
	 * search filled in.
	 */
	public static String landmark = "";
    private String select_Driver_channel;
    /**
     * Static, so the last driver list outlives this activity and can be resent by a later
     * bookbyNormal.
     */
    static JSONArray driver_detail_array;
    private String PickupTime;
    String D_lat;
    String D_long;

	private Runnable runnableServercall;
	private Handler handlerServercall;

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
        // Reconnects right away. Location updates have to be requested again once the connection
        // returns.
        mGoogleApiClient.connect();
    }

    /**
     * Needs a connected client and mLocationRequest already built. Exceptions, such as a missing
     * location permission, are only printed, and no updates arrive.
     */
    protected void startLocationUpdates() {
        try {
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
     * Packs the booking for a passenger-chosen car type (request_type "1") into session storage,
     * then always opens PromocodeSplitFareAct. If the JSON or session writes throw, the error is
     * only printed and navigation still happens, so the next screen may read values saved by an
     * earlier booking.
     */
    private void bookbyNormal(boolean checkLogin) {
        try {
            // "lock" takes the pickup from the saved lock_* session values. "unlock" takes it from
            // the on-screen field and P_latitude/P_longitude. Any other value skips all packing
            // and just navigates.
            if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("unlock")) {
                // A drop latitude of exactly 0.0 counts as "no drop chosen", so the drop fields go
                // out empty rather than as zeros.
                if (D_latitude == 0.0) {
                    D_lat = "";
                    D_long = "";
                    D_Address = "";
                } else {
                    D_lat = "" + D_latitude;
                    D_long = "" + D_longitude;
                }
                // The typed pickup text wins over any address kept in P_Address.
                P_Address = PicklocEdt.getText().toString();

                JSONObject j = new JSONObject();
                j.put("latitude", P_latitude);
                j.put("longitude", P_longitude);
                j.put("pickupplace", P_Address);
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

                SessionSave.saveSession("pickupplace", P_Address, BookTaxiAct.this);
                SessionSave.saveSession("dropplace", D_Address, BookTaxiAct.this);
                SessionSave.saveSession("Bookingurl", "type=savebooking", BookTaxiAct.this);
                SessionSave.saveSession("BookingJSON", j.toString(), BookTaxiAct.this);
                // driver_detail_array must already be set, for example by bookbyDriver. If it is
                // null, this line throws and the rest of the session writes are skipped.
                SessionSave.saveSession("driver_details", driver_detail_array.toString(), BookTaxiAct.this);
                // Clears the last PubNub reply so the next screen does not read a stale result.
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
                // Lock values are the stored session strings, so latitude and longitude go out as
                // text here, not as doubles.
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

        // Stops channel listening and the pending server poll before leaving, so neither fires
        // against this screen in the background.
        pubnub.unsubscribeAll();
        handlerServercall.removeCallbacks(runnableServercall);
        // Re-enables the book button, presumably disabled while the request was prepared.
        book_a_ride_txt.setClickable(true);
        System.out.println("Entering Elseeeeeeeeeeeeeee Two "
                + split_approximate_distance);
        Intent i = new Intent(BookTaxiAct.this,
                PromocodeSplitFareAct.class);
        i.putExtra("split_approximate_distance",
                split_approximate_distance);
        // Tells PromocodeSplitFareAct whether a specific driver was picked. bookbyDriver always
        // passes true.
        i.putExtra("checkDriver", checkLogin);
        startActivity(i);
    }

    /**
     * Books one chosen driver (request_type "0"). Unlike bookbyNormal, navigation sits inside the
     * try, so any failure here keeps the user on this screen.
     */
    private void bookbyDriver() {
        try{

            if (SessionSave.getSession("lock_unlock", BookTaxiAct.this).equalsIgnoreCase("unlock")) {

                Log.d("Else:::::::::: ", " bookbyDriver Workinggg..... "+D_latitude + " , "+D_longitude);
                // The static array is replaced, not appended to, so it holds exactly the selected
                // driver. Any list built for bookbyNormal is lost from this point.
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
                // Here the drop coordinates go in as numbers, 0.0 included, while bookbyNormal
                // sends strings that are empty when no drop is set.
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

                // Built with only passenger and device ids. It runs before pubnub is unsubscribed
                // and before the next screen opens.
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
     * Shows the outstanding-payment dialog. failure_date must match "yyyy-MM-dd hh:mm". Otherwise
     * the parse throws after the dialog is shown, and the date and amount stay at their layout
     * defaults.
     */
    public void alert_view_payment(Context mContext,String failure_date, final String amount, final String trip_id) {
        try {
            // Only drops the reference. A dialog already on screen is not dismissed here.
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
            // Fonts are applied before show(), so the dialog is never drawn with the default
            // typeface.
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
            // The pattern keeps a space on each side of the date, matching the dialog layout.
            date.setText(""+ DateFormat.format(" d MMM yyyy ", c1.getTime()));
            // The currency prefix is joined directly to the amount with no separator.
            amountOutstanding.setText(SessionSave.getSession("Currency",BookTaxiAct.this)+amount);

            button_paynow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so a second tap cannot start a second pay request.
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
     * Applies the result of the location search. landmark "yes" sets the pickup, "no" sets the
     * drop, and anything else re-centres on the current pickup. Blank or whitespace-only search
     * text leaves all values untouched.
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
                    // The search result arrives in TaxiUtil.Latitude/Longitude. It is copied to
                    // both TaxiUtil and the static pickup fields, and the later booking code reads
                    // the static ones.
                    TaxiUtil.p_lat = TaxiUtil.Latitude;
                    TaxiUtil.p_lng = TaxiUtil.Longitude;
                    P_latitude = TaxiUtil.p_lat;
                    P_longitude = TaxiUtil.p_lng;
                    P_Address = TaxiUtil.pAddress;
                    // A new pickup clears the saved driver notes, which were written for the old
                    // place.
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
                    // The same shared TaxiUtil.Latitude/Longitude feed the drop. They must be
                    // refreshed by the search before this branch runs.
                    TaxiUtil.d_lat = TaxiUtil.Latitude;
                    TaxiUtil.d_lng = TaxiUtil.Longitude;
                    D_Address = "" + TaxiUtil.Addresss;

                    // A non-zero D_latitude marks the drop as chosen for bookbyNormal.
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

            // Any failure, including a null landmark or search field, closes this screen instead
            // of leaving it half-updated.
            finish();
        }

    }
}
