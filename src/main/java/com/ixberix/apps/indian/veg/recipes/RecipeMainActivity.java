/*
 * Home screen with two tab labels over a ViewPager: a page of recipe categories and a "My Recipes"
 * page held by FavRecipeListFragment. Tapping a label calls a select method that restyles both
 * labels and moves the pager. Selecting "My Recipes" first asks the favourites fragment to
 * refresh. An about dialog shows the app label and icon, with links to a privacy dialog and a
 * licenses dialog that load bundled HTML. Ad codes, launch counts and preference names are
 * supplied through overrides of AdEntryFragmentPage.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixberix.util.ads.AdEntryFragmentPage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class RecipeMainActivity extends AdEntryFragmentPage {

	/**
	 * MessageFormat fills {0} with the app label in showPrivacyPolicy. An apostrophe added to this
	 * text would be read as a quote and would need doubling.
	 */
	protected static final String APP_MESSAGE_TEMPLATE = "Example Apps built the \"{0}\" app as an Ad Supported app. This SERVICE is provided by Example Apps at no cost and is intended for use as is.";
	private ViewPager mViewPager;
	private TabsAdapter pageAdaptor;
	/**
	 * Returned by getPerfName and getPerfKey for the base class to use.
	 */
	private static final String PREFS_NAME = "vegrecipes";
	private static final String PREF_KEY = "shownever";
	private TextView allRecipesTab = null;
	private TextView myRecipesTab = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_layout);
		ImageView aboutImageView = (ImageView) findViewById(R.id.about);
		aboutImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAboutDialog();
			}
		});
		
		allRecipesTab = (TextView) findViewById(R.id.all_recipes_tab);
		allRecipesTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAllRecipesTab();
				
			}
		});
		myRecipesTab = (TextView) findViewById(R.id.my_recipes_tab);
		myRecipesTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectMyRecipesTab();
			}
		});
		// The adapter builds both fragments at once, and selectMyRecipesTab relies on its
		// favRecipeFragment field not being null.
		pageAdaptor = new TabsAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(pageAdaptor);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void showAboutDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.about_dialog_box);
		TextView textView = (TextView) dialog.findViewById(R.id.app_name);
		textView.setText(getAppLabel(this));
		ImageView imageView = (ImageView) dialog.findViewById(R.id.app_icon);
		PackageManager pm = getPackageManager();
		// The icon comes from this app's own ApplicationInfo, so the dialog always shows the
		// installed app's icon.
		Drawable drawable = pm.getApplicationIcon(getApplicationInfo());
		imageView.setImageDrawable(drawable);
		TextView privacyLink = (TextView) dialog.findViewById(R.id.privacy_link);
		privacyLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrivacyPolicy();

			}
		});
		TextView licenseLink = (TextView) dialog.findViewById(R.id.license_link);
		licenseLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLicensesDialog();

			}
		});
		dialog.show();
	}

	@Override
	protected void showPrivacyPolicy() {
		final Dialog privacyDialog = new Dialog(this);
		privacyDialog.setContentView(R.layout.privacy_policy_dialog);
		Button closePolicy = (Button) privacyDialog.findViewById(R.id.privacy_close);
		closePolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyDialog.dismiss();
			}
		});

		TextView privacyTextView = (TextView) privacyDialog.findViewById(R.id.privacy_label);
		// The label above the web view is built from the template and the app label, while the
		// policy body is a bundled asset page.
		privacyTextView.setText(MessageFormat.format(APP_MESSAGE_TEMPLATE, getAppLabel(this)));
		WebView wv = (WebView) privacyDialog.findViewById(R.id.privacy_text);
		wv.loadUrl("file:///android_asset/raw/privacy_policy_template.html");
		privacyDialog.setTitle("Privacy Policy");
		privacyDialog.show();
	}

	private void showLicensesDialog() {
		final AlertDialog.Builder licenseDialog = new AlertDialog.Builder(this);
		licenseDialog.setTitle("About");
		// This WebView is created in code and becomes the whole dialog body via setView.
		WebView wv = new WebView(this);
		wv.loadUrl("file:///android_asset/html/about.html");
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface closeDialog, int which) {
				closeDialog.dismiss();
			}
		};

		WebViewClient client = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Open web links in an external viewer instead of inside the dialog
				if (url != null && url.startsWith("http")) {
					// Both http and https links match this prefix and go to an external viewer.
					// Returning true stops the WebView from loading them.
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} else {
					return false;
				}

			}
		};

		wv.setWebViewClient(client);
		licenseDialog.setView(wv);
		licenseDialog.setNegativeButton("Close", clickListener);
		licenseDialog.show();

	}
	
	/**
	 * A fixed two-page pager. The fragments are created once and getItem returns the same
	 * instances. The favourites fragment is kept in a field so the tab switch can refresh it; after
	 * a recreate the pager shows the restored fragment, so instantiateItem keeps that one instead.
	 */
	public class TabsAdapter extends FragmentStatePagerAdapter {
	    /**
	     * Titles and fragments are added in pairs, so one position indexes both lists, and the
	     * title count fixes the page count at two.
	     */
	    List<String> titles = new ArrayList<String>();
	    List<Fragment> fragments = new ArrayList<Fragment>();
		/**
		 * Reassigned in instantiateItem so it always points at the fragment the pager actually
		 * shows.
		 */
		private FavRecipeListFragment favRecipeFragment;
	    public TabsAdapter(FragmentManager fm) {
	        super(fm);
	        titles.add("All Recipes");
	        fragments.add(new RecipeCategoryListFragment());
	        titles.add("My Recipes");
	        favRecipeFragment = new FavRecipeListFragment();
	        fragments.add(favRecipeFragment );
	    }

	    @Override
	    public Fragment getItem(int position) {
	        return fragments.get(position);
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        Object fragment = super.instantiateItem(container, position);
	        if (fragment instanceof FavRecipeListFragment) {
	            favRecipeFragment = (FavRecipeListFragment) fragment;
	        }
	        return fragment;
	    }

	    @Override
	    public int getCount() {
	        return titles.size();
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        return titles.get(position);
	    }
	}
	

	protected void selectAllRecipesTab() {
		myRecipesTab.setBackgroundResource(R.drawable.tab_unselected);
		myRecipesTab.setTypeface(Typeface.DEFAULT);
		// Padding is set after the background because changing the background can replace a view's
		// padding with the drawable's own.
		myRecipesTab.setPadding(7, 7, 7, 7);
		// The selected label uses 18 sp bold text and the other 16 sp regular text, so the two
		// methods mirror each other.
		myRecipesTab.setTextSize(16);
		allRecipesTab.setBackgroundResource(R.drawable.tab_selected);
		allRecipesTab.setTypeface(Typeface.DEFAULT_BOLD);
		allRecipesTab.setPadding(7, 7, 7, 7);
		allRecipesTab.setTextSize(18);
		mViewPager.setCurrentItem(0);
	}
	
	protected void selectMyRecipesTab() {
		myRecipesTab.setBackgroundResource(R.drawable.tab_selected);
		myRecipesTab.setTypeface(Typeface.DEFAULT_BOLD);
		myRecipesTab.setPadding(7, 7, 7, 7);
		myRecipesTab.setTextSize(18);
		allRecipesTab.setBackgroundResource(R.drawable.tab_unselected);
		allRecipesTab.setTypeface(Typeface.DEFAULT);
		allRecipesTab.setPadding(7, 7, 7, 7);
		allRecipesTab.setTextSize(16);
		// The refresh runs before the page switch, on the instance tracked by instantiateItem, so
		// it reaches the fragment on screen even after a recreate.
		pageAdaptor.favRecipeFragment.updateAdapter();
		mViewPager.setCurrentItem(1);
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
	protected String getPrivacyURL() {
		return "http://apps.example/p/privacy-policy.html";
	}

	@Override
	protected String getPerfKey() {
		return PREF_KEY;
	}

	@Override
	protected String getPerfName() {
		return PREFS_NAME;
	}

	/**
	 * Both launch counts are 0 here, while RecipeListActivity returns 1 for each.
	 */
	@Override
	protected int getLaunchCountForBanner() {
		return 0;
	}

	@Override
	protected int getLaunchCountForInterstitial() {
		return 0;
	}
}
