// Stand-in for com.melbebex.www.jcprintersdk.JCPrintApi: the newer JC (B3S) label print SDK; it connects at once and prints every page it is sent.
package com.melbebex.www.jcprintersdk;

import android.app.Application;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JCPrintApi {
    /** How many pages the stand-in printer takes per onBufferFree. */
    private static final int BUFFER_PAGES = 10;
    private static JCPrintApi instance;

    private final ExecutorService printer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JCPrintApi");
        thread.setDaemon(true);
        return thread;
    });
    private final Callback callback;
    private StringBuilder label;
    private String labelHead;
    private int totalQuantity;
    private PrintCallback printCallback;
    private int pagesPrinted;
    private int copiesPrinted;
    private boolean jobOpen;

    private JCPrintApi(Callback callback) {
        this.callback = callback;
    }

    /** The SDK entry: one instance, reporting printer state to the first caller's callback. */
    public static synchronized JCPrintApi getInstance(Callback callback) {
        if (instance == null) {
            instance = new JCPrintApi(callback);
        }
        return instance;
    }

    public void init(Application application) {
    }

    /** 0 means connected. */
    public int openPrinterByAddress(String address) {
        callback.onConnectSuccess(address);
        return 0;
    }

    public void close() {
        callback.onDisConnect();
    }

    public void drawEmptyLabel(float width, float height, int rotate, String fontDir) {
        labelHead = "{\"width\":" + width + ",\"height\":" + height + ",\"rotate\":" + rotate + ",\"elements\":[";
        label = new StringBuilder();
    }

    public void drawLabelText(float x, float y, float width, float height, String value, String fontFamily, float fontSize, int rotate,
                              int textAlignHorizontal, int textAlignVertical, int lineMode, float letterSpacing, float lineSpacing,
                              boolean[] fontStyles) {
        addElement("text", x, y, width, height, value, rotate);
    }

    public void drawLabelBarCode(float x, float y, float width, float height, int codeType, String value, float fontSize, int rotate,
                                 float textHeight, int textPosition) {
        addElement("barcode", x, y, width, height, value, rotate);
    }

    public void drawLabelQrCode(float x, float y, float width, float height, String value, int codeType, int rotate) {
        addElement("qrcode", x, y, width, height, value, rotate);
    }

    private void addElement(String type, float x, float y, float width, float height, String value, int rotate) {
        if (label.length() > 0) {
            label.append(',');
        }
        label.append("{\"type\":\"").append(type).append("\",\"x\":").append(x).append(",\"y\":").append(y)
                .append(",\"width\":").append(width).append(",\"height\":").append(height)
                .append(",\"rotate\":").append(rotate).append(",\"value\":").append(JSONObject.quote(value)).append('}');
    }

    /** The drawn label as JSON; it is what commitData later takes as one page. */
    public byte[] generateLabelJson() {
        return (labelHead + label + "]}").getBytes(StandardCharsets.UTF_8);
    }

    public void setTotalQuantityOfPrints(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    /** Opens the job and asks for the first pages through onBufferFree. */
    public synchronized void startPrintJob(int density, int paperType, int printMode, PrintCallback callback) {
        printCallback = callback;
        pagesPrinted = 0;
        copiesPrinted = 0;
        jobOpen = true;
        printer.execute(() -> requestPages(callback));
    }

    /** Prints each page its printQuantity times (from the page info), reporting each copy, then asks for more. */
    public void commitData(List<String> pages, List<String> infos) {
        final List<String> pageInfos = new ArrayList<>(infos);
        final PrintCallback callback = printCallback;
        printer.execute(() -> {
            for (String info : pageInfos) {
                int quantity = printQuantity(info);
                synchronized (this) {
                    if (!jobOpen || callback != printCallback) {
                        return;
                    }
                    pagesPrinted++;
                }
                for (int copy = 1; copy <= quantity; copy++) {
                    synchronized (this) {
                        copiesPrinted++;
                    }
                    callback.onProgress(pagesPrinted, copy, new HashMap<>());
                }
            }
            requestPages(callback);
        });
    }

    private void requestPages(PrintCallback callback) {
        boolean more;
        int nextPage;
        synchronized (this) {
            more = jobOpen && callback == printCallback && copiesPrinted < totalQuantity;
            nextPage = pagesPrinted + 1;
        }
        if (more) {
            callback.onBufferFree(nextPage, BUFFER_PAGES);
        }
    }

    private static int printQuantity(String info) {
        try {
            return new JSONObject(info).getJSONObject("printerImageProcessingInfo").getInt("printQuantity");
        } catch (JSONException e) {
            return 1;
        }
    }

    public synchronized boolean endJob() {
        jobOpen = false;
        return true;
    }

    public void cancelJob() {
        final PrintCallback callback;
        synchronized (this) {
            callback = printCallback;
            jobOpen = false;
        }
        if (callback != null) {
            printer.execute(() -> callback.onCancelJob(true));
        }
    }
}
