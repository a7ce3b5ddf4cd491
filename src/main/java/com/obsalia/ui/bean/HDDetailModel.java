package com.obsalia.ui.bean;

/**
 * Review detail. status can be negative (-101 in the sample). Time fields arrive as epoch
 * milliseconds or as formatted text.
 */
public class HDDetailModel {

    /**
     * id : 44
     * shopid : 34
     * mid : 45
     * startTime : 1482249600000
     * endTime : 1483113600000
     * createTime : 1483689737000
     * updateTime : 1483689737000
     * status : -101
     * updateUid :
     * noReason : 

     "noReason":"每次上传的图片尺寸必须在362*362px和1080*1080px之间",
     "updateTime":"2017-02-13 18:36:39",//同意时间或退回时间
     "updateUid":123456,
     */
    public String id;
    public String shopid;
    public String mid;


    public String createTime;
    public String updateTime;
    public String status;
    public String updateUid;
    /**
     * Holds the rejection reason text when a review is returned.
     */
    public String noReason;
    public String content;
    public String startTime;
    public String endTime;

}
