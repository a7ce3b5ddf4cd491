/*
 * Carries a shop's name, phone and picture between Android components via Parcelable.
 * writeToParcel writes headPic, name and tel in that order, and the CREATOR reads them back in the
 * same order; the two must stay in step or the fields swap.
 */
package com.obsalia.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfo implements Parcelable {

    public String name;
    public String tel;
    public String headPic;
    public static Creator CREATOR = new Creator<ShopInfo>() {

        @Override
        public ShopInfo[] newArray(int size) {
            return null;
        }

        @Override
        public ShopInfo createFromParcel(Parcel source) {
            ShopInfo shopInfo = new ShopInfo();
            shopInfo.headPic = source.readString();
            shopInfo.name = source.readString();
            shopInfo.tel = source.readString();
            return shopInfo;
        }
    };

    @Override
    public String toString() {
        return "ShopInfo [name=" + name + ", headPic=" + headPic + ", tel=" + tel + "]";
    }

    /**
     * Zero: the parcel holds only strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headPic);
        dest.writeString(name);
        dest.writeString(tel);

    }

}
