/*
 * Holds one category with its id, name, sort and upid strings and its child categories as
 * CGChildModel entries. In the sample a child's upid equals the parent's id (89), linking the two
 * levels; toString prints childs through each child's own toString.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class CGCatListModel implements Serializable {

    /**
     * id : 89
     * name : 随机
     * sort : 0
     * upid : 0
     * childs : [{"id":"90","name":"随机商品","sort":"0","upid":"89"}]
     */

    public String id;
    public String name;
    public String sort;
    public String upid;
    public List<CGChildModel> childs;

    @Override
    public String toString() {
        return "CGCatListModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sort='" + sort + '\'' +
                ", upid='" + upid + '\'' +
                ", childs=" + childs +
                '}';
    }
}
