/*
 * Shows one recipe: its title, description, a two-tab step list and a favourite toggle. onCreate
 * reads the {name, desc, cuisine, id} array from the intent extras into recipeInfo. It then loads
 * the full recipe array from RecipeHelper by id into actualRecipe and fills the views from it. The
 * two tabs share stepHolder: selectIngTab renders element 4 of actualRecipe and selectProcTab
 * renders element 5, one view per non-blank line. The favourite toggle stores recipeInfo, not
 * actualRecipe, and recipeInfo also picks the cuisine background image.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixberix.util.ads.AdLastPage;

public class RecipeDisplayerActivity extends AdLastPage implements View.OnClickListener {
	public static final String RECIPE_NAME = "name";
	public static final String RECIPE_DESC = "desc";
	public static final String RECIPE_CUISINE = "cuisine";
	public static final String RECIPE_ID = "ID";
	
	/**
	 * Has the same layout as a favourites row, {name, desc, cuisine, id}, so it can be passed
	 * straight to RecipeHelper's favourite methods.
	 */
	public String[] recipeInfo = null;
	/**
	 * The loaded recipe content: index 0 is the title, 1 the description, and 4 and 5 the texts of
	 * the two tabs.
	 */
	private String[] actualRecipe;
	protected RecipeHelper recipeData = null;
	
	private TextView ingTab = null;
	private TextView procTab = null;
	private LinearLayout stepHolder = null;

	private ToggleButton favButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  // Must come before setContentView; Android rejects window features requested after the
		  // content is set.
		  requestWindowFeature(Window.FEATURE_NO_TITLE); 
		  
		  setContentView(R.layout.recipe_view);

		  stepHolder = (LinearLayout) findViewById(R.id.step_holder);
		  
		  ingTab  = (TextView) findViewById(R.id.ing_tab);
		  ingTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectIngTab();
			}
		});

		  procTab  = (TextView) findViewById(R.id.proc_tab);
		  procTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectProcTab();
				}
			});

		  // getExtras() is dereferenced directly, so the launching intent must carry extras;
		  // FavRecipeListFragment supplies all four keys.
		  recipeInfo = new String[4];
		  recipeInfo[0] = getIntent().getExtras().getString(RECIPE_NAME);
		  recipeInfo[1] = getIntent().getExtras().getString(RECIPE_DESC);
		  recipeInfo[2] = getIntent().getExtras().getString(RECIPE_CUISINE);
		  recipeInfo[3] = getIntent().getExtras().getString(RECIPE_ID);
		  
		  recipeData = RecipeHelper.getInstance(this);
		  // The id doubles as the name of the asset file holding this recipe, which
		  // RecipeHelper.getRecipe reads and decrypts.
		  actualRecipe = recipeData.getRecipe(recipeInfo[3]);
		  
		  TextView namefield = ((TextView) findViewById(R.id.title));
		  namefield.setText(actualRecipe[0]);

		  TextView desccontent = ((TextView) findViewById(R.id.description));
		  desccontent.setText(actualRecipe[1]);

		  // Runs after actualRecipe is loaded because it reads element 4; the step list starts on
		  // this tab.
		  this.selectIngTab();
		  
		  favButton = (ToggleButton) findViewById(R.id.fav_image_button);
		  // Calling isFavourite here, before any onClick, also loads the favourite cache in
		  // RecipeHelper that addFavourite and removeFavourite depend on.
		  if (recipeData.isFavourite(recipeInfo))
			  favButton.setChecked(true);
		  else
			  favButton.setChecked(false);
		  
		  favButton.setOnClickListener(this);
			
		  updateCuisineImage();
		  
		  // AdLastPage's onCreate runs only after the content view and listeners are in place.
		  super.onCreate(savedInstanceState);
	}



	protected void selectProcTab() {
		// Padding is saved first because setBackgroundResource can replace it with the drawable's
		// own padding; both tabs get ingTab's values back so they stay the same size.
		int paddingLeft = ingTab.getPaddingLeft();
		int paddingTop = ingTab.getPaddingTop();
		int paddingRight = ingTab.getPaddingRight();
		int paddingBottom = ingTab.getPaddingBottom();
		
		ingTab.setBackgroundResource(R.drawable.tab_unselected);
		ingTab.setTypeface(Typeface.DEFAULT);
		ingTab.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		ingTab.setTextSize(15);

		procTab.setBackgroundResource(R.drawable.tab_selected_white);
		procTab.setTypeface(Typeface.DEFAULT_BOLD);
		procTab.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		procTab.setTextSize(15);

		// Element 5 holds the text for this tab.
		updateSteps(actualRecipe[5], stepHolder);
	}



	protected void selectIngTab() {
		int paddingLeft = ingTab.getPaddingLeft();
		int paddingTop = ingTab.getPaddingTop();
		int paddingRight = ingTab.getPaddingRight();
		int paddingBottom = ingTab.getPaddingBottom();

		ingTab.setBackgroundResource(R.drawable.tab_selected_white);
		ingTab.setTypeface(Typeface.DEFAULT_BOLD);
		ingTab.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		ingTab.setTextSize(15);

		procTab.setBackgroundResource(R.drawable.tab_unselected);
		procTab.setTypeface(Typeface.DEFAULT);
		procTab.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		procTab.setTextSize(15);

		updateSteps(actualRecipe[4], stepHolder);
	}
	
	private void updateSteps(String steps, LinearLayout layout) {
		// Clears the other tab's steps so that switching tabs never stacks both lists.
		layout.removeAllViewsInLayout();

		// Lines end in "\n" or "\r\n". For example, "Soak dal\r\n\r\n  Boil  " yields "Soak dal",
		// "" and "  Boil  "; the blank entry is skipped below, leaving two step views, "Soak dal"
		// and "Boil".
		String[] split = steps.split("\\r?\\n");

		for (String content : split) {
			content = content.trim();
			if (content.length() > 0) {
				View stepView = LayoutInflater.from(this).inflate(R.layout.recipe_step, null);
				((TextView)stepView.findViewById(R.id.step_content)).setText(content);
				layout.addView(stepView);
			}
		}
	}

	
