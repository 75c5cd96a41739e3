/*
 * Shows sale and receipt totals plus a per-payment breakdown for a time range, which starts as
 * today from 00:00 to 23:59. onCreateView wires the views first, then initData reads the left-menu
 * and branch flags from the arguments, fills both time fields and runs querySaleDaySummary. The
 * query posts its outcome to mHandler: code 304 carries a SaleDaySummaryResponse and code 297
 * carries a message string, and the handler passes either to showSaleDaySummary. Touching a time
 * field opens the shared picker, and a picked value re-runs the query when start is not after end.
 * Tapping either total opens a detail fragment with the current field texts and branch flag.
 */
package com.taltetro.frags;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetro.adapter.PayDetailAdapter;
import com.taltetro.commom.Log;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.PayDetail;
import com.taltetro.data.SaleDaySummaryResponse;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SaleQueryFrag
 * @Description 销售查询
 */
public class SaleQueryFrag extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private String TAG = SaleQueryFrag.class.getSimpleName();

    private ImageButton mIbBack;
    private RelativeLayout mRlTodaySale;
    private RelativeLayout mRlTodayReceive;
    private TextView mTvTodaySale;
    private TextView mTvTodayReceive;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private ListView mLvPayDetail;
    private PayDetailAdapter payDetailAdapter;
    private TextView mTvTitle;
    /**
     * Rows shown by payDetailAdapter; replaced by the response's list when it has rows, otherwise
     * cleared in place.
     */
    private List<PayDetail> payDetails = new ArrayList<>();

    /**
     * True only when the arguments say the page was opened from the left menu; decides whether
     * back returns to the main page or just removes this fragment.
     */
    private boolean isLeftMenuIn;

    /**
     * Stays "N" unless the arguments carry IS_BRANCH_KEY; sent as the isBranch query parameter and
     * passed on to both detail fragments.
     */
    private String isBranch = "N";

    /**
     * One picker serves both time fields; setTime re-targets its listener on each touch.
     */
    private DateTimePickerDlg mDateTimePickerDlg;

    //当创建该页面
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.frag_query_sale, container, false);
        // Views must be bound before initData, which writes the title and time fields.
        initialize(root);

        initData();

        return root;

    }

    //初始化组件
    private void initialize(View root) {

        mIbBack = (ImageButton) root.findViewById(R.id.ib_back);
        mTvTitle = (TextView) root.findViewById(R.id.tv_title);
        mEtStartTime = (EditText) root.findViewById(R.id.et_start_time);
        mEtEndTime = (EditText) root.findViewById(R.id.et_end_time);

        // Both time fields are filled only through the picker, so the soft keyboard is suppressed
        // for them.
        hideKeyBoard(mEtStartTime);
        hideKeyBoard(mEtEndTime);

        mRlTodaySale = (RelativeLayout) root.findViewById(R.id.rl_today_sale);
        mRlTodayReceive = (RelativeLayout) root.findViewById(R.id.rl_today_receive);

        mTvTodaySale = (TextView) root.findViewById(R.id.tv_today_sale);
        mTvTodayReceive = (TextView) root.findViewById(R.id.tv_totay_receive);

        mLvPayDetail = (ListView) root.findViewById(R.id.lv_pay_detail);

        mIbBack.setOnClickListener(this);
        mRlTodaySale.setOnClickListener(this);
        mRlTodayReceive.setOnClickListener(this);

        // Touch listeners open the picker instead of letting the fields be typed into; see
        // onTouch.
        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);

        // The adapter is bound to the empty payDetails now, so the list stays empty until the
        // first response arrives.
        payDetailAdapter = new PayDetailAdapter(getActivity());
        payDetailAdapter.setDatas(payDetails);
        mLvPayDetail.setAdapter(payDetailAdapter);

    }

    //初始化数据
    private void initData() {
        // Without arguments, isLeftMenuIn stays false and isBranch stays "N".
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("IS_LEFT_MENU_IN_KEY")) {
                isLeftMenuIn = arguments.getBoolean("IS_LEFT_MENU_IN_KEY");
            }
            if (arguments.containsKey("IS_BRANCH_KEY")) {
                isBranch = arguments.getString("IS_BRANCH_KEY");
                // Only "Y", in any case, retitles the page; any other value keeps the layout's
                // title.
                if (isBranch.equalsIgnoreCase("Y")) {
                    mTvTitle.setText("门店销售");
                }
            }
        }
        // 系統当前时间
        String today = DateUtil.getToday();
        // For a day string D, the fields show "D 00:00" and "D 23:59".
        String queryStartTime = today + " " + "00:00";
        String queryEndTime = today + " " + "23:59";
        mEtStartTime.setText(queryStartTime);
        mEtEndTime.setText(queryEndTime);
        // The query uses these strings directly rather than reading them back from the fields.
        querySaleDaySummary(queryStartTime, queryEndTime);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // From the left menu, back swaps the main page in; otherwise this fragment is
                // removed from the listener's stack.
                if (isLeftMenuIn) {//从左边菜单进入
                    ((MainPageActivity) getActivity()).attachMainPageFragment();
                } else {
                    mBaseFragmentListener.remove(this);
                }
                break;
            case R.id.rl_today_sale:
                // Sends the field texts as they currently read, which can differ from the range
                // last queried, since setTime writes the field before its order check.
                QueryTodaySaleFrag queryTodaySaleFrag = new QueryTodaySaleFrag();
                Bundle bundlesale = new Bundle();
                //查询开始和结束时间
                bundlesale.putString("startTime", mEtStartTime.getText().toString());
                bundlesale.putString("endTime", mEtEndTime.getText().toString());
                bundlesale.putString("IS_BRANCH_KEY", isBranch);
                queryTodaySaleFrag.setArguments(bundlesale);
                // The new fragment gets the same activity listener, so it can add and remove
                // fragments the same way this one does.
                queryTodaySaleFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(queryTodaySaleFrag);
                break;
            case R.id.rl_today_receive:
                // Same hand-off as the sale total, but opens the receipt detail page.
                QueryTodayReceiveFrag queryTodayReceiveFrag = new QueryTodayReceiveFrag();
                Bundle bundlereceive = new Bundle();
                //查询开始和结束时间
                bundlereceive.putString("startTime", mEtStartTime.getText().toString());
                bundlereceive.putString("endTime", mEtEndTime.getText().toString());
                bundlereceive.putString("IS_BRANCH_KEY", isBranch);
                queryTodayReceiveFrag.setArguments(bundlereceive);
                queryTodayReceiveFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(queryTodayReceiveFrag);
                break;
        }
    }

    /**
     * Built with the looper of the thread that constructs the fragment, so the view updates in
     * showSaleDaySummary run on that thread. Other message codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 304:
                    showSaleDaySummary((SaleDaySummaryResponse) msg.obj);
                    break;
                case 297:
                    // Blanks the totals before showing the alert; the pay detail list keeps its
                    // last rows.
                    showSaleDaySummary(null);
                    alertShow((String) msg.obj);
                    break;
            }
        }
    };

    //查询销售日汇总
    private void querySaleDaySummary(String startTime, String endTime) {
        // Branch and operator ids come from stored system parameters and are sent with the time
        // range.
        String brantId = DbDao.getSysParms("BranchNo");
        String operId = DbDao.getSysParms("OperId");
        GeneralQueryRequest param = new GeneralQueryRequest("SaleDaySummary");
        param.addParam(new GeneralQueryParam("isBranch", isBranch));
        param.addParam(new GeneralQueryParam("branchNo", brantId));
        param.addParam(new GeneralQueryParam("operId", operId));
        param.addParam(new GeneralQueryParam("startTime", startTime));
        param.addParam(new GeneralQueryParam("endTime", endTime));
        // The progress dialog opened here is dismissed first in the callback, on both success and
        // failure.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // On failure, data is appended to the failure text; on success it is cast to
        // SaleDaySummaryResponse.
        GeneralQuery.saleDaySummaryQuery(getActivity(), new Handler(), param, (result, data) -> {
            ProgressFragmentUtils.dismiss();
            // A failed query and an empty response are both sent as code 297 with text; the
            // handler then blanks the totals and shows the text.
            if (!result) {
                Message msg = new Message();
                msg.obj = "今日销售汇总查询失败\n" + data;
                msg.what = 297;
                mHandler.sendMessage(msg);
            } else {
                SaleDaySummaryResponse rsp = (SaleDaySummaryResponse) data;
                if (rsp != null) {
                    Message msg = new Message();
                    msg.obj = rsp;
                    msg.what = 304;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = "没有查询到今日销售汇总数据！";
                    msg.what = 297;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    //展示销售汇总
    private void showSaleDaySummary(SaleDaySummaryResponse rsp) {
        if (rsp != null) {
            // Both amounts are formatted by ExtFunc.formatDoubleValue and prefixed with "￥".
            mTvTodaySale.setText("￥" + ExtFunc.formatDoubleValue(rsp.sale_money));
            mTvTodayReceive.setText("￥" + ExtFunc.formatDoubleValue(rsp.pay_amount));
            if (rsp.payDetails != null && rsp.payDetails.size() > 0) {
                // Adopts the response's own list object, so a later empty result clears that same
                // list.
                payDetails = rsp.payDetails;
                payDetailAdapter.setDatas(payDetails);
                // The adapter is set again after setDatas so the list view rebuilds from the new
                // rows.
                mLvPayDetail.setAdapter(payDetailAdapter);
            } else {
                if (payDetails != null) {
                    payDetails.clear();
                }
                payDetailAdapter.setDatas(payDetails);
                mLvPayDetail.setAdapter(payDetailAdapter);
            }
        } else {
            // Only the totals are blanked here; the detail list is left as it was.
            mTvTodaySale.setText("");
            mTvTodayReceive.setText("");
        }

    }

    //上方时间选择
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts only on ACTION_UP, so one tap opens the picker once. Returning false lets the
        // EditText handle the event as well.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int id = view.getId();
            switch (id) {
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

    /**
     * Each call points the picker's listener at et, so the value goes to the last field touched.
     * The new value is written before the range check, and the fields are compared as strings. For
     * example, start "D 18:00" and end "D 09:00" compare greater than zero, so an alert is shown,
     * no query runs, and the out-of-order value stays in the field.
     */
    private void setTime(final EditText et) {
        mDateTimePickerDlg.setOnDateTimeChangeListener(time -> {
            if (et != null) {
                et.setText(time);
                String startTime = mEtStartTime.getText().toString();
                String endTime = mEtEndTime.getText().toString();

                if (startTime.compareTo(endTime) > 0) {
                    alertShow("开始时间不能晚于结束时间，请重新设置");
                    return;
                }
                querySaleDaySummary(startTime, endTime);

            }

        });
        mDateTimePickerDlg.show();
    }

    // 禁止输入框获取焦点时弹出软键盘
    private void hideKeyBoard(EditText et) {
        // On API 10 and below, TYPE_NULL keeps the keyboard away. On newer APIs the window starts
        // with the keyboard hidden, and setShowSoftInputOnFocus(false) is called through
        // reflection.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            et.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(et, false);
            } catch (NoSuchMethodException e) {
                // A missing method or failed call is only logged, and the field keeps its default
                // keyboard behaviour.
                Log.database(e.getMessage());
            } catch (InvocationTargetException e) {
                Log.database(e.getMessage());
            } catch (IllegalAccessException e) {
                Log.database(e.getMessage());
            }

        }
    }

}
