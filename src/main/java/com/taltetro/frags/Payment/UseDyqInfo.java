/*
 * Response payload carrying a list of coupon entries, each with an id, code and untyped douyin
 * value.
 */
package com.taltetro.frags.Payment;

import java.util.List;

public class UseDyqInfo extends DyqBaseInfo {
    public List<DataBean> data;

    public static class DataBean {
        public long id;
        public String coupon_code;
        public Object douyin;
    }
}
