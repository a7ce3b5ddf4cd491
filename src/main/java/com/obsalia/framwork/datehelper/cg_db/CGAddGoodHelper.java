/*
 * Owns the SQLite file that stores purchase cart rows and second-level goods rows, reached through
 * one lazily built helper shared by the process. Callers get read or write handles from the static
 * getters, which create the helper on first use. The framework then runs onCreate on a new file,
 * or onUpgrade when the stored version is lower than DB_VERSON. closeDataBase closes the helper
 * and clears the reference, so the next getter call builds a new one.
 */
package com.obsalia.framwork.datehelper.cg_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 采购加货存储
 */
public class CGAddGoodHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "MoumouCaiGou.db"; //数据库名称
    /**
     * Raising this makes the framework call onUpgrade on devices that hold an older file; onCreate
     * runs only when the file does not exist yet.
     */
    public static final int DB_VERSON = 2; //数据版本号
    private static CGAddGoodHelper dbopenHelper = null; //单例
    /**
     * Must match the table name that CGCarInfoDao queries, because that class keeps its own copy
     * of the string.
     */
    private static final String TABLE_NAME_GETCAR_DATA = "getcar_data"; //加货保存字段
    private static final String MY_SHOP_MESSAGE_LIST = "message_list"; //二级商品字段

    public CGAddGoodHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSON);
    }

    /**
     * 初始化数据表
     *
     * @param context
     * @return
     */
    public synchronized static CGAddGoodHelper getInstance(Context context) {

        // Synchronized so that two threads racing on the first call cannot each build a helper;
        // after closeDataBase the field is null again and a new helper is made here.
        if (dbopenHelper == null) {
            dbopenHelper = new CGAddGoodHelper(context);
            return dbopenHelper;
        }
        return dbopenHelper;
    }

    /**
     * 初始化读取数据表
     *
     * @param context
     * @return
     */
    public static SQLiteDatabase getReadTableDatabase(Context context) {
        // Makes sure the shared helper exists before the field is dereferenced on the next line.
        getInstance(context);
        return dbopenHelper.getReadableDatabase();

    }

    /**
     * 初始化可写数据表
     *
     * @param context
     * @return
     */
    public static SQLiteDatabase getWriteAbleDateBase(Context context) {
        getInstance(context);

        return dbopenHelper.getWritableDatabase();

    }

    //创建加货保存字段、保存商品字段
    private void createDbTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // Builds getcar_data with an autoincrement id plus one column for each field CGCarInfoDao
        // writes; num is an integer while price is kept as text.
        builder.append("create table " + TABLE_NAME_GETCAR_DATA + "(");
        builder.append("id INTEGER PRIMARY KEY autoincrement, ");
        builder.append("headpic" + " text,");
        builder.append("position" + " varchar(50),");
        builder.append("name" + " text,");
        builder.append("shopId" + " text,");
        builder.append("entityId" + " text,");
        builder.append("num" + " integer,");
        builder.append("price" + " text,");
        builder.append("spec" + " text)");

        StringBuilder builder2 = new StringBuilder();
        builder2.append("create table " + MY_SHOP_MESSAGE_LIST + "(");
        builder2.append("id INTEGER PRIMARY KEY autoincrement, ");
        builder2.append("entityId" + " text,");
        builder2.append("shopId" + " text,");
        builder2.append("shopcatid" + " text,");
        builder2.append("mid" + " text,");
        builder2.append("name" + " text,");
        builder2.append("headPic" + " text,");
        builder2.append("price" + " text,");
        builder2.append("saleCount" + " text,");
        builder2.append("status" + " text,");
        builder2.append("stockCount" + " text,");
        builder2.append("commentCount" + " text,");
        builder2.append("score" + " text,");
        builder2.append("createTime" + " text,");
        builder2.append("updateTime" + " text,");
        builder2.append("remark" + " text,");
        builder2.append("description" + " text,");
        builder2.append("sort" + " text,");
        builder2.append("cat_name" + " text,");
        builder2.append("isCheck" + " text,");
        builder2.append("spec" + " text)");

        String sql = builder.toString();
        String special = builder2.toString();
        // Both statements run from onCreate, so they execute only when the database file is first
        // created.
        db.execSQL(sql);
        db.execSQL(special);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createDbTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The framework calls this only when the stored version is lower, so any such upgrade adds
        // the integer column kcNum to getcar_data. For example, a version 1 file opened with
        // DB_VERSON 2 runs the alter once, and the stored version then becomes 2.
        if (oldVersion != newVersion) {
            sqLiteDatabase.execSQL("alter table " + TABLE_NAME_GETCAR_DATA + " add kcNum integer");
        }
    }

    public static void closeDataBase() {
        // The null check lets this be called more than once; nulling the field forces getInstance
        // to create a fresh helper.
        if (dbopenHelper != null) {
            dbopenHelper.close();
            dbopenHelper = null;
        }
    }
}
