// Stand-in for com.melbebex.www.jcapi.api.JCAPI: the older JC (B3S) label printer API; it opens at once and accepts every job it is sent.
package com.melbebex.www.jcapi.api;

import android.content.Context;

public class JCAPI {
    private static JCAPI instance;
    private CallBack callBack;

    public static synchronized JCAPI getInstance(Context context, CallBack callBack) {
        if (instance == null) {
            instance = new JCAPI();
        }
        instance.callBack = callBack;
        return instance;
    }

    /**
     * Returns true for any address without connecting, and the stored callback is never called.
     * The printer library opens a real connection and reports through that callback.
     */
    public boolean openPrinterByAddress(String address) {
        return true;
    }

    public void close() {
    }

    /** The gap label type. */
    public int getLabelType() {
        return 1;
    }

    public void startJob(double width, double height, int rotate, int labelType) {
    }

    public void startPage() {
    }

    public void drawText(String text, double x, double y, double width, double height, double fontHeight, double letterSpacing,
                         float lineSpacing, int fontStyle, int alignHorizontal, int alignVertical, boolean autoReturn, String fontName) {
    }

    public void drawBarCode(String content, int type, double x, double y, double width, double height, double textHeight,
                            int rotate, int textPosition) {
    }

    public void drawQrCode(String content, double x, double y, double width, int type) {
    }

    public void endPage() {
    }

    public boolean commitJob(int copies) {
        return true;
    }

    public void endJob() {
    }

    public interface CallBack {
        void onConnectSuccess();

        void onConnectFail();

        void disConnect();

        void electricityChange(int level);

        void onAbnormalResponse(int code);
    }
}
