/*
 * Holds a response made of the inherited code and message plus a list of voucher records. Each
 * DataBean carries one voucher's validity times, status flags, spend threshold and discount, and
 * an optional nested douyin object with its codes and amounts. Every field is public with no
 * behavior, so whatever code fills or reads an instance works on the fields directly.
 */
package com.taltetro.frags.Payment;

import java.util.List;

public class DyqInfo extends DyqBaseInfo{

    /**
     * One entry per voucher; the list may be null when no data was set.
     */
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String shopid;
        public String operdate;
        public String starttime;
        public String endtime;
        public String useflag;
        public String type;
        /**
         * Fields typed Object accept a value of any type, so readers must check the runtime type
         * before casting.
         */
        public Object branchno;
        public String branchtypes;
        public Object branchtypesname;
        public Object fromorderno;
        public Object sendvoucher_saleclerkno;
        public Object vipname;
        public Object usedate;
        public Object useorderno;
        public Object isdisable;
        public Object disabletime;
        public int voucherid;
        /**
         * Spend threshold and discount amount of the voucher as plain doubles.
         */
        public double fullmoney;
        public double discountmoney;
        public Object memo;
        public Object phoneno;
        public Object invited_openid;
        public Object getorderno;
        public Object openid;
        public String coupon_code;
        public String itemselected;
        public String itemsingletypes;
        public Object itemtypenames;
        public String itemtypes;
        public String itembrandnos;
        public String vouchername;
        public boolean isdelete;
        public boolean ispointvoucher;
        public boolean isaccept;
        public boolean allow_offline_promotion;
        public int platform;
        public Object card_id;
        /**
         * Nested amounts and codes; null when the record has no such object.
         */
        public DouyinBean douyin;

        public static class DouyinBean {

            public String code;
            public String verify_token;
            public double original_amount;
            public double coupon_pay_amount;
            public double pay_amount;
            public String encrypted_code;
            public double payment_discount_amount;
        }
    }
}
