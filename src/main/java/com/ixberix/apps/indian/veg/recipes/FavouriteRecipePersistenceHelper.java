/*
 * Stores favourite recipes in a single SQLite table with four text columns (name, desc, cuisine,
 * id) and no key or uniqueness constraint. RecipeHelper creates one instance and calls it to
 * insert and delete rows by recipe id. It also reads every row back as a String[] in the same
 * {name, desc, cuisine, id} order used throughout the app, and keeps its own in-memory copy to
 * avoid inserting duplicates.
 */
package com.ixberix.apps.indian.veg.recipes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FavouriteRecipePersistenceHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "vegrecipedb";
	private static final int DATABASE_VERSION = 1;

	private static final String FAVOURITE_TABLE_NAME = "FAVOURITE_RECIPES";
	
	
	private static final String RECIPE_NAME = "NAME";

	private static final String RECIPE_DESC = "DESC";

	private static final String RECIPE_ID = "ID";
	
	/**
	 * Changing this or any other column name needs a DATABASE_VERSION bump and onUpgrade work,
	 * because onCreate runs only when the database file is first made.
	 */
	private static final String RECIPE_CUISINE = "CUSINE";

	private static final String FAVOURITE_TABLE_CREATE = "CREATE TABLE "
			+ FAVOURITE_TABLE_NAME + " (" + RECIPE_NAME + " VARCHAR , "
			+ RECIPE_DESC + " VARCHAR , " + RECIPE_ID + " VARCHAR , "
			+ RECIPE_CUISINE + " VARCHAR);";
	
	/**
	 * Package-private, so only classes in this package can create it; RecipeHelper makes one per
	 * singleton.
	 */
	FavouriteRecipePersistenceHelper(Context context){
		super(context, DATABASE_NAME , null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creating Table
		db.execSQL(FAVOURITE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing to do Now!!
	}

	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Expects recipe in the order {name, desc, cuisine, id}, and at least four elements.
	 */
	public void insertFav(String[] recipe) {
		// The argument is only an initial capacity hint; the map grows to hold the four values.
		ContentValues cv = new ContentValues(1);
		cv.put(RECIPE_NAME, recipe[0]);
		cv.put(RECIPE_DESC, recipe[1]);
		cv.put(RECIPE_CUISINE, recipe[2]);
		cv.put(RECIPE_ID, recipe[3]);
		
		// The table has no uniqueness constraint, so calling this twice for the same id stores two
		// rows; RecipeHelper.addFavourite checks its cache first to avoid that.
		this.getWritableDatabase().insert(FAVOURITE_TABLE_NAME, null, cv);
	}

	public void deleteFav(String id) {
		String whereClause = RECIPE_ID + "=?";
		// Removes every row whose ID matches, so any duplicate rows for that id are deleted
		// together.
		this.getWritableDatabase().delete(FAVOURITE_TABLE_NAME, whereClause, new String[]{ id });
	}

	public List<String[]> listFav() {
		List<String[]> list = new ArrayList<String[]>();
		SQLiteDatabase readableDatabase = this.getReadableDatabase();
		
		// Columns are requested in array order, so cursor indexes 0 to 3 map to name, desc,
		// cuisine and id; there is no ordering clause, so row order is whatever SQLite returns.
		Cursor cursor = readableDatabase.query(FAVOURITE_TABLE_NAME, new String[] {RECIPE_NAME, 
				RECIPE_DESC, RECIPE_CUISINE, RECIPE_ID}, null, null, null, null, null);
		
		while (cursor.moveToNext()) {
			String recipe_name = cursor.getString(0);
			String recipe_desc = cursor.getString(1);
			String recipe_cuisine = cursor.getString(2);
			String recipe_id = cursor.getString(3);
			
			String[] array = {recipe_name, recipe_desc, recipe_cuisine, recipe_id};
			list.add(array);
		}
		
		// Closing here releases the cursor; the database itself stays open inside the helper for
		// later calls.
		cursor.close();

		return list;
	}

}
