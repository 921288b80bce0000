/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries reached here): the events of
 * a full-screen ad. No ad ever loads here, so none of them is reported.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdShowedFullScreenContent() {
	}
}
