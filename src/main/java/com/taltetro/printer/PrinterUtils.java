/*
 * Chooses, opens and reports a receipt or label printer based on the stored printer settings.
 * initPrinter branches first on the printer type (Bluetooth, serial or network), then on the
 * configured Bluetooth name or the device model, builds the matching printer object and opens it.
 * It reports the outcome by posting CompleteBlock.didComplete through the caller's Handler, so the
 * callback runs on that Handler's thread. Several printer instances are kept in public static
 * fields, so they outlive the call and can be read by any other code. Most paths post exactly one
 * callback, but repeated name matches, the unknown-model path and the catch blocks change that
 * count as noted inline.
 */
package com.taltetro.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.IInterface;
import android.text.TextUtils;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.rt.printerlibrary.bean.BluetoothEdrConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.factory.connect.BluetoothFactory;
import com.rt.printerlibrary.factory.printer.LabelPrinterFactory;
import com.rt.printerlibrary.factory.printer.PrinterFactory;
import com.rt.printerlibrary.printer.RTPrinter;
import com.taltetro.dao.DbDao;
import com.taltetro.device.AidlDeviceServiceInterface;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.mobilepos.SystemSettingUtils.PrinterType;
import com.taltetro.util.DispatchTask;
import com.taltetro.util.GCD;
import com.taltetro.util.LimitClickUtils;

import java.util.ArrayList;
import java.util.Set;

public class PrinterUtils {
    /**
     * Last printer built on the older B3S path. It is replaced by a fresh instance on every call
     * that matches a B3S device.
     */
    public static B3SPrinter b3sPrinter;
    /**
     * Last printer built on the newer B3S path. It is overwritten inside the dispatched task on
     * every matching call.
     */
    public static B3SPrinterNew b3SPrinterNew;
    /**
     * Label printer for RPP320 names, kept across calls. The success callback passes null, so
     * callers reach this printer only through this field.
     */
    public static RTPrinter rtPrinter;
    /**
     * Created once, then reused by every later BTP call, even when the matched bonded device is a
     * different one.
     */
    public static BYPrinter byPrinter;
    /**
     * isSuccess gives the outcome and info carries a message, which may be null. printFun is the
     * opened printer on most successes and null on most failures. There are exceptions: the RPP320
     * and no-printer-type successes pass null, and the X990 and Hi10 failures pass the printer
     * they tried.
     */
    public interface CompleteBlock {
        void didComplete(boolean isSuccess, PrintFun printFun, String info);
    }

