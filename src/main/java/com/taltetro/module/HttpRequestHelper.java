/*
 * Queues numbered requests on a dedicated background thread. The constructor starts the thread and
 * its handler, the send methods post messages whose what field is the request ID, and onDestroy
 * quits the thread's looper.
 */
package com.taltetro.module;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.taltetro.dao.DbDao;
import com.taltetro.util.LibUtil;

import java.util.HashMap;

public class HttpRequestHelper {
    private String TAG="HttpRequestHelper";

    private Context mContext;
    private LibUtil libUtil;
    private DbDao dbDao;

    private HandlerThread mRequestHandlerThread;
    private Handler mRequestHandler;

    public HttpRequestHelper(Context context)
    {
        mContext=context;

        libUtil=new LibUtil(context);
        dbDao=new DbDao();

        // Must run before any send method, since both post through mRequestHandler.
        startRequestTask();
    }

    private void startRequestTask(){
        mRequestHandlerThread=new HandlerThread("HttpRequestTask");
        mRequestHandlerThread.start();

        // Bound to the background thread's looper, so handleMessage runs there and not on the
        // caller's thread.
        mRequestHandler=new Handler(mRequestHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                int requestID = msg.what;
            }
        };
    }

    /**
     * 发送请求
     */
    public void sendRequestWithParms(int requestID, Object parms) {
        // Parameters travel as the message obj, wrapped in a map keyed by the same ID; ID 3 gives
        // what 3 and obj {3: parms}.
        HashMap data = new HashMap();
        data.put(requestID, parms);
        Message message = mRequestHandler.obtainMessage(requestID, data);
        mRequestHandler.sendMessage(message);
    }

    public void sendRequest(int requestID) {
        mRequestHandler.sendEmptyMessage(requestID);
    }

    public void onDestroy() {
        if (mRequestHandlerThread!= null){
            mRequestHandlerThread.quit();
            mRequestHandlerThread = null;
        }
    }



}
