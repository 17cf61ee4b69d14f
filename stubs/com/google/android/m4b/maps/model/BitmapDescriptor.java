// Stand-in for the maps renderer's marker image (a renderer this machine lacks): the drawable it shows.
package com.google.android.m4b.maps.model;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
