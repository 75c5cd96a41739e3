/*
 * Carries a number, a name and three boxed Double amounts, which may be null.
 */
package com.taltetro.data;

/**
 * 商户信息
 */
public class AccountSummaryInfo {
    public String supcust_no;
    public String sup_name;
    public Double should_amt;
    public Double already_amt;
    public Double already_amt2;
}
