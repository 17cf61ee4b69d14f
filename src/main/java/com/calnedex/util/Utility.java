package com.calnedex.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reading a response stream as text, and the device calendar's events.
 */
public class Utility {

	/** Start dates ("yyyy-MM-dd") of the events last read by readCalendarEvent, in its order. */
	public static ArrayList<String> startDates = new ArrayList<String>();

	public static StringBuilder inputStreamToString(InputStream is) throws IOException {
		StringBuilder answer = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			answer.append(line).append('\n');
		}
		reader.close();
		return answer;
	}

	/**
	 * Returns the titles of the device calendar's events and refills startDates with their start
	 * dates.
	 */
	public static ArrayList<String> readCalendarEvent(Context context) {
		ArrayList<String> nameOfEvent = new ArrayList<String>();
		startDates.clear();
		Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART }, null, null, null);
		if (cursor != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			while (cursor.moveToNext()) {
				nameOfEvent.add(cursor.getString(0));
				startDates.add(format.format(new Date(cursor.getLong(1))));
			}
			cursor.close();
		}
		return nameOfEvent;
	}
}
