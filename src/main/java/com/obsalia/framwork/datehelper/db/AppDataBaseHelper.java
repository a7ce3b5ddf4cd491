/*
 * Opens a second, separate SQLite file that holds search history and a message list. It is reached
 * only through getInstance because the constructor is private. The static getters build the helper
 * if needed and return handles from it. closeDataBase closes the helper, clears the reference, and
 * then calls close on SearchHistoryDao and NewsListDao.
 */
package com.obsalia.framwork.datehelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsalia.framwork.datehelper.db.dao.NewsListDao;
import com.obsalia.framwork.datehelper.db.dao.SearchHistoryDao;

/**
 * 程序数据库的存储的是和程序相关的一些信息
 */
public class AppDataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tongchuangongxian.db"; //数据库名称
    private static final int DB_VERSION = 1; //数据库版本号


    private static final String TABLE_NAME_MESSAGE_LIST = "message_list";//二级商品
    private static final String TABLE_NAME_SEARCH_HISTORY = "search_history";//搜索历史

    /**
     * 单例
     */
    private AppDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 单例
     */
    private static AppDataBaseHelper dbOpenHelper = null;

    /**
     * 获取单例对象
     * @param context
     * @return
     */
    public synchronized static AppDataBaseHelper getInstance(Context context) {
        // Synchronized so that concurrent first calls share one helper instead of each opening
        // their own.
        if (dbOpenHelper == null) {
            dbOpenHelper = new AppDataBaseHelper(context);
            return dbOpenHelper;
        } else {
            return dbOpenHelper;
        }

    }

    /**
     * 可写
     * @param context
     * @return
     */
    public static SQLiteDatabase getWriteAbleDateBase(Context context) {
        getInstance(context);
        return dbOpenHelper.getWritableDatabase();
    }

    /**
     * 可读
     * @param context
     * @return
     */
    public static SQLiteDatabase getReadAbleDateBase(Context context) {
        getInstance(context);
        return dbOpenHelper.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDbTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * 建表
     * @param db
     */
    private void createDbTable(SQLiteDatabase db) {
        StringBuilder sb_searchHisrory = new StringBuilder();//search_history表
        // "if not exists" lets this statement run again without failing when the table is already
        // present.
        sb_searchHisrory.append("create table if not exists " + TABLE_NAME_SEARCH_HISTORY + "(");
        sb_searchHisrory.append("id INTEGER PRIMARY KEY autoincrement,");
        sb_searchHisrory.append("name TEXT,");
        // The type name long gives the column numeric affinity in SQLite, so whole-number
        // timestamps are stored as integers.
        sb_searchHisrory.append("time long)");

        StringBuilder sb_newsList = new StringBuilder();//message_list表
        sb_newsList.append("create table if not exists " + TABLE_NAME_MESSAGE_LIST + "(");
        sb_newsList.append("id INTEGER PRIMARY KEY autoincrement,");
        sb_newsList.append("name text,");
        sb_newsList.append("state text,");
        sb_newsList.append("exit,");
        sb_newsList.append("text)");
        
        String searchHisrory = sb_searchHisrory.toString();
        String newsList = sb_newsList.toString();
        db.execSQL(searchHisrory);
        db.execSQL(newsList);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }

    /**
     * 关闭数据库
     */
    public static void closeDataBase() {
        if (dbOpenHelper != null) {
            // Resetting the field after close makes the static getters build and reopen a new
            // helper lazily on their next call.
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
        // Runs whether or not a helper was open, so both DAO classes get their close call on every
        // invocation.
        SearchHistoryDao.close();
        NewsListDao.close();
    }
}
