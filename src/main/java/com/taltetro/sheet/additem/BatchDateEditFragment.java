/*
 * Dialog that edits the production and valid dates of one t_im_barcode_stock. The record and a
 * result callback arrive through the fragment arguments. One shared date picker serves both date
 * fields, and its listener is replaced each time a field is tapped. Choosing a production date can
 * fill in the valid date from the record's valid_days. Confirm checks both dates, writes them back
 * into the same record and reports it through the callback. Cancel reports false with no record.
 * Either way the dialog then closes.
 */
package com.taltetro.sheet.additem;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.DateUtils;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.mobilepos.R;
import com.taltetro.view.DateTimePickerDlg;

import java.util.Date;

public class BatchDateEditFragment extends DialogFragment {
    private t_im_barcode_stock detail;
    /**
     * Start date for the picker, recomputed from the tapped field just before each show.
     */
    Date date;
    /**
     * One picker for both fields: setTime and setTime2 each install their own listener before
     * showing it, so the result goes to the field that opened it.
     */
    private DateTimePickerDlg mDateTimePickerDlg;
    private AsyncCompleteBlockWithParcelable<t_im_barcode_stock> completeBlock;

    View view;
    Button buttonCancel;
    Button buttonConfirm;
    TextView et_valide_date;
    TextView et_produce_date;


    /**
     * The record is stored as Serializable and the callback as Parcelable in the arguments bundle,
     * which onCreateView reads back under the same keys.
     */
    public static BatchDateEditFragment newInstance(t_im_barcode_stock barcodeStock, AsyncCompleteBlockWithParcelable<t_im_barcode_stock> b) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", barcodeStock);
        bundle.putParcelable("block", b);
        BatchDateEditFragment fragment = new BatchDateEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the dialog's own background and title bar so only the inflated layout shows,
        // centered on screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        view = inflater.inflate(R.layout.fragment_batch_date_edit, container, false);

        // detail must be set here, because setupControl reads detail.valid_date and
        // detail.produce_date right away.
        Bundle bundle = getArguments();
        if (bundle != null) {
            detail = (t_im_barcode_stock) bundle.getSerializable("detail");
            completeBlock = bundle.getParcelable("block");
        }


        setupControl();
        // The picker is built with the production date parsed as yyyy-MM-dd, or today when the
        // field is empty.
        if (!TextUtils.isEmpty(et_produce_date.getText())) {
            date = DateUtils.dateFromString(et_produce_date.getText().toString(), "yyyy-MM-dd");
        } else {
            date = new Date();
        }

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2, date);
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        // The dialog is 95% of the screen width and as tall as its content: a 1080 px wide screen
        // gives 1026 px.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }


    private void setupControl() {

        et_valide_date = view.findViewById(R.id.et_valide_date);
        et_produce_date = view.findViewById(R.id.et_produce_date);
        buttonConfirm = view.findViewById(R.id.buttonConfirm);
        buttonCancel = view.findViewById(R.id.buttonCancel);

        // Both fields start with the record's current dates.
        et_valide_date.setText(detail.valid_date);
        et_produce_date.setText(detail.produce_date);

        et_valide_date.setOnClickListener(valide);
        et_produce_date.setOnClickListener(produce);
        buttonCancel.setOnClickListener(cancel);
        buttonConfirm.setOnClickListener(confirm);
    }

    private View.OnClickListener produce = view -> {
        try {
            setTime2((TextView) view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };

    private View.OnClickListener valide = view -> {
        try {
            setTime((TextView) view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };

    private View.OnClickListener cancel = view -> {
        try {
            // Cancel reports false with a null record. dismissAllowingStateLoss still closes the
            // dialog after the host's state has been saved.
            completeBlock.onComplete(false, null, "");
            BatchDateEditFragment.this.dismissAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };

    private View.OnClickListener confirm = v -> {
        // Both dates are required. A missing one shows a toast and leaves the dialog open.
        if (TextUtils.isEmpty(et_produce_date.getText().toString())) {
            Toast.makeText(getContext(), "请输入生产日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(et_valide_date.getText().toString())) {
            Toast.makeText(getContext(), "请输入有效日期", Toast.LENGTH_SHORT).show();
            return;
        }
        String produceDate = et_produce_date.getText().toString();
        String valideDate = et_valide_date.getText().toString();
        // The dates are compared as strings. For zero-padded yyyy-MM-dd text, character order
        // matches date order, since month "02" sorts after "01". Equal dates pass, and only a
        // valid date before the production date is rejected.
        if (valideDate.compareToIgnoreCase(produceDate) < 0) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("日期范围不合法")
                    .setContentText("请重新设置")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        // The record passed in is changed in place and then handed to the callback, so the
        // caller's object now carries the trimmed dates.
        detail.produce_date = produceDate.trim();
        detail.valid_date = valideDate.trim();
        try {
            completeBlock.onComplete(true, detail, "");
            BatchDateEditFragment.this.dismissAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    };

    /**
     * 生产日期选择
     */
    private void setTime2(final TextView tv) {
        //设置默认显示时间
        if (!TextUtils.isEmpty(et_produce_date.getText())) {
            date = DateUtils.dateFromString(et_produce_date.getText().toString(), "yyyy-MM-dd");
        } else {
            date = new Date();
        }

        // The picker reopens at the production date currently shown, or at today.
        mDateTimePickerDlg.initData(date);
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String time) {
                if (tv != null) {
                    tv.setText(time);
                    // When valid_days is positive, the valid date is recomputed as the production
                    // date plus that many days, replacing any valid date already entered. With
                    // valid_days 30, it becomes 30 days after the chosen date. When valid_days is
                    // zero or less, the valid date is left alone.
                    if (detail.valid_days > 0) {
                        Date tempDate = DateUtils.dateByAddDays(DateUtils.dateFromString(time, "yyyy-MM-dd"), (int) detail.valid_days);
                        String valideDateText = DateUtils.stringFromDate(tempDate, "yyyy-MM-dd");
                        et_valide_date.setText(valideDateText);
                    }
                }
            }
        });
        mDateTimePickerDlg.show();
    }


    /**
     * 失效日期选择
     */
    private void setTime(final TextView tv) {
        //设置默认显示时间
        if (!TextUtils.isEmpty(et_valide_date.getText())) {
            date = DateUtils.dateFromString(et_valide_date.getText().toString(), "yyyy-MM-dd");
        } else {
            date = new Date();
        }

        // The picker reopens at the valid date shown, or at today. This listener only sets the
        // tapped field and updates nothing else.
        mDateTimePickerDlg.initData(date);
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String time) {
                if (tv != null) {
                    tv.setText(time);
                }
            }
        });
        mDateTimePickerDlg.show();
    }



}
