// Stand-in for the maps renderer's UI settings (a renderer this machine lacks): keeps what is set.
package com.google.android.m4b.maps;

public final class UiSettings {
	boolean compass, mapToolbar = true, scrollGestures = true, zoomControls = true, zoomGestures = true;

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbar = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}
}
