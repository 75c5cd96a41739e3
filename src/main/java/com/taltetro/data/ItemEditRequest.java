/*
 * Carries the fields of an item change and turns them into a JSONObject by writing the object with
 * Gson and reparsing the text. Its fields match ItemNewRequest, except that it adds unit_name,
 * item_clsname, supcust_name and item_brand_name and drops the numbered base and vip prices.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品修改请求
 */
public class ItemEditRequest {
public JSONObject toJson() {
    // Gson leaves out null fields by default, so any field never set is absent from the JSON
    // rather than sent as null.
    String json = new Gson().toJson(this);
    // Only the reparse sits in the try, so an exception from the Gson call reaches the caller.
    try {
        return new JSONObject(json);
    }catch (JSONException jse) {
        // The parse message goes to the log and the caller gets an empty object that holds none of
        // the fields.
        Log.database(jse.getMessage());
        return new JSONObject();
    }
}
public String item_no;
public String item_subno;
public String item_name;
public String item_subname;
public String main_supcust;
public String item_clsno;
public String item_brand;
public String unit_no;
/**
 * Prices are strings, so they go out as quoted text, such as "12.50", rather than as numbers.
 */
public String price;
public String base_price;
public String sale_price;
public String vip_price;


public String combine_sta;
public String item_stock;
public String vip_acc_flag;
public String num2;
public String num3;
public String direct;
public String other1;
/**
 * OperId and branchNo keep their mixed casing, and Gson writes each key exactly as the field is
 * named.
 */
public String OperId;
public String branchNo;
public String cz_code;
public String color_code;
public String size_code;
public String code_order;
public String size_group_id;
public String color_group_id;
public String en_dis;
public String change_price;
public String item_size;
/**
 * purchase_spec starts at 1, and it, purchase_tax and sale_tax are primitives, so all three are
 * written even when unset.
 */
public double purchase_spec = 1;
public String present_price;
public String product_area;
public double purchase_tax;
public double sale_tax;
public String item_barcode;
public String trans_price;
public String unit_name;
public String item_clsname;
public String supcust_name;
public String item_brand_name;

    @Override
    public String toString() {
        // Quotes each string field and leaves the three doubles unquoted; a null field shows as
        // 'null' inside the quotes.
        return "ItemEditRequest{" +
                "item_no='" + item_no + '\'' +
                ", item_subno='" + item_subno + '\'' +
                ", item_name='" + item_name + '\'' +
                ", item_subname='" + item_subname + '\'' +
                ", main_supcust='" + main_supcust + '\'' +
                ", item_clsno='" + item_clsno + '\'' +
                ", item_brand='" + item_brand + '\'' +
                ", unit_no='" + unit_no + '\'' +
                ", price='" + price + '\'' +
                ", base_price='" + base_price + '\'' +
                ", sale_price='" + sale_price + '\'' +
                ", vip_price='" + vip_price + '\'' +
                ", combine_sta='" + combine_sta + '\'' +
                ", item_stock='" + item_stock + '\'' +
                ", vip_acc_flag='" + vip_acc_flag + '\'' +
                ", num2='" + num2 + '\'' +
                ", num3='" + num3 + '\'' +
                ", direct='" + direct + '\'' +
                ", other1='" + other1 + '\'' +
                ", OperId='" + OperId + '\'' +
                ", branchNo='" + branchNo + '\'' +
                ", cz_code='" + cz_code + '\'' +
                ", color_code='" + color_code + '\'' +
                ", size_code='" + size_code + '\'' +
                ", code_order='" + code_order + '\'' +
                ", size_group_id='" + size_group_id + '\'' +
                ", color_group_id='" + color_group_id + '\'' +
                ", en_dis='" + en_dis + '\'' +
                ", change_price='" + change_price + '\'' +
                ", item_size='" + item_size + '\'' +
                ", purchase_spec=" + purchase_spec +
                ", present_price='" + present_price + '\'' +
                ", product_area='" + product_area + '\'' +
                ", purchase_tax=" + purchase_tax +
                ", sale_tax=" + sale_tax +
                ", item_barcode='" + item_barcode + '\'' +
                ", trans_price='" + trans_price + '\'' +
                ", unit_name='" + unit_name + '\'' +
                ", item_clsname='" + item_clsname + '\'' +
                ", supcust_name='" + supcust_name + '\'' +
                ", item_brand_name='" + item_brand_name + '\'' +
                '}';
    }
}
