// Stand-in for Google Play services' location request (a device service this machine lacks).
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	long interval = 3600000, fastestInterval = -1;
	int priority = PRIORITY_HIGH_ACCURACY;
	float smallestDisplacement;

	/**
	 * No check here; Play services throws on a negative interval.
	 */
	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		smallestDisplacement = meters;
		return this;
	}
}
