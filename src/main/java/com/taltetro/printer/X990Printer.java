/*
 * Drives a printer exposed by a separately installed device service over Android service binding.
 * Open starts and binds that service, and connService stores the IDeviceService proxy once the
 * connection arrives. Every print method first calls getPrinter while printer is still null, then
 * hands text, barcodes or QR codes to the remote IPrinter together with one of three option
 * bundles built in the constructor. PrintCut calls startPrint and only logs the outcome through a
 * listener. Remote failures are printed and swallowed, so callers never see an exception from
 * these methods.
 */
package com.taltetro.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.taltetro.commom.Log;
import com.zacloud.deviceservice.aidl.IDeviceService;
import com.zacloud.deviceservice.aidl.IPrinter;
import com.zacloud.deviceservice.aidl.PrinterListener;

public class X990Printer extends PrintFun {

    /**
     * Set and cleared only by the connService callbacks, so it is null until the bind completes
     * and again after the service disconnects; getPrinter returns null while it is null.
     */
    public IDeviceService iDeviceService = null;
    /**
     * Printer proxy fetched lazily by getPrinter and never cleared in this class, so once it is
     * set the print methods stop calling getPrinter.
     */
    private IPrinter printer;
    private Context mContext;
    /**
     * Option sets reused on every call: bundleMid for text lines, bundleBarcode for barcodes,
     * bundle for QR codes. Changing a value affects every later item of that kind.
     */
    private final Bundle bundleMid;
    private final Bundle bundleBarcode;
    private final Bundle bundle;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public X990Printer(Context context) {
        super(context);
        this.mContext = context;
        bundleMid = new Bundle();
        // setPrint1Y and setPrint2Y switch font between 1 and 2; every other key keeps the value
        // set here for the life of the object.
        bundleMid.putInt("font", 1);
        bundleMid.putInt("align", 0);
        bundleMid.putBoolean("newline",true);
        bundleBarcode = new Bundle();
        bundleBarcode.putInt("offset", 90);
        bundleBarcode.putInt("expectedHeight",200);
        bundle = new Bundle();
        bundle.putInt("align", 1);
        bundle.putInt("width",500);
        bundle.putInt("height",70);
    }

    @Override
    public void setPrint1Y() {
        super.setPrint1Y();
        // Binder parcels the bundle at each addText call, so only lines sent after this call pick
        // up the new font.
        bundleMid.putInt("font", 1);
    }

    @Override
    public void setPrint2Y() {
        bundleMid.putInt("font", 2);
    }

