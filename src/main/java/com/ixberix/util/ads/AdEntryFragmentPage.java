package com.ixberix.util.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The app's entry page: each creation counts one launch in the app's preferences, and that count
 * is the launchCount that every page compares against its banner and interstitial thresholds.
 */
public abstract class AdEntryFragmentPage extends AdFragmentPage {

	/**
	 * @return the name of the preferences file that keeps the launch count
	 */
	protected abstract String getPerfName();

	/**
	 * @return the key of the launch count in that file
	 */
	protected abstract String getPerfKey();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Counted before super.onCreate, whose banner check reads launchCount.
		SharedPreferences preferences = getSharedPreferences(getPerfName(), MODE_PRIVATE);
		// A missing count reads 0, so the first launch gives 1.
		launchCount = preferences.getInt(getPerfKey(), 0) + 1;
		// apply writes in the background, but launchCount is already set in memory for this
		// launch.
		preferences.edit().putInt(getPerfKey(), launchCount).apply();
		super.onCreate(savedInstanceState);
	}
}
