/*
 * Base class that gives each DAO a readable and a writable handle on the purchase database, both
 * obtained through the shared CGAddGoodHelper when the DAO is constructed.
 */
package com.obsalia.framwork.datehelper.cg_db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obsalia.framwork.datehelper.cg_db.CGAddGoodHelper;

public class DataBaseDao {

    private Context context;
    public SQLiteDatabase mReadSQL;//读数据库
    public SQLiteDatabase mWriteSQL;//写数据库

    public DataBaseDao(Context context) {
        this.context = context;
        mReadSQL=CGAddGoodHelper.getReadTableDatabase(context);
        mWriteSQL=CGAddGoodHelper.getWriteAbleDateBase(context);
    }
}
