/*
 * Lets the user search supplier records page by page and pick one from a pull-to-refresh
 * XListView. Every new search starts at page 1 and goes through querySupcustInfo, whether it comes
 * from the search button, an Enter key, a camera scan or scannerResult. That method reads one of
 * three sources: the local download database, GeneralQuery's sheet query when a sheet type was
 * passed, or its plain supplier query. Each fresh page 1 can begin with a "全部" row that has an
 * empty supcust_no, which addAllItem adds when the flag argument is set. Tapping a row hands that
 * supplier straight to the listener and closes the fragment.
 */
package com.taltetro.frags.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.taltetro.adapter.SupcustAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.data.SupcustInfo;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuerySupcustFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener,
        XListView.IXListViewListener {

    private String TAG = "QuerySupcustFrag";
    private EditText mEtSearch;
    private ImageButton mIbSearch;
    private XListView mLvSupcustList;

    /**
     * When true, querySupcustInfo reads the local download database instead of calling
     * GeneralQuery.
     */
    private boolean isUseOfflinedataKey;
    private SupcustAdapter supcustAdapter;

    /**
     * Callbacks clear and append to this list in place, the adapter is given this same list to
     * display, and onItemClick reads from it by position.
     */
    private List<SupcustInfo> supcustInfos = new ArrayList<SupcustInfo>();
    /**
     * Set whenever INTENT_DATA_KEY is present, whatever its value. It selects
     * supcustInfoSheetQuery over supcustInfoQuery.
     */
    private boolean isSheet;
    private OnSupcustSelectListener mOnSupcustSelectListener = null;
    /**
     * 1-based page. Page 1 shows the progress dialog and rebuilds the list; higher pages append.
     */
    private int currentPage = 1;
    private String mQueryText = "";
    private int mSheetType;
    /**
     * Bound to the main looper; the offline path uses post to run its UI updates on it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };
    /**
     * When true, addAllItem puts a "全部" entry at the head of every rebuilt list.
     */
    private boolean flag = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_query_supcust);
        setTitle("供应商查询");
        setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);

        mLvSupcustList = (XListView) view.findViewById(R.id.lv_supcust_List);
        mLvSupcustList.setPullLoadEnable(false);
        mLvSupcustList.setXListViewListener(this);

        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);

        // 获取焦点
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();

        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            setRightMenuIcon(v -> {
                showScanFragment(barcode -> {
                    // A scanned code starts a fresh search: the code becomes the query text, the
                    // cursor moves to its end, and the page resets to 1.
                    mEtSearch.setText(barcode);
                    mEtSearch.setSelection(barcode.length());
                    mQueryText = barcode;
                    currentPage = 1;
                    querySupcustInfo();
                });
            });
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so the "全部" row is off by default.
            flag = bundle.getBoolean("flag");
            if (bundle.containsKey("INTENT_DATA_KEY")) {
                isSheet = true;
                // Must be set before checkSupcustGrant runs a few lines below.
                mSheetType = bundle.getInt("INTENT_DATA_KEY");
            }
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
        }
        supcustAdapter = new SupcustAdapter(getActivity());
        supcustAdapter.setDatas(supcustInfos);
        // The adapter is told whether to show the extra supplier details, based on the menu grant
        // for the sheet type.
        supcustAdapter.setVisableInfo(checkSupcustGrant());
        mLvSupcustList.setAdapter(supcustAdapter);
        mLvSupcustList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener, a tap is ignored and the fragment stays open.
                if (mOnSupcustSelectListener == null) {
                    return;
                }
                // List positions are one ahead of supcustInfos indexes. The bounds check drops
                // taps that map outside the list, such as position 0.
                int index = position - 1;
                if (supcustInfos != null && supcustInfos.size() > 0 && (index >= 0 && index < supcustInfos.size())) {
                    SupcustInfo supInfo = supcustInfos.get(index);
                    mOnSupcustSelectListener.OnSupcustSelect(supInfo);
                }
                // Runs for any tap once a listener is set, even when the index is out of range.
                onBack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                mQueryText = mEtSearch.getText().toString();
                // The button path trims the text; the Enter key path below does not.
                mQueryText = mQueryText.trim();
                currentPage = 1;
                querySupcustInfo();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Acts only on key-up, so one press starts one search. Returning false lets the
                // EditText still handle the key.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    mQueryText = mEtSearch.getText().toString();
                    currentPage = 1;
                    querySupcustInfo();
                }
                break;
        }

        return false;
    }

    private void querySupcustInfo() {
        FragmentActivity activity = getActivity();
        // Without an activity there is nothing to show a dialog on, so neither the dialog nor the
        // query starts.
        if (activity == null) {
            return;
        }
        if (currentPage == 1) {
            ProgressFragmentUtils.show(activity, "请稍后...");
        }
        // The offline branch returns early so only one data source is queried.
        if (isUseOfflinedataKey) {
            querySupcustInfo_offline();
            return;
        }
        if (isSheet) {
            GeneralQuery.supcustInfoSheetQuery(
                    activity,
                    new Handler(),
                    mQueryText,
                    ApplicationContext.getApplicationContext(activity).getLoginOperId(), currentPage, (isSuccess, result) -> {
                        // Page 1 clears the list and then adds the placeholder, so "全部" lands at
                        // index 0 ahead of the rows. With flag true and 20 rows returned, the list
                        // holds 21 items.
                        if (currentPage == 1) {
                            ProgressFragmentUtils.dismiss();
                            supcustInfos.clear();
                            addAllItem();
                        }
                        // Runs on both outcomes to stop whichever refresh or load-more indicator
                        // started the query.
                        onLoad();

                        if (!isSuccess) {
                            String strInfo = "查询失败" + "\n" + result;
                            supcustAdapter.notifyDataSetChanged();
                            // 获取焦点
                            mEtSearch.setFocusable(true);
                            mEtSearch.requestFocus();
                            mEtSearch.requestFocusFromTouch();
                            mEtSearch.selectAll();
                            alertShow(strInfo);
                        } else {
                            EventBus.getDefault().post(new PlayerEvent(true));
                            List<SupcustInfo> arList = (List<SupcustInfo>) result;

                            // Later pages append after the existing rows, so the placeholder
                            // appears only once, at the top.
                            supcustInfos.addAll(arList);
                            supcustAdapter.notifyDataSetChanged();
                            // Enables load-more and then turns it off for a short page. The test
                            // counts arList, not supcustInfos, so the placeholder never affects
                            // it: 19 server rows disables load-more even when 20 items are shown.
                            mLvSupcustList.setPullLoadEnable(true);
                            if (arList.size() < 20) {//如果查询到的数据没有20条，则不允许上拉加载更多
                                mLvSupcustList.setPullLoadEnable(false);
                            }
                            // With flag true the placeholder keeps the list size at 1 or more
                            // after page 1, so this toast appears only when flag is false.
                            if (supcustInfos.size() == 0) {
                                toastMessage("未查询到符合条件的供应商");
                            }
                        }
                    });

        } else {
            GeneralQuery.supcustInfoQuery(
                    activity,
                    new Handler(),
                    mQueryText,
                    ApplicationContext.getApplicationContext(activity).getLoginOperId(), currentPage, (isSuccess, result) -> {
                        if (currentPage == 1) {
                            ProgressFragmentUtils.dismiss();
                            supcustInfos.clear();
                            addAllItem();
                        }
                        onLoad();

                        if (!isSuccess) {
                            String strInfo = "查询失败" + "\n" + result;
                            supcustAdapter.notifyDataSetChanged();
                            // 获取焦点
                            mEtSearch.setFocusable(true);
                            mEtSearch.requestFocus();
                            mEtSearch.requestFocusFromTouch();
                            mEtSearch.selectAll();
                            alertShow(strInfo);
                        } else {
                            EventBus.getDefault().post(new PlayerEvent(true));
                            List<SupcustInfo> arList = (List<SupcustInfo>) result;
                            supcustInfos.addAll(arList);
                            supcustAdapter.notifyDataSetChanged();
                            mLvSupcustList.setPullLoadEnable(true);
                            if (arList.size() < 20) {//如果查询到的数据没有20条，则不允许上拉加载更多
                                mLvSupcustList.setPullLoadEnable(false);
                            }
                            if (supcustInfos.size() == 0) {
                                toastMessage("未查询到符合条件的供应商");
                            }
                        }
                    });
        }

    }

    private void querySupcustInfo_offline() {
        // The database query runs on a GCD worker thread, and every UI change is posted through
        // mHandler.
        GCD.dispatch_async_in_thread(() -> {
            List<SupcustInfo> arList = new ArrayList<SupcustInfo>();
            try {
                // Reads category "S" from the local database with the same page size of 20 that
                // the load-more check uses.
                arList = DownloadDataDbDao.query_SupCustInfo("S",currentPage, 20, mQueryText);
            } catch (Exception ex) {
                String strInfo = "查询失败" + "\n" + ex.getLocalizedMessage();
                mHandler.post(() -> {
                    if (currentPage == 1) {
                        ProgressFragmentUtils.dismiss();
                        supcustInfos.clear();
                        addAllItem();
                    }
                    onLoad();
                    supcustAdapter.notifyDataSetChanged();
                    // 获取焦点
                    mEtSearch.setFocusable(true);
                    mEtSearch.requestFocus();
                    mEtSearch.requestFocusFromTouch();
                    mEtSearch.selectAll();
                    alertShow(strInfo);
                });
                // Returning here keeps the success post below from also running.
                return;
            }
            // The final copy is needed because arList is reassigned, so the lambda cannot capture
            // it directly.
            final List<SupcustInfo> arList2 = arList;
            mHandler.post(() -> {
                if (currentPage == 1) {
                    ProgressFragmentUtils.dismiss();
                    supcustInfos.clear();
                    addAllItem();
                }
                onLoad();
                EventBus.getDefault().post(new PlayerEvent(true));
                supcustInfos.addAll(arList2);
                supcustAdapter.notifyDataSetChanged();
                mLvSupcustList.setPullLoadEnable(true);
                if (arList2.size() < 20) {//如果查询到的数据没有20条，则不允许上拉加载更多
                    mLvSupcustList.setPullLoadEnable(false);
                }
                if (supcustInfos.size() == 0) {
                    toastMessage("未查询到符合条件的供应商");
                }
            });
        });
    }

    /**
     * Appends rather than inserts, so it must run right after the clear to end up first. The empty
     * supcust_no marks the entry that stands for all suppliers.
     */
    private void addAllItem() {
        if(flag){
            SupcustInfo info = new SupcustInfo();
            info.sup_name = "全部";
            info.supcust_no = "";
            supcustInfos.add(info);
        }
    }

    public void setOnSupcustSelectListener(OnSupcustSelectListener onSupcustSelectListener) {
        mOnSupcustSelectListener = onSupcustSelectListener;
    }

    /* ------------------------上拉加载更多------------------------------ */
    public void onRefresh() {
        // Reloads from page 1 and replaces the list.
        currentPage = 1;
        querySupcustInfo();

    }

    /**
     * Increments before querying. A failed load leaves the page number advanced.
     */
    public void onLoadMore() {
        currentPage++;
        querySupcustInfo();
    }

    /**
     * Stops both indicators regardless of which one is active, and stamps the list with the
     * current time.
     */
    private void onLoad() {
        mLvSupcustList.stopRefresh();
        mLvSupcustList.stopLoadMore();
        mLvSupcustList.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void scannerResult(String barcode) {
        // The null check on mEtSearch skips scans that arrive before initialize has found the
        // views.
        if (barcode != null && mEtSearch != null) {
            mEtSearch.setText(barcode);
            mEtSearch.setSelection(barcode.length());
            mQueryText = barcode;
            currentPage = 1;
            querySupcustInfo();
        }
    }

    /**
     * Sheet types 7, 8 and 13 check menus B001, B002 and B003 with right 12. For example,
     * mSheetType 8 checks B002. Any other type, including 0 when no sheet type was passed, returns
     * true.
     */
    private boolean checkSupcustGrant() {
        boolean grant = true;
        switch (mSheetType) {
            case 13:
                grant = Utils.hasMenuGrant("B003", 12);
                break;

            case 8:
                grant = Utils.hasMenuGrant("B002", 12);
                break;

            case 7:
                grant = Utils.hasMenuGrant("B001", 12);
                break;
        }
        return grant;
    }

}
