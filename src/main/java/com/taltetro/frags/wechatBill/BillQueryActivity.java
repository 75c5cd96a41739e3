/*
 * Builds a search screen for order detail records ("wOrderList") with a start and end time, a bill
 * number or phone field and an optional branch field. A query starts from the query button, from a
 * scan fragment's result or from a scanner broadcast, and each of these goes through
 * wOrderListQuery, which reads all four fields into one GeneralQueryRequest. The query callback
 * turns the outcome into a message for mHandler, which either pushes BillListFrag with the result
 * list or shows an alert. Branch, scan and list screens are pushed with add(...), and
 * onBackPressed pops the newest entry of mFragmentStack before it finishes the activity.
 */
package com.taltetro.frags.wechatBill;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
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
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.DateTimePickerDlg;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class BillQueryActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private String TAG = "BillQueryFrag";

    private ImageButton mIbBack;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private EditText mEtBillNoPhone;
    private Button mBtnQuery;
    /**
     * One picker is shared by both time fields; setTime rebinds its listener before each show, so
     * the picked value goes to whichever field was touched last.
     */
    private DateTimePickerDlg mDateTimePickerDlg;

    /**
     * Made visible only when ProductFunction.billQueryAddBranchSelect() is true, but
     * wOrderListQuery sends et_branch's text as branchno in every case.
     */
    private LinearLayout ll_branch_select;
    private EditText et_branch;
    private ImageButton mIbScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_query_bill);
        initialize();
    }

    private void initialize() {
        mIbBack = (ImageButton) findViewById(R.id.ib_back);

        mEtStartTime = (EditText) findViewById(R.id.et_start_time);
        mEtEndTime = (EditText) findViewById(R.id.et_end_time);
        mEtBillNoPhone = (EditText) findViewById(R.id.et_billno_phone);
        mBtnQuery = (Button) findViewById(R.id.btn_query);

        ll_branch_select = findViewById(R.id.ll_branch_select);
        et_branch = findViewById(R.id.et_branch);
        mIbScan = (ImageButton) findViewById(R.id.ib_scan);

        // The time and branch fields are filled only through pickers, so the soft keyboard is
        // suppressed for them while they stay touchable.
        hideKeyBoard(mEtStartTime);
        hideKeyBoard(mEtEndTime);
        hideKeyBoard(et_branch);

        mIbBack.setOnClickListener(this);
        mBtnQuery.setOnClickListener(this);
        // These fields use touch listeners rather than click listeners, and onTouch opens a picker
        // on ACTION_UP.
        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);
        et_branch.setOnTouchListener(this);
        mIbScan.setOnClickListener(this);

        mDateTimePickerDlg = new DateTimePickerDlg(this, DateTimePickerDlg.sdf1);

        // Default range: with today as day D, start is D minus 7 at "00:00" and end is D at
        // "23:59", so eight calendar days including today are covered.
        String startTime = DateUtils.stringFromDate(DateUtils.dateByAddDays(new Date(), -7), "yyyy-MM-dd");
        startTime = startTime + " 00:00";
        String endTime = DateUtil.getToday() + " 23:59";

        mEtStartTime.setText(startTime);
        mEtEndTime.setText(endTime);

        if (ProductFunction.billQueryAddBranchSelect()) {
            ll_branch_select.setVisibility(View.VISIBLE);
            // The stored PrintBranchNo system parameter is the preset branch; the user can still
            // replace it through selectBranch.
            String PrintBranchNo = DbDao.getSysParms("PrintBranchNo");
            et_branch.setText(PrintBranchNo);
        }
        // When this flag is true the scan button is removed, and bill numbers can then arrive only
        // by typing or through sendScannerBroadCast.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;

            case R.id.ib_scan:
                showScanFragment();
                break;

            case R.id.btn_query://查询
                wOrderListQuery();
                break;
        }
    }

    /**
     * Acting only on ACTION_UP means one tap opens one picker. Returning false leaves the event to
     * the EditText's own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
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

    /**
     * The listener captures the target field, so the same dialog serves both fields. The field
     * changes only when the dialog reports a time.
     */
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
     * A scan result replaces the field text, puts the caret at its end and starts a query at once
     * with the current times and branch.
     */
    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        scanCodeFragment.setCompleteBlock((codeResult)->{
            mEtBillNoPhone.setText(codeResult);
            mEtBillNoPhone.setSelection(codeResult.length());
            wOrderListQuery();
        });
        scanCodeFragment.setBaseFragmentListener(this);
        add(scanCodeFragment);
    }

    /**
     * Field texts are sent as they are, with empty fields as empty strings and no checks here. The
     * progress dialog shown before the call is dismissed first in the callback on both outcomes.
     */
    private void wOrderListQuery() {
        GeneralQueryRequest request = new GeneralQueryRequest("wOrderList");
        request.addParam(new GeneralQueryParam("billNo", mEtBillNoPhone.getText().toString()));
        request.addParam(new GeneralQueryParam("startTime", mEtStartTime.getText().toString()));
        request.addParam(new GeneralQueryParam("endTime", mEtEndTime.getText().toString()));
        request.addParam(new GeneralQueryParam("branchno", et_branch.getText().toString()));
        ProgressFragmentUtils.show(this, "请稍后...");
        GeneralQuery.wOrderListQuery(this, new Handler(), request, (isSucc, result) -> {
            ProgressFragmentUtils.dismiss();
            // Results go through mHandler rather than being handled inline, so the list screen and
            // the alert are created on mHandler's looper.
            if (!isSucc) {
                Message msg = new Message();
                msg.obj = "微订单明细查询失败\n" + result.toString();
                msg.what = Constant.Msg.WORDER_LIST_QUERY_FAILED;
                mHandler.sendMessage(msg);
            } else {
                List infoList = (List) result;
                // A null list and an empty list both end in the same "nothing found" alert
                // (WORDER_LIST_QUERY_FAILED) instead of opening an empty list screen.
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


    /**
     * WORDER_LIST_QUERY_SUCCESS carries a non-empty result list. WORDER_LIST_QUERY_FAILED carries
     * the text of an alert.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The list is stored as Serializable under "INTENT_DATA_KEY", so the result list's
            // class must implement Serializable or the cast throws ClassCastException.
            if (msg.what == Constant.Msg.WORDER_LIST_QUERY_SUCCESS) {
                BillListFrag billListFrag = new BillListFrag();
                Bundle bundle = new Bundle();
                List infoList = (List) msg.obj;
                bundle.putSerializable("INTENT_DATA_KEY", (Serializable) infoList);
                billListFrag.setArguments(bundle);
                billListFrag.setBaseFragmentListener(BillQueryActivity.this);
                add(billListFrag);
            } else if (msg.what == Constant.Msg.WORDER_LIST_QUERY_FAILED) {
                AlertDialogUtils.show(BillQueryActivity.this, msg.obj.toString());
            }
        }
    };

    /**
     * On API 10 and below, TYPE_NULL stops keyboard input for the field. On newer versions the
     * window is set to keep the keyboard hidden, for every field in it, and
     * setShowSoftInputOnFocus(false) is called by reflection so focus does not open the keyboard.
     * If the reflective call fails, the stack trace is printed and the field keeps its default
     * keyboard behaviour.
     */
    private void hideKeyBoard(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
    public void sendScannerBroadCast(String msg) {
        if (msg != null && mEtBillNoPhone != null) {
            mEtBillNoPhone.setText(msg);
            wOrderListQuery();
        }
    }

    /**
     * The branch screen gets an empty argument bundle. Picking a branch only replaces et_branch's
     * text with branch_no and starts no query.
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
        branchSelectFrag.setBaseFragmentListener(this);
        add(branchSelectFrag);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing gotoSaleView extra defaults to true, so only an explicit false with a result
        // code other than RESULT_CANCELED pops two levels back.
        if (data!=null&&!data.getBooleanExtra("gotoSaleView", true) && resultCode != RESULT_CANCELED) {
            removeBack(2);
        }
    }

    @Override
    public void onBackPressed() {
        // While pushed screens are on mFragmentStack, Back removes only the newest one and the
        // activity stays open.
        if(mFragmentStack.size()>0){
            remove(mFragmentStack.get(mFragmentStack.size()-1));
        }else{
            Intent intent = new Intent();
            intent.putExtra("gotoSaleView",true);//添加帮你要传的内容
            // RESULT_CANCELED with gotoSaleView true is the case the check in onActivityResult
            // ignores.
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }
}
