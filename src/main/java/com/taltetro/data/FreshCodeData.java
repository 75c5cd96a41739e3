/*
 * Holds what is worked out from a scanned fresh-goods barcode: the source code, resolved item
 * number, amount, weight, original quantity and flags for the code kind. The flags start false and
 * freshCodeFrag at zero. itemNo and itemSourceCode stay null until set, and toString prints every
 * field for logs.
 */
package com.taltetro.data;

import java.io.Serializable;

public class FreshCodeData implements Serializable {
    public String itemSourceCode; // 输入的有可能是虚拟码，那么itemSourceCode似乎指的是货号
    //下面是要算出的货号，
    public String itemNo;
    public double amt;      // 算出来的金额
    public double weight;   // 有可能会计算重量
    public boolean isWgtMode = false;//前12位可能是餐饮无价码
    public boolean is13FreshCode = false; //是不是13位的条码 前7位是虚拟码
    public boolean is18FreshCode = false; // 是不是18位的条码
    public int freshCodeFrag = 0; // 判断标志(前七位虚拟码的第七位，来判断是称量商品还是称重商品)
    public double originQty;//18位的条码是原数量 /1000的

    @Override
    public String toString() {
        return "FreshCodeData{" +
                "itemSourceCode='" + itemSourceCode + '\'' +
                ", itemNo='" + itemNo + '\'' +
                ", amt=" + amt +
                ", weight=" + weight +
                ", isWgtMode=" + isWgtMode +
                ", is13FreshCode=" + is13FreshCode +
                ", is18FreshCode=" + is18FreshCode +
                ", freshCodeFrag=" + freshCodeFrag +
                ", originQty=" + originQty +
                '}';
    }
}
