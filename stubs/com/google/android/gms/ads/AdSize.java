/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries reached here): a banner's
 * size. Every banner here is the plain banner height.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

	private static final int BANNER_HEIGHT_DP = 50;

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
			int width) {
		// Width is ignored; the real SDK sizes by it.
		return SMART_BANNER;
	}

	public int getHeight() {
		return BANNER_HEIGHT_DP;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(BANNER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
	}
}
