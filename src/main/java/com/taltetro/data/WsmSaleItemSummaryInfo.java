/*
 * Per-item sales summary row with class, brand, operator and order_man names, price and amounts,
 * and sold, returned and given quantities in plain and large_ variants; its boxed Doubles stay
 * null until assigned.
 */
package com.taltetro.data;

/**
 * WsmSaleItemSummaryInfo
 */
public class WsmSaleItemSummaryInfo {
	public String item_no;
	public String item_subno;
	public String item_name;
	public String unit_no;
	public String item_clsno;
	public String item_clsname;
	public String oper_name;
	public Double price;
	public Double real_qty;
	public Double sub_amt;
	public Double return_amt;
	public String item_brand;
	public String brand_name;
	public String order_man;
	public Double return_qty;
	public Double large_qty;
	public Double large_return_qty;
	public Double give_qty;
	public Double give_large_qty;
}
