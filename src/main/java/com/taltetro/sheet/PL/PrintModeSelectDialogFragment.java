/*
 * Shows a centered dialog that lists label print templates. A tap saves the chosen template's Id
 * as the system parameter pi_sheet_print_select_id and reports it to an optional listener.
 * newInstance stores the list in a static field that onCreateView and onItemClick read, so the
 * last list given to newInstance is the one every instance shows. The window is made transparent
 * and untitled when its view is created and is sized to 80% by 50% of the screen on each resume.
 */
package com.taltetro.sheet.PL;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.PiPrintModeSelectItemAdapter;
import com.taltetro.sheet.bean.LabelPrintMaster;

import java.util.ArrayList;

/**
 * @描述: 价签打印模板选择
 */

public class PrintModeSelectDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    ListView mLvGoodsColorSizes;
    private PiPrintModeSelectItemAdapter piPrintModeSelectItemAdapter;
    private static ArrayList<LabelPrintMaster> printMasterArrayList;
    SelectItemListener mSelectItemListener;

    public void setSelectItemListener(SelectItemListener selectItemListener) {
        mSelectItemListener = selectItemListener;
    }

    public static PrintModeSelectDialogFragment newInstance(ArrayList<LabelPrintMaster> datas) {
        PrintModeSelectDialogFragment dialog = new PrintModeSelectDialogFragment();
        printMasterArrayList = datas;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built from it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottom_dialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature is removed here, while the dialog's content has not yet been set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_goods_itemcolorsizes, container, false);
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        mLvGoodsColorSizes = (ListView) v.findViewById(R.id.lv_goods_colorsizes);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText("价签打印模板选择");
        piPrintModeSelectItemAdapter = new PiPrintModeSelectItemAdapter(getContext());
        piPrintModeSelectItemAdapter.setDatas(printMasterArrayList);
        mLvGoodsColorSizes.setAdapter(piPrintModeSelectItemAdapter);
        mLvGoodsColorSizes.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        Window dialogWindow = getDialog().getWindow();
        // 宽度占屏幕 80%，高度占屏幕 50%
        dialogWindow
                .setLayout((int) ((double) getResources().getDisplayMetrics().widthPixels * 0.8),
                        (int) ((double) getResources().getDisplayMetrics().heightPixels * 0.5));
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Out-of-range positions are ignored: with 2 templates, only positions 0 and 1 act.
        if (position >= 0 && position < printMasterArrayList.size()) {
            // The dialog closes before the choice is saved; with no listener set, only the saved
            // parameter records the selection.
            dismiss();
            DbDao.setSysParms("pi_sheet_print_select_id", printMasterArrayList.get(position).Id);
            if (mSelectItemListener != null) {
                mSelectItemListener.onSelectItem(printMasterArrayList.get(position).Id);
            }
        }
    }


    public interface SelectItemListener {
        void onSelectItem(String selectId);
    }
}
