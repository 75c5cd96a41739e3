/*
 * Looks up the paired Bluetooth device named in the settings and opens a BluetoothPrinter on it,
 * reporting through a CompleteBlock. The device search and its failures happen on the caller's
 * thread, and only the open is moved off it, so the callback can arrive on either thread.
 */
package com.taltetro.printer;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.GCD;

import java.util.ArrayList;

public class BluetoothPrinterUtils {

    /**
     * Opens the paired printer named in the settings as a BluetoothPrinter. Connecting blocks, so
     * it runs on a pool thread and completeBlock is called from there.
     */
    public static void initBluetoothPrinter(Handler handler, Activity activity, PrinterUtils.CompleteBlock completeBlock) {
        String btName = SystemSettingUtils.getBluetouchPrinterName();
        BluetoothDevice printerDevice = null;
        ArrayList<BluetoothDevice> devices = BluetoothCommunication.getMatchDevices();
        // An empty pairing list fails at once, without starting a thread.
        if (devices.size() == 0) {
            completeBlock.didComplete(false, null, "未系统设置蓝牙列表");
            return;
        }
        for (BluetoothDevice device : devices) {
            // The first paired device whose name matches the setting, ignoring case, is used.
            if (btName.equalsIgnoreCase(device.getName())) {
                printerDevice = device;
                break;
            }
        }
        if (printerDevice == null) {
            completeBlock.didComplete(false, null, "未找到已配对的蓝牙打印机[" + btName + "]");
            return;
        }
        // Copied to a final local so the lambda below can capture it.
        final BluetoothDevice device = printerDevice;
        GCD.dispatch_async_in_thread(() -> {
            BluetoothPrinter printer = new BluetoothPrinter(activity, device);
            try {
                // A false Open and a thrown exception both end in a failure callback with a null
                // printer.
                if (printer.Open()) {
                    completeBlock.didComplete(true, printer, null);
                } else {
                    completeBlock.didComplete(false, null, "打开打印机失败\n 打印机设备是否被其他设备连接");
                }
            } catch (Exception e) {
                completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
            }
        });
    }
}
