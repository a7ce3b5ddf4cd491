/*
 * Data access for the getcar_data cart table: it inserts, updates, deletes and queries rows keyed
 * by entityId or grouped by shopId. The read and write handles come from DataBaseDao, which gets
 * them from the shared CGAddGoodHelper, so every instance works on the same database file.
 * getInstance keeps one lazily built object, and close only clears that reference, so the next
 * getInstance builds a new object with fresh handles.
 */
package com.obsalia.framwork.datehelper.cg_db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CGCarInfoDao extends DataBaseDao {

    private static CGCarInfoDao carInfo;
    private static final String TABLE_NAME_GETCAR_DATA = "getcar_data"; //采购保存加货单
    /**
     * Base query; the query methods below append a parameterized where clause to it.
     */
    private static final String QUERY_TABLE = "select * from " + TABLE_NAME_GETCAR_DATA;

    public CGCarInfoDao(Context context) {
        super(context);
    }

    /**
     * The Context passed on the first call is the one used; later arguments are ignored while the
     * instance exists.
     */
    public static synchronized CGCarInfoDao getInstance(Context context) {
        if (carInfo != null) {
            return carInfo;
        } else {
            carInfo = new CGCarInfoDao(context);
            return carInfo;
        }
    }

    public static void close() {
        if (carInfo != null) {
            carInfo = null;
        }
    }

    /**
     * Always inserts a new row, even when a row with the same entityId already exists; updata,
     * updataNum and deleData then act on every row that shares that entityId.
     */
    public void addData(String spec, String headpic, String position, String name, int num, String price, String entityId, String shopId
    ) {
        ContentValues cv = new ContentValues();
        cv.put("num", num);
        cv.put("name", name);
        cv.put("position", position);
        cv.put("price", price);
        cv.put("entityId", entityId);
        cv.put("shopId", shopId);
        cv.put("headpic", headpic);
        cv.put("spec", spec);
        mWriteSQL.insert(TABLE_NAME_GETCAR_DATA, null, cv);
    }

    public void deleData(String entityId) {
        // Removes every row whose entityId matches; no match leaves the table unchanged.
        mWriteSQL.delete(TABLE_NAME_GETCAR_DATA, "entityId=?", new String[]{entityId});
    }

    /**
     * Rewrites the listed columns, including entityId with its own value, on each row matching
     * entityId; if none match, nothing is inserted.
     */
    public void updata(String spec, String headpic, String position, String name, int num, String price, String entityId, String shopId) {
        ContentValues cv = new ContentValues();
        cv.put("num", num);
        cv.put("name", name);
        cv.put("price", price);
        cv.put("position", position);
        cv.put("entityId", entityId);
        cv.put("shopId", shopId);
        cv.put("headpic", headpic);
        cv.put("spec", spec);
        mWriteSQL.update(TABLE_NAME_GETCAR_DATA, cv, "entityId=?", new String[]{entityId});
    }

    public void updataNum(int num, String entityId) {
        ContentValues cv = new ContentValues();
        cv.put("num", num);
        // Changes only the quantity and leaves the other columns as they were.
        mWriteSQL.update(TABLE_NAME_GETCAR_DATA, cv, "entityId=?", new String[]{entityId});
    }

    /**
     * 通过商品id查找加货单中商品
     * @param entityId
     * @return
     */
    public DataBaseEntity queryNum2EntityId(String entityId) {
        // Created before the query, so an item missing from the table yields an entity with
        // default fields (num 0, price 0.0, null strings) rather than null.
        DataBaseEntity tempDate = new DataBaseEntity();

        // String.valueOf turns a null entityId into the text "null", which is then matched
        // literally.
        Cursor c = mReadSQL.rawQuery(QUERY_TABLE + " where entityId=?", new String[]{String.valueOf(entityId)});//sql 语句
        // If several rows share the entityId, each pass overwrites tempDate, so the last row
        // returned wins.
        while (c.moveToNext()) {
            int entityID_ok = c.getColumnIndex("entityId");//id
            int num_ok = c.getColumnIndex("num");//数量
            int position_int = c.getColumnIndex("position");
            int price_ok = c.getColumnIndex("price");//价格
            int shopId_ok = c.getColumnIndex("shopId");//店铺id
            int name_ok = c.getColumnIndex("name");//商品名称
            int headpic_ok = c.getColumnIndex("headpic");//商品图片
            int spec_ok = c.getColumnIndex("spec");//规格

            String entityID_string = c.getString(entityID_ok);
            int num_string = c.getInt(num_ok);
            // price is stored as text and SQLite converts it on read, so "12.5" gives 12.5 and
            // non-numeric text gives 0.
            double price_string = c.getDouble(price_ok);
            String name_string = c.getString(name_ok);
            String shopId_string = c.getString(shopId_ok);
            String position_string = c.getString(position_int);
            String headpic_string=c.getString(headpic_ok);
            String spec_string=c.getString(spec_ok);

            tempDate.entityId = entityID_string;
            tempDate.num = num_string;
            tempDate.price = price_string;
            tempDate.name = name_string;
            tempDate.shopId = shopId_string;
            tempDate.position = position_string;
            tempDate.headpic=headpic_string;
            tempDate.spec = spec_string;
        }
        // The cursor is closed before returning.
        c.close();
        return tempDate;
    }

    /**
     * 按店铺搜索加货单中商品
     * @param shopId
     * @return
     */
    public List<DataBaseEntity> queryData(String shopId) {

        List<DataBaseEntity> arrayList = new ArrayList<>();
        // Builds one entity per matching row, in the order the query returns them; an unknown
        // shopId gives an empty list, never null.
        Cursor c = mReadSQL.rawQuery(QUERY_TABLE + " where shopId=?", new String[]{String.valueOf(shopId)});//sql 语句
        while (c.moveToNext()) {
            DataBaseEntity tempDate = new DataBaseEntity();
            int entityID_ok = c.getColumnIndex("entityId");//id
            int num_ok = c.getColumnIndex("num");//数量
            int position_int = c.getColumnIndex("position");
            int price_ok = c.getColumnIndex("price");//价格
            int shopId_ok = c.getColumnIndex("shopId");//店铺id
            int name_ok = c.getColumnIndex("name");//商品名称
            int headpic_ok = c.getColumnIndex("headpic");//商品图片
            int spec_ok=c.getColumnIndex("spec");

            String entityID_string = c.getString(entityID_ok);
            int num_string = c.getInt(num_ok);
            double price_string = c.getDouble(price_ok);
            String name_string = c.getString(name_ok);
            String shopId_string = c.getString(shopId_ok);
            String position_string = c.getString(position_int);
            String headpic_string=c.getString(headpic_ok);
            String spec_string=c.getString(spec_ok);

            tempDate.entityId = entityID_string;
            tempDate.num = num_string;
            tempDate.price = price_string;
            tempDate.name = name_string;
            tempDate.shopId = shopId_string;
            tempDate.position = position_string;
            tempDate.headpic=headpic_string;
            tempDate.spec=spec_string;
            arrayList.add(tempDate);
        }
        c.close();
        return arrayList;
    }

    public void clearDataBase() {
        // Deletes every row of the cart table but keeps the table and its schema.
        mWriteSQL.delete(TABLE_NAME_GETCAR_DATA, null, null);
    }


}
