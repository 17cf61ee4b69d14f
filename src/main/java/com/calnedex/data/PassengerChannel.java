/*
 * Wraps a PubNub client for one passenger channel. The constructor sets the keys, auth key and
 * origin, then subscribes with the shared callback, which only logs the trip_id and travel_status
 * found under pn_gcm.data.message. The other methods pass publish, unsubscribe and
 * push-registration calls to that same client, and sendGCM wraps a JSON payload for both APNS and
 * GCM delivery. gethistory blocks until the latest messages arrive. When the newest one has
 * travel_status 5 and the saved trip_id, it records that in the session, posts a notification and
 * opens BookTaxiAct.
 */
package com.calnedex.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pubnub.api.Callback;
import com.pubnub.api.PnApnsMessage;
import com.pubnub.api.PnGcmMessage;
import com.pubnub.api.PnMessage;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;
import com.calnedex.BookTaxiAct;
import com.calnedex.R;
import com.calnedex.util.SessionSave;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerChannel {
    /**
     * Set by the constructor and used by gethistory for session reads, the notification and
     * starting the activity.
     */
    Context context;
    Pubnub pubnub;
    String origin = "pubsub";
    String sresponse;
    Handler mHandler;

    public static final int NOTIFICATION_ID = 1;
    /**
     * Assigned on each generateNotification call that passes the session check, not in the
     * constructor.
     */
    private NotificationManager mNotificationManager;
    /**
     * Shared by the constructor subscription, publish, push registration and sendGCM, so replies
     * to all of these arrive here; a response that is not a JSONObject, or has no pn_gcm key, is
     * ignored.
     */
    Callback callback = new Callback() {
        @Override
        public void successCallback(String channel, Object response) {
            System.out.println("PassengerChannel response" + response);
            try {
                if (response instanceof JSONObject) {
                    // Re-parses the response text into a fresh object; a missing data, message,
                    // trip_id or travel_status key throws and lands in the catch below, which only
                    // prints it.
                    JSONObject dataObj = new JSONObject(response.toString());
                    if (dataObj.has("pn_gcm")) {
                        System.out.println("PassengerChannel tripid " + dataObj.getJSONObject("pn_gcm").getJSONObject("data").getJSONObject("message").get("trip_id"));
                        System.out.println("PassengerChannel travel_status " + dataObj.getJSONObject("pn_gcm").getJSONObject("data").getJSONObject("message").get("travel_status"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void errorCallback(String channel, PubnubError error) {
            System.out.println(error);
        }

        @Override
        public void reconnectCallback(String channel, Object message) {
            super.reconnectCallback(channel, message);
        }

        @Override
        public void disconnectCallback(String channel, Object message) {
            super.disconnectCallback(channel, message);
        }
    };

    /**
     * The client is configured with auth key, cache busting off and origin before the first
     * subscribe, which is the constructor's last step.
     */
    public PassengerChannel(Context contxt, String public_key, String sub_key, String auth_key, String channel) {
        pubnub = new Pubnub(public_key, sub_key, "");
        pubnub.setAuthKey(auth_key);
        pubnub.setCacheBusting(false);
        pubnub.setOrigin(origin);
        this.context = contxt;
        System.out.println("channel " + channel);
        pubnubSubscribe(channel);
    }

    /* _____________ Method to subscribe into channel _____________ */
    public void pubnubSubscribe(String channel) {
        try {
            // Drops any existing subscription to the channel, then subscribes again with the
            // shared callback; a PubnubException is logged and not rethrown.
            pubnub.unsubscribe(channel);
            pubnub.subscribe(channel, callback);
        } catch (PubnubException e) {
            Log.d("PUBNUB", e.toString());
        }
    }

    /* _____________ Method to unsubscribe all channels _____________ */
    public void unsubscribeAllChannels() {
        pubnub.unsubscribeAllChannels();
    }

    /* _____________ Method to unsubscribe channel _____________ */
    public void pubnubunSubscribe(String channel) {
        pubnub.unsubscribe(channel);
    }

    /* _____________ Method to get the client UUID _____________ */
    public String getUUID() {
        return pubnub.getUUID();
    }

    /* _____________ Method to publish msg to channel _____________ */
    public void publishinpubnub(JSONObject msg, String channel) {
        // The reply to the publish goes to the shared callback, so it is printed and otherwise
        // ignored.
        pubnub.publish(channel, msg, callback);
    }

    /* _____________ Method to subscribe device to channel _____________ */
    public void assignDevicetokentochannel(String reg_id, String channel) {
        pubnub.enablePushNotificationsOnChannel(channel, reg_id, callback);

    }

    /* _____________ Method to unsubscribe device from all channels _____________ */
    public void removetokenfromchannel(String reg_id, String channel) {
        // The channel argument is not used: the client removes every push registration of reg_id,
        // on all channels.
        pubnub.removeAllPushNotificationsForDeviceRegistrationId(reg_id, callback);

    }

    /* _____________ Method to unsubscribe device from channel _____________ */
    public void removetokenfromonechannel(String reg_id, String channel) {
        // Unlike removetokenfromchannel, only the registration on the given channel is disabled,
        // and the live subscription stays.
        pubnub.disablePushNotificationsOnChannel(channel, reg_id, callback);
    }

    /* _____________ GCM _____________ */
    public void sendGCM(JSONObject json, String channel_id) {
        // The caller's json is changed in place, gaining alert, sound and badge keys, and the same
        // object goes to apns under aps and to gcm under data.message.
        PnApnsMessage apns = new PnApnsMessage();
        String alert = "You have a new request";
        // android is a second reference to json, not a copy, so the next block of puts rewrites
        // keys already set above.
        JSONObject android = json;
        try {
            json.put("alert", alert);
            json.put("sound", "bingbong.aiff");
            json.put("badge", "");
            apns.put("aps", json);
        } catch (JSONException e) {
        }
        try {
            android.put("alert", alert);
            android.put("sound", "bingbong.aiff");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        PnGcmMessage gcm = new PnGcmMessage();
        JSONObject jso = new JSONObject();
        try {
            jso.put("message", android);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gcm.setData(jso);
        PnMessage message = new PnMessage(pubnub, channel_id, callback, apns, gcm);
        try {
            // A PubnubException is caught here; two specific error codes get a printed label and
            // all others only the stack trace.
            message.publish(false);
        } catch (PubnubException e) {
            e.printStackTrace();
            switch (e.getPubnubError().errorCode) {
                case 132:
                    System.out.println("Channel name not set");
                    break;
                case 133:
                    System.out.println("Pubnub object not set");
                    break;
                default:
                    break;
            }
        }
    }

    public void generateNotification(Context context, String tickerText, Class<?> activityClass) {
        // Does nothing at all, not even the sound, unless the session holds a non-empty Id.
        if (!SessionSave.getSession("Id", context).equals("")) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = new Notification(R.drawable.app_icon, tickerText, System.currentTimeMillis());
            CharSequence contentTitle = context.getString(R.string.app_name);
            Intent notificationIntent = new Intent(context, activityClass);
            // Request code 0 with FLAG_IMMUTABLE; tapping the notification opens activityClass.
            PendingIntent intent =
                    PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            // Notification.Builder only exists from Honeycomb on, so older versions fill a bare
            // notification through setLatestEventInfo by reflection, with the ticker text left
            // out; if that call fails, the exception is swallowed and only the icon is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                notification = new Notification();

                notification.icon = R.drawable.app_icon;
                try {
                    Method deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                    deprecatedMethod.invoke(notification, context, contentTitle, null, intent);
                } catch (NoSuchMethodException nsme) {

                } catch (IllegalAccessException ie) {

                } catch (IllegalArgumentException ae) {

                } catch (InvocationTargetException te) {

                }
            } else {
                Notification.Builder builder = new Notification.Builder(context)
                        .setContentIntent(intent)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentText(tickerText)
                        .setContentTitle(contentTitle);
                notification = builder.build();
            }

            // Auto-cancel removes the notification when tapped; the fixed NOTIFICATION_ID makes
            // each new notification replace the previous one instead of stacking.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(NOTIFICATION_ID, notification);

            Uri notiSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            try {
                // getRingtone can return null, and the resulting NullPointerException from play is
                // caught, so a missing sound never stops the method.
                Ringtone r = RingtoneManager.getRingtone(context, notiSound);
                r.play();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public String gethistory(String channel) {
        // Requests the last 3 messages and waits for the reply, which comes on the client's own
        // thread: the raw response text, or null if the request failed. The response is an array
        // whose element 0 is the array of messages, and only the first message in it is examined.
        final String[] history = new String[1];
        final CountDownLatch answered = new CountDownLatch(1);
        pubnub.history(channel, 3, new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                System.out.println(response);
                history[0] = response.toString();
                System.out.println("passenger channel history " + history[0]);
                try {
                    JSONArray jsonArray = new JSONArray(response.toString());
                    JSONArray json1 = jsonArray.getJSONArray(0);
                    System.out.println("json1:::: " + json1.length());
                    if (json1.length() > 0) {

                        // A match needs travel_status to be exactly "5" and the session trip_id to
                        // equal the message's trip_id ignoring case; a message without these keys
                        // throws and is caught below, so nothing is triggered.
                        if (json1.getJSONObject(0).getJSONObject("pn_gcm").getJSONObject("data").getJSONObject("message").getString("travel_status").equals("5")
                                && SessionSave.getSession("trip_id", context).equalsIgnoreCase(json1.getJSONObject(0).getJSONObject("pn_gcm").getJSONObject("data").getJSONObject("message").getString("trip_id"))) {
                            // Session values are saved and the notification is posted before the
                            // activity starts, so they are in place by the time it launches.
                            SessionSave.saveSession("tripCompleteCheck", "yes", context);
                            generateNotification(context, json1.getJSONObject(0).getJSONObject("pn_gcm").getJSONObject("data").getJSONObject("message").getString("notification_message"), BookTaxiAct.class);
                            SessionSave.saveSession("currentTime", "", context);
                            SessionSave.saveSession("travel_status", "" + json1.getJSONObject(0).getJSONObject("pn_gcm").getJSONObject("data").getJSONObject("message").getString("travel_status"), context);
                            Intent ient = new Intent(context, BookTaxiAct.class);
                            // FLAG_ACTIVITY_NEW_TASK is required because context need not be an
                            // Activity; together with CLEAR_TASK, any existing task is cleared and
                            // BookTaxiAct starts fresh.
                            ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ient.putExtra("alert_message", json1.getJSONObject(0).getJSONObject("pn_gcm").getJSONObject("data").getJSONObject("message").getString("notification_message"));
                            ient.putExtra("travel_status", json1.getJSONObject(0).getJSONObject("pn_gcm").getJSONObject("data").getJSONObject("message").getString("travel_status"));
                            context.startActivity(ient);
                        }
                    } else {
                        System.err.println("json1:::: ELSE..." + json1.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counting down after the catch releases the waiting caller even when parsing
                // fails, and history[0] is already set by then.
                answered.countDown();
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                System.out.println(error);
                answered.countDown();
            }
        });

        try {
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return history[0];
    }
}
