// Stand-in for Google's web services (geocode, distance matrix, place autocomplete and details,
// directions), answered by StandIn's server from the list of named places in seed.json.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

class Google {

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** "lat,lng" to coordinates, or a place name/address to its coordinates; null if neither. */
	static double[] point(String s, List<JSONObject> places) {
		try {
			String[] p = s.split(",");
			return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		} catch (RuntimeException e) {
			for (JSONObject pl : places)
				if (matches(pl, s))
					return new double[] { pl.optDouble("lat"), pl.optDouble("lng") };
			return null;
		}
	}

	private static boolean matches(JSONObject place, String text) {
		String t = text.trim().toLowerCase(Locale.ROOT);
		// also a whole description as autocomplete gives it (name, address)
		return t.length() > 0 && (place.optString("name") + ", " + place.optString("address")).toLowerCase(Locale.ROOT).contains(t);
	}

	/** The listed place nearest to (lat, lng) within 50 km, or null. */
	static JSONObject nearest(double lat, double lng, List<JSONObject> places) {
		JSONObject best = null;
		double bestKm = 50;
		for (JSONObject pl : places) {
			double d = km(lat, lng, pl.optDouble("lat"), pl.optDouble("lng"));
			if (d < bestKm) {
				bestKm = d;
				best = pl;
			}
		}
		return best;
	}

	private static JSONObject location(double lat, double lng) throws JSONException {
		return new JSONObject().put("lat", lat).put("lng", lng);
	}

	private static JSONObject place(JSONObject pl) throws JSONException {
		return new JSONObject().put("place_id", pl.getString("place_id")).put("name", pl.getString("name"))
				.put("formatted_address", pl.getString("address"))
				.put("geometry", new JSONObject().put("location", location(pl.getDouble("lat"), pl.getDouble("lng"))));
	}

	private static JSONObject value(String text, long value) throws JSONException {
		return new JSONObject().put("text", text).put("value", value);
	}

	/**
	 * Distance is the straight great-circle line at one fixed speed, not a road distance as the
	 * real services give. For example, 12 km at 30 km/h gives 1440 s, shown as "24 mins"; any leg
	 * gives at least "1 min".
	 */
	private static JSONObject leg(double[] a, double[] b, int speedKmh) throws JSONException {
		double d = km(a[0], a[1], b[0], b[1]);
		long secs = Math.round(d / speedKmh * 3600);
		long mins = Math.max(1, Math.round(secs / 60.0));
		return new JSONObject().put("status", "OK")
				.put("distance", value(String.format(Locale.UK, "%.1f km", d), Math.round(d * 1000)))
				.put("duration", value(mins + (mins == 1 ? " min" : " mins"), secs));
	}

	/** Answers the web service named by path (e.g. "geocode/json") from the request parameters. */
	static JSONObject call(String path, JSONObject r, List<JSONObject> places, int speedKmh) throws JSONException {
		// Any API key parameter is ignored, whereas the real web services require one. Only the
		// places listed in the seed are known, so any other address finds nothing.
		JSONObject res = new JSONObject();
		switch (path) {
		case "geocode/json": {
			JSONArray results = new JSONArray();
			// A reverse geocode returns at most the one nearest seed place within 50 km, and
			// nothing when no seed place is that close.
			if (r.has("latlng")) {
				double[] p = point(r.getString("latlng"), places);
				JSONObject pl = p == null ? null : nearest(p[0], p[1], places);
				if (pl != null)
					results.put(place(pl));
			} else
				for (JSONObject pl : places)
					if (matches(pl, r.optString("address")))
						results.put(place(pl));
			return res.put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
		}
		case "distancematrix/json": {
			JSONArray rows = new JSONArray();
			for (String o : r.optString("origins").split("\\|")) {
				JSONArray elements = new JSONArray();
				for (String d : r.optString("destinations").split("\\|")) {
					double[] a = point(o, places), b = point(d, places);
					boolean found = a != null && b != null && a[0] != 0 && b[0] != 0 && km(a[0], a[1], b[0], b[1]) < 500;
					elements.put(found ? leg(a, b, speedKmh) : new JSONObject().put("status", "ZERO_RESULTS"));
				}
				rows.put(new JSONObject().put("elements", elements));
			}
			return res.put("status", "OK").put("rows", rows);
		}
		case "place/autocomplete/json": {
			JSONArray predictions = new JSONArray();
			for (JSONObject pl : places)
				if (matches(pl, r.optString("input")))
					predictions.put(new JSONObject().put("description", pl.getString("name") + ", " + pl.getString("address"))
							.put("place_id", pl.getString("place_id")));
			return res.put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", predictions);
		}
		case "place/details/json":
			for (JSONObject pl : places)
				if (pl.getString("place_id").equals(r.optString("placeid")))
					return res.put("status", "OK").put("result", place(pl));
			return res.put("status", "NOT_FOUND");
		case "directions/json": {
			double[] a = point(r.optString("origin"), places), b = point(r.optString("destination"), places);
			if (a == null || b == null)
				return res.put("status", "NOT_FOUND").put("routes", new JSONArray());
			// Along the streets of a grid: first north-south, then east-west.
			double[][] route = { a, { (a[0] + b[0]) / 2, a[1] }, { b[0], (a[1] + b[1]) / 2 }, b };
			JSONObject leg = leg(a, b, speedKmh).put("start_location", location(a[0], a[1])).put("end_location", location(b[0], b[1]));
			leg.remove("status");
			return res.put("status", "OK").put("routes", new JSONArray().put(new JSONObject()
					.put("overview_polyline", new JSONObject().put("points", polyline(route))).put("legs", new JSONArray().put(leg))));
		}
		}
		return res.put("status", "INVALID_REQUEST");
	}

	/** Google's encoded polyline format: deltas of coordinates * 1e5 in 5-bit groups. */
	static String polyline(double[][] points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encode(lat - lastLat, sb);
			encode(lng - lastLng, sb);
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	private static void encode(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}
}
