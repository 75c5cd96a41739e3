/*
 * Prints a receipt as one label on a Bluetooth label printer through the JCPrintApi SDK, using the
 * PrintUtil helper. Title lines and body lines are kept in separate buffers, together with a count
 * of body lines. PrintCut moves the work to a background thread. There,
 * generateSinglePagePrintData turns the buffers into label JSON plus a print-settings JSON string,
 * sizes the canvas from the line counts and clears the buffers. printSingleLabel then starts the
 * job, hands the data over in onBufferFree, and ends the job when progress reaches the last copy
 * of the last page. isCancel, set on a pause report, stops further commits; it and isError are
 * reset for each new page.
 */
package com.taltetro.printer;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.melbebex.www.jcprintersdk.JCPrintApi;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.GCD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精臣B3S打印机
 */

public class B3SPrinterNew extends PrintFun {
    /**
     * Body text with spaces already doubled and "--" widened to "---"; titles are kept apart so
     * they can be drawn larger.
     */
    private StringBuffer sText = new StringBuffer();
    private List<String> sTextTitle = new ArrayList<>();

    public JCPrintApi mJCAPI = null;
    private BluetoothDevice mDevice;
    private Application mContext;
    public B3SPrinterNew(Application context, BluetoothDevice mDevice) {
        super(context);
        mContext = context;
        this.mDevice = mDevice;
        initPrint();
    }

    private void initPrint() {
        // mJCAPI comes from PrintUtil, and Open and Close go through it.
        mJCAPI = PrintUtil.getInstance(mContext);
        sText = new StringBuffer();
        height = 0;
    }

