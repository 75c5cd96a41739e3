/*
 * Camera scanning screen of the sale view. A decoded code comes from either the ZXing view or the
 * SurfaceView scanner that isSumiSdkScan selects, and is sent to the GeneralQuery web API. The
 * returned goods fill mGoodItems, which backs the list adapter. load starts whichever scanner
 * applies and unload tears it down, both while holding the fragment's lock. A single hit is added
 * at once or routed to a batch or color/size dialog, while several hits wait for a tap in
 * onItemClick. Each query outcome ends in resumeCamera, either directly or when its message dialog
 * is dismissed.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.SaleFlow;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.scanner.ZXingScannerView;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.urlsession.URLSessionCompleteBlock;
import com.taltetro.view.SquareLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleViewScanItemFragment extends SaleViewFragment implements ZXingScannerView.ResultHandler, AdapterView.OnItemClickListener  {
    private Activity mActivity;
    @BindView(R.id.theScannerViewLayout)
    SquareLayout theScannerViewLayout;
    @BindView(R.id.theGoodItemListView)
    ListView theGoodItemListView;
    /**
     * Created in load and set back to null in unload, so null means the ZXing path is not running.
     */
    private ZXingScannerView mScannerView;
    private  SoundPoolPlayer mMusicPlayer ;
    /**
     * The list handed to the adapter in onCreateView. It is cleared and refilled in place, then
     * notifyDataSetChanged refreshes the list.
     */
    private ArrayList<GoodItemInfo> mGoodItems = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    /**
     * Kept so that only one barcode selection dialog is up at a time, because
     * showBarcodeSelectDialog dismisses the previous one before showing a new one.
     */
    private BarcodeSelectDialogFragment barcodeSelectDialogFragment;

    public @Override View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scan_item, container, false);
        unbinder = ButterKnife.bind(this, view);
        // ADJUST_NOTHING stops the window from resizing when the soft keyboard opens, so the
        // scanner area keeps its size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mActivity = getActivity();
        mItemAdapter = new SaleItemAdapter(mActivity, mGoodItems,false);
        mItemAdapter.setOrderListener(this);
        theGoodItemListView.setAdapter(mItemAdapter);
        theGoodItemListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the scanner only when this fragment is marked visible to the user, so a resumed
        // but hidden page does not open a camera.
        if( getUserVisibleHint()){
            load();
        }
    }
    @Override
    public void onDestroyView() {
        // Bindings are cleared before super. After this the bound views are null, which is why the
        // ZXing branch of load and also unload check theScannerViewLayout.
        unbinder.unbind();
        super.onDestroyView();
    }

    public void load() {
        synchronized (this) {
            try {
                synchronized (this) {
                    Log.e("system", getClass().getSimpleName() + " load");
                    // There are two scanner back ends: the SurfaceView path driven by the camera
                    // fields of the base class, and the ZXing view placed in the square layout.
                    // Only the active one is made visible.
                    if(isSumiSdkScan()){
                        theScannerViewLayout.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.VISIBLE);
                        // The first use creates the scanner on the surface. Later loads reuse it:
                        // they reopen the camera when the camera or preview callback is missing,
                        // and otherwise restart the preview with the callback attached again.
                        if (scanner == null) {
                            startScanner(surfaceView.getHolder());
                        } else {
                            if (mCamera == null || null == previewCallback)
                                openCamera();
                            else{
                                mCamera.stopPreview();
                                mCamera.setPreviewCallback(previewCallback);
                                mCamera.startPreview();

                            }
                        }
                    }else {
                        if (mActivity != null && theScannerViewLayout != null) {
                            // The view, its result handler and the sound player are created once
                            // per load/unload cycle, while startCamera runs on every load.
                            if (mScannerView == null) {
                                mScannerView = new ZXingScannerView(mActivity);
                                mScannerView.setDisplayRatio(0.875f,0.875f);
                                theScannerViewLayout.addView(mScannerView);
                                mScannerView.setResultHandler(this);
                                mMusicPlayer = new SoundPoolPlayer(mActivity);
                            }
                            mScannerView.startCamera();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public void unload() {
        synchronized (this) {
            Log.e("system", getClass().getSimpleName() + " unload");
            // Stopping, removing and nulling the view makes the next load build a fresh
            // ZXingScannerView.
            if (mScannerView != null) {
                mScannerView.stopCamera();
                if(theScannerViewLayout != null)
                    theScannerViewLayout.removeView(mScannerView);
                mScannerView = null;
            }

            // Runs in both scanner modes, not only after the SurfaceView path was used.
            stopSunmiScan();

        }
    }

    // 处理扫描结果
    @Override
    public void handleResult(Result rawResult) {
        // Plays the alert sound, then looks up the decoded text. The player exists whenever this
        // handler is registered, since load sets up both together and unload does not clear the
        // player.
        mMusicPlayer.playAlert();
        query(rawResult.getText());
    }

    /**
     * With one color/size entry, a good that has no sale line yet is added with quantity 1; if a
     * line for the same item_no and multiunit_no exists, its detail page opens instead. Two or
     * more entries open the selection dialog. Goods without entries follow the same
     * add-or-open-detail rule.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodItemInfo itemInfo = mGoodItems.get(position);
        // A null or empty multiunit_no is looked up as the empty string.
        SaleFlow saleFlow = SaleViewModel.shareInstance().findSaleFlowWithItemNoMultNo(itemInfo.item_no, TextUtils.isEmpty(itemInfo.multiunit_no) ? "" : itemInfo.multiunit_no);

        if( itemInfo.colorsizes != null && itemInfo.colorsizes.size() != 0)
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
                showBarcodeSelectDialog(itemInfo);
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
     * When fresh codes are enabled and the code parses as one, the parsed itemNo replaces the raw
     * text as the search value.
     */
    private void query(String value){

        FreshCodeData freshCodeData =  null;
        if(ProductFunction.isFreshCodeEnable()){
            freshCodeData =  FreshCodeUtil.getInstance(mActivity).parseFreshCode(value);
        }

        if( freshCodeData != null){
            value = freshCodeData.itemNo;
        }

        String url = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");
        GeneralQueryRequest request =null;
        // & ! is a non-short-circuit AND with a negation. Only a fresh code with is13FreshCode set
        // and isWgtMode clear uses GoodFreshItemQuery, with operid and an empty cardNo. Example:
        // is13FreshCode true and isWgtMode true gives GoodItemQuery with isFreshCode "1", and no
        // fresh code gives isFreshCode "0".
        if( freshCodeData != null &&  freshCodeData.is13FreshCode &! freshCodeData.isWgtMode  ){
            request = new GeneralQueryRequest("GoodFreshItemQuery", new GeneralQueryParam("searchText",value));
            request.addParam(new GeneralQueryParam("operid",DbDao.getSysParms("OperId","")));
            request.addParam(new GeneralQueryParam("cardNo",""));
        }else{
            request = new GeneralQueryRequest("GoodItemQuery", new GeneralQueryParam("searchText",value));
            request.addParam(new GeneralQueryParam("oper_id",DbDao.getSysParms("OperId","")));
            request.addParam(new GeneralQueryParam("isFreshCode",freshCodeData == null ? "0" : "1"));
        }
        // The progress dialog is dismissed first in the callback, on success and on failure.
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(mActivity,"请稍后..");
        // 执行查询
        String finalValue = value;
        FreshCodeData finalFreshCodeData = freshCodeData;
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), this.getActivity(), new Handler(), false, new URLSessionCompleteBlock() {
            @Override
            public void onComplete(URLSessionResultCode code, JSONObject jsonObject, String err_string) {
                progressDialog.dismiss();
                // After a failed request the camera restarts only once the error dialog is closed.
                if(code != URLSessionResultCode.SUCCESS){
                    Utils.showErrorDialogWithCallback(mActivity, "获取商品信息失败",err_string,new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            resumeCamera();
                        }
                    });

                }else{
                    try {
                        // The previous results are replaced, not merged. A response without a Data
                        // array throws JSONException and ends in the error dialog below.
                        mGoodItems.clear();
                        JSONArray items = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemObject = items.getJSONObject(i);
                            GoodItemInfo info = new Gson().fromJson(itemObject.toString(), GoodItemInfo.class);
                            mGoodItems.add(info);
                        }
                        mItemAdapter.notifyDataSetChanged();
                        if(mGoodItems.size() > 0){
                            if (theGoodItemListView != null)
                                theGoodItemListView.setSelection(0);
                            // Only a single hit is handled automatically. With two or more hits
                            // the list stays on screen for onItemClick.
                            if(mGoodItems.size() == 1){
                                if( finalFreshCodeData == null){
                                    // 是否显示箱码选择
                                    GoodItemInfo item = mGoodItems.get(0);
                                    // Stock type "1", compared case-insensitively, goes to the
                                    // batch code dialog before any color/size handling.
                                    if (item.item_stock_type != null && item.item_stock_type.equalsIgnoreCase("1")) {
                                        SaleViewModel.shareInstance().showBatchCodeSelectDialog(item, getActivity(), SaleViewScanItemFragment.this, mBaseFragmentListener);
                                    }else if( item.colorsizes != null && item.colorsizes.size() != 0)
                                    {
                                        if(item.colorsizes != null && item.colorsizes.size() == 1){
                                            item.colorsizes.get(0).sale_qty = 1;
                                            checkGoodItemToAdd(item,item.colorsizes.get(0));
                                        }else if( item.colorsizes != null && item.colorsizes.size() > 1){
                                            showBarcodeSelectDialog(item);
                                        }
                                    }else {
                                        checkGoodItemToAdd(item);
                                    }
                                }else {
                                    // For a fresh code the color/size entries are not consulted.
                                    // The good is added with the parsed fresh code data unless it
                                    // needs a batch code.
                                    GoodItemInfo item = mGoodItems.get(0);
                                    if (item.item_stock_type != null && item.item_stock_type.equalsIgnoreCase("1")) {
                                        SaleViewModel.shareInstance().showBatchCodeSelectDialog(item, getActivity(), SaleViewScanItemFragment.this, mBaseFragmentListener,finalFreshCodeData);
                                    }else {
                                        addSaleFlow(item, finalFreshCodeData);
                                    }
                                }
                            }
                            // Scanning restarts as soon as results are shown, even while a dialog
                            // opened above is still up.
                            resumeCamera();
                        }else{
                            // An empty Data array shows a not-found message and resumes the camera
                            // when that message is dismissed.
                            Utils.showMessageDialogWithCallback(mActivity,"温馨提示","找不到编号为["+ finalValue +"]的商品", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    resumeCamera();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showErrorDialogWithCallback(mActivity, "获取商品信息失败",e.getLocalizedMessage(),new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                resumeCamera();
                            }
                        });
                    }
                }
            }
        });
    }
    private void resumeCamera(){
        // Uses the restart that matches the active scanner. For ZXing, resumeCameraPreview
        // registers this fragment as the handler again, and a null view means the scanner was
        // unloaded, so nothing is resumed.
        if(isSumiSdkScan()){
            openCamera();
        }else {
            if(mScannerView != null)
                mScannerView.resumeCameraPreview(this);
        }
    }

    public void showBarcodeSelectDialog(GoodItemInfo info)
    {
        if(barcodeSelectDialogFragment != null)
            barcodeSelectDialogFragment.dismiss();

        barcodeSelectDialogFragment = BarcodeSelectDialogFragment.newInstance(info ,new BarcodeSelectDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(ItemColorSize selectColor) {
                // The chosen color/size entry is passed on together with the same good.
                checkGoodItemToAdd(info,selectColor);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        barcodeSelectDialogFragment.show(getFragmentManager(),null);
    }

    /**
     * Scan text delivered through the base class is looked up by the same query as camera results,
     * after the base handling has run.
     */
    public void scannerResult(String text){
        super.scannerResult(text);
        query(text);
    }
}
