/*
 * Stand-in for Google Maps (not served by any registry): a marker on the map. Its info window
 * is drawn on the main thread's next turn, as the real map draws it with the next frame.
 */
package com.google.android.gms.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (infoWindowShown) {
					map.drawInfoWindow(Marker.this);
				}
			}
		});
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		map.drawInfoWindow(null);
	}
}
