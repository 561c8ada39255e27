package com.zalmevik.client.utils.cc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the received-message database ("msg_receive_db"). Its one table, msg_table, holds one row
 * per pushed message, in arrival order: cmdtype (the message kind), deviceid, time, msginfo and
 * msgdetail, all text.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * onUpgrade does nothing, so raising VERSION keeps the existing table and rows as they are.
	 */
	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes this statement harmless when the table already exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS msg_table (cmdtype TEXT, deviceid TEXT, time TEXT, msginfo TEXT, msgdetail TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
