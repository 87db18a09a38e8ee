/*
 * Stand-in for Google Maps (not served by any registry): a marker's icon, by its drawable.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
