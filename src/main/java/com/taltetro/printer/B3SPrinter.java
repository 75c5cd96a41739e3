/*
 * Drives a Bluetooth label printer through the JCAPI SDK and prints a receipt as one block of text
 * on one label. The constructor builds a callback that shows a toast for printer fault codes and
 * gets the JCAPI instance with it. Open connects using the device's Bluetooth address.
 * SendLineText and PrintTitle only add to a text buffer and a line counter. PrintCut takes a
 * snapshot of both and resets them, then on a background thread sizes the label from the line
 * count and printCount, draws the text and commits the job.
 */
package com.taltetro.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Toast;

import com.melbebex.www.jcapi.api.JCAPI;
import com.taltetro.util.GCD;

/**
 * 精臣B3S打印机
 */

public class B3SPrinter extends PrintFun {
    /**
     * Text gathered since the last PrintCut, with lines separated by CRLF; text_num counts those
     * lines and sets the label height.
     */
    private String sText = new String();

    public JCAPI mJCAPI = null;
    JCAPI.CallBack mJCAPICallback = null;
    private BluetoothDevice mDevice;
    private int  text_num=0;
    private Context mContext;
    public B3SPrinter(Context context, BluetoothDevice mDevice) {
        super(context);
        mContext=context;
        this.mDevice = mDevice;
        initPrint();
    }

    private void initPrint() {
        mJCAPICallback = new JCAPI.CallBack() {

            @Override
            public void onConnectSuccess() {
                //连接成功
            }

            @Override
            public void onConnectFail() {

            }

            @Override
            public void disConnect() {
                //断开连接

            }

            @Override
            public void electricityChange(int i) {
                //电量变化

            }

            // Codes 0 to 7 each show a short toast naming the matching fault; any other code is
            // ignored.
            @Override
            public void onAbnormalResponse(int i) {
                //异常
                switch (i) {
                    case 0:
                      //扫描到打印机盒盖未关闭
                        Toast.makeText(mContext, "打印机盒盖未关闭", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                         //扫描到打印机缺纸

                        Toast.makeText(mContext, "打印机缺纸", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        //扫描到打印机电量不足

                        Toast.makeText(mContext, "打印机电量不足", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        //扫描到打印机电池异常
                        Toast.makeText(mContext, "打印机电池异常", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        //扫描到打印机被手动停止
                        Toast.makeText(mContext, "打印机被手动停止", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(mContext, "打印数据错误", Toast.LENGTH_SHORT).show();
                        //扫描到打印数据错误
                        break;
                    case 6:
                        Toast.makeText(mContext, "打印机温度过高", Toast.LENGTH_SHORT).show();
                        //扫描到打印机温度过高
                        break;
                    case 7:
                        Toast.makeText(mContext, "打印机出纸异常", Toast.LENGTH_SHORT).show();
                        //扫描到打印机出纸异常
                        break;
                    default:
                        break;
                }

            }
        };


        // The callback has to exist before this call because it is handed to the SDK here.
        mJCAPI = JCAPI.getInstance(mContext, mJCAPICallback);
    }

    @Override  protected boolean Open() throws Exception{
        boolean boolRet = false;
        try {
            // Returns whatever the SDK reports for the connect; an exception is logged and gives
            // false.
            boolRet = mJCAPI.openPrinterByAddress(mDevice.getAddress());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return  boolRet;
    }

    @Override
    public  boolean SendLineText(String strText) {
        try {
            sText += strText + "\r\n";
            text_num++;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return true;
    }


    @Override
    public  boolean PrintTitle(String strText) {
        // The title is centred by makeAlignCenter and then buffered as an ordinary line, so it
        // also counts toward the label height.
        return SendLineText(makeAlignCenter(strText));
    }

    @Override
    public boolean PrintCut() {
        // The buffer and count are copied and reset before the job is queued, so lines sent after
        // this call go into a fresh receipt and do not mix with the one being printed.
        final String text = sText;
        final int num = text_num;
        sText = new String();
        text_num = 0;
        GCD.dispatch_async_in_thread(() -> {
            // The label height passed to startJob is 4.5 per line per copy plus 4.5 per copy. With
            // 10 lines and printCount 2 that is 4.5·10·2 + 4.5·2 = 99, at width 580.
            try {
                //第一个参数：标签宽
                //第二个参数：标签高
                //第三个参数：间隙长度
                //第四个参数：标签类型
                mJCAPI.startJob(580, 4.5 * num * printCount + 4.5 * printCount, 0, mJCAPI.getLabelType());
                mJCAPI.startPage();
                // Spaces are doubled and "--" becomes "---" to widen the text on the label. This
                // works on a copy of the collected text.
                String body = text.replaceAll(" ", "  ");
                body = body.replaceAll("--", "---");

                String tmp = body;
                // For printCount copies, the widened text is repeated end to end in one block,
                // matching the copy factor in the job height; printCount 3 gives three
                // back-to-back copies.
                if (printCount > 1) {
                    for (int i = 1; i < printCount; i++) {
                        body += tmp;

                    }
                }
                mJCAPI.drawText(body, 0, 0, 580, 5 * 3,
                        3, 0, 1.2f, 0, 0, 0, true, "");

                mJCAPI.endPage();

                // The page is committed once. If the SDK reports failure, the connection is closed
                // after the job has ended.
                boolean successed = mJCAPI.commitJob(1);

                mJCAPI.endJob();
                if (!successed) {
                    mJCAPI.close();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        });


        return true;
    }
    @Override
    public void Close() {
        try {
            // Any exception from closing is only logged, so Close does not throw.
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
}
