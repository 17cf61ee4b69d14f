/*
 * Wraps one PubNub client, built from the given publish, subscribe and auth keys, for channel
 * subscription, push registration of a device id, and publishing push alerts. Every call reports
 * through a single shared callback that only prints results, so no method tells its caller whether
 * it succeeded. Both send methods build the same kind of message: alert fields are added to the
 * caller's JSON, which becomes the APNS "aps" body and is wrapped under "message" for GCM. Both
 * payloads then go out in one publish.
 */
package com.calnedex.data;

import android.util.Log;

import com.pubnub.api.Callback;
import com.pubnub.api.PnApnsMessage;
import com.pubnub.api.PnGcmMessage;
import com.pubnub.api.PnMessage;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;
import com.calnedex.util.TaxiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoChannel {
	
	Pubnub pubnub;
	String origin="pubsub";
	/**
	 * Shared by every call here. Results and errors are printed to standard output, and reconnect
	 * and disconnect keep the library's default handling.
	 */
	Callback callback=new Callback() {
		
		@Override
		public void successCallback(String channel, Object response) {
			System.out.println("GeoChannel response "+response);
			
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
	 * Creates the client with an empty secret key, then sets the auth key, turns cache busting off
	 * and selects the "pubsub" origin, so every later call uses these settings.
	 */
	public GeoChannel(String public_key,String sub_key,String auth_key,String channel){
		pubnub = new Pubnub(public_key, sub_key, "");
		pubnub.setAuthKey(auth_key);
		pubnub.setCacheBusting(false);
		pubnub.setOrigin(origin);
	}
	
	
	/**
	 * A PubnubException is logged under the PUBNUB tag and is not rethrown.
	 */
	public  void pubnubSubscribe(String channel){
		try{
			pubnub.subscribe(channel, callback);
		}catch(PubnubException e){
			Log.d("PUBNUB",e.toString());
		}
	}
	
	public void unsubscribeAllChannels(){
		pubnub.unsubscribeAllChannels();
	}
	/**
	 * Disables push for the registration id on this channel, then also drops the channel
	 * subscription.
	 */
	public void removetokenfromonechannel(String REG_ID,String channel){
	
		pubnub.disablePushNotificationsOnChannel(channel,REG_ID, callback);
		 pubnub.unsubscribe(channel);
		
	}
	/**
	 * Clears every push registration of the device id, whatever channel it was made on.
	 */
	public void removetokenfromchannel(String REG_ID,String channel){
		
		pubnub.removeAllPushNotificationsForDeviceRegistrationId(REG_ID,callback);
	
	}
	public void assignDevicetokentochannel(String REG_ID,String channel){
			
		pubnub.enablePushNotificationsOnChannel(channel, REG_ID, callback);
	}
	
	/**
	 * Publishes a "new request" push message (APNS and GCM) to the channel.
	 */
	public void sendGCM(JSONObject data, String channel){
		
		// The caller's object is changed in place. A JSONException while adding fields is
		// swallowed, and publishing still goes ahead.
		PnApnsMessage apnsMessage = new PnApnsMessage();
		String msg = "You have a new request";
		try {
			data.put("alert",msg);
			data.put("sound", "bingbong.aiff");
			data.put("badge","");

			apnsMessage.put("aps",data);
			System.out.println("message data "+data);
		} catch (JSONException e) {
		}

		PnGcmMessage gcmMessage = new PnGcmMessage();
		JSONObject jso = new JSONObject();
		try {
			jso.put("message",data);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		gcmMessage.setData(jso);

		PnMessage message;
		message = new PnMessage(
		    pubnub,
		    channel,
		    callback,
		    apnsMessage,
		    gcmMessage
		    );

		try {
			message.publish(false);
		} catch ( PubnubException e ) {
			e.printStackTrace();

			// Codes 132 and 133 get a readable line; any other code is left to the stack trace
			// above.
			switch ( e.getPubnubError().errorCode ) {
			    case 132:
				System.out.println("Channel name not set");
				break;
			    case 133:
				System.out.println("Pubnub object not set");
				break;
			}

		}
	}
	/**
	 * Publishes a "split fare approved" push message (APNS and GCM) with the current trip id.
	 */
	public void sendGCMMesaage(JSONObject data, String channel){
		
		PnApnsMessage apnsMessage = new PnApnsMessage();
		System.out.println("The Split Fare has been approved ");
		String msg = "The Split Fare has been approved";
		try {
			data.put("alert",msg);
			// TaxiUtil.tripId is read from shared static state at send time, so it must already
			// hold the approved trip before this call.
			data.put("trip_id",TaxiUtil.tripId);
			data.put("sound", "bingbong.aiff");
			data.put("badge","");

			apnsMessage.put("aps",data);
			System.out.println("message data "+TaxiUtil.tripId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PnGcmMessage gcmMessage = new PnGcmMessage();
		JSONObject jso = new JSONObject();
		try {
			jso.put("message",data);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		gcmMessage.setData(jso);

		PnMessage message;
		message = new PnMessage(
		    pubnub,
		    channel,
		    callback,
		    apnsMessage,
		    gcmMessage
		    );

		try {
			message.publish(false);
		} catch ( PubnubException e ) {
			e.printStackTrace();

			switch ( e.getPubnubError().errorCode ) {
			    case 132:
				System.out.println("Channel name not set");
				break;
			    case 133:
				System.out.println("Pubnub object not set");
				break;
			}

		}
	}
}
