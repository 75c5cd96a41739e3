/*
 * Lists presell bills that match a typed or scanned code within a start and end time, and deletes
 * the bill whose row position the adapter reports. Both time fields open one shared date-time
 * picker instead of a keyboard. They start at the date seven days back at 00:00 and end today at
 * 23:59. query and UpdatePressBillInfo each show a progress dialog that cannot be cancelled, then
 * call GeneralQuery with a callback. That callback dismisses the dialog and either shows an error
 * cut to 384 characters or updates the list, and a successful delete runs query again. Results go
 * into the models list the adapter was built with, which is refilled in place.
 */
package com.taltetro.frags;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.PresellBillQueryListViewAdapter;
import com.taltetro.commom.DateUtils;
import com.taltetro.data.PresellQueryModel;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class PresellBillQueryFragment extends BaseFragment {

    private ImageButton theBackImageButton;
    private ListView theDetailListView;
    private EditText theInputEditText;
    private ImageButton theScanButton;
    private ImageButton theQueryButton;
    private PresellBillQueryListViewAdapter mPresellQueryListViewAdapter;
    /**
     * Handed to the adapter at construction; query clears and refills this list rather than
     * replacing it, and row positions index into it.
     */
    private ArrayList<PresellQueryModel> models = new ArrayList<>();
    private Activity mActivity;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    /**
     * One picker serves both time fields, and setTime swaps its listener before each show.
     */
    private DateTimePickerDlg mDateTimePickerDlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_presellbill_query, container, false);
        mActivity = getActivity();
        theBackImageButton = view.findViewById(R.id.theBackImageButton);
        theDetailListView = view.findViewById(R.id.theDetailListView);
        theInputEditText = view.findViewById(R.id.theInputEditText);
        theScanButton = view.findViewById(R.id.theScanButton);
        theQueryButton = view.findViewById(R.id.theQueryButton);
        mEtStartTime = (EditText) view.findViewById(R.id.et_start_time);
        mEtEndTime = (EditText) view.findViewById(R.id.et_end_time);
        // The time fields are filled only through the picker, so the soft keyboard is suppressed
        // on them.
        hideKeyBoard(mEtStartTime);
        hideKeyBoard(mEtEndTime);
        // Touches go to this fragment's own onTouch override, which decides which field the picker
        // fills.
        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        // The default start is the date DateUtils.dateByAddDays gives for -7 days, at 00:00; the
        // end is today at 23:59.
        String startTime = DateUtils.stringFromDate(DateUtils.dateByAddDays(new Date(), -7),"yyyy-MM-dd")+" 00:00";
        String endTime = DateUtil.getToday()+" 23:59";
        mEtStartTime.setText(startTime);
        mEtEndTime.setText(endTime);

        setupControl();

        // When this flag is true the scan button is hidden.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()){
            theScanButton.setVisibility(View.GONE);
        }

        return view;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP opens the picker, so one tap opens it once; returning false lets the
        // field still handle the touch.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.et_start_time:
                    setTime(mEtStartTime);
                    break;
                case R.id.et_end_time:
                    setTime(mEtEndTime);
                    break;

            }
        }
        return false;
    }

    private void setTime(final EditText et) {
        // Replacing the listener on every call makes the shared picker write into whichever field
        // was tapped last.
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String dateTime) {
                if (et != null) {
                    et.setText(dateTime);
                }

            }
        });
        mDateTimePickerDlg.show();
    }


    private void hideKeyBoard(final EditText et) {
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 10 and lower, TYPE_NULL blocks the soft keyboard. Newer versions hide the
        // keyboard for the window and call setShowSoftInputOnFocus(false) through reflection; any
        // reflection failure is only logged and leaves the field unchanged.
        if (sdkInt <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            et.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(et, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    private void setupControl() {
        // Back hides the keyboard and asks the host to show its main page, which needs the host
        // activity to be a MainPageActivity or the cast fails.
        theBackImageButton.setOnClickListener(v -> {
            ExtFunc.hideKeyboard(getView());
            ((MainPageActivity) getActivity()).attachMainPageFragment();
        });

        theScanButton.setOnClickListener(v -> {
            ExtFunc.hideKeyboard(getView());
            showScanFragment();
        });

        // Returning false leaves the editor action to its default handling after the search
        // starts.
        theInputEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                query();
            }
            return false;
        });

        theQueryButton.setOnClickListener(v -> query());

        if (theDetailListView != null) {
            // The bounds check drops positions outside the current list, such as a stale position
            // after a refresh has shrunk it.
            mPresellQueryListViewAdapter = new PresellBillQueryListViewAdapter(mActivity, models, position -> {
                if (models != null && models.size() > position) {
                    UpdatePressBillInfo(position);
                }
            });
            theDetailListView.setAdapter(mPresellQueryListViewAdapter);
        }
    }

    /**
     * Deletes the bill at index i by its flow_no through GeneralQuery.presellBillDelete, then
     * reruns query on success so the list shows the deletion.
     */
    public void UpdatePressBillInfo(final int i) {
        PresellQueryModel model = models.get(i);
        final SweetAlertDialog tipDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        tipDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        tipDialog.setTitleText("请稍候");
        // The dialog cannot be cancelled, so the list can't be used while the request runs; the
        // callback dismisses it on success and on failure.
        tipDialog.setCancelable(false);
        tipDialog.show();
        GeneralQuery.presellBillDelete(mActivity, new Handler(), model.flow_no, (success, data) -> {
            tipDialog.dismiss();

            if (!success) {
                String errInfo = (String) data;
                // Error text is cut to its first 384 characters before it goes into the dialog.
                if (errInfo.length() > 384) {
                    errInfo = errInfo.substring(0, 384);
                }
                SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE);

                dialog.setTitleText("删除").setContentText(errInfo).setConfirmText("确定").show();
            } else {
                query();
            }
        });
    }

    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        scanCodeFragment.setCompleteBlock(newCode -> {

            theInputEditText.setText(newCode);
            // The cursor goes to the end of the code, capped at 18: a 12-character code puts it at
            // 12, a 20-character code at 18.
            theInputEditText.setSelection(newCode.length() <= 18 ? newCode.length() : 18);
            query();
        });
        // The scan fragment gets the base activity as its listener and is added over this screen
        // through the base listener.
        scanCodeFragment.setBaseFragmentListener(this.mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);


    }

    private void query() {
        String inputValue = theInputEditText.getText().toString();
        final SweetAlertDialog tipDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        tipDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        tipDialog.setTitleText("请稍候");
        tipDialog.setCancelable(false);
        tipDialog.show();
        // The time text is sent exactly as shown, in the picker's format, without checking that
        // start comes before end.
        String startTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();
        GeneralQuery.presellBillQuery(mActivity, new Handler(), inputValue,startTime,endTime, (bool, data) -> {
            tipDialog.dismiss();
            if (!bool) {
                String errInfo = (String) data;
                if (errInfo.length() > 384) {
                    errInfo = errInfo.substring(0, 384);
                }
                SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("查询失败").setContentText(errInfo).setConfirmText("确定").show();
                return;
            } else {

                // On success the list is emptied before the results are added, so an empty result
                // clears the rows and then shows the no-data dialog.
                models.clear();
                ArrayList<PresellQueryModel> listModels = (ArrayList<PresellQueryModel>) data;

                models.addAll(listModels);
                mPresellQueryListViewAdapter.notifyDataSetChanged();

                if (models.size() == 0) {
                    SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText("查询无数据").setContentText("请确认单号输入是否正确").setConfirmText("确定").show();
                    return;
                } else {
                    // Posts PlayerEvent(true) on the default EventBus only when at least one bill
                    // came back.
                    EventBus.getDefault().post(new PlayerEvent(true));
                }
            }
        });
    }

    @Override
    public void scannerResult(String newCode) {
        if (newCode != null && theInputEditText != null) {
            theInputEditText.setText(newCode);
            theInputEditText.setSelection(newCode.length() <= 18 ? newCode.length() : 18);
            query();
        }
    }
}
