// Stand-in for the maps renderer's marker image factory (a renderer this machine lacks).
package com.google.android.m4b.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
