/*
 * Parcelable record of a count, name, price, shopId, entityId, position and headpic that can be
 * passed between Android components through a Parcel. writeToParcel and CREATOR must handle the
 * seven fields in the same order, because a Parcel stores no field names.
 */
package com.obsalia.framwork.datehelper.dbean.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DataBaseEntity implements Parcelable {

	public int num;
	public String name;
	public double price;
	public String shopId;
	public String entityId;
	public int position;
	public String headpic;

	@Override
	public String toString() {
		return "DataBaseEntity [num=" + num + ", name=" + name + ", price="
				+ price + ", shopId=" + shopId + ", entityId=" + entityId
				+ ", position=" + position + ", headpic=" + headpic + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// This sequence is the wire format (int, String, double, String, String, int, String), and
		// createFromParcel reads it back in exactly this order.
		dest.writeInt(num);
		dest.writeString(name);
		dest.writeDouble(price);
		dest.writeString(shopId);
		dest.writeString(entityId);
		dest.writeInt(position);
		dest.writeString(headpic);

	}

	public static Creator CREATOR = new Creator<DataBaseEntity>() {

		@Override
		public DataBaseEntity createFromParcel(Parcel source) {

			DataBaseEntity entity = new DataBaseEntity();
			entity.num = source.readInt();
			entity.name = source.readString();
			entity.price = source.readDouble();
			entity.shopId = source.readString();
			entity.entityId = source.readString();
			entity.position = source.readInt();
			entity.headpic = source.readString();

			return entity;
		}

		@Override
		public DataBaseEntity[] newArray(int size) {

			return new DataBaseEntity[size];
		}
	};

}
