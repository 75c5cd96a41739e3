/*
 * Text search screen of the sale view. A code typed and confirmed with Enter, or one passed to
 * dispatcherScannerResult, is sent to the GeneralQuery web API, and the returned goods fill
 * mGoodItems, which backs the list adapter. A single hit is added at once or routed through
 * SaleViewModel to a batch or color/size dialog, while several hits wait for a tap in onItemClick.
 * load resets the list and the search box and then takes over any search text and results that
 * SaleViewModel holds. unload empties the list and drops focus.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.SaleFlow;
import com.taltetro.event.PlayerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;

import java.util.ArrayList;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleViewSearchItemFragment extends SaleViewFragment implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnKeyListener {
    private Activity mActivity;
    @BindView(R.id.theSearchView)
    EditText theSearchView;
    @BindView(R.id.theClearButton)
    ImageButton theClearButton;
    @BindView(R.id.theGoodItemListView)
    ListView theGoodItemListView;
    /**
     * The list handed to the adapter, mutated in place and refreshed with notifyDataSetChanged.
     */
    private ArrayList<GoodItemInfo> mGoodItems = new ArrayList<>();
    Unbinder unbinder;
    private BroadcastReceiver mScanBroadcastReceiver;

    public @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_item, container, false);
        unbinder = ButterKnife.bind(this, view);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mActivity = getActivity();
        // The box listens for keys so Enter runs a search, and for clicks so the soft keyboard can
        // be brought back.
        theSearchView.setOnKeyListener(this);
        theSearchView.setOnClickListener(this);
        mItemAdapter = new SaleItemAdapter(mActivity, mGoodItems,false);
        mItemAdapter.setOrderListener(this);
        theGoodItemListView.setAdapter(mItemAdapter);
        theGoodItemListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the views, which is why load, unload and the query callback check them
        // for null.
        unbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 加载
     */
    @Override
    public void load() {
        // 重新搜索
        mGoodItems.clear();
        // Each load starts from an empty list and an empty search box, and onSaleViewChanger may
        // then refill both. If the views are unbound, any pending search in SaleViewModel is left
        // untouched.
        if(mItemAdapter != null)
            mItemAdapter.notifyDataSetChanged();
        if(theSearchView != null) {
            theSearchView.requestFocus();
            theSearchView.setText("");
            onSaleViewChanger();
        }
    }


    /**
     * 卸载
     */
    @Override
    public void unload() {
        // The search text is kept; only the results and the focus are cleared.
        mGoodItems.clear();
        if(mItemAdapter != null)
            mItemAdapter.notifyDataSetChanged();
        if(theSearchView != null)
            theSearchView.clearFocus();
    }
    /**
     * Stock type "1" opens the batch code dialog first. One color/size entry is added with
     * quantity 1 unless a sale line for this item_no and multiunit_no already exists, in which
     * case its detail page opens. Two or more entries open the SaleViewModel barcode dialog. Goods
     * without entries are added, or their existing line's detail page opens.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodItemInfo itemInfo = mGoodItems.get(position);
        // A null or empty multiunit_no is looked up as the empty string.
        SaleFlow saleFlow = SaleViewModel.shareInstance().findSaleFlowWithItemNoMultNo(itemInfo.item_no, TextUtils.isEmpty(itemInfo.multiunit_no) ? "" : itemInfo.multiunit_no);
        if (itemInfo.item_stock_type != null && itemInfo.item_stock_type.equalsIgnoreCase("1")) {
            SaleViewModel.shareInstance().showBatchCodeSelectDialog(itemInfo, getActivity(), this, mBaseFragmentListener);
        }else if( itemInfo.colorsizes != null && itemInfo.colorsizes.size() != 0)
        {
            if(itemInfo.colorsizes.size() == 1){
                if( saleFlow == null) {
                    itemInfo.colorsizes.get(0).sale_qty = 1;
                    checkGoodItemToAdd(itemInfo,itemInfo.colorsizes.get(0));
                }else{
                    GoodDetailFragment fragment = GoodDetailFragment.newInstance(saleFlow.flow_id);
                    fragment.setBaseFragmentListener(mBaseFragmentListener);
                    mBaseFragmentListener.add(fragment);
                }
            }else {
                SaleViewModel.shareInstance().showBarcodeSelectDialog(itemInfo,this);
            }
        }else {
            if (saleFlow == null) {
                checkGoodItemToAdd(itemInfo);
            } else {
                GoodDetailFragment fragment = GoodDetailFragment.newInstance(saleFlow.flow_id);
                fragment.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(fragment);
            }
        }
    }

    /**
     * When fresh codes are enabled and the text parses as one, the parsed itemNo becomes the
     * search value.
     */
    private void query(String value){

        FreshCodeData freshCodeData = null;
        if (ProductFunction.isFreshCodeEnable()) {
            freshCodeData =  FreshCodeUtil.getInstance(mActivity).parseFreshCode(value);
        }

        if( freshCodeData != null){
            value = freshCodeData.itemNo;
        }

        String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        GeneralQueryRequest request =null;
        // & ! is a non-short-circuit AND with a negation. Only is13FreshCode set with isWgtMode
        // clear selects GoodFreshItemQuery. Any other fresh code sends GoodItemQuery with
        // isFreshCode "1", and plain text sends isFreshCode "0".
        if( freshCodeData != null &&  freshCodeData.is13FreshCode &! freshCodeData.isWgtMode  ){
            request = new GeneralQueryRequest("GoodFreshItemQuery", new GeneralQueryParam("searchText",value));
            request.addParam(new GeneralQueryParam("operid",DbDao.getSysParms("OperId","")));
            request.addParam(new GeneralQueryParam("cardNo",""));
        }else{
            request = new GeneralQueryRequest("GoodItemQuery", new GeneralQueryParam("searchText",value));
            request.addParam(new GeneralQueryParam("oper_id",DbDao.getSysParms("OperId","")));
            request.addParam(new GeneralQueryParam("isFreshCode",freshCodeData == null ? "0" : "1"));
        }
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(mActivity,"请稍后..");
        // 执行查询
        FreshCodeData finalFreshCodeData = freshCodeData;
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), this.getActivity(), new Handler(), false, new URLSessionCompleteBlock() {
            @Override
            public void onComplete(URLSessionResultCode code, JSONObject jsonObject, String err_string) {
                // The progress dialog closes first, whatever the outcome.
                progressDialog.dismiss();
                // A failed request only shows an error dialog, and the list keeps its previous
                // content.
                if(code != URLSessionResultCode.SUCCESS){
                    Utils.showErrorDialog(mActivity, "获取商品信息失败", err_string);
                }else{
                    try {
                        // Results replace the old list. A missing Data array throws JSONException
                        // and shows the error dialog below.
                        mGoodItems.clear();
                        JSONArray items = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemObject = items.getJSONObject(i);
                            GoodItemInfo info = new Gson().fromJson(itemObject.toString(), GoodItemInfo.class);
                            mGoodItems.add(info);
                        }
                        mItemAdapter.notifyDataSetChanged();
                        if(mGoodItems.size() > 0){
                            // PlayerEvent(true) is posted on the default EventBus only when at
                            // least one good was found.
                            EventBus.getDefault().post(new PlayerEvent(true));
                            if(theGoodItemListView != null)
                                theGoodItemListView.setSelection(0);
                            // Only one hit is handled automatically. Several hits stay listed for
                            // onItemClick.
                            if(mGoodItems.size() == 1){
                                if( finalFreshCodeData == null) {
                                    // 是否显示箱码选择
                                    GoodItemInfo item = mGoodItems.get(0);
                                    if (item.item_stock_type != null && item.item_stock_type.equalsIgnoreCase("1")) {
                                        SaleViewModel.shareInstance().showBatchCodeSelectDialog(item, getActivity(), SaleViewSearchItemFragment.this, mBaseFragmentListener);
                                    } else if (item.colorsizes != null && item.colorsizes.size() != 0) {
                                        if(item.colorsizes != null && item.colorsizes.size() == 1){
                                            item.colorsizes.get(0).sale_qty = 1;
                                            checkGoodItemToAdd(item,item.colorsizes.get(0));
                                        }else if( item.colorsizes != null && item.colorsizes.size() > 1){
                                            SaleViewModel.shareInstance().showBarcodeSelectDialog(item, SaleViewSearchItemFragment.this);
                                        }
                                    } else {
                                        checkGoodItemToAdd(item);
                                    }
                                }else {
                                    // For a fresh code the color/size entries are skipped, and the
                                    // good is added with the parsed fresh code data unless it
                                    // needs a batch code.
                                    GoodItemInfo item = mGoodItems.get(0);
                                    if (item.item_stock_type != null && item.item_stock_type.equalsIgnoreCase("1")) {
                                        SaleViewModel.shareInstance().showBatchCodeSelectDialog(item, getActivity(), SaleViewSearchItemFragment.this, mBaseFragmentListener,finalFreshCodeData);
                                    }else {
                                        addSaleFlow(item, finalFreshCodeData);
                                    }
                                }
                            }
                        }else{
                            // With no hits only a toast appears, and the emptied list stays.
                            toastMessage("未搜索到符合条件的商品");
                        }
                        // Selecting the whole text lets the next typed code replace the previous
                        // query.
                        if(theSearchView != null)
                            theSearchView.selectAll();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showErrorDialog(mActivity, "获取商品信息失败", e.getLocalizedMessage());
                    }
                }
            }
        });
    }
    public void onClick(View view) {
        if(view == theSearchView)
        {
            ExtFunc.enableShowSoftInput(theSearchView);
        }
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP runs the search, so one Enter press, which also sends ACTION_DOWN, gives
        // one query. Returning false leaves the key unconsumed.
        if(event.getAction()==KeyEvent.ACTION_UP){
            // 执行搜索
            if(v == theSearchView && keyCode == KeyEvent.KEYCODE_ENTER) {
                // The soft keyboard is hidden before the query starts.
                ExtFunc.disableShowSoftInput(theSearchView);
                query(theSearchView.getText().toString());
            }
        }
        return false;
    }

    @OnClick(R.id.theClearButton)
    public void onTheClearButtonClicked() {
        theSearchView.setText("");
    }

    // 处理扫描结果
    public void dispatcherScannerResult(String result) {
        // A null result is ignored. Otherwise the text is put in the box and the box's content is
        // queried, so the box shows what was scanned. Any exception is printed and shown as a
        // short toast.
        if( result != null) {
            try {
                theSearchView.setText(result);
                query(theSearchView.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void onSaleViewChanger(){
        // With non-empty stored search text, the text and a copy of the stored goods are shown,
        // then both stored values are reset so they apply only once. Example: stored text ""
        // leaves the box and list unchanged.
        String search = SaleViewModel.shareInstance().getSearchText();
        if (!TextUtils.isEmpty(search))
        {
            theSearchView.setText(search);
            ArrayList<GoodItemInfo> goodItemInfos = SaleViewModel.shareInstance().getGoodItemInfos();
            mGoodItems.clear();
            // ArrayList.clone makes a shallow copy and returns Object, hence the cast. Later
            // changes to mGoodItems therefore do not reach the stored list.
            mGoodItems.addAll((Collection<? extends GoodItemInfo>) goodItemInfos.clone());
            mItemAdapter.notifyDataSetChanged();
            SaleViewModel.shareInstance().setSearchText("");
            SaleViewModel.shareInstance().setGoodItemInfos(new ArrayList<>());
        }
    }
}
