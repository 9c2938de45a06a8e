/* Stand-in for Google App Indexing (a Google service): only the members that DeviceListActivity calls. */
package com.google.android.gms.appindexing;

public final class AppIndex {
	public static final String API = "AppIndex.API";
}
