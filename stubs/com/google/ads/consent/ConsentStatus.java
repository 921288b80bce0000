/*
 * Stand-in for Google's consent SDK (not served by the registries reached here): the user's choice
 * about ads.
 */
package com.google.ads.consent;

public enum ConsentStatus {
	PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
