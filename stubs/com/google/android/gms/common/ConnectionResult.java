// Stand-in for Google Play services' connection result (a device service this machine lacks).
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
