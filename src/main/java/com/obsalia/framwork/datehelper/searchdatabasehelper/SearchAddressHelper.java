/*
 * Opens the search_history_address.db file through one shared SQLiteOpenHelper and creates the
 * history_address_data table when the file is first made. The static getters create the helper on
 * demand before returning a handle. closeDataBase closes the helper and also clears the cached
 * history accessor.
 */
package com.obsalia.framwork.datehelper.searchdatabasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchAddressHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "search_history_address.db";
	private static final int DATAVERSION = 1;
	/**
	 * This table name is shared by spelling with HistoryAddressDataBaseInfo.
	 */
	private static final String DATABASE_NAME = "history_address_data";

	private static SearchAddressHelper addressHelper = null;

	public SearchAddressHelper(Context context) {
		super(context, DB_NAME, null, DATAVERSION);
	}

	public static synchronized SearchAddressHelper getInstance(Context c) {

		if (addressHelper == null) {
			addressHelper = new SearchAddressHelper(c);
		}
		return addressHelper;
	}

	public static SQLiteDatabase getReadDataBase(Context context) {

		// This makes sure addressHelper is set before it is dereferenced.
		getInstance(context);
		return addressHelper.getReadableDatabase();
	}

	public static SQLiteDatabase getWriteDataBase(Context context) {

		getInstance(context);
		return addressHelper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		createDataBase(db);
	}

	public void createDataBase(SQLiteDatabase db) {

		// SQLite assigns id, while position holds whatever the caller stores and has no
		// constraint.
		String sql = "create table "
				+ DATABASE_NAME
				+ "(id INTEGER PRIMARY KEY autoincrement,position integer,name text,district text,address text,location text)";
		db.execSQL(sql);
	}

	public static void closeDataBase() {

		if (addressHelper != null) {
			addressHelper.close();
			// Clearing the reference makes the next getter build a new helper instead of reusing a
			// closed one.
			addressHelper = null;
		}
		// The history singleton holds this helper's handles; the next one takes new handles.
		HistoryAddressDataBaseInfo.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
