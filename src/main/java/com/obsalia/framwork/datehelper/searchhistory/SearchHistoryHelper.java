/*
 * SQLiteOpenHelper for the search_history.db file, shared through one lazily created static
 * instance. The static read and write accessors create that instance on demand before opening the
 * database. closeDataBase closes and discards it, so the next access reopens the file.
 */
package com.obsalia.framwork.datehelper.searchhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "search_history.db";
	private static final String DATABASE_NAME = "history_data";
	private static final int DB_VERSON = 1;

	private static SearchHistoryHelper helper = null;

	public SearchHistoryHelper(Context context) {

		super(context, DB_NAME, null, DB_VERSON);
	}

	/**
	 * Only the first context passed here is used; later calls return the same helper until
	 * closeDataBase resets it.
	 */
	public static synchronized SearchHistoryHelper getInstance(Context c) {

		if (helper == null) {
			helper = new SearchHistoryHelper(c);
		}
		return helper;
	}

	public static SQLiteDatabase getReadDataBase(Context context) {

		getInstance(context);
		return helper.getReadableDatabase();
	}

	public static SQLiteDatabase getWriteDataBase(Context context) {

		getInstance(context);
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		createDataBase(db);
	}

	public void createDataBase(SQLiteDatabase db) {

		// Runs only when SQLiteOpenHelper creates the file. The history_data name has to match the
		// one HistoryDataBaseInfo queries.
		String sql = "create table "
				+ DATABASE_NAME
				+ "(id INTEGER PRIMARY KEY autoincrement,position integer,content text)";
		db.execSQL(sql);
	}

	public static void closeDataBase() {

		if (helper != null) {

			helper.close();
			helper = null;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
