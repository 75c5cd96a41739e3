// Stand-in for com.iboxpay.cashbox.minisdk.model.Config: the iboxpay cashbox access configuration.
package com.iboxpay.cashbox.minisdk.model;

public class Config {
    public static Config config;

    private final String appCode;
    private final PrintPreference printPreference;
    private String iboxMchtNo;

    public Config(String appCode, PrintPreference printPreference) {
        this.appCode = appCode;
        this.printPreference = printPreference;
    }

    public void setIboxMchtNo(String iboxMchtNo) {
        this.iboxMchtNo = iboxMchtNo;
    }
}
