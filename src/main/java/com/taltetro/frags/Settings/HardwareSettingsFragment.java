/*
 * Builds a hardware settings screen that offers device-type, printer-type, paper-width,
 * Bluetooth-printer and network-printer options, loads each option from SystemSettingUtils or
 * DbDao system parameters, and writes a choice back as soon as its button becomes checked.
 * onCreateView runs the init methods in a fixed order. Each of them restores checked states before
 * it registers its listeners, so rebuilding the screen does not write settings back. A device
 * choice goes through setPrintDevice, which also checks a printer button and so fires the
 * printer-type listeners that show or hide the Bluetooth and network panels. The three text fields
 * are stored only when save() is called, and the two test buttons run either a receipt test
 * through PrinterUtils or a label test through PISheetUtil.
 */
package com.taltetro.frags.Settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.taltetro.commom.Log;
import com.taltetro.dao.DbDao;
import com.taltetro.data.LabelPrintModel;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.BluetoothCommunication;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.sheet.PL.PISheetUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.urlsession.LoginRect;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that keeps no setting in its own fields: every value lives behind static
 * SystemSettingUtils calls or DbDao system parameters, and the fields below are only views bound
 * by ButterKnife plus the Unbinder that releases them.
 */
public class HardwareSettingsFragment extends BaseFragment {

    /**
     * Printer-type buttons; the listeners registered in initPrinterType store the matching
     * PrinterType and toggle the Bluetooth and network panels.
     */
    @BindView(R.id.radioButtonPrinterNone)
    RadioButton radioButtonPrinterNone;
    @BindView(R.id.radioButtonPrinterBluetouch)
    RadioButton radioButtonPrinterBluetouch;
    @BindView(R.id.radioButtonPrinterNetwork)
    RadioButton radioButtonPrinterNetwork;
    /**
     * Network printer address; it is filled from settings in initNetworkPrinter and stored again
     * only by save().
     */
    @BindView(R.id.editTextNetworkPrinterAddress)
    TextInputEditText editTextNetworkPrinterAddress;
    @BindView(R.id.textViewBluetouchPrinterName)
    TextView textViewBluetouchPrinterName;
    @BindView(R.id.buttonSelectBluetouchPrinter)
    Button buttonSelectBluetouchPrinter;
    /**
     * Network printer port as text; save() parses it and falls back to 16997 when parsing fails.
     */
    @BindView(R.id.editTextNetworkPrinterPort)
    TextInputEditText editTextNetworkPrinterPort;
    /**
     * Paper-width buttons that store 32, 42 or 48 through SystemSettingUtils.setPrinterPaperWidth
     * when checked.
     */
    @BindView(R.id.radioButtonPaperWidth58)
    RadioButton radioButtonPaperWidth58;
    @BindView(R.id.radioButtonPaperWidth80)
    RadioButton radioButtonPaperWidth80;
    @BindView(R.id.radioButtonPaperWidth80_48)
    RadioButton radioButtonPaperWidth80_48;
    /**
     * Count of white lines; save() parses it and keeps 3 when the text is not an integer.
     */
    @BindView(R.id.editTextPrintWhiteLine)
    TextInputEditText editTextPrintWhiteLine;
    /**
     * Device-type buttons; initDeviceType hides the ones that do not apply under the current
     * ApplicationContext flags and checks the one matching the stored DeviceType.
     */
    @BindView(R.id.radioButtonDeviceCellphone)
    RadioButton radioButtonDeviceCellphone;
    @BindView(R.id.radioButtonDeviceWtk)
    RadioButton radioButtonDeviceWtk;
    @BindView(R.id.radioButtonDeviceLKL)
    RadioButton radioButtonDeviceLKL;
    @BindView(R.id.radioButtonDeviceWobox)
    RadioButton radioButtonDeviceWobox;
    /**
     * rbEpson and rbSpmp choose which of two instruction strings is stored under the
     * PrintInstructions system parameter.
     */
    @BindView(R.id.rb_epson)
    RadioButton rbEpson;
    @BindView(R.id.rb_spmp)
    RadioButton rbSpmp;
    /**
     * Panel holding the address and port fields, visible only while the network printer type is
     * chosen.
     */
    @BindView(R.id.layoutNetworkPrinterSetting)
    LinearLayout layoutNetworkPrinterSetting;
    /**
     * Runs the receipt test through testPrint(false).
     */
    @BindView(R.id.printTest)
    Button printTest;
    /**
     * Runs the label test; onCreateView hides this button, so it can only be reached by making it
     * visible again.
     */
    @BindView(R.id.printTest1)
    Button printTest1;
    @BindView(R.id.radioButtonDeviceHuiPos)
    RadioButton radioButtonDeviceHuiPos;
    @BindView(R.id.radioButtonDeviceLKLV8)
    RadioButton radioButtonDeviceLKLV8;
    @BindView(R.id.radioButtonDeviceJiuLeiPos)
    RadioButton radioButtonDeviceJiuLeiPos;
    @BindView(R.id.radioButtonDeviceBaseWinP200L)
    RadioButton radioButtonDeviceBaseWinP200L;
    @BindView(R.id.radioButtonDeviceLanDiAPOSA8)
    RadioButton radioButtonDeviceLanDiAPOSA8;
    @BindView(R.id.radioButtonDeviceOuBaMaPos)
    RadioButton radioButtonDeviceOuBaMaPos;
    @BindView(R.id.radioButtonDeviceUbxI9100)
    RadioButton radioButtonDeviceUbxI9100;
    @BindView(R.id.radioGroupPrinter)
    RadioGroup radioGroupPrinter;
    /**
     * Panel holding the Bluetooth printer name, the select button and the instruction-set buttons,
     * visible only while the bluetouch printer type is chosen.
     */
    @BindView(R.id.layoutBluetouchSetting)
    LinearLayout layoutBluetouchSetting;
    /**
     * Extra options shown only when the chosen Bluetooth printer name starts with "B3S".
     */
    @BindView(R.id.layoutB3s)
    LinearLayout layoutB3s;
    /**
     * radioBs3's listener writes the isB3sNew parameter; radioBs3New only reflects it on load.
     */
    @BindView(R.id.radioBs3)
    RadioButton radioBs3;
    @BindView(R.id.radioBs3New)
    RadioButton radioBs3New;
    /**
     * Paper-type buttons that store B3sNewPaperType as "1", "2" or "3".
     */
    @BindView(R.id.radioJXZ)
    RadioButton radioJXZ;
    @BindView(R.id.radioHBZ)
    RadioButton radioHBZ;
    @BindView(R.id.radioLXZ)
    RadioButton radioLXZ;
    @BindView(R.id.radioButtonDeviceAisinoA90)
    RadioButton radioButtonDeviceAisinoA90;
    @BindView(R.id.radioButtonDeviceJOVNPos)
    RadioButton radioButtonDeviceJOVNPos;
    @BindView(R.id.radioButtonDeviceChengWei_2DPos)
    RadioButton radioButtonDeviceChengWei_2DPos;
    @BindView(R.id.radioButtonDeviceWtkC70)
    RadioButton radioButtonDeviceWtkC70;
    @BindView(R.id.radioButtonSQ51C)
    RadioButton radioButtonSQ51C;
    @BindView(R.id.radioButtonHi10)
    RadioButton radioButtonHi10;
    @BindView(R.id.radioButtonDeviceAisinoA9001)
    RadioButton radioButtonDeviceAisinoA9001;
    /**
     * Serial printer button, enabled or disabled per device type by initDeviceType, setPrintDevice
     * and the WOBOX listener.
     */
    @BindView(R.id.radioButtonPrinterSerial)
    RadioButton radioButtonPrinterSerial;
    @BindView(R.id.radioButtonX990)
    RadioButton radioButtonX990;


    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;

