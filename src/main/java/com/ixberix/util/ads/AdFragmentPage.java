/*
 * An abstract activity base that adds ads and consent handling to its subclasses, which supply the
 * ad unit codes, the privacy URL and the id of the view that holds the banner. In onCreate a
 * banner is scheduled when ads are enabled and the launch threshold is met. Navigation goes
 * through pendingIntent: a subclass stores the intent there, then calls
 * checkAndDisplayInterstitialOrLaunchPendingIntent, which either shows an interstitial and starts
 * the intent after it closes or fails, or starts it at once. The counters, showAds and NPA are
 * static, so every activity built on this class in the process shares them. The about dialog's
 * consent link feeds handleConsentUpdated, which updates NPA and reloads the banner.
 */
package com.ixberix.util.ads;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixberix.util.adutil.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

public abstract class AdFragmentPage extends FragmentActivity {

	/**
	 * {0} is filled with the app label by MessageFormat in showPrivacyPolicy to form the privacy
	 * dialog header.
	 */
	protected static final String APP_MESSAGE_TEMPLATE = "Example Studio built the \"{0}\" app as an Ad Supported app. This SERVICE is provided by Example Studio at no cost and is intended for use as is.";

	/**
	 * Launch count compared against the banner and interstitial thresholds
	 */
	protected static int launchCount = 0;

	/**
	 * Number of interstitial opportunities skipped since the last interstitial
	 */
	protected static int adSkipCount = 0;

	/**
	 * Number of times ad is displayed
	 */
	public static int adDispayCount = 0;

	/**
	 * Indicates if banners/interstitial ads must be displayed
	 */
	protected static boolean showAds = true;

	/**
	 * With a gap of 4 an interstitial needs adSkipCount >= 3: starting from 0, calls one to three
	 * skip and raise it to 3, and the fourth call shows one and resets it to 0.
	 */
	protected static final int INTERSTITIAL_GAP = 4;
	/**
	 * Compared with adDispayCount using <, so once that count reaches 5 every later call takes the
	 * skip branch.
	 */
	protected static final int INTERSTITIAL_MAX = 5;

	/**
	 * Boolean extra put on pendingIntent: true when the interstitial was shown and then dismissed,
	 * false when none was shown.
	 */
	protected static final String INTERSTITIAL_WAS_SHOWN = "INTERSTITIAL_WAS_SHOWN";

	/**
	 * The admob view
	 */
	protected AdView adView;

	/**
	 * Kept in a field because the load listener must reach the built form to show it; each
	 * collectConsent call replaces it.
	 */
	private ConsentForm form = null;

	/**
	 * true sends "npa"="1" with each ad request, asking for non-personalized ads; it stays true
	 * until consent is PERSONALIZED or the user is outside the EEA.
	 */
	public static boolean NPA = true;

