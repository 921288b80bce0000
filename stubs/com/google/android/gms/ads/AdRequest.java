/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries reached here): a request
 * for an ad. No ad network is reachable, so the test devices and network extras go nowhere.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
