/*
 * Wraps a PubNub client for a trip channel and, having no Context, only prints replies in its
 * shared callback. The constructor sets keys, auth key and origin, then subscribes, and the other
 * methods pass publish, unsubscribe and push-registration calls to the same client.
 * pubnubSubscribe_String resubscribes with its own callback that stores each message in sresponse,
 * and returns whatever was stored before the call. gethistory blocks until the last 5 messages or
 * an error arrive and returns the raw text without reading it.
 */
package com.calnedex.data;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.pubnub.api.Callback;
import com.pubnub.api.PnApnsMessage;
import com.pubnub.api.PnGcmMessage;
import com.pubnub.api.PnMessage;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class TripChannel {
    Pubnub pubnub;
    String origin = "pubsub";
    /**
     * Written by the subscription callback on the client's thread and read by
     * pubnubSubscribe_String on the caller's thread; volatile makes the latest write visible
     * across them.
     */
    volatile String sresponse;
    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so TripChannel
     * must be constructed on a thread that has one.
     */
    private Handler mhandler = new Handler();
    /**
     * Receives replies for the constructor subscription, publishes, push registration and sendGCM;
     * all of them are only printed.
     */
    Callback callback = new Callback() {
        @Override
        public void successCallback(String channel, Object response) {
            System.out.println("TripChannel callback " + response);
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
     * Auth key, cache busting and origin are set before the first subscribe, which is the
     * constructor's last step.
     */
    public TripChannel(String public_key, String sub_key, String auth_key, String channel) {
        pubnub = new Pubnub(public_key, sub_key, "");
        pubnub.setAuthKey(auth_key);
        pubnub.setCacheBusting(false);
        pubnub.setOrigin(origin);
        pubnubSubscribe(channel);
    }

    /* _____________ Method to unsubscribe all channels _____________ */
    public void unsubscribeAllChannels() {
        pubnub.unsubscribeAllChannels();
    }

    /* _____________ Method to unsubscribe device from channel _____________ */
    public void removetokenfromonechannel(String reg_id, String channel) {

        // Disables push for reg_id on the channel and also ends the live subscription to it.
        pubnub.disablePushNotificationsOnChannel(channel, reg_id, callback);
        pubnub.unsubscribe(channel);

    }

    /* _____________ Method to unsubscribe device from all channels _____________ */
    public void removetokenfromchannel(String reg_id, String channel) {
        // The channel argument is unused; the client removes every push registration of reg_id.
        pubnub.removeAllPushNotificationsForDeviceRegistrationId(reg_id, callback);
    }

    /* _____________ Method to subscribe into channel _____________ */
    public void pubnubSubscribe(String channel) {
        try {
            // Drops any existing subscription to the channel first, so it is resubscribed with the
            // shared callback; a PubnubException is only logged.
            pubnub.unsubscribe(channel);
            pubnub.subscribe(channel, callback);
        } catch (PubnubException e) {
            Log.d("PUBNUB", e.toString());
        }
    }

    /* _____________ Method to subscribe into channel _____________ */
    // Returns the newest message that reached this client's subscription so far (null before the
    // first), without waiting for the next one: the callback writes it later on the client's thread.
    public String pubnubSubscribe_String(Context context, String channel) {
        try {
            // Replaces any existing subscription to the channel, so from now on its messages reach
            // the callback below rather than the shared one.
            pubnub.unsubscribe(channel);
            pubnub.subscribe(channel, new Callback() {
                @Override
                public void successCallback(String channel, Object response) {
                    System.out.println(response);
                    System.out.println("TripChannel response " + response.toString());
                    sresponse = response.toString();
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    System.out.println("errorrrr " + error);
                }
            });
        } catch (PubnubException e) {
            Log.d("PUBNUB", e.toString());
        }
        // subscribe returns without waiting, so this is normally the value left by an earlier
        // subscription, not a reply to this one.
        return sresponse;
    }

    /* _____________ Method to get the client UUID _____________ */
    public String getUUID() {
        return pubnub.getUUID();
    }

    public void publishinpubnub(JSONObject msg, String channel) {
        pubnub.publish(channel, msg, callback);
    }

    /* _____________ Method to subscribe device to channel _____________ */
    public void assignDevicetokentochannel(String reg_id, String channel) {

        pubnub.enablePushNotificationsOnChannel(channel, reg_id, callback);

    }

    /* _____________ GCM _____________ */
    public void sendGCM(JSONObject json, String channel_id) {
        // json is changed in place, gaining alert and sound, and the same object goes to apns
        // under aps and to gcm under data.message.
        PnApnsMessage apns = new PnApnsMessage();
        String alert = "You have a new request";
        try {
            json.put("alert", alert);
            json.put("sound", "bingbong.aiff");
            apns.put("aps", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PnGcmMessage gcm = new PnGcmMessage();
        JSONObject jso = new JSONObject();
        try {
            jso.put("message", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gcm.setData(jso);
        PnMessage message = new PnMessage(pubnub, channel_id, callback, apns, gcm);

        try {
            // A PubnubException is caught; two error codes get a printed label and all others only
            // the stack trace.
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

    public String gethistory(String channel) {
        // Requests the last 5 messages and waits for the reply, which comes on the client's own
        // thread: the raw response text, or null if the request failed.
        final String[] history = new String[1];
        final CountDownLatch answered = new CountDownLatch(1);
        pubnub.history(channel, 5, new Callback() {
            @Override
            public void successCallback(String channel, Object response) {
                System.out.println(response);
                // Only the raw response text is kept; nothing in it is parsed or acted on.
                history[0] = response.toString();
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
