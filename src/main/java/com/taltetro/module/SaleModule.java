/*
 * Holds one sale as public fields: its ticket number, goods lines, amount totals and optional
 * member. Being Serializable lets the whole sale be passed around in serialized form.
 */
package com.taltetro.module;

import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.MemberInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleModule implements Serializable{
    private String TAG="SaleModule";


    public String flowNo;//小票号
    public List<GoodItemInfo> saleFlowDatas = new ArrayList<GoodItemInfo>();
    public double totalAmt = 0;//实收金额(没扣优惠时)
    public double giveAmt = 0;//优惠金额
    public double discountAmt = 0;//折扣优惠(折扣金额)
    public double needAmt = 0;//应收金额
    public double payedAmt = 0;//已收金额
    public double changeAmt = 0;//找零金额
    public MemberInfo memberInfo;

    public void init()
    {
    }
}
