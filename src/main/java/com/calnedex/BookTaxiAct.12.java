package com.calnedex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.calnedex.data.DriverData;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.service.APIService_Volley_JSON_No_Progress;
import com.calnedex.util.DotsProgressBarSearch;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the booking screen. Views and results are kept in static fields so that the static
 * Approximate_distance_API task can update them, and mTag gives static code access to resources.
 */
@SuppressLint("NewApi")
public class BookTaxiAct extends CalneDexMainActivity implements
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, View.OnClickListener,
        LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {
    private static GoogleMap map;
    public static Marker checkMarker;
    static int availablecarcount;
    static JSONArray contacts_distance = null;
    static String jsonurl_distance = "";
    public static JSONObject json;
    static JSONObject json_distance;
    private TextView book_later;
    private static TextView car_count;
    private static TextView availablecars;
    private LinearLayout lay_model_one;
    private LinearLayout lay_model_two;
    private LinearLayout lay_model_three;
    private LinearLayout lay_model_four;
    /**
     * The estimated arrival time in whole minutes, kept as a string. GetNearTaxi resets it to "0".
     */
    private static String E_time;
    /**
     * Holds "error" when the last distance lookup returned a non-OK status, and "noerror" after a
     * successful one.
     */
    private static String E_time_zero="noerror";
    private static TextView SearchBtn;
    private static TextView ApproxiTime;
    private static LinearLayout requestlay;
    private Handler handlerServercall;
    private Runnable runnableServercall;
    private String Booking_type;
    private Button book_now;
    private Double distance;
    public static DotsProgressBarSearch dotsProgressBar1;
    public static DotsProgressBarSearch dotsProgressBar2;
    public static DotsProgressBarSearch dotsProgressBar3;
    public static DotsProgressBarSearch dotsProgressBar4;
    public static ProgressBar mProgressBar;
    public static LinearLayout mapcenterIcon;
    public static double P_latitude, P_longitude;
    public static BookTaxiAct mTag;
    static LinearLayout layout_approxifare;

    /**
     * Sends the booking request as soon as it is constructed; the reply arrives in getResult.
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
                        // The same trip id is stored under two session keys.
                        SessionSave.saveSession("trip_id", json.getJSONObject("detail").getString("passenger_tripid"), BookTaxiAct.this);
                        SessionSave.saveSession("Pass_Tripid", json.getJSONObject("detail").getString("passenger_tripid"), BookTaxiAct.this);
                        ApproxiTime.setText("");

                        // A trip now exists, so queued runs of runnableServercall are stopped.
                        handlerServercall.removeCallbacks(runnableServercall);
                        // Any value other than "now" is treated as a later booking.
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
                    // The booking buttons are made clickable again after every parsed reply and on
                    // any exception. This does not happen when isSuccess is false.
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
     * Sends the add-favourite request on construction and shows the server's message in a dialog.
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
                    // Both branches show the server's message in the same dialog; only the status
                    // that is logged differs.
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
    private class myInfoWindow implements GoogleMap.InfoWindowAdapter {

        /**
         * Returning null makes the map fall back to its default info window contents.
         */
        @Override
        public View getInfoContents(Marker arg0) {
            return null;
        }

    }


    /**
     * Sends the pre-logout request on construction, with the passenger id, the pin position, the
     * address and the local time.
     */
    public class before_Logout implements APIResult {

        public before_Logout(String string) {

            try {
                // The timestamp uses the device's default time zone.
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
                        before_Logout.this, j, false).execute(string);
            } catch (Exception e) {
                // If building the payload fails, no request is sent.
                e.printStackTrace();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    final JSONObject json = new JSONObject(result);
                    // Statuses other than 1 do nothing.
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
     * Asks the Distance Matrix service for the driving time between two points and stores it in
     * E_time and E_time_zero.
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
            // doInBackground reads this static field rather than the constructor values, so it
            // must be set here, before the background step runs. The metric argument is not used
            // in the URL.
            jsonurl_distance= "https://maps.googleapis.com/maps/api/distancematrix/json?origins="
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
                        // The request has one origin and one destination, so only the first row
                        // and its first element are read. Only the duration is used, not the
                        // distance.
                        JSONObject dist_duration = contacts_distance
                                .getJSONObject(0).getJSONArray("elements")
                                .getJSONObject(0).getJSONObject("duration");
                        // Duration is given in seconds; shown in whole minutes
                        String estimate_time = String
                                .valueOf(dist_duration.getInt("value") / 60);
                        System.out.println("Driverdistance::: estimate_time "+ dist_duration.getInt("value") + " :: "
                                + estimate_time);
                        // Integer division rounds down, so any trip under 60 seconds gives "0".
                        // Such trips are shown as 1 minute, so a successful lookup never yields 0.
                        // For example, 45 s gives 45 / 60 = 0, shown as "1"; 150 s gives "2".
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
                        // A reply whose status is not "OK" marks the estimate as an error. If an
                        // exception is thrown instead, E_time_zero and E_time keep whatever values
                        // they had before this task.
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
                    // If the URL or the connection could not be created, urlConnection is still
                    // null here. The resulting exception is caught just below.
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
            // This runs on the UI thread after the lookup has finished, so E_time and E_time_zero
            // are already updated.
            Approxi_time("yes");
            if (checkMarker != null) {
                System.out.println("ssssssssssssss " + checkMarker.isInfoWindowShown());
                // The centre pin stays hidden while a marker's info window is open. Otherwise the
                // pin is shown and the marker reference is dropped.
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
     * Records the pin position that was queried, then fills TaxiUtil.mDriverdata from the
     * nearby-driver reply.
     */
    private class GetNearTaxi implements APIResult {

        private Marker m;

        public GetNearTaxi(String url, JSONObject data) {
            // These store the pin position at the moment the request is sent, not the position
            // that was in the request data.
            SessionSave.saveSession("LastServer_latitude", ""+P_latitude, BookTaxiAct.this);
            SessionSave.saveSession("LastServer_longitude",""+P_longitude, BookTaxiAct.this);
                new APIService_Volley_JSON_No_Progress(BookTaxiAct.this,
                        GetNearTaxi.this, data,false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // The driver list, the map overlays and E_time are reset before isSuccess is checked.
            // A failed request therefore leaves an empty map with no drivers.
            if (TaxiUtil.mDriverdata.size() != 0) {
                TaxiUtil.mDriverdata.clear();
            }
            if (m != null) {
                m.remove();
            }
            map.clear();
            E_time = "0";

            if (isSuccess) {
                // The count is reset and saved as 0 before the reply is parsed.
                availablecarcount = 0;
                SessionSave.saveSession("driver_count", String.valueOf(availablecarcount), BookTaxiAct.this);
                try {
                    // The raw reply is stored before it is parsed, so it is saved even when
                    // parsing fails.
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
                            // Each '#'-separated piece becomes one path point. An empty
                            // driver_coordinates string still gives one element, the empty string.
                            String[] latlng = driver_coordinates.split("#");
                            for(int x=0;x<latlng.length;x++)
                            {
                                listlatlng.add(latlng[x]);
                            }

                            DriverData data = new DriverData(Driverid, Drivername, speed,
                            Lat, Lng, Nearest, distance, m, listlatlng);

                            TaxiUtil.mDriverdata.add(data);
                        }

                        // The car model layouts are made clickable again after every parsed reply
                        // and after a parse exception. This does not happen when isSuccess is
                        // false.
                        lay_model_one.setClickable(true);
                        lay_model_two.setClickable(true);
                        lay_model_three.setClickable(true);
                        lay_model_four.setClickable(true);

                    } else {
                        lay_model_one.setClickable(true);
                        lay_model_two.setClickable(true);
                        lay_model_three.setClickable(true);
                        lay_model_four.setClickable(true);
                        Approxi_time("no");
                        // The "no drivers" text is shown only while the request layout is on
                        // screen.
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
