/*
 * One sale line for an item, with price, quantities, original price, name, stock type and serial
 * code. It is both Serializable and Parcelable so it can be passed between Android components. The
 * parcel path covers only the scalar fields.
 */
package com.taltetro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MpSaleFlow implements Serializable, Parcelable {
    public String flow_no;
    public String item_no;//商品编号
    public String item_subno;//允许录入自编码
    public double price;//销售单价，等于LIST价
    public double real_qty;//销售数量
    public double item_qty;//整数数量
    public double source_price;//原价，用于折扣率的重新计算
    public String item_name;//商品名称
    /**
     * Starts as "0" and the barcode as "", so both are non-null even on a fresh object.
     */
    public String item_stock_type = "0";//0=普通商品  1=串号商品  2=批号商品
    public String item_barcode = "";//商品串码编号

    /**
     * This list is not written by writeToParcel. A copy rebuilt through CREATOR starts with a new
     * empty list from this initializer.
     */
    public ArrayList<t_im_barcode_stock> t_im_barcode_stock_list = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an object with the no-argument constructor, then reads ten values in the same order
     * writeToParcel wrote them: three strings, four doubles, three strings. Reordering either side
     * shifts every later value.
     */
    public static final Creator CREATOR = new Creator() {
        public MpSaleFlow createFromParcel(Parcel source) {
            MpSaleFlow data = new MpSaleFlow();
            data.flow_no = source.readString();
            data.item_no = source.readString();
            data.item_subno = source.readString();
            data.price = source.readDouble();
            data.real_qty = source.readDouble();
            data.item_qty = source.readDouble();
            data.source_price = source.readDouble();
            data.item_name = source.readString();
            data.item_stock_type = source.readString();
            data.item_barcode = source.readString();
            return data;
        }

        public MpSaleFlow[] newArray(int size) {
            return new MpSaleFlow[size];
        }
    };

    /**
     * Writes the ten scalar fields in the exact order CREATOR reads them back. A new field must be
     * added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flow_no);
        dest.writeString(item_no);
        dest.writeString(item_subno);
        dest.writeDouble(price);
        dest.writeDouble(real_qty);
        dest.writeDouble(item_qty);
        dest.writeDouble(source_price);
        dest.writeString(item_name);
        dest.writeString(item_stock_type);
        dest.writeString(item_barcode);
    }

}
