/*
 * Recent purchase facts for an item: last date, quantity and price, plus bottom and top price
 * bounds.
 */
package com.taltetro.data;

public class TPurchase {
    public String last_indate;//最近采进日期
    public double last_inqty;//最近采进数量
    public double last_price;//最近采价

    public double bottom_price;//采进底价
    public double top_price;//采进顶价

    public TPurchase() {
    }

    /**
     * Includes all five fields, with last_indate in quotes.
     */
    @Override
    public String toString() {
        return "TPurchase{" +
                "last_indate='" + last_indate + '\'' +
                ", last_inqty=" + last_inqty +
                ", last_price=" + last_price +
                ", bottom_price=" + bottom_price +
                ", top_price=" + top_price +
                '}';
    }
}
