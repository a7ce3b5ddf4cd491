/*
 * Opens a readable and a writable SQLiteDatabase through SearchAddressHelper when constructed, and
 * keeps both in public fields for callers to query and update.
 */
package com.obsalia.framwork.datehelper.searchdatabasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseDao {

	private Context context;

	public SQLiteDatabase mReadSQL;
	public SQLiteDatabase mWriteSQL;

	public DataBaseDao(Context context) {

		this.context = context;

		mReadSQL = SearchAddressHelper.getReadDataBase(context);
		mWriteSQL = SearchAddressHelper.getWriteDataBase(context);
	}

}
