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

	public static void clearSession(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
