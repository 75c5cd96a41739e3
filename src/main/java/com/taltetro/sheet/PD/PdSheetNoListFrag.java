/*
 * Lists t_im_check_master rows for a chosen action and hands a tapped row to the next screen.
 * initData reads ACTION_KEY from the arguments to set typeId and approveFlag. It then either loads
 * every offline row from DownloadDataDbDao in one go, or queries PdActions online over the start
 * and end time fields, 20 rows per page. Both paths post to mHandler, which appends rows to
 * masterList and refreshes the adapter. currentPage is shared state: query and refresh reset it to
 * 1, load-more raises it, and a failed later page lowers it again. Item clicks are routed by
 * action to a report screen, a difference-deal screen or the selection callback.
 */
package com.taltetro.sheet.PD;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.adapter.PdSheetNoMasterAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.PdSheetSelRequest;
import com.taltetro.data.t_im_check_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.interfaces.OnPdSheetNoSelectlistener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.PdActions;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.DateTimePickerDlg;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

/***********************************************************
 *                      盘点查询主界面
 ***********************************************************/
public class PdSheetNoListFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private String TAG = "PdSheetNoListFrag";

    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private ImageButton mIbBack;
    private XListView mXLvMaster;

    /* 盘点主表对象类 */
    private List<t_im_check_master> masterList = new ArrayList<>();

    /**
     * Built in initialize over masterList; every later change mutates masterList in place and
     * calls notifyDataSetChanged instead of calling setDatas again.
     */
    private PdSheetNoMasterAdapter pdSheetNoMasterAdapter;

    /* 当前页 */
    private int currentPage = 1;

    private TextView tv_query_sheet;

    private TextView tv_add_sheet;

    /* 当前进入事务界面 */
    private int action = -1;

    /* 盘点类型 */
    private String typeId = "";

    /**
     * Hidden by each of the five actions handled in initData, so it stays visible only when
     * ACTION_KEY is absent or names some other action.
     */
    private View fl_sheetfun;

    /* 审核状态 */
    private String approveFlag = "0";

    /* 时间选择对话框 */
    private DateTimePickerDlg mDateTimePickerDlg;

    /**
     * Set only under PD_INIT_SELECT; when true, initData reads local rows and hides the time
     * fields and query button, and turns off the pull gestures.
     */
    private boolean isUseOfflinedataKey;

    /* 盘点单号选择回调 */
    private OnPdSheetNoSelectlistener mOnPdSheetNoSelectlistener;
    private LinearLayout ll_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_pd_sheet_no_list, container, false);
        // initialize must run first: initData hides views found there and may post rows that the
        // adapter set up there must show.
        initialize(view);
        initData();
        return view;
    }

    private void initialize(View view) {
        mEtStartTime = view.findViewById(R.id.et_start_time);
        mEtEndTime = view.findViewById(R.id.et_end_time);
        mIbBack = view.findViewById(R.id.ib_back);
        fl_sheetfun = view.findViewById(R.id.fl_sheetfun);
        tv_query_sheet = view.findViewById(R.id.tv_query_sheet);
        tv_add_sheet = view.findViewById(R.id.tv_add_sheet);
        mXLvMaster = (XListView) view.findViewById(R.id.xlv_master);
        ll_time = view.findViewById(R.id.ll_time);

        // Load-more starts off; the success handler turns it on only after a page of 20 or more
        // rows.
        mXLvMaster.setPullLoadEnable(false);
        mXLvMaster.setXListViewListener(this);
        mIbBack.setOnClickListener(this);
        tv_query_sheet.setOnClickListener(this);
        tv_add_sheet.setOnClickListener(this);
        // The pickers open from onTouch rather than onClick; onTouch returns false, so the
        // EditText still handles the touch itself.
        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);
        mXLvMaster.setOnItemClickListener(this);

        // One picker dialog serves both time fields; setTime swaps its listener before each show.
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
        String yesterday = DateUtil.getDateOfYesterday();
        String today = DateUtil.getToday();

        // The default window runs from yesterday 08:00 to today 23:59; queryPdSheetNo later adds
        // seconds, giving 08:00:00 and 23:59:59.
        yesterday += " 08:00";
        today += " 23:59";

        mEtStartTime.setText(yesterday);
        mEtEndTime.setText(today);

        pdSheetNoMasterAdapter = new PdSheetNoMasterAdapter(getActivity());
        pdSheetNoMasterAdapter.setCounterProduct(ProductFunction.isPdApplySelectCounter());
        pdSheetNoMasterAdapter.setDatas(masterList);
        mXLvMaster.setAdapter(pdSheetNoMasterAdapter);
    }

    private void initData() {

        /* 获取传递过来的业务流程 */
        Bundle bundle = getArguments();
        // Without ACTION_KEY, action stays -1, typeId stays "" and approveFlag "0", and item taps
        // use the default branch of onItemClick.
        if (bundle != null && bundle.containsKey("ACTION_KEY")) {
            action = bundle.getInt("ACTION_KEY");
            // Each case sets the query filter: for example PD_DIFFERENCE sends type_id "P" with
            // approveflag "1", and MISS_PD_REPORT sends "L" with "0".
            switch (action) {
                // PD_INIT_SELECT is the only action that reads the offline flag. Every other action
                // always queries online.
                case Constant.Action.PD_INIT_SELECT:
                    isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);

                    fl_sheetfun.setVisibility(View.GONE);

                    typeId = "S";
                    approveFlag = "0";
                    break;
                case Constant.Action.PD_DIFFERENCE:

                    fl_sheetfun.setVisibility(View.GONE);
                    approveFlag = "1";
                    typeId = "P";
                    break;

                case Constant.Action.MANY_PD_REPORT:
                    fl_sheetfun.setVisibility(View.GONE);
                    typeId = "D";
                    approveFlag = "0";

                    break;

                case Constant.Action.MISS_PD_REPORT:
                    fl_sheetfun.setVisibility(View.GONE);
                    typeId = "L";
                    approveFlag = "0";

                    break;
                case Constant.Action.PD_DIFFERENCE_DEAL:
                    fl_sheetfun.setVisibility(View.GONE);
                    typeId = "C";
                    approveFlag = "0";
                    break;
            }
        }

        // 使用离线数据时从本地读取
        if (isUseOfflinedataKey) {
            /*查询出所有离线数据*/
            queryPdOfflineSheetNo();
            /*离线模式下屏蔽掉时间查询控件*/
            ll_time.setVisibility(View.GONE);
            // Offline rows ignore the time range, so the query button is hidden; clearing the
            // XListView listener and pull flags keeps onRefresh and onLoadMore from starting a
            // network query.
            tv_query_sheet.setVisibility(View.GONE);
            mXLvMaster.setXListViewListener(null);
            mXLvMaster.setPullLoadEnable(false);
            mXLvMaster.setPullRefreshEnable(false);
        } else {
            // The first online page uses the default time window set in initialize, with
            // currentPage still 1.
            queryPdSheetNo();
        }

    }

    /**
     * 查询出本地所有离线数据
     */
    private void queryPdOfflineSheetNo() {

        // All offline rows are posted as one page on the same QUERY_PD_SHEET_NO_SUCCESS path as an
        // online success. If there are fewer than 20, load-more stays off.
        ArrayList<t_im_check_master> tIm_Check_Masters = DownloadDataDbDao.query_t_im_check_init();
        // The local query runs on the calling thread; only the list update is deferred to
        // mHandler.
        Message message = new Message();
        message.obj = tIm_Check_Masters;
        message.what = Constant.Msg.QUERY_PD_SHEET_NO_SUCCESS;
        /* 通知更新UI线程 */
        mHandler.sendMessage(message);
    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:

                /* 移除当前界面 */
                mBaseFragmentListener.remove(this);
                break;

            case R.id.tv_query_sheet:
                /* 清空 */
                masterList.clear();
                // The list is cleared first because the success handler appends, so otherwise the
                // new rows would follow the old ones.
                pdSheetNoMasterAdapter.notifyDataSetChanged();
                /* 重置当前页 */
                currentPage = 1;
                queryPdSheetNo();
                break;

            case R.id.tv_add_sheet:

                /* 判断权限**/
                if (noOpenGrant1("D001", "当前账号没有盘点号申请权限！")) {
                    // A true result from noOpenGrant1 ends here and keeps this screen open.
                    return;
                }
                /* 销毁当前界面 */
                mBaseFragmentListener.remove(this);
                /* 跳转到添加盘点单据界面 */
                PdSheetNoApplyFrag frag = new PdSheetNoApplyFrag();
                frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                // This list was removed before the apply screen is added, and the same selection
                // listener is handed to the apply screen.
                frag.setOnPdSheetNoSelectlistener(mOnPdSheetNoSelectlistener);
                mBaseFragmentListener.add(frag);

                break;
        }

    }

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        // Acting only on ACTION_UP opens one dialog per tap instead of one per touch event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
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
     * 设置时间
     */
    private void setTime(final EditText et) {
        // The listener is replaced on every call, so the shared dialog writes into whichever field
        // was touched last; a null field is skipped.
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

    /**
     * 查询盘点主表
     */
    private void queryPdSheetNo() {
        PdSheetSelRequest pdSheetSelRequest = new PdSheetSelRequest();
        pdSheetSelRequest.oper_id = DbDao.getSysParms("OperId");
        pdSheetSelRequest.branch_no = DbDao.getSysParms("BranchNo");
        /* 申请固定传1，其余传0 */
        pdSheetSelRequest.approveflag = approveFlag;
        pdSheetSelRequest.type_id = typeId;
        pdSheetSelRequest.trans_no = "PD";
        // The fields are read at query time: a start of "… 08:00" is sent as "… 08:00:00" and an
        // end of "… 23:59" as "… 23:59:59", covering the whole last minute.
        pdSheetSelRequest.begin_datetime = mEtStartTime.getText().toString() + ":00";
        pdSheetSelRequest.end_datetime = mEtEndTime.getText().toString() + ":59";
        // Size 20 matches the handler's check: a reply of fewer than 20 rows turns load-more off.
        pdSheetSelRequest.Index = currentPage;
        pdSheetSelRequest.Size = 20;

        // The progress dialog is dismissed in the callback on both success and failure.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        // The result is passed through mHandler so list and dialog updates run on the thread that
        // created the fragment. QUERY_PD_SHEET_NO_FAILED carries an error message and
        // QUERY_PD_SHEET_NO_SUCCESS carries the rows.
        PdActions.shareInstance(getActivity(), new Handler()).pdSheetNoSelAction(pdSheetSelRequest, (success, data) -> {
            ProgressFragmentUtils.dismiss();
            Message message = new Message();
            message.obj = data;
            if (!success) {
                message.what = Constant.Msg.QUERY_PD_SHEET_NO_FAILED;
            } else {
                message.what = Constant.Msg.QUERY_PD_SHEET_NO_SUCCESS;
            }
            mHandler.sendMessage(message);
        });
    }

    @Override
    public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A second tap within 500 ms is ignored, so one row cannot open two screens.
        if (LimitClickUtils.isFastClick(500L)) {
            return;
        }
        // List positions are one ahead of masterList indexes, so position 1 selects
        // masterList.get(0); positions past the end of the list are rejected.
        if (masterList == null || masterList.size() <= 0 || position - 1 >= masterList.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        switch (action) {
            // PD_DIFFERENCE, MANY_PD_REPORT and MISS_PD_REPORT fall through to the same report
            // screen, each passing its own action.
            case Constant.Action.PD_DIFFERENCE:

            case Constant.Action.MANY_PD_REPORT:

            case Constant.Action.MISS_PD_REPORT:
                // Only this branch passes ACTION_KEY on, so each report screen receives the action
                // it was opened for.
                bundle.putInt("ACTION_KEY", action);
                bundle.putSerializable("INTENT_DATA_KEY", masterList.get(position - 1));
                PdReportFrag pdReportFrag = new PdReportFrag();
                pdReportFrag.setArguments(bundle);
                pdReportFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(pdReportFrag);
                break;

            case Constant.Action.PD_DIFFERENCE_DEAL:
                bundle.putSerializable("INTENT_DATA_KEY", masterList.get(position - 1));
                PdDifferenceDealFrag pdDifferenceDealFrag = new PdDifferenceDealFrag();
                pdDifferenceDealFrag.setArguments(bundle);
                // When the difference-deal screen finishes, a simulated query click clears the
                // list and reloads page 1.
                pdDifferenceDealFrag.setOnFinishListener(() -> tv_query_sheet.performClick());
                pdDifferenceDealFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(pdDifferenceDealFrag);

                break;
            // 将选中的盘点单号回传给调用方
            default:
                // PD_INIT_SELECT and an unset action land here; with no listener the tap does
                // nothing, otherwise the row is delivered and the back click removes this list.
                if (mOnPdSheetNoSelectlistener != null) {
                    mOnPdSheetNoSelectlistener.OnPdSheetNoSelect(masterList.get(position - 1));
                    mIbBack.performClick();
                }
                break;

        }
    }


    /**
     * Called on success and failure alike, ending whichever of refresh or load-more started the
     * query.
     */
    private void onLoad() {
        mXLvMaster.stopRefresh();
        mXLvMaster.stopLoadMore();
        mXLvMaster.setRefreshTime(DateUtil.getTodayTime());
    }


    /**
     * 下拉刷新, 查询最新的盘点单据
     */
    @Override
    public void onRefresh() {
        /* 清空已经有的数据 */
        masterList.clear();
        pdSheetNoMasterAdapter.notifyDataSetChanged();

        // 重新初始化参数
        currentPage = 1;
        queryPdSheetNo();

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The next page's rows are appended to masterList by the QUERY_PD_SHEET_NO_SUCCESS handler.
        currentPage += 1;
        queryPdSheetNo();
    }

    /**
     * 设置盘点单号选择回调
     *
     * @param mOnPdSheetNoSelectlistener
     */
    public void setOnPdSheetNoSelectlistener(OnPdSheetNoSelectlistener mOnPdSheetNoSelectlistener) {
        this.mOnPdSheetNoSelectlistener = mOnPdSheetNoSelectlistener;
    }

    /**
     * Made with the no-argument Handler constructor, it is bound to the Looper of the thread that
     * constructs the fragment, and both query paths deliver their results there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case Constant.Msg.QUERY_PD_SHEET_NO_FAILED:
                    onLoad();
                    alertShow(message.obj.toString());
                    // A failed first page leaves an empty list, while a failed later page rolls
                    // currentPage back: if page 3 fails, currentPage returns to 2 and the next
                    // load-more asks for page 3 again.
                    if (currentPage == 1) {
                        masterList.clear();
                        pdSheetNoMasterAdapter.notifyDataSetChanged();
                    } else {
                        currentPage -= 1;
                    }
                    break;
                case Constant.Msg.QUERY_PD_SHEET_NO_SUCCESS:

                    onLoad();
                    // The offline path supplies an ArrayList and the online path the callback's
                    // data; both are appended, never replacing what is already listed.
                    List<t_im_check_master> t_im_check_masters = (List<t_im_check_master>) message.obj;

                    masterList.addAll(t_im_check_masters);
                    pdSheetNoMasterAdapter.notifyDataSetChanged();

                    /* 设置加载更多是否可以点击 */
                    mXLvMaster.setPullLoadEnable(true);
                    // Load-more is first enabled, then switched off for a short page: 20 rows keep
                    // it on and 7 rows turn it off.
                    if (t_im_check_masters.size() < 20) {
                        mXLvMaster.setPullLoadEnable(false);
                    }
                    // An empty reply shows the toast on any page, including a load-more past the
                    // last row.
                    if (t_im_check_masters.size() == 0) {
                        toastMessage("没有查询到数据");
                    }
                    break;
            }
        }
    };
}
