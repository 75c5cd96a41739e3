/*
 * Handles the confirm button of the dialog shown when polling gives up: it posts the fragment's
 * query runnable at once, and the retry count is already zero from stopQueryTransStateEx.
 */
package com.taltetro.frags.Payment;

import cn.pedant.SweetAlert.SweetAlertDialog;

class RequeryClickListener implements SweetAlertDialog.OnSweetClickListener {

    final QueryStateRunnable runnable;
    RequeryClickListener(QueryStateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override public void onClick(SweetAlertDialog dialog) {
        runnable.fragment.mHandler.post(runnable.fragment.mQueryRunnable);
    }
}
