/*
 * Identifies the device, wraps ERP requests with device and store identity, and encrypts or
 * decrypts stored password and card data. Init stores the branch and POS numbers and reads the
 * device id into static fields that every LibUtil instance then shares. CreateRequest and the
 * activation builders read those fields and load the device id lazily if Init has not run. The
 * device id is ANDROID_ID when available and otherwise a name-based UUID of the build brand, model
 * and fingerprint. Symmetric work goes through AESUtil with one fixed key and IV, and RSA is used
 * only for payment data.
 */
package com.taltetro.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.taltetro.frags.Payment.RsaUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备标识、ERP请求封包与密码加解密。
 * 请求封包为UTF-8 JSON：{"DeviceId":..,"BranchNo":..,"PosId":..,"Version":..,"Body":"<请求JSON文本>"}，
 * URLSession随后对其做zlib压缩。密码类数据用AES/CBC/PKCS5（AESUtil）加密，结果为Base64文本。
 */
public class LibUtil {
    // 本地密码、卡密码及支付参数的加密密钥和向量（各16字节）
    private static final String PW_KEY = "TaltetroMposPwK1";
    private static final String PW_IV = "TaltetroMposIv01";
    // 第三方支付请求数据的RSA公钥，与SiSSPayViewModel.getRsaPub()相同
    private static final String PAY_RSA_PUB = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuv20GdI1p84Gs7xgKrwiXgozhGjipYYvGFguc8thz2CuAdAKMztWyX6p0hHLihetu0gjgKr+33wtlI2L/yKWnU9LNSJXG3MMpUPmQl3CbewKO2vMiWiZitGhk7x2IhugPCZXMo6pyJDKSGytt39pFzIpYE+8d0IMP/ZFgIhOdTQIDAQAB";

    // Init之后所有实例共用
    private static String sAppId = "";
    private static String sAppIdType = "";
    private static String sBranchNo = "";
    private static String sPosId = "";

    /**
     * Used only to read the device id and the telephony service; Init replaces it only with a
     * non-null context.
     */
    private Context mContext;

    public LibUtil(Context context) {
        mContext = context;
    }

    /**
     * 设置当前门店仓库和POS机号，并确定设备号
     */
    public void Init(String branchNo, String posId, Context context) {
        if (context != null) {
            mContext = context;
        }
        // Trimmed, and null becomes "", so the envelope never carries JSON null for these fields.
        sBranchNo = branchNo == null ? "" : branchNo.trim();
        sPosId = posId == null ? "" : posId.trim();
        // Re-read on every Init, so a new context takes effect for the device id.
        readAppId();
    }

    /**
     * ERP请求封包：设备号、门店仓库、POS机号、版本和请求内容
     */
    public byte[] CreateRequest(String version, String json) {
        // Lazy fallback for calls made before Init; branch and POS then stay "".
        if (TextUtils.isEmpty(sAppId)) {
            readAppId();
        }
        try {
            JSONObject request = new JSONObject();
            request.put("DeviceId", sAppId);
            request.put("BranchNo", sBranchNo);
            request.put("PosId", sPosId);
            request.put("Version", version == null ? "" : version);
            // Body holds the request JSON as a string, so it is escaped inside the envelope rather
            // than nested: "Body":"{\"a\":1}".
            request.put("Body", json == null ? "" : json);
            return request.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a JSON error the caller gets an empty array, never null.
        return new byte[0];
    }

    public String GetAppId() {
        return sAppId;
    }

    public String GetAppIdType() {
        return sAppIdType;
    }

    /**
     * Readable multi-line summary with one label per line and no trailing newline.
     */
    public String GetDeviceInfo() {
        if (TextUtils.isEmpty(sAppId)) {
            readAppId();
        }
        return "设备号：" + sAppId + "\n"
                + "类型：" + sAppIdType + "\n"
                + "品牌：" + Build.BRAND + "\n"
                + "型号：" + Build.MODEL + "\n"
                + "系统版本：" + Build.VERSION.RELEASE + "\n"
                + "门店仓库：" + sBranchNo + "\n"
                + "POS机号：" + sPosId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSunmiIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getImei exists from API 26 (O), so older releases use getDeviceId; a refused
                // permission or missing telephony is caught and ends in "".
                imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei == null ? "" : imei;
    }

    public String NewEncrypt(String text) {
        return encrypt(text);
    }

    public String NewDecrypt(String text) {
        return decrypt(text);
    }

    /**
     * Static entry so code without an instance can decrypt with the same key; NewDecrypt and
     * DeCardData do the same work.
     */
    public static String Decrypt(String text) {
        return decrypt(text);
    }

    public String DeCardData(String data) {
        return decrypt(data);
    }

    public String RsaAlipayEncrypt(String data) {
        String result = RsaUtils.encryptedDataOnJava(data == null ? "" : data, PAY_RSA_PUB);
        // Whitespace, including line breaks a Base64 encoder may insert, is stripped so the text
        // fits in a single request field.
        return result == null ? "" : result.replaceAll("\\s", "");
    }

    /**
     * 设备激活请求（JSON文本）
     */
    public String CreateActionRequest(String softDogId) {
        if (TextUtils.isEmpty(sAppId)) {
            readAppId();
        }
        try {
            JSONObject request = new JSONObject();
            request.put("SoftDogId", softDogId == null ? "" : softDogId);
            request.put("DeviceId", sAppId);
            request.put("Brand", Build.BRAND);
            request.put("Model", Build.MODEL);
            return request.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Same as CreateActionRequest, plus a Guid field.
     */
    public String CreateActionSunHuaRequest(String softDogId, String guid) {
        if (TextUtils.isEmpty(sAppId)) {
            readAppId();
        }
        try {
            JSONObject request = new JSONObject();
            request.put("SoftDogId", softDogId == null ? "" : softDogId);
            request.put("Guid", guid == null ? "" : guid);
            request.put("DeviceId", sAppId);
            request.put("Brand", Build.BRAND);
            request.put("Model", Build.MODEL);
            return request.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * 激活码校验：本程序不签发激活码，任何激活码都不通过
     */
    public boolean CheckAuthCode(String authCode) {
        return false;
    }

    @SuppressLint("HardwareIds")
    private void readAppId() {
        String id = null;
        try {
            if (mContext != null) {
                id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty ANDROID_ID counts as unavailable, as does a missing context.
        if (!TextUtils.isEmpty(id)) {
            sAppId = id;
            sAppIdType = "ANDROID_ID";
        } else {
            String build = Build.BRAND + "#" + Build.MODEL + "#" + Build.FINGERPRINT;
            // nameUUIDFromBytes is deterministic (type 3, MD5-based), so the same build always
            // yields the same id; with the dashes removed it is 32 hex characters.
            sAppId = UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            sAppIdType = "BUILD";
        }
    }

    private static String encrypt(String text) {
        String result = AESUtil.encrypt(text == null ? "" : text, PW_KEY, PW_IV);
        // Null input is encrypted as "", and a null result from AESUtil becomes "", so callers
        // never see null.
        return result == null ? "" : result.replaceAll("\\s", "");
    }

    private static String decrypt(String text) {
        // Empty or null input returns "" without calling AESUtil.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The Base64 text is trimmed before being passed on as UTF-8 bytes, and a null result
        // becomes "".
        String result = AESUtil.decrypt(text.trim().getBytes(StandardCharsets.UTF_8), PW_KEY, PW_IV);
        return result == null ? "" : result;
    }
}
