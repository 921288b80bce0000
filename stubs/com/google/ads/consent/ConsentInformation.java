/*
 * Stand-in for Google's consent SDK (not served by the registries reached here): where the user is
 * as far as consent goes. No location service is reachable, so the location stays unknown.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

	private ConsentInformation() {
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation();
	}

	/**
	 * Fixed true here. The real SDK looks it up.
	 */
	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
