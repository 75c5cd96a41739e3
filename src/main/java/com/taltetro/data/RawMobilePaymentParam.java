/*
 * Holds a raw payment-parameter record in generic slots Code and P1–P9 and re-labels them into
 * typed parameter objects, with one mapper per target. P2 feeds the server or API field in the
 * first four mappers. P1 is read only by the two SoftDog methods, and Code is read by none.
 */
package com.taltetro.data;

import android.text.TextUtils;

import com.taltetro.dao.DbDao;

public class RawMobilePaymentParam {
    public String Code;
    public String P1;
    //服务器地址
    public String P2;
    public String P3;
    public String P4;
    public String P5;
    public String P6;
    public String P7;
    public String P8;
    public String P9;


    public AlipayParamV2 mapToAlipayParamV2() {
        AlipayParamV2 res = new AlipayParamV2();

        res.serverip = P2;
        res.appid = P3;
        res.privite_key_str = P4;
        res.alipay_publick_key_str = P5;
        res.storeId = P6;
        res.privite_key_str_p2 = P7;
        res.alipay_publick_key_str_p2 = P8;
        res.promotion = P9;

        return res;
    }

    public AlipayParamV1 mapToAlipayParamV1() {
        AlipayParamV1 res = new AlipayParamV1();

        res.serverip = P2;
        res.partner = P3;
        res.md5key = P4;

        return res;
    }

    public WxPayParam mapToWxPayParam() {
        WxPayParam res = new WxPayParam();
        res.serverip = P2;
        res.appid = P3;
        res.mchId = P4;
        res.mchSubId = P5;
        res.transKey = P6;

        return res;
    }

    public SiSSPayParam mapToSissPayParam() {
        SiSSPayParam res = new SiSSPayParam();
        res.sisspay_branchno = P4;
        res.sisspay_sisspayapi = P2;
        res.sisspay_shopno = P3;
        // When the system parameter isUseOldSixunPay equals "1" in any letter case, ":18111" is
        // appended to the API value unless P2 already ends with it, so the suffix never appears
        // twice.
        String lvUseOldSissPay = DbDao.getSysParms("isUseOldSixunPay","");
        if (lvUseOldSissPay.equalsIgnoreCase("1"))
        {
            if (!res.sisspay_sisspayapi.endsWith(":18111"))
            {
                res.sisspay_sisspayapi+=":18111";
            }
        }
        return res;
    }

    public IboxParam mapToIboxParam() {
        IboxParam res = new IboxParam();
        res.appCode = P3;
        res.mchtNo = P4;
        res.md5key = P5;

        return res;
    }

    public String mapToSoftDogId() {
        String res = "";
        // TextUtils.isEmpty is true for null or an empty string, so both cases yield the fixed
        // all-zero id; any other P1 is returned unchanged.
        if (TextUtils.isEmpty(P1)) {
            res = "00000000";
        } else {
            res = P1;
        }
        return res;
    }

    public String mapToSoftDogSerial() {
        String res = "";
        // Works like the id mapper but falls back to an empty string, so a null P1 comes back as
        // "".
        if (TextUtils.isEmpty(P1)) {
            res = "";
        } else {
            res = P1;
        }
        return res;
    }
}
