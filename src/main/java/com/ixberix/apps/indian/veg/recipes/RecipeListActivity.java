/*
 * Shows the recipes of one category, taken from the "cat" intent extra, as a list under a hero
 * image with a title bar that sticks to the top. onCreate fills a RecipeListAdaptor from
 * RecipeHelper, adds an inflated header to the list, and registers a scroll listener. On each
 * scroll, that listener reads the header's placeholder view to move the bar and to blend its
 * colour and alpha. A search field, shown and hidden by the search icon, filters the adaptor as
 * its text changes. Tapping a row builds an intent for RecipeDisplayerActivity and hands it to the
 * base class's pending-intent check.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.util.ads.AdIntermediatePage;

import java.util.List;

public class RecipeListActivity extends AdIntermediatePage implements AdapterView.OnItemClickListener, TextWatcher {

	/**
	 * Callers must put the category under this key. onCreate reads it with no fallback and
	 * lower-cases it to pick the hero drawable.
	 */
	public static final String RECIPE_CATEGORY = "cat";
	private ListView listView;
	private String category = null;
	private RecipeListAdaptor adaptor;
	private View stickyView;
	private View stickyViewBG;
	private ImageView heroImageView;
	private View stickyViewSpacer;
	private View floatingImage;
	private ImageView searchButton;
	private EditText searchField;
	private LinearLayout searchHolder;
	private TextView catTitle = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recipe_list);
		category = getIntent().getExtras().getString(RECIPE_CATEGORY);
		catTitle = (TextView) findViewById(R.id.cat_title);
		catTitle.setText(getTitleText());
		listView = (ListView) findViewById(R.id.listView);
		floatingImage = findViewById(R.id.floating_header);
		heroImageView = (ImageView) findViewById(R.id.heroImageView);
		stickyView = findViewById(R.id.stickyView);
		stickyViewBG = findViewById(R.id.cat_title_bg);
		// setBackground only exists from API 16, so older devices use the deprecated
		// setBackgroundDrawable. Both branches load the drawable named "bg_" plus the lower-cased
		// category, for example "Curries" gives "bg_curries".
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			heroImageView.setBackgroundDrawable(getImageDrawable("bg_" + category.toLowerCase()));
		} else {
			heroImageView.setBackground(getImageDrawable("bg_" + category.toLowerCase()));
		}
		// Rows come from getRecipesList, which subclasses may override. The adaptor keeps that
		// list as its unfiltered source.
		adaptor = new RecipeListAdaptor(this, R.layout.recipe_item, getRecipesList());

		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		listView.requestFocusFromTouch();
		searchField = (EditText) findViewById(R.id.search);
		searchHolder = (LinearLayout) findViewById(R.id.search_holder);
		searchField.addTextChangedListener(this);
		searchButton = (ImageView) findViewById(R.id.search_icon);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchHolder.getVisibility() == View.GONE) {
					showSearch();
				} else {
					hideSearch();
				}

			}
		});
		// Starting hidden also sets the title. Clearing the text fires afterTextChanged with an
		// empty string, which matches every row.
		hideSearch();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.image_header, null);

		// The placeholder's top inside the header marks where the sticky bar should rest. onScroll
		// adds it to the header's offset.
		stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);
		// The header becomes list position 0, which is why onItemClick shifts the index. On older
		// Android versions it must be added before setAdapter.
		listView.addHeaderView(headerView);

		listView.setAdapter(adaptor);

		// Title bar colour blends from translucent black to green as the header scrolls away
		final float[] hsvStart = new float[3];
		final float[] hsvEnd = new float[3];
		// Both end colours are converted to HSV once, so each scroll only interpolates three
		// floats.
		Color.colorToHSV(Color.parseColor("#44000000"), hsvStart);
		Color.colorToHSV(Color.parseColor("#749B30"), hsvEnd);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean done = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (listView.getFirstVisiblePosition() == 0) {
					if (listView.getFirstVisiblePosition() > 0) {
						done = false;
					} else {
						done = true;
					}

					// While position 0 is visible, child 0 is the header. Its top goes negative as
					// it scrolls up, and it stays 0 if there is no child yet.
					View firstChild = listView.getChildAt(0);
					int topY = 0;
					if (firstChild != null) {
						topY = firstChild.getTop();
					}
					int heroTopY = stickyViewSpacer.getTop();
					// heroTopY + topY is the placeholder's y on screen, clamped at 0 so the bar
					// pins to the top. For example, a placeholder at 400 with the header scrolled
					// by 150 puts the bar at 250.
					stickyView.setY(Math.max(0, heroTopY + topY));
					// py measures the distance from the top in units of 300 px. At 250 px, py is
					// 0.833 and the alpha is min(1, 0.3 + 0.167) = 0.467. At 0 px, py is 0 and the
					// alpha is capped at 1.
					float py = Math.max(0, heroTopY + topY) / 300f;
					stickyViewBG.setAlpha(Math.min(1, 0.3f + (1 - py)));

					// Parallax: the floating image moves half as far as the list, so topY -150
					// places it at -75.
					floatingImage.setY(topY * 0.5f);

					float[] hsvCur = new float[3];
					// Each HSV channel moves from start to end by the factor 1 - py. At py 0 the
					// colour is fully green; at py 1 it is the translucent black start colour.
					hsvCur[0] = hsvStart[0] + (hsvEnd[0] - hsvStart[0]) * (1 - py);
					hsvCur[1] = hsvStart[1] + (hsvEnd[1] - hsvStart[1]) * (1 - py);
					hsvCur[2] = hsvStart[2] + (hsvEnd[2] - hsvStart[2]) * (1 - py);
					stickyViewBG.setBackgroundColor(Color.HSVToColor(hsvCur));
				} else {
					// Once the header is off screen, the bar and image are pinned at 0 and the bar
					// is made solid green, matching the py 0 state.
					floatingImage.setY(0);
					stickyView.setY(0);
					stickyViewBG.setBackgroundColor(Color.parseColor("#749B30"));
					stickyViewBG.setAlpha(1f);
				}

			}

		});
		super.onCreate(savedInstanceState);
	}

	private void showSearch() {
		// Position 10 counts the header as 0, so this scrolls the header away before the search
		// row is shown.
		listView.smoothScrollToPosition(10);
		searchHolder.setVisibility(View.VISIBLE);
		searchButton.setImageResource(R.drawable.ic_search_close);
		searchField.requestFocus();
		searchField.requestFocusFromTouch();
		// The category title is blanked while the search field occupies the bar. hideSearch
		// restores it.
		catTitle.setText("");
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideSearch() {
		searchHolder.setVisibility(View.GONE);
		searchButton.setImageResource(R.drawable.ic_search);
		catTitle.setText(getTitleText());
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Clearing the text triggers afterTextChanged, which restores the full list before the
		// keyboard is hidden.
		searchField.setText("");
		mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}

	private Drawable getImageDrawable(String imageName) {
		Resources resources = getResources();
		String pkgName = getPackageName();
		// Each name needs a matching drawable: an unknown name resolves to id 0, and getDrawable
		// then throws Resources.NotFoundException.
		int resId = resources.getIdentifier(imageName, "drawable", pkgName);
		return resources.getDrawable(resId);
	}

	protected List<String[]> getRecipesList() {
		return RecipeHelper.getInstance(this).getRecipesForCategory(category);
	}

	protected String getTitleText() {
		return category;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

		// Take account of the item header
		if (index > 0) {
			// Adaptor rows start after the header, so list position 1 maps to adaptor row 0.
			// getItem reads the filtered list, so the index matches what the user sees after a
			// search.
			index = index - 1;
		}
		final Intent intent = new Intent(this, RecipeDisplayerActivity.class);
		String[] item = adaptor.getItem(index);
		// Each row array holds the name, description, cuisine and id at indexes 0 to 3, and all
		// four are passed on.
		intent.putExtra(RecipeDisplayerActivity.RECIPE_NAME, item[0]);
		intent.putExtra(RecipeDisplayerActivity.RECIPE_DESC, item[1]);
		intent.putExtra(RecipeDisplayerActivity.RECIPE_CUISINE, item[2]);
		intent.putExtra(RecipeDisplayerActivity.RECIPE_ID, item[3]);
		
		// pendingIntent is inherited from AdIntermediatePage. The next call decides when it is
		// launched.
		pendingIntent = intent;
		checkAndDisplayInterstitialOrLaunchPendingIntent();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the ends are trimmed here; the adaptor lower-cases the text before matching.
		adaptor.filter(s.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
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
	protected int getAdHolder() {
		return R.id.adholder;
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
		return "http://apps.example/p/privacy-policy.html";
	}

}
