/*
 * Stand-in for Google Play services (not served by any registry): the result codes of a
 * connection to Play services, of which the app reads SUCCESS.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