	protected static final String LAUNCH_COUNT = "launch_counter";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The banner is set up before super.onCreate; the actual view work is posted and runs
		// later, after the subclass has set its content view.
		if (isAdsEnabled()) {
			checkAndShowBanner();
		} else {
			Log.d(getPackageName(),
					getClass().getSimpleName()
							+ " ,Ads are not loaded because the app has disabled it");
		}
		super.onCreate(savedInstanceState);
	}

	protected void checkAndShowBanner() {
		// Both conditions must hold, so a subclass can delay the banner until launchCount reaches
		// its own threshold.
		if (showAds && launchCount >= getLaunchCountForBanner()) {
			loadBannerAd();
		} else {
			Log.d(getPackageName(), "Skipped Banner: " + getClass().getSimpleName()
					+ " Launch Count=" + launchCount);
		}

	}

	/**
	 * The default of 0 lets any non-negative launchCount pass the banner check.
	 */
	protected int getLaunchCountForBanner() {
		return 0;
	}

	protected int getLaunchCountForInterstitial() {
		return 0;
	}


	protected void loadBannerAd() {

		System.out.println("Loaded Banner: " + launchCount);

		// Posting defers the work until onCreate has returned, so the holder is found even when the
		// subclass sets its content view after super.onCreate.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// getAdHolder must name a ViewGroup in the current content view; if the id is
				// absent, findViewById returns null and setVisibility throws.
				final ViewGroup rootLayout = (ViewGroup) findViewById(getAdHolder());
				rootLayout.setVisibility(View.VISIBLE);
				// A banner loaded earlier, before consent was updated, is released first.
				if (adView != null) {
					rootLayout.removeView(adView);
					adView.destroy();
				}
				// A fresh AdView is built on each call, so the NPA value at this moment is the one
				// used for the request.
				adView = new AdView(AdFragmentPage.this);
				rootLayout.addView(adView);

				adView.setAdUnitId(getBannerAdCode());
				Bundle extras = new Bundle();
				// Read when the request is built, so a consent change followed by
				// checkAndShowBanner sends the new value.
				extras.putString("npa", NPA ? "1" : "0");
				AdRequest adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();

				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						rootLayout.setVisibility(View.VISIBLE);
						super.onAdLoaded();
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError adError) {
						Log.d("AdPage", getClass().getSimpleName() + " , "
								+ "Banner ad failed to load " + adError.toString());

					}

				});

				AdSize adSize = getAdSize();

				adView.setAdSize(adSize);
				// The holder fills the parent's width and its height is set to the banner height
				// in pixels, so space is kept for the ad before it loads.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(AdFragmentPage.this));

				Log.d("Banner_Height",adSize.getHeightInPixels(AdFragmentPage.this)+" or "+adSize.getHeight());

				rootLayout.setMinimumHeight(adSize.getHeightInPixels(AdFragmentPage.this));

				Log.d("AdPage", "Setting AdHolder Height to: " + adSize.getHeightInPixels(AdFragmentPage.this));

				rootLayout.setLayoutParams(layoutParams);

				adView.loadAd(adRequest);
			}
		});

	}
	/**
	 * Converts the screen width to dp for the adaptive size: for example 1080 px at density 2.625
	 * gives 411.43, which is truncated to 411 dp.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	protected Intent pendingIntent = null;
	protected int requestCode = 0;

	protected boolean isIntentForResult = false;

	/**
	 * The field is cleared before the start call, so a second call, for example from another ad
	 * callback, finds null and starts nothing.
	 */
	protected void launchPendingIntent() {
		Intent intent = pendingIntent;
		pendingIntent = null;
		if (intent != null) {
			if (isIntentForResult) {
				// requestCode comes through getRequestCode so subclasses can supply it another
				// way; isIntentForResult picks this branch.
				startActivityForResult(intent, getRequestCode());
			} else {
				startActivity(intent);
			}
		}
	}

	protected int getRequestCode() {
		return requestCode;
	}

	protected abstract String getPrivacyURL();

	protected abstract String getInterstitialAdCode();

	protected abstract String getBannerAdCode();

	protected int getInterstitialGap() {
		return INTERSTITIAL_GAP;
	}

	/**
	 * @see AdFragmentPage#isAdsEnabled()
	 * @return <code>true</code> if interstitials should be shown
	 */
	protected boolean isInterstitialRequired() {
		// Checked with isAdsEnabled in the interstitial path; returning false there launches the
		// pending intent straight away.
		return true;
	}

	/**
	 * Must return true if all advertisements are to be shown. Else all ads must
	 * be disabled.
	 * 
	 * @return <code>true</code> if ads are enabled
	 */
	protected boolean isAdsEnabled() {
		return true;
	}

	protected abstract int getAdHolder();

	protected void showAboutDialog() {
		showAboutDialog(getAppLabel(this));
	}

	protected void showAboutDialog(String appLabel) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.about_dialog_new);

		// set the custom dialog components - text, image and button
		TextView text = (TextView) dialog.findViewById(R.id.app_name);
		text.setText(appLabel);

		final ImageView image = (ImageView) dialog.findViewById(R.id.app_icon);
		// The icon comes from this app's own ApplicationInfo, so it matches the launcher icon.
		Drawable icon = getPackageManager().getApplicationIcon(getApplicationInfo());
		image.setImageDrawable(icon);

		TextView privacy = (TextView) dialog.findViewById(R.id.ad_preference_link);
		privacy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				collectConsent();
			}
		});
		// The ad preference link is shown only when the Consent SDK reports the request location
		// as in the EEA or unknown.
		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		if (consentInformation.isRequestLocationInEeaOrUnknown()) {
			privacy.setVisibility(View.VISIBLE);
		} else {
			privacy.setVisibility(View.GONE);
		}

		privacy = (TextView) dialog.findViewById(R.id.privacy_link);
		privacy.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showPrivacyPolicy();
			}
		});

		TextView moreApp = (TextView) dialog.findViewById(R.id.more_apps_link);
		moreApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The market scheme opens the store app; if no activity can handle it, the web
				// store page is opened instead.
				try {
					startActivity(
							new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://search?q=pub:Example+Studio")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
				}
			}
		});

		Button dialogButton = (Button) dialog.findViewById(R.id.close_button);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Returns "Unknown" when the package lookup throws NameNotFoundException and the info stays
	 * null.
	 */
	public static String getAppLabel(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					context.getApplicationInfo().packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return (String) (applicationInfo != null ? packageManager
				.getApplicationLabel(applicationInfo) : "Unknown");
	}

	protected void showPrivacyPolicy() {
		// Reads the asset raw/privacy_policy line by line into one string; any exception, such as
		// a missing asset, is logged and no dialog is shown.
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(getAssets().open("raw/privacy_policy")))) {
			String line = null;
			StringBuilder builder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.privacy_policy_dialog);
			Button dialogButton = (Button) dialog.findViewById(R.id.privacy_close);
			// if button is clicked, close the custom dialog
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			TextView header = (TextView) dialog.findViewById(R.id.privacy_label);
			header.setText(MessageFormat.format(APP_MESSAGE_TEMPLATE, getAppLabel(this)));
			// Webview
			WebView wv = (WebView) dialog.findViewById(R.id.privacy_text);
			// The text is loaded as HTML with no base URL, so only the asset content itself is
			// rendered.
			wv.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
			dialog.setTitle("Privacy Policy");
			dialog.show();
		} catch (Exception e) {
			Log.e("AdPage", "Privacy policy could not be shown", e);
		}

	}

	/**
	 * Loading is asynchronous: onConsentFormLoaded shows the form and onConsentFormClosed passes
	 * the chosen status to handleConsentUpdated.
	 */
	protected void collectConsent() {

		URL privacyUrl = null;
		try {
			privacyUrl = new URL(getPrivacyURL());
		} catch (MalformedURLException e) {
			// On a malformed URL the stack trace is printed and privacyUrl stays null when passed
			// to the builder.
			e.printStackTrace();
		}

		form = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						System.out.println("Consent Form Loaded");
						// Consent form loaded successfully.
						form.show();
					}

					@Override
					public void onConsentFormOpened() {
						System.out.println("Consent Form Displayed");
						// Consent form was displayed.
					}

					@Override
					public void onConsentFormClosed(
							ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						// Consent form was closed.
						handleConsentUpdated(consentStatus);
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						System.out.println("Consent Form Error :" + errorDescription);
						// Consent form error.
					}
				})
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();
		form.load();
	}

	/**
	 * In or possibly in the EEA, PERSONALIZED sets NPA false, NON_PERSONALIZED sets it true, and
	 * UNKNOWN opens the form again, so the form returns until a choice is made; elsewhere
	 * personalized ads are requested.
	 */
	protected void handleConsentUpdated(ConsentStatus consentStatus) {

		ConsentInformation consentInformation = ConsentInformation.getInstance(
				this);
		if (consentInformation.isRequestLocationInEeaOrUnknown()) {
			// Depending on the value of consentStatus, do one of the following:
			// - If consentStatus == ConsentStatus.PERSONALIZED,load personalized ads
			// - If consentStatus == ConsentStatus.NON_PERSONALIZED, load non-personalized ads.
			switch (consentStatus) {
				// Each accepted consent calls checkAndShowBanner again, which replaces a banner that
				// is already loaded.
				case PERSONALIZED:
					NPA = false;
					showAds = true;
					checkAndShowBanner();
					break;
				case NON_PERSONALIZED:
					NPA = true;
					showAds = true;
					checkAndShowBanner();
					break;
				case UNKNOWN:
					collectConsent();
					break;
			}
		} else {
			// Outside the EEA no choice is needed, so personalized ads are requested and the
			// banner is reloaded.
			showAds = true;
			NPA = false;
			checkAndShowBanner();
		}
	}

	/**
	 * Every branch marks the pending intent with INTERSTITIAL_WAS_SHOWN before launching it, so
	 * the target activity can tell whether an ad came first.
	 */
	protected void checkAndDisplayInterstitialOrLaunchPendingIntent() {

		if (!isAdsEnabled() || !isInterstitialRequired()) {
			Log.d(getPackageName(),
					getClass().getSimpleName()
							+ " ,Interstitial are not created because the app has disabled it");
			updateIntentWithInterstitialShownInfo(false);
			launchPendingIntent();
			return;
		}

		// All four must hold: ads not switched off by consent, launch threshold met, enough
		// skipped calls, and display cap not reached.
		if (showAds && launchCount >= getLaunchCountForInterstitial()
				&& adSkipCount >= (getInterstitialGap() - 1)
				&& adDispayCount < INTERSTITIAL_MAX) {
			// Reset before loading, so the gap count restarts whether the load then succeeds or
			// fails.
			adSkipCount = 0;
			Log.d(getPackageName(), getClass().getSimpleName()
					+ " ,Creating interstitial ad " + adSkipCount);

			// A non-cancelable spinner blocks input while the ad loads; it is dismissed on load
			// failure, failure to show, or once the ad is on screen.
			final ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle("Loading...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			Bundle extras = new Bundle();
			extras.putString("npa", NPA ? "1" : "0");
			AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
			InterstitialAd.load(this, getInterstitialAdCode(), adRequest,
					new InterstitialAdLoadCallback() {

						@Override
						public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
							interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
									mProgressDialog.dismiss();
									updateIntentWithInterstitialShownInfo(false);
									launchPendingIntent();
								}

								@Override
								public void onAdDismissedFullScreenContent() {
									// The intent starts only after the user closes the ad, not
									// when it first appears.
									updateIntentWithInterstitialShownInfo(true);
									launchPendingIntent();
								}

								@Override
								public void onAdShowedFullScreenContent() {
									mProgressDialog.dismiss();
								}
							});

							interstitialAd.show(AdFragmentPage.this);
							Log.d("AdPage", getClass().getSimpleName() + " , "
									+ "Interstitial ad loaded ");
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError adError) {
							Log.d("AdPage", getClass().getSimpleName() + " , "
									+ "Interstitial ad failed to load " + adError.toString());
							mProgressDialog.dismiss();
							updateIntentWithInterstitialShownInfo(false);
							launchPendingIntent();
						}

					});
			Log.d(getPackageName(), getClass().getSimpleName()
					+ " ,Displaying interstitial as launch count is sufficient"
					+ launchCount);
		} else {
			Log.d(getPackageName(), getClass().getSimpleName()
					+ " ,Skipped Interstitial onCreate as launch count is less"
					+ launchCount);
			// Each skip moves the counter toward the gap; the hook runs only on this branch, not
			// when ads are disabled.
			adSkipCount++;
			handleInterstitialDisposed();
			updateIntentWithInterstitialShownInfo(false);
			launchPendingIntent();
		}

	}

	/**
	 * Empty by default; subclasses can override it to react when an interstitial opportunity is
	 * skipped.
	 */
	protected void handleInterstitialDisposed() {

	}

	/**
	 * Does nothing when no intent is pending, so it is safe to call before launchPendingIntent in
	 * every branch.
	 */
	private void updateIntentWithInterstitialShownInfo(boolean shown) {
		if (pendingIntent != null) {
			pendingIntent.putExtra(AdFragmentPage.INTERSTITIAL_WAS_SHOWN, shown);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Getting the current ad size
	 *
	 * @return current ad size
	 */
	private AdSize getFullWidthAdaptiveSize() {
		// Same dp width conversion as getAdSize, giving an anchored adaptive size for the current
		// orientation.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
		// Only delegates; banner setup is done in the single-argument onCreate.
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onPause() {
		// The banner is paused before the activity pauses and resumed after it resumes, so it only
		// refreshes while visible.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the banner's resources before the activity is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

}
