/*
 * Holds one points-exchange record as plain mutable state. Each private field has a getter that
 * returns it and a setter that overwrites it, with no validation, defaulting or copying in
 * between, so callers read back exactly what was stored.
 */
package com.taltetro.data;

/**
 * @desc 积分兑换
 */
public class PoinExchangeBean {

    /**
     * The fields typed Object (birthday, card_id, card_pwd, memo, mobile, sale_id, vip_add,
     * vip_end_date, vip_tel, item_sub_name, item_sub_no) accept a value of any runtime type,
     * including null, so readers must test the type before casting.
     */
    private Object birthday;
    private Object card_id;
    private Object card_pwd;
    /**
     * String fields stay null until their setter runs, and nothing converts an empty value to null
     * or back.
     */
    private String card_type;
    private Object memo;
    private Object mobile;
    private Object sale_id;
    private Object vip_add;
    private Object vip_end_date;
    private String vip_no;
    private String vip_name;
    private String vip_sex;
    private Object vip_tel;
    private String branch_name;
    private String branch_no;
    private String item_no;
    /**
     * The quantity is held as text, so any arithmetic on it needs a parse by the caller, and that
     * parse can fail on non-numeric input.
     */
    private String item_num;
    private Object item_sub_name;
    private Object item_sub_no;
    /**
     * This is the only numeric field, so a bean that was never given a price reports 0.0 rather
     * than null.
     */
    private double sale_price;
    /**
     * The date is kept as an unparsed string, and no format is enforced here.
     */
    private String vgf_date;
    private String vgf_oper;
    /**
     * This is stored apart from vip_no, so setting one never changes the other.
     */
    private String vip_num;//会员卡号

    public Object getBirthday() {
        return birthday;
    }

    public void setBirthday(Object birthday) {
        this.birthday = birthday;
    }

    public Object getCard_id() {
        return card_id;
    }

    public void setCard_id(Object card_id) {
        this.card_id = card_id;
    }

    public Object getCard_pwd() {
        return card_pwd;
    }

    public void setCard_pwd(Object card_pwd) {
        this.card_pwd = card_pwd;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public Object getMemo() {
        return memo;
    }

    public void setMemo(Object memo) {
        this.memo = memo;
    }

    public Object getMobile() {
        return mobile;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public Object getSale_id() {
        return sale_id;
    }

    public void setSale_id(Object sale_id) {
        this.sale_id = sale_id;
    }

    public Object getVip_add() {
        return vip_add;
    }

    public void setVip_add(Object vip_add) {
        this.vip_add = vip_add;
    }

    public Object getVip_end_date() {
        return vip_end_date;
    }

    public void setVip_end_date(Object vip_end_date) {
        this.vip_end_date = vip_end_date;
    }

    public String getVip_no() {
        return vip_no;
    }

    public void setVip_no(String vip_no) {
        this.vip_no = vip_no;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public String getVip_sex() {
        return vip_sex;
    }

    public void setVip_sex(String vip_sex) {
        this.vip_sex = vip_sex;
    }

    public Object getVip_tel() {
        return vip_tel;
    }

    public void setVip_tel(Object vip_tel) {
        this.vip_tel = vip_tel;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getBranch_no() {
        return branch_no;
    }

    public void setBranch_no(String branch_no) {
        this.branch_no = branch_no;
    }

    public String getItem_no() {
        return item_no;
    }

    public void setItem_no(String item_no) {
        this.item_no = item_no;
    }

    public String getItem_num() {
        return item_num;
    }

    public void setItem_num(String item_num) {
        this.item_num = item_num;
    }

    public Object getItem_sub_name() {
        return item_sub_name;
    }

    public void setItem_sub_name(Object item_sub_name) {
        this.item_sub_name = item_sub_name;
    }

    public Object getItem_sub_no() {
        return item_sub_no;
    }

    public void setItem_sub_no(Object item_sub_no) {
        this.item_sub_no = item_sub_no;
    }

    /**
     * The getter returns a primitive, so callers cannot tell a missing price from a real price of
     * zero.
     */
    public double getSale_price() {
        return sale_price;
    }

    public void setSale_price(double sale_price) {
        this.sale_price = sale_price;
    }

    public String getVgf_date() {
        return vgf_date;
    }

    public void setVgf_date(String vgf_date) {
        this.vgf_date = vgf_date;
    }

    public String getVgf_oper() {
        return vgf_oper;
    }

    public void setVgf_oper(String vgf_oper) {
        this.vgf_oper = vgf_oper;
    }

    public String getVip_num() {
        return vip_num;
    }

    public void setVip_num(String vip_num) {
        this.vip_num = vip_num;
    }
}
