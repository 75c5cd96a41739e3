/*
 * Holds one item line of a price adjustment sheet. It has the old and new purchase, retail, member
 * and distribution prices, nine base price tiers before and after, date and time windows,
 * quantities and item details. It moves between Android components as a Parcelable and goes out as
 * JSON through toJson. writeToParcel and the Parcel constructor share a fixed positional order,
 * and the public no-arg constructor lets callers build a line field by field.
 */
package com.taltetro.sheet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调价单明细
 */

public class PriceAdjustmentDetailModel implements Parcelable {

    /**
     * flow_id is the only int in the class and the first value in the Parcel, read back with
     * readInt. Changing its type means changing both ends.
     */
    public int flow_id;
    public String sheet_no;
    public String item_no;
    public String price_type;
    public String start_date;
    public String end_date;
    public String begin_time;
    public String end_time;
    public String week;
    public double old_income_price;
    public double new_income_price;
    public double old_price;
    public double old_vip_price;
    public double old_price3;
    public double old_distribution_price;
    public double new_price;
    public double new_vip_price;
    public double new_price3;
    public double new_distribution_price;
    public String discount;
    public double buy_qty;
    public double limited_qty;
    public double stock_qty;
    public double num1;
    public double num2;
    public String other1;
    public String other2;
    public String other3;
    public String discount_flag;
    public String item_name;
    public String unit_no;
    public String item_size;
    public double base_price;
    public double base_price1;
    public double base_price2;
    public double base_price3;
    public double base_price4;
    public double base_price5;
    public double base_price6;
    public double base_price7;
    public double base_price8;
    public double new_base_price;
    public double new_base_price1;
    public double new_base_price2;
    public double new_base_price3;
    public double new_base_price4;
    public double new_base_price5;
    public double new_base_price6;
    public double new_base_price7;
    public double new_base_price8;

    /**
     * item_subno, new_vip_price2 and old_vip_price2 come after the new_base_price block in both
     * Parcel methods, so they have to stay last on both sides together.
     */
    public String item_subno;

    public double new_vip_price2;
    public double old_vip_price2;

    /**
     * Leaves every double at 0.0 and every string null. If Gson builds instances from JSON it uses
     * this constructor, so fields missing from the JSON keep these defaults.
     */
    public PriceAdjustmentDetailModel() {
    }

    /**
     * Gson writes every public field. Null
     * strings are dropped from the output, and a parse failure returns an empty object, never
     * null.
     */
    public JSONObject toJson() {
        // Gson skips static fields, so CREATOR is not in the output. Doubles such as the base
        // prices always appear, as 0.0 when unset. A NaN or infinite price makes this line throw
        // IllegalArgumentException, which the catch below does not cover.
        String json = new Gson().toJson(this);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel holds values with no names, so this sequence is the format. It goes int, then
        // strings, then ten doubles, a string, five doubles, seven strings, then base_price
        // through base_price8, then new_base_price through new_base_price8, then item_subno, new_vip_price2 and
        // old_vip_price2. The constructor below has to read the same sequence.
        dest.writeInt(this.flow_id);
        dest.writeString(this.sheet_no);
        dest.writeString(this.item_no);
        dest.writeString(this.price_type);
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeString(this.begin_time);
        dest.writeString(this.end_time);
        dest.writeString(this.week);
        dest.writeDouble(this.old_income_price);
        dest.writeDouble(this.new_income_price);
        dest.writeDouble(this.old_price);
        dest.writeDouble(this.old_vip_price);
        dest.writeDouble(this.old_price3);
        dest.writeDouble(this.old_distribution_price);
        dest.writeDouble(this.new_price);
        dest.writeDouble(this.new_vip_price);
        dest.writeDouble(this.new_price3);
        dest.writeDouble(this.new_distribution_price);
        dest.writeString(this.discount);
        dest.writeDouble(this.buy_qty);
        dest.writeDouble(this.limited_qty);
        dest.writeDouble(this.stock_qty);
        dest.writeDouble(this.num1);
        dest.writeDouble(this.num2);
        dest.writeString(this.other1);
        dest.writeString(this.other2);
        dest.writeString(this.other3);
        dest.writeString(this.discount_flag);
        dest.writeString(this.item_name);
        dest.writeString(this.unit_no);
        dest.writeString(this.item_size);
        dest.writeDouble(this.base_price);
        dest.writeDouble(this.base_price1);
        dest.writeDouble(this.base_price2);
        dest.writeDouble(this.base_price3);
        dest.writeDouble(this.base_price4);
        dest.writeDouble(this.base_price5);
        dest.writeDouble(this.base_price6);
        dest.writeDouble(this.base_price7);
        dest.writeDouble(this.base_price8);
        dest.writeDouble(this.new_base_price);
        dest.writeDouble(this.new_base_price1);
        dest.writeDouble(this.new_base_price2);
        dest.writeDouble(this.new_base_price3);
        dest.writeDouble(this.new_base_price4);
        dest.writeDouble(this.new_base_price5);
        dest.writeDouble(this.new_base_price6);
        dest.writeDouble(this.new_base_price7);
        dest.writeDouble(this.new_base_price8);
        // A string between doubles is read back correctly only if the constructor calls readString
        // at the same position. Reading readDouble here instead would take the string's bytes as a
        // number and shift every later field.
        dest.writeString(this.item_subno);
        dest.writeDouble(this.new_vip_price2);
        dest.writeDouble(this.old_vip_price2);
    }

