/*
 * Plain holder of ids and amounts; isSelect starts false on each new instance.
 */
package com.taltetro.data;

public class GetSpecSavResponse {
public String limit_type;
public String specsav_id;
public double enable_amt;
public double dec_amt;
public String check_cls;
public String card_id;
public boolean isSelect = false;
}
