/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries reached here): the events
 * that the SDK reports for a banner or an old-style interstitial.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError adError) {
	}

	public void onAdClosed() {
	}
}
