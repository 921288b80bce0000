/*
 * Fragment base that preloads a full-screen interstitial ad and, on each navigation, either shows
 * it or starts a stored intent. onCreateView starts loading an ad once
 * AdIntermediatePage.launchCount reaches the interstitial threshold. A subclass sets pendingIntent
 * and calls checkAndDisplayInterstitialOrLaunchPendingIntent. The intent then starts at once, or
 * after a shown ad closes, when the listener also loads the next ad.
 */
package com.ixberix.util.ads;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AdIntermediateFragment extends Fragment {
	protected static final String LAUNCH_COUNT = "launch_count";

	/**
	 * Static, so it is shared by all instances, and a ready ad is shown only once it exceeds 3.
	 * Starting at 1, creation makes it 2, two navigations raise it to 3 then 4, and the third
	 * navigation shows the ad.
	 */
	public static int adSkipCount = 1;
	public static int adDispayCount = 0;

	protected InterstitialAdListener adListener;
	protected InterstitialAd interstitial;
	protected Intent pendingIntent = null;
	protected boolean exitProcess = false;

	protected abstract int getAdHolder();

	protected abstract String getInterstitialAdCode();

	protected abstract String getBannerAdCode();

	protected int getLaunchCountForRate() {
		return 2;
	}

	protected int getLaunchCountForInterstitial() {
		return 0;// always created otherwise
	}

	protected int getLaunchCountForBanner() {
		return 0;// always created otherwise
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = createActualView(inflater, container, savedInstanceState);

		loadLaunchCount();

		if (AdIntermediatePage.launchCount >= getLaunchCountForInterstitial()) {
			// The listener is made first because createInterstitialAd attaches it to the new ad.
			adListener = new InterstitialAdListener();
			createInterstitialAd();
			System.out.println("Loaded Interstitial "
					+ AdIntermediatePage.launchCount);
		} else {
			System.out.println("Skipped Interstitial: "
					+ AdIntermediatePage.launchCount);
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	protected void loadLaunchCount() {

	}

	protected abstract View createActualView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected void launchPendingIntent() {
		Intent intent = pendingIntent;
		// Clearing the field before starting means a later call, such as from the ad listener,
		// cannot launch the same intent twice.
		pendingIntent = null;
		if (intent != null) {
			startActivity(intent);
		}
	}

	protected void checkAndDisplayInterstitialOrLaunchPendingIntent() {
		if (interstitial != null && interstitial.isLoaded()) {
			if (adSkipCount > 3) {
				displayInterstitial();
			} else {
				adSkipCount++;// i.e. not max
				Log.d(getActivity().getPackageName(),
						"Screen1 Interestiral Loaded But Skipping as count is not 5 : actual count "
								+ adSkipCount);
				launchPendingIntent();
			}
		} else {
			adSkipCount++;
			Log.d(getActivity().getPackageName(),
					"Screen1 Interestiral not displaying as its either not loaded or count<5 : actual count"
							+ adSkipCount);
			launchPendingIntent();
		}

	}

	protected void createInterstitialAd() {
		// Every call counts toward the display threshold, even when an ad already exists.
		adSkipCount++;
		if (interstitial == null) {
			// On older SDK levels interstitial stays null, so navigation always goes straight to
			// the pending intent.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				interstitial = new InterstitialAd(getActivity());
				interstitial.setAdUnitId(getInterstitialAdCode());
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(adListener);
			}
			Log.d(getActivity().getPackageName(),
					"Screen1 loading interstitial ad " + adSkipCount);
		} else {
			Log.d(getActivity().getPackageName(),
					"Screen1 Interstitial not loading (already created) "
							+ adSkipCount);
		}
	}

	protected void displayInterstitial() {
		if (adDispayCount < AdFragmentPage.INTERSTITIAL_MAX) {
			adDispayCount++;
			// The pending intent is not started here but from onAdClosed. Nulling the field lets
			// the next createInterstitialAd build a fresh ad.
			adSkipCount = 0;
			interstitial.show();
			interstitial = null;
		} else {
			Log.d(getActivity().getPackageName(),
					"Screen1 Skipping Interstitial Display as already displayed max times");
			launchPendingIntent();
		}
	}

	private class InterstitialAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			// Once exiting, a closed ad neither reloads nor launches the pending intent.
			if (exitProcess)
				return;
			createInterstitialAd();
			if (pendingIntent != null) {
				launchPendingIntent();
			}
		}
	}
}