private void updateCuisineImage() {
		
		// Any failure, including a missing drawable for the cuisine, is logged and leaves the
		// image view unchanged rather than ending the activity.
		try {
			((ImageView) this.findViewById(R.id.bg_cuisine))
			.setImageDrawable(getImageDrawable(getImageNameFromCuisine (recipeInfo[2])));
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("Error Loading " + getImageNameFromCuisine (recipeInfo[2]));
		}
	}
	
	/**
	 * For example, "South Indian" gives "bg_south_indian_cuisine" and "Goan Cuisine" gives
	 * "bg_goan_cuisine", because the suffix is added only when the name does not already end in
	 * "cuisine".
	 */
	private String getImageNameFromCuisine(String cuisine) {
		String lowerCase = cuisine.toLowerCase();
		String convertString = lowerCase.replace(' ', '_');
		
		if (!convertString.endsWith("cuisine")) {
			convertString += "_cuisine";
		}
		return "bg_" + convertString;
	}
	
	private Drawable getImageDrawable (String imageName){
	    Resources resources = getResources();
	    // Returns 0 when no drawable has this name, and getDrawable(0) then throws, which
	    // updateCuisineImage catches.
	    int id = resources.getIdentifier ( imageName , "drawable" , getPackageName ());
	    return resources.getDrawable(id);
	}



	public void onClick(View v) {
		// The ToggleButton flips its own state on click before this runs; setting it from the
		// stored result keeps the button in step with the database.
		if (recipeData.isFavourite(recipeInfo)) {
			recipeData.removeFavourite(recipeInfo);
			favButton.setChecked(false);
		} else {
			recipeData.addFavourite(recipeInfo);
			favButton.setChecked(true);
		}
	}

	@Override
	protected int getAdHolder() {
		return R.id.adholder;
	}

	@Override
	protected String getBannerAdCode() {
		return "YOUR_BANNER_AD_UNIT_ID";
	}

	@Override
	protected String getInterstitialAdCode() {
		return "YOUR_INTERSTITIAL_AD_UNIT_ID";
	}

	@Override
	protected int getLaunchCountForBanner() {
		return 1;
	}

	@Override
	protected int getLaunchCountForInterstitial() {
		return 1;
	}

	@Override
	protected String getPrivacyURL() {
		return "http://appmaker.example/p/privacy-policy.html";
	}
}
