/*
 * Holds item, price, quantity and flow values in private fields, and each field has one getter and
 * one setter that read or store it without checks. The accessors follow the alphabetical order of
 * the field names, not the order of declaration. Fields typed Object accept any value, so readers
 * must check or cast what they get back.
 */
package com.taltetro.data;

public class GoodsFlowsData {
    /**
     * Object fields here have no default and start as null.
     */
    private Object shift_no;
    private Object counter_no;
    private Object message;
    private Object item_barcode;
    private Object size_code;
    private Object color_code;
    private Object voucher_no;
    private Object posid;
    private Object result;
    private String branch_no;
    private String oper_id;
    private Object isFreshCodeFrag;
    private Object item_no_Fresh;
    private Object memo;
    private String item_clsno;
    private Object is_saleprice;
    /**
     * pref_amt, re_qty, already_re_qty and the two spec pref amounts are int, while the prices and
     * sale_money are double.
     */
    private int pref_amt;
    private Object spec_flag;
    private String sell_way;
    private String item_subno;
    /**
     * sale_qnty is a double but re_qty and already_re_qty are int, so a returned quantity of 1.5
     * can only be stored in them through a cast that keeps 1.
     */
    private double sale_qnty;
    private int re_qty;
    private Object combine_sta;
    private Object color_name;
    private Object size_name;
    private String flow_no;
    private String oper_date;
    private Object ot_spec_sheet_no;
    private int pr_spec_pref_amt;
    private int ot_spec_pref_amt;
    private Object pr_spec_sheet_no;
    private Object spec_sheet_no;
    private String item_name;
    private String sale_man;
    /**
     * freshCodeFrag is an int and isFreshCodeFrag an Object; they are two separate fields, each
     * with its own accessors.
     */
    private int freshCodeFrag;
    private int flow_id;
    private double source_price;
    private double sale_price;
    private double sale_money;
    private int already_re_qty;
    private String item_no;

    /**
     * Returns the stored count; the setter below takes any int, including a negative one or one
     * above re_qty.
     */
    public int getAlready_re_qty() {
        return already_re_qty;
    }

    public void setAlready_re_qty(int already_re_qty) {
        this.already_re_qty = already_re_qty;
    }

    public String getBranch_no() {
        return branch_no;
    }

    /**
     * Stores the reference as given, so a null branch number is accepted.
     */
    public void setBranch_no(String branch_no) {
        this.branch_no = branch_no;
    }

    public Object getColor_code() {
        return color_code;
    }

    /**
     * Object setters take any type, so a string, a number or null may come back from the matching
     * getter.
     */
    public void setColor_code(Object color_code) {
        this.color_code = color_code;
    }

    public Object getColor_name() {
        return color_name;
    }

    public void setColor_name(Object color_name) {
        this.color_name = color_name;
    }

    public Object getCombine_sta() {
        return combine_sta;
    }

    public void setCombine_sta(Object combine_sta) {
        this.combine_sta = combine_sta;
    }

    public Object getCounter_no() {
        return counter_no;
    }

    public void setCounter_no(Object counter_no) {
        this.counter_no = counter_no;
    }

    /**
     * flow_id is an int and reads 0 until it is set.
     */
    public int getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(int flow_id) {
        this.flow_id = flow_id;
    }

    public String getFlow_no() {
        return flow_no;
    }

    public void setFlow_no(String flow_no) {
        this.flow_no = flow_no;
    }

    /**
     * Read this and getIsFreshCodeFrag separately, because setting one leaves the other unchanged.
     */
    public int getFreshCodeFrag() {
        return freshCodeFrag;
    }

    public void setFreshCodeFrag(int freshCodeFrag) {
        this.freshCodeFrag = freshCodeFrag;
    }

    public Object getIsFreshCodeFrag() {
        return isFreshCodeFrag;
    }

    public void setIsFreshCodeFrag(Object isFreshCodeFrag) {
        this.isFreshCodeFrag = isFreshCodeFrag;
    }

    /**
     * is_saleprice is an Object here, so callers must cast it or compare it by its runtime type.
     */
    public Object getIs_saleprice() {
        return is_saleprice;
    }

    public void setIs_saleprice(Object is_saleprice) {
        this.is_saleprice = is_saleprice;
    }

    public Object getItem_barcode() {
        return item_barcode;
    }

    public void setItem_barcode(Object item_barcode) {
        this.item_barcode = item_barcode;
    }

    public String getItem_clsno() {
        return item_clsno;
    }

