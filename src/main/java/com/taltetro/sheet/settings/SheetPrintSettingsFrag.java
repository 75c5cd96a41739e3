/*
 * Edits the print item rows of one paper type, which mPrintType holds and every action reads.
 * onCreateView picks the starting type from the printer's paper width and loads it. A radio change
 * switches the type and reloads. The default button deletes the current type's rows after
 * confirmation and reloads. showPrintSettings is the single load path: it creates defaults for a
 * type that has no rows, then hands the rows to the adapter.
 */
package com.taltetro.sheet.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.data.PrintSettings;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.settings.adapter.PrintDetailItemAdapter;
import com.taltetro.view.BaseFragment;

/**
 * 打印设置 page: the sheet print items (print or not, width) of one paper type. Type 1 is the
 * 58 mm paper (32 bytes), 2 the 80 mm (40) and 3 the 80 mm with 48 bytes, the same mapping the
 * sheet printing uses. The defaults of a type are created the first time it is shown; changes are
 * saved by PrintDetailItemAdapter as they are made. The check box above switches sheet printing
 * between these items and the fixed layout.
 */
public class SheetPrintSettingsFrag extends BaseFragment {
    private RadioButton rbPrint58;
    private RadioButton rbPrint80;
    private RadioButton rbPrint80_48;
    private ListView lvPrintDetail;
    private PrintDetailItemAdapter mAdapter;
    /**
     * 1, 2 or 3; selects which defaults are created, which rows are listed and which rows the
     * default button deletes.
     */
    private int mPrintType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sheet_print_settings, container, false);
        RadioGroup rgPrintType = view.findViewById(R.id.rg_print_type);
        rbPrint58 = view.findViewById(R.id.rb_print_58);
        rbPrint80 = view.findViewById(R.id.rb_print_80);
        rbPrint80_48 = view.findViewById(R.id.rb_print_80_48);
        lvPrintDetail = view.findViewById(R.id.lv_print_detail);
        Button btnPrintDefault = view.findViewById(R.id.btn_print_default);
        // The items below are printed only while this is on; otherwise sheets print their fixed layout.
        CheckBox cbStartPrintSettings = view.findViewById(R.id.cb_start_print_settings);
        cbStartPrintSettings.setChecked(SystemSettingUtils.getStartPrinterSheetSettings());
        // Saved on each toggle; there is no separate save step.
        cbStartPrintSettings.setOnCheckedChangeListener((buttonView, isChecked) -> SystemSettingUtils.setStartPrinterSheetSettings(isChecked));

        mAdapter = new PrintDetailItemAdapter(getActivity());
        lvPrintDetail.setAdapter(mAdapter);

        // The page opens on the paper width the printer is set to.
        int paperWidth = SystemSettingUtils.getPrinterPaperWidth();
        // Example: a width of 32 gives 1 and 40 gives 2; 48, or any other value, gives 3.
        mPrintType = paperWidth == 32 ? 1 : paperWidth == 40 ? 2 : 3;
        if (mPrintType == 1) {
            rbPrint58.setChecked(true);
        } else if (mPrintType == 2) {
            rbPrint80.setChecked(true);
        } else {
            rbPrint80_48.setChecked(true);
        }
        // First load, which also creates the defaults of this type if it has none.
        showPrintSettings();

        // Set after the initial check so that opening the page does not load twice.
        rgPrintType.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_print_58) {
                mPrintType = 1;
            } else if (checkedId == R.id.rb_print_80) {
                mPrintType = 2;
            } else {
                mPrintType = 3;
            }
            showPrintSettings();
        });

        btnPrintDefault.setOnClickListener(v -> new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("温馨提示")
                .setContentText("确定恢复当前纸张的默认打印设置？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    // Only the current type's rows are removed. showPrintSettings then finds no
                    // rows and recreates the defaults, which is how the reset works.
                    DbDao.deletePrintSettingsBy_print_type(mPrintType);
                    showPrintSettings();
                })
                .show());
        return view;
    }

    /**
     * Creates the defaults of the current type if it has no rows yet, then lists its rows.
     */
    private void showPrintSettings() {
        if (mPrintType == 1) {
            PrintSettings.create58SheetPrintDefaultItem();
        } else if (mPrintType == 2) {
            PrintSettings.create80SheetPrintDefaultItem();
        } else {
            PrintSettings.create80SheetPrintDefaultItem_48();
        }
        mAdapter.setDatas(DbDao.queryPrintSettingsList(mPrintType));
    }
}
