// Stand-in for the PubNub client's APNS payload (PubNub's network cannot be had here): a JSON object
// sent under "pn_apns".
package com.pubnub.api;

import org.json.JSONObject;

public class PnApnsMessage extends JSONObject {
}
