/*
 * Uses the haversine formula on a sphere of radius 6371 km, converting to miles only when asked.
 */
package com.calnedex.util;

/**
 * Great-circle distance between two coordinates.
 */
public class FindDistance {

	private static final double EARTH_RADIUS_KM = 6371.0;
	private static final double KM_PER_MILE = 1.609344;

	/**
	 * unit "m" gives miles and "k" kilometres, either case.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double km = 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Any unit other than "m" returns kilometres. With "m", 16.09344 km gives 10 miles.
		return unit.equalsIgnoreCase("m") ? km / KM_PER_MILE : km;
	}
}
