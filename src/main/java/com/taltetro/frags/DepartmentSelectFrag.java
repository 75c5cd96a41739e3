/*
 * Lets the user search departments by typed, Enter-key or scanned text and pick one from a paged
 * pull-to-refresh list, handing the choice to a registered listener and closing the page.
 * Arguments read in initData decide whether an all-departments entry goes first and whether any
 * query runs at all, since the offline flag stops it. Every search path stores the text in
 * mQueryText, resets currentPage to 1 and calls queryDepartmentInfo; refresh and load-more reuse
 * that stored text and only move the page. Results land in departmentInfos, which the adapter
 * shows, and each reply ends the list's refresh and load-more indicators.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.taltetro.adapter.DepartmentInfoAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.data.DepartmentInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnDepartmentSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 部门查询页面
 */

public class DepartmentSelectFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener, XListView.IXListViewListener {

    /**
     * Tag for the key-code log line written in onKey.
     */
    private String TAG = "QueryDepartmentSelectFrag";

    private EditText mEtSearch;
    private ImageButton mIbSearch;
    private XListView mLvDepartmentList;
    //适配器
    private DepartmentInfoAdapter mDepartmentInfoAdapter;
    /**
     * Backing list handed to the adapter in initialize; page 1 results replace its contents and
     * later pages append, with the adapter notified after each change.
     */
    private List<DepartmentInfo> departmentInfos = new ArrayList<>();
    /**
     * Receives the chosen department; while it is null, a tap on the list does nothing at all, not
     * even close the page.
     */
    private OnDepartmentSelectListener mOnDepartmentSelectListener = null;

