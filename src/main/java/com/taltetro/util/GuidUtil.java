/*
 * Builds 32-hex-character identifiers by packing string hash codes into the two 64-bit halves of a
 * java.util.UUID and removing its dashes. The high half hashes a random UUID joined with the
 * Android ID, or with a caller-supplied code. The low half combines the hash of the current time
 * in milliseconds with the hash of branch and operator parameters. The first overload returns an
 * empty string on any exception, while the second lets exceptions propagate.
 */
package com.taltetro.util;

import android.content.Context;
import android.provider.Settings;

import com.taltetro.dao.DbDao;

import java.util.UUID;

public class GuidUtil {
    /**
     * 获取guid
     */
    public static String getGuid(Context context) {
        String guid = "";
        try {
            String operId = DbDao.getSysParms("OperId");
            String posId = DbDao.getSysParms("PosId");
            String branchNo = DbDao.getSysParms("BranchNo");
            String mLastTime = System.currentTimeMillis() + "";
            String bufferStr = branchNo + "#" + posId + "#" + operId;
            String bufferStr2 = "";
            // A null Context leaves only the random UUID and "#" in the high-half input.
            if (context != null) {
                bufferStr2 = UUID.randomUUID() + "#" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                bufferStr2 = UUID.randomUUID() + "#";
            }
            // The int hash is sign-extended when passed as a long for the high half. For the low
            // half, the time hash is shifted into the top 32 bits, and the parameter hash is
            // masked with 0xFFFFFFFFL so a negative value cannot sign-extend over those bits.
            guid = new UUID(bufferStr2.hashCode(), ((long) mLastTime.hashCode() << 32) | (bufferStr.hashCode() & 0xFFFFFFFFL)).toString();
            guid = guid.replace("-", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return guid;
    }

    /**
     * 获取guid
     */
    public static String getGuid(Context context, String UniqueCode) {
        String guid = "";
        String operId = DbDao.getSysParms("OperId");
        String branchNo = DbDao.getSysParms("BranchNo");
        String mLastTime = System.currentTimeMillis() + "";
        String bufferStr = branchNo + "#" + operId;
        // UniqueCode takes the place of the Android ID, and the low-half input omits PosId.
        String bufferStr2 = UUID.randomUUID() + "#" + UniqueCode;
        guid = new UUID(bufferStr2.hashCode(), ((long) mLastTime.hashCode() << 32) | (bufferStr.hashCode() & 0xFFFFFFFFL)).toString();
        guid = guid.replace("-", "");
        return guid;
    }
}
