// Stand-in for Google Play services' fused location (a device service this machine lacks): reads and
// follows the GPS and network providers of android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final Map<LocationListener, List<android.location.LocationListener>> followers = new HashMap<>();
	private final Map<LocationListener, GoogleApiClient> clients = new HashMap<>();

	private static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newest last known fix of the GPS and network providers, or null. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager lm = manager(client);
		Location best = null;
		for (String p : PROVIDERS) {
			Location l = lm.getAllProviders().contains(p) ? lm.getLastKnownLocation(p) : null;
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		return best;
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		removeLocationUpdates(client, listener);
		LocationManager lm = manager(client);
		List<android.location.LocationListener> list = new ArrayList<>();
		// Priority is ignored here, and the fastest interval, when set, is the only throttle on
		// updates. Play services instead aims for the request's interval and only lets updates
		// come as fast as the fastest interval.
		long minTime = request.fastestInterval >= 0 ? request.fastestInterval : request.interval;
		for (String p : PROVIDERS)
			if (lm.getAllProviders().contains(p)) {
				android.location.LocationListener l = listener::onLocationChanged;
				lm.requestLocationUpdates(p, minTime, request.smallestDisplacement, l, Looper.getMainLooper());
				list.add(l);
			}
		followers.put(listener, list);
		clients.put(listener, client);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		clients.remove(listener);
		List<android.location.LocationListener> list = followers.remove(listener);
		if (list != null)
			for (android.location.LocationListener l : list)
				manager(client).removeUpdates(l);
	}

	/** Called by GoogleApiClient.disconnect(): the updates requested through that client stop. */
	public void disconnected(GoogleApiClient client) {
		for (LocationListener l : new ArrayList<>(clients.keySet()))
			if (clients.get(l) == client)
				removeLocationUpdates(client, l);
	}
}
