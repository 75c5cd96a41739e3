/*
 * Creates and shows a non-cancelable SweetAlert progress dialog with a green bar and the given
 * title, and returns it so the caller can dismiss it. A null context, or any exception while
 * building or showing the dialog, logs a message against the current bill number and returns null,
 * so callers must check the result.
 */
package com.taltetro.util;

import android.content.Context;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.db.DbLog;

public class SweetProgressDialog {
    public SweetAlertDialog show(Context context, String msg) {
        if (context == null) {
            DbLog.writeLog("SweetAlertDialog", BillNoUtil.getCurrentBillNo(), "show弹窗失败：context空了");
            return null;
        }
        try {
            SweetAlertDialog progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
            return progressDialog;
        } catch (Exception e) {
            DbLog.writeLog("SweetAlertDialog", BillNoUtil.getCurrentBillNo(), "show弹窗异常：" + e.getMessage());
        }
        return null;
    }
}
