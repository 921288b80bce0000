/*
 * Opens RecipeDisplayerActivity with the name, desc, cuisine and ID extras a list row sends. It
 * checks the title, description, cuisine image, the ingredient and procedure tabs, and the
 * favourite toggle. The desc extra is sent empty, yet the recipe's description is shown, so that
 * text does not come from the extra.
 */
package com.ixberix.apps.indian.veg.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class RecipeScreenTest extends Host {

	private RecipeDisplayerActivity open(String name, String cuisine, String id) {
		Intent intent = new Intent().putExtra("name", name).putExtra("desc", "")
				.putExtra("cuisine", cuisine).putExtra("ID", id);
		RecipeDisplayerActivity screen = Robolectric
				.buildActivity(RecipeDisplayerActivity.class, intent).setup().get();
		idle();
		return screen;
	}

	private static String text(RecipeDisplayerActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * getCreatedFromResId gives the drawable resource the image was built from, so the choice of
	 * cuisine image can be compared with a resource id.
	 */
	private static int cuisineImage(RecipeDisplayerActivity screen) {
		return shadowOf(((ImageView) screen.findViewById(R.id.bg_cuisine)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void recipeShowsIngredientsAndProcedure() {
		RecipeDisplayerActivity screen = open("Masala Dosa", "South Indian", "bf02");
		assertEquals("Masala Dosa", text(screen, R.id.title));
		assertEquals("Crisp rice crepe with a spiced potato filling", text(screen, R.id.description));
		assertEquals(R.drawable.bg_south_indian_cuisine, cuisineImage(screen));

		LinearLayout steps = (LinearLayout) screen.findViewById(R.id.step_holder);
		// The ingredients show first, with one TextView child in step_holder per ingredient line:
		// four for bf02.
		assertEquals(4, steps.getChildCount());
		assertEquals("2 cups dosa batter", ((TextView) steps.getChildAt(0)).getText().toString());

		// Each tab click rebuilds step_holder. It goes from 4 to 3 for the procedure and back to
		// 4, so old rows are replaced, not appended to.
		screen.findViewById(R.id.proc_tab).performClick();
		assertEquals(3, steps.getChildCount());
		assertEquals("When the crepe is golden, spoon the filling on one half and fold it over.",
				((TextView) steps.getChildAt(2)).getText().toString());

		screen.findViewById(R.id.ing_tab).performClick();
		assertEquals(4, steps.getChildCount());
	}

	@Test
	public void favouriteToggleStoresAndRemovesTheRecipe() {
		RecipeDisplayerActivity screen = open("Kheer", "Punjabi cuisine", "sw01");
		assertEquals(R.drawable.bg_punjabi_cuisine, cuisineImage(screen));
		ToggleButton favourite = (ToggleButton) screen.findViewById(R.id.fav_image_button);
		assertFalse(favourite.isChecked());

		// Checking the toggle stores one row holding the intent's name at index 0, cuisine at 2
		// and id at 3. Unchecking removes it, leaving no rows.
		favourite.performClick();
		assertTrue(favourite.isChecked());
		List<String[]> stored = new FavouriteRecipePersistenceHelper(
				RuntimeEnvironment.getApplication()).listFav();
		assertEquals(1, stored.size());
		assertEquals("Kheer", stored.get(0)[0]);
		assertEquals("Punjabi cuisine", stored.get(0)[2]);
		assertEquals("sw01", stored.get(0)[3]);

		favourite.performClick();
		assertFalse(favourite.isChecked());
		assertEquals(0, new FavouriteRecipePersistenceHelper(
				RuntimeEnvironment.getApplication()).listFav().size());
	}
}