    public void setItem_clsno(String item_clsno) {
        this.item_clsno = item_clsno;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_no() {
        return item_no;
    }

    public void setItem_no(String item_no) {
        this.item_no = item_no;
    }

    /**
     * item_no_Fresh is an Object while item_no is a String, and the two are stored independently.
     */
    public Object getItem_no_Fresh() {
        return item_no_Fresh;
    }

    public void setItem_no_Fresh(Object item_no_Fresh) {
        this.item_no_Fresh = item_no_Fresh;
    }

    public String getItem_subno() {
        return item_subno;
    }

    public void setItem_subno(String item_subno) {
        this.item_subno = item_subno;
    }

    public Object getMemo() {
        return memo;
    }

    public void setMemo(Object memo) {
        this.memo = memo;
    }

    /**
     * message and result are Objects with no default, so both return null until set.
     */
    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getOper_date() {
        return oper_date;
    }

    public void setOper_date(String oper_date) {
        this.oper_date = oper_date;
    }

    public String getOper_id() {
        return oper_id;
    }

    public void setOper_id(String oper_id) {
        this.oper_id = oper_id;
    }

    /**
     * Returns a whole-number amount; a fraction passed through a cast, as in (int) 2.75, is stored
     * as 2.
     */
    public int getOt_spec_pref_amt() {
        return ot_spec_pref_amt;
    }

    public void setOt_spec_pref_amt(int ot_spec_pref_amt) {
        this.ot_spec_pref_amt = ot_spec_pref_amt;
    }

    public Object getOt_spec_sheet_no() {
        return ot_spec_sheet_no;
    }

    public void setOt_spec_sheet_no(Object ot_spec_sheet_no) {
        this.ot_spec_sheet_no = ot_spec_sheet_no;
    }

    public Object getPosid() {
        return posid;
    }

    public void setPosid(Object posid) {
        this.posid = posid;
    }

    /**
     * Like ot_spec_pref_amt, this amount is an int and starts at 0.
     */
    public int getPr_spec_pref_amt() {
        return pr_spec_pref_amt;
    }

    public void setPr_spec_pref_amt(int pr_spec_pref_amt) {
        this.pr_spec_pref_amt = pr_spec_pref_amt;
    }

    public Object getPr_spec_sheet_no() {
        return pr_spec_sheet_no;
    }

    public void setPr_spec_sheet_no(Object pr_spec_sheet_no) {
        this.pr_spec_sheet_no = pr_spec_sheet_no;
    }

    /**
     * pref_amt is an int, so a value of 0.5 must be cast first and is stored as 0.
     */
    public int getPref_amt() {
        return pref_amt;
    }

    public void setPref_amt(int pref_amt) {
        this.pref_amt = pref_amt;
    }

    /**
     * re_qty starts at 0 and is independent of already_re_qty, because no accessor compares the
     * two.
     */
    public int getRe_qty() {
        return re_qty;
    }

    public void setRe_qty(int re_qty) {
        this.re_qty = re_qty;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getSale_man() {
        return sale_man;
    }

    public void setSale_man(String sale_man) {
        this.sale_man = sale_man;
    }

    /**
     * sale_money is stored as set and is not derived from sale_price or sale_qnty.
     */
    public double getSale_money() {
        return sale_money;
    }

    public void setSale_money(double sale_money) {
        this.sale_money = sale_money;
    }

    public double getSale_price() {
        return sale_price;
    }

    public void setSale_price(double sale_price) {
        this.sale_price = sale_price;
    }

    /**
     * The quantity is a double, so a fractional quantity such as 0.5 is kept.
     */
    public double getSale_qnty() {
        return sale_qnty;
    }

    public void setSale_qnty(double sale_qnty) {
        this.sale_qnty = sale_qnty;
    }

    public String getSell_way() {
        return sell_way;
    }

    public void setSell_way(String sell_way) {
        this.sell_way = sell_way;
    }

    /**
     * shift_no is an Object, while oper_id and oper_date are Strings.
     */
    public Object getShift_no() {
        return shift_no;
    }

    public void setShift_no(Object shift_no) {
        this.shift_no = shift_no;
    }

    public Object getSize_code() {
        return size_code;
    }

    public void setSize_code(Object size_code) {
        this.size_code = size_code;
    }

    public Object getSize_name() {
        return size_name;
    }

    public void setSize_name(Object size_name) {
        this.size_name = size_name;
    }

    /**
     * source_price is stored apart from sale_price, and neither accessor reads the other.
     */
    public double getSource_price() {
        return source_price;
    }

    public void setSource_price(double source_price) {
        this.source_price = source_price;
    }

    public Object getSpec_flag() {
        return spec_flag;
    }

    public void setSpec_flag(Object spec_flag) {
        this.spec_flag = spec_flag;
    }

    public Object getSpec_sheet_no() {
        return spec_sheet_no;
    }

    public void setSpec_sheet_no(Object spec_sheet_no) {
        this.spec_sheet_no = spec_sheet_no;
    }

    /**
     * voucher_no is an Object, so a caller that reads it as text must check its type first.
     */
    public Object getVoucher_no() {
        return voucher_no;
    }

    public void setVoucher_no(Object voucher_no) {
        this.voucher_no = voucher_no;
    }


}
