/*
 * Serializable detail line of a check sheet. On top of the ItemBase fields it adds a row id, flow
 * and sheet numbers, check date, price and the real, recheck, c, f and m quantities. It also
 * carries spare other1 to other4 fields, multi-unit data, supplier, brand and range.
 */
package com.taltetro.data;

import java.io.Serializable;

/**
 * t_im_check_detail
 */
public class t_im_check_detail extends ItemBase implements Serializable {
	public int _id;
	public String flow_id;
	public String sheet_no;
	public String check_date;
    public double in_price;
    public double real_qty;
	public double recheck_qty;
    public String memo;
	public String other1;
	public String other2;
	public double other3;
	public double other4;
	public double c_qty;
	public double f_qty;
	public double m_qty;
	public String trans_no;
	public String multiunit_no = "";
	public String multiunit_name = "";
	/**
	 * The multi-unit numbers default to 0 and their names to empty, so unset multi-unit data reads
	 * as zero or blank rather than null.
	 */
	public double multunit_spec = 0;
	public double multiunit_saleprice = 0;
	public double multiunit_qty = 0;
	public String supcust_no = "";
	public String item_brand = "";
	public String oper_range = "";

	/**
	 * Prints only this class's own fields from _id to trans_no plus oper_range. The multi-unit,
	 * supcust_no and item_brand fields and the inherited ItemBase fields are left out of the text.
	 */
	@Override
	public String toString() {
		return "t_im_check_detail{" +
				"_id=" + _id +
				", flow_id='" + flow_id + '\'' +
				", sheet_no='" + sheet_no + '\'' +
				", check_date='" + check_date + '\'' +
				", in_price=" + in_price +
				", real_qty=" + real_qty +
				", recheck_qty=" + recheck_qty +
				", memo='" + memo + '\'' +
				", other1='" + other1 + '\'' +
				", other2='" + other2 + '\'' +
				", other3=" + other3 +
				", other4=" + other4 +
				", c_qty=" + c_qty +
				", f_qty=" + f_qty +
				", m_qty=" + m_qty +
				", trans_no='" + trans_no + '\'' +
				", oper_range='" + oper_range + '\'' +
				'}';
	}
}
