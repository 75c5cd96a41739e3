/*
 * Per-item detail row holding branch, supcust_no, item and sub-item numbers and names, unit,
 * price, quantities, amount, sheet, approval flag and shipment spec; its boxed Double fields stay
 * null until set.
 */
package com.taltetro.data;

/**
 * WsmCusItemDetailInfo
 */
public class WsmCusItemDetailInfo {
	public String branch_no;
	public String supcust_no;
	public String item_no;
	public String item_name;
	public String item_subno;
	public String item_subname;
	public String unit_no;
	public Double price;
	public Double large_qty;
	public Double real_qty;
	public Double sub_amt;
	public String sheet_no;
	public String approve_flag;
	public String shipment_spec;
}
