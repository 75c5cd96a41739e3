/*
 * Generic reply in which Code/code and Message/message differ only in case, so either spelling
 * maps.
 */
package com.taltetro.data;

public class TqInfo {

    public int Code;
    public int code;
    public String Message;
    public String message;
    public Object data;

    public String return_code;
    public String return_msg;
}
