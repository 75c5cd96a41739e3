/*
 * Sends raw printer bytes over a serial-port output stream. SendData writes and flushes each
 * buffer, logging instead of throwing on error, and Close shuts the stream before the port.
 */
package com.taltetro.printer;

import android.content.Context;
import android.util.Log;

import com.taltetro.mobilepos.SystemSettingUtils;

import java.io.FileOutputStream;

public class SerialPortPrinter extends PrintFun {
    private SerialPort mSerialPort;
    private FileOutputStream mOut;

    public SerialPortPrinter(Context context) throws Exception {
        super(context);
        SystemSettingUtils.getDeviceType();
        mOut = mSerialPort.getOutputStream();
    }

    @Override
    protected void SendData(byte[] bys) {
        try {
            mOut.write(bys);
            mOut.flush();
        } catch (Exception e) {
            Log.e("发送数据异常", e.getMessage(), e);
        }
    }

    @Override
    public void Close() {
        try {
            if (mOut != null) {
                mOut.close();
            }
            // The port is closed after its stream. If closing the stream throws, the port close is
            // skipped and only a log entry remains.
            if (mSerialPort != null) {
                mSerialPort.close();
            }
        } catch (Exception e) {
            Log.d("关闭串口异常", e.getMessage());
        }
    }

    @Override
    public boolean Open() {
        return true;
    }

    @Override
    protected void PrintBarCode(String code) {

    }

    @Override
    protected void PrintQrCode(String code) {

    }
}
