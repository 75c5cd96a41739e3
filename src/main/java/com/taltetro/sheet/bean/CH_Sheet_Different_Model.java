/*
 * Holds one row of a stock-count difference sheet: the book quantity orgi_qty, the counted
 * quantity real_qty and diff_qty, plus the item, its shelf place, its unit and date strings.
 * diff_qty is stored as given, because this class does not derive it from the other two
 * quantities. All fields are public and are set directly.
 */
package com.taltetro.sheet.bean;

public class CH_Sheet_Different_Model {
    public double diff_qty;//差异数量
    public String item_barcode;   //商品条码
    public String item_name;   //商品名字
    public String item_no;   //商品编号

    public String item_size;  //规格
    public String item_subno;  //商品子编号
    public double orgi_qty;  //账面数量
    public String place_name;   //柜位名称
    public  String place_no;   //柜位编号

    public String produce_date;   //生产日期
    public double real_qty;   //实点数量
    public String unit_no;    //单位
    public String valid_date;  //有效日期

    /**
     * Quotes each string field and prints a null one as 'null' inside the quotes, so in a log a
     * missing value reads differently from an empty string.
     */
    @Override
    public String toString() {
        return "CH_Sheet_Different_Model{" +
                "diff_qty=" + diff_qty +
                ", item_barcode='" + item_barcode + '\'' +
                ", item_name='" + item_name + '\'' +
                ", item_no='" + item_no + '\'' +
                ", item_size='" + item_size + '\'' +
                ", item_subno='" + item_subno + '\'' +
                ", orgi_qty=" + orgi_qty +
                ", place_name='" + place_name + '\'' +
                ", place_no='" + place_no + '\'' +
                ", produce_date='" + produce_date + '\'' +
                ", real_qty=" + real_qty +
                ", unit_no='" + unit_no + '\'' +
                ", valid_date='" + valid_date + '\'' +
                '}';
    }
}
