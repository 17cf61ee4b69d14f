/*
 * Receives push messages whose data payload carries a JSON string under "message" and, when a
 * session Id is stored, turns each one into session updates, a status-bar notification and an
 * activity launch chosen by the JSON "travel_status" code. onMessageReceived parses the payload
 * once and then walks an if/else chain of status codes. Several branches first require the
 * message's trip_id to equal the stored trip_id. The branches share state only through SessionSave
 * keys such as trip_id, travel_status, tripCompleteCheck, tripStartedCheck, friend_trip and
 * trip_id_splitfare, which later messages read to decide whether to act. Both notification helpers
 * post under the same id, so each new notification replaces the one before it.
 */
package com.calnedex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calnedex.util.SessionSave;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FirebaseMessagingServiceClass extends FirebaseMessagingService {

    /**
     * Tag for the logcat entries at the start of onMessageReceived and for reflection failures in
     * generateNotification.
     */
    private static final String TAG = "PubnubGcm";
    NotificationCompat.Builder builder;
    /**
     * Application context captured in onMessageReceived before any branch runs. sendNotification
     * builds its notification manager and PendingIntent from this field, so it must be set before
     * that helper is called.
     */
    Context ctx;
    /**
     * Looked up again from the system service on every notification call rather than cached once.
     */
    private NotificationManager mNotificationManager;
    boolean flag = false;
    boolean genflag = false;

    /**
     * Handles one push message. It reads the "message" data value, skips it when it is empty, and
     * parses it as JSON only if the session Id is non-empty. Any travel_status not listed in the
     * chain below falls through with no effect. Every Exception is caught and printed, so a
     * malformed payload or a missing JSON key ends handling quietly. SessionSave writes made
     * before the failing getString stay in place.
     */
    @Override

    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Reused by whichever branch runs, to launch that branch's target screen.
        Intent ient;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        try {
            // getData() holds the data payload as string pairs. Apart from the sender logged
            // above, only the "message" entry is used.
            String message = remoteMessage.getData().get("message");
            Log.d(TAG, "Notification Message Body: " + message);

            // Must happen before any branch, because the status 10, 14 and 15 branches call
            // sendNotification, which depends on ctx.
            ctx = getApplicationContext();

            Log.d("GcmListenerService::: ", "Message: " + message);

            // An empty message is only printed: no session change, notification or launch happens.
            if (message.equals("")) {
                try {
                    System.out.println("message:: " + message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject data;

                try {

                    // With no stored Id the payload is not even parsed, so messages that arrive
                    // before an Id is saved are dropped.
                    if (SessionSave.getSession("Id", getApplicationContext()).equals("")) {

                    } else {

                        // Parsed once and read by every branch. A missing key makes getString
                        // throw a JSONException, which the enclosing catch swallows.
                        data = new JSONObject(message);
                        Log.i("GCM_IntentService:::: ", SessionSave.getSession("Id", getApplicationContext()));

                        {

                            // Status 20 starts tracking a trip without comparing trip ids. It
                            // stores the trip and channel names and resets both once-only flags to
                            // "no", so the trip's later status 2 and status 5 messages will be
                            // acted on. It then opens OngoingTrip.
                            if (data.getString("travel_status").equals("20")) {
                                try {
                                    System.out.println("gcm travel_status try " + data.getString("travel_status"));
                                    SessionSave.saveSession("trip_id", data.getString("trip_id"), getApplicationContext());
                                    SessionSave.saveSession("channel_name", data.getString("trip_channel"), getApplicationContext());
                                    SessionSave.saveSession("driver_channel", data.getString("driver_channel"), getApplicationContext());

                                    SessionSave.saveSession("tripCompleteCheck", "no", getBaseContext());
                                    SessionSave.saveSession("tripStartedCheck", "no", getBaseContext());

                                    // Tapping this notification opens BookTaxiAct, while the
                                    // activity started below is OngoingTrip.
                                    generateNotification(getApplicationContext(), data.getString("notification_message"), BookTaxiAct.class);

                                    System.out.println("gcm travel_status " + SessionSave.getSession("trip_id", getApplicationContext()) + "::" + SessionSave.getSession("driver_channel", getApplicationContext()));
                                    ient = new Intent(getBaseContext(), OngoingTrip.class);

                                    // hh is the 12-hour clock and a adds the AM/PM marker. For
                                    // example, five past two in the afternoon formats its time
                                    // part as 02:05:09 PM. The result goes to OngoingTrip as the
                                    // currentTime extra.
                                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                    String currentDateandTime = sdf.format(new Date());
                                    System.out.println("currentTime:" + currentDateandTime);
                                    // A service can only start an activity with
                                    // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK also discards the
                                    // activities already in that task, so the launched screen is
                                    // left alone in it. Every branch uses the same flag set.
                                    ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ient.putExtra("alert_message", data.getString("notification_message"));
                                    ient.putExtra("trip_id", SessionSave.getSession("trip_id", getApplicationContext()));
                                    ient.putExtra("currentTime", currentDateandTime);
                                    getApplication().startActivity(ient);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (data.getString("travel_status").equals("5")) {
                                // Status 5 is acted on once per trip. It needs a matching trip_id
                                // and a tripCompleteCheck of "no", and it flips that flag to "yes"
                                // before anything else. A repeated status 5 is then ignored until
                                // status 20, 31, 2 or 1 resets the flag.
                                System.out.println("GCM Travel Status ::: " + data.getString("travel_status"));
                                if (data.getString("trip_id").equals(SessionSave.getSession("trip_id", getApplicationContext())) && SessionSave.getSession("tripCompleteCheck", getApplicationContext()).equalsIgnoreCase("no")) {
                                    System.out.println("GCM Travel Status ::: " + data.getString("travel_status") + ":: No");
                                    SessionSave.saveSession("tripCompleteCheck", "yes", getApplicationContext());
                                    generateNotification(getApplicationContext(), data.getString("notification_message"), BookTaxiAct.class);
                                    // Clears the stored currentTime value.
                                    SessionSave.saveSession("currentTime", "", getApplicationContext());
                                    SessionSave.saveSession("travel_status", "" + data.getString("travel_status"), getApplicationContext());
                                    // Writes "2" into a static field of BookTaxiAct just before
                                    // that activity is launched, so the value is already in place
                                    // when it runs.
                                    BookTaxiAct.comeback = "2";
                                    ient = new Intent(getBaseContext(), BookTaxiAct.class);
                                    ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ient.putExtra("alert_message", data.getString("notification_message"));
                                    ient.putExtra("travel_status", data.getString("travel_status"));
                                    getApplication().startActivity(ient);

                                }
                            } else if (data.getString("travel_status").equals("3")) {

                                // Status 3 for the current trip saves travel_status and the
                                // now_after value under now_after_passenger. A notification is
                                // posted only when now_after is "0", but OngoingTrip is opened
                                // either way.
                                System.out.println("GCM Travel Status ::: " + data.getString("travel_status"));
                                if (data.getString("trip_id").equals(SessionSave.getSession("trip_id", getApplicationContext()))) {
                                    System.out.println("GCM Travel Status ::: " + data.getString("travel_status") + ":: ifff");

                                    SessionSave.saveSession("travel_status", data.getString("travel_status"), getApplicationContext());
                                    SessionSave.saveSession("now_after_passenger", data.getString("now_after"), getApplicationContext());

                                    if (data.getString("now_after").equals("0")) {
                                        System.out.println("GCM Travel Status ::: " + data.getString("travel_status") + ":: now after = 0");
                                        generateNotification(getApplicationContext(), data.getString("notification_message"), OngoingTrip.class);
                                    }

                                    ient = new Intent(getBaseContext(), OngoingTrip.class);
                                    ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ient.putExtra("alert_message", data.getString("notification_message"));
                                    ient.putExtra("trip_id", data.getString("trip_id"));
                                    getApplication().startActivity(ient);

                                }
                            } else if (data.getString("travel_status").equals("2")) {
                                // Status 2 is handled once per trip: the trip ids must match and
                                // tripStartedCheck must be "no". It then sets that flag to "yes"
                                // and resets tripCompleteCheck to "no", so the trip's status 5 can
                                // still be acted on.
                                System.out.println("GCM Travel Status ::: " + data.getString("travel_status"));
                                if (data.getString("trip_id").equals(SessionSave.getSession("trip_id", getApplicationContext()))) {
                                    System.out.println("GCM Travel Status ::: " + data.getString("travel_status") + ":: iff");
                                    System.out.println("gcm travel_status 2:: if " + SessionSave.getSession("tripStartedCheck", getApplicationContext()));
                                    if (SessionSave.getSession("tripStartedCheck", getApplicationContext()).equalsIgnoreCase("no")) {
                                        System.out.println("GCM Travel Status ::: " + data.getString("travel_status") + ":: Nooo");
                                        System.out.println("Gcm travel_status 2:: if no");
                                        generateNotification(getApplicationContext(), data.getString("notification_message"), OngoingTrip.class);
                                        SessionSave.saveSession("travel_status", "" + data.getString("travel_status"), getApplicationContext());
                                        SessionSave.saveSession("tripCompleteCheck", "no", getBaseContext());
                                        SessionSave.saveSession("tripStartedCheck", "yes", getBaseContext());


                                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                        String currentDateandTime = sdf.format(new Date());
                                        System.out.println("currentTime:" + currentDateandTime);

                                        ient = new Intent(getBaseContext(), OngoingTrip.class);
                                        ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ient.putExtra("alert_message", data.getString("notification_message"));
                                        ient.putExtra("trip_id", data.getString("trip_id"));
                                        ient.putExtra("currentTime", currentDateandTime);
                                        getApplication().startActivity(ient);
                                    }
                                }
                            } else if (data.getString("travel_status").equals("1")) {
                                // Status 1 for the current trip resets travel_status to "0" and
                                // stores the fare inputs under new_tripId, minimumSpeedFare and
                                // additionalCharge. It then opens ReceiptAct with the JSON
                                // "detail" string. The notification is posted first, so if a later
                                // key is missing, the notification still shows but ReceiptAct is
                                // not opened.
                                System.out.println("GCM Travel Status ::: " + data.getString("travel_status"));

                                if (data.getString("trip_id").equals(SessionSave.getSession("trip_id", this))) {
                                    System.out.println("GCM Travel Status ::: if trip " + data.getString("travel_status"));

                                    try {
                                        generateNotification(getApplicationContext(), data.getString("notification_message"), BookTaxiAct.class);

                                        SessionSave.saveSession("travel_status", "0", getApplicationContext());
                                        SessionSave.saveSession("tripCompleteCheck", "no", getBaseContext());
                                        SessionSave.saveSession("new_tripId", data.getString("trip_id"), getApplicationContext());
                                        SessionSave.saveSession("minimumSpeedFare", data.getString("minimumspeed"), getApplicationContext());
                                        SessionSave.saveSession("additionalCharge", data.getString("additionalCharge").toString(), getApplicationContext());

                                        System.out.println("GCM Travel Status ::: " + data.getString("travel_status") + ":: ReceiptAct class... ");
                                        ient = new Intent(getBaseContext(), ReceiptAct.class);
                                        ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ient.putExtra("alert_message", data.getString("notification_message"));
                                        ient.putExtra("detail", data.getString("detail"));
                                        System.out.println("Primary_booked_account_type Details: " + data.getString("detail"));
                                        getApplication().startActivity(ient);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else if (data.getString("travel_status").equals("4")) {
                                // Status 4 for the current trip resets travel_status to "0" and
                                // empties the stored trip_id. After that, later status 1, 2, 3 and
                                // 5 messages carrying that trip's id no longer match.
                                try {
                                    System.out.println("GCM Travel Status ::: " + data.getString("travel_status"));

                                    if (data.getString("trip_id").equals(SessionSave.getSession("trip_id", this))) {
                                        System.out.println("GCM Travel Status ::: " + data.getString("travel_status") + ":: ifff");

                                        generateNotification(getApplicationContext(), data.getString("notification_message"), BookTaxiAct.class);
                                        SessionSave.saveSession("travel_status", "0", getApplicationContext());
                                        SessionSave.saveSession("trip_id", "", getApplicationContext());

                                        ient = new Intent(getBaseContext(), BookTaxiAct.class);
                                        ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ient.putExtra("alert_message", data.getString("notification_message"));
                                        ient.putExtra("travel_status", data.getString("travel_status"));
                                        getApplication().startActivity(ient);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (data.getString("travel_status").equals("10")) {
                                // Status 10 is a split-fare invitation addressed by friend_id. It
                                // is ignored unless friend_id equals the stored Id.
                                try {
                                    System.out.println("GCM Travel Status ::: " + data.getString("travel_status"));

                                    if (data.getString("friend_id").equals(SessionSave.getSession("Id", getApplicationContext()))) {

                                        // Re-parses the same payload text. trip_id is trimmed
                                        // here, unlike in the other branches, before it is
                                        // compared and stored.
                                        JSONObject object = new JSONObject(remoteMessage.getData().get("message"));
                                        String trip_id = object.getString("trip_id").trim();
                                        System.out.println("split trip_id " + trip_id);

                                        // IncomingSms also writes trip_id_splitfare when a
                                        // booking-key SMS arrives. Whichever of the push or the
                                        // SMS comes first for a trip opens NotificationAct, and
                                        // the other is skipped. Setting friend_trip to "0" keeps
                                        // status 16 from acting until status 15 sets it to "1".
                                        if (!SessionSave.getSession("trip_id_splitfare", getApplicationContext()).equals(trip_id)) {

                                            SessionSave.saveSession("friend_trip", "0", getApplicationContext());
                                            SessionSave.saveSession("trip_id_splitfare", trip_id, getApplicationContext());
                                            sendNotification(data.getString("notification_message"));

                                            ient = new Intent(getBaseContext(), NotificationAct.class);
                                            ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            // Passes the raw JSON text and marks the source as
                                            // "gcm". The SMS path sends "sms" and no message
                                            // extra.
                                            ient.putExtra("message", remoteMessage.getData().get("message"));
                                            ient.putExtra("from", "gcm");
                                            getApplication().startActivity(ient);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (data.getString("travel_status").equals("14")) {
                                // Status 14 runs without any trip or session-flag check. It posts
                                // the expanded-text notification, stores the status and reopens
                                // BookTaxiAct.
                                try {
                                    System.out.println("GCM Travel Status ::: " + data.getString("travel_status"));
                                    sendNotification(data.getString("notification_message"));
                                    SessionSave.saveSession("travel_status", "" + data.getString("travel_status"), getApplicationContext());

                                    ient = new Intent(getBaseContext(), BookTaxiAct.class);
                                    ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ient.putExtra("alert_message", data.getString("notification_message"));
                                    ient.putExtra("travel_status", data.getString("travel_status"));
                                    getApplication().startActivity(ient);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (data.getString("travel_status").equals("15")) {
                                // Status 15 opens SplitfareReceiptAct and sets friend_trip to "1",
                                // which later lets status 16 proceed. Like status 1, it resets
                                // travel_status to "0" and stores the fare inputs.
                                try {

                                    sendNotification(data.getString("notification_message"));
                                    ient = new Intent(getBaseContext(), SplitfareReceiptAct.class);
                                    SessionSave.saveSession("travel_status", "0", getApplicationContext());
                                    SessionSave.saveSession("friend_trip", "1", getApplicationContext());
                                    SessionSave.saveSession("minimumSpeedFare", data.getString("minimumspeed"), getApplicationContext());
                                    SessionSave.saveSession("new_tripId", data.getString("trip_id"), getApplicationContext());
                                    SessionSave.saveSession("additionalCharge", data.getString("additionalCharge"), getApplicationContext());

                                    ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ient.putExtra("alert_message", data.getString("notification_message"));
                                    ient.putExtra("trip_id", data.getString("trip_id"));
                                    ient.putExtra("detail", data.getString("detail"));

                                    getApplication().startActivity(ient);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (data.getString("travel_status").equals("16")) {
                                // Status 16 acts only while friend_trip is not "0", so it is
                                // skipped after a status 10 push or a booking-key SMS until status
                                // 15 changes the flag. The trip_id it passes on comes from the
                                // session, not from this message.
                                System.out.println("jordan gcm travel_status " + data.getString("travel_status"));
                                try {
                                    if (!SessionSave.getSession("friend_trip", getApplicationContext()).equals("0")) {
                                        generateNotification(getApplicationContext(), data.getString("notification_message"), OngoingTrip.class);

                                        ient = new Intent(getBaseContext(), OngoingTrip.class);
                                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                                        String currentDateandTime = sdf.format(new Date());
                                        System.out.println("currentTime:" + currentDateandTime);

                                        ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ient.putExtra("alert_message", data.getString("notification_message"));
                                        ient.putExtra("trip_id", SessionSave.getSession("trip_id", getApplicationContext()));
                                        ient.putExtra("currentTime", currentDateandTime);
                                        getApplication().startActivity(ient);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (data.getString("travel_status").equals("31")) {
                                // Status 31 does the same session set-up as status 20 and opens
                                // OngoingTrip, but it passes no currentTime extra.
                                try {
                                    System.out.println("gcm travel_status try " + data.getString("travel_status"));
                                    SessionSave.saveSession("trip_id", data.getString("trip_id"), getApplicationContext());
                                    SessionSave.saveSession("channel_name", data.getString("trip_channel"), getApplicationContext());
                                    SessionSave.saveSession("driver_channel", data.getString("driver_channel"), getApplicationContext());

                                    SessionSave.saveSession("tripCompleteCheck", "no", getBaseContext());
                                    SessionSave.saveSession("tripStartedCheck", "no", getBaseContext());

                                    generateNotification(getApplicationContext(), data.getString("notification_message"), BookTaxiAct.class);

                                    System.out.println("gcm travel_status " + SessionSave.getSession("trip_id", getApplicationContext()) + "::" + SessionSave.getSession("driver_channel", getApplicationContext()));
                                    ient = new Intent(getBaseContext(), OngoingTrip.class);
                                    ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ient.putExtra("alert_message", data.getString("notification_message"));
                                    ient.putExtra("trip_id", SessionSave.getSession("trip_id", getApplicationContext()));
                                    getApplication().startActivity(ient);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

        }catch (Exception e){
            // Last catch, so no Exception escapes onMessageReceived.
            e.printStackTrace();
            System.out.println(""+e);
        }


    }

    /**
     * Posts a notification whose text expands to the full msg through BigTextStyle and whose tap
     * opens CalneDexMainActivity, then plays the default notification sound. It is called from the
     * status 10, 14 and 15 branches. It uses the ctx field rather than a parameter, so it depends
     * on onMessageReceived having set ctx first.
     */
    private void sendNotification(String msg) {
        try{
            // Nothing is posted or played when the stored Id is empty.
            if (SessionSave.getSession("Id", getApplicationContext()).equals("")) {

            } else {
                System.out.println("***************** Enter is sendNotification ****************");

                mNotificationManager = (NotificationManager)
                        ctx.getSystemService(Context.NOTIFICATION_SERVICE);

                PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                        new Intent(ctx, CalneDexMainActivity.class), 0);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(ctx)
                                .setSmallIcon(R.drawable.app_icon)
                                .setContentTitle("Ripe Ride Passenger")
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                                .setContentText(msg);

                mBuilder.setContentIntent(contentIntent);
                // Id 1 is shared with generateNotification, so this replaces any notification
                // either helper posted earlier.
                mNotificationManager.notify(1, mBuilder.build());

                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                try {

                    // getRingtone can return null when no sound resolves. The NullPointerException
                    // from play() is caught, and the notification already posted stays.
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);

                    r.play();

                } catch (NullPointerException e) {

                    e.printStackTrace();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification titled with the app_name string whose tap opens class1, then plays the
     * default notification sound. The context argument supplies the manager and the title, but the
     * intent and PendingIntent are built with the service itself. Nothing happens when the stored
     * Id is empty, the same rule sendNotification follows.
     */
    @SuppressWarnings("deprecation")
    public void generateNotification(Context context, String message, Class<?> class1) {
        System.out.println("***************** Enter ****************");
        try {
            if (SessionSave.getSession("Id", getApplicationContext()).equals("")) {

            } else {System.out.println("***************** Enter is generateNotification ****************");

                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                String title = context.getString(R.string.app_name);

                Intent notificationIntent = new Intent(this, class1);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

                Notification notification = null;
                // Notification.Builder exists only from HONEYCOMB on, hence this version split.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    notification = new Notification();
                    notification.icon = R.drawable.app_icon;

                    // Older platforms: fill in the notification through reflection.
                    try {
                        {
                            // Looks up a four-argument method by reflection and invokes it with
                            // the title, text and PendingIntent. Any lookup or invocation failure
                            // is only logged, and the notification is still posted with just its
                            // icon and the auto-cancel flag.
                            Method deprecatedMethod = notification.getClass().getMethod(
                                    "" + String.valueOf(Context.class), CharSequence.class, CharSequence.class, PendingIntent.class);
                            deprecatedMethod.invoke(notification, context, title, message, pendingIntent);
                        }
                    } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        Log.w(TAG, "Method not found", e);
                    }
                } else {
                    // Use builder.
                    Notification.Builder builder = new Notification.Builder(context)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentText(message)
                            .setContentTitle(title);

                    notification = builder.build();
                }

                // Set after either path, so tapping the notification removes it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Uses the same id 1 as sendNotification, so the latest notification replaces the
                // previous one.
                mNotificationManager.notify(1, notification);

                Uri notification1 =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                try {

                    // A null ringtone makes play() throw; that is caught so the notification is
                    // unaffected.
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification1);

                    r.play();

                } catch (NullPointerException e) {

                    e.printStackTrace();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
