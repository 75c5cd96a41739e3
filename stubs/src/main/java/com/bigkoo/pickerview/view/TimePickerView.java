// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView): year to second columns set to now; submit hands the chosen date to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            NumberPicker picker = addColumn(options.labels[i]);
            picker.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            if (field == Calendar.YEAR) {
                picker.setMinValue(1900);
                picker.setMaxValue(2100);
            } else if (field == Calendar.MONTH) {
                picker.setMinValue(1);
                picker.setMaxValue(12);
            } else if (field == Calendar.DAY_OF_MONTH) {
                picker.setMinValue(1);
                picker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                picker.setMinValue(0);
                picker.setMaxValue(field == Calendar.HOUR_OF_DAY ? 23 : 59);
            }
            picker.setValue(calendar.get(field) + (field == Calendar.MONTH ? 1 : 0));
            picker.setWrapSelectorWheel(options.cyclic);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                if (field == Calendar.YEAR || field == Calendar.MONTH) {
                    fitDays();
                }
            });
            pickers[i] = picker;
        }
    }

    /** Keeps the day column within the chosen month, e.g. 1 to 29 for February 2024. */
    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        NumberPicker day = pickers[2];
        int value = day.getValue();
        day.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(Math.min(value, day.getMaxValue()));
        day.setWrapSelectorWheel(options.cyclic);
    }

    @Override
    void onSubmit(View submitButton) {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
        options.timeSelectListener.onTimeSelect(chosen.getTime(), submitButton);
    }
}
