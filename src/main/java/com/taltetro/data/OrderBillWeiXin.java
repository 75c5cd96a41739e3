/*
 * One online order: order number, customer name and phone, dates, address, optional openid, shop,
 * card, payment type and status, memo, delivery type, sheet flag, member number and branch. It is
 * Parcelable so it can be passed between Android components. The parcel carries seventeen strings,
 * and vip_no is not one of them.
 */
package com.taltetro.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderBillWeiXin implements Parcelable {

    public String sheet_no;       //网上订单号，表示用于告诉微信用户的网上订单号
//    人名可能为空
    public String orderman;       //用户名，全name
    public String ordertel;       //用户电话
    public String oper_date;      //单据日期，为网上订单生成的真实日期
    public String dealtime;       //送货时间，表示送货的时间
    public String address;        //地址
    //    openid可能为空
    public String openid;        //微信OPENID
    public String shopid;        //门店号
    public String card_id;       //会员卡号
    public String pay_type;       //支付方式类别：参见支付方式
    public String pay_typeName;       //支付方式类别名
    public String paystatus;      //付款状态，返回可能是NULL
    public String paystatusName;      //付款状态，返回可能是NULL
    //部分可能为空
    public String memo;            //备注
    public String deal_type;      //送货方式：3：预约到店  2: 上门安装  1：快递 0:为到店自取
    public String sheet_flag;      //订单的状态：  0:表示  未处理  1：表示已处理
    /**
     * Not written to or read from the parcel. A copy rebuilt through CREATOR keeps this "" default
     * whatever the sender held.
     */
    public String vip_no = "";        //会员卡号
    public String branch_no;         //店编号

    /**
     * Reads the seventeen strings in the order writeToParcel writes them. Declaring this
     * constructor removes the implicit no-argument one, so other code cannot use new
     * OrderBillWeiXin() with no arguments.
     */
    protected OrderBillWeiXin(Parcel in) {
        sheet_no = in.readString();
        orderman = in.readString();
        ordertel = in.readString();
        oper_date = in.readString();
        dealtime = in.readString();
        address = in.readString();
        openid = in.readString();
        shopid = in.readString();
        card_id = in.readString();
        pay_type = in.readString();
        pay_typeName = in.readString();
        paystatus = in.readString();
        paystatusName = in.readString();
        memo = in.readString();
        deal_type = in.readString();
        sheet_flag = in.readString();
        branch_no = in.readString();
    }

    /**
     * Field order here must match the Parcel constructor exactly. For example, swapping ordertel
     * and oper_date on one side would put the phone into the date on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sheet_no);
        dest.writeString(orderman);
        dest.writeString(ordertel);
        dest.writeString(oper_date);
        dest.writeString(dealtime);
        dest.writeString(address);
        dest.writeString(openid);
        dest.writeString(shopid);
        dest.writeString(card_id);
        dest.writeString(pay_type);
        dest.writeString(pay_typeName);
        dest.writeString(paystatus);
        dest.writeString(paystatusName);
        dest.writeString(memo);
        dest.writeString(deal_type);
        dest.writeString(sheet_flag);
        dest.writeString(branch_no);
    }

    /**
     * No file descriptors are carried, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to the protected constructor. newArray only allocates the array, with every slot
     * null.
     */
    public static final Creator<OrderBillWeiXin> CREATOR = new Creator<OrderBillWeiXin>() {
        @Override
        public OrderBillWeiXin createFromParcel(Parcel in) {
            return new OrderBillWeiXin(in);
        }

        @Override
        public OrderBillWeiXin[] newArray(int size) {
            return new OrderBillWeiXin[size];
        }
    };
}
