/*
 * Caches goods rows locally in the goods_list table, keyed by entityId, through one shared
 * instance. Every operation first calls db(), which fetches the current writable database from
 * AppDataBaseHelper. Whenever a different database object comes back, db() creates the table, so
 * work continues after the helper has closed and reopened it. addData writes a page of models in
 * one transaction, qureyByEntityId rebuilds a model from its row, and updataByEntityId overwrites
 * the editable columns.
 */
package com.obsalia.framwork.datehelper.dbean.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsalia.framwork.datehelper.db.AppDataBaseHelper;
import com.obsalia.ui.bean.GoodItemModel;

import java.util.List;

/**
 * 本地商品列表（goods_list 表）：列表每加载一页就存进来，编辑商品时按 id 取回，保存成功后按 id 更新。
 */
public class GoodsListData {
    private static final String TABLE_NAME_GOODS_LIST = "goods_list";
    private static GoodsListData goodsListData;
    private final Context mContext;
    private SQLiteDatabase mWriteSQL;

    private GoodsListData(Context context) {
        mContext = context;
        db();
    }

    /**
     * 每次都向 AppDataBaseHelper 要库（库被关掉后会重新打开），新打开的库先建表
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = AppDataBaseHelper.getWriteAbleDateBase(mContext);
        // Comparing references detects a reopened database. The create statement is harmless to
        // repeat but only needs to run once per database object.
        if (db != mWriteSQL) {
            db.execSQL("create table if not exists " + TABLE_NAME_GOODS_LIST + "(entityId text PRIMARY KEY,"
                    + "shopid text,name text,price text,spec text,cat_name text,barcode text,headPic text,description text,"
                    + "stockCount text,warning text,shopcatid text,status text)");
            mWriteSQL = db;
        }
        return db;
    }

    public static synchronized GoodsListData getInstance(Context context) {
        if (goodsListData == null) {
            // Stores the application context when there is one, so the shared instance does not
            // keep the activity it was first called from.
            goodsListData = new GoodsListData(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return goodsListData;
    }

    /**
     * 存一页商品；同一个 id 再次出现时覆盖旧的一行
     */
    public void addData(List<GoodItemModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase db = db();
        // The page is written as one unit: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and rolls the whole page back.
        db.beginTransaction();
        try {
            for (GoodItemModel model : list) {
                // Entries without an id are skipped because entityId is the primary key.
                if (model == null || model.id == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("entityId", model.id);
                values.put("shopid", model.shopid);
                values.put("name", model.name);
                values.put("price", model.price);
                values.put("spec", model.spec);
                values.put("cat_name", model.cat_name);
                values.put("barcode", model.barcode);
                values.put("headPic", headPicOf(model));
                values.put("description", model.description);
                values.put("stockCount", model.stockCount);
                values.put("warning", model.warning);
                values.put("shopcatid", model.shopcatid);
                values.put("status", model.status);
                // CONFLICT_REPLACE deletes an existing row with the same entityId before
                // inserting, so a reloaded page overwrites earlier values.
                db.insertWithOnConflict(TABLE_NAME_GOODS_LIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearDataBase() {
        db().delete(TABLE_NAME_GOODS_LIST, null, null);
    }

    /**
     * 按商品 id 取回一行，没有这一行时返回 null
     */
    public GoodItemModel qureyByEntityId(String entityId) {
        if (entityId == null) {
            return null;
        }
        Cursor cursor = db().query(TABLE_NAME_GOODS_LIST, null, "entityId = ?", new String[]{entityId}, null, null, null);
        try {
            // entityId is the primary key, so at most one row can match.
            if (!cursor.moveToFirst()) {
                return null;
            }
            GoodItemModel model = new GoodItemModel();
            model.id = text(cursor, "entityId");
            model.shopid = text(cursor, "shopid");
            model.name = text(cursor, "name");
            model.price = text(cursor, "price");
            model.spec = text(cursor, "spec");
            model.cat_name = text(cursor, "cat_name");
            model.barcode = text(cursor, "barcode");
            model.headPic = text(cursor, "headPic");
            model.description = text(cursor, "description");
            model.stockCount = text(cursor, "stockCount");
            model.warning = text(cursor, "warning");
            model.shopcatid = text(cursor, "shopcatid");
            String status = text(cursor, "status");
            // A stored null status comes back as an empty string; the other columns may stay null.
            model.status = status == null ? "" : status;
            return model;
        } finally {
            // The finally block releases the cursor on both return paths and on exceptions.
            cursor.close();
        }
    }

    /**
     * 修改商品成功后，把新值写回本地
     */
    public void updataByEntityId(String spec, String entityId, String name, String price, String shopcatid, String description,
                                 String headPic, String barcode, int stockCount, int warning) {
        ContentValues values = new ContentValues();
        values.put("spec", spec);
        values.put("name", name);
        values.put("price", price);
        values.put("shopcatid", shopcatid);
        values.put("description", description);
        values.put("headPic", headPic);
        values.put("barcode", barcode);
        // Counts are stored as text because every column is declared text; for example, stockCount
        // 12 is saved as "12".
        values.put("stockCount", String.valueOf(stockCount));
        values.put("warning", String.valueOf(warning));
        // Only the row with this entityId changes, and a missing row is not inserted. shopid,
        // cat_name and status keep their stored values.
        db().update(TABLE_NAME_GOODS_LIST, values, "entityId = ?", new String[]{entityId});
    }

    /**
     * 列表行显示的是缩略图或图片列表，headPic 没有时用它们
     */
    private static String headPicOf(GoodItemModel model) {
        // Fallback order is headPic, headThumbs.t0, thumbs.t0, then the first comma-separated
        // entry of images. For example, images "a.jpg,b.jpg" yields "a.jpg". Empty strings count
        // as missing at every step.
        if (model.headPic != null && model.headPic.length() > 0) {
            return model.headPic;
        }
        if (model.headThumbs != null && model.headThumbs.t0 != null && model.headThumbs.t0.length() > 0) {
            return model.headThumbs.t0;
        }
        if (model.thumbs != null && model.thumbs.t0 != null && model.thumbs.t0.length() > 0) {
            return model.thumbs.t0;
        }
        if (model.images != null && model.images.length() > 0) {
            return model.images.split(",")[0];
        }
        return null;
    }

    private static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, instead
        // of reading an invalid index.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
