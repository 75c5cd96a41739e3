/*
 * Pairs an item number with a memo text and a check flag that starts true.
 */
package com.taltetro.data;

/**
 * 复检码类
 */
public class FjmData {
    /**
     * memo : 540111  DC5LE8/A
     * item_no : 0128392239
     */

    public String memo;
    public String itemNo;

    public boolean isChecked;
    public FjmData() {
    	isChecked = true;//默认为true
    }
}
