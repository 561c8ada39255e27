package com.zalmevik.client.utils.xx.httppost;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevik.client.utils.xx.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Province and city lists for the address spinners, kept in a small SQLite database that is built
 * from the table below on first use. A province's position in getProSet() is the index the
 * screens store and pass to getCitSet(); its row id is that position + 1.
 */
public class CityProDbHelper {

	private static final String DB_NAME = "city_province.db";
	/**
	 * onCreate alone reads PROVINCE_CITIES. An existing database picks up edits to the array only
	 * when this number rises, because onUpgrade then drops and rebuilds both tables.
	 */
	private static final int DB_VERSION = 1;

	/** Each row: the province name, then its cities in display order. */
	private static final String[][] PROVINCE_CITIES = {
			{ "Beijing", "Dongcheng", "Xicheng", "Chaoyang", "Haidian" },
			{ "Shanghai", "Huangpu", "Xuhui", "Pudong", "Jing'an" },
			{ "Guangdong", "Guangzhou", "Shenzhen", "Zhuhai", "Foshan" },
			{ "Shandong", "Jinan", "Qingdao", "Yantai", "Weifang" },
			{ "Jiangsu", "Nanjing", "Suzhou", "Wuxi" },
			{ "Zhejiang", "Hangzhou", "Ningbo", "Wenzhou" },
			{ "Sichuan", "Chengdu", "Mianyang", "Leshan" },
			{ "Hubei", "Wuhan", "Yichang", "Xiangyang" } };

	private Context mContext;
	private SQLiteDatabase database;

	public CityProDbHelper(Context context) {
		mContext = context;
	}

	/**
	 * Makes sure the database file exists and holds the lists; safe to call any number of times.
	 */
	public void newCityFile() {
		// Leaves the database open or closed as it was found.
		boolean wasOpen = isOpen();
		openDatabase();
		if (!wasOpen) {
			closeDatabase();
		}
	}

	/**
	 * Opens the database, creating and filling it on first run.
	 */
	public void openDatabase() {
		if (!isOpen()) {
			// On the first open of a new file, getWritableDatabase runs onCreate.
			database = new CityOpenHelper(mContext).getWritableDatabase();
			LogUtil.d("city database opened: " + database.getPath());
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			// Nulled so isOpen() reports false and the next openDatabase reopens.
			database = null;
		}
	}

	/**
	 * Province names in id order.
	 */
	public List<String> getProSet() {
		return queryNames("SELECT name FROM province ORDER BY id", null);
	}

	/**
	 * City names of the province at provinceIndex (a getProSet position), in id order; empty for
	 * an index outside the list.
	 */
	public List<String> getCitSet(int provinceIndex) {
		// Position p maps to row id p + 1. An index outside the list, such as -1, matches no row
		// and gives an empty list.
		return queryNames("SELECT name FROM city WHERE province_id = ? ORDER BY id",
				new String[] { String.valueOf(provinceIndex + 1) });
	}

	private boolean isOpen() {
		return database != null && database.isOpen();
	}

	/**
	 * Runs one query, opening the database for it when openDatabase was not called, and closing
	 * it again afterwards in that case.
	 */
	private List<String> queryNames(String sql, String[] args) {
		boolean wasOpen = isOpen();
		openDatabase();
		List<String> names = new ArrayList<String>();
		Cursor cursor = database.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		if (!wasOpen) {
			closeDatabase();
		}
		return names;
	}

	private static class CityOpenHelper extends SQLiteOpenHelper {

		CityOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
			// AUTOINCREMENT ids follow insertion order, so ORDER BY id gives the array order of
			// the cities.
			db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, province_id INTEGER NOT NULL)");
			for (int p = 0; p < PROVINCE_CITIES.length; p++) {
				ContentValues province = new ContentValues();
				// The explicit id ties each row id to the array position + 1, which getCitSet
				// relies on.
				province.put("id", p + 1);
				province.put("name", PROVINCE_CITIES[p][0]);
				db.insert("province", null, province);
				for (int c = 1; c < PROVINCE_CITIES[p].length; c++) {
					ContentValues city = new ContentValues();
					city.put("name", PROVINCE_CITIES[p][c]);
					city.put("province_id", p + 1);
					db.insert("city", null, city);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS city");
			db.execSQL("DROP TABLE IF EXISTS province");
			onCreate(db);
		}
	}
}
