/*
 * Display names of the offline sheet types. UploadDataManagerFrag shows these as menu rows and
 * also switches on them, so each value must stay unique.
 */
package com.taltetro.sheet.upload;

public class UploadCommom {
    public static final String AP_Sheet = "预盘单";
    public static final String CR_Sheet = "盘点单";
    public static final String PG_Sheet = "标签临时改价";
    public static final String PL_Sheet = "价签单";
    public static final String PO_Sheet = "采购订单";
    public static final String PI_Sheet = "采购入库单";
    public static final String RO_Sheet = "采购退货单";
    public static final String SS_Sheet = "批发订单";
    public static final String SO_Sheet = "批发销售单";
    public static final String RI_Sheet = "批发退货单";
    public static final String YH_Sheet = "要货单";
    public static final String IO_Sheet = "转仓单";
}
