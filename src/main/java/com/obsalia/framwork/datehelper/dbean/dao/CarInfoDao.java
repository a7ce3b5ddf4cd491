/*
 * Lazily opens one shared writable database, creates the car_data table if it is absent, and can
 * wipe all of its rows.
 */
package com.obsalia.framwork.datehelper.dbean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obsalia.framwork.datehelper.db.AppDataBaseHelper;

/**
 * 本地加货单（DataBaseEntity）的表，与采购加货单 CGCarInfoDao 分开保存
 */
public class CarInfoDao {
    private static final String TABLE_NAME_CAR_DATA = "car_data";
    private static CarInfoDao carInfo;
    private final SQLiteDatabase mWriteSQL;

    private CarInfoDao(Context context) {
        mWriteSQL = AppDataBaseHelper.getWriteAbleDateBase(context);
        mWriteSQL.execSQL("create table if not exists " + TABLE_NAME_CAR_DATA + "(id INTEGER PRIMARY KEY autoincrement,"
                + "num integer,name text,price double,shopId text,entityId text,position integer,headpic text)");
    }

    public static synchronized CarInfoDao getInstance(Context context) {
        // A closed database forces a new instance, whose constructor reopens it and re-runs the
        // create-if-absent statement.
        if (carInfo == null || !carInfo.mWriteSQL.isOpen()) {
            carInfo = new CarInfoDao(context);
        }
        return carInfo;
    }

    public void clearDataBase() {
        // A null where clause deletes every row; the table itself stays.
        mWriteSQL.delete(TABLE_NAME_CAR_DATA, null, null);
    }
}