    /**
     * Inflates the layout, binds the views and runs the init methods; each init method reads
     * stored settings, so their order decides which values the screen shows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hardware_settings, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Runs first because, for some build flags, it rewrites the stored device type and printer
        // type, and initPrinterType must then read the new printer type.
        initDeviceType();
        // Checks the stored printer type; the two calls that follow hide the panels that do not
        // match it.
        initPrinterType();
        initBluetoothPrinter();
        initNetworkPrinter();
        initPrinterParam();
        // The receipt test passes false as isFormatErcode to PrinterUtils.initPrinter.
        printTest.setOnClickListener(view1 -> testPrint(false));
        printTest1.setOnClickListener(view1 -> testPrint());
        printTest1.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the fragment resumes, for example after returning from
        // the settings dialog.
        ExtFunc.hideKeyboard(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind clears the bound view fields, so any listener or dialog callback
        // that runs after this point would find them null.
        unbinder.unbind();
    }

    /**
     * Works in three stages: the build-flag blocks may force a device type and hide buttons, the
     * switch checks the button for the stored type, and only then are the listeners attached, so
     * the checks made here store nothing.
     */
    private void initDeviceType() {
        // Both inner checks may run; the isSIXUNPDAL2ks check comes second, so WOBOX wins when
        // both match.
        if(ApplicationContext.isSIXUNPDA()){
            if(Build.MODEL.equalsIgnoreCase("D5500")){
                SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.CHENGWEI_2D);
            }
            if( ApplicationContext.isSIXUNPDAL2ks()){
                SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.WOBOX);
            }
            // The serial printer button is disabled for this build, and every device button except
            // the CHENGWEI_2D one and the few not listed here is hidden.
            radioButtonPrinterSerial.setEnabled(false);
            radioButtonDeviceChengWei_2DPos.setVisibility(View.VISIBLE);
            radioButtonDeviceCellphone.setVisibility(View.GONE);
            radioButtonDeviceLKL.setVisibility(View.GONE);
            radioButtonDeviceLKLV8.setVisibility(View.GONE);
            radioButtonDeviceWobox.setVisibility(View.GONE);
            radioButtonDeviceHuiPos.setVisibility(View.GONE);
            radioButtonDeviceJiuLeiPos.setVisibility(View.GONE);
            radioButtonDeviceBaseWinP200L.setVisibility(View.GONE);
            radioButtonDeviceLanDiAPOSA8.setVisibility(View.GONE);
            radioButtonDeviceOuBaMaPos.setVisibility(View.GONE);
            radioButtonDeviceJOVNPos.setVisibility(View.GONE);
            radioButtonDeviceUbxI9100.setVisibility(View.GONE);
            radioButtonX990.setVisibility(View.GONE);
            radioButtonHi10.setVisibility(View.GONE);
            radioButtonSQ51C.setVisibility(View.GONE);
        }
        // Forces UXB_I9100 and leaves its own button as the only one shown from this list; on
        // other builds that button is hidden.
        if (ApplicationContext.isUxbI9100()){
            SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.UXB_I9100);
            radioButtonDeviceUbxI9100.setVisibility(View.VISIBLE);
            radioButtonDeviceCellphone.setVisibility(View.GONE);
            radioButtonDeviceLKL.setVisibility(View.GONE);
            radioButtonDeviceLKLV8.setVisibility(View.GONE);
            radioButtonDeviceWobox.setVisibility(View.GONE);
            radioButtonDeviceHuiPos.setVisibility(View.GONE);
            radioButtonDeviceJiuLeiPos.setVisibility(View.GONE);
            radioButtonDeviceBaseWinP200L.setVisibility(View.GONE);
            radioButtonDeviceLanDiAPOSA8.setVisibility(View.GONE);
            radioButtonDeviceOuBaMaPos.setVisibility(View.GONE);
            radioButtonDeviceJOVNPos.setVisibility(View.GONE);
            radioButtonDeviceChengWei_2DPos.setVisibility(View.GONE);
            radioButtonX990.setVisibility(View.GONE);
            radioButtonHi10.setVisibility(View.GONE);
            radioButtonSQ51C.setVisibility(View.GONE);
        }else{
            radioButtonDeviceUbxI9100.setVisibility(View.GONE);
        }

        // The deviceInit parameter defaults to "N", so the printer type is forced to serial
        // whenever the value is missing or "N"; this class never writes deviceInit, so within it
        // the override repeats on every creation while the value stays "N".
        if (ApplicationContext.isJianHangAisino()){
            SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.AISINO_A90);
            //首次进入使用内置打印机
            if (DbDao.getSysParms( "deviceInit","N").equalsIgnoreCase("N")){
                SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.serial);
            }
            radioButtonDeviceAisinoA90.setVisibility(View.VISIBLE);
            radioButtonDeviceCellphone.setVisibility(View.GONE);
            radioButtonDeviceLKL.setVisibility(View.GONE);
            radioButtonDeviceLKLV8.setVisibility(View.GONE);
            radioButtonDeviceWobox.setVisibility(View.GONE);
            radioButtonDeviceHuiPos.setVisibility(View.GONE);
            radioButtonDeviceJiuLeiPos.setVisibility(View.GONE);
            radioButtonDeviceBaseWinP200L.setVisibility(View.GONE);
            radioButtonDeviceLanDiAPOSA8.setVisibility(View.GONE);
            radioButtonDeviceOuBaMaPos.setVisibility(View.GONE);
            radioButtonDeviceJOVNPos.setVisibility(View.GONE);
            radioButtonDeviceChengWei_2DPos.setVisibility(View.GONE);
            radioButtonDeviceAisinoA9001.setVisibility(View.GONE);
            radioButtonX990.setVisibility(View.GONE);
            radioButtonHi10.setVisibility(View.GONE);
            radioButtonSQ51C.setVisibility(View.GONE);
        } else {
            // A9001 is hidden here as well as in the ICBC block, so it stays shown only when
            // isICBCAisino is true.
            radioButtonDeviceAisinoA90.setVisibility(View.GONE);
            radioButtonDeviceAisinoA9001.setVisibility(View.GONE);
        }

        // Same pattern as the block above with AISINO_A90_01; it runs later, so when both flags
        // are true this type is the one stored.
        if(ApplicationContext.isICBCAisino()){
            SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.AISINO_A90_01);
            //首次进入使用内置打印机
            if (DbDao.getSysParms( "deviceInit","N").equalsIgnoreCase("N")){
                SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.serial);
            }
            radioButtonDeviceAisinoA9001.setVisibility(View.VISIBLE);
            radioButtonDeviceAisinoA90.setVisibility(View.GONE);
            radioButtonDeviceCellphone.setVisibility(View.GONE);
            radioButtonDeviceLKL.setVisibility(View.GONE);
            radioButtonDeviceLKLV8.setVisibility(View.GONE);
            radioButtonDeviceWobox.setVisibility(View.GONE);
            radioButtonDeviceHuiPos.setVisibility(View.GONE);
            radioButtonDeviceJiuLeiPos.setVisibility(View.GONE);
            radioButtonDeviceBaseWinP200L.setVisibility(View.GONE);
            radioButtonDeviceLanDiAPOSA8.setVisibility(View.GONE);
            radioButtonDeviceOuBaMaPos.setVisibility(View.GONE);
            radioButtonDeviceJOVNPos.setVisibility(View.GONE);
            radioButtonDeviceChengWei_2DPos.setVisibility(View.GONE);
            radioButtonX990.setVisibility(View.GONE);
            radioButtonHi10.setVisibility(View.GONE);
            radioButtonSQ51C.setVisibility(View.GONE);
        } else {
            radioButtonDeviceAisinoA9001.setVisibility(View.GONE);
            // The guard keeps the A90 button visible when the block above showed it.
            if (!ApplicationContext.isJianHangAisino()) {
                radioButtonDeviceAisinoA90.setVisibility(View.GONE);
            }
        }

        // Reads the device type after any override above. A type with no case here leaves every
        // device button unchecked, and for the listed types no listener fires because none is
        // registered yet.
        switch (SystemSettingUtils.getDeviceType()){
            case CELLPHONE:
                radioButtonDeviceCellphone.setChecked(true);
                // A phone has no serial printer, so that button is disabled while CELLPHONE is
                // stored.
                radioButtonPrinterSerial.setEnabled(false);
                break;
            case WTK:
                radioButtonDeviceWtk.setChecked(true);
                break;
            case LAKALA:
                radioButtonDeviceLKL.setChecked(true);
                break;
            case HUIPOS_S300:
                radioButtonDeviceHuiPos.setChecked(true);
                break;
            case WOBOX:
                // On isSIXUNPDAL2ks builds the stored WOBOX type is shown on the CHENGWEI_2D
                // button. This matches that button's listener, which stores WOBOX on those builds.
                if( ApplicationContext.isSIXUNPDAL2ks()){
                    radioButtonDeviceChengWei_2DPos.setChecked(true);
                }else {
                    radioButtonDeviceWobox.setChecked(true);
                    radioButtonPrinterSerial.setEnabled(false);
                }
                break;
            case LAKALA_V8:
                radioButtonDeviceLKLV8.setChecked(true);
                break;
            case JIULEI_POS:
                radioButtonDeviceJiuLeiPos.setChecked(true);
                break;
            case BASEWINP200L:
                radioButtonDeviceBaseWinP200L.setChecked(true);
                break;
            case LANDIAPOSA8:
                radioButtonDeviceLanDiAPOSA8.setChecked(true);
                break;
            case OUBAMAPOS:
                radioButtonDeviceOuBaMaPos.setChecked(true);
                break;
            case UXB_I9100:
                radioButtonDeviceUbxI9100.setChecked(true);
                break;
            case AISINO_A90:
                radioButtonDeviceAisinoA90.setChecked(true);
                break;
            case AISINO_A90_01:
                radioButtonDeviceAisinoA9001.setChecked(true);
                break;
            case JOVN_POS:
                radioButtonDeviceJOVNPos.setChecked(true);
                break;
            case CHENGWEI_2D:
                radioButtonDeviceChengWei_2DPos.setChecked(true);
                break;
            case WTKC70:
                radioButtonDeviceWtkC70.setChecked(true);
                radioButtonPrinterSerial.setEnabled(false);
                break;
            case X990:
                radioButtonX990.setChecked(true);
                break;
            case Hi10:
                radioButtonHi10.setChecked(true);
                // Hi10 explicitly re-enables the serial button, because the build-flag blocks
                // above may have disabled it.
                radioButtonPrinterSerial.setEnabled(true);
                break;
            case SQ51C:
                radioButtonSQ51C.setChecked(true);
                break;
        }

        // From here on, checking a device button stores settings at once; for example, CELLPHONE
        // stores PrinterType.none, checks the none button and disables it so the user cannot
        // switch it.
        radioButtonDeviceCellphone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.CELLPHONE, SystemSettingUtils.PrinterType.none, radioButtonPrinterNone, false);
            }
        });
        // WOBOX chooses its printer by Build.MODEL: the first three models get none, the next two
        // get serial with the serial button enabled, and any other model gets bluetouch, whose
        // listener shows the Bluetooth panel.
        radioButtonDeviceWobox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setDeviceType(SystemSettingUtils.DeviceType.WOBOX);
                if (Build.MODEL.equalsIgnoreCase("L2") || Build.MODEL.equalsIgnoreCase("P2lite") || Build.MODEL.equalsIgnoreCase("L2s")) {
                    SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.none);
                    radioButtonPrinterNone.setChecked(true);
                    radioButtonPrinterSerial.setEnabled(false);
                } else if (Build.MODEL.equalsIgnoreCase("V2s") || Build.MODEL.equalsIgnoreCase("V2s_STGL")) {
                    SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.serial);
                    radioButtonPrinterSerial.setChecked(true);
                    radioButtonPrinterSerial.setEnabled(true);
                } else {
                    SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.bluetouch);
                    radioButtonPrinterBluetouch.setChecked(true);
                    radioButtonPrinterSerial.setEnabled(false);
                }

            }
        });
        radioButtonDeviceWtk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // For example, WTK stores the serial type, checks radioButtonPrinterSerial and
                // keeps it enabled, and that button's listener hides both the Bluetooth and the
                // network panel.
                setPrintDevice(SystemSettingUtils.DeviceType.WTK, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
            }
        });
        radioButtonDeviceLKL.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.LAKALA, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
            }
        });
        radioButtonDeviceLKLV8.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.LAKALA_V8, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
                // Also asks the host activity to bind a device service; the cast assumes the host
                // is a BaseActivity, and the call is skipped while the fragment is detached.
                if(getActivity()!= null){
                    ((BaseActivity)getActivity()).bindLaKaLaService();
                }
            }
        });
        radioButtonDeviceHuiPos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.HUIPOS_S300, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
            }
        });
        radioButtonDeviceJiuLeiPos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.JIULEI_POS, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
                // Checking rbEpson fires its listener from initBluetoothPrinter, so choosing this
                // device also stores the rbEpson instruction string under PrintInstructions.
                rbEpson.setChecked(true);
            }
        });
        radioButtonDeviceBaseWinP200L.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.BASEWINP200L, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
                rbEpson.setChecked(true);
            }
        });
        radioButtonDeviceLanDiAPOSA8.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.LANDIAPOSA8, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
                // Like the LAKALA_V8 listener, this binds a device service through BaseActivity
                // only when an activity is attached.
                if(getActivity()!= null){
                    ((BaseActivity)getActivity()).bindLandiDeviceService();
                }
            }
        });
        radioButtonDeviceOuBaMaPos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.OUBAMAPOS, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
                rbEpson.setChecked(true);
            }
        });
        radioButtonDeviceUbxI9100.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.UXB_I9100, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
                rbEpson.setChecked(true);
            }
        });
        radioButtonDeviceAisinoA90.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.AISINO_A90, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
                rbEpson.setChecked(true);
            }
        });

        radioButtonDeviceAisinoA9001.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.AISINO_A90_01, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
                rbEpson.setChecked(true);
            }
        });
        radioButtonDeviceJOVNPos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.JOVN_POS, SystemSettingUtils.PrinterType.none, radioButtonPrinterNone, false);
            }
        });
        radioButtonDeviceChengWei_2DPos.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // On isSIXUNPDAL2ks builds this button stores WOBOX, not CHENGWEI_2D, and the
                // switch above maps WOBOX back onto this button.
                if( ApplicationContext.isSIXUNPDAL2ks()){
                    setPrintDevice(SystemSettingUtils.DeviceType.WOBOX, SystemSettingUtils.PrinterType.none, radioButtonPrinterNone, false);
                }else {
                    setPrintDevice(SystemSettingUtils.DeviceType.CHENGWEI_2D, SystemSettingUtils.PrinterType.none, radioButtonPrinterNone, false);
                }
            }
        });
        radioButtonX990.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.X990, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);
            }
        });

        radioButtonDeviceWtkC70.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // WTKC70 stores the none printer type and disables the none button, matching the
                // serial button being disabled for it in the switch.
                setPrintDevice(SystemSettingUtils.DeviceType.WTKC70, SystemSettingUtils.PrinterType.none, radioButtonPrinterNone, false);
            }
        });
        radioButtonHi10.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Hi10 keeps the serial button enabled after checking it, so the user can still
                // move to another printer type.
                setPrintDevice(SystemSettingUtils.DeviceType.Hi10, SystemSettingUtils.PrinterType.serial, radioButtonPrinterSerial, true);

            }
        });
        radioButtonSQ51C.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setPrintDevice(SystemSettingUtils.DeviceType.SQ51C, SystemSettingUtils.PrinterType.none, radioButtonPrinterNone, false);
            }
        });
    }

    /**
     * Stores the device type, then the printer type, then checks the given button and sets whether
     * it can be tapped. The third parameter hides the field of the same name, so the button the
     * caller passes is the one checked. Checking it fires its initPrinterType listener, which
     * stores the printer type again and sets panel visibility. Passing false leaves that button
     * checked but untappable.
     */
    private void setPrintDevice(SystemSettingUtils.DeviceType deviceTypeWOBOX, SystemSettingUtils.PrinterType none, RadioButton radioButtonPrinterNone, boolean b) {
        SystemSettingUtils.setDeviceType(deviceTypeWOBOX);
        SystemSettingUtils.setPrinterType(none);
        radioButtonPrinterNone.setChecked(true);
        radioButtonPrinterNone.setEnabled(b);
    }

    /**
     * Checks the button for the stored printer type before attaching listeners, so nothing is
     * written back; a type outside these four leaves every printer button unchecked.
     */
    private void initPrinterType() {
        SystemSettingUtils.PrinterType printerType = SystemSettingUtils.getPrinterType();
        if (printerType == SystemSettingUtils.PrinterType.none) {
            radioButtonPrinterNone.setChecked(true);
        } else if (printerType == SystemSettingUtils.PrinterType.bluetouch) {
            radioButtonPrinterBluetouch.setChecked(true);
        } else if (printerType == SystemSettingUtils.PrinterType.network) {
            radioButtonPrinterNetwork.setChecked(true);
        } else if (printerType == SystemSettingUtils.PrinterType.serial) {
            radioButtonPrinterSerial.setChecked(true);
        }

        // Each listener stores its type and shows at most its own panel; none and serial hide both
        // panels.
        radioButtonPrinterNone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.none);
                layoutBluetouchSetting.setVisibility(View.GONE);
                layoutNetworkPrinterSetting.setVisibility(View.GONE);
            }
        });
        radioButtonPrinterBluetouch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.bluetouch);
                layoutBluetouchSetting.setVisibility(View.VISIBLE);
                layoutNetworkPrinterSetting.setVisibility(View.GONE);
            }
        });
        radioButtonPrinterNetwork.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.network);
                layoutBluetouchSetting.setVisibility(View.GONE);
                layoutNetworkPrinterSetting.setVisibility(View.VISIBLE);
            }
        });
        radioButtonPrinterSerial.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.serial);
                layoutBluetouchSetting.setVisibility(View.GONE);
                layoutNetworkPrinterSetting.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the instruction-set choice, the Bluetooth printer name and the B3S options, then
     * attaches listeners that store each change at once.
     */
    private void initBluetoothPrinter() {
        // The default equals the string rbSpmp writes, so a missing parameter checks rbSpmp; any
        // other stored value, even one that neither listener writes, checks rbEpson.
        String value= DbDao.getSysParms( "PrintInstructions","27,33,16,d,27,33,0");
        if("27,33,16,d,27,33,0".equals(value)){
            rbSpmp.setChecked(true);
            rbEpson.setChecked(false);
        }else {
            rbEpson.setChecked(true);
            rbSpmp.setChecked(false);
        }

        // The name is shown whatever the printer type is, so it is already filled in when the
        // Bluetooth panel is shown later.
        textViewBluetouchPrinterName.setText(SystemSettingUtils.getBluetouchPrinterName());

        // The B3S options are loaded only when the type is bluetouch at creation; otherwise the
        // panel is hidden and those buttons keep their inflated state.
        if (SystemSettingUtils.getPrinterType() != SystemSettingUtils.PrinterType.bluetouch) {
            layoutBluetouchSetting.setVisibility(View.GONE);
        }else {
            // The prefix test is case-sensitive, so a name starting with "b3s" hides the B3S
            // options.
            if(SystemSettingUtils.getBluetouchPrinterName().startsWith("B3S")){
                layoutB3s.setVisibility(View.VISIBLE);
            }else {
                layoutB3s.setVisibility(View.GONE);
            }
            String newB3s = DbDao.getSysParms("isB3sNew", "");
            // Any case of "1" checks radioBs3New; any other value, including the empty default,
            // unchecks it, and radioBs3 is not touched.
            radioBs3New.setChecked(newB3s.equalsIgnoreCase("1"));
            String b3sNewPaperType = DbDao.getSysParms("B3sNewPaperType", "3");
            // With the default "3", radioLXZ is checked; a value outside "1" to "3" leaves all
            // three paper-type buttons as inflated.
            switch (b3sNewPaperType){
                case "1":{
                    radioJXZ.setChecked(true);
                    break;
                }
                case "2":{
                    radioHBZ.setChecked(true);
                    break;
                }
                case "3":{
                    radioLXZ.setChecked(true);
                    break;
                }
            }
        }

        // Opens the paired-device picker; this listener replaces the one ButterKnife set for the
        // same view at bind time, because a View holds only one click listener.
        buttonSelectBluetouchPrinter.setOnClickListener(view -> selectBluetoothDevice());

        // Each of these two listeners writes only when its button becomes checked, so the last one
        // checked decides the stored string.
        rbEpson.setOnCheckedChangeListener((buttonView, isChecked) -> {
           if (isChecked){
               DbDao.setSysParms( "PrintInstructions","29,33,1,d,29,33,0");
           }
        });
        rbSpmp.setOnCheckedChangeListener((buttonView, isChecked) -> {
           if (isChecked){
               DbDao.setSysParms( "PrintInstructions","27,33,16,d,27,33,0");
           }
        });

        // isB3sNew is written on both transitions, "0" when radioBs3 becomes checked and "1" when
        // it becomes unchecked; radioBs3New has no listener, so the flag changes only through
        // radioBs3.
        radioBs3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms( "isB3sNew","0");
            }else {
                DbDao.setSysParms( "isB3sNew","1");
            }
        });
        // The three paper-type listeners store "1", "2" or "3", the same values the load switch in
        // this method reads back.
        radioJXZ.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms( "B3sNewPaperType","1");
            }

        });
        radioHBZ.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms( "B3sNewPaperType","2");
            }
        });
        radioLXZ.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                DbDao.setSysParms( "B3sNewPaperType","3");
            }
        });
    }

    /**
     * Fills the address and port fields from settings and hides the network panel unless the
     * stored type is network; edits here are stored only by save().
     */
    private void initNetworkPrinter() {
        editTextNetworkPrinterAddress.setText(SystemSettingUtils.getNetworkPrinterAddress());
        if (SystemSettingUtils.getPrinterType() != SystemSettingUtils.PrinterType.network) {
            layoutNetworkPrinterSetting.setVisibility(View.GONE);
        }
        editTextNetworkPrinterPort.setText(String.valueOf(SystemSettingUtils.getNetworkPrinterPort()));
    }

    /**
     * Checks the button for the stored paper width: 32 checks the 58 button, 42 the 80 button, and
     * 48 or any other value the 80_48 button. A stored 40, for example, shows 80_48 but stays
     * stored until the user checks a button.
     */
    private void initPrinterParam() {
        switch (SystemSettingUtils.getPrinterPaperWidth()) {
            case 32:
                radioButtonPaperWidth58.setChecked(true);
                break;
            case 42:
                radioButtonPaperWidth80.setChecked(true);
                break;
            case 48:
            default:
                radioButtonPaperWidth80_48.setChecked(true);
                break;
        }
        radioButtonPaperWidth58.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setPrinterPaperWidth(32);
            }
        });
        radioButtonPaperWidth80.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setPrinterPaperWidth(42);
            }
        });
        radioButtonPaperWidth80_48.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SystemSettingUtils.setPrinterPaperWidth(48);
            }
        });


        // Shows the stored white-line count as text; save() parses it back.
        int printWhiteLineNumber = SystemSettingUtils.getPrintWhiteLineNumber();
        editTextPrintWhiteLine.setText(String.valueOf(printWhiteLineNumber));
    }

    /**
     * Empty handler bound by ButterKnife; initBluetoothPrinter later sets its own click listener
     * on the same button, and that listener is the one taps reach.
     */
    @OnClick(R.id.buttonSelectBluetouchPrinter)
    public void onButtonSelectBluetoothPrinterClicked() {
    }

    /**
     * On API level 31 and above it first collects the missing Bluetooth permissions and requests
     * them, returning without building the picker. Otherwise it builds a picker of paired devices,
     * unless a device is already connected, and stores the chosen name.
     */
    private void selectBluetoothDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            List<String> needRequestPermissionList = new ArrayList<>();
            if (getActivity().checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {    // 没有权限
                // When the rationale check returns true, the permission is queued for a request.
                // When it returns false, the dialog below points the user to the settings screen
                // and the method returns without requesting anything.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.BLUETOOTH_SCAN)){      // 权限被拒绝
                    Log.debug("该权限已拒绝");
                    needRequestPermissionList.add(Manifest.permission.BLUETOOTH_SCAN);
                } else {
                    Log.debug("该权限已拒绝，并且勾选了不再询问");
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("应用权限被限制")
                            .setContentText("请进入设备应用权限管理界面进行授权")
                            .setConfirmText("确定")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                // Hands the activity to
                                // LoginRect.startInstallPermissionSettingActivity and then closes
                                // the dialog.
                                LoginRect.startInstallPermissionSettingActivity(getActivity());
                                sweetAlertDialog.dismiss();
                            })
                            .show();
                    return;
                }
            }
            // ADVERTISE and CONNECT are queued whenever they are missing, with no rationale check,
            // and are requested together with SCAN when SCAN was queued.
            if (getActivity().checkSelfPermission(android.Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            }
            if ((getActivity().checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
                needRequestPermissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            // Requests every queued permission under request code 0 and returns, so the device
            // list is not built in this call.
            if (needRequestPermissionList.size() > 0) {
                String[] permissionArray = new String[needRequestPermissionList.size()];
                for (int i = 0; i < needRequestPermissionList.size(); i++) {
                    permissionArray[i] = needRequestPermissionList.get(i);
                }
                getActivity().requestPermissions(permissionArray, 0);
                return;
            }
        }

        // The second constructor argument is null; the instance is used here only to read the
        // connection state and the paired device names.
        BluetoothCommunication bluetoothCommunication = new BluetoothCommunication(getActivity(), null);
        // Check whether bluetooth connected or not
        int bluetoothState = -1;
        // If getState throws, the state stays -1, which is not STATE_CONNECTED, so the method goes
        // on to list the paired devices.
        try {
            bluetoothState = bluetoothCommunication.getState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // a device is already connected
        if (bluetoothState == BluetoothCommunication.STATE_CONNECTED) {
            alertShow("已有蓝牙设备连接，如要更换蓝牙设备，请先断开！");
            return;
        }

        final String[] this_array_bluetooth = bluetoothCommunication.getMatchBluetooths();
        // An empty paired list ends with an alert and no dialog.
        if (this_array_bluetooth.length == 0) {
            alertShow("没有找到已配对的蓝牙设备，请配对好再选择");
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("请选择配对的蓝牙设备");
        // A one-element array lets the click lambda record the choice. Its starting value 0
        // matches the preselected item 0, so confirming without tapping picks the first name.
        final int[] check_pos = {0};
        alertDialog.setSingleChoiceItems(this_array_bluetooth, 0,
                (dialog, which) -> check_pos[0] = which);
        alertDialog.setNegativeButton("取消", null);
        alertDialog.setPositiveButton("确定", (dialog, which) -> {
            int idx = check_pos[0];
            // Bounds check on the recorded index before reading the array; an index outside the
            // array leaves the name and settings unchanged.
            if(this_array_bluetooth!=null && (this_array_bluetooth.length>idx) && idx>=0){
                String bluetoothName = this_array_bluetooth[idx];
                textViewBluetouchPrinterName.setText(bluetoothName);
                // The chosen name is stored as soon as the dialog is confirmed, not in save(), and
                // the B3S options follow the same "B3S" prefix rule as on load.
                SystemSettingUtils.setBluetouchPrinterName(bluetoothName);
                if(this_array_bluetooth[idx].startsWith("B3S")){
                    layoutB3s.setVisibility(View.VISIBLE);
                }else {
                    layoutB3s.setVisibility(View.GONE);
                }
            }
        });
        alertDialog.create().show();
    }

    /**
     * Stores the three text fields, whose edits are not saved anywhere else in this class. The
     * port falls back to 16997 when parsing fails: "" or "abc" gives 16997 and "9100" gives 9100.
     * Integer.valueOf does no range check, so "-1" is stored as typed, and the address is stored
     * as typed, even when empty.
     */
    public void save() {
        try {
            int port;
            try {
                port = Integer.valueOf(editTextNetworkPrinterPort.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                port = 16997;
            }
            SystemSettingUtils.setNetworkPrinterAddress(editTextNetworkPrinterAddress.getText().toString());
            SystemSettingUtils.setNetworkPrinterPort(port);
            // Kept at 3 when the text is empty or not an integer, for example "2.5".
            int printWhiteLineNumber = 3;
            try {
                printWhiteLineNumber = Integer.valueOf(editTextPrintWhiteLine.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            SystemSettingUtils.setPrintWhiteLineNumber(printWhiteLineNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Label test: loads a fixed label layout and one sample goods record, then hands them to
     * PISheetUtil.getprintLabel with a Handler on the calling thread.
     */
    private void testPrint() {
        // Repeated taps that LimitClickUtils.isFastClick(500) flags are ignored, so one burst of
        // taps starts one print.
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }

        // A Handler created with no Looper argument uses the calling thread's Looper, here the
        // main thread that runs the click listener.
        Handler handler = new Handler();

        // Fixed label layout with four named fields (sale_price, item_name, vip_price, p_barcode)
        // and a master record; Gson maps it onto LabelPrintModel.
        String json = "{\n" +
                "    \"LabelDetail\": [\n" +
                "        {\n" +
                "            \"font\": 24,\n" +
                "            \"label_bold\": 1,\n" +
                "            \"label_height\": 6,\n" +
                "            \"label_width\": 22,\n" +
                "            \"name\": \"sale_price\",\n" +
                "            \"text\": \"!\",\n" +
                "            \"type\": \"条码标签\",\n" +
                "            \"x\": 55,\n" +
                "            \"y\": 19\n" +
                "        },\n" +
                "        {\n" +
                "            \"font\": 10,\n" +
                "            \"label_bold\": 0,\n" +
                "            \"label_height\": 4,\n" +
                "            \"label_width\": 30,\n" +
                "            \"name\": \"item_name\",\n" +
                "            \"text\": \"!\",\n" +
                "            \"type\": \"条码标签\",\n" +
                "            \"x\": 14,\n" +
                "            \"y\": 4\n" +
                "        },\n" +
                "        {\n" +
                "            \"font\": 8,\n" +
                "            \"label_bold\": 0,\n" +
                "            \"label_height\": 4,\n" +
                "            \"label_width\": 20,\n" +
                "            \"name\": \"vip_price\",\n" +
                "            \"text\": \"!\",\n" +
                "            \"type\": \"条码标签\",\n" +
                "            \"x\": 53,\n" +
                "            \"y\": 3\n" +
                "        },\n" +
                "        {\n" +
                "            \"font\": 8,\n" +
                "            \"label_bold\": 0,\n" +
                "            \"label_height\": 7,\n" +
                "            \"label_width\": 30,\n" +
                "            \"name\": \"p_barcode\",\n" +
                "            \"text\": \"label\",\n" +
                "            \"type\": \"条码标签\",\n" +
                "            \"x\": 12,\n" +
                "            \"y\": 18\n" +
                "        }\n" +
                "    ],\n" +
                "    \"LabelMaster\": {\n" +
                "        \"Id\": \"0\",\n" +
                "        \"Model_Name\": \"1111\",\n" +
                "        \"height\": 30,\n" +
                "        \"spec\": \"80*30\",\n" +
                "        \"type\": \"条码标签\",\n" +
                "        \"vesion\": null,\n" +
                "        \"width\": 80\n" +
                "    }\n" +
                "}";
        Gson gson = new Gson();
        LabelPrintModel labelPrintModel = gson.fromJson(json, LabelPrintModel.class);
        if (labelPrintModel != null) {
            // The model is put on the PISheetUtil singleton, replacing whatever label model it
            // held, because getprintLabel reads it from there.
            PISheetUtil.getInstance().labelPrintModel = labelPrintModel;

            // One sample detail row is parsed with Gson and passed as the detail list.
            List<t_pm_sheet_detail> detailList = new ArrayList<>();
            try {
                json = "{\n" +
                        "            \"flow_id\": 0,\n" +
                        "            \"sheet_no\": \"PL0002309120005\",\n" +
                        "            \"item_no\": \"00001\",\n" +
                        "            \"item_subno\": \"00001\",\n" +
                        "            \"large_qty\": 1,\n" +
                        "            \"real_qty\": 1,\n" +
                        "            \"valid_price\": 3.6,\n" +
                        "            \"sub_amt\": 0,\n" +
                        "            \"memo\": \"\",\n" +
                        "            \"orgi_price\": 0,\n" +
                        "            \"other1\": \"\",\n" +
                        "            \"other2\": \"\",\n" +
                        "            \"num1\": 0,\n" +
                        "            \"num2\": 100,\n" +
                        "            \"num3\": 0,\n" +
                        "            \"place_name\": \"\",\n" +
                        "            \"place_no\": \"\",\n" +
                        "            \"route_qty\": 0,\n" +
                        "            \"yh_qty\": 0,\n" +
                        "            \"order_qty\": 0,\n" +
                        "            \"valid_date\": \"\",\n" +
                        "            \"expire_date\": \"\",\n" +
                        "            \"gift_qty\": 0,\n" +
                        "            \"ret_qty\": 0,\n" +
                        "            \"item_stock_type\": \"\",\n" +
                        "            \"batch_number\": \"\",\n" +
                        "            \"item_barcode\": \"\",\n" +
                        "            \"color_code\": \"\",\n" +
                        "            \"size_code\": \"\",\n" +
                        "            \"color_name\": \"\",\n" +
                        "            \"size_name\": \"\",\n" +
                        "            \"is_changed\": 0,\n" +
                        "            \"is_changed_sum\": 0,\n" +
                        "            \"sale_min_price\": 0,\n" +
                        "            \"price\": 0,\n" +
                        "            \"cost_price\": 0,\n" +
                        "            \"sale_price\": 3.6,\n" +
                        "            \"valid_days\": 0,\n" +
                        "            \"week_sum_qty\": 0,\n" +
                        "            \"month_sum_qty\": 0,\n" +
                        "            \"item_clsno\": \"\",\n" +
                        "            \"item_clsname\": \"\",\n" +
                        "            \"out_qty_one_week\": 0,\n" +
                        "            \"out_qty_four_week\": 0,\n" +
                        "            \"main_supcust\": \"\",\n" +
                        "            \"package_no\": \"\",\n" +
                        "            \"supcust_name\": \"\",\n" +
                        "            \"po_cycle\": 0,\n" +
                        "            \"serials_allow_flag\": 0,\n" +
                        "            \"serials_no\": \"\",\n" +
                        "            \"item_unitcode\": \"\",\n" +
                        "            \"unit_no2\": \"\",\n" +
                        "            \"yh_qty_max\": 0,\n" +
                        "            \"last_price\": 0,\n" +
                        "            \"price_pf\": 0\n" +
                        "        }";

                t_pm_sheet_detail model = gson.fromJson(json, t_pm_sheet_detail.class);
                detailList.add(model);

                // Sample goods data under LabelItemDetail, parsed with org.json because
                // getprintLabel takes a JSONObject.
                json = "{\n" +
                        "        \"LabelItemDetail\":[\n" +
                        "            {\n" +
                        "                \"base_price\":\"0.00\",\n" +
                        "                \"build_date\":\"2023/2/15 18:26:12\",\n" +
                        "                \"build_man\":null,\n" +
                        "                \"combine_sta\":\"0\",\n" +
                        "                \"direct\":null,\n" +
                        "                \"en_dis\":\"1\",\n" +
                        "                \"item_brand\":\"其它品牌\",\n" +
                        "                \"item_clsno\":\"蔬菜类\",\n" +
                        "                \"item_name\":\"尖椒\",\n" +
                        "                \"item_no\":\"00001               \",\n" +
                        "                \"item_rem\":\"JJ\",\n" +
                        "                \"item_size\":null,\n" +
                        "                \"item_stock\":\"0\",\n" +
                        "                \"item_subname\":\"尖椒\",\n" +
                        "                \"item_subno\":\"00001\",\n" +
                        "                \"item_sup_flag\":\"A\",\n" +
                        "                \"item_unit\":\"kg  \",\n" +
                        "                \"lose_rate\":null,\n" +
                        "                \"main_supcust\":\"自采供应商\",\n" +
                        "                \"num2\":null,\n" +
                        "                \"num3\":null,\n" +
                        "                \"other1\":null,\n" +
                        "                \"po_cycle\":\"0\",\n" +
                        "                \"price\":\"2.40\",\n" +
                        "                \"producearea\":null,\n" +
                        "                \"purchase_spec\":\"1.00\",\n" +
                        "                \"purchase_tax\":\"0.17\",\n" +
                        "                \"return_rate\":\"0.0000\",\n" +
                        "                \"sale_min_price\":\"0.0000\",\n" +
                        "                \"sale_price\":\"3.60\",\n" +
                        "                \"sale_tax\":\"0.17\",\n" +
                        "                \"spec_memo\":null,\n" +
                        "                \"spec_price\":null,\n" +
                        "                \"status\":\"1\",\n" +
                        "                \"sup_ly_rate\":null,\n" +
                        "                \"trans_price\":null,\n" +
                        "                \"valid_days\":null,\n" +
                        "                \"vip_acc_flag\":\"1\",\n" +
                        "                \"vip_acc_num\":\"0.0000\",\n" +
                        "                \"vip_price\":\"\"\n" +
                        "            }\n" +
                        "        ]\n" +
                        "    }";
                JSONObject jsonObjectGoods = new JSONObject(json);
                PISheetUtil.getInstance().getprintLabel(getActivity(), jsonObjectGoods, detailList, handler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receipt test: debounces taps, shows a progress dialog, and lets PrinterUtils.initPrinter
     * report back through a callback that prints a test page or shows an alert.
     */
    private void testPrint(boolean isFormatErcode) {
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }

        Activity activity = getActivity();
        // Returns before showing progress if the fragment is no longer attached, because both the
        // progress dialog and the printer need the activity.
        if (activity == null) {
            return;
        }

        String title = "打印中......";
        // The progress dialog is dismissed first in the callback, so it closes on success and on
        // failure alike.
        ProgressFragmentUtils.show(activity, title);
        Handler handler = new Handler();
        PrinterUtils.initPrinter(activity, handler, null, isFormatErcode, (result, printer, message) -> {
            ProgressFragmentUtils.dismiss();
            Log.debug("initPrinter-------"+result);
            // Printing needs both a true result and a non-null printer; otherwise the user gets an
            // alert asking them to check the device type and printer settings.
            if (result && (printer != null)) {
                printer.printTest();
            } else {
                AlertDialogUtils.show(activity, "温馨提示", "打印小票失败，请检查选择的设备类型和打印机设置");
            }
        });
    }
}
