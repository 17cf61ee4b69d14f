// Stand-in for the maps renderer's projection (a renderer this machine lacks): Web Mercator around the
// camera, centred in the map view inside its padding.
package com.google.android.m4b.maps;

import android.graphics.Point;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;

public final class Projection {
	private final double worldSize, centreX, centreY, cameraX, cameraY;

	/**
	 * The camera here has only a target and a zoom, so the real projection's bearing and tilt are
	 * not applied: the map is always north-up and flat.
	 */
	Projection(CameraPosition camera, int width, int height, int[] padding) {
		worldSize = 256 * Math.pow(2, camera.zoom);
		centreX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
		centreY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
		cameraX = x(camera.target);
		cameraY = y(camera.target);
	}

	private double x(LatLng p) {
		return (p.longitude + 180) / 360 * worldSize;
	}

	private double y(LatLng p) {
		double s = Math.sin(Math.toRadians(p.latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(centreX + x(location) - cameraX), (int) Math.round(centreY + y(location) - cameraY));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = cameraX + point.x - centreX, y = cameraY + point.y - centreY;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / worldSize) * 2 * Math.PI)) - Math.PI / 2);
		return new LatLng(lat, x / worldSize * 360 - 180);
	}
}
