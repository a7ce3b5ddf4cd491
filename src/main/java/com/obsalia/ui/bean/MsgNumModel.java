/*
 * Holds four counters as strings, so callers must parse them before doing arithmetic.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class MsgNumModel implements Serializable {
    public String  norNum   ;//        订单未结算条数
    public String  actNum   ;//        今日订单数
    public String    ordNum ;//        未处理订单
    public String    blaNum ;//        黑名单限制

}
