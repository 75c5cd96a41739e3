/*
 * Drives a printer through a PrintConnect link created lazily in Open: text lines, Code 128
 * barcodes and QR codes are sent to it one at a time as they arrive, with no buffering. Text and
 * barcodes are skipped while no connection exists, while the QR methods rely on their try block to
 * absorb the failure.
 */
package com.taltetro.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.obm.mylibrary.PrintConnect;
import com.obm.mylibrary.PrintUnits;
import com.taltetro.util.MatrixToImageWriter;

import java.util.Hashtable;

public class OuBaMaPosPrinter extends PrintFun {
    private Context mContext;
    private PrintConnect mPrintConnect;

    public OuBaMaPosPrinter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected boolean Open() throws Exception {
        // 初始化打印机
        if (mPrintConnect == null) {
            // The connection is created once and reused by later Open calls.
            mPrintConnect = new PrintConnect(mContext);
        }
        return true;
    }

    @Override
    public boolean SendLineText(String content) {
        if (mPrintConnect != null) {
            // 打印浓度和速度
            PrintUnits.setSpeed(mPrintConnect.getos(), 7); // 速度
            PrintUnits.setConcentration(mPrintConnect.getos(), 0); // 浓度
            mPrintConnect.send(content + "\n");
        }
        return true;
    }

    @Override
    public void Close() {

    }

    @Override
    protected void SendData(byte[] data) {

    }

    @Override
    protected void PrintBarCode(String barcode) {
        if (mPrintConnect != null)
            mPrintConnect.sendCode128(barcode,2,180);
    }

    @Override
    protected void PrintQrCode(String barcode) {
        // 创建二维码参数设置集合
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        // 字符集
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // ZXing renders the content as a 300 by 300 QR matrix using the UTF-8 hint, and the
            // matrix is then turned into a bitmap for the connection.
            BitMatrix bitMatrix = new MultiFormatWriter().encode(barcode, BarcodeFormat.QR_CODE, 300, 300, hst);
            Bitmap bitmap = MatrixToImageWriter.toBitmap2(bitMatrix);
            mPrintConnect.send(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printQrCode(Bitmap bitmap) {
        try {
            // There is no null check here, so without Open the call throws inside the try and is
            // only logged.
            mPrintConnect.send(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
