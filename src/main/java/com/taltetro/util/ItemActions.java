/*
 * Sends item create and edit requests to the ERP web API and reports each outcome through one
 * callback. shareInstance returns the shared instance and rebinds the Context and Handler that
 * every later request hands to URLSession, so the most recent caller's pair is the one in use.
 * Each action posts the request JSON through URLSession.startPostTaskWithEncrypt and maps the
 * reply to onComplete(success, result). A transport failure or a missing Data object gives the
 * session's error message, a result of Y gives a fixed success text, and any other result gives
 * the server's message.
 */
package com.taltetro.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.taltetro.data.ItemNewRequest;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;

import org.json.JSONObject;

public class ItemActions {
    /**
     * Context and Handler of the latest shareInstance caller, shared by every request this
     * instance sends; a pending request already received its own pair when it started.
     */
    private Context mContext;
    private Handler mHandler;

    /**
     * volatile so the double-checked creation in shareInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ItemActions sInstance;

    public static ItemActions shareInstance(Context context, Handler handler) {
        if (sInstance == null) {
            synchronized (ItemActions.class) {
                if (sInstance == null) {
                    sInstance = new ItemActions();
                }
            }
        }
        // Runs on every call, not only on creation, so the instance always carries the newest
        // caller's context and handler.
        sInstance.setContext(context);
        sInstance.setHandler(handler);
        return sInstance;
    }

    /**
     * On success result is the success text, on failure the error message.
     */
    public interface GeneralQueryListener {
        void onComplete(boolean success, Object result);
    }

    private void setContext(Context context) {
        this.mContext = context;
    }

    private void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 新增商品
     */
    public void ItemNewAction(ItemNewRequest request, GeneralQueryListener generalQueryListener) {
        String url = ApplicationContext.getLongWebApi("call/ItemManage/NewItem/ItemInfo");

        // request.toJson() is evaluated now, but the lambda runs only when the reply arrives;
        // every branch below calls the listener exactly once.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, false, (resultCode, response, errorMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                generalQueryListener.onComplete(false, errorMessage);
            } else {
                try {
                    // isNull is true both when Data is absent and when it is JSON null; either way
                    // the call fails with whatever errorMessage URLSession passed along with
                    // SUCCESS.
                    if (response.isNull("Data")) {
                        generalQueryListener.onComplete(false, errorMessage);
                        return;
                    }
                    JSONObject data = response.getJSONObject("Data");
                    String message = data.optString("message").trim();//失败时的提示信息
                    String result = data.optString("result").trim();//Y表示保存成功
                    // Only a trimmed, case-insensitive Y counts as saved: " y " succeeds, while
                    // "N" or a missing result (optString gives "") fails with message.
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        generalQueryListener.onComplete(true, "新增商品成功！");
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

    /**
     * 修改商品
     */
    public void ItemEditAction(ItemNewRequest request, GeneralQueryListener generalQueryListener) {
        // Same flow as ItemNewAction against the edit endpoint; only the path and success text
        // differ, so a change to reply handling has to be made in both.
        String url = ApplicationContext.getLongWebApi("call/ItemManage/EditItem/ItemInfo");

        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mContext, mHandler, false, (resultCode, response, errorMessage) -> {
            if (resultCode != URLSessionResultCode.SUCCESS) {
                generalQueryListener.onComplete(false, errorMessage);
            } else {
                try {
                    if (response.isNull("Data")) {
                        generalQueryListener.onComplete(false, errorMessage);
                        return;
                    }
                    JSONObject data = response.getJSONObject("Data");
                    String message = data.optString("message").trim();//失败时的提示信息
                    String result = data.optString("result").trim();//Y表示保存成功
                    if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("Y")) {
                        generalQueryListener.onComplete(true, "修改商品成功！");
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
