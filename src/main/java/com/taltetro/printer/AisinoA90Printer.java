/*
 * Collects text lines in memory and prints them on a printer reached through a bound Android
 * service. bindDeviceService binds with a fixed action and package. When the connection comes up,
 * onServiceConnected gets the IDeviceService and, from it, the IPrinter that PrintCut uses.
 * SendLineText only appends to a shared buffer; PrintCut sends the whole buffer as one text block,
 * starts printing and empties the buffer. Binding has to complete before PrintCut, or there is no
 * printer object to call.
 */
package com.taltetro.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ccb.deviceservice.aidl.IDeviceService;
import com.ccb.deviceservice.aidl.printer.IPrinter;
import com.ccb.deviceservice.aidl.printer.OnPrintListener;

/**
 * isseoA90打印机实现
 */

public class AisinoA90Printer extends PrintFun{

    private static final String TAG = AisinoA90Printer.class.getSimpleName();
    /**
     * Both are set in onServiceConnected and stay null until the service has connected.
     */
    private IDeviceService ideviceService;
    private IPrinter iPrinter;
    public Context _context;
    private StringBuilder textBuilder = new StringBuilder();
    /**
     * Holds the result of bindService, so a repeated bindDeviceService call is skipped and
     * unbindDeviceService only unbinds after a successful bind.
     */
    private boolean isdeviceServiceBind = false;


    public AisinoA90Printer(Context context) {
        super(context);
        _context = context;
    }

    //发送一行文本
    @Override
    public  boolean SendLineText(String strText) {
        // Each line gets its own newline so the buffered text keeps its line breaks when it is
        // sent as a single block.
        textBuilder.append(strText).append("\n");
        return true;
    }

    @Override
    protected void SendData(byte[] bytes) {

    }

    @Override
    protected boolean Open() {
        return true;
    }

    @Override
    protected void PrintBarCode(String data) {

    }

    @Override
    protected void PrintQrCode(String text) {

    }

    /*
     * 文本参数：
     * 字体格式  int font
     * 对齐方式  int align
     * 下划线  boolean underline
     * 数据超出是否自动换行  boolean autoTrunc
     * 添加的文本内容  String text
     */
    @Override
    //出纸切刀指令
    public  boolean PrintCut() {
        // All buffered lines go out in one addText call with the parameters described above. If
        // iPrinter is still null or a remote call fails, the exception is only logged. The buffer
        // is cleared and true is returned either way.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("font", 1);
            bundle.putInt("align", 0);
            bundle.putBoolean("underline", false);
            bundle.putBoolean("autoTrunc", false);
            iPrinter.addText(bundle, textBuilder.toString());
            iPrinter.startPrint(new OnPrintListener() {
                @Override
                public void onFinish() throws RemoteException {
                }

                @Override
                public void onError(int errorCode) throws RemoteException {
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        textBuilder.setLength(0);
        return true;
    }

    /**
     * 绑定设备
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "设备驱动服务中断");
            // Losing the service resets the bind flag through unbindDeviceService, so a later
            // bindDeviceService call can bind again.
            unbindDeviceService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ideviceService = IDeviceService.Stub.asInterface(service);
            if (ideviceService != null) {
                try {
                    // The printer binder is fetched from the device service and wrapped. If that
                    // remote call fails, iPrinter keeps its previous value.
                    iPrinter = IPrinter.Stub.asInterface(ideviceService.getPrinter());
                    Log.e(TAG, "设备驱动服务绑定成功");
                } catch (RemoteException e) {
                    Log.e(TAG, "获取设备驱动接口异常");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 绑定Aidl服务
     */
    public void bindDeviceService() {
        if (!isdeviceServiceBind) {
            Log.e(TAG, "bindDeviceService");
            Intent intent = new Intent();
            intent.setAction("com.ccb.device_service");
            intent.setPackage("com.ccb.deviceservice");
            // BIND_AUTO_CREATE lets the service be created on demand. The connection callbacks
            // above arrive later, so iPrinter is not ready when this method returns.
            isdeviceServiceBind = _context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 解绑Aidl服务
     */
    public void unbindDeviceService() {
        if (isdeviceServiceBind) {
            _context.unbindService(connection);
            isdeviceServiceBind = false;
            Log.e(TAG, "设备驱动服务解绑成功");
        } else {
            Log.e(TAG, "设备驱动服务未绑定无需解绑");
        }
    }
}
