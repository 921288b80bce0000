/*
 * Shows the recipe categories in a searchable grid and opens RecipeListActivity for the tapped
 * category. The grid's adapter is built from RecipeHelper's category list, and typing in the
 * search box narrows it through ArrayAdapter's built-in filter. A tap puts the category name in an
 * intent, stores the intent in AdFragment's pendingIntent, then calls
 * checkAndDisplayInterstitialOrLaunchPendingIntent.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.ixberix.util.ads.AdFragment;

public class RecipeCategoryListFragment extends AdFragment implements
		AdapterView.OnItemClickListener, TextWatcher {

	private ArrayAdapter<String> adaptor;

	@Override
	protected View createActualView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View grid = inflater.inflate(R.layout.recipe_categories_grid, container, false);

		GridView categoryGrid = (GridView) grid
				.findViewById(R.id.quotecategories);

		// Category names are the keys of RecipeHelper's deserialized map, so their order follows
		// that map's key set.
		adaptor = new RecipeCategoryListAdaptor(getLifecycleActivity(),
				R.id.categoryname, RecipeHelper.getInstance(getLifecycleActivity())
						.getRecipeCategories());
		categoryGrid.setAdapter(adaptor);

		categoryGrid.setOnItemClickListener(this);
		categoryGrid.requestFocusFromTouch();

		((EditText) grid.findViewById(R.id.search)).addTextChangedListener(this);
		return grid;
	}

	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		final Intent i = new Intent(getLifecycleActivity(), RecipeListActivity.class);

		// getItem reads from the filtered list, which matches the position the grid reports after
		// a search.
		i.putExtra(RecipeListActivity.RECIPE_CATEGORY, adaptor.getItem(position));
		this.pendingIntent = i;

		checkAndDisplayInterstitialOrLaunchPendingIntent();
	}

	public void afterTextChanged(final Editable s) {
		String filterstring = s.toString().trim();
		// ArrayAdapter's filter runs on a worker thread and keeps items whose lower-cased text, or
		// any space-separated word in it, starts with the lower-cased prefix; an empty string
		// restores the full list.
		adaptor.getFilter().filter(filterstring);
	}

	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	protected int getAdHolder() {
		return R.id.adholder;
	}

	@Override
	protected String getBannerAdCode() {
		return "";
	}

	@Override
	protected String getInterstitialAdCode() {
		return "YOUR_INTERSTITIAL_AD_UNIT_ID";
	}

	@Override
	protected int getLaunchCountForBanner() {
		return Integer.MAX_VALUE;
	}

	@Override
	protected int getLaunchCountForInterstitial() {
		return 1;
	}
}
