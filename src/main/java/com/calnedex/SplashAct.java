/*
 * Runs the launch screen: it applies the saved language, records the device id and default
 * settings, fetches a push token in the background and asks Google Play services for a last known
 * position. Each time the screen resumes and location passes isGpsEnabled, a background task reads
 * the store page for a newer version. If a newer version is found while online, the user is sent
 * to versionAlert or logged out; otherwise the server's core configuration is requested and its
 * values are written to SessionSave. That response then decides whether LoginAct, BookTaxiAct or
 * OngoingTrip opens next. The steps share state through SessionSave keys and the static REG_ID,
 * curVersion and newVersion fields.
 */
package com.calnedex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.service.GpsLocationTracker;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * The activity registers itself as both GoogleApiClient callback interfaces, so connection events
 * for the client built in buildGoogleApiClient arrive at onConnected, onConnectionSuspended and
 * onConnectionFailed below.
 */
public class SplashAct extends CalneDexMainActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private Dialog mverDialog;


    /**
     * Set in registerInBackground, on the background thread, to the FirebaseInstanceId instance
     * whose token becomes REG_ID.
     */
    FirebaseInstanceId fcmID;

    @Override
    public int setLayout() {
        // setLocale runs before the layout id is returned, so the locale change comes ahead of
        // whatever is built from that layout.
        setLocale();
        return R.layout.splashlay;
    }

    /**
     * Static, so the values outlive this activity instance within the process. Once REG_ID holds a
     * token or the ANDROID_ID fallback, later launches skip the delayed registration in
     * Initialize. curVersion and newVersion are overwritten on each VersionCheck.
     */
    public static String REG_ID = "", curVersion = "", newVersion = "";
    String DeviceModel = "";
    private LocationManager mLocationManager;
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    Context context;
    /**************************************************************************************************
     * Google play services Move to current location
     ***************************************************************************************************/
    private GoogleApiClient mGoogleApiClient;

    private boolean isGPSEnabled;
    /**
     * Filled only by SaveLocation, and copied from there into BookTaxiAct and the PLAT and PLNG
     * session keys.
     */
    private double P_latitude;
    private double P_longitude;

    /**
     * Holds either the fused provider's fix or the fallback from getLastKnownLoaction, and stays
     * null if neither has one.
     */
    private Location mLastLocation;

    /**************************************************************************************************
     * Google play services Move to current location
     ***************************************************************************************************/
    private GpsLocationTracker mGpsLocationTracker;

    /**
     * Setup that runs before any network work: it marks this screen as current, resets lock_unlock
     * to unlock and stores the device id. It builds the location client only when Play services
     * pass the check, and schedules token registration one second later. Every step sits in one
     * try block, so an exception stops the steps after it.
     */
    @Override
    public void Initialize() {
        try {
            context = this;
            TaxiUtil.current_act = "SplashAct";
            SessionSave.saveSession("lock_unlock", "unlock", SplashAct.this);
            mLocationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);

            mLocationManager.getProvider(LocationManager.GPS_PROVIDER);
            mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Only this flag is kept from the LocationManager queries; it reflects the GPS
            // provider state at the time Initialize runs.
            isGPSEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // The secure ANDROID_ID is kept as device_id, and registerInBackground reads it again
            // as the device_token fallback.
            String device_id = Settings.Secure.getString(
                    this.getContentResolver(), Settings.Secure.ANDROID_ID);

            System.out.println("device_id " + device_id);

            SessionSave.saveSession("device_id", device_id, SplashAct.this);

            /**************************************************************************************************
             * Google play services Move to current location
             ***************************************************************************************************/
            if (checkPlayServices()) {
                // Building the GoogleApi client
                buildGoogleApiClient();
            }


            // Defaults to English with the en_GB country form only when no language has been
            // stored, so a language the user picked earlier is left alone. setLocale reads
            // Lang_Country.
            if (SessionSave.getSession("Lang", SplashAct.this).equals("")) {

                SessionSave.saveSession("Lang", "en", SplashAct.this);
                SessionSave.saveSession("Lang_Country", "en_GB", SplashAct.this);
            }

            // Unlike Lang, CountryCode is overwritten with US on every launch.
            SessionSave.saveSession("CountryCode", "US", SplashAct.this);

            // The delayed check reads the static REG_ID, so a token obtained earlier in the same
            // process means no new registration task is started.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (TextUtils.isEmpty(REG_ID)) {
                        System.out.println("Enter 1*********************");
                        registerInBackground();
                    }
                }
            }, 1000);

            // The package name is written out here instead of taken from getPackageName, so
            // NameNotFoundException is raised if the installed package id differs.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.calnedex",
                    PackageManager.GET_SIGNATURES);
            // Logs each signing certificate as a Base64 SHA-1 digest. Base64.DEFAULT
            // ends the string with a newline.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("hash key", something);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            // Any other failure, such as a null LocationManager, skips everything after the
            // throwing step, including the Play services check and the delayed token registration.
            Log.e("exception", e.toString());
        }

    }

    /**
     * Returns true only when the version scraped from the store page is strictly greater than the
     * installed versionName as computed by value. Network errors, a missing page element and
     * non-numeric version text all land in the catch and return false, so a failed check counts as
     * "no update".
     */
    private boolean VersionCheck() {

        boolean flag = false;

        try {
            // The Jsoup request below can block the calling thread for up to 30000 ms; onResume
            // calls this off the UI thread. Permitting all thread operations stops StrictMode from
            // rejecting network access here.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            //Your current Version name
            curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Package.toString begins with the word package and a space before the name, so
            // element 1 of the split is the package name of this class.
            Package pack = this.getClass().getPackage();
            String[] packarr = pack.toString().split(" ");
            // Takes the own text of the first div whose itemprop is softwareVersion. If no such
            // element exists, first() yields null and ownText throws, which the catch turns into
            // false.
            newVersion = Jsoup
                    .connect(
                            TaxiUtil.GoogleBase_Path + "/store/apps/details?id="
                                    + packarr[1] + "&hl=en")
                    .timeout(30000)
                    .userAgent(
                            "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get()
                    .select("div[itemprop=softwareVersion]").first().ownText();

            System.err.println("New version" + newVersion + "curVersion" + curVersion);
            // Example: curVersion 1.2.3 gives 10203 and newVersion 1.3.0 gives 10300, so the
            // installed value is lower and flag becomes true. Equal versions give false.
            if (value(curVersion) >= value(newVersion)) {
                flag = false;
            } else {
                flag = true;
            }
            return flag;

        } catch (Exception e) {

            e.printStackTrace();
            return flag;
        }

    }

    /**
     * Runs on every resume, including a return from the location settings screen, so the
     * conversion report, GPS branch, version check and configuration request all repeat each time.
     */
    @Override
    protected void onResume() {

        super.onResume();

        AdWordsConversionReporter.reportWithConversionId(
             getApplicationContext(),
                  "YOUR_CONVERSION_ID",
                   "YOUR_CONVERSION_LABEL",
                   "10.00",
                   false);

        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(
                getApplicationContext(),
             "YOUR_CONVERSION_ID");



        // Only the enabled branch goes on to the version check and configuration load. The
        // disabled branch calls gpsalert with false and does no navigation here.
        if (isGpsEnabled(this)) {

            gpsalert(this, true);

            // The store page is read off the UI thread; the launch goes on when it has answered.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    return VersionCheck();
                }

                @Override
                protected void onPostExecute(Boolean newer) {
                    // Both a newer store version and a connection are needed to leave the normal
                    // path. A failed version check returns false and so falls through to the
                    // configuration call.
                    if (newer && TaxiUtil.isOnline(SplashAct.this)) {

                        Log.i("check::: ", SessionSave.getSession("Id", SplashAct.this));

                        // An empty Id means no signed-in user, so only the version dialog is
                        // shown. A stored Id leads to splashLogout and fbLogout instead.
                        if (SessionSave.getSession("Id", SplashAct.this).equals("")) {

                            versionAlert(SplashAct.this);

                        } else {
                            Log.i("Check::: ", "work");
                            splashLogout();
                            fbLogout();

                        }

                    } else {

                        // The constructor itself sends the request and the result comes back
                        // through getResult, so the created object is not kept.
                        new CoreConfigCall("type=getcoreconfig");

                    }
                }
            }.execute();

        } else {

            gpsalert(this, false);
        }

    }

    /**
     * Builds a dialog that cannot be dismissed by back or an outside touch. Settings opens the
     * system location settings and leaves this activity running, so onResume runs again on return;
     * Cancel closes the dialog and finishes the activity.
     */
    public void gps_alert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                SplashAct.this);

        // Setting Dialog Title
        alertDialog.setTitle("" + getResources().getString(R.string.gps_settings));
        alertDialog.setCancelable(false);
        // Setting Dialog Message
        alertDialog.setMessage("" + getResources().getString(R.string.gps_is_not_enabled));

        // On pressing Settings button
        alertDialog.setPositiveButton("" + getResources().getString(R.string.menu_settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("" + getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        SplashAct.this.finish();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    public void setLocale() {

        // Lang_Country holds language and country joined by an underscore, such as en_GB.
        Configuration config = new Configuration();
        // Example: en_GB becomes en-GB, which gives language en and country GB. If the key holds
        // an empty string, forLanguageTag returns the root locale.
        config.locale = Locale.forLanguageTag(SessionSave.getSession("Lang_Country", this).replace('_', '-'));
        // The process default is set as well, so code that reads Locale.getDefault matches the
        // resources configuration updated below.
        Locale.setDefault(Locale.forLanguageTag(SessionSave.getSession("Lang_Country", this).replace('_', '-')));
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources()
                        .getDisplayMetrics());
    }

    /***
     * Generate device token
     ***/
    private void registerInBackground() {

        // The token lookup and device details run on a background thread. onPostExecute then runs
        // on the UI thread, where the device_token key is written.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                System.out.println("registerInBackground - regId: 1:: ");


                try {
                    System.out.println("Enter 2*********************");
                    fcmID = FirebaseInstanceId.getInstance();
                    System.out.println("registerInBackground - fcmID: 2:: " + fcmID.getToken());
                    // REG_ID is static, so the value seen here is also what the delayed check in
                    // Initialize reads on later launches.
                    REG_ID = fcmID.getToken();
                    System.out.println("registerInBackground - regId: 2:: " + REG_ID);

                    msg = "Device registered, registration ID=" + REG_ID;

                    // brand_name, os_version and app_version are saved only when the code before
                    // them has not thrown, since they sit in the same try block as the token
                    // lookup.
                    DeviceModel = Build.MODEL;
                    SessionSave.saveSession(
                            "brand_name",
                            DeviceModel,
                            SplashAct.this);

                    System.out.println("DeviceModel ::: " + DeviceModel);

                    String Osversion = Build.VERSION.RELEASE;
                    SessionSave.saveSession(
                            "os_version",
                            Osversion,
                            SplashAct.this);
                    System.out.println("DeviceModel version = " + Osversion);

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(
                                getPackageName(),
                                0);
                        String version = pInfo.versionName;

                        SessionSave.saveSession(
                                "app_version",
                                version,
                                SplashAct.this);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } catch (SecurityException s) {
                    s.printStackTrace();
                }


                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                try {
                    // A missing or empty token is replaced with ANDROID_ID, so "device_token" ends up
                    // holding one of the two.
                    if (REG_ID == null ||
                            REG_ID.equals("")) {
                        // Falls back to the secure ANDROID_ID so the device_token key is never
                        // left unset after this task ends.
                        REG_ID = Settings.Secure.getString(
                                SplashAct.this.getApplicationContext()
                                        .getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        SessionSave.saveSession(
                                "device_token",
                                "" + REG_ID,
                                SplashAct.this);

                    } else {

                        if (REG_ID.length() != 0) {
                            // The token is stored prefixed with an empty string, which turns a
                            // null into the text null instead of passing null through.
                            SessionSave.saveSession(
                                    "device_token",
                                    "" + REG_ID,
                                    SplashAct.this);

                            System.out.println("registerInBackground - regId: Post Exe:: " + REG_ID);

                        } else {

                            REG_ID = Settings.Secure
                                    .getString(
                                            getApplicationContext()
                                                    .getContentResolver(),
                                            Settings.Secure.ANDROID_ID);
                            SessionSave.saveSession("device_token",
                                    "" + REG_ID,
                                    SplashAct.this);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute(null, null, null);
    }

    /**************************************************************************************************
     * Google play services Move to current location
     ***************************************************************************************************/

    /**
     * Creating google api client object
     */
    protected synchronized void buildGoogleApiClient() {
        // Builds the client only and does not connect it. onStart connects it, and Initialize
        // calls this only when checkPlayServices returns true.
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        // Returns true only for ConnectionResult.SUCCESS. A recoverable error shows the Play
        // services dialog with request code 1000, and any other error shows a toast; both return
        // false, so no client is built.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {

            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(
                        resultCode,
                        SplashAct.this,
                        PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();

            }
            return false;
        }
        return true;
    }

    /**
     * The null check covers devices where checkPlayServices failed and buildGoogleApiClient was
     * never called.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    /**
     * Reading the location only after the connect callback is needed because
     * FusedLocationApi.getLastLocation requires a connected client.
     */
    @Override
    public void onConnected(Bundle arg0) {

        SaveLocation();

    }

    /**
     * Reconnects straight away after any suspension, whatever the cause code is.
     */
    @Override
    public void onConnectionSuspended(int arg0) {
        mGoogleApiClient.connect();
    }


    /**
     * Returns the first non-null cached fix in the order getProviders lists them, not the newest
     * or most accurate one, and returns null when no provider has a fix. With true, disabled
     * providers are skipped.
     */
    private Location getLastKnownLoaction(boolean enabledProvidersOnly) {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(enabledProvidersOnly);
        Location bestLocation = null;

        for (String provider : providers) {
            // A null here just means the provider has no cached fix, so the loop goes on to the
            // next provider.
            Location loc = locationManager.getLastKnownLocation(provider);
            if (loc != null) {
                bestLocation = loc;
                break;
            }
        }

        return bestLocation;
    }

    /// fetching Location
    private void SaveLocation() {

        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {

            P_latitude = mLastLocation.getLatitude();
            P_longitude = mLastLocation.getLongitude();

            // Static fields of BookTaxiAct are shared across the process, so the next screen can
            // read the position without going through the session.
            BookTaxiAct.P_latitude = P_latitude;
            BookTaxiAct.P_longitude = P_longitude;

            SessionSave.saveSession("PLAT", "" + P_latitude, SplashAct.this);
            SessionSave.saveSession("PLNG", "" + P_longitude, SplashAct.this);

        } else {

            mLastLocation = getLastKnownLoaction(true);
            if (mLastLocation != null) {

                P_latitude = mLastLocation.getLatitude();
                P_longitude = mLastLocation.getLongitude();

                BookTaxiAct.P_latitude = P_latitude;
                BookTaxiAct.P_longitude = P_longitude;

                SessionSave.saveSession("PLAT", "" + P_latitude, SplashAct.this);
                SessionSave.saveSession("PLNG", "" + P_longitude, SplashAct.this);

            }
        }
    }

    /**
     * Sends the configuration request and handles its answer: it copies the detail fields into
     * SessionSave and then chooses the next screen. Navigation happens only inside getResult, so a
     * failed or rejected response leaves the user on the splash screen.
     */
    private class CoreConfigCall implements APIResult {

        public CoreConfigCall(String url) {

            // Passes this object as the result listener, so the service calls getResult when the
            // request finishes.
            APIService_Volley_JSON serviceCall = new APIService_Volley_JSON(
                    SplashAct.this,
                    this,
                    null,
                    false);

            serviceCall.execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            JSONObject json;
            try {
                if (isSuccess) {

                    json = new JSONObject(result);

                    if (json.getInt("status") == 1) {

                        JSONArray json_array = json.getJSONArray("detail");

                        // android_key must hold at least one object with an extnal field, or the
                        // JSONException stops all the saves after this point.
                        JSONArray json_view2 = json_array.getJSONObject(0).getJSONArray("android_key");

                        String test = json_view2.getJSONObject(0).getString("extnal");

                        SessionSave.saveSession(
                                "facebook_share",
                                json_array.getJSONObject(0).getString("facebook_share"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "twitter_share",
                                json_array.getJSONObject(0).getString("twitter_share"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "instagram",
                                json_array.getJSONObject(0).getString("instagram"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "linkedin_share",
                                json_array.getJSONObject(0).getString("linkedin_share"),
                                SplashAct.this);

                        // These keys are saved through the application context, while most other
                        // keys use the activity.
                        SessionSave.saveSession(
                                "appkey1_publisherkey",
                                json_array.getJSONObject(0).getString("appkey1_publisherkey"),
                                getApplicationContext());

                        SessionSave.saveSession(
                                "appkey1_subscriberkey",
                                json_array.getJSONObject(0).getString("appkey1_subscriberkey"),
                                getApplicationContext());

                        SessionSave.saveSession(
                                "appkey1_secretkey",
                                json_array.getJSONObject(0).getString("appkey1_secretkey"),
                                getApplicationContext());

                        SessionSave.saveSession(
                                "appkey2_publisherkey",
                                json_array.getJSONObject(0).getString("appkey2_publisherkey"),
                                getApplicationContext());

                        SessionSave.saveSession(
                                "appkey2_subscriberkey",
                                json_array.getJSONObject(0).getString("appkey2_subscriberkey"),
                                getApplicationContext());

                        SessionSave.saveSession(
                                "appkey2_secretkey",
                                json_array.getJSONObject(0).getString("appkey2_secretkey"),
                                getApplicationContext());

                        SessionSave.saveSession("channel_auth_key",
                                json_array.getJSONObject(0).getString("channel_auth_key"),
                                getApplicationContext());

                        // The value is divided by 1000 before it is stored as text. Example: a
                        // minimum_meter of 2500 is saved as 2.5.
                        SessionSave.saveSession(
                                "minimum_meter",
                                "" + json_array.getJSONObject(0).getDouble("minimum_meter") / 1000,
                                getApplicationContext());

                        SessionSave.saveSession(
                                "facebook_share_text",
                                json_array.getJSONObject(0).getString("facebook_share_text"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "twitter_share_text",
                                json_array.getJSONObject(0).getString("twitter_share_text"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "linkedin_share_text",
                                json_array.getJSONObject(0).getString("linkedin_share_text"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "instagram_share_text",
                                json_array.getJSONObject(0).getString("instagram_share_text"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "driver_around_mile",
                                json_array.getJSONObject(0).getString("driver_around_mile"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "splitter_notification_time",
                                json_array.getJSONObject(0).getString("splitter_notification_time"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "map_auto_refresh_seconds",
                                json_array.getJSONObject(0).getString("map_auto_refresh_seconds"),
                                SplashAct.this);

                        // Concatenating the JSONArray stores its JSON text, so readers of this key
                        // have to parse it back into an array.
                        SessionSave.saveSession("cancellation_reason",
                                "" + json_array.getJSONObject(0).getJSONArray("cancellation_reason"),
                                SplashAct.this);

                        SessionSave.saveSession("schedule_cancellation_reason",
                                "" + json_array.getJSONObject(0).getJSONArray("schedule_cancellation_reason"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "About",
                                json_array.getJSONObject(0).getString("aboutpage_description"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "Currency",
                                json_array.getJSONObject(0).getString("site_currency"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "AdminMail",
                                json_array.getJSONObject(0).getString("admin_email"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "approx_divider",
                                json_array.getJSONObject(0).getString("approx_divider"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "TellfrdMsg",
                                json_array.getJSONObject(0).getString("tell_to_friend_subject"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "Metric",
                                json_array.getJSONObject(0).getString("metric"),
                                SplashAct.this);

                        // MILES maps to m and KM maps to k. Any other or unexpected metric text
                        // also maps to k.
                        if (SessionSave.getSession("Metric", SplashAct.this)
                                .equals("MILES")) {

                            SessionSave.saveSession("Metric_type", "m", SplashAct.this);
                        } else if (SessionSave.getSession("Metric", SplashAct.this)
                                .equals("KM")) {
                            SessionSave.saveSession("Metric_type", "k", SplashAct.this);
                        } else {
                            SessionSave.saveSession("Metric_type", "k", SplashAct.this);
                        }

                        SessionSave.saveSession(
                                "api_base",
                                json_array.getJSONObject(0).getString("api_base"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "logo_base",
                                json_array.getJSONObject(0).getString("logo_base"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "site_logo",
                                json_array.getJSONObject(0).getString("site_logo"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "Cancellation_setting",
                                json_array.getJSONObject(0).getString("cancellation_setting"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "facebook_key",
                                json_array.getJSONObject(0).getString("facebook_key"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "skip_credit",
                                json_array.getJSONObject(0).getString("skip_credit"),
                                SplashAct.this);

                        SessionSave.saveSession(
                                "model_details",
                                json_array.getJSONObject(0).getString("model_details"),
                                SplashAct.this);

                        // Routing: an empty Id goes to LoginAct. An Id with login_status IN goes
                        // to BookTaxiAct, or to OngoingTrip when a trip_id is stored. An Id with
                        // any other status goes to LoginAct. Each path calls finish, so back does
                        // not return to the splash screen.
                        if (SessionSave.getSession("Id", SplashAct.this).equals("")) {

                            Intent i = new Intent(SplashAct.this, LoginAct.class);
                            startActivity(i);
                            finish();
                        } else if (!SessionSave.getSession("Id", SplashAct.this).equals("")
                                && SessionSave.getSession("login_status", SplashAct.this)
                                .equals("IN")) {

                            if (SessionSave.getSession("trip_id", SplashAct.this).equals("")) {

                                Intent i = new Intent(SplashAct.this, BookTaxiAct.class);
                                startActivity(i);
                                finish();
                            } else {

                                System.out.println("Trip_Id::: "
                                        + SessionSave.getSession
                                        ("trip_id",
                                                SplashAct.this));
                                Intent i = new Intent(SplashAct.this,
                                        OngoingTrip.class);
                                startActivity(i);
                                finish();

                            }
                        } else

                        {

                            Intent i = new Intent(SplashAct.this, LoginAct.class);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("tag", "errrror :" + e.getMessage());
                e.printStackTrace();

            } catch (NullPointerException npe) {

            }
        }
    }

    // Turns a dotted version string into a comparable number, two decimal digits per part
    private long value(String string) {
        // Trimming first lets surrounding whitespace in scraped text pass through Long.valueOf.
        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            // Splits at the last dot and recurses on the left side. Example: 1.2.10 gives
            // (1*100+2)*100+10 = 10210. A part of 100 or more carries into the part before it, so
            // 1.100 and 2.0 both give 200.
            return value(string.substring(0, index)) * 100
                    + value(string.substring(index + 1));
        } else {
            // A part that is not a plain number, including an empty one from text such as 1..2,
            // makes Long.valueOf throw NumberFormatException, which VersionCheck catches and turns
            // into false.
            return Long.valueOf(string);
        }
    }


}
