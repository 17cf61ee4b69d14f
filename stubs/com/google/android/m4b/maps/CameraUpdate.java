// Stand-in for the maps renderer's camera move (a renderer this machine lacks): where the camera goes.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
