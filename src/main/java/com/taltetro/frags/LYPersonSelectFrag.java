/*
 * Searchable, paged list of LYPerson records that hands the tapped entry to an
 * OnLYPersonSelectListener and then leaves the screen. setRootView and initialize build the
 * toolbar, the search box and the XListView, and initData reads the flag, sheet and offline
 * options from the arguments. The search button, the Enter key, the scanner result and the toolbar
 * scan icon each set mQueryText, reset currentPage to 1 and call queryPersonInfo. Pull-to-refresh
 * and load-more change only currentPage. The query callback either rebuilds lyPersons (page 1) or
 * appends to it.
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

import com.taltetro.adapter.LYPersonInfoAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.data.LYPerson;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnLYPersonSelectListener;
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

public class LYPersonSelectFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener, XListView.IXListViewListener {
    private String TAG = "LYPersonSelectFrag";

    private EditText mEtSearch;
    private ImageButton mIbSearch;
    private XListView mLvLYPersonList;
    private LYPersonInfoAdapter lyPersonAdapter;
    /**
     * Never reassigned. After being given to the adapter it is only cleared and appended to in
     * place.
     */
    private List<LYPerson> lyPersons = new ArrayList<>();
    private OnLYPersonSelectListener mOnLYPersonSelectListener = null;
    /**
     * One-based page number sent with each query. Every new search and every refresh resets it to
     * 1.
     */
    private int currentPage = 1;
    private boolean isSheet;
    private int mSheetType;
    private boolean isUseOfflinedataKey;
    /**
     * Text of the last search. Load-more pages reuse it, so all pages belong to the same search.
     */
    private String mQueryText = "";
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    private boolean flag =false;//-添加领用人全部
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_query_lyperson);
        setTitle("领料人查询");
        setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);
        mLvLYPersonList = (XListView) view.findViewById(R.id.lv_supcust_List);
        // Load-more stays off until a query returns a full page.
        mLvLYPersonList.setPullLoadEnable(false);
        mLvLYPersonList.setXListViewListener(this);

        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);

        lyPersonAdapter = new LYPersonInfoAdapter(getActivity());
        lyPersonAdapter.setDatas(lyPersons);
        mLvLYPersonList.setAdapter(lyPersonAdapter);
        mLvLYPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> arg0, View v, int position,
                                                 long arg3) {
                // With no listener the tap is ignored and the screen stays open.
                if (mOnLYPersonSelectListener == null) {
                    return;
                }
                // List positions run one ahead of lyPersons, so shift back by one before
                // indexing.
                position = position - 1;
                // An index outside lyPersons selects nothing, for example a tap on list position
                // 0, which becomes -1. onBack below still runs in that case.
                if (lyPersons == null || lyPersons.size() <= 0 || position < 0 || position >= lyPersons.size()) {
                    //没有记录
                } else {
                    LYPerson info = lyPersons.get(position);
                    mOnLYPersonSelectListener.OnLYPersonSelect(info);
                }
                // Reached for every tap once a listener is set, whether or not a person was
                // reported.
                onBack();
            }
        });

        // Puts focus in the search box so that typing goes straight into it.
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();

        //-设置最右侧菜单
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            // Shown only when isCloseCarmenAndOpenScanner returns false. Its scan result runs the
            // same steps as scannerResult.
            setRightMenuIcon(v -> showScanFragment(text -> {
                mEtSearch.setText(text);
                mEtSearch.setSelection(text.length());
                mQueryText = text;
                currentPage = 1;
                queryPersonInfo();
            }));
        }
    }

    @Override
    public void initData() {
        Bundle b = getArguments();
        if (b != null) {
            this.flag = b.getBoolean("flag");//-领料人
            // The presence of this key alone switches on sheet mode, and its int value becomes
            // mSheetType.
            if (b.containsKey("INTENT_DATA_KEY")){
                this.isSheet = true;
                this.mSheetType = b.getInt("INTENT_DATA_KEY");
            }
            if (b.containsKey("IS_USE_OFFLINE_DATA_KEY")){
                isUseOfflinedataKey = b.getBoolean("IS_USE_OFFLINE_DATA_KEY",false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                // The button trims the typed text before searching.
                mQueryText = mEtSearch.getText().toString().trim();
                currentPage = 1;
                queryPersonInfo();
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        // Only key-up starts a search, so one Enter press queries once instead of on both down and
        // up. Returning false leaves the event to the EditText's normal handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                mQueryText = mEtSearch.getText().toString();
                currentPage = 1;
                queryPersonInfo();
            }
        }
        return false;
    }

    /*
     * 领料人查询
     * */
    private void queryPersonInfo() {
        // Offline mode skips the query entirely: no dialog appears, no request is sent, and
        // lyPersons keeps whatever it holds.
        if (isUseOfflinedataKey){
            return;
        }
        // The progress dialog belongs to page 1, and the callback dismisses it under the same
        // test.
        if (currentPage == 1) {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
        }
        if (isSheet){
            // Sends the search text, the logged-in operator id and the page number. The lambda
            // gets a success flag plus either a list of LYPerson or an error message, and it reads
            // the currentPage field at the time it runs.
            GeneralQuery.lyPersonInfoSheetQuery(getActivity(), new Handler(), mQueryText, ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(),
                    currentPage, ((result, returnMsg) -> {
                        if (currentPage == 1) {
                            ProgressFragmentUtils.dismiss();
                            // Page 1 rebuilds from scratch: the list is cleared, the optional all
                            // entry is added, then the returned rows. When flag is set, the all
                            // entry therefore sits at index 0.
                            lyPersons.clear();

                            addAllItem();
                        }
                        // Stops both the refresh and the load-more indicators, whether the query
                        // succeeded or failed.
                        onLoad();
                        if (!result) {
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the failed page again. For example, a failed page 3 leaves
                            // currentPage at 2.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            lyPersonAdapter.notifyDataSetChanged();
                            mEtSearch.setFocusable(true);
                            mEtSearch.requestFocus();
                            mEtSearch.requestFocusFromTouch();
                            mEtSearch.selectAll();
                            alertShow("查询失败\n" + String.valueOf(returnMsg));
                        } else {
                            EventBus.getDefault().post(new PlayerEvent(true));
                            List<LYPerson> list = (List<LYPerson>) returnMsg;
                            lyPersons.addAll(list);
                            lyPersonAdapter.notifyDataSetChanged();
                            mLvLYPersonList.setPullLoadEnable(true);
                            // A page shorter than 20 rows counts as the last one: 20 rows keep
                            // load-more on and 15 rows turn it off. If the last page holds exactly
                            // 20 rows, the next load returns none and turns it off then.
                            if (list.size() < 20) {
                                mLvLYPersonList.setPullLoadEnable(false);
                            }
                            // When flag is set, the all entry keeps the size above zero, so this
                            // toast appears only when flag is false.
                            if (lyPersons.size() == 0){
                                Toast.makeText(getContext(),"未查询到符合条件的领用人",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
        }else {
            if (isUseOfflinedataKey){
                return;
            }
            // Sends the same request and handles the result the same way as the sheet branch
            // above.
            GeneralQuery.lyPersonInfoSheetQuery(getActivity(), new Handler(), mQueryText, ApplicationContext.getApplicationContext(getActivity()).getLoginOperId(),
                    currentPage, ((result, returnMsg) -> {
                        if (currentPage == 1) {
                            ProgressFragmentUtils.dismiss();
                            lyPersons.clear();
                            addAllItem();
                        }
                        onLoad();
                        if (!result) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            lyPersonAdapter.notifyDataSetChanged();
                            mEtSearch.setFocusable(true);
                            mEtSearch.requestFocus();
                            mEtSearch.requestFocusFromTouch();
                            mEtSearch.selectAll();
                            alertShow("查询失败\n" + String.valueOf(returnMsg));

                        } else {
                            EventBus.getDefault().post(new PlayerEvent(true));
                            List<LYPerson> list = (List<LYPerson>) returnMsg;
                            lyPersons.addAll(list);
                            lyPersonAdapter.notifyDataSetChanged();
                            mLvLYPersonList.setPullLoadEnable(true);
                            if (list.size() < 20) {
                                mLvLYPersonList.setPullLoadEnable(false);
                            }
                            if (lyPersons.size() == 0){
                                Toast.makeText(getContext(),"未查询到符合条件的领用人",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
        }

    }

    private void addAllItem(){
        // The all entry (全部) carries an empty oper_id, and a listener that receives it gets that
        // empty id.
        if (this.flag) {
            LYPerson item = new LYPerson();
            item.oper_name = "全部";
            item.oper_id = "";
            lyPersons.add(item);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1. Only page 1 clears and rebuilds the
        // list.
        currentPage = 1;
        queryPersonInfo();
    }

    @Override
    public void onLoadMore() {
        // The next page is appended to lyPersons and not swapped in.
        currentPage++;
        queryPersonInfo();
    }

    /**
     * Called on both the success and the failure path so the pull indicators never keep spinning.
     * It also stamps the refresh time.
     */
    private void onLoad() {
        mLvLYPersonList.stopRefresh();
        mLvLYPersonList.stopLoadMore();
        mLvLYPersonList.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void scannerResult(String text) {
        // Ignores results that arrive before initialize has found the search box.
        if (text != null && mEtSearch != null) {
            mEtSearch.setText(text);
            mEtSearch.setSelection(text.length());
            mQueryText = text;
            currentPage = 1;
            queryPersonInfo();
        }
    }

    private boolean checkSupcustGrant() {
        //-判断是否有查询供应商和客户的权限
        boolean hasGrant = true;
        switch (mSheetType) {
            case 7:
                hasGrant = Utils.hasMenuGrant("B001", 12);
                break;
            case 8:
                hasGrant = Utils.hasMenuGrant("B002", 12);
                break;
            case 13:
                hasGrant = Utils.hasMenuGrant("B003", 12);
                break;
        }
        return hasGrant;
    }

    /**
     * Must be set before the user taps a row, otherwise taps do nothing.
     */
    public void setOnLYPersonSelectListener(
            OnLYPersonSelectListener onLYPersonSelectListener) {
        this.mOnLYPersonSelectListener = onLYPersonSelectListener;
    }

}
