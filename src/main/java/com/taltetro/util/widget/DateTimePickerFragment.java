/*
 * Fragment showing a date picker and a 24-hour time picker that reports the chosen moment as a
 * Date. Callers must set the start hour, minute and CompleteBlock before the view is created,
 * because setupControl reads them once in onCreateView. Confirm builds the Date from both pickers
 * and calls the block. Confirm and back both remove the fragment through mBaseFragmentListener.
 * Inside MainPageActivity, side sliding is turned off from onCreateView until onStop turns it back
 * on.
 */
package com.taltetro.util.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * description ： 时间控件
 */
public class DateTimePickerFragment extends BaseFragment {

    private DatePicker datePicker1;
    private TimePicker timePicker1;
    private ImageButton theBackImageButton;
    private Button theConfirnButton;
    /**
     * Start time for the time picker, 00:00 unless set. The date picker is given no start value
     * here.
     */
    private int currentHour = 0;
    private int currentMinute = 0;
    private CompleteBlock completeBlock;

    public void setCompleteBlock(CompleteBlock completeBlock) {
        this.completeBlock = completeBlock;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;
    }

    public interface CompleteBlock {
        void onComplete(Date date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the animation style on the host activity's window attributes, not on a window of
        // the fragment's own.
        getActivity().getWindow().getAttributes().windowAnimations = R.style.TimestampDialogAnimation;

        View view = inflater.inflate(R.layout.fragment_datetime_picker, container, false);
        setupControl(view);

        if (getActivity() instanceof MainPageActivity) {
            ((MainPageActivity) getActivity()).getRlSide().setSlideEnable(false);
        }
        return view;
    }

    @Override
    public void onStop() {
        if (getActivity() instanceof MainPageActivity) {
            ((MainPageActivity) getActivity()).getRlSide().setSlideEnable(true);
        }

        super.onStop();
    }

    private void setupControl(View rootView) {
        theBackImageButton = (ImageButton) rootView.findViewById(R.id.theBackImageButton);
        theConfirnButton = (Button) rootView.findViewById(R.id.theConfirmButton);
        datePicker1 = (DatePicker) rootView.findViewById(R.id.datePicker1);
        timePicker1 = (TimePicker) rootView.findViewById(R.id.timePicker1);

        timePicker1.setIs24HourView(true);

        timePicker1.setCurrentHour(currentHour);
        timePicker1.setCurrentMinute(currentMinute);

        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values change by scrolling rather than by typing.
        datePicker1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        timePicker1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        theBackImageButton.setOnClickListener(v -> {
            // Back removes the fragment without calling completeBlock.
            mBaseFragmentListener.remove(this);
        });

        theConfirnButton.setOnClickListener(v -> {
            if (completeBlock != null) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so picking the fourth month
                // gives 3, which Calendar also reads as the fourth month. Seconds are forced to 0,
                // but milliseconds keep the value from Calendar.getInstance.
                calendar.set(datePicker1.getYear(), datePicker1.getMonth(), datePicker1.getDayOfMonth(), timePicker1.getCurrentHour(), timePicker1.getCurrentMinute(), 0);
                completeBlock.onComplete(calendar.getTime());
            }
            // The fragment is removed whether or not a block was set.
            mBaseFragmentListener.remove(this);
        });
    }
}
