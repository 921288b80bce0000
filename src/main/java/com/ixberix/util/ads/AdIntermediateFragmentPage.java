/*
 * Activity base with the same interstitial gating as the fragment variant, plus a banner and a
 * visibility flag. onCreate refreshes the launch count, starts an interstitial and, when the
 * banner threshold is met, adds a smart banner to the holder layout. Navigation goes through
 * pendingIntent and checkAndDisplayInterstitialOrLaunchPendingIntent. The static adSkipCount
 * spaces shows out, and adDispayCount caps them at AdFragmentPage.INTERSTITIAL_MAX. Lifecycle
 * callbacks pass pause, resume and destroy to the banner and keep visible in step.
 */
package com.ixberix.util.ads;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public abstract class AdIntermediateFragmentPage extends FragmentActivity {
	protected static final String LAUNCH_COUNT = "launch_count";

	/**
	 * Shared by all activities of this class, and a ready ad is shown only when it exceeds 3. For
	 * example, 1 becomes 2 on creation, then 3 and 4 on two navigations, and the third navigation
	 * shows the ad.
	 */
	public static int adSkipCount = 1;
	public static int adDispayCount = 0;

	protected InterstitialAdListener adListener;
	protected InterstitialAd interstitial;
	protected Intent pendingIntent = null;
	protected boolean exitProcess = false;
	protected AdView adView;

	protected abstract int getAdHolder();

	protected abstract String getInterstitialAdCode();

	protected abstract String getBannerAdCode();

	protected int getLaunchCountForRate() {
		return 3;
	}

	protected int getLaunchCountForInterstitial() {
		return 0;// always created otherwise
	}

	protected int getLaunchCountForBanner() {
		return 0;// always created otherwise
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		loadLaunchCount();

		if (AdIntermediatePage.launchCount >= getLaunchCountForInterstitial()) {
			adListener = new InterstitialAdListener();
			createInterstitialAd();
			System.out.println("Loaded Interstitial "
					+ AdIntermediatePage.launchCount);
		} else {
			System.out.println("Skipped Interstitial: "
					+ AdIntermediatePage.launchCount);
		}

		if (AdIntermediatePage.launchCount >= getLaunchCountForBanner()) {
			System.out.println("Loaded Banner: " + AdIntermediatePage.launchCount);
			// This runs before super.onCreate, so the holder must already be in the content view
			// and must be a LinearLayout. It stays hidden until a banner loads.
			final LinearLayout rootLayout = (LinearLayout) findViewById(getAdHolder());
			rootLayout.setVisibility(View.GONE);
			adView = new AdView(this);
			adView.setAdUnitId(getBannerAdCode());
			adView.setAdSize(AdSize.SMART_BANNER);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The holder is revealed only once an ad arrives, so a failed load leaves no
					// empty space.
					rootLayout.setVisibility(View.VISIBLE);
					super.onAdLoaded();
				}
			});
			adView.loadAd(adRequest);
			rootLayout.addView(adView);
		} else {
			System.out.println("Skipped Banner: " + AdIntermediatePage.launchCount);
		}
		// set the visibility
		visible = true;
		super.onCreate(savedInstanceState);
	}

	private boolean visible;

	protected boolean isVisible() {
		return visible;
	}

	protected void loadLaunchCount() {

	}

	protected void launchPendingIntent() {
		Intent intent = pendingIntent;
		pendingIntent = null;
		if (intent != null) {
			// Leaving for another screen counts as not visible, even before onPause runs.
			visible = false;
			startActivity(intent);
		}
	}

	protected void checkAndDisplayInterstitialOrLaunchPendingIntent() {
		if (interstitial != null && interstitial.isLoaded()) {
			if (adSkipCount > 3) {
				displayInterstitial();
			} else {
				adSkipCount++;// i.e. not max
				Log.d(getPackageName(),
						"Screen1 Interestiral Loaded But Skipping as count is not 5 : actual count "
								+ adSkipCount);
				launchPendingIntent();
			}
		} else {
			adSkipCount++;
			Log.d(getPackageName(),
					"Screen1 Interestiral not displaying as its either not loaded or count<5 : actual count"
							+ adSkipCount);
			launchPendingIntent();
		}

	}

	protected void createInterstitialAd() {
		adSkipCount++;
		if (interstitial == null) {
			// Below this SDK level no ad is made, so navigation always falls through to the
			// pending intent.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(getInterstitialAdCode());
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(adListener);
			}
			Log.d(getPackageName(), "Screen1 loading interstitial ad "
					+ adSkipCount);
		} else {
			Log.d(getPackageName(),
					"Screen1 Interstitial not loading (already created) "
							+ adSkipCount);
		}
	}

	protected void displayInterstitial() {
		if (adDispayCount < AdFragmentPage.INTERSTITIAL_MAX) {
			adDispayCount++;
			// The ad's close callback, not this method, launches the pending intent. Nulling the
			// field lets the next createInterstitialAd load a new ad.
			adSkipCount = 0;
			interstitial.show();
			interstitial = null;
		} else {
			Log.d(getPackageName(),
					"Screen1 Skipping Interstitial Display as already displayed max times");
			launchPendingIntent();
		}
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		// The banner is paused and the flag cleared before the superclass call; onResume does the
		// reverse after it.
		visible = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		visible = false;
		super.onDestroy();
	}

	private class InterstitialAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			// After exitProcess is set, a closed ad neither triggers a reload nor starts the
			// pending intent.
			if (exitProcess)
				return;
			createInterstitialAd();
			if (pendingIntent != null) {
				launchPendingIntent();
			}
		}
	}

}
