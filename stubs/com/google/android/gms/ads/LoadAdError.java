/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries reached here): the error
 * that every load reports, since no ad network is reachable from this build.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public LoadAdError(int code, String message) {
		super(code, message);
	}

	public static LoadAdError noNetwork() {
		return new LoadAdError(ERROR_CODE_NETWORK_ERROR, "no ad network is reachable");
	}
}
