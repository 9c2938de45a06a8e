/* Stand-in for Google App Indexing (a Google service): only the members that DeviceListActivity calls. */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
	public static final String TYPE_VIEW = "http://schema.org/ViewAction";

	private final String type;
	private final String name;
	private final Uri webUrl;
	private final Uri appUri;

	private Action(String type, String name, Uri webUrl, Uri appUri) {
		this.type = type;
		this.name = name;
		this.webUrl = webUrl;
		this.appUri = appUri;
	}

	public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
		return new Action(type, name, webUrl, appUri);
	}
}
