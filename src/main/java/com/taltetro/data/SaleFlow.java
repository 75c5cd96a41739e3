/*
 * Represents one sold line item as public mutable fields covering pricing, quantities and many
 * descriptive values. It can be copied with clone, dumped as name/value lines through reflection
 * in toString, and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel carries no field
 * names. Not every field takes part in that round trip.
 */
package com.taltetro.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltetro.commom.Log;

import java.lang.reflect.Field;

/**
 * 销售订单项目
 */
public class SaleFlow implements Parcelable, Cloneable {
    public int flow_id;
    public String flow_no;
    public String branch_no;
    public String item_no;
    public String item_subno;
    public String item_name;

    public double source_price;//原价
    public double sale_price;//售价
    /**
     * vip_price, vip_price2, vip_price1, fresh_price, freshCodeFrag and item_stock_type are never
     * written to a Parcel, so an unparcelled copy holds their initializer values (0.0, 0 or "0"),
     * not the sender's values.
     */
    public double vip_price = 0.0;   //vip 优惠价格
    public double vip_price2 = 0.0;
    public double  vip_price1=0.0; //总的vip优惠
    public double sale_qnty;
    public double re_qty;
    public double already_re_qty;
    public double sale_money;
    public String sell_way;
    public String oper_id;
    public String sale_man;
    public String counter_no;
    public String oper_date;
    public String posid;
    public String shift_no;
    public String spec_flag;
    public String isFreshCodeFrag;  //是否为生鲜小票标签商品
    public String is_saleprice;
    public String spec_sheet_no;
    public double pref_amt;
    public String voucher_no;
    public String pr_spec_sheet_no;
    public double pr_spec_pref_amt = 0.0;
    public String ot_spec_sheet_no;
    public double ot_spec_pref_amt = 0.0;
    public String item_no_Fresh;
    public String memo;
    public String combine_sta;//组合销售标志
    public double return_qty = 0.0;//已退数。
    public String unit_no = "";//单位名称
    public double sale_min_price = 0.0;
    public double fresh_price;
    public String change_price;//手工改价
    public String enable_discount;//能否打折
    public double stock_qty = 0.0;
    public boolean item_stock = true;
    public String item_barcode = "";
    //属性条码字段
    public String color_code = "";
    public String size_code = "";
    public String color_name = "";
    public String size_name = "";
    public String item_clsno = "";
    public String item_brand = "";
    //属性条码字段 end
    public int freshCodeFrag = 0; //生鲜小票标签前缀

    public String item_stock_type = "0";//库存集成方式
    public String cic_sheet_no = "";//前端小票
    public String multiunit_no = "";
    public String multiunit_name = "";
    public double multunit_spec = 0.0;
    public double multiunit_saleprice = 0.0;
    public String pub_gift_no = "";  //买赠和赠品


    /**
     * The no-arg constructor leaves each field at its initializer or Java default, for example
     * unit_no "" and item_stock true.
     */
    public SaleFlow() {

    }


    @Override
    public String toString() {
        // getFields lists public fields, inherited ones included, in an order Java does not
        // promise. Each line is the name, a full-width colon, the value and a newline.
        StringBuilder lvBuilder = new StringBuilder();
        Field[] lvFields = this.getClass().getFields();
        for (Field lvField : lvFields) {
            // Synthetic fields and any serialVersionUID are skipped so that only data fields
            // appear.
            if (lvField.isSynthetic()) {
                continue;
            }
            if (lvField.getName().equalsIgnoreCase("serialVersionUID")) {
                continue;
            }
            lvBuilder.append(lvField.getName() + "：");
            if (!lvField.isAccessible()) {
                lvField.setAccessible(true);
            }
            // If reading a field fails, the message is logged and no newline is written, so the
            // next field's name continues on the same line.
            try {
                lvBuilder.append(lvField.get(this));
                lvBuilder.append("\n");
            } catch (IllegalAccessException e) {
                Log.database(e.getMessage());
            }
        }
        return lvBuilder.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, but every field is a primitive or an immutable
        // String, so the copy shares no mutable state with the original.
        Object lvObj;
        lvObj = super.clone();
        return lvObj;
    }


