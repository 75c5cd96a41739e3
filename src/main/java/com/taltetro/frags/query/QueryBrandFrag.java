/*
 * Lists item brands fetched page by page from a server call and lets the user filter them by brand
 * number. The filter comes from the search button, the Enter key, a scanned barcode or the toolbar
 * scan screen. Each of these sets the query text, resets to page 1 and calls queryBrandInfo, while
 * pull-to-load moves to the next page and appends. On page 1 the list is cleared and a "全部" entry
 * is put at the top before results are added. Tapping a row passes the chosen BrandInfo to the
 * registered listener, then the fragment goes back.
 */
package com.taltetro.frags.query;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.BrandAdapter;
import com.taltetro.commom.Log;
import com.taltetro.data.BrandInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryBrandFrag extends BaseToolBarFragment implements View.OnClickListener, View.OnKeyListener, XListView.IXListViewListener {
    private String TAG = "QuerySupcustFrag";
    /**
     * Backs brandAdapter directly, so changes here show after notifyDataSetChanged. After a page-1
     * response, index 0 holds the "全部" entry.
     */
    private List<BrandInfo> typeDataList = new ArrayList<>();
    private ImageButton mIbSearch;
    private EditText mEtSearch;

    public interface OnBrandSelectListener {
        void OnBrandSelect(BrandInfo brandInfo);
    }

    private OnBrandSelectListener onBrandSelectListener = null;

    private XListView mLvBrandList;
    private BrandAdapter brandAdapter;
    private int currentPage = 1;
    private String mQueryText = "";
    /**
     * Passed to URLSession with each request; it runs on the main thread, and its switch handles
     * no message codes.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_query_supcust);
        setTitle("品牌查询");
        this.setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mIbSearch = (ImageButton) view.findViewById(R.id.ib_search);
        mLvBrandList = (XListView) view.findViewById(R.id.lv_supcust_List);

        mEtSearch.setHint("请输入品牌编号");
        // Load-more stays off until a response returns a full page of 20.
        mLvBrandList.setPullLoadEnable(false);
        mLvBrandList.setXListViewListener(this);
        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnKeyListener(this);

        brandAdapter = new BrandAdapter(getActivity());
        brandAdapter.setDatas(typeDataList);
        mLvBrandList.setAdapter(brandAdapter);

        mLvBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public synchronized void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener the tap is ignored and the fragment stays open.
                if (onBrandSelectListener == null) {
                    return;
                }
                // Tap positions are one ahead of list indexes: position 1 maps to index 0, the
                // "全部" entry after a page-1 load. An index past the end selects nothing, but the
                // fragment still goes back.
                int p = position - 1;
                if (typeDataList != null && typeDataList.size() > 0) {
                    if (p < typeDataList.size()) {
                        BrandInfo brandInfo = typeDataList.get(p);
                        onBrandSelectListener.OnBrandSelect(brandInfo);
                    }
                }
                onBack();
            }
        });

        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.requestFocusFromTouch();
        // When this check is false, a toolbar icon opens the scan screen, and the scanned code
        // runs a first-page query like a typed search.
        if (!ApplicationContext.isCloseCarmenAndOpenScanner())
            setRightMenuIcon(v -> showScanFragment(barcode -> {
                mEtSearch.setText(barcode);
                mEtSearch.setSelection(barcode.length());
                mQueryText = barcode;
                currentPage = 1;
                queryBrandInfo();
            }));
    }

    @Override
    public void initData() {
        // Clicking the search button in code runs the first query as soon as the fragment opens,
        // using whatever the box holds.
        mIbSearch.performClick();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_search) {
            // The button trims the text, but the Enter key path sends it untrimmed.
            mQueryText = mEtSearch.getText().toString().trim();
            currentPage = 1;
            queryBrandInfo();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        Loger.e(TAG, "keyCode = " + keyCode);
        // Firing only on ACTION_UP gives one query per key press. Returning false lets the
        // EditText still handle the key.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            mQueryText = mEtSearch.getText().toString();
            currentPage = 1;
            queryBrandInfo();
        }
        return false;
    }

    private void queryBrandInfo() {

        // The progress dialog appears only for page 1; later pages rely on the list's load-more
        // indicator, and onLoad stops it.
        if (currentPage == 1) {
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
        }

        String apiUrl = ApplicationContext.getLongWebApi("call/Download/DownloadItemBrandInfoPro");
        final JSONObject body = new JSONObject();
        try {
            body.put("BrandNo", mQueryText);
            // Index and Size are sent as strings. Page 3 sends "3", and Size "20" matches the
            // full-page check on the response.
            body.put("Index", currentPage + "");
            body.put("Size", "20");
        } catch (JSONException e) {
            // A build error is only logged; the request is still sent with whatever fields were
            // set.
            Log.database(e.getMessage());
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(apiUrl, body, getContext(), mHandler, false,
                (status, jsonData, message) -> {
                    // Old rows stay visible until the response arrives; only a page-1 response
                    // clears them and adds the placeholder, and later pages append.
                    if (currentPage == 1) {
                        ProgressFragmentUtils.dismiss();
                        typeDataList.clear();
                        addAllItem();
                    }
                    onLoad();
                    // On failure the list is redrawn, which leaves only "全部" on page 1. The search
                    // text is then selected so the user can retype it, and the server message is
                    // shown.
                    if (status != URLSessionResultCode.SUCCESS) {
                        brandAdapter.notifyDataSetChanged();
                        mEtSearch.setFocusable(true);
                        mEtSearch.requestFocus();
                        mEtSearch.requestFocusFromTouch();
                        mEtSearch.selectAll();
                        alertShow("查询失败\n" + message);
                    } else {
                        EventBus.getDefault().post(new PlayerEvent(true));
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                                .create();
                        JSONArray jArray = null;
                        try {
                            // A response without a "Data" array is treated as an empty page, so
                            // nothing is added and load-more is turned off.
                            jArray = jsonData.getJSONArray("Data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jArray = new JSONArray();
                        }

                        List<BrandInfo> item = gson.fromJson(jArray.toString(), new BrandListType().getType());
                        List<BrandInfo> result_type = new ArrayList<BrandInfo>(item);
                        typeDataList.addAll(result_type);
                        brandAdapter.notifyDataSetChanged();
                        mLvBrandList.setPullLoadEnable(true);
                        // A short page means there is nothing more to load: 20 results keep
                        // load-more on, while 7 turn it off.
                        if (result_type.size() < 20) {
                            mLvBrandList.setPullLoadEnable(false);
                        }
                        if (typeDataList.size() == 0) {
                            toastMessage("未查询到符合条件的供应商");
                        }
                    }
                });
    }

    private void addAllItem() {
        // Only item_brandname is set; choosing this entry passes the listener a BrandInfo whose
        // other fields keep their defaults.
        BrandInfo info = new BrandInfo();
        info.item_brandname = "全部";
        typeDataList.add(info);
    }

    /**
     * The subclass keeps the generic type List<BrandInfo> so Gson can build a typed list from the
     * JSON array.
     */
    class BrandListType extends TypeToken<List<BrandInfo>> {
    }

    public void setOnBrandSelectListener(OnBrandSelectListener onBrandSelectListener) {
        this.onBrandSelectListener = onBrandSelectListener;
    }

    public void onRefresh() {
        // Refresh always reloads from the first page.
        currentPage = 1;
        queryBrandInfo();
    }

    public void onLoadMore() {
        // The page number advances before the request, so the response is added after the rows
        // already in the list.
        currentPage++;
        queryBrandInfo();
    }

    private void onLoad() {
        // Stops both the refresh and load-more indicators and stamps the refresh time, on success
        // and on failure.
        mLvBrandList.stopRefresh();
        mLvBrandList.stopLoadMore();
        mLvBrandList.setRefreshTime(DateUtil.getTodayTime());
    }

    /**
     * 监听扫码器的返回
     */
    @Override
    public void scannerResult(String barcode) {
        // The barcode is ignored when it is null or when the view has not been set up yet;
        // otherwise it replaces the query and reloads page 1.
        if (barcode != null && mEtSearch != null) {
            mEtSearch.setText(barcode);
            mEtSearch.setSelection(barcode.length());
            mQueryText = barcode;
            currentPage = 1;
            queryBrandInfo();
        }
    }

}
