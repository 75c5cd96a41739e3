/*
 * Order notice parsed from queued JSON by Gson; field names are the JSON keys.
 */
package com.taltetro.rbserver;

public class WxOrderNoticeInfo {
    public String tittle;
    public String memo;
    public int num;
    public String branch_no;
}
