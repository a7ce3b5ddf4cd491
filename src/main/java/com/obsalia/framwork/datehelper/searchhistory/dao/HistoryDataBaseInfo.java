/*
 * Stores, lists and deletes rows of the history_data table through the handles its superclass
 * opens. getInstance hands out one shared instance. addHistoryName inserts a position and content,
 * queryEntit reads every row back into HistoryEntity objects, and the delete methods remove rows
 * by position or all at once.
 */
package com.obsalia.framwork.datehelper.searchhistory.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obsalia.framwork.datehelper.searchhistory.dao.dbbean.HistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataBaseInfo extends DataBaseDao {

	private static final String DATABASE_NAME = "history_data";

	private static final String sql = "select * from " + DATABASE_NAME;

	private static HistoryDataBaseInfo mInfo = null;

	public HistoryDataBaseInfo(Context context) {

		super(context);
	}

	public synchronized static HistoryDataBaseInfo getInstance(Context context) {

		if (mInfo == null) {
			mInfo = new HistoryDataBaseInfo(context);
		}
		return mInfo;
	}

	public void addHistoryName(int position, String content) {

		ContentValues values = new ContentValues();
		values.put("position", position);
		values.put("content", content);
		mWriteSQL.insert(DATABASE_NAME, null, values);
	}

	public void dele2Position(int position) {

		// Removes every row with that position, since the column is not unique; for example, 3 is
		// bound as the string "3".
		mWriteSQL.delete(DATABASE_NAME, "position=?",
				new String[] { String.valueOf(position) });
	}

	public List<HistoryEntity> queryEntit() {

		List<HistoryEntity> list = new ArrayList<HistoryEntity>();

		Cursor c = mReadSQL.rawQuery(sql, null);

		// The query has no ORDER BY, so rows arrive in whatever order SQLite returns them.
		while (c.moveToNext()) {

			HistoryEntity entity = new HistoryEntity();
			int pos = c.getColumnIndex("position");
			int cNum = c.getColumnIndex("content");
			entity.position = c.getInt(pos);
			entity.content = c.getString(cNum);
			list.add(entity);
		}
		c.close();
		return list;
	}

	public void clearDataBase() {

		mWriteSQL.delete(DATABASE_NAME, null, null);
	}

}
