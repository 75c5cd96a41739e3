/*
 * Plain public fields with no behaviour; every value is a string, dates included, and each is null
 * until set.
 */
package com.taltetro.data;

/**
 * 系统通知: one notice from SysMailMsgQuery. readflag_branch lists the branches that have marked
 * it read.
 */
public class Notifier {
    public String msg_subject;//标题
    public String msg_detail;//内容
    public String oper_id;//发布人
    public String oper_date;//发布时间
    public String readflag_branch;//已阅读门店
}
