/*
 * Holds one child category within CGCatListModel.childs; its upid carries the id of the parent
 * category, as in the sample where child 90 points to 89.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class CGChildModel implements Serializable {

    /**
     * id : 90
     * name : 随机商品
     * sort : 0
     * upid : 89
     */

    public String id;
    public String name;
    public String sort;
    public String upid;

    @Override
    public String toString() {
        return "CGChildModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sort='" + sort + '\'' +
                ", upid='" + upid + '\'' +
                '}';
    }
}
