/*
 * Keeps one shared record of the last payment-terminal transaction. analysisResult first resets
 * every field to its default and then copies the result code, the description and the transaction
 * details out of the Bundles. A field missing from the new result therefore never keeps an old
 * value. Values read after analysisResult returns all belong to that one result.
 */
package com.taltetro.commom;

import android.os.Bundle;

/**
 * Holds the last result of the ICBC trans service. TransHandler.onFinish hands its three Bundles to
 * analysisResult on a binder thread; the pay handlers read the get_* values afterwards.
 */
public class TransResult {
    /**
     * The shared instance, created on first use by getInstance.
     */
    private static TransResult _transResult = null;

    private int _result = -1;           //交易结果, 0 成功
    private String _description = "";  //描述信息
    private String _payType = "";      //交易类型 PURCHASE / QRPURCHASE
    private String _qrCodeOrder = "";  //扫码订单号
    private String _refNo = "";        //参考号
    private String _termNo = "";       //终端号
    private String _transTime = "";    //交易时间
    private String _pan = "";          //卡号
    private String _shildedPan = "";   //屏蔽卡号

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TransResult getInstance() {
        if (_transResult == null) {
            _transResult = new TransResult();
        }
        return _transResult;
    }

    /**
     * info carries the result code and its description, transResult the data of the finished
     * transaction. attach is not read. Missing values read as -1 and "".
     */
    public synchronized void analysisResult(Bundle info, Bundle transResult, Bundle attach) {
        // Reset first, so a partial result, e.g. an info Bundle with no transaction data, leaves
        // the transaction fields empty instead of holding the previous payment's reference number.
        _result = -1;
        _description = "";
        _payType = "";
        _qrCodeOrder = "";
        _refNo = "";
        _termNo = "";
        _transTime = "";
        _pan = "";
        _shildedPan = "";
        if (info != null) {
            // Absent keys fall back to -1 and "", the same values as the reset above.
            _result = info.getInt("RESULT", -1);
            _description = info.getString("DESCRIPTION", "");
        }
        if (transResult != null) {
            // Each key is read on its own, so one missing key leaves only that field as "".
            _payType = transResult.getString("TRANS_TYPE", "");
            _qrCodeOrder = transResult.getString("QRCODE_ORDER", "");
            _refNo = transResult.getString("REF_NO", "");
            _termNo = transResult.getString("TERM_ID", "");
            _transTime = transResult.getString("TRANS_TIME", "");
            _pan = transResult.getString("PAN", "");
            _shildedPan = transResult.getString("SHIELDED_PAN", "");
        }
    }

    public int get_result() {
        return _result;
    }

    public String get_description() {
        return _description;
    }

    public String get_payType() {
        return _payType;
    }

    public String get_qrCodeOrder() {
        return _qrCodeOrder;
    }

    public String get_refNo() {
        return _refNo;
    }

    public String get_termNo() {
        return _termNo;
    }

    public String get_transTime() {
        return _transTime;
    }

    public String get_pan() {
        return _pan;
    }

    public String get_shildedPan() {
        return _shildedPan;
    }
}
