/*
 * Plain holder for item data tied to a supplier and a branch: stock figures, several sale
 * quantities, prices, order limits and suggested quantities. It has public fields and no methods,
 * so callers set and read the fields directly. Fields that are never set stay null or 0.
 */
package com.taltetro.sheet.cd;

public class ShoppingGuideItemInfo {
    public String item_no;
    public String supcust_no;
    public String branch_no;
    public String item_name;
    public String unit_no;
    public String direct;
    public String item_size;
    public double purchase_spec;
    public double stock_qty;
    public double total_stock;
    public double finish_qty;
    public double price;
    public double valid_price;
    public double purchase_tax;

    public double avg4week_sale_qty;
    public double preweek_sale_qty;
    public double curweek_sale_qty;
    public double order_qty;
    public double reco_qty;
    public double sale_qty;
    public double mid_qty;
    public double min_qty;
    public double max_qty;
    /**
     * po_cycle is the only int field; all other quantities and prices are doubles.
     */
    public int po_cycle;
    public String item_clsno;
    public String item_subno;
    public String item_sup_flag;
    public double sale_qty_4wk;
    public double c_reco_qty;
    public double yh_stock;
    public double branch_stock;
    public double real_qty;
    public double dec_yh_stock;
    public double dec_stock_qty;
    public double route_qty;
    public double route_qty_safestock;
}
