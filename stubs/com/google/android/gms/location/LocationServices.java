// Stand-in for Google Play services' location entry point (a device service this machine lacks).
package com.google.android.gms.location;

public class LocationServices {
	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
