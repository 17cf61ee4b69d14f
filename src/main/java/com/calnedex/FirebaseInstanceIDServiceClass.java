/*
 * Receives Firebase instance ID token refreshes and keeps the latest token in the static
 * fcm_refreshedToken for other code to read, logging it.
 */
package com.calnedex;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDServiceClass extends FirebaseInstanceIdService {
	private static final String TAG = "registerInBackground";
	Context ctx;
	public static String fcm_refreshedToken="";
	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		// getToken is called a second time here, and the static field may hold null.
		fcm_refreshedToken=FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Refreshed token: " + refreshedToken);
		if(fcm_refreshedToken==null)
			Log.d(TAG, "Refreshed token: inside... " + refreshedToken);
	}
}
