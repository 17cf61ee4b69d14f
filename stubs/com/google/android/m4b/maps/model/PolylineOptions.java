// Stand-in for the maps renderer's polyline options (a renderer this machine lacks).
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<>();
	float width = 10;
	int color = 0xff000000;

	public PolylineOptions add(LatLng... points) {
		Collections.addAll(this.points, points);
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points)
			this.points.add(p);
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}
}
