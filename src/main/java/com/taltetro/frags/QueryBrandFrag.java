/*
 * Shows a searchable, paged list of brands fetched from a web API, reports the tapped brand to a
 * registered listener and then closes itself. A search starts from the search button (clicked once
 * at creation), the Enter key, a camera scan, a hardware scanner result or pull-to-refresh. Each
 * of these stores the filter in mQueryText and resets currentPage to 1 before calling
 * queryBrandInfo, while pull-up increments currentPage instead. The response callback rebuilds
 * typeDataList on page 1, appends each parsed page and notifies the adapter, which shares that
 * list. Load-more stays enabled only while full pages of 20 come back.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.BrandAdapter;
import com.taltetro.data.BrandInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryBrandFrag extends BaseFragment implements View.OnClickListener,View.OnKeyListener,
        XListView.IXListViewListener {

    /**
     * Used only as the log tag in onKey.
     */
    private String TAG = "QuerySupcustFrag";

    //Views
    private ImageButton mIbBack;
    private EditText mEtSearch;
    private ImageButton mIbScan;
    private ImageButton mIbSearch;
    private XListView mLvBrandList;
    private TextView mTvTitle;


    private BrandAdapter brandAdapter;
    /**
     * The adapter is given this same list in initialize, so every change here is shown once
     * notifyDataSetChanged runs.
     */
    private List<BrandInfo> typeDataList = new ArrayList<>();

    /**
     * Stays null until setOnBrandSelectListener is called; item taps then only close the fragment.
     */
    private OnBrandSelectListener onBrandSelectListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mContainView = inflater.inflate(R.layout.frag_query_supcust, container, false);
        initialize(mContainView);
        initData();
        return mContainView;
    }

    /**
     * One-based page number sent as "Index"; page 1 means a fresh search that replaces the list.
     */
    private int currentPage = 1;
    /**
     * Sent with every page, so load-more keeps the filter captured at page 1 even if the field
     * text changes later.
     */
    private String mQueryText = "";

    private void initialize(View pContainView) {
        mIbBack = pContainView.findViewById(R.id.ib_back);
        mEtSearch = pContainView.findViewById(R.id.et_search);
        mIbScan = pContainView.findViewById(R.id.ib_scan);
        mIbSearch = pContainView.findViewById(R.id.ib_search);
        mLvBrandList = pContainView.findViewById(R.id.lv_supcust_List);
        mTvTitle = pContainView.findViewById(R.id.tv_title);
        mTvTitle.setText("品牌查询");
        mEtSearch.setHint("请输入品牌编号");

        // Load-more stays off until a response returns a full page.
        mLvBrandList.setPullLoadEnable(false);
        mLvBrandList.setXListViewListener(this);


        mIbBack.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);


        brandAdapter = new BrandAdapter(getActivity());
        brandAdapter.setDatas(typeDataList);
        mLvBrandList.setAdapter(brandAdapter);
        mLvBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (onBrandSelectListener == null)
                    return;
                // position 0 is the list header
                int index = position - 1;
                if (typeDataList != null && typeDataList.size() > 0 && index >= 0 && index < typeDataList.size()) {
                    BrandInfo brandInfo = typeDataList.get(index);
                    onBrandSelectListener.OnBrandSelect(brandInfo);
                }
                // Runs even when no brand was delivered, e.g. for a header tap or when no listener
                // is set.
                mIbBack.performClick();
            }
        });

        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();

        // When a hardware scanner is used, the camera button is hidden and codes arrive through
        // scannerResult instead.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The first load sends the empty search text, so the request goes out with an empty
        // BrandNo.
        mIbSearch.performClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.ib_scan:
                showScanFragment();
                break;

            case R.id.ib_search:
                mQueryText = mEtSearch.getText().toString().trim();
                currentPage = 1;
                queryBrandInfo();
                break;
        }
    }

    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        // The scanned code replaces the field text and runs the same reset-and-query path as the
        // search button.
        scanCodeFragment.setCompleteBlock((scanningResult) -> {
            mEtSearch.setText(scanningResult);
            mEtSearch.setSelection(scanningResult.length());
            mQueryText = scanningResult;
            currentPage = 1;
            queryBrandInfo();
        });
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Loger.e(TAG, "keyCode = " + keyCode);
        // Only key-up triggers a query, so one Enter press sends one request. Returning false lets
        // the EditText still handle the key.
        if (event.getAction() != KeyEvent.ACTION_UP) {
        } else if (keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // Unlike the search button, this path does not trim the text.
            mQueryText = mEtSearch.getText().toString();
            currentPage = 1;
            queryBrandInfo();
        }
        return false;
    }

    private void queryBrandInfo() {
        // Only page 1 shows the blocking spinner; later pages rely on the list's load-more
        // indicator.
        if (currentPage == 1)
            ProgressFragmentUtils.show(getActivity(), "请稍后...");

        String brandUrl;

        brandUrl = ApplicationContext.getLongWebApi("call/Download/DownloadItemBrandInfoPro");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BrandNo", mQueryText);
            // Both values go as strings. The "20" here must match the 20 in the full-page check
            // below.
            jsonObject.put("Index", "" + currentPage);
            jsonObject.put("Size", "20");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        URLSession.shareInstance().startPostTaskWithEncrypt(brandUrl, jsonObject, getContext(),
                mHandler, false, (statusCode, responseObject, errorMsg) -> {

                    // The list is cleared in the callback rather than before the request, so old
                    // rows stay visible until the response arrives. On page 1 the list is rebuilt
                    // with the placeholder first, even if the request failed.
                    if (currentPage == 1) {
                        ProgressFragmentUtils.dismiss();
                        typeDataList.clear();
                        addAllItem();
                    }
                    // Both refresh and load-more indicators stop whatever the outcome.
                    onLoad();
                    if (statusCode != URLSessionResultCode.SUCCESS) {
                        brandAdapter.notifyDataSetChanged();
                        // Refocuses and selects the search text so the user can type a new query
                        // at once.
                        mEtSearch.setFocusable(true);
                        mEtSearch.requestFocus();
                        mEtSearch.requestFocusFromTouch();
                        mEtSearch.selectAll();

                        AlertDialogUtils.show(getActivity(), "查询失败\n" + errorMsg);

                    } else {
                        EventBus.getDefault().post(new PlayerEvent(true));
                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
                        JSONArray jsonArr = null;
                        try {
                            // A response without "Data" is parsed as an empty page, which also
                            // turns load-more off.
                            jsonArr = responseObject.getJSONArray("Data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonArr = new JSONArray();
                        }
                        // Gson fills BrandInfo objects by field name. The adapter factory is
                        // registered so Gson handles null strings through
                        // NullStringToEmptyAdapterFactory.
                        List<BrandInfo> brandList = new ArrayList<>((List<BrandInfo>) gson.fromJson(jsonArr.toString(), new TypeToken<List<BrandInfo>>() {
                        }.getType()));

                        typeDataList.addAll(brandList);
                        brandAdapter.notifyDataSetChanged();

                        // For example, a page of 20 rows leaves load-more on, while 7 rows turns
                        // it off. An exact final page of 20 costs one more request that returns
                        // none.
                        mLvBrandList.setPullLoadEnable(true);
                        if (brandList.size() < 20) {
                            mLvBrandList.setPullLoadEnable(false);
                        }
                        if (typeDataList.size() == 0) {
                            Toast.makeText(getContext(), "未查询到符合条件的供应商", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public interface OnBrandSelectListener {
        void OnBrandSelect(BrandInfo brand);
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    /**
     * Adds a placeholder BrandInfo with only item_brandname set and every other field left at its
     * default. The list click handler passes it on like any other row.
     */
    private void addAllItem() {
        BrandInfo allBrand = new BrandInfo();
        allBrand.item_brandname = "全部";
        typeDataList.add(allBrand);
    }

    public void setOnBrandSelectListener(OnBrandSelectListener onBrandSelectListener) {
        this.onBrandSelectListener = onBrandSelectListener;
    }

    @Override
    public void onRefresh() {
        // Reloads from page 1, which rebuilds the list.
        currentPage = 1;
        queryBrandInfo();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request. For example, after page 1 the next pull loads page 2 and
        // appends it, without clearing.
        currentPage++;
        queryBrandInfo();
    }

    private void onLoad() {
        mLvBrandList.stopRefresh();
        mLvBrandList.stopLoadMore();
        // Updates the list header's last-refresh label after either gesture finishes.
        mLvBrandList.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void scannerResult(String scanningResult) {
        // The checks cover a null scan and a call that arrives before onCreateView has set up
        // mEtSearch.
        if (scanningResult != null && mEtSearch != null) {
            mEtSearch.setText(scanningResult);
            mEtSearch.setSelection(scanningResult.length());
            mQueryText = scanningResult;
            currentPage = 1;
            queryBrandInfo();
        }
    }
}
