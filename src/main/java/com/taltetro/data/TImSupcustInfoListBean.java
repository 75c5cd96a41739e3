/*
 * Supplier list entry as returned by a query. Fields typed Object accept a JSON null or any value
 * without a type mismatch, and toString prints every field for debugging.
 */
package com.taltetro.data;

public class TImSupcustInfoListBean {
    /**
     * check_out_day : 0
     * check_out_flag : null  月结标志，1-月结/None-非月结。
     * sale_way : null        经营方式
     * settle_branch : null   结算方
     * sup_addr : null        供应商地址
     * sup_man : null         联系人
     * sup_tel : null         联系电话
     * supcust_no : 1201271547590602
     * last_price: 8.88       最近进货价（批量查询专属字段）
     */

    public int check_out_day;
    /**
     * Object fields hold whatever the parser produces, such as a String or a number type, so
     * readers must check the runtime type before casting.
     */
    public Object check_out_flag;
    public Object sale_way;
    public Object settle_branch;
    public Object sup_addr;
    public Object sup_man;
    public String sup_name;
    public Object sup_tel;
    public String supcust_no;
    /**
     * last_price stays 0.0 unless the response includes it.
     */
    public double last_price;

    public TImSupcustInfoListBean() {
    }


    /**
     * Object fields print without quotes and the two String fields print with quotes, so a null
     * shows as null in the first case and as 'null' in the second.
     */
    @Override
    public String toString() {
        return "TImSupcustInfoListBean{" +
                "check_out_day=" + check_out_day +
                ", check_out_flag=" + check_out_flag +
                ", sale_way=" + sale_way +
                ", settle_branch=" + settle_branch +
                ", sup_addr=" + sup_addr +
                ", sup_man=" + sup_man +
                ", sup_name='" + sup_name + '\'' +
                ", sup_tel=" + sup_tel +
                ", supcust_no='" + supcust_no + '\'' +
                ", last_price=" + last_price +
                '}';
    }
}
