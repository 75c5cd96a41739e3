/*
 * Carries one automatic distribution line between Android components as a Parcelable and out to
 * JSON. The line covers the item, the source and destination branches, the price and several
 * quantities. The only constructor reads from a Parcel and is reached through CREATOR, so
 * writeToParcel and that constructor must keep the same field order. toJson turns the public
 * fields into a JSONObject through Gson.
 */
package com.taltetro.sheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动配货商品bean
 */

public class DistributionOfGoods implements Parcelable {

    public String id;
    public String flow_id;
    public String trans_no;
    public String sheet_no;
    public String voucher_no;
    public String branch_no;
    public String trade_type;
    public String d_branch_no;
    public String item_no;
    public String item_name;
    public String purchase_spec;
    public String sale_tax;
    public double sale_price;
    public double real_qty;
    public String work_date;
    public String ph_flag;
    public String dealwith_flag;
    public String direct;
    public String item_clsno;
    public double stock_qty;
    public double zt_qty;
    public String oper_id;
    public String oper_date;
    public double yh_qty;
    public double mo_qty;
    public String voucher_po_no;
    public double po_qty;
    public String stop_flag;
    public String main_supcust;
    public String other3;
    public String supcust_no;
    public String spandistr_flag;

    /**
     * Reads fields in exactly the order writeToParcel writes them, strings with readString and
     * price and quantities with readDouble. Parcel values carry no names, so moving, adding or
     * removing a field on one side alone shifts every later value into the wrong field. A null
     * string written by writeString comes back as null.
     */
    protected DistributionOfGoods(Parcel in) {
        id = in.readString();
        flow_id = in.readString();
        trans_no = in.readString();
        sheet_no = in.readString();
        voucher_no = in.readString();
        branch_no = in.readString();
        trade_type = in.readString();
        d_branch_no = in.readString();
        item_no = in.readString();
        item_name = in.readString();
        purchase_spec = in.readString();
        sale_tax = in.readString();
        sale_price = in.readDouble();
        real_qty = in.readDouble();
        work_date = in.readString();
        ph_flag = in.readString();
        dealwith_flag = in.readString();
        direct = in.readString();
        item_clsno = in.readString();
        stock_qty = in.readDouble();
        zt_qty = in.readDouble();
        oper_id = in.readString();
        oper_date = in.readString();
        yh_qty = in.readDouble();
        mo_qty = in.readDouble();
        voucher_po_no = in.readString();
        po_qty = in.readDouble();
        stop_flag = in.readString();
        main_supcust = in.readString();
        other3 = in.readString();
        supcust_no = in.readString();
        spandistr_flag = in.readString();
    }

    /**
     * Android calls createFromParcel when it unmarshals an instance, for example from an Intent
     * extra or a Bundle, and calls newArray to size a typed array.
     */
    public static final Creator<DistributionOfGoods> CREATOR = new Creator<DistributionOfGoods>() {
        @Override
        public DistributionOfGoods createFromParcel(Parcel in) {
            return new DistributionOfGoods(in);
        }

        @Override
        public DistributionOfGoods[] newArray(int size) {
            return new DistributionOfGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sequence the Parcel constructor reads: the twelve strings id through sale_tax,
     * then sale_price and real_qty as doubles, and so on down to spandistr_flag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(flow_id);
        dest.writeString(trans_no);
        dest.writeString(sheet_no);
        dest.writeString(voucher_no);
        dest.writeString(branch_no);
        dest.writeString(trade_type);
        dest.writeString(d_branch_no);
        dest.writeString(item_no);
        dest.writeString(item_name);
        dest.writeString(purchase_spec);
        dest.writeString(sale_tax);
        dest.writeDouble(sale_price);
        dest.writeDouble(real_qty);
        dest.writeString(work_date);
        dest.writeString(ph_flag);
        dest.writeString(dealwith_flag);
        dest.writeString(direct);
        dest.writeString(item_clsno);
        dest.writeDouble(stock_qty);
        dest.writeDouble(zt_qty);
        dest.writeString(oper_id);
        dest.writeString(oper_date);
        dest.writeDouble(yh_qty);
        dest.writeDouble(mo_qty);
        dest.writeString(voucher_po_no);
        dest.writeDouble(po_qty);
        dest.writeString(stop_flag);
        dest.writeString(main_supcust);
        dest.writeString(other3);
        dest.writeString(supcust_no);
        dest.writeString(spandistr_flag);
    }

    /**
     * Gson writes each non-static field under its Java name and leaves out null strings, and
     * doubles appear as 0.0 when unset. A NaN or infinite double makes Gson throw
     * IllegalArgumentException before the try is reached, while a JSONException gives an empty
     * object.
     */
    public JSONObject toJson(){
        String json=new Gson().toJson(this);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
