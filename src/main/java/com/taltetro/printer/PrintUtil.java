/*
 * Lazily creates one JCPrintApi wired to a logging callback and initialises it at most once with
 * the application context. getInstance is synchronized, so concurrent first calls cannot create
 * two APIs or run init twice.
 */
package com.taltetro.printer;

import android.app.Application;
import android.content.Context;

import com.melbebex.www.jcprintersdk.JCPrintApi;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.taltetro.util.Loger;

/**
 * Holds the one JCPrintApi (精臣 label printer SDK) of the process. The first call with a context
 * initialises the SDK; later callers may pass null.
 */
public class PrintUtil {
    private static final String TAG = "PrintUtil";
    private static JCPrintApi api;
    private static boolean initialized = false;

    public static synchronized JCPrintApi getInstance(Context context) {
        // Creating and initialising are separate steps. A first call with a null context returns
        // an API that is not yet initialised, and the next call that passes a context completes
        // it.
        if (api == null) {
            api = JCPrintApi.getInstance(CALLBACK);
        }
        if (!initialized && context != null) {
            // initialized becomes true only after init returns, so an exception from init leaves
            // the next caller to try again.
            api.init((Application) context.getApplicationContext());
            initialized = true;
        }
        return api;
    }

    /**
     * Connection and status events of the printer are only logged; print results come through
     * the PrintCallback of each job.
     */
    private static final Callback CALLBACK = new Callback() {
        @Override
        public void onConnectSuccess(String address) {
            Loger.e(TAG, "打印机连接成功:" + address);
        }

        @Override
        public void onDisConnect() {
            Loger.e(TAG, "打印机断开连接");
        }

        @Override
        public void onHeartDisConnect() {
            Loger.e(TAG, "打印机心跳断开");
        }

        @Override
        public void onElectricityChange(int electricity) {
            Loger.e(TAG, "打印机电量:" + electricity);
        }

        @Override
        public void onPaperStatus(int statusCode) {
            Loger.e(TAG, "打印机纸张状态:" + statusCode);
        }

        @Override
        public void onCoverStatus(int statusCode) {
            Loger.e(TAG, "打印机上盖状态:" + statusCode);
        }
    };
}
