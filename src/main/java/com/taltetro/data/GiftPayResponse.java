/*
 * Serializable holder of gift fields and a SaleFlow list; Java serialization of an instance also
 * needs each SaleFlow in that list to be serializable.
 */
package com.taltetro.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftPayResponse implements Serializable {
public String gift_no;
public String gift_id;
public String gift_type;
public String begin_date;
public String end_date;
public double gift_money;
public double usable_money;
public String isPubGift;
public ArrayList<SaleFlow> SaleList;
}
