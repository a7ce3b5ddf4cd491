/*
 * Holds one activity entry with its time fields, man, cut and discount values, type and cname
 * labels and inner, all kept as strings. The sample leaves startTime and endTime empty while
 * createTime and upTime are long digit strings, so time fields may be empty text and need parsing
 * before use.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class HDItemModel implements Serializable {

    /**
     * id : 136
     * content :
     * startTime :
     *
     * endTime :
     * createTime : 1496020123000
     * upTime : 1495959852000
     * man : 10800
     * cut : 30
     * discount : 0
     * type : 3
     * cname : 满包邮
     * upname :
     * inner : 99
     */

    public String id;
    public String content;
    public String startTime;
    public String endTime;
    public String createTime;
    public String upTime;
    public String man;
    public String cut;
    public String discount;
    public String type;
    public String cname;
    public String upname;
    public String inner;
    public String lifetime;
    public String aid;

    /**
     * Prints every field except lifetime and aid.
     */
    @Override
    public String toString() {
        return "HDItemModel{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", upTime='" + upTime + '\'' +
                ", man='" + man + '\'' +
                ", cut='" + cut + '\'' +
                ", discount='" + discount + '\'' +
                ", type='" + type + '\'' +
                ", cname='" + cname + '\'' +
                ", upname='" + upname + '\'' +
                ", inner='" + inner + '\'' +
                '}';
    }
}
