package com.syrelio.util;

import android.location.Location;

/*
 * Used to communicate locations found in the background back to clients.
 */
public interface GPSCallback {
	public abstract void onGPSUpdate(Location location);
}
