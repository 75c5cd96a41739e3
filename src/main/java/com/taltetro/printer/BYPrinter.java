/*
 * Drives a Bluetooth label printer through the SNBC barcode SDK with the BPLC instruction set. The
 * constructor opens the Bluetooth connection immediately and builds a BarPrinter on it, and
 * isConnect records whether the connect succeeded. Open clears the collected lines and barcode and
 * reports whether printing is possible. SendLineText and PrintBarCode only store data. PrintCut
 * lays out every stored line plus an optional Code128 barcode on one label sized to fit, then
 * prints it. Close disconnects only while the Bluetooth adapter is on.
 */
package com.taltetro.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taltetro.mobilepos.SystemSettingUtils;
import com.snbc.sdk.barcode.BarInstructionImpl.BarPrinter;
import com.snbc.sdk.barcode.IBarInstruction.ILabelEdit;
import com.snbc.sdk.barcode.enumeration.Area;
import com.snbc.sdk.barcode.enumeration.BarCodeType;
import com.snbc.sdk.barcode.enumeration.HRIPosition;
import com.snbc.sdk.barcode.enumeration.InstructionType;
import com.snbc.sdk.barcode.enumeration.Rotation;
import com.snbc.sdk.connect.connectImpl.BluetoothConnect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙非智能标签打印机驱动
 */

public class BYPrinter extends PrintFun {
    private String sText = new String();
    private BluetoothConnect bluetoothConnect;
    private BarPrinter printer;
    private int text_num = 0;

    /**
     * Lines for the next label. SendLineText fills the list, and only Open and the constructor
     * clear it; PrintCut does not.
     */
    List<String> strings = new ArrayList<>();
    boolean isConnect = false;

    private BluetoothDevice mDevice;
    private Context mContext;

    /**
     * Only one barcode is kept, so a second PrintBarCode call replaces the first; an empty value
     * means no barcode area.
     */
    private String BarCode = "";

    public BYPrinter(Context context, BluetoothDevice mDevice) {
        super(context);
        mContext = context;
        this.mDevice = mDevice;
        initPrint();
        strings.clear();
        BarCode = "";
    }

    private void initPrint() {
        bluetoothConnect = new BluetoothConnect(BluetoothAdapter.getDefaultAdapter(), mDevice.getAddress());
        // Close runs before connecting and disconnects only when the adapter is on.
        Close();
        Log.e("state", BluetoothAdapter.getDefaultAdapter().getState() + "");
        //打印中文，设置GB18030编码格式
        bluetoothConnect.DecodeType("GB18030");

        // A failed connect does not propagate: isConnect becomes false and the printer object is
        // still built, so Open later returns false.
        try {
            bluetoothConnect.connect();
            isConnect = true;
        } catch (IOException e) {
            e.printStackTrace();
            isConnect = false;
        }
        BarPrinter.BarPrinterBuilder barPrinterBuilder = new BarPrinter.BarPrinterBuilder();
        // 设置通道
        barPrinterBuilder.buildDeviceConnenct(bluetoothConnect);
        //根据型号设置不同语言BPLC或TSPL
        barPrinterBuilder.buildInstruction(InstructionType.valueOf("BPLC"));
        printer = barPrinterBuilder.getBarPrinter();
        Log.e("ccc", printer.toString());
    }

    @Override
    protected boolean Open() throws Exception {
        strings.clear();
        BarCode = "";
        // Clearing here makes each receipt start with no leftover lines or barcode.
        return (printer != null) && isConnect;
    }


    /**
     * 获取标签编辑接口
     *
     * @return ILabelEdit
     */
    public ILabelEdit getLabelEdit() {
        // Returns null when no BarPrinter was built.
        if (printer == null) return null;
        return printer.labelEdit();
    }

    /**
     * 获取打印机
     *
     * @return BarPrinter
     */
    public BarPrinter getPrint() {
        return printer;
    }


    @Override
    public boolean SendLineText(String strText) {
        try {
            Log.e("------------", strText);
            // Lines are dropped when there is no printer, and true is returned regardless.
            if (printer != null)
                strings.add(strText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void SendData(byte[] bytes) {
    }

    @Override
    protected void PrintBarCode(String data) {
        BarCode = data;
    }

    @Override
    protected void PrintQrCode(String data) {
    }

    @Override
    public boolean PrintCut() {
        try {
            if (printer == null) return true;
            ILabelEdit labelEdit = printer.labelEdit();
            labelEdit.setColumn(1, 0);
            // Width 464 is the default. Paper-width settings 42 and 48 switch it to 640, 32 keeps
            // 464, and any other value keeps the default.
            int width = 464;

            //根据纸张宽度设置标签宽度
            switch (SystemSettingUtils.getPrinterPaperWidth()) {
                case 42:
                case 48:
                    width = 640;
                    break;
                case 32:
                    width = 464;
                    break;
            }
            //设置标签纸的宽高
            if (TextUtils.isEmpty(BarCode))
                labelEdit.setLabelSize(width, 100 + strings.size() * 30);
            else labelEdit.setLabelSize(width, 200 + strings.size() * 30);
            // The label was sized as 100 plus 30 per line, or 200 plus 30 per line with a barcode,
            // so 5 lines give 250 or 350. Line i is drawn at y = 30·(i+1), so 5 lines land at 30
            // through 150.
            for (int i = 0; i < strings.size(); i++) {
                labelEdit.printText(0, 30 * (i + 1),
                        "3",
                        strings.get(i),
                        Rotation.Rotation0,
                        0, 0, 0);

            }
            // The barcode area ends 70 below its start, which is 250 for 5 lines and still inside
            // the 350-high label.
            if (!TextUtils.isEmpty(BarCode)) {
                // The barcode area starts one line pitch below the last line's y position. With 5
                // lines it starts at 180.
                labelEdit.printBarcode1DAreaAlign(0, 30 * (strings.size() + 1),
                    width,
                    30 * (strings.size() + 1) + 70,
                    Area.Left,
                    BarCodeType.Code128,
                    Rotation.Rotation0,
                    //条形码中的数据
                    BarCode,
                    //设置条形码的高度
                    60,
                    HRIPosition.AlignCenter,
                     //条码窄条宽度
                    2,
                     //表示宽窄条宽度的比例
                    5,
                    //表示条形码上是否添加条形码HRI
                    true);
            }
            // One label is printed per call. A failure anywhere above is only logged and true is
            // still returned, and the lines stay stored until the next Open.
            printer.labelControl().print(1, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    @Override
    public void Close() {
        // Disconnect is skipped when there is no connection or the adapter is not STATE_ON; an
        // IOException is only logged.
        int state = BluetoothAdapter.getDefaultAdapter().getState();
        if (bluetoothConnect != null && state == BluetoothAdapter.STATE_ON)
            try {
                bluetoothConnect.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
}
