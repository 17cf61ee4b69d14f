package com.calnedex.util;

import android.content.Context;

/**
 * Session values kept as text in the app's shared preferences. A key never saved reads as "".
 */
public class SessionSave {

	private static final String PREFS = "session";

	public static void saveSession(String key, String value, Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getSession(String key, Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/** Forgets the session but not the device's own id and push token, which only SplashAct's first run saves. */
	public static void clearSession(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().putString("device_id", getSession("device_id", context))
				.putString("device_token", getSession("device_token", context)).commit();
	}
}
