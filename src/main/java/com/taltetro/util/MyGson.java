/*
 * Lazily creates one process-wide Gson behind a double-checked volatile singleton and exposes only
 * serialization.
 */
package com.taltetro.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the YLC pay beans.
 */
public class MyGson {
    private static volatile MyGson sInstance;
    /**
     * Gson is thread-safe, so one instance can serve all callers.
     */
    private final Gson gson = new Gson();

    public static MyGson getInstance() {
        if (sInstance == null) {
            synchronized (MyGson.class) {
                if (sInstance == null) {
                    sInstance = new MyGson();
                }
            }
        }
        return sInstance;
    }

    public String toJsonString(Object object) {
        return gson.toJson(object);
    }
}
