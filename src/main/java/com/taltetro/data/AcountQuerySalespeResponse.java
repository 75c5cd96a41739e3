/*
 * Carries one sale record's number, store, payment way, buyer details, time, amounts and cashier,
 * and lets Android pass it between components as a Parcelable. writeToParcel and the Parcel
 * constructor, reached through CREATOR, move the fields in one fixed sequence, and toString prints
 * all of them for logs.
 */
package com.taltetro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AcountQuerySalespeResponse implements Parcelable {

    public String flow_no;             // 编号
    public String branch_no;           // 门店
    public String pay_way;             // 付款方式
    public String cust_name;           // 买家姓名
    public String cust_man;            // 买家编号
    public String cust_addr;           // 联系电话
    public String cust_tel;            // 验货
    public String cust_other1;         // 岗位
    public String cust_other2;         // 配货
    public String cust_no;             // 客户编号
    public String oper_date;           // 购买时间
    public double sale_amt;            // 营业额
    public String oper_id;             // 收银员
    public double pay_amt;             // 收款金额
    public double ret_amt;             // 实收金额

    /**
     * Empty constructor for code that fills the public fields directly; strings stay null and
     * amounts zero.
     */
    public AcountQuerySalespeResponse() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them: eleven strings, then
     * sale_amt, oper_id, pay_amt and ret_amt. Parcel data carries no field names, so adding,
     * removing or reordering a field on one side shifts every later value into the wrong field.
     */
    protected AcountQuerySalespeResponse(Parcel in) {
        flow_no = in.readString();
        branch_no = in.readString();
        pay_way = in.readString();
        cust_name = in.readString();
        cust_man = in.readString();
        cust_addr = in.readString();
        cust_tel = in.readString();
        cust_other1 = in.readString();
        cust_other2 = in.readString();
        cust_no = in.readString();
        oper_date = in.readString();
        sale_amt = in.readDouble();
        oper_id = in.readString();
        pay_amt = in.readDouble();
        ret_amt = in.readDouble();
    }

    /**
     * Factory the platform uses to rebuild instances and arrays from a Parcel; newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<AcountQuerySalespeResponse> CREATOR = new Creator<AcountQuerySalespeResponse>() {
        @Override
        public AcountQuerySalespeResponse createFromParcel(Parcel in) {
            return new AcountQuerySalespeResponse(in);
        }

        @Override
        public AcountQuerySalespeResponse[] newArray(int size) {
            return new AcountQuerySalespeResponse[size];
        }
    };

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the mirror of the Parcel constructor's sequence; null strings are written and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flow_no);
        dest.writeString(branch_no);
        dest.writeString(pay_way);
        dest.writeString(cust_name);
        dest.writeString(cust_man);
        dest.writeString(cust_addr);
        dest.writeString(cust_tel);
        dest.writeString(cust_other1);
        dest.writeString(cust_other2);
        dest.writeString(cust_no);
        dest.writeString(oper_date);
        dest.writeDouble(sale_amt);
        dest.writeString(oper_id);
        dest.writeDouble(pay_amt);
        dest.writeDouble(ret_amt);
    }

    @Override
    public String toString() {
        return "AcountQuerySalespeResponse{" +
                "flow_no='" + flow_no + '\'' +
                ", branch_no='" + branch_no + '\'' +
                ", pay_way='" + pay_way + '\'' +
                ", cust_name='" + cust_name + '\'' +
                ", cust_man='" + cust_man + '\'' +
                ", cust_addr='" + cust_addr + '\'' +
                ", cust_tel='" + cust_tel + '\'' +
                ", cust_other1='" + cust_other1 + '\'' +
                ", cust_other2='" + cust_other2 + '\'' +
                ", cust_no='" + cust_no + '\'' +
                ", oper_date='" + oper_date + '\'' +
                ", sale_amt=" + sale_amt +
                ", oper_id='" + oper_id + '\'' +
                ", pay_amt=" + pay_amt +
                ", ret_amt=" + ret_amt +
                '}';
    }
}
