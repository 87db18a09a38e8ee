/*
 * Stand-in for Google Maps (not served by any registry; a renderer): keeps the camera, the
 * markers and the listeners, and stands in for the user's touches. A camera move tells the
 * camera-change listener on the main thread's next turn, as the real map does once it has drawn
 * the move (a drag of the map is such a move); an info window shown is built through the adapter
 * set by the time it is drawn, into the fragment's placeholder view.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	FrameLayout view;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		final CameraPosition position = new CameraPosition(target, zoom);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
		drawInfoWindow(null);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The user taps the marker of that title; false when no such marker is on the map. */
	public boolean tapMarker(String title) {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			if (title.equals(marker.getTitle())) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
				return true;
			}
		}
		return false;
	}

	/** The user taps the map elsewhere than on a marker. */
	public void tapMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** The renderer's part: shows the marker's info window in the placeholder view, or none for null. */
	public void drawInfoWindow(Marker marker) {
		if (view == null) {
			return;
		}
		view.removeAllViews();
		if (marker == null || !markers.contains(marker)) {
			return;
		}
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window == null) {
			TextView title = new TextView(view.getContext());
			title.setText(marker.getTitle());
			window = title;
		}
		window.setBackgroundColor(0xFFFFFFFF);
		view.addView(window);
	}
}
