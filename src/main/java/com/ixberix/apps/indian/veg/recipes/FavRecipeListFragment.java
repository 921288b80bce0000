/*
 * Shows the user's favourite recipes in a searchable list and opens a tapped one in
 * RecipeDisplayerActivity. createActualView wires up the list, divider, empty view and search box.
 * Both createActualView and onResume rebuild the adapter from RecipeHelper's favourites, so
 * removals made on the recipe screen show up on return. Each favourite is a String[] laid out
 * {name, desc, cuisine, id}. onItemClick copies those four values into intent extras and stores
 * the intent in AdFragment's pendingIntent.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixberix.util.ads.AdFragment;

import java.util.List;

public class FavRecipeListFragment extends AdFragment implements AdapterView.OnItemClickListener, TextWatcher
		 {

	private RecipeListAdaptor adaptor;

	private ListView favRecipeList;

	@Override
	protected View createActualView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fav_recipe_list, container,
				false);

		favRecipeList = (ListView) layout.findViewById(R.id.fav_list);
		// updateAdapter needs favRecipeList to be set, so it must run after the findViewById
		// above.
		updateAdapter();

		favRecipeList.setDivider(new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFE3ECFC,
						0xFFE3ECFC }));
		favRecipeList.setDividerHeight(2);
		favRecipeList.setOnItemClickListener(this);
		favRecipeList.requestFocusFromTouch();

		View emptyView = layout.findViewById(R.id.emptyView);
		// Shown in place of the list whenever the adapter holds no rows, for example before any
		// recipe has been marked as a favourite.
		favRecipeList.setEmptyView(emptyView);

		((EditText) layout.findViewById(R.id.search)).addTextChangedListener(this);

		return layout;
	}
	
	@Override
	public void onResume() {
		// Rebuilds before super.onResume so the list matches favourites changed while another
		// screen was on top; favRecipeList is already set because createActualView runs before
		// onResume.
		updateAdapter();
		super.onResume();
	}
	
	public void updateAdapter () {
		// A new adapter over a fresh list replaces the old one; RecipeHelper.getFavourites builds
		// a new ArrayList on every call.
		adaptor = new RecipeListAdaptor(getLifecycleActivity(),
				R.layout.recipe_item, getRecipesList());

		favRecipeList.setAdapter(adaptor);
	}

	protected List<String[]> getRecipesList() {
		return RecipeHelper.getInstance(getLifecycleActivity()).getFavourites();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getLifecycleActivity(), RecipeDisplayerActivity.class);

		// The position comes from the list as currently shown, so after a search it indexes the
		// filtered rows that the adaptor holds.
		String[] recipe = adaptor.getItem(position);

		i.putExtra(RecipeDisplayerActivity.RECIPE_NAME, recipe[0]);
		i.putExtra(RecipeDisplayerActivity.RECIPE_DESC, recipe[1]);
		i.putExtra(RecipeDisplayerActivity.RECIPE_CUISINE, recipe[2]);
		i.putExtra(RecipeDisplayerActivity.RECIPE_ID, recipe[3]);
		
		// The intent is stored on the AdFragment field rather than started here, and the following
		// call takes over launching it.
		this.pendingIntent = i;
		this.checkAndDisplayInterstitialOrLaunchPendingIntent();
	}

	public void afterTextChanged(Editable s) {
		// Leading and trailing spaces are dropped, so typing only spaces filters with an empty
		// string.
		String filterstring = s.toString().trim();
		adaptor.filter(filterstring);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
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
