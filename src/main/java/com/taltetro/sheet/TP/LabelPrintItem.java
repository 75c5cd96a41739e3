/*
 * Builds the JSON body for label printing from sheet detail rows, and also declares an envelope of
 * Code, Message, Grants, VersionInfo and Data with accessors. Each toChang overload maps one or
 * more t_pm_sheet_detail rows through getLabelItemDetailBean into LabelItemDetailBean objects. It
 * wraps them in a new DataBean and serializes only that DataBean with Gson, so the envelope fields
 * never appear in its output. Gson uses the field names exactly as declared as JSON keys, so
 * renaming a field changes the output format.
 */
package com.taltetro.sheet.TP;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FreshCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelPrintItem {

    private int Code;

    /**
     * Typed Object, so when Gson parses JSON into this class these hold whatever value appears
     * there, such as a map, list, String, Double or Boolean.
     */
    private Object Message;
    private Object Grants;
    private Object VersionInfo;

    private DataBean Data;

    /**
     * Serializes every row into one LabelItemDetail array. An empty list yields
     * {"LabelItemDetail":[]}, and a null list throws at size().
     */
    public String toChang(Context context, List<t_pm_sheet_detail> t_pm_sheet_details) {
        DataBean dataBean = new DataBean();
        List<DataBean.LabelItemDetailBean> labelItemDetail = new ArrayList<>();
        // Rows are added by index, so the labels keep the same order as the sheet rows.
        for (int i = 0; i < t_pm_sheet_details.size(); i++) {
            labelItemDetail.add(getLabelItemDetailBean(context, t_pm_sheet_details.get(i)));
        }
        dataBean.setLabelItemDetail(labelItemDetail);
        // Uses a new Gson with default settings: null fields are omitted, there is no
        // pretty-printing, and HTML characters such as < and > are escaped as unicode sequences.
        return new Gson().toJson(dataBean);
    }

    /**
     * Single-row variant that produces the same JSON shape as the list overload given a
     * one-element list, so the output always holds an array.
     */
    public String toChang(Context context, t_pm_sheet_detail t_pm_sheet_detail) {
        DataBean dataBean = new DataBean();
        List<DataBean.LabelItemDetailBean> labelItemDetail = new ArrayList<>();
        labelItemDetail.add(getLabelItemDetailBean(context, t_pm_sheet_detail));
        dataBean.setLabelItemDetail(labelItemDetail);
        return new Gson().toJson(dataBean);
    }

    /**
     * Copies the names, subno, size and unit as they are, formats four numeric amounts with
     * ExtFunc.formatDoubleValueEx, turns num2 into a discount label and chooses the item code to
     * print. Fields it does not set stay null, and Gson leaves null fields out by default, so only
     * these keys appear in the output.
     */
    private DataBean.LabelItemDetailBean getLabelItemDetailBean(Context context, t_pm_sheet_detail t_pm_sheet_detail) {
        DataBean.LabelItemDetailBean bean = new DataBean.LabelItemDetailBean();
        bean.setItem_subname(t_pm_sheet_detail.item_subname);
        bean.setItem_subno(t_pm_sheet_detail.item_subno);
        bean.setItem_name(t_pm_sheet_detail.item_name);
        bean.setItem_size(t_pm_sheet_detail.item_size);
        bean.setItem_unit(t_pm_sheet_detail.item_unit);
        // sale_price comes from orgi_price and spec_price from valid_price, so the label's two
        // prices are the row's original price and its valid price.
        bean.sale_price = ExtFunc.formatDoubleValueEx(t_pm_sheet_detail.orgi_price);
        bean.spec_price = ExtFunc.formatDoubleValueEx(t_pm_sheet_detail.valid_price);
        bean.sub_amt = ExtFunc.formatDoubleValueEx(t_pm_sheet_detail.sub_amt);
        bean.real_qty = ExtFunc.formatDoubleValueEx(t_pm_sheet_detail.real_qty);
        // The 10d literal forces floating-point division even if num2 is an integer type. For
        // example, num2 = 85 gives scy = 8.5 rather than 8, and ExtFunc.formatDoubleValue formats
        // that before the 折 suffix is appended.
        double scy = t_pm_sheet_detail.num2 / 10d;
        bean.discount = ExtFunc.formatDoubleValue(scy) + "折";
        // TextUtils.isEmpty treats both null and "" as empty, so a row without other2 always uses
        // its plain item_no.
        if (TextUtils.isEmpty(t_pm_sheet_detail.other2)) {
            bean.setItem_no(t_pm_sheet_detail.item_no);
        } else {
            // With other2 present, FreshCodeUtil is given other2 plus the row's raw sub_amt and
            // real_qty, not the formatted strings above. If it returns null or an empty string,
            // the label falls back to item_no, so a failed lookup still prints the plain code.
            String freshCode = FreshCodeUtil.getInstance(context).getFreshCode(t_pm_sheet_detail.other2, t_pm_sheet_detail.sub_amt, t_pm_sheet_detail.real_qty);
            bean.setItem_no(TextUtils.isEmpty(freshCode) ? t_pm_sheet_detail.item_no : freshCode);
        }
        return bean;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }


    /**
     * toChang builds its own DataBean and neither reads nor sets this field.
     */
    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public Object getGrants() {
        return Grants;
    }

    public void setGrants(Object Grants) {
        this.Grants = Grants;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public Object getVersionInfo() {
        return VersionInfo;
    }

    public void setVersionInfo(Object VersionInfo) {
        this.VersionInfo = VersionInfo;
    }

    /**
     * The container that toChang serializes; its single field becomes the top-level JSON key
     * LabelItemDetail.
     */
    public static class DataBean {
        private List<LabelItemDetailBean> LabelItemDetail;

        public List<LabelItemDetailBean> getLabelItemDetail() {
            return LabelItemDetail;
        }

        public void setLabelItemDetail(List<LabelItemDetailBean> LabelItemDetail) {
            this.LabelItemDetail = LabelItemDetail;
        }

        /**
         * One label line; most fields only have accessors. getLabelItemDetailBean fills item_no,
         * item_name, item_subname, item_subno, item_size, item_unit, sale_price, spec_price,
         * sub_amt, real_qty and discount. Fields typed Object are serialized by Gson according to
         * the runtime type of their value.
         */
        public static class LabelItemDetailBean {
            private String item_no;
            private String po_cycle;
            private String item_name;
            private String item_subname;
            private String item_subno;
            private String item_size;
            private Object item_unit;
            private String base_price;
            private String sale_price;
            private String price;
            private String item_brand;
            private String build_date;
            private String producearea;
            private String main_supcust;
            private String item_rem;
            private String purchase_spec;
            private String item_clsno;
            private String purchase_tax;
            private String sale_tax;
            private String item_stock;
            private String combine_sta;
            private String en_dis;
            private Object direct;
            private String vip_acc_flag;
            private String vip_acc_num;
            private String sale_min_price;
            private String return_rate;
            private String item_sup_flag;
            /**
             * Declared Object, but getLabelItemDetailBean only writes a formatted String here, so
             * it serializes as a JSON string.
             */
            private Object spec_price;
            private Object build_man;
            private Object num2;
            private Object num3;
            private Object valid_days;
            private String spec_memo;
            private Object sup_ly_rate;
            private Object other1;
            private Object lose_rate;

            private String status;
            private Object trans_price;
            private String vip_price;
            /**
             * These three are public and getLabelItemDetailBean assigns them directly; they have
             * no accessors.
             */
            public String sub_amt;
            public String real_qty;
            /**
             * Defaults to an empty string rather than null, so a bean built any other way still
             * serializes a "discount" key with the value "".
             */
            public String discount = "";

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

            public String getItem_no() {
                return item_no;
            }

            public void setItem_no(String item_no) {
                this.item_no = item_no;
            }

            public String getItem_rem() {
                return item_rem;
            }

            public void setItem_rem(String item_rem) {
                this.item_rem = item_rem;
            }

            public String getItem_size() {
                return item_size;
            }

            public void setItem_size(String item_size) {
                this.item_size = item_size;
            }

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

            public Object getItem_unit() {
                return item_unit;
            }

            public void setItem_unit(Object item_unit) {
                this.item_unit = item_unit;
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

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getProducearea() {
                return producearea;
            }

            public void setProducearea(String producearea) {
                this.producearea = producearea;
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

            public String getSpec_memo() {
                return spec_memo;
            }

            public void setSpec_memo(String spec_memo) {
                this.spec_memo = spec_memo;
            }

            public Object getSpec_price() {
                return spec_price;
            }

            public void setSpec_price(Object spec_price) {
                this.spec_price = spec_price;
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

            public Object getTrans_price() {
                return trans_price;
            }

            public void setTrans_price(Object trans_price) {
                this.trans_price = trans_price;
            }

            public Object getValid_days() {
                return valid_days;
            }

            public void setValid_days(Object valid_days) {
                this.valid_days = valid_days;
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

            public String getVip_price() {
                return vip_price;
            }

            public void setVip_price(String vip_price) {
                this.vip_price = vip_price;
            }
        }
    }
}
