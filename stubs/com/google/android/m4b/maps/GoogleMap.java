// Stand-in for the maps renderer's map (a renderer this machine lacks): keeps markers, polylines, the
// camera and the listeners; a camera move calls the camera-change listener, a tap on the map view calls
// the marker-click or map-click listener, and showing an info window calls the info window adapter.
package com.google.android.m4b.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final SupportMapFragment fragment;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private final int[] padding = new int[4];
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int nextMarkerId;
	private boolean myLocationEnabled;
	private View infoWindow;
	private OnCameraChangeListener onCameraChange;
	private OnMapClickListener onMapClick;
	private OnMapLongClickListener onMapLongClick;
	private OnMarkerClickListener onMarkerClick;
	private OnMarkerDragListener onMarkerDrag;
	private OnMyLocationChangeListener onMyLocationChange;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, "m" + nextMarkerId++, options);
		markers.add(m);
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline p = new Polyline(this, options);
		polylines.add(p);
		return p;
	}

	/** Takes a marker or polyline off the map (called by Marker.remove and Polyline.remove). */
	public void remove(Object shape) {
		markers.remove(shape);
		polylines.remove(shape);
	}

	public void clear() {
		for (Marker m : markers)
			m.hideInfoWindow();
		markers.clear();
		polylines.clear();
	}

	/** Builds the marker's info window through the adapter (called by Marker.showInfoWindow); false if the marker is off the map. */
	public boolean showInfoWindow(Marker marker) {
		if (!markers.contains(marker))
			return false;
		for (Marker m : markers)
			m.hideInfoWindow();
		View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (v == null && infoWindowAdapter != null)
			v = infoWindowAdapter.getInfoContents(marker);
		if (v != null) {
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(unspecified, unspecified);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		infoWindow = v;
		return true;
	}

	public void moveCamera(CameraUpdate update) {
		final CameraPosition position = camera = update.position;
		handler.post(() -> {
			if (onCameraChange != null)
				onCameraChange.onCameraChange(position);
		});
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		View v = fragment.getView();
		return new Projection(camera, v == null ? 0 : v.getWidth(), v == null ? 0 : v.getHeight(), padding);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** The newest last known fix of the GPS and network providers while the my-location layer is on. */
	public Location getMyLocation() {
		if (!myLocationEnabled || fragment.getActivity() == null)
			return null;
		LocationManager lm = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = lm.getAllProviders().contains(p) ? lm.getLastKnownLocation(p) : null;
			if (l != null && (best == null || l.getTime() > best.getTime()))
				best = l;
		}
		return best;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChange = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClick = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClick = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClick = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDrag = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		onMyLocationChange = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** A tap on the map view at (x, y): on the shown info window nothing, on a marker the marker-click
	 * listener (and, unless it consumes the click, the marker's info window), else the map-click listener. */
	void tap(int x, int y) {
		Projection projection = getProjection();
		for (Marker m : markers)
			if (m.isInfoWindowShown() && infoWindow != null) {
				Point p = projection.toScreenLocation(m.getPosition());
				if (Math.abs(x - p.x) <= infoWindow.getWidth() / 2 && y <= p.y && y >= p.y - infoWindow.getHeight() - 48)
					return;
			}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			Point p = projection.toScreenLocation(m.getPosition());
			if (Math.abs(x - p.x) <= 24 && y <= p.y + 8 && y >= p.y - 48) {
				if (onMarkerClick == null || !onMarkerClick.onMarkerClick(m))
					m.showInfoWindow();
				return;
			}
		}
		for (Marker m : markers)
			m.hideInfoWindow();
		if (onMapClick != null)
			onMapClick.onMapClick(projection.fromScreenLocation(new Point(x, y)));
	}
}
