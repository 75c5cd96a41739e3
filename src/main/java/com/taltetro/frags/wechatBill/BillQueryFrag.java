/*
 * Shows the order detail search form as a fragment inside MainPageActivity, with a time range, a
 * bill number or phone field and an optional branch field. The button, a scan fragment's result
 * and scannerResult all call wOrderListQuery, which sends all four fields as one request. Its
 * callback posts a message to mHandler, which pushes BillListFrag with a non-empty list or shows
 * an alert. The scan, branch and list screens are given the host activity as their listener and
 * are added through mBaseFragmentListener, so they land on the activity's stack and not inside
 * this fragment. The fields exist only after onCreateView has run initialize.
 */
package com.taltetro.frags.wechatBill;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.taltetro.commom.DateUtils;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.ScanCodeFragment;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class BillQueryFrag extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private String TAG = "BillQueryFrag";

    private ImageButton mIbBack;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private EditText mEtBillNoPhone;
    private Button mBtnQuery;
    /**
     * A single dialog serves both time fields; setTime swaps its listener before each show, so the
     * value lands in the field that opened it.
     */
    private DateTimePickerDlg mDateTimePickerDlg;

    /**
     * Shown only when ProductFunction.billQueryAddBranchSelect() is true, yet et_branch's text is
     * sent as branchno whether the row is visible or not.
     */
    private LinearLayout ll_branch_select;
    private EditText et_branch;
    private ImageButton mIbScan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_query_bill, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);

        mEtStartTime = (EditText) view.findViewById(R.id.et_start_time);
        mEtEndTime = (EditText) view.findViewById(R.id.et_end_time);
        mEtBillNoPhone = (EditText) view.findViewById(R.id.et_billno_phone);
        mBtnQuery = (Button) view.findViewById(R.id.btn_query);

        ll_branch_select = view.findViewById(R.id.ll_branch_select);
        et_branch = view.findViewById(R.id.et_branch);
        mIbScan = (ImageButton) view.findViewById(R.id.ib_scan);

        // Time and branch values come from pickers, so the keyboard is kept away from these fields
        // while touches still reach onTouch.
        hideKeyBoard(mEtStartTime);
        hideKeyBoard(mEtEndTime);
        hideKeyBoard(et_branch);

        mIbBack.setOnClickListener(this);
        mBtnQuery.setOnClickListener(this);
        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);
        et_branch.setOnTouchListener(this);
        mIbScan.setOnClickListener(this);

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        // With today as day D, the start defaults to D minus 7 at "00:00" and the end to D at
        // "23:59", a span of eight calendar days.
        String startTime = DateUtils.stringFromDate(DateUtils.dateByAddDays(new Date(), -7), "yyyy-MM-dd");
        startTime = startTime + " 00:00";
        String endTime = DateUtil.getToday() + " 23:59";

        mEtStartTime.setText(startTime);
        mEtEndTime.setText(endTime);

        if (ProductFunction.billQueryAddBranchSelect()) {
            ll_branch_select.setVisibility(View.VISIBLE);
            String PrintBranchNo = DbDao.getSysParms("PrintBranchNo");
            et_branch.setText(PrintBranchNo);
        }
        // With this flag on, the scan button is gone, and scanned codes reach the form only
        // through scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                ((MainPageActivity) getActivity()).attachMainPageFragment();
                break;

            case R.id.ib_scan:
                showScanFragment();
                break;

            case R.id.btn_query://查询
                wOrderListQuery();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pickers open only on ACTION_UP, so one tap gives one picker. Returning false lets the
        // EditText go on handling the touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.et_start_time:
                    setTime(mEtStartTime);
                    break;

                case R.id.et_end_time:
                    setTime(mEtEndTime);
                    break;
                case R.id.et_branch:
                    selectBranch();//选择门店
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void setTime(final EditText et) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String time) {
                if (et!=null) {
                    et.setText(time);
                }
            }
        });

        mDateTimePickerDlg.show();
    }

    /**
     * A scanned code replaces the field text, moves the caret to its end and triggers the query
     * right away.
     */
    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        scanCodeFragment.setCompleteBlock((codeResult)->{
            mEtBillNoPhone.setText(codeResult);
            mEtBillNoPhone.setSelection(codeResult.length());
            wOrderListQuery();
        });
        // The scan screen reports to the host activity rather than to this fragment and is pushed
        // through mBaseFragmentListener.
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    }

    /**
     * Fields are read unchecked, so empty inputs go out as empty strings. The progress dialog is
     * dismissed at the start of the callback whichever way the query ends.
     */
    private void wOrderListQuery() {
        GeneralQueryRequest request = new GeneralQueryRequest("wOrderList");
        request.addParam(new GeneralQueryParam("billNo", mEtBillNoPhone.getText().toString()));
        request.addParam(new GeneralQueryParam("startTime", mEtStartTime.getText().toString()));
        request.addParam(new GeneralQueryParam("endTime", mEtEndTime.getText().toString()));
        request.addParam(new GeneralQueryParam("branchno", et_branch.getText().toString()));
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        GeneralQuery.wOrderListQuery(getActivity(), new Handler(), request, (isSucc, result) -> {
            ProgressFragmentUtils.dismiss();
            // Outcomes are posted to mHandler rather than handled here, so the list screen and the
            // alert are built on mHandler's looper.
            if (!isSucc) {
                Message msg = new Message();
                msg.obj = "微订单明细查询失败\n" + result.toString();
                msg.what = Constant.Msg.WORDER_LIST_QUERY_FAILED;
                mHandler.sendMessage(msg);
            } else {
                List infoList = (List) result;
                // A null or empty list becomes the "nothing found" alert
                // (WORDER_LIST_QUERY_FAILED). Only a non-empty list opens BillListFrag
                // (WORDER_LIST_QUERY_SUCCESS).
                if (infoList != null && infoList.size() > 0) {
                    Message msg = new Message();
                    msg.what = Constant.Msg.WORDER_LIST_QUERY_SUCCESS;
                    msg.obj = infoList;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = "没有查询到微订单明细数据！";
                    msg.what = Constant.Msg.WORDER_LIST_QUERY_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }


    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constant.Msg.WORDER_LIST_QUERY_SUCCESS) {
                BillListFrag billListFrag = new BillListFrag();
                Bundle bundle = new Bundle();
                // The list travels as Serializable under "INTENT_DATA_KEY", so its class must
                // implement Serializable or the cast fails with ClassCastException.
                List infoList = (List) msg.obj;
                bundle.putSerializable("INTENT_DATA_KEY", (Serializable) infoList);
                billListFrag.setArguments(bundle);
                billListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(billListFrag);
            } else if (msg.what == Constant.Msg.WORDER_LIST_QUERY_FAILED) {
                alertShow(msg.obj.toString());
            }
        }
    };

    /**
     * Up to API 10 the field gets TYPE_NULL so it takes no keyboard input. Later versions keep the
     * host window's keyboard hidden, for all of its fields, and turn off setShowSoftInputOnFocus
     * by reflection. A failed reflective call only prints its stack trace.
     */
    private void hideKeyBoard(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // getActivity() is used here during onCreateView, when the fragment is attached to its
            // host.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void scannerResult(String msg) {
        if (msg != null && mEtBillNoPhone != null) {
            mEtBillNoPhone.setText(msg);
            wOrderListQuery();
        }
    }

    /**
     * The picked branch only fills et_branch with branch_no; the user must still press query.
     */
    private void selectBranch(){
        BranchSelectFrag branchSelectFrag=new BranchSelectFrag();
        Bundle bundle=new Bundle();
        branchSelectFrag.setArguments(bundle);
        branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener(){
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {
                et_branch.setText(branchInfo.branch_no);
            }
        });
        branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(branchSelectFrag);
    }
}
