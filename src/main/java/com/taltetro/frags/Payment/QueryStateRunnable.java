/*
 * Polls the pay host for the state of the transaction that YLCPayFragment started. It runs on the
 * fragment's main-thread Handler and posts itself again after each answer. It reads and writes the
 * fragment's poll state directly: mQueryAbort drops late answers, mQueryCount counts retries, and
 * isStopQuery holds back the give-up dialog. On success it hands the result to the completion
 * block and closes the screen; after 30 retries it stops polling.
 */
package com.taltetro.frags.Payment;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.data.YLCQueryDecodeInfo;
import com.taltetro.db.DbLog;
import com.taltetro.util.AESUtil;

class QueryStateRunnable implements Runnable {

    final YLCPayFragment fragment;
    QueryStateRunnable(YLCPayFragment fragment) {
        this.fragment = fragment;
    }
    @Override public void run() {
        // Cleared on each run, so the dialog below is shown only if stopQueryTransStateEx has not
        // been called since this run started.
        fragment.isStopQuery = false;
        YLCPayViewModel.queryTransState(fragment.ylcHttpParams, (resultCode, ylcPayResponse, errMsssage) -> {
            DbLog.writeLog("银联云状态查询结果回调", "", "请求的状态：mQueryAbort" + fragment.mQueryAbort + "-----isVisible:" + fragment.isVisible());
            // Set by stopQueryTransStateEx, because removing the posted runnable cannot recall a
            // request already sent; its late answer is dropped here without rescheduling, and any
            // exception from dismissing is printed and ignored.
            if (fragment.mQueryAbort) {
                try {
                    fragment.mProgress.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // An EXCEPTION (the pay host not reached) comes without a response; it is retried
            // below like a business failure.
            String decryptResult = ylcPayResponse == null ? null : AESUtil.decrypt(ylcPayResponse.rsp_aes_data, fragment.ylcHttpParams.ylcRsa.k, fragment.ylcHttpParams.ylcRsa.v);
            Gson gson = new Gson();
            YLCQueryDecodeInfo ylcQueryDecodeInfo = gson.fromJson(decryptResult, YLCQueryDecodeInfo.class);
            if (resultCode == YLCPayViewModel.ResultCode.FAILED) {
                //状态查询次数设置 通信失败最多轮询30次
                if (fragment.mQueryCount >= 30) {
                    fragment.mProgress.dismiss();
                    if (!fragment.isStopQuery)
                        new SweetAlertDialog(fragment.mActivity, SweetAlertDialog.ERROR_TYPE).setTitleText("交易失败").setContentText("是否继续查询交易状态？\n\n确定：继续查询交易状态\n取消：放弃并清除当前交易数据,但账款可能因此异常！！！\n\n您必须到[更多] -> [单据查询] 中查询,或者联系管理员确认本次交易是否成功！").
                            setConfirmText("确定").setCancelText("取消")
                              .setConfirmClickListener(new RequeryClickListener(this))
                              .show();
                    fragment.stopQueryTransStateEx();
                    // The camera stopped at the scan starts again for the next code.
                    if (fragment.theScanFrameLayout.getVisibility() == View.VISIBLE) fragment.setupScanView();
                } else {
                    fragment.mQueryCount++;
                    // After the increment, count 1 waits 5000 ms and counts 2 to 30 wait 2000 ms
                    // each, so about 63 s of waiting in all.
                    fragment.mHandler.postDelayed(this, fragment.mQueryCount > 1 ? 2000 : 5000);
                }
            }
            //轮询结束 订单状态成功
            else if (resultCode == YLCPayViewModel.ResultCode.SUCCESS) {
                DbLog.writeLog("银联云状态查询结果回调", "", "支付成功并且上传");
                fragment.stopQueryTransStateEx();
                fragment.mProgress.dismiss();
                // The trade number and time come from the decrypted query answer, and the auth
                // code comes from the request parameters.
                fragment.mCompleteBlock.didPayFinish(fragment.mSissPayWay, fragment.mPayAmount, ylcQueryDecodeInfo.out_trade_no,
                      fragment.ylcHttpParams.ylcGeneralParams.auth_code, ylcQueryDecodeInfo.trade_time);
                fragment.mBaseFragmentListener.remove(fragment);
            } else {
                //状态查询次数设置 业务失败轮询30次 轮询间隔 5s
                if (fragment.mQueryCount >= 30) {
                    fragment.stopQueryTransStateEx();
                    fragment.mProgress.dismiss();
                    if (fragment.theScanFrameLayout.getVisibility() == View.VISIBLE) fragment.setupScanView();
                } else {
                    fragment.mQueryCount++;
                    fragment.mHandler.postDelayed(this, 5000);
                }
            }
        });
    }
}
