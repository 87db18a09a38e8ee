/*
 * Stand-in for Google Play services (not served by any registry): the fused location provider,
 * here handing on to Android's LocationManager, the device.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands location requests on to Android's LocationManager, wrapping each listener in one forwarder
 * kept in the map so that removal can unregister it; a new request first removes the listener's
 * old one.
 */
public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> forwarders =
			new HashMap<LocationListener, android.location.LocationListener>();

	private static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newest last-known fix of the device's providers, or null when there is none. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = manager(client);
		Location newest = null;
		for (String provider : manager.getProviders(false)) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
				newest = fix;
			}
		}
		return newest;
	}

	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(client, listener);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		LocationManager manager = manager(client);
		for (String provider : manager.getProviders(true)) {
			// Only the request's interval is used here, while its priority and fastest interval
			// are ignored, unlike Play services, which honors both.
			manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
		}
		forwarders.put(listener, forwarder);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			manager(client).removeUpdates(forwarder);
		}
	}
}