    @Override  protected boolean Open() throws Exception{
        boolean boolRet = false;
        try {
            // The SDK signals success with 0, so any other code or an exception makes Open return
            // false.
            boolRet = mJCAPI.openPrinterByAddress(mDevice.getAddress()) == 0;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return  boolRet;
    }

    @Override
    public  boolean SendLineText(String strText) {
        try {
            // The widening is done per line as it arrives, and productInfoLength counts the line
            // for the canvas height.
            String text = strText.replaceAll(" ", "  ").replaceAll("--", "---");
            sText.append(text + "\n");
            productInfoLength++;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return true;
    }


    @Override
    public  boolean PrintTitle(String strText) {
        // Titles are not counted in productInfoLength; each one adds its own 6.75 to the canvas
        // height instead.
        sTextTitle.add(strText);
        return true;
    }

    @Override
    public boolean PrintCut() {
        // All label generation, including clearing the buffers, runs on the worker thread, so
        // PrintCut returns true before anything is drawn.
        GCD.dispatch_async_in_thread(() -> {
            printSingleLabel();
        });

        return true;
    }
    @Override
    public void Close() {
        try {
            mJCAPI.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    @Override  protected void SendData(byte[] data) {
    }
    @Override protected void PrintQrCode(String data) {

    }
    @Override  protected void PrintBarCode(String data) {
    }

    /**
     * 每个单页的打印数量
     */
    private int quantity;

    /**
     * 总页数
     */
    private int pageCount;

    /**
     * 图片高
     */
    private float height = 0;
    /**
     * 商品信息行数
     */
    private int productInfoLength = 0;

    /**
     * Per-page label JSON and the matching print-settings JSON; entries at the same index form one
     * page. Both lists are cleared for every receipt, so each holds at most one entry.
     */
    private ArrayList<String> jsonList = new ArrayList<>();

    private ArrayList<String> infoList = new ArrayList<>();

    /**
     * 生成单页的打印数据
     *
     * @return 打印数量
     */
    private int generateSinglePagePrintData() {
        Log.e("打印内容", sText.toString());
        isError = false;
        isCancel = false;
        if (jsonList != null) {
            jsonList.clear();
        }
        if (infoList != null) {
            infoList.clear();
        }
        float paperWidth;

        // A paper-width setting of 32 maps to a label 58 wide; every other setting gives 80.
        if (SystemSettingUtils.getPrinterPaperWidth() == 32) {
            paperWidth = 58;
        } else {
            paperWidth = 80;
        }

        float titleLength = 6.75f;
        Log.e("精臣打印标题高度", titleLength + "");
        // Heights add up as 6.75 per title plus 2, then 4.5 per body line plus 2. Two titles and
        // ten lines give 15.5 and 62.5. With padding of 2 on each side, the body box is 58.5 high
        // and, on 58-wide paper, 54 wide.
        titleLength = sTextTitle.size() * titleLength + 2;

        float textLength = 4.5f;
        Log.e("精臣打印内容高度", textLength + "");
        textLength = titleLength + productInfoLength * textLength + 2;
        float paddingHorizontal = 2;
        float paddingVertical = 2;

        float width = paperWidth - paddingHorizontal * 2;
        float hight = textLength - paddingVertical * 2;
        height = textLength;
        Log.e("精臣打印画布高度", height + "");
        int totalQuantity = 0;

        // The empty label fixes the canvas size, so it has to come before the text is drawn and
        // before generateLabelJson serializes it.
        PrintUtil.getInstance(mContext).drawEmptyLabel(paperWidth, height, 0, "");

        //绘制标题
        for (int i = 0; i < sTextTitle.size(); i++) {
            // Each title sits 6.75 below the previous one, in a box four-fifths of the usable
            // width, at size 6 against 3 for the body.
            PrintUtil.getInstance(null).drawLabelText(paddingHorizontal - 0.5f,
                    paddingVertical - 1 + i * 6.75f,
                    width * 4 / 5.0f,
                    6.75f,
                    sTextTitle.get(i),
                    "宋体",
                    6,
                    0,
                    1,
                    1,
                    6, 0,
                    1,
                    new boolean[]{false, false, false, false});
        }

        //绘制文字
        PrintUtil.getInstance(null).drawLabelText(paddingHorizontal - 0.5f,
                titleLength - 1,
                width,
                hight,
                sText.toString(),
                "宋体",
                3,
                0,
                0,
                0,
                6,
                0,
                1,
                new boolean[]{false, false, false, false});
        byte[] data = PrintUtil.getInstance(null).generateLabelJson();
        // The buffers are emptied as soon as the label is serialized, so text sent after this
        // point belongs to the next receipt.
        sText.setLength(0);
        sTextTitle.clear();
        productInfoLength = 0;
        String json = new String(data);
        jsonList.add(json);
        // The settings string carries printCount as printQuantity, with the same width and height
        // as the canvas.
        String info = "{" +
                "  \"printerImageProcessingInfo\": {" +
                "    \"orientation\": 0," +
                "    \"margin\": [" +
                "      0," +
                "      0," +
                "      0," +
                "      0" +
                "    ]," +
                "   \"printQuantity\": " + printCount + "," +
                "   \"horizontalOffset\": 0," +
                "    \"verticalOffset\": 0," +
                "    \"width\": " + paperWidth + "," +
                "    \"height\": " + height + ", " +
                "    \"epc\": \"\"" +
                "  }" +
                "}";
        infoList.add(info);
        // The quantity is read back from the settings JSON, so it equals printCount unless parsing
        // fails, in which case it is 0.
        quantity = getPrintQuantity(info);
        totalQuantity += quantity;
        // Because the lists were cleared above, pageCount is 1 here and the total equals quantity.
        pageCount = jsonList.size();
        return totalQuantity;
    }



    private void printSingleLabel() {
        int total = generateSinglePagePrintData();
        // The total is registered before the job starts so the SDK knows how many copies to
        // expect.
        PrintUtil.getInstance(null).setTotalQuantityOfPrints(total);
        PrintUtil.getInstance(null).startPrintJob(2, 3, 1, new PrintCallback() {
            @Override
            public void onProgress(int pageIndex, int quantityIndex, HashMap<String, Object> symbolIndex) {
                Log.d(EventBus.TAG, "onProgress: pageIndex" + pageIndex + ",quantityIndex:" + quantityIndex);
                // The job is ended only when the callback reports the last copy of the last page.
                // With one page and printCount 2, that is pageIndex 1 and quantityIndex 2.
                if (pageIndex == pageCount && quantityIndex == quantity) {
                    if (PrintUtil.getInstance(null).endJob()) {
                        Log.d(EventBus.TAG, "结束打印成功");
                    } else {
                        Log.d(EventBus.TAG, "结束打印失败");
                    }
                }
            }

            @Override
            public void onBufferFree(int startIndex, int printCount) {
                if (isError || isCancel) {
                    return;
                }
                // startIndex is 1-based; an index past the generated pages sends nothing.
                if (startIndex > pageCount) {
                    return;
                }
                // The slice starts at startIndex - 1 and covers up to printCount pages, clipped to
                // the list size; printCount here is the callback parameter, not the field. With
                // one page, startIndex 1 and printCount 5, this gives subList(0, 1).
                PrintUtil.getInstance(null).commitData(jsonList.subList(startIndex - 1, Math.min(startIndex - 1 + printCount,
                        jsonList.size())), infoList.subList(startIndex - 1, Math.min(startIndex - 1 + printCount, jsonList.size())));
            }

            @Override
            public void onError(int errorType) {

            }

            @Override
            public void onError(int index, int errorCode) {

            }

            @Override
            public void onCancelJob(boolean cancel) {

            }

            @Override
            public void onPause(boolean pause) {
               // Setting isCancel before cancelling stops onBufferFree from committing more data
               // for this job.
               isCancel = true;
                PrintUtil.getInstance(null).cancelJob();
            }
        });
    }

    private boolean isCancel;
    private boolean isError;
    /**
     * Returns 0 if the string is not valid JSON or lacks printerImageProcessingInfo.printQuantity,
     * since getInt then throws JSONException.
     */
    private int getPrintQuantity(String info) {
        try {
            JSONObject object = new JSONObject(info);
            object = object.getJSONObject("printerImageProcessingInfo");
            return object.getInt("printQuantity");
        } catch (JSONException e) {

        }
        return 0;
    }

    private static final Callback CALLBACK = new Callback() {
        @Override
        public void onConnectSuccess(String address) {

        }

        @Override
        //断开连接要重连的回调看需求自己修改
        public void onDisConnect() {

        }

        @Override
        public void onHeartDisConnect() {

        }


        @Override
        public void onElectricityChange(int electricity) {

        }


        @Override
        public void onPaperStatus(int statusCode) {

        }

        @Override
        public void onCoverStatus(int statusCode) {

        }
    };
}
