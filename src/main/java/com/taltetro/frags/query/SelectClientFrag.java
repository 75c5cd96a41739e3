/*
 * Shows a customer search list and returns the customer the user taps. Every new search resets to
 * page 1 and calls querySupcustInfo, whether it comes from the search button, Enter in the search
 * box, a camera scan or scannerResult. querySupcustInfo sends the shared mQueryText and
 * currentPage, and its callback either replaces or extends supcustInfos, the list the adapter
 * draws from. Pull-down refresh reloads page 1, and load more asks for the next page; load more is
 * switched on only after a full page arrives. A tap passes the chosen customer to the listener set
 * through setOnSupcustSelectListener, then closes the screen.
 */
package com.taltetro.frags.query;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.taltetro.adapter.CustAdapter;
import com.taltetro.data.CustInfo;
import com.taltetro.frags.QueryClientInfoFrag;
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

public class SelectClientFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener, XListView.IXListViewListener {

    private EditText mEtSearch;
    private ImageButton mIbSearch;
    private XListView mLvSupcustList;

    private String TAG= "SelectClientFrag";

    private CustAdapter supcustClientAdapter;

    /**
     * The same list object is handed to the adapter, so the adapter sees it being cleared on page
     * 1 and appended to on later pages.
     */
    private List<CustInfo> supcustInfos = new ArrayList<>();

    /**
     * A 1-based page number sent with each query; each new search sets it back to 1 and onLoadMore
     * raises it by one.
     */
    private int currentPage=1;
    /**
     * Holds the last submitted search text, so refresh and load more repeat that query even if the
     * box has been edited since.
     */
    private String mQueryText="";

    private QueryClientInfoFrag.OnSupcustSelectListener mOnSupcustSelectListener;

    @Override
    public void initData() {
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_query_supcust_client);
        setTitle("客户查询");
        setIvBack(view -> onBack());
    }

    @Override
    public void initialize() {

        mEtSearch = view.findViewById(R.id.et_search);
        mIbSearch = view.findViewById(R.id.ib_search);
        mLvSupcustList = view.findViewById(R.id.lv_supcust_List);
        // Load more stays off until a reply brings back a full page.
        mLvSupcustList.setPullLoadEnable(false);
        mLvSupcustList.setXListViewListener(this);
        supcustClientAdapter = new CustAdapter(getActivity());
        supcustClientAdapter.setDatas(supcustInfos);
        mLvSupcustList.setAdapter(supcustClientAdapter);
        mIbSearch.setOnClickListener(this);
        mLvSupcustList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row at position 0
                position = position - 1;
                // With an empty list a tap does nothing and the screen stays open; with rows
                // loaded, a tap always closes it, and the listener is called only for a valid
                // index (position 3 becomes index 2).
                if (supcustInfos != null && supcustInfos.size() > 0) {
                    if (position >= 0 && position < supcustInfos.size() && mOnSupcustSelectListener!=null) {
                        mOnSupcustSelectListener.OnSupcustSelect(supcustInfos.get(position));
                    }
                    onBack();
                }
            }
        });

        mEtSearch.setOnKeyListener(this);

        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();


        // The scan icon is added only when the camera is not closed; its callback does the same
        // work as scannerResult.
        if(!ApplicationContext.isCloseCarmenAndOpenScanner()){
            setRightMenuIcon(view ->showScanFragment(text -> {
                currentPage = 1;
                mQueryText = text;
                mEtSearch.setText(text);
                mEtSearch.setSelection(text.length());
                querySupcustInfo();
            }));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_search:
                mQueryText = mEtSearch.getText().toString();
                currentPage = 1;
                querySupcustInfo();
                break;
            default:
                break;
        }


    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {


        Loger.e(TAG, "keyCode = "+keyCode);


        // Only ACTION_UP is handled, so one key press runs one query. Numpad Enter is handled the
        // same as Enter. Returning false still lets the EditText process the key.
        if ((event.getAction() == KeyEvent.ACTION_UP) &&(keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_NUMPAD_ENTER)){
            mQueryText = mEtSearch.getText().toString();
            currentPage = 1;
            querySupcustInfo();
        }

        return false;
    }

    /**
     * The progress dialog is shown and dismissed only for page 1; later pages rely on the list's
     * own load-more indicator.
     */
    private void querySupcustInfo(){

        if(currentPage == 1){
            ProgressFragmentUtils.show(getActivity(),"请稍后...");
        }

        GeneralQuery.queryClientInfoQuery(
                getActivity(),
                new Handler(),
                mQueryText,
                "0",
                currentPage,
                (result, o) -> {
                    // The old rows are cleared only when the reply arrives, so they stay on screen
                    // while page 1 is loading.
                    if(currentPage == 1){
                        ProgressFragmentUtils.dismiss();
                        supcustInfos.clear();
                    }
                    // Both pull indicators are stopped on failure and on success alike.
                    onLoad();

                    String msg="";
                    if(!result){
                        // A "not found" style reply is shown as it is; any other failure is shown
                        // after a failure heading.
                        if(o.toString().contains("未查询到")){
                            msg+=o;
                        }else{
                            msg="查询失败\n"+o;
                        }
                        supcustClientAdapter.notifyDataSetChanged();
                        mEtSearch.setFocusable(true);
                        mEtSearch.requestFocus();
                        mEtSearch.requestFocusFromTouch();
                        mEtSearch.selectAll();

                        alertShow(msg);

                    }else{
                        // On success the reply object is the page of customers; a null or empty
                        // page adds nothing but still turns load more off.
                        List<CustInfo> tempInfos = (List<CustInfo>) o;
                        if(tempInfos!=null && tempInfos.size()>0){
                            supcustInfos.addAll(tempInfos);
                        }
                        supcustClientAdapter.setDatas(supcustInfos);
                        supcustClientAdapter.notifyDataSetChanged();
                        // 20 rows are treated as one page; a shorter last page turns load more off.
                        if(tempInfos==null || tempInfos.size()<20) {
                            mLvSupcustList.setPullLoadEnable(false);
                        }else{
                            mLvSupcustList.setPullLoadEnable(true);
                        }

                        // The search box takes focus again with its text selected, so the next
                        // typed or scanned code replaces the old query.
                        mEtSearch.setFocusable(true);
                        mEtSearch.requestFocus();
                        mEtSearch.requestFocusFromTouch();
                        mEtSearch.selectAll();

                    }
                });
    }

    public void setOnSupcustSelectListener(QueryClientInfoFrag.OnSupcustSelectListener onSupcustSelectListener) {
        this.mOnSupcustSelectListener = onSupcustSelectListener;
    }

    @Override
    public void onRefresh() {
        // Pull down reloads from page 1, which clears the list before it is refilled.
        currentPage = 1;
        querySupcustInfo();
    }

    @Override
    public void onLoadMore() {
        currentPage ++;
        querySupcustInfo();
    }

    /**
     * Ends the refresh and load-more animations and stamps the header with the current time.
     */
    private void onLoad() {
        mLvSupcustList.stopRefresh();
        mLvSupcustList.stopLoadMore();
        mLvSupcustList.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void scannerResult(String scannerString) {
        // Ignored when the views have not been initialized yet, because mEtSearch is still null
        // then.
        if(scannerString != null && mEtSearch != null){
            currentPage = 1;
            mQueryText = scannerString;
            mEtSearch.setText(scannerString);
            mEtSearch.setSelection(scannerString.length());
            querySupcustInfo();
        }
    }
}
