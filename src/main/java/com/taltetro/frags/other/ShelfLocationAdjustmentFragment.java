/*
 * Lets a user look up goods by typed, camera-scanned or scanner-delivered code, pick one, and
 * view, add, edit or delete its shelf places. A search runs queryItemInfo for currentPage, whose
 * callback posts a message to mHandler, which fills searchGoodsList as a pageable list or, for a
 * single hit, opens the detail panel directly. Selecting a good sets selectPos and calls initData,
 * which fills the panel and calls getPlaceListInfo to reload mShelfLocalInfos from the server. Add
 * and edit open ShelfLocationSelectFragment, delete posts a Delete update, and both paths end by
 * reloading the place list. searchGoodsList, selectPos, currentPage and mShelfLocalInfos are
 * shared by all these paths and the async callbacks.
 */
package com.taltetro.frags.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.adapter.ShelfLocationAdjustmentItemAdapter;
import com.taltetro.adapter.ShelfLocationShowAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.ScanCodeFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.ClearEditText;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Enter-key search comes through OnKeyListener, pull-to-refresh and paging through the XListView
 * listener, and choosing a search result through the item click listener.
 */
public class ShelfLocationAdjustmentFragment extends BaseFragment
        implements View.OnKeyListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.xlv_goods)
    XListView xlvGoods;
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.ib_scan)
    ImageButton ibScan;
    @BindView(R.id.tv_item_name)
    TextView tvItemName;
    @BindView(R.id.tv_sub_no)
    TextView tvSubNo;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_storage_qnty)
    TextView tvStorageQnty;
    @BindView(R.id.tv_item_no)
    TextView tvItemNo;
    @BindView(R.id.tv_place_name)
    TextView tvPlaceName;
    @BindView(R.id.xlv_place)
    ListView mXlvPlace;
    /**
     * Bound to searchGoodsList itself, so the handler only mutates that list and calls
     * notifyDataSetChanged.
     */
    private ShelfLocationAdjustmentItemAdapter adjustmentItemAdapter;
    @BindView(R.id.ll_goods)
    LinearLayout llGoods;
    @BindView(R.id.place_name_ll)
    LinearLayout placeNameLl;

    Unbinder unbinder;

    /**
     * Cleared when page 1 loads and appended to for later pages; selectPos indexes into it.
     */
    private List<GoodItemInfo> searchGoodsList = new ArrayList<>();
    /**
     * Places of the selected good; getPlaceListInfo clears and refills this same instance, which
     * shelfLocationShowAdapter also holds.
     */
    private ArrayList<Sub_place_info> mShelfLocalInfos = new ArrayList<>();
    private String TAG = "ShelfLocationAdjustmentFragment";
    /**
     * One-based page number; onLoadMore raises it before querying and the failure branch of
     * mHandler lowers it again.
     */
    private int currentPage = 1;
    /**
     * -1 means no good is selected; add, edit and delete use it only when it indexes
     * searchGoodsList.
     */
    private int selectPos = -1;
    private ShelfLocationShowAdapter shelfLocationShowAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_shelf_location_adjustment, container, false);
        unbinder = ButterKnife.bind(this, root);
        initListener();
        isOnBackPressed = true;
        return root;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shows the exit confirmation; the fragment is removed only when the user confirms.
        exitSheetFrag();
    }

    private void initListener() {
        etSearch.setOnKeyListener(this);

        xlvGoods.setOnItemClickListener(this);
        // Load-more stays off until a page of at least 20 rows arrives.
        xlvGoods.setPullLoadEnable(false);
        xlvGoods.setXListViewListener(this);
        adjustmentItemAdapter = new ShelfLocationAdjustmentItemAdapter(getContext());
        adjustmentItemAdapter.setDatas(searchGoodsList);
        xlvGoods.setAdapter(adjustmentItemAdapter);
        // When ApplicationContext.isCloseCarmenAndOpenScanner() is true the camera button is
        // hidden; codes can still arrive through scannerResult.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            ibScan.setVisibility(View.GONE);
        }

        shelfLocationShowAdapter = new ShelfLocationShowAdapter(getContext(),new ShelfLocationShowAdapter.OnEditListener(){
            @Override
            public void delete(int pos) {

                // The bounds check ignores positions that no longer exist after the list was
                // reloaded.
                if (mShelfLocalInfos !=null && mShelfLocalInfos.size()>pos){
                    UpdateItemPalceInfo(pos);
                }
            }

            @Override
            public void edit(int pos) {
                if (mShelfLocalInfos !=null && mShelfLocalInfos.size() >pos){
                    Sub_place_info sub_place_info = mShelfLocalInfos.get(pos);
                       // Editing needs a selected good; the existing place goes with Update as the
                       // operation, and isAdd true makes the place list reload after the select
                       // screen reports back.
                       if (searchGoodsList!=null && selectPos>=0 && searchGoodsList.size() > selectPos){

                           goToPlaceSelectFrag(searchGoodsList.get(selectPos),sub_place_info,true,ShelfLoclOperTypeCommons.Update);
                       }
                }
            }
        });
        // Passes the same list object that getPlaceListInfo refills, so both stay in step.
        shelfLocationShowAdapter.setDatas(mShelfLocalInfos);
        mXlvPlace.setAdapter(shelfLocationShowAdapter);

    }


    /**
     * Fills the detail panel from searchGoodsList at pos and starts loading its places; when the
     * list is empty or pos is past its end, the panel is blanked and the place list hidden
     * instead.
     */
    private void initData(int pos) {
        String sub_no = "";
        String item_no = "";
        String item_name = "";
        String cls_no = "";
        String cls_name = "";
        String category = "";
        String item_size = "";
        String item_stock = "";
        String stock_qty = "";

        if (searchGoodsList != null && searchGoodsList.size() > 0 && pos < searchGoodsList.size()) {
            GoodItemInfo item = searchGoodsList.get(pos);
            sub_no = item.item_subno;
            item_no = item.item_no;
            item_name = item.item_name;
            cls_no = item.item_clsno;
            cls_name = item.item_clsname;
            item_size = item.item_size;
            item_stock = String.valueOf(item.item_stock);
            stock_qty = ExtFunc.formatDoubleValueEx(item.stock_qty);

            // item_stock holds the text of the good's stock flag; "true" shows the quantity or
            // "***" depending on the permission check, any other value shows the fixed label.
            if (item_stock.equals("true")) {
                if (Utils.hasMenuGrant("A004", 14)) {
                    item_stock = stock_qty;
                } else {
                    item_stock = "***";
                }
            } else {
                item_stock = "不管理库存";
            }
            tvItemName.setText(item_name + (TextUtils.isEmpty(item_size) ? "" : ("  " + item_size)));
            tvSubNo.setText(sub_no);
            // Brackets the class number before the name, e.g. cls_no " 01 " and cls_name "Drinks"
            // give "[01]Drinks"; a null part is left out.
            category = (cls_no == null ? "" : "[" + cls_no.trim() + "]") + (cls_name == null ? "" : cls_name.trim());
            tvCategory.setText(category);
            tvStorageQnty.setText(item_stock);
            tvItemNo.setText(!TextUtils.isEmpty(item_no) ? item_no.trim() : "");
            //货架位置
            getPlaceListInfo(item.item_no);
            // The place list becomes visible at once and is filled when getPlaceListInfo's request
            // returns.
            mXlvPlace.setVisibility(View.VISIBLE);

        } else {
            tvItemName.setText("");
            tvSubNo.setText("");
            tvCategory.setText("");
            tvStorageQnty.setText("");
            tvItemNo.setText("");
            mXlvPlace.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pending messages are dropped and the handler nulled; the query callback checks for a
        // null mHandler and stops, so it does not post to a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position is shifted down by one before it indexes searchGoodsList, so position
        // 3 selects element 2.
        i = i - 1;
        llGoods.setVisibility(View.VISIBLE);
        xlvGoods.setVisibility(View.GONE);
        selectPos = i;
        initData(i);
        // Refocusing and selecting all the search text lets the next typed or scanned code replace
        // it.
        etSearch.setFocusable(true);
        etSearch.requestFocus();
        etSearch.requestFocusFromTouch();
        etSearch.selectAll();
    }

    @OnClick({R.id.ib_back, R.id.ib_search, R.id.ib_scan, R.id.place_name_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                exitSheetFrag();
                break;
            case R.id.ib_search:
                currentPage = 1;
                queryItemInfo();
                break;
            case R.id.ib_scan:
                showScanFragment();
                break;
            case R.id.place_name_ll://添加货架

                // Adding a place needs a selected good; an empty Sub_place_info goes with NewData
                // as the operation.
                if (selectPos!=-1 && searchGoodsList!=null && selectPos < searchGoodsList.size()){
                    Sub_place_info sub_place_info = new Sub_place_info();
                    goToPlaceSelectFrag(searchGoodsList.get(selectPos),sub_place_info,true,ShelfLoclOperTypeCommons.NewData);
                }

                break;
        }
    }

    /**
     * Empty input only shows a toast; otherwise a progress dialog is shown and a single-item query
     * is run for currentPage, with the outcome applied later by mHandler.
     */
    private void queryItemInfo() {
        String goodsCode = etSearch.getText().toString();

        if (TextUtils.isEmpty(goodsCode)) {
            Toast.makeText(getActivity(), "请输入商品编码查询！", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        // Takes the page number at request time for the query call.
        int mCurrentPage = currentPage;

        String temp = "";
        String bs = "";


        GeneralQuery.singleItemQuery(getActivity(), mHandler, goodsCode, mCurrentPage, temp, bs, (result, object) -> {
            // The progress dialog is dismissed before the null-handler check, so it closes even
            // after the view is gone.
            ProgressFragmentUtils.dismiss();
            if (mHandler == null) {
                return;
            }
            // Ends the pull-to-refresh and load-more indicators on every outcome, success or not.
            onLoad();
            // Results are not applied here but passed to mHandler: QUERY_GOOD_ITEM_SUCCESS carries
            // a non-empty list, QUERY_GOOD_ITEM_FAILED a message for failure or no rows.
            if (!result) {
                Message msg = new Message();
                msg.obj = "商品查询失败" + "\n" + object;
                msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                mHandler.sendMessage(msg);
            } else {
                List<GoodItemInfo> list = (List<GoodItemInfo>) object;
                if (list != null && list.size() > 0) {
                    // PlayerEvent(true) is posted on the EventBus only when at least one good
                    // comes back.
                    EventBus.getDefault().post(new PlayerEvent(true));
                    Message msg = new Message();
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_SUCCESS;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = "没有查询到商品！";
                    msg.what = Constant.Msg.QUERY_GOOD_ITEM_FAILED;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 显示扫描条码界面
     */
    private void showScanFragment() {
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        // A scanned code replaces the search text, moves the cursor to its end and restarts the
        // search at page 1.
        scanCodeFragment.setCompleteBlock((result) -> {
            etSearch.setText(result);
            etSearch.setSelection(result.length());
            currentPage = 1;
            queryItemInfo();
        });
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent event) {

        // Only the key-up of Enter starts a search; returning false leaves the key event to the
        // view's other handling.
        if (event.getAction() == KeyEvent.ACTION_UP && (i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_ENTER)) {
            currentPage = 1;
            queryItemInfo();

        }

        return false;
    }

    /**
     * Bound to the main looper, so the view updates below run on the UI thread whatever thread
     * sent the message.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.QUERY_GOOD_ITEM_SUCCESS://查询到商品

                    // A successful search first switches back from the detail panel to the results
                    // list.
                    llGoods.setVisibility(View.GONE);
                    mXlvPlace.setVisibility(View.GONE);
                    xlvGoods.setVisibility(View.VISIBLE);

                    List<GoodItemInfo> list = (List<GoodItemInfo>) msg.obj;

                    // Page 1 replaces the results and clears the selection; later pages append to
                    // what is already shown.
                    if (currentPage == 1) {
                        selectPos = -1;
                        searchGoodsList.clear();
                    }

                    searchGoodsList.addAll(list);

                    adjustmentItemAdapter.notifyDataSetChanged();
                    // Load-more stays enabled only for a full page: 20 rows keep it on, 15 rows
                    // turn it off.
                    xlvGoods.setPullLoadEnable(true);
                    if (list.size() < 20) {
                        xlvGoods.setPullLoadEnable(false);
                    }

                    // A page with exactly one row selects it at once; selectPos points at the
                    // appended row, e.g. 20 earlier rows plus one gives index 20.
                    if (list.size() == 1) {

                        llGoods.setVisibility(View.VISIBLE);
                        xlvGoods.setVisibility(View.GONE);
                        selectPos = searchGoodsList.size() - 1;
                        initData(selectPos);

                        etSearch.setFocusable(true);
                        etSearch.requestFocus();
                        etSearch.requestFocusFromTouch();
                        etSearch.selectAll();
                    }
                    break;
                case Constant.Msg.QUERY_GOOD_ITEM_FAILED://未查询到商品

                    // On page 1 the list is cleared and the initData(0) call below blanks the
                    // detail panel. A later page is rolled back and the loaded rows stay.
                    boolean firstPage = currentPage == 1;
                    if (firstPage) {
                        searchGoodsList.clear();
                    } else {
                        currentPage--;
                    }
                    adjustmentItemAdapter.notifyDataSetChanged();
                    etSearch.setFocusable(true);
                    etSearch.requestFocus();
                    etSearch.requestFocusFromTouch();
                    etSearch.selectAll();
                    // The toast shows the text the query callback put in msg.obj.
                    toastMessage(msg.obj.toString());
                    //清空选择商品信息
                    if (firstPage) {
                        initData(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1, which replaces the results in mHandler.
        currentPage = 1;
        queryItemInfo();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the query; if that page fails or returns no rows, mHandler
        // lowers it back.
        currentPage++;
        queryItemInfo();
    }


    private void onLoad() {
        // Stops both refresh and load-more indicators and stamps the refresh time with today's
        // time.
        xlvGoods.stopRefresh();
        xlvGoods.stopLoadMore();
        xlvGoods.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void scannerResult(String data) {
        // Scanner input is ignored when it is null or when etSearch is null, as it is after
        // ButterKnife unbinds the view.
        if (data != null && etSearch != null) {
            etSearch.setText(data);
            currentPage = 1;
            queryItemInfo();
        }
    }

    //跳转到货架位置选择界面
    private void goToPlaceSelectFrag(GoodItemInfo item, Sub_place_info subPlaceInfo, boolean isAdd, String action) {
        // The select screen receives the good, the place and the operation type; its callback
        // writes the chosen name and number onto the good, then either reloads the places or
        // refreshes the goods list depending on isAdd.
        ShelfLocationSelectFragment shelfLocationSelectFragment = new ShelfLocationSelectFragment();
        shelfLocationSelectFragment.setBaseFragmentListener(mBaseFragmentListener);
        shelfLocationSelectFragment.setUpdatePlaceListener((placeName, placeNo) -> {

                    item.place_name = placeName;
                    item.place_no = placeNo;

                   if (isAdd){
                      // Both callers in this class pass isAdd true, so a place change always ends
                      // with a reload of the selected good's places.
                      getPlaceListInfo(searchGoodsList.get(selectPos).item_no);
                   }else {
                       adjustmentItemAdapter.notifyDataSetChanged();
                   }

        });
        Bundle bundle = new Bundle();
        // The select fragment gets the good, the place and the operation type under these three
        // keys, so a renamed key changes what it receives.
        bundle.putSerializable("mGoodItemInfo", item);
        bundle.putSerializable("Sub_place_info", subPlaceInfo);
        bundle.putString("oper_type", action);
        shelfLocationSelectFragment.setArguments(bundle);
        mBaseFragmentListener.add(shelfLocationSelectFragment);
    }

    // 获取商品的货架位置集合
    private void getPlaceListInfo(String item_no) {
        // A null or blank item number sends no request and leaves the current place list as it is.
        if (item_no == null || TextUtils.isEmpty(item_no.trim())) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        // The item number is sent under the key "Temp".
        param.put("Temp", item_no);
        JSONObject jsonObject = new JSONObject(param);

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String url = ApplicationContext.getLongWebApi("call/ItemManage/GetItemPalceInfo/DefaultRequest");
        // A failed request only shows the returned message; the place list keeps its previous
        // rows.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, getContext(), mHandler, false,
                (resultCode, response, msg) -> {

                    ProgressFragmentUtils.dismiss();
                    if (resultCode != URLSessionResultCode.SUCCESS) {
                        alertShow(msg);
                    } else {

                        try {
                            // A null Data shows an alert and clears the list; an empty array
                            // clears it.
                            if (response.isNull("Data")) {
                                mShelfLocalInfos.clear();
                                shelfLocationShowAdapter.setDatas(mShelfLocalInfos);
                                alertShow("当前条件下未查询到数据！");
                            } else {
                                JSONArray jsonArray = response.getJSONArray("Data");
                                if (jsonArray.length() > 0) {

                                    GsonBuilder builder = new GsonBuilder();
                                    // Gson is built with NullStringToEmptyAdapterFactory
                                    // registered and decodes the Data array into Sub_place_info
                                    // objects.
                                    Gson gson = builder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<Sub_place_info>()).create();
                                    ArrayList<Sub_place_info> objects = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Sub_place_info>>() {
                                    }.getType());

                                    // Clearing and refilling in place keeps mShelfLocalInfos the
                                    // same object the adapter holds.
                                    mShelfLocalInfos.clear();

                                    ArrayList<Sub_place_info> sub_place_infos = new ArrayList<>(objects);

                                    mShelfLocalInfos.addAll(sub_place_infos);
                                    shelfLocationShowAdapter.setDatas(mShelfLocalInfos);
                                } else {
                                    mShelfLocalInfos.clear();
                                    shelfLocationShowAdapter.setDatas(mShelfLocalInfos);
                                }
                            }
                        } catch (Exception e) {
                            // A Data value that is not an array, or rows Gson cannot decode,
                            // throws before the list is cleared, so the old places stay and the
                            // error message is shown.
                            e.printStackTrace();
                            alertShow(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Deletes the place at pos for the good at selectPos, which must be a valid index; the same
     * place number is sent as place_no and org_place_no, and success reloads the place list.
     */
    public void UpdateItemPalceInfo(int  pos){

        Map<String, String> param = new HashMap<>();
        param.put("item_no",searchGoodsList.get(selectPos).item_no);
        param.put("place_no",mShelfLocalInfos.get(pos).place_no);
        param.put("oper_type",ShelfLoclOperTypeCommons.Delete);
        param.put("org_place_no",mShelfLocalInfos.get(pos).place_no);
        JSONObject jsonObject = new JSONObject(param);

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String url = ApplicationContext.getLongWebApi("call/ItemManage/UpdateItemPalceInfo/PlaceInfoRequest");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, jsonObject, getContext(), mHandler, false,
                (resultCode, response, msg) -> {

                    ProgressFragmentUtils.dismiss();
                    if (resultCode != URLSessionResultCode.SUCCESS) {
                        alertShow(msg);
                    } else {

                        // Reloading from the server shows the list after the delete instead of
                        // removing the row locally.
                        getPlaceListInfo(searchGoodsList.get(selectPos).item_no);
                    }
                });
    }

    public void exitSheetFrag() {
        // Cancelling only closes the dialog; confirming removes this fragment through
        // mBaseFragmentListener.
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("退出货架货位调整吗？")
                .setConfirmText("确定")
                .setConfirmClickListener((sDialog) -> {
                    sDialog.dismissWithAnimation();
                    mBaseFragmentListener.remove(ShelfLocationAdjustmentFragment.this);
                })
                .setCancelText("取消")
                .show();
    }
}
