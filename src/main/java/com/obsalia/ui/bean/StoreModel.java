/*
 * Holds a shop's full profile as strings, including two coordinates, price and delivery settings,
 * and two lists of worker id and name pairs. The two nested worker types have identical fields but
 * are separate classes, so one list cannot hold the other's entries.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class StoreModel implements Serializable {
    public String shopid;
    public String auth;
    public String name;
    public String tel;
    public String headPic;
    public String shopTime;
    /**
     * Coordinates are text; parse both before any distance math.
     */
    public String latitude;
    public String lontitude;
    public String profit;
    public String catid;
    public String catname;
    public String status;
    public String noShop;
    public List<String> headThumbs;
    public String qrcode;
    public String shopkeeper;
    public String shopkeeperid;
    public String startPrice;//起送价格
    public String distributionPrice;//配送费
    public String distributionTime;//配送时间
    public String address;//收货地址
    public String locaddress;//展示地址
    public String mid;//管理员id
    public String area;//商家 贷款额度
    public String rank;//排名
    public List<WorkersBean> workers;
    public List<TworkersBean> tworkers;
    public String license;
    public String remark;
    public String money;
    public String num;
    public String is_show;
    public static class WorkersBean {
        public String id;
        public String name;
    }

    public static class TworkersBean {
        public String id;
        public String name;
    }
}
