// Stand-in for the maps renderer's polyline (a renderer this machine lacks): the points, width and colour
// the map keeps.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final GoogleMap map;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(GoogleMap map, PolylineOptions o) {
		this.map = map;
		points = new ArrayList<>(o.points);
		width = o.width;
		color = o.color;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<>(points);
	}

	public void remove() {
		map.remove(this);
	}
}
