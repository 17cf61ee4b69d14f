// Stand-in for the PubNub client's push message (PubNub's network cannot be had here): publishes
// {"pn_apns": ..., "pn_gcm": ...} to the channel through the in-process hub of Pubnub.
package com.pubnub.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PnMessage extends JSONObject {
	private final Pubnub pubnub;
	private final String channel;
	private final Callback callback;

	public PnMessage(Pubnub pubnub, String channel, Callback callback, PnApnsMessage apns, PnGcmMessage gcm) {
		this.pubnub = pubnub;
		this.channel = channel;
		this.callback = callback;
		try {
			putOpt("pn_apns", apns);
			putOpt("pn_gcm", gcm);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void publish(boolean storeInHistory) throws PubnubException {
		if (channel == null || channel.length() == 0)
			throw new PubnubException(new PubnubError(132, "Channel name not set"));
		if (pubnub == null)
			throw new PubnubException(new PubnubError(133, "Pubnub object not set"));
		pubnub.publish(channel, this, storeInHistory, callback);
	}
}
