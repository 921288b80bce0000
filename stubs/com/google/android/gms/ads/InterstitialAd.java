/*
 * Stand-in for the Google Mobile Ads SDK's older interstitial (not served by the registries reached
 * here). No ad network is reachable, so a load reports its failure to the listener on the main
 * looper, the ad is never loaded and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(LoadAdError.noNetwork());
				}
			}
		});
	}

	public boolean isLoaded() {
		// Fixed false; the real ad turns true once loaded.
		return false;
	}

	public void show() {
	}
}
