/*
 * Plain holder, all strings, of one scale download result: store, device, dates, operation type,
 * result, and success and failure fields.
 */
package com.taltetro.data;

public class ElectronicScaleDownResultResponse {
    public String branch_no;
    public String failed;
    public String flag;
    public String posid;
    public String down_date;
    public String result;
    public String oper_type;
    public String oper_date;
    public String Cmd_id;
    public String success;
}