    /**
     * Reads in exactly the order writeToParcel writes; inserting, removing or reordering a field
     * on only one side shifts every later value into the wrong field. Field initializers run
     * before this body, so any field it does not read keeps its declared default.
     */
    protected SaleFlow(Parcel in) {
        flow_id = in.readInt();
        flow_no = in.readString();
        branch_no = in.readString();
        item_no = in.readString();
        item_subno = in.readString();
        item_name = in.readString();
        source_price = in.readDouble();
        sale_price = in.readDouble();
        sale_qnty = in.readDouble();
        re_qty = in.readDouble();
        already_re_qty = in.readDouble();
        sale_money = in.readDouble();
        sell_way = in.readString();
        oper_id = in.readString();
        sale_man = in.readString();
        counter_no = in.readString();
        oper_date = in.readString();
        posid = in.readString();
        shift_no = in.readString();
        spec_flag = in.readString();
        isFreshCodeFrag = in.readString();
        is_saleprice = in.readString();
        spec_sheet_no = in.readString();
        pref_amt = in.readDouble();
        voucher_no = in.readString();
        pr_spec_sheet_no = in.readString();
        pr_spec_pref_amt = in.readDouble();
        ot_spec_sheet_no = in.readString();
        ot_spec_pref_amt = in.readDouble();
        item_no_Fresh = in.readString();
        memo = in.readString();
        combine_sta = in.readString();
        return_qty = in.readDouble();
        // readString returns null when null was written, and that null replaces the "" initializer
        // of unit_no and the other defaulted strings.
        unit_no = in.readString();
        sale_min_price = in.readDouble();
        change_price = in.readString();
        enable_discount = in.readString();
        stock_qty = in.readDouble();
        // Any nonzero byte reads back as true, which matches the 1 or 0 written by writeToParcel.
        item_stock = in.readByte() == 0 ? false : true;
        item_barcode = in.readString();
        color_code = in.readString();
        size_code = in.readString();
        color_name = in.readString();
        size_name = in.readString();
        item_clsno = in.readString();
        item_brand = in.readString();
        cic_sheet_no = in.readString();

        multiunit_no = in.readString();
        multiunit_name = in.readString();
        multunit_spec = in.readDouble();
        multiunit_saleprice = in.readDouble();
        pub_gift_no = in.readString();
    }

    /**
     * Android requires this static CREATOR for Parcelable types; it rebuilds instances through the
     * Parcel constructor and sizes arrays for batch reads.
     */
    public static final Creator<SaleFlow> CREATOR = new Creator<SaleFlow>() {
        @Override
        public SaleFlow createFromParcel(Parcel in) {
            return new SaleFlow(in);
        }

        @Override
        public SaleFlow[] newArray(int size) {
            return new SaleFlow[size];
        }
    };

    /**
     * Returning 0 declares that the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 52 values, the same count that the Parcel constructor reads.
        dest.writeInt(flow_id);
        dest.writeString(flow_no);
        dest.writeString(branch_no);
        dest.writeString(item_no);
        dest.writeString(item_subno);
        dest.writeString(item_name);
        dest.writeDouble(source_price);
        dest.writeDouble(sale_price);
        dest.writeDouble(sale_qnty);
        dest.writeDouble(re_qty);
        dest.writeDouble(already_re_qty);
        dest.writeDouble(sale_money);
        dest.writeString(sell_way);
        dest.writeString(oper_id);
        dest.writeString(sale_man);
        dest.writeString(counter_no);
        dest.writeString(oper_date);
        dest.writeString(posid);
        dest.writeString(shift_no);
        dest.writeString(spec_flag);
        dest.writeString(isFreshCodeFrag);
        dest.writeString(is_saleprice);
        dest.writeString(spec_sheet_no);
        dest.writeDouble(pref_amt);
        dest.writeString(voucher_no);
        dest.writeString(pr_spec_sheet_no);
        dest.writeDouble(pr_spec_pref_amt);
        dest.writeString(ot_spec_sheet_no);
        dest.writeDouble(ot_spec_pref_amt);
        dest.writeString(item_no_Fresh);
        dest.writeString(memo);
        dest.writeString(combine_sta);
        dest.writeDouble(return_qty);
        dest.writeString(unit_no);
        dest.writeDouble(sale_min_price);
        dest.writeString(change_price);
        dest.writeString(enable_discount);
        dest.writeDouble(stock_qty);
        // The boolean goes out as a single byte, 1 or 0, which the Parcel constructor tests
        // against 0.
        dest.writeByte((byte) (item_stock ? 1 : 0));
        dest.writeString(item_barcode);
        dest.writeString(color_code);
        dest.writeString(size_code);
        dest.writeString(color_name);
        dest.writeString(size_name);
        dest.writeString(item_clsno);
        dest.writeString(item_brand);
        dest.writeString(cic_sheet_no);
        dest.writeString(multiunit_no);
        dest.writeString(multiunit_name);
        dest.writeDouble(multunit_spec);
        dest.writeDouble(multiunit_saleprice);
        // pub_gift_no is the last value written, so a field added after it must also be read last
        // in the constructor.
        dest.writeString(pub_gift_no);
    }
}
