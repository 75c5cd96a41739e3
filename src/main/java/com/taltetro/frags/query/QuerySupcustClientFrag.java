/*
 * Lets the user search customer records page by page and pick one from a pull-to-refresh
 * XListView. Every new search starts at page 1 and goes through querySupcustInfo, whether it comes
 * from the search button, an Enter key, a camera scan or scannerResult. That method reads either
 * GeneralQuery or the local download database, and load-more asks for the next page. Results build
 * up in supcustInfos, the list the adapter displays: page 1 clears it and later pages append to
 * it. When isWmSheet is set, tapping a row fetches that customer's pending and credit amounts
 * before passing it to the listener, and the fragment closes without waiting for that fetch.
 */
package com.taltetro.frags.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.taltetro.adapter.SupcustClientAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.data.SupcustInfo;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuerySupcustClientFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener, XListView.IXListViewListener {
    private String TAG = "QuerySupcustClientFrag";
    private EditText mEtSearch;
    private ImageButton mIbSearch;
    private XListView mLvSupcustList;

    /**
     * When true, querySupcustInfo reads the local download database instead of calling
     * GeneralQuery; only the fragment arguments set it.
     */
    private boolean isUseOfflinedataKey;
    private SupcustClientAdapter supcustClientAdapter;

    /**
     * Callbacks clear and append to this list in place, the adapter is given this same list to
     * display, and onItemClick reads from it by position.
     */
    private List<SupcustInfo> supcustInfos = new ArrayList<SupcustInfo>();
    /**
     * Turns on row selection; without it a tap does nothing and the fragment stays open.
     */
    private boolean isWmSheet;
    private OnSupcustSelectListener mOnSupcustSelectListener;
    /**
     * 1-based page. Page 1 shows the progress dialog and replaces the list; higher pages append.
     */
    private int currentPage = 1;
    /**
     * Captured when a search starts, so load-more repeats the same text even if the edit box has
     * changed since.
     */
    private String mQueryText = "";
    private int mSheetType;
    /**
     * Bound to the main looper so the offline path can hand results from its background thread to
     * the UI thread through post.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_query_supcust_client);
        setTitle("客户查询");
        setIvBack(v -> {
            onBack();
        });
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

        // The toolbar scan icon is added only when
        // ApplicationContext.isCloseCarmenAndOpenScanner() returns false.
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            setRightMenuIcon(v -> {
                showScanFragment(barcode -> {
                    // A scanned code starts a fresh search: page 1, the code becomes the query
                    // text, and the cursor moves to its end.
                    currentPage = 1;
                    mQueryText = barcode;
                    mEtSearch.setText(barcode);
                    mEtSearch.setSelection(barcode.length());
                    querySupcustInfo();
                });
            });
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("INTENT_DATA_KEY")) {
                int iSheetType = bundle.getInt("INTENT_DATA_KEY");
                // Sheet types 4, 5, 6 and -1 enable selection. Other types leave it off unless
                // IS_CAN_GET_SUP_INFO turns it on below.
                if (iSheetType == 4 || iSheetType == 5 ||
                    iSheetType == 6 || iSheetType == -1) {
                    isWmSheet = true;
                }

                // Must be set before checkClientGrant runs while the adapter is built below.
                mSheetType = bundle.getInt("INTENT_DATA_KEY");
            }
            if (bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
                isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
            }
            if (bundle.containsKey("IS_CAN_GET_SUP_INFO") && bundle.getBoolean("IS_CAN_GET_SUP_INFO")) {
                isWmSheet = true;
            }
        }
        supcustClientAdapter = new SupcustClientAdapter(getActivity());
        // The adapter is told whether to show the extra customer details, based on the menu grant
        // for the sheet type.
        supcustClientAdapter.setVisableInfo(checkClientGrant());
        supcustClientAdapter.setDatas(supcustInfos);
        mLvSupcustList.setAdapter(supcustClientAdapter);
        mLvSupcustList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of supcustInfos indexes. The bounds check drops
                // taps that map outside the list, such as position 0.
                int index = position - 1;
                if (isWmSheet) {
                    if (supcustInfos != null && supcustInfos.size() > 0 && index >= 0 && index < supcustInfos.size()) {
                        final SupcustInfo supInfo = supcustInfos.get(index);
                        if (mOnSupcustSelectListener != null) {
                            // The pending query runs only when a listener is set; without one the
                            // tap just closes the fragment.
                            GeneralQuery.supcustClientPendingQuery(
                                    getActivity(),
                                    new Handler(),
                                    supInfo.supcust_no,
                                    ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(), (isSuccess, result) -> {
                                        String queryResult = (String) result;
                                        // Example: "1\t150.5\t2000" sets pending_flag; stripping
                                        // two chars gives "150.5\t2000", index2 is 5, pendingmoney
                                        // becomes 150.5 and creditmoney 2000. Text without a
                                        // second tab resets the flag. Text not starting with "1\t"
                                        // leaves the flag false and the amounts unchanged.
                                        supInfo.pending_flag = queryResult.startsWith("1\t");
                                        if (supInfo.pending_flag) {
                                            queryResult = queryResult.substring(2);
                                            int index2 = queryResult.indexOf("\t");
                                            if (index2 >= 0) {
                                                supInfo.pendingmoney = ExtFunc.parseDouble(queryResult.substring(0, index2));
                                                supInfo.creditmoney = ExtFunc.parseDouble(queryResult.substring(index2 + 1));
                                            } else {
                                                supInfo.pending_flag = false;
                                            }
                                        }
                                        // Runs only after the pending fields are filled in, so the
                                        // listener receives the updated record.
                                        mOnSupcustSelectListener.OnSupcustSelect(supInfo);
                                    });
                        }
                    }
                    // Runs right after the pending query starts, not after it returns. It sits
                    // outside the index check, so any tap in this mode closes the fragment.
                    onBack();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                // The text is used as typed, without trimming.
                mQueryText = mEtSearch.getText().toString();
                currentPage = 1;
                querySupcustInfo();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        switch (keyCode) {
            // Numpad Enter triggers the same search as Enter.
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
        // Only a fresh search shows the dialog; load-more relies on the list's own loading state,
        // which onLoad stops.
        if (currentPage == 1) {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
        }
        // The offline branch returns early so only one data source is queried.
        if (isUseOfflinedataKey) {
            querySupcustInfo_offline();
            return;
        }
        GeneralQuery.supcustClientInfoQuery(getActivity(), new Handler(), isWmSheet, mQueryText, ApplicationContext
                .getApplicationContext(getActivity()).getLoginOperId(), currentPage, (isSuccess, result) -> {
            // Page 1 clears the list before checking success, so a failed new search leaves the
            // list empty.
            if (currentPage == 1) {
                ProgressFragmentUtils.dismiss();
                supcustInfos.clear();
            }
            // Runs on both outcomes to stop whichever refresh or load-more indicator started the
            // query.
            onLoad();

            if (!isSuccess) {
                String strInfo = "查询失败" + "\n" + result;
                supcustClientAdapter.notifyDataSetChanged();
                // 获取焦点
                mEtSearch.setFocusable(true);
                mEtSearch.requestFocus();
                mEtSearch.requestFocusFromTouch();
                mEtSearch.selectAll();
                alertShow(strInfo);
            } else {
                // Posts PlayerEvent(true) on the default EventBus after each successful query,
                // even when it returns no rows.
                EventBus.getDefault().post(new PlayerEvent(true));
                List<SupcustInfo> arList = (List<SupcustInfo>) result;
                if (arList != null && arList.size() > 0) {
                    supcustInfos.addAll(arList);
                }
                supcustClientAdapter.setDatas(supcustInfos);
                supcustClientAdapter.notifyDataSetChanged();
                // The page size is 20. A page of 20 rows keeps load-more on and a page of 7 turns
                // it off. A full final page costs one more load-more that returns 0 rows.
                if (arList == null || arList.size() < 20) {//如果查询到的数据没有20条，则不允许上拉加载更多
                    mLvSupcustList.setPullLoadEnable(false);
                } else {
                    mLvSupcustList.setPullLoadEnable(true);
                }
                // 获取焦点
                mEtSearch.setFocusable(true);
                mEtSearch.requestFocus();
                mEtSearch.requestFocusFromTouch();
                mEtSearch.selectAll();
            }
        });
    }

    private void querySupcustInfo_offline() {
        // The database query runs on a GCD worker thread, and every UI change is posted through
        // mHandler.
        GCD.dispatch_async_in_thread(() -> {
            List<SupcustInfo> arList = new ArrayList<SupcustInfo>();
            try {
                // The page size of 20 must match the threshold checked below for load-more to
                // behave.
                arList = DownloadDataDbDao.query_SupCustInfo("C", currentPage, 20, mQueryText);
            } catch (Exception ex) {
                String strInfo = "查询失败" + "\n" + ex.getLocalizedMessage();
                mHandler.post(() -> {
                    if (currentPage == 1) {
                        ProgressFragmentUtils.dismiss();
                        supcustInfos.clear();
                    }
                    onLoad();
                    supcustClientAdapter.notifyDataSetChanged();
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
                }
                onLoad();
                EventBus.getDefault().post(new PlayerEvent(true));
                if (arList2 != null && arList2.size() > 0) {
                    supcustInfos.addAll(arList2);
                }
                supcustClientAdapter.setDatas(supcustInfos);
                supcustClientAdapter.notifyDataSetChanged();
                if (arList2 == null || arList2.size() < 20) {//如果查询到的数据没有20条，则不允许上拉加载更多
                    mLvSupcustList.setPullLoadEnable(false);
                } else {
                    mLvSupcustList.setPullLoadEnable(true);
                }
                // 获取焦点
                mEtSearch.setFocusable(true);
                mEtSearch.requestFocus();
                mEtSearch.requestFocusFromTouch();
                mEtSearch.selectAll();
            });
        });
    }

    /**
     * The listener must be set before the user taps a row, or the selection is not delivered.
     */
    public void setOnSupcustSelectListener(OnSupcustSelectListener onSupcustSelectListener) {
        mOnSupcustSelectListener = onSupcustSelectListener;
    }

    /*------------------------上拉加载更多------------------------------*/
    public void onRefresh() {
        // Goes back to page 1, which reloads and replaces the list.
        currentPage = 1;
        querySupcustInfo();
    }

    /**
     * Increments before querying. A failed load leaves the page number advanced, so the next
     * load-more asks for the page after it.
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
            currentPage = 1;
            mQueryText = barcode;
            mEtSearch.setText(barcode);
            mEtSearch.setSelection(barcode.length());
            querySupcustInfo();
        }
    }

    /**
     * Sheet types 4, 5 and 6 check menus G001, G002 and G003 with right 13. For example,
     * mSheetType 6 checks G003. Any other type returns true.
     */
    private boolean checkClientGrant() {
        boolean grant = true;
        switch (mSheetType) {
            case 6:
                grant = Utils.hasMenuGrant("G003", 13);
                break;

            case 5:
                grant = Utils.hasMenuGrant("G002", 13);
                break;

            case 4:
                grant = Utils.hasMenuGrant("G001", 13);
                break;
        }
        return grant;
    }
}
