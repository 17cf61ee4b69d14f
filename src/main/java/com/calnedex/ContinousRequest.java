/*
 * Shows a waiting screen after a taxi request and decides from server replies whether the trip
 * goes ahead, returns to booking or is cancelled. Initialize starts a two-minute countdown and a
 * Timer that launches a Paserdata poll every five seconds. Each poll posts the trip and passenger
 * ids and acts on the status it gets back. An accepted trip stores trip and channel data in
 * SessionSave, notifies any friend channels and opens OngoingTrip, while other deciding replies
 * clear trip_id and reopen BookTaxiAct. The Cancel text, the back-press dialog's OK button and the
 * countdown's end all stop both timers and send a getdriver_reply cancel through getpassenger,
 * while the shared fields parse, checkCount and toaststatus keep only one poll tracked and let
 * only the first deciding reply act.
 */
package com.calnedex;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.data.GeoChannel;
import com.calnedex.data.PassengerChannel;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON_No_Progress;
import com.calnedex.util.DotsProgressBar;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Reads the friend flags from the launching Intent and the trip, language, passenger and channel
 * keys from SessionSave; the trip_id held in the session is the one polled and the one cancelled.
 */
public class ContinousRequest extends CalneDexMainActivity {
    private String result;
    private Context context;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.loading;
    }

    private TextView Cancel;
    private final long startTime = 1000 * 60 * 2; // 2 minutes
    /**
     * Tick period of one second; with the 120000 ms total, onTick fires about 120 times before
     * onFinish.
     */
    private final long interval = 1 * 1000;

    private GeoChannel objGeoChannel;

    private PassengerChannel objPassengerChannel1;
    private PassengerChannel objPassengerChannel2;
    private PassengerChannel objPassengerChannel3;

    /**
     * Starts at 0 and becomes 1 after the first gated toast, so the status-3 and status-2 paths
     * show their message at most once across repeated replies.
     */
    private int toaststatus = 0;

    private TextView headertxt;
    private TextView HeadTitle;
    private LinearLayout headerColour, loading_contain;
    private TextView request_txt;
    private DotsProgressBar progressBar;
    private LinearLayout leftIconTxt;
    private CountDownTimer countDownTimer1;
    /**
     * Each true flag makes an accepted trip forward the driver channel to a matching friend
     * channel: friend_2 to friend_one, friend_3 to friend_two, friend_4 to friend_three.
     */
    private boolean friend_2 = false;
    private boolean friend_3 = false;
    private boolean friend_4 = false;
    /**
     * Poll currently in flight; it is replaced on each timer tick and set to null once a path
     * takes over, so cancel(true) calls elsewhere only reach the latest poll.
     */
    private Paserdata parse;
    /**
     * A java.util.Timer cannot be scheduled again after cancel, so once any path cancels it,
     * polling for this screen is over; its tasks run on the Timer's own background thread.
     */
    private final Timer mTimer = new Timer();
    /**
     * Poll period in milliseconds; with a first poll at 0 ms and one every 5000 ms after it, a
     * full two-minute wait makes about 25 polls.
     */
    private int getdetailtimer = 5000;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void Initialize() {
        // permitAll lifts the main thread's policy, as SplashAct does at launch.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        context = this;
        // getExtras() must be non-null here or Initialize throws before any view is set up; a
        // missing key reads as false.
        friend_2 = getIntent().getExtras().getBoolean("friend_2");
        friend_3 = getIntent().getExtras().getBoolean("friend_3");
        friend_4 = getIntent().getExtras().getBoolean("friend_4");
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        Cancel = (TextView) findViewById(R.id.ReqcancelTxt);
        headertxt = (TextView) findViewById(R.id.header_titleTxt);
        leftIconTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
        leftIconTxt.setVisibility(View.INVISIBLE);
        loading_contain = (LinearLayout) findViewById(R.id.loading_contain);
        headertxt.setText(getResources().getString(R.string.book_a_taxi));
        progressBar = (DotsProgressBar) findViewById(R.id.dotsProgressBar);
        progressBar.setDotsCount(3);
        request_txt = (TextView) findViewById(R.id.request_txt);
        TaxiUtil.current_act = "ContinousRequest";

        FontHelper.applyFont(this, findViewById(R.id.header_titleTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.header), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.ReqcancelTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.request_txt), "Akzidenz-Grotesk-BQ-Light_2831.ttf");


        // Resets distance_travelled to an empty string each time this screen starts.
        SessionSave.saveSession("distance_travelled", "", this);

        headerColour = (LinearLayout) findViewById(R.id.headerColourCode1);
        // HeadTitle and headertxt point at the same header_titleTxt view, so this overwrites the
        // book_a_taxi text set above and the header ends up showing cap_promo_code.
        HeadTitle.setText(getResources().getString(R.string.cap_promo_code));

        // Counts down the two-minute wait; if no deciding reply or cancel stops it first, onFinish
        // sends a cancel on its own.
        countDownTimer1 = new CountDownTimer(startTime, interval) {
            // time starts at 1 and grows by one per tick only for logging; ending the wait is left
            // to the countdown itself.
            int time = 1;

            public void onTick(long millisUntilFinished) {

                long seconds = millisUntilFinished / 1000;

                time++;
                System.out.println("timerrrrrrrrrrrrrr " + time);
            }

            // Reached only when nothing cancelled the countdown within two minutes, so no poll
            // reply other than status 6 has come back yet.
            public void onFinish() {
                try {
                    System.out.println("timerrrrrrrrrrrrrr finish");
                    countDownTimer1.cancel();
                    // Polling stops before the cancel goes out, so no new poll starts after the
                    // cancel request; a poll already running is not stopped by this call.
                    mTimer.cancel();
                    JSONObject j = new JSONObject();
                    j.put("passenger_tripid", SessionSave.getSession("trip_id", ContinousRequest.this));
                    // cancel_type is 1 when the countdown ran out, and 0 from the Cancel text and
                    // the dialog's OK button, with the same trip_id and request_type in each.
                    j.put("cancel_type", "1");
                    j.put("request_type", SessionSave.getSession("request_typee", ContinousRequest.this));
                    // The query string is concatenated straight onto APIBase_Path, so the base
                    // path must already end where lang= can follow directly.
                    String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", ContinousRequest.this) + "&type=" + "getdriver_reply";
                    getpassenger(url, j);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // First poll starts at once (delay 0), then one every getdetailtimer ms; each run cancels
        // the previous poll before starting a new one.
        mTimer.scheduleAtFixedRate(new getpassengerupdates(), 0, getdetailtimer);

        // The screen stays open after this click and leaves only when getpassenger gets status 1
        // or 3 back.
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (parse != null) {
                        // cancel(true) keeps the poll's reply from reaching onPostExecute, so a
                        // late acceptance cannot open OngoingTrip while the cancel is under way.
                        parse.cancel(true);
                        parse = null;
                    }
                    TaxiUtil.SearchLocationAct_drop = true;
                    countDownTimer1.cancel();
                    mTimer.cancel();
                    request_txt.setText("" + getResources().getString(R.string.canceling_taxi));
                    // Disabled so repeated taps cannot send a second cancel; nothing in this class
                    // enables it again, even when the cancel reply leaves the screen in place.
                    Cancel.setClickable(false);
                    TaxiUtil.Address = "";

                    JSONObject j = new JSONObject();
                    j.put("passenger_tripid", SessionSave.getSession("trip_id", ContinousRequest.this));
                    j.put("cancel_type", "0");
                    j.put("request_type", SessionSave.getSession("request_typee", ContinousRequest.this));
                    String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", ContinousRequest.this) + "&type=" + "getdriver_reply";
                    getpassenger(url, j);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Sends the cancel request on a pool thread and acts on the reply on the main thread.
     * Callers stop the countdown and polling before calling. Status 3 returns to booking. Status 1
     * also notifies the driver's channel before returning. Any other status, an empty reply or a
     * failed request leaves the screen as it is.
     */
    public void getpassenger(final String Url, final JSONObject j) {
        System.out.println("getpassenger "+Url+" jj "+j);
        // Runs on THREAD_POOL_EXECUTOR instead of the default serial executor, so it does not
        // queue behind a Paserdata poll started with execute().
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                InputStream in = null;
                String result = "";
                try {
                    // A new DefaultHttpClient is made for each call, and the JSON text is posted
                    // as the raw request body.
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(Url);
                    String jsonString = j.toString();
                    // set json to StringEntity
                    StringEntity se = new StringEntity(jsonString);
                    // set httpPost entity
                    httpPost.setEntity(se);
                    httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httpPost);
                    in = response.getEntity().getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the POST failed, in is still null and building the reader throws, which is
                // caught and leaves result as the empty string.
                try {
                    // Decoded as ISO-8859-1 with an 8-char buffer; lines are joined with no
                    // separator, so a multi-line reply becomes one string for JSONObject.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    result = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // An empty result means the request failed or returned nothing; parsing is
                // skipped, so JSONObject never sees empty text.
                if (!result.equalsIgnoreCase("")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing or non-numeric status throws here and is caught below, with
                        // the same outcome as an unknown status.
                        if (json.getInt("status") == 3) {
                            // Status 3 cancels the countdown, toasts once, clears trip_id and
                            // opens BookTaxiAct on top of the existing stack without extra flags.
                            countDownTimer1.cancel();
                            if (toaststatus == 0) {
                                ShowToast_(ContinousRequest.this, json.getString("message"));
                                toaststatus = 1;
                            }
                            SessionSave.saveSession("trip_id", "", ContinousRequest.this);
                            Intent i = new Intent(ContinousRequest.this, BookTaxiAct.class);
                            startActivity(i);
                            finish();
                        } else if (json.getInt("status") == 1) {

                            // Status 1 carries driver_channel, which is saved before the channel
                            // work because every channel call below reads it back from SessionSave
                            // instead of from s.
                            ShowToast(ContinousRequest.this, json.getString("message"));
                            countDownTimer1.cancel();
                            mTimer.cancel();
                            if (toaststatus == 0) {
                                toaststatus = 1;
                            }
                            String s = json.getString("driver_channel");
                            SessionSave.saveSession("driver_channel", s,ContinousRequest.this);

                            System.out.println("alex message "+s);

                            // GeoChannel is built with the appkey1 publisher and subscriber keys,
                            // while the friend notifications use appkey2.
                            objGeoChannel = new GeoChannel(SessionSave.getSession("appkey1_publisherkey", ContinousRequest.this), SessionSave.getSession("appkey1_subscriberkey", ContinousRequest.this), SessionSave.getSession("channel_auth_key", ContinousRequest.this), SessionSave.getSession("driver_channel", ContinousRequest.this));

                            // The device token is added to the driver channel, the notice is sent,
                            // then the token is removed, so the token is attached only around the
                            // send.
                            objGeoChannel.assignDevicetokentochannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("driver_channel", ContinousRequest.this));
                            // trip_id is cleared before notifying, so it stays cleared even if a
                            // send below throws and the rest of this branch is skipped.
                            SessionSave.saveSession("trip_id", "", ContinousRequest.this);


                            JSONObject jj = new JSONObject();
                            jj.put("travel_status", "16");
                            jj.put("notification_message", "" + getResources().getString(R.string.trip_has_cancelled_by_passenger));
                            // The payload carries travel_status 16 and the localized
                            // passenger-cancelled message to the driver channel.
                            objGeoChannel.sendGCM(jj, SessionSave.getSession("driver_channel", ContinousRequest.this));
                            objGeoChannel.removetokenfromonechannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("driver_channel", ContinousRequest.this));


                            // Session trip state is reset, with TaxiStatus empty and travel_status
                            // 0, before returning to BookTaxiAct.
                            SessionSave.saveSession("TaxiStatus", "", ContinousRequest.this);
                            SessionSave.saveSession("travel_status", "0", ContinousRequest.this.getBaseContext());

                            ShowToast(ContinousRequest.this, json.getString("message"));
                            Intent i = new Intent(ContinousRequest.this, BookTaxiAct.class);
                            startActivity(i);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling and the countdown when the screen goes away, so no further Paserdata tasks
        // are started and no timeout cancel is sent from a closed screen.
        mTimer.cancel();
        countDownTimer1.cancel();
    }

    /**
     * Short toast centered on screen; the empty-string prefix turns a null message into the text
     * null instead of throwing.
     */
    public void ShowToast_(final Context context, String meassage) {
        Toast toast = Toast.makeText(context, "" + meassage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it opens a confirmation whose OK button sends a
        // cancel_type 0 request.
        alert_view(this, "Exit", "Are you sure want to cancel?", "OK", "CANCEL");
    }

    private Dialog mDialogContinousRequest;

    /**
     * Builds a full-width dialog from R.layout.alert_view each time it is called; OK cancels the
     * request through getpassenger, and the second button only closes the dialog.
     */
    @Override
    public void alert_view(final Context mContext, String title, String message, String success_txt, String failure_txt) {

        try {
            if (mDialogContinousRequest != null) {
                mDialogContinousRequest = null;
            }
            View view = View.inflate(mContext, R.layout.alert_view, null);
            mDialogContinousRequest = new Dialog(mContext, R.style.NewDialog);
            mDialogContinousRequest.setContentView(view);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

            Window window = mDialogContinousRequest.getWindow();
            lp.copyFrom(window.getAttributes());
            // Attributes are copied from the window first, so only width and height change: width
            // fills the screen and height follows the content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


            window.setAttributes(lp);

            mDialogContinousRequest.setCancelable(true);

            FontHelper.applyFont(this, mDialogContinousRequest.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(this, mDialogContinousRequest.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(this, mDialogContinousRequest.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");

            mDialogContinousRequest.show();

            final TextView title_text = (TextView) mDialogContinousRequest.findViewById(R.id.title_text);
            final TextView message_text = (TextView) mDialogContinousRequest.findViewById(R.id.message_text);

            // The title is hidden, so only the message and the two buttons show; the title text is
            // still set below but stays invisible.
            title_text.setVisibility(View.GONE);

            Button button_success = (Button) mDialogContinousRequest.findViewById(R.id.button_success);
            final Button button_failure = (Button) mDialogContinousRequest.findViewById(R.id.button_failure);

            button_failure.setVisibility(View.VISIBLE);

            FontHelper.applyFont(this, mDialogContinousRequest.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(this, mDialogContinousRequest.findViewById(R.id.button_failure), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");


            title_text.setText(title);
            message_text.setText(message);
            button_success.setText(success_txt);
            button_failure.setText(failure_txt);
            message_text.setText(message);
            message_text.setTextSize(20);
            // This replaces the success_txt set just above, so the OK button always shows
            // R.string.ok whatever the caller passes.
            button_success.setText(R.string.ok);
            button_success.setTextSize(16);

            button_success.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The dialog is dismissed before the cancel request starts.
                        mDialogContinousRequest.dismiss();

                        // Unlike the Cancel text, this path disables no button and leaves
                        // TaxiUtil.SearchLocationAct_drop and TaxiUtil.Address untouched; it only
                        // drops the poll, stops both timers and sends cancel_type 0.
                        if (parse != null) {
                            parse.cancel(true);
                            parse = null;
                        }

                        countDownTimer1.cancel();
                        mTimer.cancel();
                        request_txt.setText("" + getResources().getString(R.string.canceling_taxi));

                        JSONObject j = new JSONObject();
                        j.put("passenger_tripid", SessionSave.getSession("trip_id", ContinousRequest.this));
                        j.put("cancel_type", "0");
                        j.put("request_type", SessionSave.getSession("request_typee", ContinousRequest.this));
                        String url = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", ContinousRequest.this) + "&type=" + "getdriver_reply";

                        getpassenger(url, j);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            button_failure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismiss only: both timers keep running, so polling and the two-minute
                    // countdown go on as before.
                    mDialogContinousRequest.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the stream with the platform default charset, joins lines without separators and
     * closes the stream after the last line; each += copies the text read so far.
     */
    private static String convertInputStreamToString(InputStream inputStream)
            throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        inputStream.close();

        return result;
    }

    /**
     * Sends json to URL_PATH through APIService_Volley_JSON_No_Progress as soon as it is
     * constructed; getResult does nothing when isSuccess is false.
     */
    private class CancelTrip implements APIResult {

        public CancelTrip(String URL_PATH, JSONObject json) {

            new APIService_Volley_JSON_No_Progress(ContinousRequest.this, this, json, false)
                    .execute(URL_PATH);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Status 3 clears the task stack when opening BookTaxiAct; every other status
                    // toasts, clears trip_id and opens BookTaxiAct with CLEAR_TOP, so any
                    // successful reply with a status and message ends this screen.
                    if (json.getInt("status") == 3) {
                        if (toaststatus == 0) {
                            ShowToast(ContinousRequest.this, json.getString("message"));
                            toaststatus = 1;
                        }
                        SessionSave.saveSession("trip_id", "", ContinousRequest.this);
                        Intent i = new Intent(ContinousRequest.this, BookTaxiAct.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        ShowToast(ContinousRequest.this, json.getString("message"));
                        SessionSave.saveSession("trip_id", "", ContinousRequest.this);
                        Intent i = new Intent(ContinousRequest.this, BookTaxiAct.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts status-1 replies seen by Getdriver; only the first (coming == 1) opens OngoingTrip,
     * so repeated status-1 replies do nothing.
     */
    private int coming = 0;
    /**
     * Counts deciding poll replies (every status but 6), and only the reply that brings it to 1
     * acts. Replies 6, 6, 1 act on the third; replies 2 then 1 act on the 2 and ignore the 1
     * because checkCount is then 2. The guard matters because Paserdata's deciding paths leave
     * mTimer running until onDestroy.
     */
    private int checkCount = 0;

    /**
     * Posts json to URL_PATH on the thread pool when constructed; getResult opens OngoingTrip on
     * the first status 1, finishes without opening a screen on status 2, and ignores failures and
     * other statuses.
     */
    public class Getdriver implements APIResult {

        public Getdriver(String URL_PATH, JSONObject json) {

            new APIService_Volley_JSON_No_Progress(ContinousRequest.this, this, json, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL_PATH);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);

                    System.out.println("get driver result " + result);


                    System.out.println("alex url " + result);
                    if (json.getInt("status") == 1) {
                        coming = coming + 1;
                        if (coming == 1) {
                            SessionSave.saveSession("trip_id", json.getString("trip_id"), ContinousRequest.this);
                            ShowToast(ContinousRequest.this, json.getString("message"));

                            SessionSave.saveSession("channel_name", json.getString("channel_name"), ContinousRequest.this);
                            SessionSave.saveSession("driver_channel", json.getString("driver_channel"), ContinousRequest.this);
                            // Only the countdown is stopped here; mTimer keeps running until
                            // onDestroy cancels it.
                            countDownTimer1.cancel();
                            SessionSave.saveSession("trip_confirmed", "1", ContinousRequest.this);

                            // One try covers all three friends: if one friend's stored value fails
                            // to parse, the friends after it are skipped, but the code below still
                            // opens OngoingTrip.
                            try {
                                if (friend_2) {
                                    // friend_one_value must hold a JSON object string;
                                    // driver_channel is added to it and it is sent over
                                    // friend_one_channel with the appkey2 keys, with the token
                                    // attached only around the send.
                                    JSONObject jsonfriend2 = new JSONObject(SessionSave.getSession("friend_one_value", ContinousRequest.this));
                                    jsonfriend2.put("driver_channel", SessionSave.getSession("driver_channel", ContinousRequest.this));
                                    objPassengerChannel1 = new PassengerChannel(ContinousRequest.this, SessionSave.getSession("appkey2_publisherkey", ContinousRequest.this), SessionSave.getSession("appkey2_subscriberkey", ContinousRequest.this), SessionSave.getSession("channel_auth_key", ContinousRequest.this), SessionSave.getSession("friend_one_channel", ContinousRequest.this));
                                    objPassengerChannel1.assignDevicetokentochannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_one_channel", ContinousRequest.this));
                                    objPassengerChannel1.sendGCM(jsonfriend2, SessionSave.getSession("friend_one_channel", ContinousRequest.this));
                                    objPassengerChannel1.removetokenfromonechannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_one_channel", ContinousRequest.this));
                                }
                                if (friend_3) {
                                    JSONObject jsonfriend3 = new JSONObject(SessionSave.getSession("friend_two_value", ContinousRequest.this));
                                    jsonfriend3.put("driver_channel", SessionSave.getSession("driver_channel", ContinousRequest.this));
                                    objPassengerChannel2 = new PassengerChannel(ContinousRequest.this, SessionSave.getSession("appkey2_publisherkey", ContinousRequest.this), SessionSave.getSession("appkey2_subscriberkey", ContinousRequest.this), SessionSave.getSession("channel_auth_key", ContinousRequest.this), SessionSave.getSession("friend_two_channel", ContinousRequest.this));
                                    objPassengerChannel2.assignDevicetokentochannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_two_channel", ContinousRequest.this));
                                    objPassengerChannel2.sendGCM(jsonfriend3, SessionSave.getSession("friend_two_channel", ContinousRequest.this));
                                    objPassengerChannel2.removetokenfromonechannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_two_channel", ContinousRequest.this));
                                }
                                if (friend_4) {
                                    JSONObject jsonfriend4 = new JSONObject(SessionSave.getSession("friend_three_value", ContinousRequest.this));
                                    jsonfriend4.put("driver_channel", SessionSave.getSession("driver_channel", ContinousRequest.this));
                                    objPassengerChannel3 = new PassengerChannel(ContinousRequest.this, SessionSave.getSession("appkey2_publisherkey", ContinousRequest.this), SessionSave.getSession("appkey2_subscriberkey", ContinousRequest.this), SessionSave.getSession("channel_auth_key", ContinousRequest.this), SessionSave.getSession("friend_three_channel", ContinousRequest.this));
                                    objPassengerChannel3.assignDevicetokentochannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_three_channel", ContinousRequest.this));
                                    objPassengerChannel3.sendGCM(jsonfriend4, SessionSave.getSession("friend_three_channel", ContinousRequest.this));
                                    objPassengerChannel3.removetokenfromonechannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_three_channel", ContinousRequest.this));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // travel_status 9 is stored before OngoingTrip opens, along with
                            // tripCompleteCheck and tripStartedCheck set to no.
                            SessionSave.saveSession("travel_status", "9", ContinousRequest.this);

                            Intent i1 = new Intent(ContinousRequest.this, OngoingTrip.class);
                            SessionSave.saveSession("tripCompleteCheck", "no", ContinousRequest.this);
                            SessionSave.saveSession("tripStartedCheck", "no", ContinousRequest.this);
                            startActivity(i1);
                            finish();

                        }
                    } else if (json.getInt("status") == 2) {
                        // Status 2 toasts at most once, clears trip_id, stops the countdown and
                        // finishes; unlike the poll's status-2 path, it starts no other screen.
                        if (toaststatus == 0) {
                            ShowToast(ContinousRequest.this, json.getString("message"));
                            toaststatus = 1;
                        }
                        SessionSave.saveSession("trip_id", "", ContinousRequest.this);
                        countDownTimer1.cancel();
                        finish();
                    }

                } catch (RejectedExecutionException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A single getpassenger_update poll: doInBackground posts the ids and returns the raw reply,
     * or an empty string on any error, and onPostExecute acts on the status.
     */
    public class Paserdata extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            InputStream is = null;
            String result = "";
            try {
                // The URL is rebuilt on every poll, so a Lang change in SessionSave takes effect
                // on the next tick.
                String urL = TaxiUtil.APIBase_Path + "lang=" + SessionSave.getSession("Lang", ContinousRequest.this) + "&type=" + "getpassenger_update";
                URL url = new URL(urL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                JSONObject j = new JSONObject();
                // trip_id and the passenger Id are read from SessionSave again on each poll;
                // request_type is fixed at 1 here, while the cancel paths send the stored
                // request_typee.
                j.put("trip_id", SessionSave.getSession("trip_id", ContinousRequest.this));
                j.put("passenger_id", SessionSave.getSession("Id", ContinousRequest.this));
                j.put("request_type", "1");
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                // writeBytes keeps only the low eight bits of each char of the JSON text it
                // writes.
                wr.writeBytes(j.toString());

                wr.flush();
                wr.close();
                is = urlConnection.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    // Each line is followed by a carriage return, which JSONObject treats as
                    // whitespace, so parsing is unaffected.
                    response.append('\r');
                }
                rd.close();
                if (is != null)
                    result = response.toString();
                else
                    result = "";

                System.out.println("result  " + result);
                return result;


            } catch (Exception e) {
                // Any failure in connecting, writing or reading is logged and result stays empty,
                // which onPostExecute ignores, so a failed poll just waits for the next tick.
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply skips all handling; a reply that is not JSON throws in the JSONObject
            // constructor and is caught below, which also does nothing.
            Boolean Compare = result.equalsIgnoreCase("");
            try {
                if (!Compare) {
                    JSONObject json = new JSONObject(result);
                    System.out.println("get driver result " + result);
                    System.out.println("alex url " + result);
                    if (json.getInt("status") == 1) {
                        checkCount++;
                        if (checkCount == 1) {
                            SessionSave.saveSession("lock_unlock", "unlock", ContinousRequest.this);
                            // parse here is normally this task itself; clearing it means the next
                            // tick has nothing to cancel and starts a new poll, whose reply
                            // checkCount then ignores.
                            if (parse != null) {
                                parse.cancel(true);
                                parse = null;
                            }
                            // The accepted trip's id is read from the nested detail object, while
                            // channel_name and driver_channel come from the top level.
                            SessionSave.saveSession("trip_id", json.getJSONObject("detail").getString("trip_id"), ContinousRequest.this);
                            SessionSave.saveSession("channel_name", json.getString("channel_name"), ContinousRequest.this);
                            SessionSave.saveSession("driver_channel", json.getString("driver_channel"), ContinousRequest.this);
                            countDownTimer1.cancel();
                            SessionSave.saveSession("trip_confirmed", "1", ContinousRequest.this);
                            // CheckWhether and the drop fields below are static members of
                            // BookTaxiAct; DroplocEdt must be non-null, or the exception is caught
                            // and OngoingTrip is never started.
                            BookTaxiAct.CheckWhether = "2";
                            try {
                                if (friend_2) {
                                    JSONObject jsonfriend2 = new JSONObject(SessionSave.getSession("friend_one_value", ContinousRequest.this));
                                    jsonfriend2.put("driver_channel", SessionSave.getSession("driver_channel", ContinousRequest.this));
                                    objPassengerChannel1 = new PassengerChannel(ContinousRequest.this, SessionSave.getSession("appkey2_publisherkey", ContinousRequest.this), SessionSave.getSession("appkey2_subscriberkey", ContinousRequest.this), SessionSave.getSession("channel_auth_key", ContinousRequest.this), SessionSave.getSession("friend_one_channel", ContinousRequest.this));
                                    objPassengerChannel1.assignDevicetokentochannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_one_channel", ContinousRequest.this));
                                    objPassengerChannel1.sendGCM(jsonfriend2, SessionSave.getSession("friend_one_channel", ContinousRequest.this));
                                    objPassengerChannel1.removetokenfromonechannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_one_channel", ContinousRequest.this));
                                }
                                if (friend_3) {
                                    JSONObject jsonfriend3 = new JSONObject(SessionSave.getSession("friend_two_value", ContinousRequest.this));
                                    jsonfriend3.put("driver_channel", SessionSave.getSession("driver_channel", ContinousRequest.this));
                                    objPassengerChannel2 = new PassengerChannel(ContinousRequest.this, SessionSave.getSession("appkey2_publisherkey", ContinousRequest.this), SessionSave.getSession("appkey2_subscriberkey", ContinousRequest.this), SessionSave.getSession("channel_auth_key", ContinousRequest.this), SessionSave.getSession("friend_two_channel", ContinousRequest.this));
                                    objPassengerChannel2.assignDevicetokentochannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_two_channel", ContinousRequest.this));
                                    objPassengerChannel2.sendGCM(jsonfriend3, SessionSave.getSession("friend_two_channel", ContinousRequest.this));
                                    objPassengerChannel2.removetokenfromonechannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_two_channel", ContinousRequest.this));
                                }
                                if (friend_4) {
                                    JSONObject jsonfriend4 = new JSONObject(SessionSave.getSession("friend_three_value", ContinousRequest.this));
                                    jsonfriend4.put("driver_channel", SessionSave.getSession("driver_channel", ContinousRequest.this));
                                    objPassengerChannel3 = new PassengerChannel(ContinousRequest.this, SessionSave.getSession("appkey2_publisherkey", ContinousRequest.this), SessionSave.getSession("appkey2_subscriberkey", ContinousRequest.this), SessionSave.getSession("channel_auth_key", ContinousRequest.this), SessionSave.getSession("friend_three_channel", ContinousRequest.this));
                                    objPassengerChannel3.assignDevicetokentochannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_three_channel", ContinousRequest.this));
                                    objPassengerChannel3.sendGCM(jsonfriend4, SessionSave.getSession("friend_three_channel", ContinousRequest.this));
                                    objPassengerChannel3.removetokenfromonechannel(SessionSave.getSession("device_token", ContinousRequest.this), SessionSave.getSession("friend_three_channel", ContinousRequest.this));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SessionSave.saveSession("travel_status", "9", ContinousRequest.this);

                            Intent i1 = new Intent(ContinousRequest.this, OngoingTrip.class);
                            // NEW_TASK with CLEAR_TASK makes OngoingTrip the root of a fresh task,
                            // removing BookTaxiAct and this screen from the back stack.
                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            SessionSave.saveSession("tripCompleteCheck", "no", ContinousRequest.this);
                            SessionSave.saveSession("tripStartedCheck", "no", ContinousRequest.this);
                            // The drop address text is set to empty and the drop coordinates to 0,
                            // 0 before the next screen opens.
                            BookTaxiAct.D_Address="";
                            BookTaxiAct.DroplocEdt.setText("");
                            BookTaxiAct.D_latitude = 0;
                            BookTaxiAct.D_longitude = 0;
                            startActivity(i1);
                            finish();
                        }
                    } else if (json.getInt("status") == 2) {
                        // Status 2 and every status other than 1 and 6 both clear trip_id, stop
                        // the countdown and restart BookTaxiAct in a fresh task; they differ only
                        // in whether the toast comes before or after the poll is dropped.
                        checkCount++;
                        if (checkCount == 1) {
                            ShowToast(ContinousRequest.this, json.getString("message"));
                            if (parse != null) {
                                parse.cancel(true);
                                parse = null;
                            }
                            SessionSave.saveSession("trip_id", "", ContinousRequest.this);
                            countDownTimer1.cancel();

                            Intent i1 = new Intent(ContinousRequest.this, BookTaxiAct.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            BookTaxiAct.D_Address="";
                            BookTaxiAct.DroplocEdt.setText("");
                            BookTaxiAct.D_latitude = 0;
                            BookTaxiAct.D_longitude = 0;
                            startActivity(i1);
                            finish();
                        }
                    } else if (json.getInt("status") == 6) {
                        // status 6: nothing to do, polling continues
                    } else {
                        // A reply without a status key throws in getInt and reaches the outer
                        // catch instead of this branch, so it ends nothing.
                        checkCount++;
                        if (checkCount == 1) {
                            if (parse != null) {
                                parse.cancel(true);
                                parse = null;
                            }
                            ShowToast(ContinousRequest.this, json.getString("message"));
                            SessionSave.saveSession("trip_id", "", ContinousRequest.this);
                            countDownTimer1.cancel();

                            Intent i1 = new Intent(ContinousRequest.this, BookTaxiAct.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            BookTaxiAct.D_Address="";
                            BookTaxiAct.DroplocEdt.setText("");
                            BookTaxiAct.D_latitude = 0;
                            BookTaxiAct.D_longitude = 0;
                            startActivity(i1);
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fired every getdetailtimer ms; it cancels any poll still running and starts a new Paserdata,
     * so a poll slower than the period is dropped. A poll started at 0 s whose reply would come at
     * 7 s is cancelled by the 5 s tick, and only the new poll's reply counts.
     */
    class getpassengerupdates extends TimerTask {

        @Override
        public void run() {
            try {
                System.out.println("Api calling " + result);
                if (parse != null) {
                    parse.cancel(true);
                    parse = null;
                }
                parse = new Paserdata();
                // execute uses AsyncTask's default serial executor, so polls never run side by
                // side, while getpassenger's cancel request runs on the thread pool.
                parse.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
