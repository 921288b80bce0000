/*
 * Stand-in for the Google Mobile Ads SDK (not served by the registries reached here): a banner's
 * size. Every banner here is the plain banner height.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

	private static final int BANNER_HEIGHT_DP = 50;

	public static final AdSize SMART_BANNER = new AdSize(BANNER_HEIGHT_DP);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
			int width) {
		return new AdSize(BANNER_HEIGHT_DP);
	}

	public int getHeight() {
		return height;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
