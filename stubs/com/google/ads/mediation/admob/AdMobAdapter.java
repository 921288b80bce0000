/*
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter (not served by the registries reached
 * here): only its class names the network extras of a request.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

	private AdMobAdapter() {
	}
}
