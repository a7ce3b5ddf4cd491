/*
 * Stores and reads address search history rows in the history_address_data table through the read
 * and write handles inherited from DataBaseDao. getInstance hands out one shared instance.
 * addHistoryName inserts a row, dele2Position and clearDataBase remove rows, and both queryEntit
 * overloads turn each cursor row into a new AddressItemModel.
 */
package com.obsalia.framwork.datehelper.searchdatabasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obsalia.ui.bean.AddressItemModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryAddressDataBaseInfo extends DataBaseDao {

	/**
	 * This is a table name, not a file name, and it must match the table that SearchAddressHelper
	 * creates.
	 */
	private static final String DATABASE_NAME = "history_address_data";

	private static final String sql = "select * from " + DATABASE_NAME;

	private static HistoryAddressDataBaseInfo mInfo = null;

	public HistoryAddressDataBaseInfo(Context context) {

		super(context);
	}

	public synchronized static HistoryAddressDataBaseInfo getInstance(
			Context context) {

		// The first caller's context is kept, and contexts passed on later calls are ignored while
		// the instance exists.
		if (mInfo == null) {
			mInfo = new HistoryAddressDataBaseInfo(context);
		}
		return mInfo;
	}

	public static void close() {
		// Nothing is closed here; clearing the reference only makes the next getInstance build a
		// new instance.
		mInfo = null;
	}

	public void addHistoryName(int position, AddressItemModel model) {

		ContentValues values = new ContentValues();
		values.put("position", position);
		values.put("name", model.name);
		values.put("district", model.district);
		values.put("address", model.address);
		values.put("location", model.location);
		// The position is stored as given and is not unique, so two calls with the same position
		// leave two rows.
		mWriteSQL.insert(DATABASE_NAME, null, values);
	}

	public void dele2Position(int position) {

		// Removes every row that carries this position, which may be several.
		mWriteSQL.delete(DATABASE_NAME, "position=?",
				new String[] { String.valueOf(position) });
	}

	public List<AddressItemModel> queryEntit(String content) {

		List<AddressItemModel> list = new ArrayList<AddressItemModel>();
		String sql = "select * from " + DATABASE_NAME + " where name like ?";

		// The term becomes a substring pattern, so "park" turns into "%park%". An empty term gives
		// "%%", which matches every non-null name, and % or _ inside the term act as wildcards.
		Cursor c = mReadSQL.rawQuery(sql, new String[] { "%" + content + "%" });

		while (c.moveToNext()) {

			AddressItemModel entity = new AddressItemModel();
			int pos = c.getColumnIndex("position");
			int mname = c.getColumnIndex("name");
			int mdistrict = c.getColumnIndex("district");
			int maddress = c.getColumnIndex("address");
			int milocation = c.getColumnIndex("location");
			entity.position = c.getInt(pos);
			entity.name = c.getString(mname);
			entity.district = c.getString(mdistrict);
			entity.address = c.getString(maddress);
			entity.location = c.getString(milocation);
			list.add(entity);
		}
		c.close();
		return list;
	}

	public List<AddressItemModel> queryEntit() {

		List<AddressItemModel> list = new ArrayList<AddressItemModel>();

		Cursor c = mReadSQL.rawQuery(sql, null);

		while (c.moveToNext()) {

			AddressItemModel entity = new AddressItemModel();
			int pos = c.getColumnIndex("position");
			int mname = c.getColumnIndex("name");
			int mdistrict = c.getColumnIndex("district");
			int maddress = c.getColumnIndex("address");
			int milocation = c.getColumnIndex("location");
			entity.position = c.getInt(pos);
			entity.name = c.getString(mname);
			entity.district = c.getString(mdistrict);
			entity.address = c.getString(maddress);
			entity.location = c.getString(milocation);

			list.add(entity);
		}
		c.close();
		return list;
	}

	public void clearDataBase() {

		mWriteSQL.delete(DATABASE_NAME, null, null);
	}

}
