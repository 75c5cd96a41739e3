// Stand-in for com.iboxpay.cashbox.minisdk.model.ParcelableMap: the string map passed with an iboxpay trade.
package com.iboxpay.cashbox.minisdk.model;

import java.util.HashMap;
import java.util.Map;

public class ParcelableMap {
    private final Map<String, String> map = new HashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public String get(String key) {
        return map.get(key);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
