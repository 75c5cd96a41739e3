/*
 * Wraps a list of item detail records under a single LabelItemDetail property and gives plain get
 * and set access to it and to every field of each record. Nothing is computed or checked. Each
 * accessor returns or stores exactly what it is given, so callers own the meaning and format of
 * every value.
 */
package com.taltetro.data;

import java.util.List;

public class LabelItemDetailQuery {

    /**
     * No default is set, so the getter returns null until the setter has been called.
     */
    private List<LabelItemDetailBean> LabelItemDetail;

    /**
     * Returns the stored list itself. Edits a caller makes through it change this object's
     * content.
     */
    public List<LabelItemDetailBean> getLabelItemDetail() {
        return LabelItemDetail;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setLabelItemDetail(List<LabelItemDetailBean> LabelItemDetail) {
        this.LabelItemDetail = LabelItemDetail;
    }

    /**
     * Static nested record with thirty-six private fields, each with one getter and one setter
     * that read or write it directly.
     */
    public static class LabelItemDetailBean {

        private String item_name;

        private String item_subname;

        private String item_subno;

        private String main_supcust;

        private String en_dis;

        private String item_clsno;

        private String unit_no;

        private String purchase_tax;

        private String sale_tax;

        private String return_rate;

        /**
         * Base price, price, taxes and rates are held as strings, so a value like "12.50" must be
         * parsed by the caller. A malformed value fails there, not here.
         */
        private String base_price;

        private String price;

        private String product_area;

        private String combine_sta;

        /**
         * The member-account flag and number are both text. Any flag values are whatever the data
         * source sends.
         */
        private String vip_acc_flag;

        private String vip_acc_num;

        private String vip_price;

        private String item_rem;

        /**
         * The build date is unparsed text with no format enforced here.
         */
        private String build_date;

        private String po_cycle;

        private String status;


        /**
         * Minimum sale price, stock and sale price are also strings and need the same caller-side
         * parsing as the other prices.
         */
        private String sale_min_price;



        private String item_stock;



        private String sale_price;




        /**
         * Purchase spec and the supplier flag are text. The fields after them are declared as
         * Object and may hold any runtime type.
         */
        private String purchase_spec;
        private String item_sup_flag;
        /**
         * These Object fields accept any value, including null. Code reading them must check the
         * actual type before casting, because a mismatch only fails at the cast.
         */
        private Object trans_price;
        private Object sup_ly_rate;
        private Object lose_rate;
        private Object num2;
        private Object num3;
        private Object other1;
        private Object direct;
        private Object build_man;
        private Object item_size;






        /**
         * Brand is declared apart from the others but follows the same getter and setter pattern.
         */
        private String item_brand;


        /**
         * Accessors are ordered alphabetically by field name, not by declaration order, so look a
         * field up by name.
         */
        public String getBase_price() {
            return base_price;
        }

        public void setBase_price(String base_price) {
            this.base_price = base_price;
        }

        public String getBuild_date() {
            return build_date;
        }

        public void setBuild_date(String build_date) {
            this.build_date = build_date;
        }

        /**
         * Object getters hand back the stored value untyped. For example, a numeric-looking value
         * must be checked with instanceof before use.
         */
        public Object getBuild_man() {
            return build_man;
        }

        public void setBuild_man(Object build_man) {
            this.build_man = build_man;
        }

        public String getCombine_sta() {
            return combine_sta;
        }

        public void setCombine_sta(String combine_sta) {
            this.combine_sta = combine_sta;
        }

        public Object getDirect() {
            return direct;
        }

        public void setDirect(Object direct) {
            this.direct = direct;
        }

        public String getEn_dis() {
            return en_dis;
        }

        public void setEn_dis(String en_dis) {
            this.en_dis = en_dis;
        }

        public String getItem_brand() {
            return item_brand;
        }

        public void setItem_brand(String item_brand) {
            this.item_brand = item_brand;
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

        public String getItem_rem() {
            return item_rem;
        }

        public void setItem_rem(String item_rem) {
            this.item_rem = item_rem;
        }

        public Object getItem_size() {
            return item_size;
        }

        public void setItem_size(Object item_size) {
            this.item_size = item_size;
        }

        /**
         * Stock comes back as text. A caller needing a quantity must parse it and handle null.
         */
        public String getItem_stock() {
            return item_stock;
        }

        public void setItem_stock(String item_stock) {
            this.item_stock = item_stock;
        }

        public String getItem_subname() {
            return item_subname;
        }

        public void setItem_subname(String item_subname) {
            this.item_subname = item_subname;
        }

        public String getItem_subno() {
            return item_subno;
        }

        public void setItem_subno(String item_subno) {
            this.item_subno = item_subno;
        }

        public String getItem_sup_flag() {
            return item_sup_flag;
        }

        public void setItem_sup_flag(String item_sup_flag) {
            this.item_sup_flag = item_sup_flag;
        }

        public Object getLose_rate() {
            return lose_rate;
        }

        public void setLose_rate(Object lose_rate) {
            this.lose_rate = lose_rate;
        }

        public String getMain_supcust() {
            return main_supcust;
        }

        public void setMain_supcust(String main_supcust) {
            this.main_supcust = main_supcust;
        }

        public Object getNum2() {
            return num2;
        }

        public void setNum2(Object num2) {
            this.num2 = num2;
        }

        public Object getNum3() {
            return num3;
        }

        public void setNum3(Object num3) {
            this.num3 = num3;
        }

        public Object getOther1() {
            return other1;
        }

        public void setOther1(Object other1) {
            this.other1 = other1;
        }

        public String getPo_cycle() {
            return po_cycle;
        }

        public void setPo_cycle(String po_cycle) {
            this.po_cycle = po_cycle;
        }

        /**
         * Returns the raw price string with no rounding or formatting.
         */
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProduct_area() {
            return product_area;
        }

        public void setProduct_area(String product_area) {
            this.product_area = product_area;
        }

        public String getPurchase_spec() {
            return purchase_spec;
        }

        public void setPurchase_spec(String purchase_spec) {
            this.purchase_spec = purchase_spec;
        }

        public String getPurchase_tax() {
            return purchase_tax;
        }

        public void setPurchase_tax(String purchase_tax) {
            this.purchase_tax = purchase_tax;
        }

        public String getReturn_rate() {
            return return_rate;
        }

        public void setReturn_rate(String return_rate) {
            this.return_rate = return_rate;
        }

        public String getSale_min_price() {
            return sale_min_price;
        }

        public void setSale_min_price(String sale_min_price) {
            this.sale_min_price = sale_min_price;
        }

        /**
         * Returns the sale price exactly as stored, which may be null if never set.
         */
        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public String getSale_tax() {
            return sale_tax;
        }

        public void setSale_tax(String sale_tax) {
            this.sale_tax = sale_tax;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getSup_ly_rate() {
            return sup_ly_rate;
        }

        public void setSup_ly_rate(Object sup_ly_rate) {
            this.sup_ly_rate = sup_ly_rate;
        }

        /**
         * Untyped like the other Object getters, so the caller checks the type first.
         */
        public Object getTrans_price() {
            return trans_price;
        }

        public void setTrans_price(Object trans_price) {
            this.trans_price = trans_price;
        }

        public String getUnit_no() {
            return unit_no;
        }

        public void setUnit_no(String unit_no) {
            this.unit_no = unit_no;
        }

        public String getVip_acc_flag() {
            return vip_acc_flag;
        }

        public void setVip_acc_flag(String vip_acc_flag) {
            this.vip_acc_flag = vip_acc_flag;
        }

        public String getVip_acc_num() {
            return vip_acc_num;
        }

        public void setVip_acc_num(String vip_acc_num) {
            this.vip_acc_num = vip_acc_num;
        }

        /**
         * The member price is text, like the other prices in this record.
         */
        public String getVip_price() {
            return vip_price;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
        }
    }
}
