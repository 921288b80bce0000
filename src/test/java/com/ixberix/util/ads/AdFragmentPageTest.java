/*
 * Checks AdFragmentPage's banner placement and interstitial gate through real pages. Host resets
 * the static launchCount, adSkipCount, adDispayCount and showAds before each test. The tests set
 * launchCount to place the app on a chosen launch. The gate test relies on every interstitial load
 * failing, so the recipe must still start after the failure.
 */
package com.ixberix.util.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixberix.apps.indian.veg.recipes.Host;
import com.ixberix.apps.indian.veg.recipes.R;
import com.ixberix.apps.indian.veg.recipes.RecipeListActivity;
import com.ixberix.apps.indian.veg.recipes.RecipeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdFragmentPageTest extends Host {

	/**
	 * Opens the Curries list, whose row at position 1, after the placeholder, is cu01.
	 */
	private static RecipeListActivity openList() {
		Intent intent = new Intent().putExtra(RecipeListActivity.RECIPE_CATEGORY, "Curries");
		RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, intent)
				.setup().get();
		idle();
		return list;
	}

	@Test
	public void bannerSitsInTheHolderFromTheFirstLaunch() {
		// With launchCount still 0, the list's ad holder stays empty. Once the home screen has
		// counted launch 1, its holder gets an AdView 50 dp high, and a list opened afterwards
		// gets one too.
		assertEquals(0, ((ViewGroup) openList().findViewById(R.id.adholder)).getChildCount());

		RecipeMainActivity home = Robolectric.buildActivity(RecipeMainActivity.class).setup().get();
		idle();
		ViewGroup holder = (ViewGroup) home.findViewById(R.id.adholder);
		assertTrue(holder.getChildAt(0) instanceof AdView);
		assertEquals(50 * home.getResources().getDisplayMetrics().density,
				holder.getLayoutParams().height, 0.5f);

		holder = (ViewGroup) openList().findViewById(R.id.adholder);
		assertTrue(holder.getChildAt(0) instanceof AdView);
	}

	/** A page that sets its content view after super.onCreate. */
	public static class LatePage extends AdFragmentPage {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.recipe_view);
		}

		@Override
		protected String getPrivacyURL() {
			return "http://apps.example/p/privacy-policy.html";
		}

		@Override
		protected String getInterstitialAdCode() {
			return "";
		}

		@Override
		protected String getBannerAdCode() {
			return "";
		}

		@Override
		protected int getAdHolder() {
			return R.id.adholder;
		}
	}

	@Test
	public void bannerWaitsForAContentViewSetAfterSuperOnCreate() {
		LatePage page = Robolectric.buildActivity(LatePage.class).setup().get();
		idle();
		// The banner still lands in the holder, so it is placed after onCreate returns and not
		// only during super.onCreate.
		assertTrue(((ViewGroup) page.findViewById(R.id.adholder)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void gateLoadsOnEveryFourthChanceAndLaunchesAfterAFailedLoad() {
		// launchCount 1 opens the gate. The first three clicks start the recipe at once.
		// getBooleanExtra defaults to true here, so a missing INTERSTITIAL_WAS_SHOWN extra would
		// fail the check.
		AdFragmentPage.launchCount = 1;
		RecipeListActivity list = openList();
		ListView recipes = (ListView) list.findViewById(R.id.listView);
		for (int chance = 1; chance <= 3; chance++) {
			recipes.performItemClick(null, 1, 0);
			Intent started = shadowOf(list).getNextStartedActivity();
			assertFalse(started.getBooleanExtra(AdFragmentPage.INTERSTITIAL_WAS_SHOWN, true));
		}

		// The fourth click starts nothing at first and shows a dialog while the interstitial
		// loads. After idling, the failed load lets cu01 start with the extra false, and the
		// dialog is gone.
		recipes.performItemClick(null, 1, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals("cu01", started.getStringExtra("ID"));
		assertFalse(started.getBooleanExtra(AdFragmentPage.INTERSTITIAL_WAS_SHOWN, true));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void libraryAboutAndPrivacyDialogsOpen() {
		RecipeListActivity list = openList();
		list.showAboutDialog("Veg Recipes");
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Veg Recipes", ((TextView) about.findViewById(R.id.app_name)).getText());
		assertEquals(View.VISIBLE, about.findViewById(R.id.ad_preference_link).getVisibility());

		about.findViewById(R.id.privacy_link).performClick();
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertEquals("Example Studio built the \"Indian Veg Recipes\" app as an Ad Supported app."
				+ " This SERVICE is provided by Example Studio at no cost and is intended for use as is.",
				((TextView) privacy.findViewById(R.id.privacy_label)).getText().toString());
		// Unlike the home screen's privacy dialog, which loads an asset URL, this one loads the
		// policy as data with a base URL, read back through getLastLoadDataWithBaseURL.
		String policy = shadowOf((WebView) privacy.findViewById(R.id.privacy_text))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(policy.contains("This app collects no personal information."));
	}
}
