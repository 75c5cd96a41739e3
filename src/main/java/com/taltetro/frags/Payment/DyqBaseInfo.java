/*
 * Holds a numeric result code and message, inherited by DyqInfo.
 */
package com.taltetro.frags.Payment;

public class DyqBaseInfo {

    /**
     * code : 0
     * message :
     */
    public long code;
    public String message;
}
