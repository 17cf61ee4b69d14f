/*
 * Holds one driver's details as strings, filled by one of two constructors that each set a
 * different subset of the fields. Whatever a constructor does not set stays null, except markerId,
 * which starts as "". Callers then read the fields through the getters.
 */
package com.calnedex.data;

import java.util.List;

import com.google.android.m4b.maps.model.Marker;

/**
 * One nearby driver: from the PubNub driver feed (with the marker shown for it) or from the
 * nearestdriver_list reply (with the driver's path points). Markers are matched by getMarkerId(),
 * which is "" when the driver has no marker.
 */
public class DriverData {
	/**
	 * The "" start value of markerId survives only when the second constructor gets a null marker.
	 * The first constructor always overwrites it with the markerId it is passed, even a null one.
	 */
	private String driverId, driverName, lat, lng, taxiNo, driverPhoto, rating, status, markerId = "",
			driver_device_type, driver_taxi_id, driver_channel, speed, nearest, distance;
	private Marker marker;
	private List<String> pathPoints;

	/**
	 * markerId is stored as given and is not taken from marker, so the caller must keep the two in
	 * step.
	 */
	public DriverData(String driverId, String driverName, String lat, String lng, String taxiNo, String driverPhoto,
			String rating, String status, Marker marker, String markerId, String driver_device_type,
			String driver_taxi_id, String driver_channel) {
		this.driverId = driverId;
		this.driverName = driverName;
		this.lat = lat;
		this.lng = lng;
		this.taxiNo = taxiNo;
		this.driverPhoto = driverPhoto;
		this.rating = rating;
		this.status = status;
		this.marker = marker;
		this.markerId = markerId;
		this.driver_device_type = driver_device_type;
		this.driver_taxi_id = driver_taxi_id;
		this.driver_channel = driver_channel;
	}

	/**
	 * Leaves taxiNo, driverPhoto, rating, status and the three driver_ fields null, so their
	 * getters return null for drivers built this way.
	 */
	public DriverData(String driverId, String driverName, String speed, String lat, String lng, String nearest,
			String distance, Marker marker, List<String> pathPoints) {
		this.driverId = driverId;
		this.driverName = driverName;
		this.speed = speed;
		this.lat = lat;
		this.lng = lng;
		this.nearest = nearest;
		this.distance = distance;
		this.marker = marker;
		// A driver without a marker keeps "", the value getMarkerId reports for such a driver.
		if (marker != null)
			markerId = marker.getId();
		this.pathPoints = pathPoints;
	}

	public String getDriverId() {
		return driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getTaxiNo() {
		return taxiNo;
	}

	public String getDriverPhoto() {
		return driverPhoto;
	}

	public String getRating() {
		return rating;
	}

	public String getMarkerId() {
		return markerId;
	}

	public String getDriver_device_type() {
		return driver_device_type;
	}

	public String getDriver_taxi_id() {
		return driver_taxi_id;
	}

	public String getDriver_channel() {
		return driver_channel;
	}
}
