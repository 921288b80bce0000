/*
 * An ArrayAdapter over recipe rows (String arrays) that keeps the full list and a separate
 * filtered list. getCount, getItem and getView all read the filtered list, so the ListView shows
 * only rows whose name matches the last filter call. Each row view shows element 0 as the name and
 * element 2 as the cuisine, with a trailing " cuisine" removed.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeListAdaptor extends ArrayAdapter<String[]> {

	
	/**
	 * The rows currently shown. It starts as the same list object as originalRecipes and is
	 * replaced by a new list on each filter call.
	 */
	private List<String[]> recipes;
	private Map<String, Drawable> viewMap = null;
	/**
	 * The unfiltered source. Every filter call scans it again, so successive searches do not
	 * narrow each other.
	 */
	private List<String[]> originalRecipes;

	public RecipeListAdaptor(Context context, int textViewResourceId, List<String[]> objects) {
		super(context, textViewResourceId, objects);
		viewMap = new HashMap<String, Drawable>();
		originalRecipes = objects;
		recipes = originalRecipes;
	}

	/**
	 * These overrides replace ArrayAdapter's own storage, which still holds the constructor list;
	 * without them, filtering would not change what is shown.
	 */
	@Override
	public int getCount() {
		return recipes.size();
		
	}

	@Override
	public String[] getItem(int index) {
		return recipes.get(index);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		String[] eachRecipe = recipes.get(index);
		String cuisine = eachRecipe[2];
		View view;
		// A recycled row view is reused as is, and both text views are overwritten below, so no
		// stale text carries over.
		if (convertView == null) {
			LayoutInflater inf = LayoutInflater.from(getContext());
			view = inf.inflate(R.layout.recipe_item, null);
			
		} else {
			view = convertView;
		} 
		TextView recipeName = (TextView) view.findViewById(R.id.quotetext);
		TextView cuisineName = (TextView) view.findViewById(R.id.cuisine);

		recipeName.setText(eachRecipe[0]);
		cuisineName.setText(getCuisineDisplayName(cuisine));
		return view;
	}

	private String getCuisineDisplayName(String cuisine) {
		String search = "cuisine";
		// The extra 1 removes the space before the suffix, so "South Indian cuisine" (20 chars)
		// becomes the first 12 chars, "South Indian".
		if (cuisine.endsWith(search)) {
			// Also drop the space before the suffix
			return cuisine.substring(0, cuisine.length() - search.length() - 1);
		}
		return cuisine;
	}

	private String getImageNameFromCuisine(String cuisine) {
		// African cuisine to bg_african_cuisine
		String lowerCase = cuisine.toLowerCase();
		lowerCase = lowerCase.replace(' ', '_');
		String search = "cuisine";
		// Names lacking the suffix gain it, so "Punjabi" gives "bg_punjabi_cuisine".
		if (!lowerCase.endsWith(search)) {
			lowerCase += "_" + search;
		}
		return "bg_" + lowerCase;
	}

	private Drawable getImageDrawable(String imageName) {
		Resources resources = getContext().getResources();
		String pkgName = getContext().getPackageName();
		int resId = resources.getIdentifier(imageName, "drawable", pkgName);
		return resources.getDrawable(resId);
	}

	/**
	 * Matching is a case-insensitive substring test on the trimmed name. An empty string matches
	 * every row, and notifyDataSetChanged makes the list redraw from the new rows.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase();
		List<String[]> newList = new ArrayList<String[]>();
		for (String[] eachRecipe : originalRecipes) {
			String name = eachRecipe[0].trim().toLowerCase();
			if (name.contains(charText)) {
				newList.add(eachRecipe);
			}
		}
		recipes = newList;
		notifyDataSetChanged();
	}
}
