/*
 * Turns a flat list of alternating keys and values into an insertion-ordered map, then into a
 * JSONObject.
 */
package com.taltetro.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds a JSONObject from key/value pairs: JsonUtil.create(JsonUtil.dic(k1, v1, k2, v2, ...)).
 */
public class JsonUtil {
    public static Map<String, Object> dic(Object... keyValuePairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        // An odd trailing key is dropped: dic("a", 1, "b") gives {a=1}. A repeated key keeps its
        // first position but takes the last value.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            map.put(String.valueOf(keyValuePairs[i]), keyValuePairs[i + 1]);
        }
        return map;
    }

    public static JSONObject create(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
