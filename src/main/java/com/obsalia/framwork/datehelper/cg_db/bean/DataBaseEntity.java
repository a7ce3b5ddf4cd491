/*
 * Plain value holder for one purchase cart row, able to pass between Android components as a
 * Parcelable. writeToParcel and the CREATOR's createFromParcel must keep the same field order and
 * types, because a Parcel is read back by position.
 */
package com.obsalia.framwork.datehelper.cg_db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DataBaseEntity implements Parcelable {
    public int num;
    public String name;
    /**
     * A double here, although the table stores price as text; the DAO reads it with getDouble.
     */
    public double price;
    public String shopId;
    public String entityId;
    public String position;
    public String headpic;
    public String spec;
    public int kcNum;

    @Override
    public String toString() {
        return "DataBaseEntity{" +
                "num=" + num +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", shopId='" + shopId + '\'' +
                ", entityId='" + entityId + '\'' +
                ", position=" + position +
                ", headpic='" + headpic + '\'' +
                ", spec='" + spec + '\'' +
                ", kcNum=" + kcNum +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is num, name, price, shopId, entityId, position, headpic, spec, kcNum, and
        // any added field must take the same slot in createFromParcel.
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeString(shopId);
        dest.writeString(entityId);
        dest.writeString(position);
        dest.writeString(headpic);
        dest.writeString(spec);
        dest.writeInt(kcNum);

    }

    /**
     * Named CREATOR because the Parcelable mechanism looks up this static field to rebuild
     * instances.
     */
    public static Parcelable.Creator CREATOR = new Parcelable.Creator<DataBaseEntity>() {
        @Override
        public DataBaseEntity createFromParcel(Parcel source) {
            DataBaseEntity dataBaseEntity = new DataBaseEntity();
            // Reads in exactly the order writeToParcel wrote; swapping two reads of the same type
            // would silently assign the wrong values.
            dataBaseEntity.num = source.readInt();
            dataBaseEntity.name = source.readString();
            dataBaseEntity.price = source.readDouble();
            dataBaseEntity.shopId = source.readString();
            dataBaseEntity.entityId = source.readString();
            dataBaseEntity.position = source.readString();
            dataBaseEntity.headpic = source.readString();
            dataBaseEntity.spec = source.readString();
            dataBaseEntity.kcNum = source.readInt();
            return dataBaseEntity;
        }

        @Override
        public DataBaseEntity[] newArray(int size) {
            return new DataBaseEntity[size];
        }
    };

}
