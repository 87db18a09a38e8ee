/*
 * Stand-in for Google Play services (not served by any registry): the older client's
 * connection callbacks, which the app implements beside GoogleApiClient's.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}
}
