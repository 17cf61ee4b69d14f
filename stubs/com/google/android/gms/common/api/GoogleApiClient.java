// Stand-in for Google Play services' client (a device service this machine lacks): connect() calls
// onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks.add(callbacks);
			return this;
		}

		/**
		 * The listener is dropped, and connecting never fails in this stub, unlike Play services,
		 * which calls it when a connection fails.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private boolean connected;

	GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (connected)
				return;
			connected = true;
			for (ConnectionCallbacks c : new ArrayList<>(callbacks))
				c.onConnected(null);
		});
	}

	/** As with Play services, the location updates requested through this client stop with it. */
	public void disconnect() {
		com.google.android.gms.location.LocationServices.FusedLocationApi.disconnected(this);
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
