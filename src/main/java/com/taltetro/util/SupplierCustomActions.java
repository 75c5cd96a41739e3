/*
 * Sends new-supplier and new-customer requests to the web API and reports each outcome through a
 * GeneralQueryListener. A single shared instance is kept. Each shareInstance call replaces its
 * Context and Handler, which are passed to URLSession for the next request. Both actions post the
 * request's JSON with startPostTaskWithEncrypt and read the reply the same way. A non-success
 * result code, a null Data object or an exception gives false. A Data.result equal to Y, in either
 * case, gives true with a fixed message.
 */
package com.taltetro.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.taltetro.data.CustomerNewRequest;
import com.taltetro.data.SupplierNewRequest;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import org.json.JSONObject;

public class SupplierCustomActions {
    private Context mContext;
    private Handler mHandler;
    private static String TAG = "SupplierCustomActions";

    /**
     * volatile makes the double-checked creation in shareInstance hand a fully built object to
     * other threads.
     */
    private static volatile SupplierCustomActions sInstance;

    public static SupplierCustomActions shareInstance(Context context, Handler handler) {
        if (sInstance == null) {
            synchronized (SupplierCustomActions.class) {
                if (sInstance == null) {
                    sInstance = new SupplierCustomActions();
                }
            }
        }
        // These run on every call, not only the first, so any request started afterwards uses the
        // context and handler from the latest caller.
        sInstance.setContext(context);
        sInstance.setHandler(handler);
        return sInstance;
    }

    public interface GeneralQueryListener {
        /**
         * In both actions below, result is a message: the fixed success text, the server's
         * message, or an error text.
         */
        void onComplete(boolean success, Object result);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 新增供应商
     *
     * @param supplierNewRequest
     */

    public void supplierNewAction(SupplierNewRequest supplierNewRequest, GeneralQueryListener generalQueryListener) {
        String url = ApplicationContext.getLongWebApi("call/SupCust/AddSup/SupCustInfo");

        // mContext and mHandler are read when the request starts, so they come from the most
        // recent shareInstance call.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, supplierNewRequest.toJson(), mContext, mHandler, (resultCode, response, errorMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                generalQueryListener.onComplete(false, errorMessage);
            } else {
                try {
                    // isNull is true both when Data is absent and when it is JSON null. The
                    // listener then gets the call's errorMessage, even though the result code was
                    // SUCCESS.
                    if (response.isNull("Data")) {
                        generalQueryListener.onComplete(false, errorMessage);
                        return;
                    }

                    JSONObject rechargeTotal = response.getJSONObject("Data");

                    String message = rechargeTotal.optString("message").trim();//失败时的提示信息
                    String result = rechargeTotal.optString("result").trim();//Y表示新增成功
                    // A lower-case "y" also counts as success. Any other value, including an empty
                    // one, passes the server's message, which optString returns as "" when it is
                    // absent.
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        generalQueryListener.onComplete(true, "新增供应商成功！");
                    } else {
                        generalQueryListener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // getJSONObject throws when Data is not an object; that and any other parsing
                    // exception reach the listener as the exception's message.
                    generalQueryListener.onComplete(false, e.getMessage());
                }
            }
        });
    }

    /**
     * 新增客户
     *
     * @param customerNewRequest
     */

    public void CustomerNewAction(CustomerNewRequest customerNewRequest, GeneralQueryListener generalQueryListener) {
        // Same flow as supplierNewAction; only the endpoint path and the success text differ.
        String url = ApplicationContext.getLongWebApi("call/SupCust/AddCustom/SupCustInfo");

        URLSession.shareInstance().startPostTaskWithEncrypt(url, customerNewRequest.toJson(), mContext, mHandler, (resultCode, response, errorMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                generalQueryListener.onComplete(false, errorMessage);
            } else {
                try {
                    if (response.isNull("Data")) {
                        generalQueryListener.onComplete(false, errorMessage);
                        return;
                    }

                    JSONObject rechargeTotal = response.getJSONObject("Data");

                    String message = rechargeTotal.optString("message").trim();//失败时的提示信息
                    String result = rechargeTotal.optString("result").trim();//Y表示新增成功
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        generalQueryListener.onComplete(true, "新增客户保存成功！");
                    } else {
                        generalQueryListener.onComplete(false, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    generalQueryListener.onComplete(false, e.getMessage());
                }
            }
        });
    }
}
