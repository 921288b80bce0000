/*
 * Drives the home screen, RecipeMainActivity, under Robolectric on top of Host, which clears
 * RecipeHelper's singleton and the static ad counters and registers the debug certificate before
 * each test. Each test calls launch(), which stores the screen in the home field that cell() and
 * categories() read, so those helpers only work after a launch. Category searches are waited for
 * with idleUntil, which polls the main looper. The favourites search is read straight after
 * setText with no idling.
 */
package com.ixberix.apps.indian.veg.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

public class HomeTest extends Host {

	/**
	 * Set by launch and, in the recreate test, by the controller; every helper below reads it.
	 */
	private RecipeMainActivity home;

	/**
	 * setup() runs create, start and resume. The extra idle runs work posted to the main looper
	 * during setup before any assertion reads the views.
	 */
	private RecipeMainActivity launch() {
		home = Robolectric.buildActivity(RecipeMainActivity.class).setup().get();
		idle();
		return home;
	}

	/**
	 * Builds a fresh cell from the grid's adapter, passing a null convertView, and joins the name
	 * and count with one space. For example, "BREAKFAST" and "3 RECIPES" give "BREAKFAST 3
	 * RECIPES".
	 */
	private String cell(int position) {
		GridView grid = (GridView) home.findViewById(R.id.quotecategories);
		View cell = grid.getAdapter().getView(position, null, grid);
		return text(cell, R.id.categoryname) + " " + text(cell, R.id.cat_count);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private int categories() {
		return ((GridView) home.findViewById(R.id.quotecategories)).getAdapter().getCount();
	}

	@Test
	public void homeShowsEachCategoryAndCountsLaunches() throws Exception {
		launch();
		assertEquals(4, categories());
		assertEquals("BREAKFAST 3 RECIPES", cell(0));
		assertEquals("SWEETS 2 RECIPES", cell(3));
		// The launch counter under "shownever" in "vegrecipes" grows by one for each creation of
		// the screen: 1 after the first launch and 2 after the second.
		assertEquals(1, home.getSharedPreferences("vegrecipes", 0).getInt("shownever", 0));

		launch();
		assertEquals(2, home.getSharedPreferences("vegrecipes", 0).getInt("shownever", 0));
	}

	@Test
	public void searchFiltersCategories() throws Exception {
		launch();
		((EditText) home.findViewById(R.id.search)).setText(" s ");
		// " s " leaves Snacks and Sweets but not Breakfast or Curries, though both contain an s.
		// The match is therefore on the start of the trimmed, case-folded text, not anywhere in
		// the name.
		idleUntil(() -> categories() == 2);
		assertEquals("SNACKS 2 RECIPES", cell(0));
		assertEquals("SWEETS 2 RECIPES", cell(1));

		((EditText) home.findViewById(R.id.search)).setText("");
		// idleUntil gives up silently after about 200 rounds, so this assertion is what fails if
		// the filter never finishes.
		idleUntil(() -> categories() == 4);
		assertEquals(4, categories());
	}

	@Test
	public void tappingCategoryOpensItsRecipeList() throws Exception {
		launch();
		GridView grid = (GridView) home.findViewById(R.id.quotecategories);
		((EditText) home.findViewById(R.id.search)).setText("sw");
		idleUntil(() -> categories() == 1);
		// "sw" leaves only Sweets at position 0. The started intent carries the category's
		// mixed-case name under "cat", not the upper-case label shown in the cell.
		grid.performItemClick(null, 0, 0);

		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(RecipeListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Sweets", started.getStringExtra("cat"));
	}

	@Test
	public void myRecipesListsFavouritesAndFiltersThem() throws Exception {
		launch();
		home.findViewById(R.id.my_recipes_tab).performClick();
		ListView favourites = (ListView) home.findViewById(R.id.fav_list);
		assertEquals(View.VISIBLE, home.findViewById(R.id.emptyView).getVisibility());

		RecipeHelper recipes = RecipeHelper.getInstance(home);
		// Favourites are added straight through RecipeHelper. The tab is then clicked again before
		// the list is read.
		recipes.addFavourite(recipes.getRecipesForCategory("Snacks").get(0));
		recipes.addFavourite(recipes.getRecipesForCategory("Curries").get(1));
		home.findViewById(R.id.my_recipes_tab).performClick();
		assertEquals(2, favourites.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.emptyView).getVisibility());

		// home.findViewById(R.id.search) finds the category search box, so the favourites box is
		// looked up from the list's parent view.
		EditText search = (EditText) ((View) favourites.getParent()).findViewById(R.id.search);
		search.setText(" SAMB");
		// " SAMB", trimmed and case-folded, keeps one favourite: the second Curries recipe, id
		// cu02, which the click then opens.
		assertEquals(1, favourites.getAdapter().getCount());
		favourites.performItemClick(null, 0, 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(RecipeDisplayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("cu02", started.getStringExtra(RecipeDisplayerActivity.RECIPE_ID));

		search.setText("");
		assertEquals(2, favourites.getAdapter().getCount());
	}

	@Test
	public void myRecipesRefreshesAfterTheScreenIsRecreated() throws Exception {
		ActivityController<RecipeMainActivity> controller = Robolectric
				.buildActivity(RecipeMainActivity.class).setup();
		idle();
		// Recreation yields a new activity instance, so home is reassigned. The favourite added
		// afterwards must show on the new instance's tab.
		home = controller.recreate().get();
		idle();
		RecipeHelper recipes = RecipeHelper.getInstance(home);
		recipes.addFavourite(recipes.getRecipesForCategory("Snacks").get(0));
		home.findViewById(R.id.my_recipes_tab).performClick();
		assertEquals(1, ((ListView) home.findViewById(R.id.fav_list)).getAdapter().getCount());
	}

	@Test
	public void aboutOpensPrivacyAndLicences() throws Exception {
		launch();
		home.findViewById(R.id.about).performClick();
		// Each dialog is read as the latest one ShadowDialog saw, so every click must come before
		// its read. The privacy dialog's WebView loads a local asset page.
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Indian Veg Recipes", text(about.getWindow().getDecorView(), R.id.app_name));

		about.findViewById(R.id.privacy_link).performClick();
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertEquals("Example Apps built the \"Indian Veg Recipes\" app as an Ad Supported app."
				+ " This SERVICE is provided by Example Apps at no cost and is intended for use as is.",
				text(privacy.getWindow().getDecorView(), R.id.privacy_label));
		assertEquals("file:///android_asset/raw/privacy_policy_template.html",
				shadowOf((WebView) privacy.findViewById(R.id.privacy_text)).getLastLoadedUrl());

		about.findViewById(R.id.license_link).performClick();
		WebView licences = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("file:///android_asset/html/about.html", shadowOf(licences).getLastLoadedUrl());
		String link = httpLink(RuntimeEnvironment.getApplication().getAssets().open("html/about.html"));
		// shouldOverrideUrlLoading returns true, so the WebView does not load the link itself.
		// Instead the next started activity is an ACTION_VIEW intent for that same URI.
		assertTrue(shadowOf(licences).getWebViewClient().shouldOverrideUrlLoading(licences, link));
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(link), view.getData());
	}

	/**
	 * Reads the whole stream as one token using the \A delimiter and finds the first href whose
	 * value starts with http. Adding 6 skips href=" so that start points at the link, and the link
	 * ends at the next double quote.
	 */
	private static String httpLink(InputStream html) {
		String page = new Scanner(html, "UTF-8").useDelimiter("\\A").next();
		int start = page.indexOf("href=\"http") + 6;
		return page.substring(start, page.indexOf('"', start));
	}
}
