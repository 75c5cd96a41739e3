/*
 * Shows a date picker, plus a 24-hour time picker when the format's pattern contains "HH", in a
 * centred full-width dialog. On OK it builds a Date from the wheels and passes the listener that
 * date formatted with the same format. The starting date is applied to the wheels in show(), not
 * when it is set, so initData takes effect at the next show. Cancel and outside taps close the
 * dialog without touching mDate or calling the listener.
 */
package com.taltetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltetro.mobilepos.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期/时间选择框。The format decides what is picked and how the result reads: sdf1 gives
 * "yyyy-MM-dd HH:mm" (date and time), sdf2 gives "yyyy-MM-dd" (date only). The picker opens on
 * the date given by the constructor or initData, or on the last date picked, else on now.
 */
public class DateTimePickerDlg extends Dialog {

    /**
     * These shared instances are meant to be passed to the constructor. Any other pattern also
     * works, but the time picker appears only if that pattern contains "HH".
     */
    public static final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

    private SimpleDateFormat mFormat;
    private Date mDate;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private OnDateTimeChangeListener mOnDateTimeChangeListener;

    public DateTimePickerDlg(Activity activity, SimpleDateFormat format) {
        this(activity, format, null);
    }

    public DateTimePickerDlg(Activity activity, SimpleDateFormat format, Date date) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.mFormat = format;
        this.mDate = date;
        windowDeploy();
        initialize();
    }

    private void windowDeploy() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.7f);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    private void initialize() {
        setContentView(R.layout.dlg_datetime_picker);
        TextView tvTitle = findViewById(R.id.tv_datetime_title);
        mDatePicker = findViewById(R.id.dp_date);
        mTimePicker = findViewById(R.id.tp_time);
        Button btnCancel = findViewById(R.id.btn_datetime_cancel);
        Button btnOk = findViewById(R.id.btn_datetime_ok);

        mTimePicker.setIs24HourView(true);
        // 只改滚轮，不弹软键盘
        mDatePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The test is a literal substring match, so a 12-hour "hh" pattern does not count and the
        // time picker stays hidden.
        boolean withTime = mFormat.toPattern().contains("HH");
        mTimePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
        tvTitle.setText(withTime ? "选择时间" : "选择日期");

        btnCancel.setOnClickListener(v -> dismiss());
        btnOk.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            // DatePicker and Calendar both count months from 0, so no shift is needed. Seconds are
            // set to 0, but milliseconds keep the current clock's value. When the time picker is
            // hidden, its hour and minute still go into the Date, but sdf2 leaves them out of the
            // string.
            calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                    mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
            // Kept so that the next show() opens on this choice.
            mDate = calendar.getTime();
            // The dialog is dismissed before the callback, so it is already closed when the
            // listener runs.
            dismiss();
            if (mOnDateTimeChangeListener != null) {
                mOnDateTimeChangeListener.onDateTimeChanged(mFormat.format(mDate));
            }
        });
    }

    /**
     * 设置打开时显示的日期
     */
    public void initData(Date date) {
        this.mDate = date;
    }

    /**
     * Only OK reports a value; Cancel and outside taps close the dialog with no callback.
     */
    public void setOnDateTimeChangeListener(OnDateTimeChangeListener listener) {
        this.mOnDateTimeChangeListener = listener;
    }

    @Override
    public void show() {
        Calendar calendar = Calendar.getInstance();
        // Without a date the calendar stays at the current time, so null opens on today and the
        // current minute.
        if (mDate != null) {
            calendar.setTime(mDate);
        }
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // HOUR_OF_DAY gives 0 to 23, which matches the 24-hour view set in initialize.
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        super.show();
    }

    public interface OnDateTimeChangeListener {
        void onDateTimeChanged(String dateTime);
    }
}
