/*
 * Lets a sale screen pick goods by category. It downloads the item-class table, stores it locally,
 * rebuilds a three-level class tree from that local table, and lists the goods of the selected
 * class in pages of 20. A category tap, or a pick from the subclass screen, sets selectId and
 * restarts paging at page 1; pull-to-refresh and load-more then reuse selectId and
 * mCurrentItemPageIndex. Tapping a good adds it to the sale, opens the detail of its existing sale
 * line, or first asks for a batch or a color/size. Scanner input goes to the shared SaleViewModel
 * instead.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.commom.DateUtils;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemClass;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.TypeData;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.SaleViewChangerEvent;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.GCD;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.XListView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleViewSelectItemFragment extends SaleViewFragment
        implements AdapterView.OnItemClickListener, XListView.IXListViewListener,
        View.OnClickListener {


    private Activity mActivity;
    private SaleItemCategoryAdapter mCategoryAdapter;
    /**
     * Holds the top-level classes, each carrying its children and grandchildren in typeDataList.
     * The category adapter holds this same list instance, so the list is changed in place rather
     * than reassigned.
     */
    private ArrayList<TypeData> mItemTopClass = new ArrayList<>();
    /**
     * Holds the goods shown in the list and is shared with the item adapter. It is cleared only
     * when page 1 loads successfully.
     */
    private ArrayList<GoodItemInfo> mGoodItems = new ArrayList<>();
    /**
     * One-based number of the goods page last requested. It is reset to 1 whenever the class
     * changes.
     */
    private int mCurrentItemPageIndex = 1;
    private BarcodeSelectDialogFragment barcodeSelectDialogFragment;
    /**
     * Class id whose goods are listed: either a top-level class or a subclass picked via the
     * button. It stays empty until the first class loads, and while it is empty onRefresh sends no
     * request.
     */
    private String selectId="";
    @BindView(R.id.theCategoriesListView)
    ListView theCategoriesListView;
    @BindView(R.id.theGoodItemListView)
    XListView theGoodItemListView;
    @BindView(R.id.theCycleProgressBar)
    ProgressBar theCycleProgressBar;
    Unbinder unbinder;
    @BindView(R.id.btn_select_smartcls)
    Button btn_select_smartcls;

    /**
     * The class download passes this handler to URLSession, and holdItemClassData posts its list
     * update through it.
     */
    Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_item, container,
                false);
        unbinder = ButterKnife.bind(this, root);
        // This changes the soft-keyboard mode for the whole activity window, not just for this
        // fragment.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        mActivity = getActivity();


        // Both adapters receive the field lists themselves, so later clear and add calls on those
        // lists appear after notifyDataSetChanged.
        mCategoryAdapter = new SaleItemCategoryAdapter(mActivity, mItemTopClass);
        theCategoriesListView.setAdapter(mCategoryAdapter);
        theCategoriesListView.setOnItemClickListener(this);

        mItemAdapter = new SaleItemAdapter(mActivity, mGoodItems, true);
        mItemAdapter.setOrderListener(this);
        theGoodItemListView.setAdapter(mItemAdapter);
        // This fragment is the click listener for both lists; onItemClick tells them apart by
        // comparing the adapter view.
        theGoodItemListView.setOnItemClickListener(this);

        theGoodItemListView.setXListViewListener(this);
        // Load-more stays off until a goods page returns a full 20 items.
        theGoodItemListView.setPullLoadEnable(false);

        btn_select_smartcls.setOnClickListener(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null. That is why the async callbacks below check
        // isAdded, isVisible or null before touching views.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the fragment is marked visible to the user, so a hidden page does not
        // download on resume.
        if (getUserVisibleHint()) {
            load();
        }
    }

    @Override
    public void load() {
        // Classes are downloaded only while the list is empty; later calls just redraw the goods
        // list.
        if (mActivity != null && mItemTopClass.size() == 0) {
            getItemClassRequest();
        } else if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int row, long id) {
        if (adapterView == theCategoriesListView) {
            // Tapping the category that is already selected does nothing, so it neither refetches
            // nor resets paging.
            if (row != mCategoryAdapter.getSelectedIndex()) {
                mCategoryAdapter.setSelectedIndex(row);
                mCategoryAdapter.notifyDataSetChanged();

                mCurrentItemPageIndex = 1;
               selectId =  mItemTopClass.get(mCategoryAdapter.getSelectedIndex()).type_id;
                // The subclass button appears only when the chosen top class has children. Its
                // label goes back to the default text, because any earlier subclass pick no longer
                // applies.
                if (mItemTopClass.get(mCategoryAdapter.getSelectedIndex())!=null
                        &&mItemTopClass.get(mCategoryAdapter.getSelectedIndex()).typeDataList!=null
                        &&mItemTopClass.get(mCategoryAdapter.getSelectedIndex()).typeDataList.size()!=0) {
                    btn_select_smartcls.setVisibility(View.VISIBLE);
                }else{
                    btn_select_smartcls.setVisibility(View.GONE);
                }
                btn_select_smartcls.setText("选子类");
                fetchGoodItems(selectId);
            }
        } else {

            try {

                GoodItemInfo curGoodItem = null;
                // Goods rows are shifted by one: row 1 maps to mGoodItems index 0, and row 0 or a
                // row past the end is ignored. With 20 items, row 20 gives index 19 and row 21
                // returns early.
                if (mGoodItems != null && ((row - 1) < mGoodItems.size()) && row > 0) {
                    curGoodItem = mGoodItems.get(row - 1);
                }

                if (curGoodItem == null) {
                    return;
                }

                // The anonymous dialog callback needs an effectively final reference. curGoodItem
                // is reassigned above, so it cannot be captured directly.
                final GoodItemInfo finalItemInfo = curGoodItem;

                // An existing sale line is matched by item number plus multi-unit number, with an
                // empty string used when the good has no multi-unit number.
                SaleFlow currentFlow =
                        SaleViewModel.shareInstance()
                                .findSaleFlowWithItemNoMultNo(curGoodItem.item_no,
                                        TextUtils.isEmpty(curGoodItem.multiunit_no) ? "" : curGoodItem.multiunit_no);

                // Goods whose stock type is "1" go through the batch dialog whether or not a sale
                // line already exists.
                if (curGoodItem.item_stock_type != null && curGoodItem.item_stock_type.equalsIgnoreCase("1")) {
                    // 批次
                    SaleViewModel.shareInstance().showBatchCodeSelectDialog(
                            curGoodItem,
                            getActivity(),
                            this,
                            mBaseFragmentListener
                    );
                } else if (curGoodItem.colorsizes == null || curGoodItem.colorsizes.size() == 0) {    // no color/size
                    // A good not yet in the sale is added. One already in the sale opens the
                    // detail screen for that line instead of adding a second line.
                    if (currentFlow == null) {
                        checkGoodItemToAdd(curGoodItem);
                    } else {
                        // 显示商品详情
                        GoodDetailFragment goodDetailFragment = GoodDetailFragment
                                .newInstance(currentFlow.flow_id);
                        goodDetailFragment.setBaseFragmentListener(mBaseFragmentListener);
                        mBaseFragmentListener.add(goodDetailFragment);
                    }
                } else { // has color/size
                    if (curGoodItem.colorsizes.size() == 1) {
                        if (currentFlow == null) {
                            // With exactly one color/size there is nothing to choose, so the good
                            // is added directly with quantity 1.
                            curGoodItem.colorsizes.get(0).sale_qty = 1.0;
                            checkGoodItemToAdd(curGoodItem,
                                    curGoodItem.colorsizes.get(0));
                        } else {
                            GoodDetailFragment goodDetailFragment = GoodDetailFragment
                                    .newInstance(currentFlow.flow_id);
                            goodDetailFragment.setBaseFragmentListener(mBaseFragmentListener);
                            mBaseFragmentListener.add(goodDetailFragment);
                        }
                    } else {

                        // Any earlier selection dialog is dismissed so only one is open at a time.
                        if (barcodeSelectDialogFragment != null) {
                            barcodeSelectDialogFragment.dismiss();
                        }

                        barcodeSelectDialogFragment = BarcodeSelectDialogFragment.newInstance(curGoodItem, new BarcodeSelectDialogFragment.ActionBlock()

                        {

                            @Override
                            public void onSelectedSaleFlow(ItemColorSize colorSize) {
                                // Adds the good with the color/size chosen in the dialog.
                                checkGoodItemToAdd(finalItemInfo, colorSize);

                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {
                            }
                        });

                        barcodeSelectDialogFragment.show(getFragmentManager(), null);
                    }
                }
            } catch (Exception ex) {
                // A failure while handling a tap is only printed; the user sees nothing.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Downloads all item classes, replaces the local class table, then rebuilds the tree through
     * holdItemClassData. The progress dialog stays up until the response arrives. On failure, the
     * dialog's retry button calls this method again, and each retry starts a fresh request with
     * its own progress dialog.
     */
    private void getItemClassRequest() {

        if (mActivity == null) {
            return;
        }

        final SweetAlertDialog pDialog = new SweetProgressDialog().show(mActivity, "正在拉取商品类别，请稍候");

        String strUrl = ApplicationContext.getLongWebApi("call/Download/DownloadItemClass");

        JSONObject headerObj = new JSONObject();
        try {
            // The operator id goes into the request header under "Temp". If reading it fails, the
            // error is printed and the request is still sent with the header as built so far.
            headerObj.put("Temp", DbDao.getSysParms("OperId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, headerObj, mActivity,
                mHandler,
                false,
                (resultCode, apiResponse, errorMsg) -> {

                    // The dialog is dismissed only while the activity is still alive, since
                    // dismissing it after the activity is destroyed can fail.
                    if (pDialog != null && mActivity != null && !mActivity.isDestroyed()) {
                        pDialog.dismiss();
                    }


                    if (resultCode != URLSessionResultCode.SUCCESS) {
                        Utils.showOptionalDialogWithConfirmText(
                                mActivity,
                                "获取商品类别失败",
                                errorMsg,
                                "重试",
                                (dia) -> {
                                    dia.dismiss();
                                    SaleViewSelectItemFragment.this.getItemClassRequest();
                                });
                    } else {


                        // Parsing, rewriting the table and rebuilding the tree all run through
                        // GCD.dispatch_async_in_thread rather than inside the callback itself.
                        GCD.dispatch_async_in_thread(() -> {
                            try {
                                Gson gson =
                                        new GsonBuilder()
                                                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<ItemClass>())
                                                .create();

                                //Data部分
                                JSONArray jArryDat = apiResponse.getJSONArray("Data");
                                String jStrDat = jArryDat.toString();
                                ArrayList<ItemClass> itemClasses = new ArrayList<>(
                                        gson.fromJson(jStrDat,
                                                new TypeToken<List<ItemClass>>() {
                                                }.getType()));
                                // Deleting before inserting makes the stored classes match the
                                // latest download instead of piling up across downloads.
                                DownloadDataDbDao.delete_t_bd_item_class();
                                DownloadDataDbDao.insert_t_bd_item_class(itemClasses);

                                // The tree is read back from the table just written, not built
                                // from itemClasses directly.
                                holdItemClassData();

                            } catch (Exception ex) {
                                // A failure in parsing or storing is only printed: the category
                                // list keeps its earlier content and no dialog is shown.
                                ex.printStackTrace();

                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                PrintStream ps = new PrintStream(baos);
                                ex.printStackTrace(ps);
                                try {
                                    baos.close();
                                    ps.close();
                                } catch (Exception eex) {

                                }


                            }
                        });

                    }
                });
    }


    /**
     * Builds the class tree three levels deep from the local table: top classes, their children,
     * and each child's children, each level stored in its parent's typeDataList. It runs one query
     * per top class and one per child, so 5 top classes with 4 children each cost 1 + 5 + 20 = 26
     * queries. Levels below the third are not loaded.
     */
    private  void  holdItemClassData()
    {
        // 顶级商品类别
        final ArrayList<TypeData> itemBigClass = DownloadDataDbDao.query_Class_TypeData("TOP","");

        for(int i=0;itemBigClass.size()>i;i++)
        {
            // 子类别及其下一级子类别
            ArrayList<TypeData> itemClassMid = DownloadDataDbDao.query_Class_TypeData("CHILD",itemBigClass.get(i).type_id );
            for(int j=0;itemClassMid.size()>j;j++)
            {
                ArrayList<TypeData> itemClassSmall = DownloadDataDbDao.query_Class_TypeData("CHILD",itemClassMid.get(j).type_id );
                if(itemClassSmall!=null)
                {
                  itemClassMid.get(j).typeDataList.addAll(itemClassSmall);
                }
            }

            if(itemClassMid!=null)
            {
              itemBigClass.get(i).typeDataList.addAll(itemClassMid);
            }

        }

        // The shared list and the adapter are changed inside this posted task, on the handler's
        // thread rather than on the thread that ran the queries.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mItemTopClass.clear();
                mItemTopClass.addAll(itemBigClass);
                // The first class is selected by default, and its goods are fetched from page 1.
                mCategoryAdapter.setSelectedIndex(0);
                mCategoryAdapter.notifyDataSetChanged();

                if (mItemTopClass.size() > 0) {
                    selectId =  mItemTopClass.get(0).type_id;
                    mCurrentItemPageIndex = 1;
                    // The button may already be unbound if the view was destroyed while the tree
                    // was being built, hence these null checks.
                    if(btn_select_smartcls!=null)
                    {btn_select_smartcls.setText("选子类");}

                    if (mItemTopClass.get(mCategoryAdapter.getSelectedIndex())!=null
                            &&mItemTopClass.get(mCategoryAdapter.getSelectedIndex()).typeDataList!=null
                            &&mItemTopClass.get(mCategoryAdapter.getSelectedIndex()).typeDataList.size()!=0) {
                        if(btn_select_smartcls!=null) {
                            btn_select_smartcls.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(btn_select_smartcls!=null) {
                            btn_select_smartcls.setVisibility(View.GONE);
                        }
                    }

                    fetchGoodItems(selectId);
                }
            }
        });
    }

    /**
     * Requests one page of goods for clsNo from the general query endpoint, 20 per page, at
     * mCurrentItemPageIndex. Page 1 replaces the list, and later pages append to it. When a
     * request fails, the page index steps back so the next load-more asks for the same page again:
     * a failed page 3 leaves the index at 2, and the next load-more requests page 3.
     */
    private void fetchGoodItems(final String clsNo) {
        String strUrl = ApplicationContext.getLongWebApi("call/GeneralQuery/Request");

        GeneralQueryRequest generalQueryRequest = new GeneralQueryRequest("GoodItemQueryWithCls");
        // type_id is always sent empty; the class filter travels in clsNo.
        generalQueryRequest.addParam(new GeneralQueryParam("type_id", ""));
        generalQueryRequest.addParam(new GeneralQueryParam("clsNo", clsNo));
        generalQueryRequest.addParam(new GeneralQueryParam("oper_id", DbDao.getSysParms(
                "OperId", "")));
        generalQueryRequest.PageIndex = mCurrentItemPageIndex;
        generalQueryRequest.PageSize = 20;

        if (this.isVisible()) {
            // The central spinner shows only when page 1 is loading.
            theCycleProgressBar.setVisibility(mCurrentItemPageIndex == 1 ? View.VISIBLE : View.GONE);
        }

        URLSession.shareInstance().startPostTaskWithEncrypt(strUrl, generalQueryRequest.toJson(),
                getActivity(),
                new Handler(),
                false,
                (resultCode, apiResponse, errorMsg) -> {
                    if (isAdded() && theCycleProgressBar != null) {
                        theCycleProgressBar.setVisibility(View.GONE);
                    }
                    // If the fragment is no longer visible, the result is dropped entirely,
                    // including the list update and any page-index rollback.
                    if (!isVisible()) {
                        return;
                    }
                    theGoodItemListView.stopRefresh();
                    theGoodItemListView.stopLoadMore();
                    theGoodItemListView.setRefreshTime(DateUtils.stringFromDate(
                            new Date(), "yyyy-MM-dd HH:mm:ss"));

                    if (resultCode != URLSessionResultCode.SUCCESS) {
                        Utils.showErrorDialog(mActivity, "获取商品信息失败", errorMsg);
                        if (mCurrentItemPageIndex > 1) {
                            mCurrentItemPageIndex--;
                        }
                    } else {
                        try {
                            if (mCurrentItemPageIndex == 1) {
                                // Clearing happens only after a successful page-1 response, so a
                                // failed refresh keeps the old goods on screen.
                                mGoodItems.clear();
                            }
                            JSONArray dataList = apiResponse.getJSONArray("Data");

                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject jsonObject = dataList.getJSONObject(i);

                                // 加载单个商品详情
                                Gson gson = new Gson();
                                GoodItemInfo curGoodItem = gson.fromJson(jsonObject.toString(),
                                        GoodItemInfo.class);

                                mGoodItems.add(curGoodItem);
                            }
                            mItemAdapter.notifyDataSetChanged();
                            if (mGoodItems.size() > 0 &&
                                    mCurrentItemPageIndex == 1) {
                                theGoodItemListView.setSelection(0);
                            }
                            // A full page of 20 means more goods may exist, so load-more is
                            // enabled; a shorter page, for example 7 items, disables it. If the
                            // last page holds exactly 20, load-more stays on, and the next request
                            // returns an empty page that turns it off.
                            theGoodItemListView.setPullLoadEnable(dataList.length() >= 20);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showErrorDialog(mActivity, "获取商品信息失败", e.getLocalizedMessage());
                            if (mCurrentItemPageIndex > 1) {
                                mCurrentItemPageIndex--;
                            }
                        }
                    }

                });

    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1. With no selected class there is nothing to request,
        // so the pull indicator is simply stopped.
        mCurrentItemPageIndex = 1;
        if (!TextUtils.isEmpty(selectId.trim())) {
            fetchGoodItems(selectId);
        } else {
            theGoodItemListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request is made; fetchGoodItems rolls it back on
        // failure.
        mCurrentItemPageIndex++;
        // Load-more proceeds only while the selected category index points at an existing top
        // class.
        if (mCategoryAdapter.getSelectedIndex() >= 0
                && mCategoryAdapter.getSelectedIndex() < mItemTopClass.size()) {
            fetchGoodItems(selectId);
        } else {
            theGoodItemListView.stopLoadMore();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_smartcls) {
            try {


                // The subclass picker opens only when the selected top class has children, the
                // same condition that controls the button's visibility.
                int selectIndex =  mCategoryAdapter==null? -1 :mCategoryAdapter.getSelectedIndex();
                if ( selectIndex>=0
                        && mItemTopClass != null
                        && mItemTopClass.size() > selectIndex
                        && mItemTopClass.get(selectIndex) != null
                        && mItemTopClass.get(selectIndex).typeDataList != null
                        && mItemTopClass.get(selectIndex).typeDataList.size() > 0) {
                    SaleSelectClsFrangment saleSelectClsFrangment =
                            SaleSelectClsFrangment.getInstance(mItemTopClass.get(selectIndex));

                    saleSelectClsFrangment.setBaseFragmentListener(this.mBaseFragmentListener);

                    // On a confirmed pick, the chosen subclass becomes selectId, its name replaces
                    // the button label, and goods reload from page 1. A cancelled pick changes
                    // nothing.
                    saleSelectClsFrangment.setCompleteBlock((isOk, data, orderNo) -> {
                        if (isOk) {
                            mCurrentItemPageIndex = 1;
                            selectId =  data.type_id;
                            btn_select_smartcls.setText(data.type_name);
                            fetchGoodItems(selectId);
                        }
                    });

                    mBaseFragmentListener.add(saleSelectClsFrangment);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Looks up scanned barcode data through SaleViewModel. On completion, the matches and the
     * scanned text are stored in that shared model, and then a SaleViewChangerEvent is posted on
     * the default EventBus.
     */
    @Override
    public void dispatcherScannerResult(final String data) {
        // A null scan is ignored.
        if (data != null) {
            try {
                SaleViewModel.shareInstance().queryGoods(data, getActivity(), this,
                        mBaseFragmentListener,
                        new SaleViewModel.CompleteBlock() {
                            @Override
                            public void onComplete(ArrayList<GoodItemInfo> result) {
                                SaleViewModel.shareInstance().setGoodItemInfos(result);
                                SaleViewModel.shareInstance().setSearchText(data);
                                EventBus.getDefault().post(new SaleViewChangerEvent(1));
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
                // Errors thrown during the lookup call are shown as a toast with the exception
                // message.
                toastMessage(ex.getMessage());
            }
        }
    }


}
