/* Stand-in for Google App Indexing (a Google service): only the members that DeviceListActivity calls. */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private final List<Object> apis;
	private boolean connected;

	private GoogleApiClient(List<Object> apis) {
		this.apis = apis;
	}

	public void connect() {
		// Only sets a flag; the real client connects to Google Play services.
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public static class Builder {
		private final List<Object> apis = new ArrayList<Object>();

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(apis);
		}
	}
}
