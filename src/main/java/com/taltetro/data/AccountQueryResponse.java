/*
 * Holds the result of looking up a finished sale: its sale lines, payment lines, amounts, card
 * balances, and the extra order and member details. The constructor gives every list an empty
 * instance and every text field it touches an empty string, so readers can iterate and compare
 * without null checks. The numbers start at zero and isRepeatPrint false, while mPoint, mSaleMan
 * and mPayNo start as null.
 */
package com.taltetro.data;

import java.util.ArrayList;

public class AccountQueryResponse {
    public ArrayList<SaleFlow> mSaleFlows;
    public ArrayList<PayFlow> mPayFlows;
    public double mDiscountAmt;
    public double mCostAmt;
    public String mSaleMan;
    public String mPayNo;
    public double mPayAmt;

    public CardPaylist mPoint;
    public ArrayList<CardPaylist> mSavs;
    public boolean isRepeatPrint;       //是否重印

    public String mWxOrderNo;           //微店订单编号
    public String mWxVipNo;             //微店 会员号
    public String mWxOrderman;          //订货人
    public String mWxOrdertel;          //联系电话
    public String mWxAddress;           //地址
    public String mWxMemo;              //备注

    public String mVip_name;              //会员名称

    public String GZ_flow_no;//挂账结算 账单
    public String wOrderPayFlag;   //微店订单需支付的标记
    public String isWOrder; //查询出的这张单是否是（微店）订单
    public String wOrderNo; //若订单，则会返回订单号

    public AccountQueryResponse() {
        mSaleFlows = new ArrayList<SaleFlow>();
        mPayFlows = new ArrayList<PayFlow>();
        mSavs = new ArrayList<CardPaylist>();
        mWxOrderNo = "";
        mWxVipNo = "";
        mWxOrderman = "";
        mWxOrdertel = "";
        mWxAddress = "";
        mWxMemo = "";

        mVip_name = "";
        GZ_flow_no = "";
        wOrderPayFlag = "";
        isWOrder = "";
        wOrderNo = "";
    }
}
