// Stand-in for com.rscja.deviceapi.Printer: the rscja (WTK) built-in printer; it accepts what it is sent.
package com.rscja.deviceapi;

public class Printer {
    private static Printer instance;
    private PrinterStatusCallBack callBack;

    public static synchronized Printer getInstance() {
        if (instance == null) {
            instance = new Printer();
        }
        return instance;
    }

    /**
     * Stored but never called in this stub, whereas the library reports printer states through it.
     */
    public void setPrinterStatusCallBack(PrinterStatusCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Fixed true here; no hardware is opened.
     */
    public boolean init() {
        return true;
    }

    public void free() {
    }

    public void clearCache() {
    }

    public void print(String data) {
    }

    public void setPrintRowSpacing(int rowSpacing) {
    }

    public void setPrintLeftMargin(int leftMargin) {
    }

    public void setPrintRightMargin(int rightMargin) {
    }

    public void setPrintGrayLevel(int grayLevel) {
    }

    public void setPrintSpeed(int speed) {
    }

    public void setPrintCharacterStyle(boolean italic, boolean frame, boolean bold, boolean doubleWidth, boolean doubleHigh, boolean white, boolean underline) {
    }

    public interface PrinterStatusCallBack {
        void message(PrinterStatus status);
    }

    public enum PrinterStatus {
        NORMAL, OVERPRESSURE, LACKOFPAPER, OVERHEATING, PRESSUREAXISOPEN, PAPERSTUCK, SLICINGERROR, PAPERFINISH, CANCELPAPER, LEISURE, UNLEISURED
    }
}
