/*
 * Stand-in for Google's consent SDK (not served by the registries reached here): the events of a
 * consent form.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {

	public void onConsentFormLoaded() {
	}

	public void onConsentFormOpened() {
	}

	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	}

	public void onConsentFormError(String reason) {
	}
}
