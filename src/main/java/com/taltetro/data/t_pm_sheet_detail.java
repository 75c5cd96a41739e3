/*
 * Holds one detail line of a sheet as public fields on top of BaseSheetDetail, with defaults set
 * at construction, and turns it into JSON by adding this class's own keys to the object the
 * superclass builds. Each toJson call reads the current field values, so nothing is cached between
 * calls. The accessors at the end read and write both fields declared here and fields inherited
 * from BaseSheetDetail.
 */
package com.taltetro.data;

import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class t_pm_sheet_detail extends BaseSheetDetail implements Cloneable {

    /**
     * super.clone makes a field-by-field copy, and every field declared here is a primitive or an
     * immutable String, so reassigning these fields on the copy leaves the original's values
     * unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * _id is never written by toJson, so it does not travel in the JSON form of the line.
     */
    public int _id;

    /**
     * String fields given "" below always serialize as empty strings, but ones left null, such as
     * d_branch_no, stop_flag and other1 to other3, are missing from the JSON because org.json's
     * put removes the key when the value is null.
     */
    public String d_branch_no;
    public double num1;
    /**
     * num2 and num3 start at 100 rather than 0 and toJson writes them as is, so a line whose
     * values were never set serializes 100 for both.
     */
    public double num2 = 100;
    public double num3 = 100;

    public double route_qty;
    public double yh_qty;//优惠库存
    public double order_qty;//库存单位数量
    public String stop_flag;
    public String expire_date = "";
    public String valid_date = "";
    public double gift_qty;
    public double ret_qty;
    public String item_stock_type = "0";
    public String batch_number = "";
    public String item_barcode = "";
    public String color_code = "";
    public String size_code = "";
    public String color_name = "";
    public String size_name = "";
    public int item_pricetype = 0;//0表示标准价格，1表示促销价格
    public int is_changed = 0;

    public double sale_min_price;
    public double cost_price;
    public double price;
    public double sale_price = 0;
    public double valid_days;
    public String other1;
    public String other2;
    public String other3;

    public double yh_qty_max;
    public double last_price = 0;
    public double price_pf = 0;
    public double base_price = 0;
    /**
     * isSelect, order_qty1, item_pricetype and the weekly figures curweek_sale_qty,
     * preweek_sale_qty and avg4week_sale_qty live only in memory, because toJson writes none of
     * them.
     */
    public boolean isSelect = false;
    public double order_qty1 = 0;

    public double curweek_sale_qty;
    public double preweek_sale_qty;
    public double avg4week_sale_qty;
    public double week_sum_qty = 0;
    public double month_sum_qty = 0;

    public double out_qty_one_week;
    public double out_qty_four_week;

    public String main_supcust = "";
    public String supcust_name = "";
    public int po_cycle;

    public int serials_allow_flag = 0;
    public String serials_no = "";
    public String package_no = "";
    public int is_changed_sum = 0;
    public String item_unitcode = "";
    public String unit_no2 = "";


    /**
     * Adds keys to the very object super.toJson returned, so a key written here with the same name
     * as a superclass key replaces that key's value. place_name, place_no, sub_amt, item_clsno and
     * item_clsname are inherited fields that are also written here.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        // org.json's put for a double throws JSONException on NaN or infinity; the catch only
        // logs, and the method returns the object with just the keys added before the failing one,
        // e.g. a NaN route_qty leaves yh_qty and every later key out.
        try {
            jsonObject.put("d_branch_no", d_branch_no);
            jsonObject.put("other1", other1);
            jsonObject.put("other2", other2);
            jsonObject.put("other3", other3);

            jsonObject.put("num1", num1);
            jsonObject.put("num2", num2);
            jsonObject.put("num3", num3);
            jsonObject.put("place_name", place_name);

            jsonObject.put("place_no", place_no);
            jsonObject.put("route_qty", route_qty);
            jsonObject.put("yh_qty", yh_qty);
            jsonObject.put("order_qty", order_qty);
            jsonObject.put("stop_flag", stop_flag);
            jsonObject.put("valid_date", valid_date);
            jsonObject.put("expire_date", expire_date);
            jsonObject.put("gift_qty", gift_qty);
            jsonObject.put("ret_qty", ret_qty);
            jsonObject.put("item_stock_type", item_stock_type);
            jsonObject.put("batch_number", batch_number);
            jsonObject.put("item_barcode", item_barcode);
            jsonObject.put("color_code", color_code);
            jsonObject.put("size_code", size_code);
            jsonObject.put("color_name", color_name);
            jsonObject.put("size_name", size_name);
            jsonObject.put("is_changed", is_changed);
            jsonObject.put("is_changed_sum", is_changed_sum);
            jsonObject.put("sale_min_price", sale_min_price);
            jsonObject.put("price", price);
            jsonObject.put("cost_price", cost_price);
            jsonObject.put("sale_price", sale_price);
            jsonObject.put("sub_amt", sub_amt);
            jsonObject.put("valid_days", valid_days);
            jsonObject.put("week_sum_qty", week_sum_qty);
            jsonObject.put("month_sum_qty", month_sum_qty);
            jsonObject.put("item_clsno", item_clsno);
            jsonObject.put("item_clsname", item_clsname);

            jsonObject.put("out_qty_one_week", out_qty_one_week);
            jsonObject.put("out_qty_four_week", out_qty_four_week);
            jsonObject.put("main_supcust", main_supcust);
            jsonObject.put("package_no", package_no);
            jsonObject.put("supcust_name", supcust_name);
            jsonObject.put("po_cycle", po_cycle);
            jsonObject.put("serials_allow_flag", serials_allow_flag);
            jsonObject.put("serials_no", serials_no);
            jsonObject.put("item_unitcode", item_unitcode);
            jsonObject.put("unit_no2", unit_no2);
            jsonObject.put("yh_qty_max", yh_qty_max);
            jsonObject.put("last_price", last_price);
            jsonObject.put("price_pf", price_pf);
            jsonObject.put("base_price", base_price);
        } catch (JSONException e) {
            Log.database(e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Plain accessors for callers that work through getters and setters. Most of the setters write
     * inherited fields such as item_no, real_qty and valid_price, and none of them check or change
     * the value passed in.
     */
    public String getItem_barcode() { return item_barcode; }
    public String getItem_no() { return item_no; }
    public String getItem_subno() { return item_subno; }
    public double getOrder_qty() { return order_qty; }
    public double getValid_price() { return valid_price; }
    public void setBatch_number(String batch_number) { this.batch_number = batch_number; }
    public void setColor_code(String color_code) { this.color_code = color_code; }
    public void setColor_name(String color_name) { this.color_name = color_name; }
    public void setExpire_date(String expire_date) { this.expire_date = expire_date; }
    public void setItem_barcode(String item_barcode) { this.item_barcode = item_barcode; }
    public void setItem_clsno(String item_clsno) { this.item_clsno = item_clsno; }
    public void setItem_name(String item_name) { this.item_name = item_name; }
    public void setItem_no(String item_no) { this.item_no = item_no; }
    public void setItem_pricetype(int item_pricetype) { this.item_pricetype = item_pricetype; }
    public void setItem_size(String item_size) { this.item_size = item_size; }
    public void setItem_stock(boolean item_stock) { this.item_stock = item_stock; }
    public void setItem_subno(String item_subno) { this.item_subno = item_subno; }
    public void setLarge_qty(double large_qty) { this.large_qty = large_qty; }
    public void setOrder_qty(double order_qty) { this.order_qty = order_qty; }
    public void setPurchase_spec(double purchase_spec) { this.purchase_spec = purchase_spec; }
    public void setReal_qty(double real_qty) { this.real_qty = real_qty; }
    public void setSale_price(double sale_price) { this.sale_price = sale_price; }
    public void setSheet_no(String sheet_no) { this.sheet_no = sheet_no; }
    public void setSize_code(String size_code) { this.size_code = size_code; }
    public void setSize_name(String size_name) { this.size_name = size_name; }
    public void setStock_qty(double stock_qty) { this.stock_qty = stock_qty; }
    public void setSub_amt(double sub_amt) { this.sub_amt = sub_amt; }
    public void setUnit_no(String unit_no) { this.unit_no = unit_no; }
    public void setValid_date(String valid_date) { this.valid_date = valid_date; }
    public void setValid_price(double valid_price) { this.valid_price = valid_price; }
}
