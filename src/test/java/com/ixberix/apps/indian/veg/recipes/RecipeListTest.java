/*
 * Opens RecipeListActivity for a category passed under RECIPE_CATEGORY. It checks the title, the
 * list, the search toggle, the intent that opens a recipe, and the sticky header that follows
 * scrolling.
 */
package com.ixberix.apps.indian.veg.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecipeListTest extends Host {

	/**
	 * Each call builds and sets up a new activity, then idles so work posted during setup has run.
	 */
	private RecipeListActivity open(String category) {
		Intent intent = new Intent().putExtra(RecipeListActivity.RECIPE_CATEGORY, category);
		RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, intent)
				.setup().get();
		idle();
		return list;
	}

	/**
	 * Items are String[] records whose index 0 is the recipe name.
	 */
	private static String row(ListView listView, int position) {
		return ((String[]) listView.getAdapter().getItem(position))[0];
	}

	@Test
	public void listSearchesAndOpensRecipes() {
		RecipeListActivity list = open("Breakfast");
		ListView listView = (ListView) list.findViewById(R.id.listView);
		TextView title = (TextView) list.findViewById(R.id.cat_title);
		assertEquals("Breakfast", title.getText().toString());
		assertNotNull(list.findViewById(R.id.heroImageView).getBackground());
		// getCount includes the sticky placeholder at position 0, so Breakfast's three recipes
		// give 4 and recipe rows start at position 1.
		assertEquals(4, listView.getCount());
		assertEquals("Poha", row(listView, 1));
		assertEquals("Aloo Paratha", row(listView, 3));

		View searchHolder = list.findViewById(R.id.search_holder);
		assertEquals(View.GONE, searchHolder.getVisibility());
		list.findViewById(R.id.search_icon).performClick();
		assertEquals(View.VISIBLE, searchHolder.getVisibility());
		// Opening search blanks the title. Closing it restores the title and drops the filter back
		// to all four rows.
		assertEquals("", title.getText().toString());
		((EditText) list.findViewById(R.id.search)).setText(" DOSA ");
		// " DOSA " leaves the placeholder plus Masala Dosa: count 2, with the recipe at row 1.
		assertEquals(2, listView.getCount());
		assertEquals("Masala Dosa", row(listView, 1));

		list.findViewById(R.id.search_icon).performClick();
		assertEquals(View.GONE, searchHolder.getVisibility());
		assertEquals("Breakfast", title.getText().toString());
		assertEquals(4, listView.getCount());

		// Position 2 is the second recipe, Masala Dosa. Its record goes out under the extras name,
		// desc, cuisine and ID.
		listView.performItemClick(null, 2, 0);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(RecipeDisplayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Masala Dosa", started.getStringExtra("name"));
		assertEquals("Crisp rice crepe with a spiced potato filling", started.getStringExtra("desc"));
		assertEquals("South Indian", started.getStringExtra("cuisine"));
		assertEquals("bf02", started.getStringExtra("ID"));
	}

	@Test
	public void stickyTitleFollowsScrolling() {
		RecipeListActivity list = open("Breakfast");
		ListView listView = (ListView) list.findViewById(R.id.listView);
		View sticky = list.findViewById(R.id.stickyView);
		View placeholder = listView.findViewById(R.id.stickyViewPlaceholder);
		// The sticky view starts level with the placeholder's top, within half a pixel.
		assertEquals(placeholder.getTop(), sticky.getY(), 0.5f);

		listView.setSelectionFromTop(0, -40);
		idle();
		// Scrolling the first row 40 px up moves the sticky view up by the same 40. The floating
		// header sits at -20, half the scroll.
		assertEquals(placeholder.getTop() - 40, sticky.getY(), 0.5f);
		assertEquals(-20, list.findViewById(R.id.floating_header).getY(), 0.5f);
	}
}