    /**
     * 1-based page number sent with each query: new searches and pull-down refresh set it to 1,
     * load-more raises it, and a failed later page lowers it again.
     */
    private int currentPage = 1;
    /**
     * Last submitted search text; refresh and load-more send this value rather than the field's
     * current content, so paging keeps the filter of the search that started it.
     */
    private String mQueryText = "";
    //是否是单据调用的查询
    private boolean isSheet;
    //记录传标识参数
    private int mSheetType;
    //是否离线数据标志
    private boolean isUseOfflinedataKey;

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_query_department);
        setTitle("部门查询");
        setIvBack(view -> {
            onBack();
        });
    }

    @Override
    public void initialize() {
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);
        mLvDepartmentList = (XListView) view.findViewById(R.id.lv_supcust_List);


        // Load-more stays off until a successful query returns a full page of 20 rows.
        mLvDepartmentList.setPullLoadEnable(false);
        mLvDepartmentList.setXListViewListener(this);

        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);

        mDepartmentInfoAdapter = new DepartmentInfoAdapter(getActivity());
        mDepartmentInfoAdapter.setDatas(departmentInfos);
        mLvDepartmentList.setAdapter(mDepartmentInfoAdapter);

        mLvDepartmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnDepartmentSelectListener == null) {
                    return;
                }
                //列表有下拉刷新头部，位置需减一
                position -= 1;
                // A tap on the header lands below 0 and fails this bounds check; when flag is set,
                // index 0 holds the 全部 entry with an empty dept_no. Once a listener is set, the
                // page closes after any tap, even one that selected nothing.
                if (departmentInfos != null && departmentInfos.size() > 0 && position >= 0 && position < departmentInfos.size()) {
                    DepartmentInfo departmentInfo = departmentInfos.get(position);
                    mOnDepartmentSelectListener.OnDepartmentSelect(departmentInfo);
                }
                onBack();
            }
        });

        //输入焦点默认为搜索框
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        //摄像头扫码可用时显示扫码按钮
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            // The scan result follows the same steps as a typed search: the text is shown with the
            // cursor at its end, stored, and page 1 is queried.
            setRightMenuIcon(view -> showScanFragment(queryStr -> {
                mEtSearch.setText(queryStr);
                mEtSearch.setSelection(queryStr.length());
                mQueryText = queryStr;
                currentPage = 1;
                queryDepartmentInfo();
            }));
        }
    }

    private boolean flag = false;

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Absent keys read as false, so the 全部 entry is only added when the caller passes flag
            // as true.
            flag = bundle.getBoolean("flag");
            if (bundle.containsKey("INTENT_DATA_KEY")) {
                // isSheet picks the first query branch and mSheetType feeds checkSupcustGrant;
                // both keep their defaults when the key is missing.
                isSheet = true;
                //如果是单据调用查询，则单据id作为参数传过来
                mSheetType = bundle.getInt("INTENT_DATA_KEY");
            }
            //获取是否离线数据查询判断
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                // The button path trims the text, while the Enter-key path in onKey sends it as
                // typed.
                mQueryText = mEtSearch.getText().toString().trim();
                currentPage = 1;
                queryDepartmentInfo();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // The search runs only on key release, for Enter or numpad Enter, so one press
            // searches once.
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                mQueryText = mEtSearch.getText().toString();
                currentPage = 1;
                queryDepartmentInfo();
            }
        }
        // Returning false leaves the key event unconsumed, so the field still handles the key
        // normally.
        return false;
    }

    private void queryDepartmentInfo() {
        //显示进度条
        if (currentPage == 1 && !isUseOfflinedataKey) {
            // The progress dialog opens only for an online page-1 query and is dismissed in the
            // callback's page-1 branch, so load-more pages never open it.
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
        }
        // With the offline flag set, nothing is requested and the list keeps whatever it already
        // holds.
        if (isUseOfflinedataKey) {
            return;
        } else if (isSheet) {
            // The callback gets isSuccess and message: on success message is the page's list of
            // DepartmentInfo, on failure its text is appended to the alert.
            GeneralQuery.departmentInfoSheetQuery(getActivity(), new Handler(), mQueryText, ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(), currentPage, (isSuccess, message) -> {
                if (currentPage == 1) {
                    //取消进度条
                    ProgressFragmentUtils.dismiss();
                    // Clearing before addAllItem keeps the 全部 entry at index 0, ahead of the
                    // returned departments; a failed page 1 also runs this, leaving only that
                    // entry or an empty list.
                    departmentInfos.clear();
                    addAllItem();
                }
                //停止加载
                onLoad();
                if (!isSuccess) {
                    if (currentPage > 1) {
                        // Stepping back makes the next load-more ask for the failed page again,
                        // e.g. a failed page 3 leaves currentPage at 2 and the next pull requests
                        // 3.
                        currentPage--;
                    }
                    mDepartmentInfoAdapter.notifyDataSetChanged();
                    // Focus returns to the search field with its text selected, so the next input
                    // replaces it.
                    mEtSearch.setFocusable(true);
                    mEtSearch.requestFocus();
                    mEtSearch.requestFocusFromTouch();
                    mEtSearch.selectAll();
                    alertShow("查询失败\n" + message);
                } else {
                    //播放音效
                    EventBus.getDefault().post(new PlayerEvent(true));
                    List<DepartmentInfo> infos = (List<DepartmentInfo>) message;
                    departmentInfos.addAll(infos);
                    mDepartmentInfoAdapter.notifyDataSetChanged();
                    mLvDepartmentList.setPullLoadEnable(true);
                    // A page of fewer than 20 rows is taken as the last: 20 rows leave load-more
                    // on, 7 rows turn it off.
                    if (infos.size() < 20) {
                        //不能加载更多
                        mLvDepartmentList.setPullLoadEnable(false);
                    }
                    // When the 全部 entry was added the list holds at least that entry, so this
                    // toast only appears when flag is false.
                    if (departmentInfos.size() == 0) {
                        Toast.makeText(getContext(), "未查询到符合条件的部门", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (isUseOfflinedataKey) {
            return;
        } else {
            // Handles the reply like the branch above: page 1 replaces the list, a failed later
            // page steps currentPage back, and a short page turns load-more off.
            GeneralQuery.departmentInfoSheetQuery(getActivity(), new Handler(), mQueryText, ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(), currentPage, (isSuccess, message) -> {
                if (currentPage == 1) {
                    //取消进度条
                    ProgressFragmentUtils.dismiss();
                    departmentInfos.clear();
                    //判断是否需要在集合中添加全部
                    addAllItem();
                }
                //停止加载
                onLoad();
                if (!isSuccess) {
                    mDepartmentInfoAdapter.notifyDataSetChanged();
                    mEtSearch.setFocusable(true);
                    mEtSearch.requestFocus();
                    mEtSearch.requestFocusFromTouch();
                    mEtSearch.selectAll();
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    alertShow("查询失败\n" + message);
                } else {
                    //播放音效
                    EventBus.getDefault().post(new PlayerEvent(true));
                    List<DepartmentInfo> infos = (List<DepartmentInfo>) message;
                    departmentInfos.addAll(infos);
                    mDepartmentInfoAdapter.notifyDataSetChanged();
                    mLvDepartmentList.setPullLoadEnable(true);
                    if (infos.size() < 20) {
                        //不能加载更多
                        mLvDepartmentList.setPullLoadEnable(false);
                    }
                    if (departmentInfos.size() == 0) {
                        Toast.makeText(getContext(), "未查询到符合条件的部门", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * 执行查询时，判断传过来的标志，为true时，增加一条为全部的记录
     */
    private void addAllItem() {
        // The entry carries an empty dept_no, so a listener receiving it gets no department
        // number.
        if (flag) {
            DepartmentInfo info = new DepartmentInfo();
            info.dept_name = "全部";
            info.dept_no = "";
            departmentInfos.add(info);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads the list from page 1.
        currentPage = 1;
        queryDepartmentInfo();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the query because queryDepartmentInfo reads it.
        currentPage++;
        queryDepartmentInfo();
    }

    /**
     * Both indicators are stopped because a reply may follow either a pull-down refresh or a
     * load-more; the header's refresh time is then set to now.
     */
    private void onLoad() {
        mLvDepartmentList.stopRefresh();
        mLvDepartmentList.stopLoadMore();
        mLvDepartmentList.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void scannerResult(String result) {
        // The null checks cover a scan arriving without text or before initialize has found the
        // search field.
        if (result != null && mEtSearch != null) {
            mEtSearch.setText(result);
            mEtSearch.setSelection(result.length());
            mQueryText = result;
            currentPage = 1;
            queryDepartmentInfo();
        }
    }

    /**
     * Returns whether the logged-in operator holds the grant tied to the sheet type from the
     * arguments: types 7, 8 and 13 check menus B001, B002 and B003 with the same second value 12,
     * and any other type, including the default 0, gives true.
     */
    private boolean checkSupcustGrant() {
        boolean iRet = true;
        switch (mSheetType) {
            case 7:
                iRet = Utils.hasMenuGrant("B001", 12);
                break;
            case 8:
                iRet = Utils.hasMenuGrant("B002", 12);
                break;
            case 13:
                iRet = Utils.hasMenuGrant("B003", 12);
                break;
            default:
                break;
        }
        return iRet;
    }

    /**
     * Must be called before the user taps a row for a selection to reach anyone.
     */
    public void setOnDepartmentSelectLitener(OnDepartmentSelectListener listener) {
        this.mOnDepartmentSelectListener = listener;
    }
}
