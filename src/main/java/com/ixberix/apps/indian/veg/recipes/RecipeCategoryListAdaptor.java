/*
 * Renders each recipe category as a grid cell with a background image, the upper-cased name and a
 * count of its recipes. The image is found by resource name, "bg_" plus the lower-cased category,
 * so "Punjabi" looks up drawable bg_punjabi; the count is the size of that category's list in
 * RecipeHelper's map.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class RecipeCategoryListAdaptor extends ArrayAdapter<String> {
	public RecipeCategoryListAdaptor(Context context, int resource,
			List<String> categories) {
		super(context, resource, categories);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; only their text and image are overwritten below.
		if (convertView == null)
			convertView = LayoutInflater.from(this.getContext()).inflate(
					R.layout.recipe_category_item, null);

		TextView name = (TextView) convertView.findViewById(R.id.categoryname);
		TextView count = (TextView) convertView.findViewById(R.id.cat_count);
		ImageView image = (ImageView) convertView.findViewById(R.id.cat_image);

		String category = this.getItem(position);
		image.setImageDrawable(this.getImageDrawable("bg_" + category.toLowerCase()));
		name.setText(category.toUpperCase());
		int size = RecipeHelper.getInstance(this.getContext())
				.getRecipesForCategory(category).size();
		count.setText(size + " RECIPES");

		return convertView;
	}

	private Drawable getImageDrawable(String imageName) {
		Resources resources = this.getContext().getResources();
		int id = resources.getIdentifier(imageName, "drawable", this
				.getContext().getPackageName());
		// getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
		// Resources.NotFoundException, so each category needs a matching bg_ drawable.
		return resources.getDrawable(id);
	}
}
