/*
 * Keeps one shared instance that binds the acquiring service by action and package and records the
 * bind result in a static flag. It stores the AIDL interface once onServiceConnected delivers it.
 * Callers bind first, then read getICBCTransService, which stays null until the asynchronous
 * connection completes; unbind clears both the flag and the interface.
 */
package com.taltetro.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.icbc.smartpos.transservice.aidl.ITransService;

/**
 * Binds the ICBC trans (bank payment) service and holds its interface once the connection
 * completes. Modelled on ICBCDeviceService.
 */
public class TransService {
    private static final String TAG = TransService.class.getSimpleName();
    /**
     * Set when bindService is requested and cleared on unbind; the pay screens refuse a
     * transaction while it is false.
     */
    public static boolean isTransServiceBind = false;
    private static TransService _transService = null;
    private Context _context;
    private ITransService iTransService;

    /**
     * A null context leaves _context null, so binding needs a non-null one.
     */
    public TransService(Context context) {
        if (context != null) _context = context;
    }

    /**
     * The first non-null context is kept; later callers may pass null.
     */
    public static TransService getInstance(Context context) {
        if (_transService == null) {
            _transService = new TransService(context);
        } else if (_transService._context == null && context != null) {
            _transService._context = context;
        }
        return _transService;
    }

    // 绑定收单服务
    public void bindTransService() {
        // The flag guard keeps repeated calls from binding twice, and a null context makes the
        // call do nothing.
        if (!isTransServiceBind && _context != null) {
            Log.e(TAG, "bindTransService");
            Intent intent = new Intent();
            intent.setAction("com.icbc.smartpos.trans_service");
            intent.setPackage("com.icbc.smartpos.transservice");
            // bindService returning true only means the request was accepted; the interface
            // arrives later in onServiceConnected.
            isTransServiceBind = _context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!isTransServiceBind) {
                Log.e(TAG, "收单服务绑定失败");
            }
        }
    }

    // 解绑收单服务
    public void unbindTransService() {
        if (isTransServiceBind) {
            // unbindService must get the same connection object that bindService was given, which
            // is why connection is a single field.
            _context.unbindService(connection);
            isTransServiceBind = false;
            // Cleared here because onServiceDisconnected is not called for a deliberate unbind.
            iTransService = null;
            Log.e(TAG, "收单服务解绑成功");
        } else {
            Log.e(TAG, "收单服务未绑定无需解绑");
        }
    }

    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service process is lost. The binding and isTransServiceBind stay in
            // place, so a later onServiceConnected can supply a fresh interface.
            iTransService = null;
            Toast.makeText(_context, "收单服务中断", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "收单服务中断");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns null for a null binder, which the log line below reports.
            iTransService = ITransService.Stub.asInterface(service);
            Log.e(TAG, iTransService == null ? "收单服务为 null" : "收单服务绑定成功");
        }
    };

    /**
     * Null until the service has connected.
     */
    public ITransService getICBCTransService() {
        return iTransService;
    }
}
