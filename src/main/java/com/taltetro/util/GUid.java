/*
 * Strips the dashes from a random UUID and keeps its first 16 hex characters; the thirteenth is
 * always the version digit 4.
 */
package com.taltetro.util;

import java.util.UUID;

/**
 * Random ids that need no Context (GuidUtil's need one). getGUID gives 16 lower-case hex
 * characters from a random UUID, so the result also serves as an AES-128 key or a CBC IV
 * (16 bytes).
 */
public class GUid {

    public static String getGUID() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
