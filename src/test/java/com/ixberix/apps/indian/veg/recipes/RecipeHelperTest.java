/*
 * Checks RecipeHelper, the singleton that opens the recipe data, and the favourites it keeps
 * through FavouriteRecipePersistenceHelper. Host clears the singleton before each test, so the
 * first getInstance opens the data anew.
 */
package com.ixberix.apps.indian.veg.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class RecipeHelperTest extends Host {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void todaysPickIsARecipeOfTodaysCategory() {
		RecipeHelper recipes = RecipeHelper.getInstance(context);
		String[] pick = recipes.getTodaysRecipe();
		List<String[]> category = recipes.getRecipesForCategory(recipes.getTodaysCategory());
		// contains compares with equals, which for arrays is identity. The pick must therefore be
		// the very array object the category list holds.
		assertTrue(category.contains(pick));
	}

	@Test
	public void dataOpensOnlyForItsCertificate() throws Exception {
		// Other certificate bytes, and then no signatures at all, both make getInstance throw
		// NullPointerException.
		registerCertificate("another certificate".getBytes(StandardCharsets.UTF_8));
		assertDataDoesNotOpen();

		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(
				context.getPackageName()).signatures = null;
		assertDataDoesNotOpen();
	}

	private void assertDataDoesNotOpen() {
		try {
			RecipeHelper.getInstance(context);
			fail("the data opened without its certificate");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void unknownRecipeIsNull() {
		assertNull(RecipeHelper.getInstance(context).getRecipe("no-such-recipe"));
		assertEquals("Kheer", RecipeHelper.getInstance(context).getRecipe("sw01")[0]);
	}

	@Test
	public void favouritesAreStoredOnceAndOutliveTheCache() throws Exception {
		RecipeHelper recipes = RecipeHelper.getInstance(context);
		String[] dhokla = recipes.getRecipesForCategory("Snacks").get(0);
		recipes.isFavourite(dhokla);
		recipes.addFavourite(dhokla);
		// Two adds of the same recipe must leave exactly one stored row.
		recipes.addFavourite(dhokla);
		assertEquals(1, new FavouriteRecipePersistenceHelper(context).listFav().size());

		// Clearing the singleton drops RecipeHelper's in-memory state, so the new instance must
		// read the favourite back from storage. Arrays.asList then compares the row field by
		// field.
		setStatic(RecipeHelper.class, "SINGLE_INSTANCE", null);
		recipes = RecipeHelper.getInstance(context);
		assertTrue(recipes.isFavourite(dhokla));
		assertEquals(Arrays.asList(dhokla), Arrays.asList(recipes.getFavourites().get(0)));
	}

	@Test
	public void cuisineNamesDropTheirSuffix() {
		RecipeListAdaptor adaptor = new RecipeListAdaptor(context, R.layout.recipe_item,
				RecipeHelper.getInstance(context).getRecipesForCategory("Breakfast"));
		// getView with a null parent is enough to read the row's cuisine text for Breakfast's
		// first two recipes.
		assertEquals("Gujarati", cuisine(adaptor.getView(0, null, null)));
		assertEquals("South Indian", cuisine(adaptor.getView(1, null, null)));
	}

	private static String cuisine(View row) {
		return ((TextView) row.findViewById(R.id.cuisine)).getText().toString();
	}
}
