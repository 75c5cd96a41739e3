// Stand-in for com.sunmi.camerascan.Symbol: one code decoded by the Sunmi camera decoder.
package com.sunmi.camerascan;

public class Symbol {
    private final String result;

    Symbol(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