    /**
     * The handler and completeBlock must be non-null. deviceService must be an AidlDeviceService
     * on LAKALA models and an AidlDeviceServiceInterface on JIULEI_POS, because those branches
     * cast it. isPaymentSdk only decides whether BTP names get their own branch. The class-level
     * lock stops two callers from running the selection code at the same time.
     */
    public static synchronized void initPrinter(Activity context, Handler handler, IInterface deviceService, boolean isPaymentSdk, CompleteBlock completeBlock) {
        PrinterType printerType = SystemSettingUtils.getPrinterType();
        // Serial devices are checked twice. LAKALA and LAKALA_V8 are handled here and return
        // early, and every other serial model falls through to the serial branch further down.
        if (printerType == PrinterType.serial) {

            SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
            if (deviceType == SystemSettingUtils.DeviceType.LAKALA || deviceType == SystemSettingUtils.DeviceType.LAKALA_V8) {
                // The cast fails unless the caller passed the LAKALA AIDL service. It sits outside
                // the try, so a ClassCastException is not turned into a callback here.
                PrintFun lklPosPrinter = new LKLPosPrinter(context, (AidlDeviceService) deviceService);
                try {
                    // Open runs synchronously on the calling thread, and its boolean alone decides
                    // success or failure.
                    boolean status = lklPosPrinter.Open();
                    if (status) {
                        handler.post(() -> {
                            completeBlock.didComplete(true, lklPosPrinter, null);
                        });

                    } else {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                    });
                }
                // Without this return, printerType would still be serial, so the later serial
                // branch would find no LAKALA model. It would then post a second, failing callback
                // from its unknown-model path.
                return;
            }
        }
        if (printerType == PrinterType.bluetouch) {
            String btName = SystemSettingUtils.getBluetouchPrinterName();
            // A name that is null, blank after trimming, or contains the given marker text fails
            // at once, and no Bluetooth lookup is done.
            if (btName == null || TextUtils.isEmpty(btName.trim()) || btName.contains("未指定")) {
                handler.post(() -> {
                    completeBlock.didComplete(false, null, "未指定蓝牙打印机");
                });
                return;
            }
            // Names are tested in a fixed order: startsWith "B3S", then contains "HM", then
            // contains "RPP320", then contains "BTP" (only when isPaymentSdk is set). So "B3S-HM"
            // takes this branch, and "XBTP" with isPaymentSdk false goes to the generic Bluetooth
            // helper.
            if (btName.startsWith("B3S")) {
                BluetoothAdapter mBtAdapter = BluetoothAdapter
                        .getDefaultAdapter();
                Set<BluetoothDevice> devices = mBtAdapter.getBondedDevices();
                // Only bonded devices are searched. An empty or null bonded set produces its own
                // failure message, distinct from the no-match message.
                if (devices != null && devices.size() > 0) {//获取已配对的蓝牙设备
                    boolean matched = false;
                    for (BluetoothDevice device : devices) {
                        // The loop does not stop at the first hit. Every bonded device whose name
                        // equals btName, ignoring case, starts its own open attempt and posts its
                        // own callback.
                        if (btName.equalsIgnoreCase(device.getName())) {
                            matched = true;
                            try {
                                // A stored "isB3sNew" value equal to "1", ignoring case, selects
                                // the newer printer class. Any other value, including the empty
                                // default, selects the older one.
                                if(DbDao.getSysParms("isB3sNew", "").equalsIgnoreCase("1")){
                                    GCD.dispatch_async_in_thread(new DispatchTask() {
                                        @Override
                                        public void execute() {
                                            // Discovery is cancelled before connecting, because an
                                            // active Bluetooth scan slows down connection
                                            // attempts.
                                            mBtAdapter.cancelDiscovery();
                                            // The Application is passed rather than the Activity,
                                            // so the object kept in the static field does not hold
                                            // the Activity through this argument.
                                            b3SPrinterNew = new B3SPrinterNew(context.getApplication(), device);
                                            try {
                                                boolean status = b3SPrinterNew.Open();
                                                if (status) {
                                                    handler.post(() -> {
                                                        completeBlock.didComplete(true, b3SPrinterNew, "打开打印机成功");
                                                    });
                                                } else {
                                                    handler.post(() -> {
                                                        completeBlock.didComplete(false, null, "打开打印机失败\n 打印机设备是否被其他设备连接");
                                                    });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                handler.post(() -> {
                                                    completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                                                });
                                            }
                                        }
                                    });

                                }else{
                                    // The older B3S path opens on the calling thread and is given
                                    // the Activity itself.
                                    b3sPrinter = new B3SPrinter(context, device);
                                    boolean status = b3sPrinter.Open();
                                    if (status) {
                                        handler.post(() -> {
                                            completeBlock.didComplete(true, b3sPrinter, "打开打印机成功");
                                        });

                                    } else {
                                        handler.post(() -> {
                                            completeBlock.didComplete(false, null, "打开打印机失败");
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                handler.post(() -> {
                                    completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                                });
                            }
                        }
                    }
                    // This point is reached only when bonded devices exist but none has the
                    // configured name.
                    if (!matched) {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } else {
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, "未系统设置蓝牙列表");
                    });
                }

            } else if (btName.contains("HM")) {
                BluetoothAdapter mBtAdapter = BluetoothAdapter
                        .getDefaultAdapter();
                Set<BluetoothDevice> devices = mBtAdapter.getBondedDevices();
                if (devices != null && devices.size() > 0) {//获取已配对的蓝牙设备
                    boolean matched = false;
                    for (BluetoothDevice device : devices) {
                        if (btName.equalsIgnoreCase(device.getName())) {
                            matched = true;
                            try {
                                // This printer is kept only in a local variable, so each call
                                // builds and opens a new one.
                                HMZ3Print printHMZ = new HMZ3Print(context, device);
                                boolean status = printHMZ.Open();
                                if (status) {
                                    handler.post(() -> {
                                        completeBlock.didComplete(true, printHMZ, "打开打印机成功");
                                    });
                                } else {
                                    handler.post(() -> {
                                        completeBlock.didComplete(false, null, "打开打印机失败");
                                    });
                                }

                            } catch (Exception e) {
                                handler.post(() -> {
                                    completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                                });
                            }
                        }
                    }
                    if (!matched) {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } else {
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, "未系统设置蓝牙列表");
                    });
                }

            }else if (btName.contains("RPP320")) {
                // RPP320 candidates come from BluetoothCommunication.getMatchDevices rather than
                // the adapter's bonded set, so which devices count as paired is decided by that
                // helper.
                ArrayList<BluetoothDevice> deviceList = BluetoothCommunication.getMatchDevices();
                if (deviceList != null && deviceList.size() > 0) {//获取已配对的蓝牙设备
                    boolean matched = false;
                    for (int i = 0; i < deviceList.size(); i++) {
                        BluetoothDevice device = deviceList.get(i);
                        if (btName.equalsIgnoreCase(device.getName())) {
                            matched = true;
                            try {
                                // The RT printer is kept once built, unless its first connect throws. Later calls
                                // skip connecting and only check the stored connection state, so a
                                // dropped connection is reported as failure and is not reopened
                                // here.
                                if(rtPrinter == null){
                                    // The label printer is assembled in this order: a Bluetooth
                                    // interface configured with the matched device, the printer
                                    // created by the label factory, the interface attached, and
                                    // only then the connect call.
                                    PrinterFactory factory=new LabelPrinterFactory();
                                    PrinterInterface printerInterface= new BluetoothFactory().create();
                                    BluetoothEdrConfigBean configBean=new BluetoothEdrConfigBean(device);

                                    printerInterface.setConfigObject(configBean);
                                    rtPrinter=factory.create();
                                    rtPrinter.setPrinterInterface(printerInterface);
                                    try {
                                        rtPrinter.connect(configBean);
                                    } catch (Exception e) {
                                        // Clearing the field on a connect failure lets the next
                                        // call rebuild the printer rather than reuse a broken one.
                                        rtPrinter = null;
                                        handler.post(() -> {
                                            completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                                        });
                                        // continue skips the connection-state check below for this
                                        // device, so a failed connect yields one failure callback,
                                        // not two.
                                        continue;
                                    }
                                }

                                // Success is taken from the reported connect state, not from
                                // connect returning. For example, a printer built on an earlier
                                // call whose link has since dropped lands in the failure callback.
                                if (rtPrinter != null && rtPrinter.getConnectState() == ConnectStateEnum.Connected) {
                                    handler.post(() -> {
                                        completeBlock.didComplete(true, null, "打开打印机成功");
                                    });
                                } else {
                                    handler.post(() -> {
                                        completeBlock.didComplete(false, null, "打开打印机失败");
                                    });
                                }
                            } catch (Exception e) {
                                handler.post(() -> {
                                    completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                                });
                            }
                        }
                    }
                    if (!matched) {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } else {
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, "未设置系统蓝牙列表");
                    });
                }
            }else if (isPaymentSdk && btName.contains("BTP")) {
                BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> devices = mBtAdapter.getBondedDevices();
                if (devices != null && devices.size() > 0) {//获取已配对的蓝牙设备
                    boolean matched = false;
                    for (BluetoothDevice device : devices) {
                        if (btName.equalsIgnoreCase(device.getName())) {
                            matched = true;
                            try {

                                GCD.dispatch_async_in_thread(new DispatchTask() {
                                    @Override
                                    public void execute() {
                                        // The null check means the first matched device is bound
                                        // for the whole process. A later call with another BTP
                                        // device reopens the original one.
                                        if(byPrinter == null){
                                            byPrinter = new BYPrinter(context.getApplication(), device);
                                        }

                                        try {
                                            boolean status = byPrinter.Open();
                                            if (status) {
                                                handler.post(() -> {
                                                    completeBlock.didComplete(true, byPrinter, "打开打印机成功");
                                                });

                                            } else {
                                                handler.post(() -> {
                                                    completeBlock.didComplete(false, null, "打开打印机失败\n 打印机设备是否被其他设备连接");
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            handler.post(() -> {
                                                completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                                            });
                                        }
                                    }

                                });

                            } catch (Exception e) {
                                handler.post(() -> {
                                    completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                                });
                            }
                        }
                    }
                    if (!matched) {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } else {
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, "未系统设置蓝牙列表");
                    });
                }

            } else {
                // Any other Bluetooth name is handled by BluetoothPrinterUtils. Its result is
                // re-posted through the handler, so completeBlock runs on the handler's thread
                // whatever thread the inner callback arrives on.
                BluetoothPrinterUtils.initBluetoothPrinter(handler, context, (isSuccess, printFun, info) -> {
                    handler.post(() -> {
                        completeBlock.didComplete(isSuccess, printFun, info);
                    });
                });
            }


        } else if (printerType == PrinterType.serial) {
            // LAKALA models never reach here, since the first serial check returned for them.
            SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
            if (deviceType == SystemSettingUtils.DeviceType.HUIPOS_S300) {
                HuiPosPrinter huiPosPrinter = new HuiPosPrinter(context);
                try {
                    boolean status = huiPosPrinter.Open();
                    if (status) {
                        handler.post(() -> {
                            completeBlock.didComplete(true, huiPosPrinter, null);
                        });

                    } else {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }

            } else if (deviceType == SystemSettingUtils.DeviceType.BASEWINP200L) {
                BaseWinPrinter baseWinPrinter = new BaseWinPrinter(context);
                try {
                    boolean status = baseWinPrinter.Open();
                    if (status) {
                        handler.post(() -> {
                            completeBlock.didComplete(true, baseWinPrinter, null);
                        });

                    } else {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }

            } else if (deviceType == SystemSettingUtils.DeviceType.JIULEI_POS) {
                try {
                    // Construction sits inside the try, so a wrong deviceService type is caught
                    // and reported as a failure callback.
                    JiuLeiPosPrinter jiuLeiPosPrinter = new JiuLeiPosPrinter(context, (AidlDeviceServiceInterface) deviceService);
                    boolean status = jiuLeiPosPrinter.Open();
                    if (status) {
                        handler.post(() -> {
                            completeBlock.didComplete(true, jiuLeiPosPrinter, null);
                        });

                    } else {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }

            } else if (deviceType == SystemSettingUtils.DeviceType.LANDIAPOSA8) {
                LanDiPrinter mPrint = new LanDiPrinter(context);
                try {
                    boolean status = mPrint.Open();
                    if (status) {
                        handler.post(() -> {
                            completeBlock.didComplete(true, mPrint, null);
                        });
                    } else {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }
            } else if (deviceType == SystemSettingUtils.DeviceType.OUBAMAPOS) {
                OuBaMaPosPrinter mPrinter = new OuBaMaPosPrinter(context);
                try {
                    boolean status = mPrinter.Open();
                    if (status) {
                        handler.post(() -> {
                            completeBlock.didComplete(true, mPrinter, null);
                        });
                    } else {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }
            } else if (deviceType == SystemSettingUtils.DeviceType.UXB_I9100) {
                try {
                    // No Open call is made for this model. Success is reported as soon as the
                    // constructor returns.
                    UbxI9100Printer mPrinter = new UbxI9100Printer(context);
                        handler.post(() -> {
                            completeBlock.didComplete(true, mPrinter, null);
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }
            }else if (deviceType == SystemSettingUtils.DeviceType.AISINO_A90) {
                try {
                    AisinoA90Printer mPrinter = new AisinoA90Printer(context);
                    // The device service is bound and success is posted 1000 ms later. No bind or
                    // open result is checked, so a failed bind still reports success.
                    mPrinter.bindDeviceService();
                    handler.postDelayed(() -> {
                        completeBlock.didComplete(true, mPrinter, null);
                    }, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }
            }else if (deviceType == SystemSettingUtils.DeviceType.AISINO_A90_01) {
                try {
                    // Only the constructor runs. Success is posted after a fixed 1000 ms delay
                    // without opening or checking the printer.
                    ICBCAisinoA90Printer mPrinter = new ICBCAisinoA90Printer(context);
                    handler.postDelayed(() -> {
                        completeBlock.didComplete(true, mPrinter, null);
                    }, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }
            }else if (deviceType == SystemSettingUtils.DeviceType.WTK) {
                try {
                    // As with the model above, the printer is only constructed and success is
                    // posted after 1000 ms.
                    WtkPrinter mPrinter = new WtkPrinter(context);
                    handler.postDelayed(() -> {
                        completeBlock.didComplete(true, mPrinter, null);
                    }, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }
            }else if (deviceType == SystemSettingUtils.DeviceType.WOBOX) {
                try {

                    SunmiPrinterW sunmiPrinter = new SunmiPrinterW(context);
                    // The boolean from Open is ignored. Only an exception turns this into a
                    // failure.
                    sunmiPrinter.Open();
                    handler.postDelayed(() -> {
                        completeBlock.didComplete(true, sunmiPrinter, null);
                    }, 1000);
                } catch (Exception e) {
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, "打开打印机失败" + e.toString());
                    });
                }
            }else if (deviceType == SystemSettingUtils.DeviceType.X990) {
                try {
                    X990Printer mPrinter = new X990Printer(context);
                    // Both the success and failure callbacks are delayed by 1000 ms. On failure
                    // the printer object is passed along with isSuccess false.
                    boolean status = mPrinter.Open();
                    if (status) {
                        handler.postDelayed(() -> {
                            completeBlock.didComplete(true, mPrinter, null);
                        }, 1000);
                    } else {
                        handler.postDelayed(() -> {
                            completeBlock.didComplete(false, mPrinter, "打印机打开失败");
                        }, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                }
            }else if (deviceType == SystemSettingUtils.DeviceType.Hi10) {
                try {
                    Hi10Printer mPrinter = new Hi10Printer(context);
                    // The same pattern as X990: both outcomes are posted after 1000 ms, and the
                    // failure still carries the printer instance.
                    boolean status = mPrinter.Open();
                    if (status) {
                        handler.postDelayed(() -> {
                            completeBlock.didComplete(true, mPrinter, null);
                        }, 1000);
                    } else {
                        handler.postDelayed(() -> {
                            completeBlock.didComplete(false, mPrinter, "打印机打开失败");
                        }, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                }
            } else {
                handler.post(() -> {
                    // The check runs inside the posted runnable. When
                    // LimitClickUtils.isFastClick(500) returns true, nothing is reported for this
                    // call.
                    if(LimitClickUtils.isFastClick(500)){return;}
                    completeBlock.didComplete(false, null, "未知错误，请设置好打印机再试");
                });
            }
        } else if (printerType == PrinterType.network) {
            // The whole network setup, including Open, runs inside the task handed to GCD, and the
            // result still comes back through the handler.
            GCD.dispatch_async_in_thread(() -> {
                WifiPrinter wifiPrinter = new WifiPrinter(context);
                wifiPrinter.InitPrinter();
                // The width is assigned after InitPrinter, so any line width InitPrinter sets is
                // replaced by the configured paper width before Open runs.
                wifiPrinter.bytesOfLine = SystemSettingUtils.getPrinterPaperWidth();
                try {
                    boolean status = wifiPrinter.Open();
                    if (status) {
                        handler.post(() -> {
                            completeBlock.didComplete(true, wifiPrinter, null);
                        });

                    } else {
                        handler.post(() -> {
                            completeBlock.didComplete(false, null, "打开打印机失败");
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> {
                        completeBlock.didComplete(false, null, e.toString() != null ? e.toString() : "未知错误，请设置好打印机再试");
                    });
                }
            });

        } else {
            // A printer type outside the three handled ones reports success with a null printer
            // and null info. Callers must accept a successful result that has no printer to print
            // with.
            handler.post(() -> {
                completeBlock.didComplete(true, null, null);
            });
        }
    }

}
