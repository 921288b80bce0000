/*
 * Holds the app's recipe data and favourites as a process-wide singleton. Construction reads a key
 * string from asset "p", or from "d" if that fails, decrypting it with a Base64 SHA hash of the
 * app's signing certificate. That key then decrypts and gunzips asset index.db into a map from
 * category to recipe arrays, and single recipes are read the same way from an asset named by their
 * id. Favourites live in a TreeMap keyed by id, which isFavourite or getFavourites fills lazily
 * from FavouriteRecipePersistenceHelper, and every add or remove is written through to SQLite.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class RecipeHelper {

	private List<String> catList = null;
	/**
	 * Each value is a list of {name, desc, cuisine, id} arrays; the field stays null if loadMap
	 * fails.
	 */
	private Map<String, List<String[]>> recipeMap = null;
	private static RecipeHelper SINGLE_INSTANCE;
	private Context context = null;
	/**
	 * Null until isFavourite or getFavourites first runs; the TreeMap orders entries by id string
	 * and keeps one entry per id.
	 */
	private Map<String, String[]> favRecipes = null;

	private FavouriteRecipePersistenceHelper favouritePersistenceHelper = null;

	/**
	 * The application Context of the first caller is kept for the life of the singleton and is used
	 * later for asset and package lookups.
	 */
	private RecipeHelper(Context context) {
		this.context = context.getApplicationContext();
		this.favouritePersistenceHelper = new FavouriteRecipePersistenceHelper(this.context);
		// Runs on the calling thread, so the first getInstance call pays for decrypting and
		// deserializing the whole index.
		this.loadMap();
	}

	@SuppressWarnings("unchecked")
	private void loadMap() {
		// Any failure is only printed, leaving recipeMap and catList null for the life of the
		// singleton.
		try (ObjectInputStream stream = getObjectInputStream("index.db", getDongoKey(), true)) {
			recipeMap = (Map<String, List<String[]>>) stream.readObject();
			catList = new ArrayList<String>(recipeMap.keySet());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public List<String[]> getRecipesForCategory(String cat) {
		// Returns null for a name that is not a key of the map.
		return recipeMap.get(cat);
	}

	public static RecipeHelper getInstance(Context context) {
		if (SINGLE_INSTANCE == null) {
			SINGLE_INSTANCE = new RecipeHelper(context);
		}

		return SINGLE_INSTANCE;
	}

	public String[] getTodaysRecipe() {
		final Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		int year = calendar.get(Calendar.YEAR);

		// The same day always gives the same seed, so both "today" methods agree. For example,
		// seed 1234567 with 10 categories picks index 7, and the recipe index is then 1234567
		// modulo that category's recipe count.
		int seed = year * 1000 + day;
		int todaysCatId = seed % catList.size();
		List<String[]> recipes = getRecipesForCategory(catList
				.get(todaysCatId));

		return recipes.get(seed % recipes.size());
	}

	public String getTodaysCategory() {
		final Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		int year = calendar.get(Calendar.YEAR);

		// Uses the same formula as getTodaysRecipe, so this is the category that recipe came from.
		int seed = year * 1000 + day;
		int todaysCatId = seed % catList.size();
		return catList.get(todaysCatId);
	}

	public List<String> getRecipeCategories() {
		// The list itself is returned, not a copy, so a caller that changes it changes it for
		// every caller.
		return catList;
	}

	public void addFavourite(String[] recipe) {
		// Needs favRecipes already loaded by isFavourite or getFavourites; the id check keeps one
		// database row per id.
		if (!favRecipes.containsKey(recipe[3])) {
			favouritePersistenceHelper.insertFav(recipe);
			favRecipes.put(recipe[3], recipe);
		}
	}

	public void removeFavourite(String[] recipe) {
		// Also needs favRecipes loaded; an absent id does nothing, since both the map remove and
		// the delete simply match nothing.
		favRecipes.remove(recipe[3]);
		favouritePersistenceHelper.deleteFav(recipe[3]);
	}

	public boolean isFavourite(String[] recipe) {
		// Lazy load: the first call fills the cache from the database, keyed by element 3, the id.
		if (favRecipes == null) {
			favRecipes = new TreeMap<String, String[]>();

			List<String[]> listFav = favouritePersistenceHelper.listFav();
			for (String[] fav : listFav) {
				favRecipes.put(fav[3], fav);
			}
		}

		// Only the id is compared, so an array with the same id but a different name still counts
		// as a favourite.
		return favRecipes.containsKey(recipe[3]);
	}

	public List<String[]> getFavourites() {
		if (favRecipes == null) {
			favRecipes = new TreeMap<String, String[]>();

			List<String[]> listFav = favouritePersistenceHelper.listFav();
			for (String[] fav : listFav) {
				favRecipes.put(fav[3], fav);
			}
		}

		// Builds a fresh list on each call, in ascending id string order from the TreeMap (for
		// example "10" comes before "9"); the arrays themselves are shared with the cache.
		List<String[]> resultList = new ArrayList<String[]>();

		for (String[] recipe : favRecipes.values()) {
			resultList.add(recipe);
		}

		return resultList;
	}

	private ObjectInputStream getObjectInputStream(String filename)
			throws InvalidKeyException, InvalidKeySpecException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			StreamCorruptedException, IOException {
		ObjectInputStream os = new ObjectInputStream(context.getAssets().open(
				filename));
		return os;
	}

	private ObjectInputStream getObjectInputStream(String filename,
			String key, boolean compressed) throws InvalidKeyException,
			InvalidKeySpecException, NoSuchAlgorithmException,
			NoSuchPaddingException, StreamCorruptedException, IOException {
		// DESKeySpec uses only the first 8 bytes of this array and throws InvalidKeyException when
		// there are fewer than 8.
		byte[] keyarray = key.getBytes();

		DESKeySpec keySpec = new DESKeySpec(keyarray);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(keySpec);

		// One cipher object serves the whole stream, decrypting blocks as CipherInputStream reads
		// them.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		// Decryption sits beneath decompression: bytes flow from the asset through DES, then
		// gunzip, then Java deserialization, so compressed assets must have been gzipped before
		// they were encrypted.
		if (compressed) {
			ObjectInputStream objectInputStream = new ObjectInputStream(
					new GZIPInputStream(new CipherInputStream(context.getAssets()
							.open(filename), cipher)));
			return objectInputStream;
		} else {
			ObjectInputStream objectInputStream = new ObjectInputStream(
					new CipherInputStream(context.getAssets()
							.open(filename), cipher));
			return objectInputStream;
		}
	}

	private String getDongoKey() {
		// A null from "p", meaning any read or decrypt failure, falls back to "d"; if both fail
		// this returns null.
		String key = readDecKey("p");
		if (key == null) {
			key = readDecKey("d");
		}
		return key;
	}

	private String readDecKey(String keyName) {
		String key = null;

		// Every exception is swallowed, so any failure (a missing asset, a wrong key or bad data)
		// just yields null for getDongoKey's fallback.
		try (ObjectInputStream stream = getObjectInputStream(keyName, getAppCertHash(), false)) {
			key = (String) stream.readObject();
		} catch (InvalidKeyException e) {

		} catch (InvalidKeySpecException e) {

		} catch (NoSuchAlgorithmException e) {

		} catch (NoSuchPaddingException e) {

		} catch (ClassNotFoundException e) {

		} catch (IOException e) {

		}
		return key;
	}

	private String getAppCertHash() {
		String key = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES);
			// With several signatures each pass overwrites key, so the hash of the last one is
			// used; if the package lookup fails, the loop never runs.
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// A 20-byte SHA digest encodes to 28 characters plus the line break that
				// Base64.DEFAULT appends, and only the first 8 bytes reach DESKeySpec, so the line
				// break never affects the key.
				key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		return key;
	}

	public String[] getRecipe(String key) {
		// key is a recipe id used as the asset file name; any failure is printed and null is
		// returned.
		try (ObjectInputStream stream = getObjectInputStream(key, getDongoKey(), true)) {
			return (String[]) stream.readObject();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}
}
