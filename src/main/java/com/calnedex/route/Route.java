package com.calnedex.route;

import android.content.Context;
import android.os.AsyncTask;

import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Draws the driving route between two points on a map, as the directions service gives it.
 */
public class Route {

	/**
	 * Asks for the route in the background and adds it to the map as a line in the given colour.
	 * A (0, 0) end point means no place is set, and nothing is drawn.
	 */
	public void drawRoute(final GoogleMap map, Context context, LatLng source, LatLng dest, String lang, final int color) {
		if (dest.latitude == 0 && dest.longitude == 0)
			return;
		final String url = TaxiUtil.GoogleBase_Path + "/maps/api/directions/json?origin=" + source.latitude + ","
				+ source.longitude + "&destination=" + dest.latitude + "," + dest.longitude
				+ "&sensor=false&mode=driving&language=" + lang;
		new AsyncTask<Void, Void, ArrayList<LatLng>>() {
			@Override
			protected ArrayList<LatLng> doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					JSONArray routes = new JSONObject(Utility.inputStreamToString(connection.getInputStream()).toString())
							.getJSONArray("routes");
					connection.disconnect();
					if (routes.length() > 0)
						return decodePoly(routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<LatLng> points) {
				if (points != null)
					map.addPolyline(new PolylineOptions().addAll(points).width(8).color(color));
			}
		}.execute();
	}

	/** Decodes a polyline in the encoded polyline format (5 decimals per coordinate). */
	private static ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += value[0];
			lng += value[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
