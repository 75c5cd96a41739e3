/*
 * Serializable login record for a customer, holding a number, a name, a phone number and a
 * password, exposed through getters, setters and a debug string.
 */
package com.taltetro.data;

import java.io.Serializable;

public class SecondaryLoginInfo implements Serializable {

    private String cust_no;
    private String cust_name;
    private String tel_no;
    private String cust_pw;

    /**
     * toString labels the name field as cus_name and prints cust_pw as stored.
     */
    @Override

    public String toString() {
        return "SecondaryLoginInfo{" +
                "cust_no='" + cust_no + '\'' +
                ", cus_name='" + cust_name + '\'' +
                ", tel_no='" + tel_no + '\'' +
                ", cust_pw='" + cust_pw + '\'' +
                '}';
    }

    public String getCust_no() {
        return cust_no;
    }

    public void setCust_no(String cust_no) {
        this.cust_no = cust_no;
    }

    /**
     * The name accessors are spelled getCus_name and setCus_name while the field is cust_name, so
     * property-based tools see cus_name and field-based mapping uses cust_name.
     */
    public String getCus_name() {
        return cust_name;
    }

    public void setCus_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getTel_no() {
        return tel_no;
    }

    public void setTel_no(String tel_no) {
        this.tel_no = tel_no;
    }

    public String getCust_pw() {
        return cust_pw;
    }

    public void setCust_pw(String cust_pw) {
        this.cust_pw = cust_pw;
    }
}
