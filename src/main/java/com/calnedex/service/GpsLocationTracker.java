/*
 * Reads the device position once when built, and again on each later getLocation call.
 * getLatitude, getLongitude and canGetLocation only return what the latest read stored, so a fresh
 * position needs a getLocation call first. A read that finds no fix leaves latitude and longitude
 * at the previous fix, so they are 0 only until the first fix is found.
 */
package com.calnedex.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.calnedex.R;

/**
 * The device's last known position from the GPS or the network provider. Latitude and longitude
 * are 0 while no position is known.
 */
public class GpsLocationTracker {

	/**
	 * Used both to reach the location service and to build and launch the settings dialog.
	 */
	private Context mContext;
	private boolean canGetLocation;
	private Location location;
	private double latitude, longitude;

	public GpsLocationTracker(Context context) {
		mContext = context;
		getLocation();
	}

	/**
	 * Reads the last known position again. canGetLocation tells whether either provider is on.
	 */
	public Location getLocation() {
		// Cleared first, so a read that finds nothing returns null instead of an older Location.
		location = null;
		try {
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// True when either provider is enabled, even if neither has a last known position yet.
			canGetLocation = isGPSEnabled || isNetworkEnabled;
			// The GPS fix is preferred, and the network provider is asked only when GPS gave
			// nothing.
			if (isGPSEnabled)
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null && isNetworkEnabled)
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// Without a fix the coordinate fields are left untouched instead of being set to 0.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			// A missing location permission lands here; the fields keep their earlier values and
			// the method returns null.
			e.printStackTrace();
		}
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Offers the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("" + mContext.getResources().getString(R.string.gps_settings));
		alertDialog.setMessage("" + mContext.getResources().getString(R.string.gps_is_not_enabled));
		alertDialog.setPositiveButton("" + mContext.getResources().getString(R.string.menu_settings),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				});
		alertDialog.setNegativeButton("" + mContext.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}
}
