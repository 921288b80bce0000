package com.ixberix.apps.indian.veg.recipes;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, not a test: opens the app's home screen under Robolectric, its host, and prints what
 * it shows. Run it with: mvn test -Dtest=RecipeStart
 */
public class RecipeStart extends Host {

	/**
	 * Runs as a test so Host registers the certificate the data needs. It prints and asserts
	 * nothing.
	 */
	@Test
	public void start() {
		RecipeMainActivity home = Robolectric.buildActivity(RecipeMainActivity.class).setup().get();
		idle();
		System.out.println(text(home.findViewById(R.id.all_recipes_tab)) + " | "
				+ text(home.findViewById(R.id.my_recipes_tab)));
		GridView grid = (GridView) home.findViewById(R.id.quotecategories);
		ListAdapter categories = grid.getAdapter();
		for (int i = 0; i < categories.getCount(); i++) {
			View cell = categories.getView(i, null, grid);
			// One line per category: name, then recipe count.
			System.out.println("  " + text(cell.findViewById(R.id.categoryname)) + "  "
					+ text(cell.findViewById(R.id.cat_count)));
		}
	}

	private static CharSequence text(View view) {
		return ((TextView) view).getText();
	}
}