    @Override
    public boolean Open() {
        boolean result = true;
        // Once the service proxy exists, Open returns true without starting or binding again.
        if(iDeviceService==null){
            Intent intent = new Intent();
            intent.setPackage("com.zacloud.deviceservice");
            intent.setAction("com.zacloud.device_service");
            // The service is started as well as bound, so it keeps running on its own after this
            // binding is released.
            mContext.startService(intent);
            if (connService != null) {
                Close();
            }
            // bindService only reports whether the bind request was accepted; the proxy arrives
            // later in onServiceConnected on the main thread, so iDeviceService is normally still
            // null on the next line, getPrinter returns null, and the print methods fetch the
            // printer on first use.
            result = mContext.bindService(intent, connService, Context.BIND_AUTO_CREATE);
            getPrinter();
        }
        return result;
    }
    @Override
    public void Close() {
        super.Close();
        try {
            if (connService != null) {
                mContext.unbindService(connService);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ServiceConnection connService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.database("onServiceDisconnected");
            // Only the service proxy is cleared here; the printer field keeps whatever value it
            // had.
            iDeviceService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.database("onServiceConnected");
            // asInterface wraps the raw binder so later calls go through the AIDL proxy.
            iDeviceService = IDeviceService.Stub.asInterface(service);
            Log.database("onServiceConnected--iDeviceService = " + iDeviceService);
        }
    };


    @Override
    protected void SendData(byte[] cmd) {
        if(printer == null){
            getPrinter();
        }
    }

    @Override
    protected void PrintQrCode(String s) {
        if(printer == null){
            getPrinter();
        }
        // When no printer can be obtained, the QR code is dropped without any signal to the
        // caller.
        if(printer!=null){
            try {
                printer.addQrCode(bundle,s);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void PrintBarCode(String s) {
        if(printer == null){
            getPrinter();
        }
        // As with QR codes, the barcode is silently skipped when printer is still null.
        if(printer!=null){
            try {
                printer.addBarCode(bundleBarcode,s);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean SendLineText(String text) {
        if(printer == null){
            getPrinter();
        }
        if(printer!=null){
            try {
                printer.addText(bundleMid,text);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Always returns true, even when no printer was available or addText threw.
        return true;
    }

    @Override
    public boolean PrintCut() {
        if(printer == null){
            getPrinter();
        }
        if(printer!=null){
            try {
                // The listener is a binder stub, so onFinish and onError run on a binder thread of
                // this process rather than the main thread; both only log.
                printer.startPrint(new PrinterListener.Stub() {
                    @Override
                    public void onFinish() throws RemoteException {
                        Log.database("打印成功");
                    }

                    @Override
                    public void onError(int i) throws RemoteException {
                        // getError turns the service's code into a message; codes it does not list
                        // get the default message.
                        Log.database(getError(i));
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Returns true whether or not startPrint was reached.
        return true;
    }


    /**
     * Fetches the printer proxy from the device service and checks its status: only 0 or 244
     * returns the proxy, while any other status is logged through getError and yields null. The
     * printer field is assigned before the check, so it stays set even when null is returned, and
     * later print calls use it without another status check. Also returns null when iDeviceService
     * is null or a remote call throws. Every caller ignores the return value and reads the field
     * instead.
     */
    private IPrinter getPrinter() {
        IPrinter iPrinter = null;
        try {
            if(iDeviceService==null){
                return null;
            }
            printer = IPrinter.Stub.asInterface(iDeviceService.getPrinter());
            if(printer!=null){
                int ret = printer.getStatus();
                // 244 is accepted alongside 0; getError gives 244 its own message, while 0 falls
                // to the default.
                if(ret == 0 || ret == 244){
                    iPrinter = printer;
                }else{
                    Log.database(getError(ret));
                    return null;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
        return iPrinter;
    }

    /**
     * Maps a printer status code to a fixed message for the log; any code not listed, including 0,
     * gets the default message. Called from getPrinter and from the startPrint listener.
     */
    public String getError(int i) {
        String str ="";
        switch (i) {
            case 224:
                str = "打印头抬起(自助热敏打印机特有返回值)";
                break;
            case 225:
                str = "低压保护";
                break;
            case 226:
                str = "切纸刀不在原位(自助热敏打印机特有返回值)";
                break;
            case 227:
                str = "低温保护或AD出错(自助热敏打印机特有返回值)";
                break;
            case 230:
                str = "打印机电源处于打开状态";
                break;
            case 238:
                str = "卡纸";
                break;
            case 240:
                str = "缺纸，不能打印";
                break;
            case 242:
                str = "硬件错误";
                break;
            case 243:
                str = "打印头过热";
                break;
            case 244:
                str = "纸张将要用尽，还允许打印(单步进针打特有返回值)";
                break;
            case 245:
                str = "缓冲模式下所操作的位置超出范围";
                break;
            case 246:
                str = "没有找到黑标";
                break;
            case 247:
                str = "打印机处于忙状态";
                break;
            case 248:
                str = "黑标探测器检测到黑色信号";
                break;
            case 251:
                str = "打印机芯故障(过快或者过慢)";
                break;
            case 252:
                str = "自动定位没有找到对齐位置,纸张回到原来位置";
                break;
            default:
                str = "状态正常";
                break;
        }
        return str;

    }
}
