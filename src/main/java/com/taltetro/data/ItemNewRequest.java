/*
 * Carries the fields of a new item and builds its JSONObject the same way as ItemEditRequest,
 * through Gson and a reparse. It adds base_price1, base_price2, vip_price1 and vip_price2, and it
 * has no unit_name, item_clsname, supcust_name or item_brand_name.
 */
package com.taltetro.data;

import com.google.gson.Gson;
import com.taltetro.commom.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品新增请求
 */
public class ItemNewRequest {
public JSONObject toJson() {
    // With default Gson settings, unset string fields are dropped from the output, while
    // purchase_spec, purchase_tax and sale_tax, being primitives, are always written.
    String json = new Gson().toJson(this);
    // The try covers only the JSONObject constructor, so a failure inside Gson is not caught here.
    try {
        return new JSONObject(json);
    }catch (JSONException jse) {
        // On a parse error the caller receives an empty JSONObject, so an item_no missing from the
        // result can mean the conversion failed.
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
public String price;
public String base_price;
/**
 * The numbered price levels are strings like base_price, and each is sent only when set.
 */
public String base_price1;
public String base_price2;
public String sale_price;
public String vip_price;
public String vip_price1;
public String vip_price2;
public String combine_sta;
public String item_stock;
public String vip_acc_flag;
public String num2;
public String num3;
public String direct;
public String other1;
/**
 * Key names follow the field names exactly, including OperId and branchNo.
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
 * purchase_spec defaults to 1, so for an item built without setting it the JSON holds
 * purchase_spec 1.0.
 */
public double purchase_spec = 1;
public String present_price;
public String product_area;
public double purchase_tax;
public double sale_tax;
public String item_barcode;
public String trans_price;

    @Override
    public String toString() {
        // Lists each field in declaration order, with doubles unquoted and strings inside single
        // quotes, and with null shown as 'null'.
        return "ItemNewRequest{" +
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
                ", base_price1='" + base_price1 + '\'' +
                ", base_price2='" + base_price2 + '\'' +
                ", sale_price='" + sale_price + '\'' +
                ", vip_price='" + vip_price + '\'' +
                ", vip_price1='" + vip_price1 + '\'' +
                ", vip_price2='" + vip_price2 + '\'' +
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
                '}';
    }
}
