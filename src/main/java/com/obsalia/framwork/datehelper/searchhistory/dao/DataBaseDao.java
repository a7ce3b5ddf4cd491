/*
 * Base class for search-history access: the constructor obtains readable and writable handles from
 * SearchHistoryHelper, so subclasses can use mReadSQL and mWriteSQL right away.
 */
package com.obsalia.framwork.datehelper.searchhistory.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obsalia.framwork.datehelper.searchhistory.SearchHistoryHelper;

public class DataBaseDao {

	private Context context;

	public SQLiteDatabase mReadSQL;
	public SQLiteDatabase mWriteSQL;

	public DataBaseDao(Context context) {

		this.context = context;

		mReadSQL = SearchHistoryHelper.getReadDataBase(context);
		mWriteSQL = SearchHistoryHelper.getWriteDataBase(context);
	}

}
