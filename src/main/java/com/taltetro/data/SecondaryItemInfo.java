/*
 * Serializable record of one item line on a customer's sheet: sheet, branch, customer and server
 * identifiers, the server's name, class and type, total and real counts and money amounts, an end
 * date with month and day counts, plus a sale server name and a flow id. It holds no logic beyond
 * getters, setters and a debug string, so callers fill it through the setters and read it back
 * field by field.
 */
package com.taltetro.data;

import java.io.Serializable;

public class SecondaryItemInfo implements Serializable {

    private String sheet_no;
    private String branch_no;
    private String cust_no;
    private String server_no;
    private String server_name;
    private String server_class;
    private String server_type;
    /**
     * This class enforces no relation between total_num and real_num, so real_num may exceed
     * total_num or go negative if set that way.
     */
    private int total_num;
    private int real_num;
    /**
     * Money is held as double, so sums of these values carry binary floating-point rounding; for
     * example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double total_money;
    private double real_money;
    /**
     * end_date is a plain String with no parsing or format check, and month_count and day_count
     * are stored on their own rather than derived from it.
     */
    private String end_date;
    private int month_count;
    private int day_count;
    private String sale_server_name;
    private int flow_id;

    public String getSale_server_name() {
        return sale_server_name;
    }

    public void setSale_server_name(String sale_server_name) {
        this.sale_server_name = sale_server_name;
    }

    public int getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(int flow_id) {
        this.flow_id = flow_id;
    }

    /**
     * Builds a debug string of fourteen fields in declaration order, from sheet_no to day_count;
     * sale_server_name and flow_id are not included, and a null string prints as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "SecondaryItemInfo{" +
                "sheet_no='" + sheet_no + '\'' +
                ", branch_no='" + branch_no + '\'' +
                ", cust_no='" + cust_no + '\'' +
                ", server_no='" + server_no + '\'' +
                ", server_name='" + server_name + '\'' +
                ", server_class='" + server_class + '\'' +
                ", server_type='" + server_type + '\'' +
                ", total_num=" + total_num +
                ", real_num=" + real_num +
                ", total_money=" + total_money +
                ", real_money=" + real_money +
                ", end_date='" + end_date + '\'' +
                ", month_count=" + month_count +
                ", day_count=" + day_count +
                '}';
    }

    public String getSheet_no() {
        return sheet_no;
    }

    public void setSheet_no(String sheet_no) {
        this.sheet_no = sheet_no;
    }

    public String getBranch_no() {
        return branch_no;
    }

    public void setBranch_no(String branch_no) {
        this.branch_no = branch_no;
    }

    public String getCust_no() {
        return cust_no;
    }

    public void setCust_no(String cust_no) {
        this.cust_no = cust_no;
    }

    public String getServer_no() {
        return server_no;
    }

    public void setServer_no(String server_no) {
        this.server_no = server_no;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getServer_class() {
        return server_class;
    }

    public void setServer_class(String server_class) {
        this.server_class = server_class;
    }

    public String getServer_type() {
        return server_type;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getReal_num() {
        return real_num;
    }

    public void setReal_num(int real_num) {
        this.real_num = real_num;
    }

    public double getTotal_money() {
        return total_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }

    public double getReal_money() {
        return real_money;
    }

    public void setReal_money(double real_money) {
        this.real_money = real_money;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getMonth_count() {
        return month_count;
    }

    public void setMonth_count(int month_count) {
        this.month_count = month_count;
    }

    public int getDay_count() {
        return day_count;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }
}
