/*
 * Stand-in for Google Maps (not served by any registry): the map's zoom-controls setting.
 */
package com.google.android.gms.maps;

public class UiSettings {
	private boolean zoomControlsEnabled = true;

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
