package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Deposit summary. bounStatus codes: 1 under review, 2 not reviewed or rejected, 3 approved.
 */
public class CashSeeModel implements Serializable {
	
    /**
     * status : 1
     * shopid : 50
     * bondEnd : 2017-02-23 00:00:00
     * bondIn : 286
     * bondMax : 4
     * bondOut : 0
       * bounStatus:2,//保证金状态 1审核中 2未审核或审核不通过3已审核
     * "list":[{
	"status":3,//状态1:待审核2:审核不通过3:已生效4:已过期5:已退回式
	"endTime":"2017-12-20 00:00:00",//过期时间
	"money":"100",//保证金
	"id":"16",//发保证金id
	"type":"2",//状态   1:提取到余额2:提取到银行卡3线下退回
	"noReason":"111",//系统给的退回理由
	"mid":"1",
	"bid":"4",
	"title":"5",//b标题
	"shopid":"6",
	"createTime":"2017-12-20 00:00:00",
	"updateTime":"2017-12-20 00:00:00",
	"uid":"9",//审核人id
	{
	"status":1,//状态1:待审核2:审核不通过3:已生效4:已过期5:已退回式
	"endTime":"2017-12-20 00:00:00",//过期时间
	"money":"100",//保证金
	"id":"16",//发保证金id
	"type":"2",//状态   1:提取到余额2:提取到银行卡3线下退回
	"noReason":"111",//系统给的退回理由
	"mid":"1",
	"bid":"4",
	"title":"5",//b标题
	"shopid":"6",
	"createTime":"2017-12-20 00:00:00",
	"updateTime":"2017-12-20 00:00:00",
	"uid":"9",//审核人id
		},
	{
    "status":3,//状态1:待审核2:审核不通过3:已生效4:已过期5:已退回式
    "endTime":"2017-12-20 00:00:00",//过期时间
    "money":"100",//保证金
    "id":"16",//发保证金id
    "type":"2",//状态   1:提取到余额2:提取到银行卡3线下退回
    "noReason":"111",//系统给的退回理由
    "mid":"1",
    "bid":"4",
    "title":"5",//b标题
    "shopid":"6",
    "createTime":"2017-12-20 00:00:00",
    "updateTime":"2017-12-20 00:00:00",
    "uid":"9",//审核人id
	}]    
     */

    public String bounStatus;

    /**
     * The deposit counters are ints; with the sample bondIn of 286 and bondOut of 0, the caller
     * can work out what remains.
     */
    public String shopid;

    /**
     * bondMax is an int limit (4 in the sample), so an absent value reads as 0.
     */
    public int bondMax;
    public int bondIn;
    public int bondOut;

    /**
     * An end date as text like "2017-02-23 00:00:00".
     */
    public String bondEnd;

    /**
     * One entry per deposit. status 1 pending, 2 rejected, 3 in effect, 4 expired, 5 returned.
     */
    public List<ListBean> list;
    public static class ListBean implements Serializable{
        /**
         * id : 16
         * shopid : 61
         * mid : 32
         * createTime : 2017-10-23 16:03:16
         * updateTime : 2017-10-23 16:03:16
         * uid : 27
         * type : 1
         * status : 3
         * money : 50.00
         * noReason :
         * endTime : 2018-10-23 00:00:00
         * bid : 15
         * title : 【007】音乐 享2小时体验价50元
         */

        public String id;
        public String shopid;
        public String mid;
        public String createTime;
        public String updateTime;
        public String uid;
        /**
         * type: 1 withdrawn to balance, 2 to bank card, 3 returned offline.
         */
        public String type;
        public String status;
        public String money;
        /**
         * noReason is the reason the system gave for a return, and is empty when there is none.
         */
        public String noReason;
        public String endTime;
        public String title;
        public String bid;
    }
}
