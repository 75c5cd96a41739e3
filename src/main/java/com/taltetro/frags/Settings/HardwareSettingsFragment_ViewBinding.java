/*
 * Connects a `HardwareSettingsFragment` to its inflated layout and later disconnects it. The
 * constructor looks up each view by id in the given root, casts it, and stores it in the matching
 * field on the fragment. It also attaches one debounced click handler, on the Bluetooth-printer
 * select button, that forwards to the fragment. `unbind` nulls every field it set and removes that
 * handler. The constructor must run before the fragment touches any of these fields, and `unbind`
 * may run at most once per instance.
 */
package com.taltetro.frags.Settings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.taltetro.mobilepos.R;

/**
 * One instance serves exactly one target; it keeps the target and the clickable view so `unbind`
 * can undo what the constructor did.
 */
public class HardwareSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in `unbind`; a null value marks the bindings as
   * already released.
   */
  private HardwareSettingsFragment target;

  /**
   * Kept separately because `unbind` nulls the fragment's button field, yet still needs this view
   * to detach its listener.
   */
  private View buttonSelectBluetouchPrinterView;

  /**
   * Each `findRequiredViewAsType` call throws `IllegalStateException` when the id is absent from
   * `source` or the view has the wrong type. The quoted description is used in that exception's
   * message.
   */
  @UiThread
  public HardwareSettingsFragment_ViewBinding(final HardwareSettingsFragment target,
      View source) {
    this.target = target;

    // Holds the one view that needs both a field and a listener, so it can be reused after the
    // cast.
    View view;
    // Device-model radio buttons follow, each bound to the fragment field of the same name.
    target.radioButtonDeviceCellphone = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceCellphone, "field 'radioButtonDeviceCellphone'", RadioButton.class);
    target.radioButtonDeviceLKL = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceLKL, "field 'radioButtonDeviceLKL'", RadioButton.class);
    target.radioButtonDeviceLKLV8 = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceLKLV8, "field 'radioButtonDeviceLKLV8'", RadioButton.class);
    target.radioButtonDeviceWobox = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceWobox, "field 'radioButtonDeviceWobox'", RadioButton.class);
    target.radioButtonDeviceHuiPos = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceHuiPos, "field 'radioButtonDeviceHuiPos'", RadioButton.class);
    target.radioButtonDeviceJiuLeiPos = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceJiuLeiPos, "field 'radioButtonDeviceJiuLeiPos'", RadioButton.class);
    target.radioButtonDeviceBaseWinP200L = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceBaseWinP200L, "field 'radioButtonDeviceBaseWinP200L'", RadioButton.class);
    target.radioButtonDeviceLanDiAPOSA8 = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceLanDiAPOSA8, "field 'radioButtonDeviceLanDiAPOSA8'", RadioButton.class);
    target.radioButtonDeviceUbxI9100 = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceUbxI9100, "field 'radioButtonDeviceUbxI9100'", RadioButton.class);
    target.radioButtonDeviceAisinoA90 = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceAisinoA90, "field 'radioButtonDeviceAisinoA90'", RadioButton.class);
    target.radioButtonDeviceAisinoA9001 = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceAisinoA9001, "field 'radioButtonDeviceAisinoA9001'", RadioButton.class);
    target.radioButtonDeviceJOVNPos = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceJOVNPos, "field 'radioButtonDeviceJOVNPos'", RadioButton.class);
    // Printer connection choices: none, Bluetooth, network and serial.
    target.radioButtonPrinterNone = Utils.findRequiredViewAsType(source, R.id.radioButtonPrinterNone, "field 'radioButtonPrinterNone'", RadioButton.class);
    target.radioButtonPrinterBluetouch = Utils.findRequiredViewAsType(source, R.id.radioButtonPrinterBluetouch, "field 'radioButtonPrinterBluetouch'", RadioButton.class);
    target.radioButtonPrinterNetwork = Utils.findRequiredViewAsType(source, R.id.radioButtonPrinterNetwork, "field 'radioButtonPrinterNetwork'", RadioButton.class);
    target.radioButtonPrinterSerial = Utils.findRequiredViewAsType(source, R.id.radioButtonPrinterSerial, "field 'radioButtonPrinterSerial'", RadioButton.class);
    target.radioButtonDeviceOuBaMaPos = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceOuBaMaPos, "field 'radioButtonDeviceOuBaMaPos'", RadioButton.class);
    // The group holding the printer radio buttons is bound as a `RadioGroup`, not as its children.
    target.radioGroupPrinter = Utils.findRequiredViewAsType(source, R.id.radioGroupPrinter, "field 'radioGroupPrinter'", RadioGroup.class);
    target.textViewBluetouchPrinterName = Utils.findRequiredViewAsType(source, R.id.textViewBluetouchPrinterName, "field 'textViewBluetouchPrinterName'", TextView.class);
    // Looked up untyped first so the raw view can take the listener; the description names both
    // the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.buttonSelectBluetouchPrinter, "field 'buttonSelectBluetouchPrinter' and method 'onButtonSelectBluetoothPrinterClicked'");
    // `castView` applies the same type check as the typed lookups, reporting a wrong type under
    // this field's name.
    target.buttonSelectBluetouchPrinter = Utils.castView(view, R.id.buttonSelectBluetouchPrinter, "field 'buttonSelectBluetouchPrinter'", Button.class);
    buttonSelectBluetouchPrinterView = view;
    // The debouncing listener drops further clicks that arrive before it re-enables itself, so a
    // quick double tap invokes the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on; the fragment method takes no arguments.
        target.onButtonSelectBluetoothPrinterClicked();
      }
    });
    // Containers and inputs for the Bluetooth and network printer settings; the address and port
    // are `TextInputEditText` fields.
    target.layoutBluetouchSetting = Utils.findRequiredViewAsType(source, R.id.layoutBluetouchSetting, "field 'layoutBluetouchSetting'", LinearLayout.class);
    target.editTextNetworkPrinterAddress = Utils.findRequiredViewAsType(source, R.id.editTextNetworkPrinterAddress, "field 'editTextNetworkPrinterAddress'", TextInputEditText.class);
    target.editTextNetworkPrinterPort = Utils.findRequiredViewAsType(source, R.id.editTextNetworkPrinterPort, "field 'editTextNetworkPrinterPort'", TextInputEditText.class);
    target.layoutNetworkPrinterSetting = Utils.findRequiredViewAsType(source, R.id.layoutNetworkPrinterSetting, "field 'layoutNetworkPrinterSetting'", LinearLayout.class);
    // Paper-width radio buttons for 58, 80 and 80_48 layouts.
    target.radioButtonPaperWidth58 = Utils.findRequiredViewAsType(source, R.id.radioButtonPaperWidth58, "field 'radioButtonPaperWidth58'", RadioButton.class);
    target.radioButtonPaperWidth80 = Utils.findRequiredViewAsType(source, R.id.radioButtonPaperWidth80, "field 'radioButtonPaperWidth80'", RadioButton.class);
    target.radioButtonPaperWidth80_48 = Utils.findRequiredViewAsType(source, R.id.radioButtonPaperWidth80_48, "field 'radioButtonPaperWidth80_48'", RadioButton.class);
    target.radioButtonDeviceChengWei_2DPos = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceChengWei_2DPos, "field 'radioButtonDeviceChengWei_2DPos'", RadioButton.class);
    target.radioButtonDeviceWtk = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceWtk, "field 'radioButtonDeviceWtk'", RadioButton.class);
    // Bound to layout ids `rb_epson` and `rb_spmp`, which differ in spelling from the field names.
    target.rbEpson = Utils.findRequiredViewAsType(source, R.id.rb_epson, "field 'rbEpson'", RadioButton.class);
    target.rbSpmp = Utils.findRequiredViewAsType(source, R.id.rb_spmp, "field 'rbSpmp'", RadioButton.class);
    target.editTextPrintWhiteLine = Utils.findRequiredViewAsType(source, R.id.editTextPrintWhiteLine, "field 'editTextPrintWhiteLine'", TextInputEditText.class);
    target.radioButtonX990 = Utils.findRequiredViewAsType(source, R.id.radioButtonX990, "field 'radioButtonX990'", RadioButton.class);
    target.radioButtonDeviceWtkC70 = Utils.findRequiredViewAsType(source, R.id.radioButtonDeviceWtkC70, "field 'radioButtonDeviceWtkC70'", RadioButton.class);
    target.radioButtonHi10 = Utils.findRequiredViewAsType(source, R.id.radioButtonHi10, "field 'radioButtonHi10'", RadioButton.class);
    target.radioButtonSQ51C = Utils.findRequiredViewAsType(source, R.id.radioButtonSQ51C, "field 'radioButtonSQ51C'", RadioButton.class);
    target.radioBs3 = Utils.findRequiredViewAsType(source, R.id.radioBs3, "field 'radioBs3'", RadioButton.class);
    target.radioBs3New = Utils.findRequiredViewAsType(source, R.id.radioBs3New, "field 'radioBs3New'", RadioButton.class);
    target.radioJXZ = Utils.findRequiredViewAsType(source, R.id.radioJXZ, "field 'radioJXZ'", RadioButton.class);
    target.radioHBZ = Utils.findRequiredViewAsType(source, R.id.radioHBZ, "field 'radioHBZ'", RadioButton.class);
    target.radioLXZ = Utils.findRequiredViewAsType(source, R.id.radioLXZ, "field 'radioLXZ'", RadioButton.class);
    target.layoutB3s = Utils.findRequiredViewAsType(source, R.id.layoutB3s, "field 'layoutB3s'", LinearLayout.class);
    // The two print-test buttons are only stored as fields; no click handler is attached to them
    // here.
    target.printTest = Utils.findRequiredViewAsType(source, R.id.printTest, "field 'printTest'", Button.class);
    target.printTest1 = Utils.findRequiredViewAsType(source, R.id.printTest1, "field 'printTest1'", Button.class);
  }

  /**
   * Order matters: the target is cleared first, then its fields, then the listener, so a repeated
   * call fails fast instead of touching released views.
   */
  @Override
  @CallSuper
  public void unbind() {
    HardwareSettingsFragment target = this.target;
    // A second call finds `target` already null and throws, since the bindings were cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled, so the fragment no longer holds the views
    // after unbinding.
    target.radioButtonDeviceCellphone = null;
    target.radioButtonDeviceLKL = null;
    target.radioButtonDeviceLKLV8 = null;
    target.radioButtonDeviceWobox = null;
    target.radioButtonDeviceHuiPos = null;
    target.radioButtonDeviceJiuLeiPos = null;
    target.radioButtonDeviceBaseWinP200L = null;
    target.radioButtonDeviceLanDiAPOSA8 = null;
    target.radioButtonDeviceUbxI9100 = null;
    target.radioButtonDeviceAisinoA90 = null;
    target.radioButtonDeviceAisinoA9001 = null;
    target.radioButtonDeviceJOVNPos = null;
    target.radioButtonPrinterNone = null;
    target.radioButtonPrinterBluetouch = null;
    target.radioButtonPrinterNetwork = null;
    target.radioButtonPrinterSerial = null;
    target.radioButtonDeviceOuBaMaPos = null;
    target.radioGroupPrinter = null;
    target.textViewBluetouchPrinterName = null;
    target.buttonSelectBluetouchPrinter = null;
    target.layoutBluetouchSetting = null;
    target.editTextNetworkPrinterAddress = null;
    target.editTextNetworkPrinterPort = null;
    target.layoutNetworkPrinterSetting = null;
    target.radioButtonPaperWidth58 = null;
    target.radioButtonPaperWidth80 = null;
    target.radioButtonPaperWidth80_48 = null;
    target.radioButtonDeviceChengWei_2DPos = null;
    target.radioButtonDeviceWtk = null;
    target.rbEpson = null;
    target.rbSpmp = null;
    target.editTextPrintWhiteLine = null;
    target.radioButtonX990 = null;
    target.radioButtonDeviceWtkC70 = null;
    target.radioButtonHi10 = null;
    target.radioButtonSQ51C = null;
    target.radioBs3 = null;
    target.radioBs3New = null;
    target.radioJXZ = null;
    target.radioHBZ = null;
    target.radioLXZ = null;
    target.layoutB3s = null;
    target.printTest = null;
    target.printTest1 = null;

    // The saved view is used here because `target.buttonSelectBluetouchPrinter` was nulled above;
    // removing the listener drops its reference to the fragment.
    buttonSelectBluetouchPrinterView.setOnClickListener(null);
    buttonSelectBluetouchPrinterView = null;
  }
}
