// Stand-in for the maps renderer's marker (a renderer this machine lacks): keeps its options and whether
// its info window is shown; the map builds the window through its adapter.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final String id;
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;

	public Marker(GoogleMap map, String id, MarkerOptions o) {
		this.map = map;
		this.id = id;
		position = o.position;
		title = o.title;
		icon = o.icon;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void showInfoWindow() {
		if (map.showInfoWindow(this))
			infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		map.remove(this);
	}
}