    /**
     * Reached through CREATOR. Each read must use the same type as its matching write: readInt for
     * flow_id, readString for text and readDouble for prices and quantities.
     */
    protected PriceAdjustmentDetailModel(Parcel in) {
        this.flow_id = in.readInt();
        this.sheet_no = in.readString();
        this.item_no = in.readString();
        this.price_type = in.readString();
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.begin_time = in.readString();
        this.end_time = in.readString();
        this.week = in.readString();
        // The old and new prices are not read in pairs. The two income prices come first, then the
        // four old prices, then the four new ones, matching writeToParcel.
        this.old_income_price = in.readDouble();
        this.new_income_price = in.readDouble();
        this.old_price = in.readDouble();
        this.old_vip_price = in.readDouble();
        this.old_price3 = in.readDouble();
        this.old_distribution_price = in.readDouble();
        this.new_price = in.readDouble();
        this.new_vip_price = in.readDouble();
        this.new_price3 = in.readDouble();
        this.new_distribution_price = in.readDouble();
        this.discount = in.readString();
        this.buy_qty = in.readDouble();
        this.limited_qty = in.readDouble();
        this.stock_qty = in.readDouble();
        this.num1 = in.readDouble();
        this.num2 = in.readDouble();
        this.other1 = in.readString();
        this.other2 = in.readString();
        this.other3 = in.readString();
        this.discount_flag = in.readString();
        this.item_name = in.readString();
        this.unit_no = in.readString();
        this.item_size = in.readString();
        this.base_price = in.readDouble();
        this.base_price1 = in.readDouble();
        this.base_price2 = in.readDouble();
        this.base_price3 = in.readDouble();
        this.base_price4 = in.readDouble();
        this.base_price5 = in.readDouble();
        this.base_price6 = in.readDouble();
        this.base_price7 = in.readDouble();
        this.base_price8 = in.readDouble();
        this.new_base_price = in.readDouble();
        this.new_base_price1 = in.readDouble();
        this.new_base_price2 = in.readDouble();
        this.new_base_price3 = in.readDouble();
        this.new_base_price4 = in.readDouble();
        this.new_base_price5 = in.readDouble();
        this.new_base_price6 = in.readDouble();
        this.new_base_price7 = in.readDouble();
        this.new_base_price8 = in.readDouble();
        this.item_subno = in.readString();
        this.new_vip_price2 = in.readDouble();
        this.old_vip_price2 = in.readDouble();
    }

    /**
     * Android uses this to rebuild a line from a Parcel, for example one carried in an Intent or a
     * Bundle, and to size arrays of this type.
     */
    public static final Parcelable.Creator<PriceAdjustmentDetailModel> CREATOR = new Parcelable.Creator<PriceAdjustmentDetailModel>() {
        @Override
        public PriceAdjustmentDetailModel createFromParcel(Parcel source) {
            return new PriceAdjustmentDetailModel(source);
        }

        @Override
        public PriceAdjustmentDetailModel[] newArray(int size) {
            return new PriceAdjustmentDetailModel[size];
        }
    };
}
