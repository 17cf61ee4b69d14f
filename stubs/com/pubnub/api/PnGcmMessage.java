// Stand-in for the PubNub client's GCM payload (PubNub's network cannot be had here): a JSON object
// {"data": ...} sent under "pn_gcm".
package com.pubnub.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PnGcmMessage extends JSONObject {
	public void setData(JSONObject data) {
		try {
			put("data", data);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
