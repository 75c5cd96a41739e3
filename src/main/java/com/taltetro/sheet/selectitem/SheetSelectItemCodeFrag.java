/*
 * Runs the item lookup screen inside a parent SheetSelectItemFrag, taking typed text, Enter keys,
 * the search and sort buttons, camera scans, scan broadcasts and base-class scanner results and
 * sending all of them into queryItemInfo. Filter values are read from the parent once per view
 * creation. Views, adapter, list and broadcast receiver are rebuilt on every resume. A query first
 * resolves an optional fresh code to an item number, then pages through the server or the
 * downloaded local database on one background thread. Results refill the shared mSearchItemList; a
 * single hit may be inserted into the selected-item table directly or routed to a colour/size,
 * batch or component sub-fragment, and scan-started queries resume the camera afterwards.
 */
package com.taltetro.sheet.selectitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.Result;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.interfaces.OnOkClickListener;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.scanner.ZXingScannerView;
import com.taltetro.sheet.additem.SheetAddElementFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.FreshCodeUtil;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.KeyBoardUtil;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.SquareLayout;
import com.taltetro.view.XListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class SheetSelectItemCodeFrag extends BaseFragment implements View.OnClickListener, OnOkClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, View.OnFocusChangeListener, View.OnKeyListener {
    private String TAG = "SheetSelectItemCodeFrag";

    private View view;

    private SquareLayout mFlScan;
    private RelativeLayout mRlSearch;
    private EditText mEtSearch;
    private ImageView mIbSearch;
    private XListView mXlvSearch;
    private TextView mTvSort;
    private RelativeLayout mRlSort;
    private SurfaceView mSurfaceView;

    /**
     * Built in initAnim as 300 ms vertical slides: the show animation moves from one full own
     * height below into place, and the hide animation moves from place to one height below.
     */
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    /**
     * Created fresh on each ZXing-mode open and only removed from the layout on close, so it stays
     * null until the first open and stale afterwards; every user null-checks it.
     */
    private ZXingScannerView mScannerView;
    private SoundPoolPlayer mMusicPlayer;

    /**
     * The adapter holds this same list reference from initData, so results must be changed in
     * place with clear/addAll rather than by assigning a new list.
     */
    private ArrayList<SheetGoodItemInfo> mSearchItemList;
    private SheetSelectItemAdapter mSearchItemAdapter;
    private SheetSelectItemColorSizesFrag sheetSelectItemColorSizesFrag;
    private SheetAddElementFrag sheetAddElementFrag;

    /**
     * One-based page of the last request, set before the request returns. Pull-down and load-more
     * step from it: at page 3 they request pages 2 and 4, and at page 1 pull-down stays at 1.
     */
    private int mCurrentPageIndex = 1;

    private String supCustNo;
    String sheetType;
    /**
     * When true, queryItemInfo hands every search to the local downloaded database instead of the
     * server.
     */
    private boolean mIsUseOfflinedataKey = false;
    private String mSeasonNo = "";
    /**
     * mQueryTypeId and mClsorbrno are passed only to the offline query; the online request sends
     * the parent's raw brand, class and counter values instead.
     */
    private String mQueryTypeId = "";
    private String mClsorbrno;
    private String mPlaceNo;

    /**
     * Sent as the checkno parameter only when non-empty, so setPCData must be called before a
     * query for it to take effect.
     */
    private String checkNo;

    public void setPCData(String checkNo) {
        this.checkNo = checkNo;
    }

    /**
     * openCamera1 and closeCamera(true) call this without a null check, so it must be set before
     * the camera is toggled or the screen resumes.
     */
    private OnCodeFragmentListener mCodeFragmentListener = null;

    public void setCodeSelectListener(OnCodeFragmentListener listener) {
        mCodeFragmentListener = listener;
    }

    public interface OnCodeFragmentListener {
        void onOpenCamera();

        void onCloseCamera();
    }

    /**
     * Created with the fragment on the main thread; background tasks post their UI work through
     * it, and onKey uses it to debounce Enter.
     */
    private Handler mHandler = new Handler();

    /**
     * A single worker thread, so database reads and inserts queued from different callbacks run
     * one at a time in submission order. A new executor is created in every onCreateView.
     */
    ExecutorService singThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is added to the host activity's window, not just to this view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        singThread = Executors.newSingleThreadExecutor();
        view = inflater.inflate(R.layout.frag_sheet_selectitem_code, container, false);
        // Parent values are copied here once per view creation; later changes in the parent are
        // not seen until the view is recreated.
        initArguments();
        return view;
    }

    private void initArguments() {
        // The parent must be a SheetSelectItemFrag, or this cast throws ClassCastException.
        SheetSelectItemFrag sheetSelectItemFrag = (SheetSelectItemFrag) getParentFragment();
        mIsUseOfflinedataKey = sheetSelectItemFrag.getIsUseOfflinedataKey();
        supCustNo = sheetSelectItemFrag.getSupCustNo();
        sheetType = sheetSelectItemFrag.getSheetType();
        String mClsno = sheetSelectItemFrag.getItemClsNo();
        String mBrandno = sheetSelectItemFrag.getItemBrandNo();
        String mCounterNo = sheetSelectItemFrag.getCounterNo();
        // Brand wins over class, and class over counter. For example, brand "B01" with class "C02"
        // gives type "P" and value "B01". With all three empty the value is "" and mQueryTypeId
        // keeps its earlier value.
        mClsorbrno = "";
        if (!TextUtils.isEmpty(mBrandno)) {
            mQueryTypeId = "P";
            mClsorbrno = mBrandno;
        } else if (!TextUtils.isEmpty(mClsno)) {
            mQueryTypeId = "L";
            mClsorbrno = mClsno;
        } else if (!TextUtils.isEmpty(mCounterNo)) {
            mQueryTypeId = "C";
            mClsorbrno = mCounterNo;
        }
        // For CR sheets with a supplier, only the type id is replaced by "S"; mClsorbrno keeps the
        // brand, class or counter picked above. A null sheetType throws here.
        if (sheetType.equalsIgnoreCase("CR") && !TextUtils.isEmpty(supCustNo)) {
            mQueryTypeId = "S";
        }
        mSeasonNo = sheetSelectItemFrag.getSeasonNo();
        mPlaceNo = sheetSelectItemFrag.getPlaceNo();

    }


    /**
     * Runs on every resume, so it creates a new adapter and rebinds all listeners each time,
     * dropping any list shown before the pause.
     */
    protected void initialize(View view) {
        mSurfaceView = view.findViewById(R.id.surface_view);
        mRlSearch = view.findViewById(R.id.rl_search);
        mEtSearch = view.findViewById(R.id.et_search);
        mIbSearch = view.findViewById(R.id.ib_search);
        mFlScan = view.findViewById(R.id.fl_scan);
        mXlvSearch = view.findViewById(R.id.xlv_search);

        //排序
        mTvSort = view.findViewById(R.id.tv_sort);
        mRlSort = view.findViewById(R.id.rl_sort);
        // The same product-function check decides whether queryItemInfo sends orderstr, so the
        // hidden sort row and the missing parameter always go together.
        if (!ProductFunction.isProduct("13")) {
            mRlSort.setVisibility(View.GONE);
        }
        mEtSearch.setOnTouchListener(this);
        mEtSearch.setOnKeyListener(this);
        mFlScan.setOnTouchListener(this);
        mTvSort.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mEtSearch.setOnFocusChangeListener(this);

        // Load-more stays off until a successful result fills a whole 20-row page.
        mXlvSearch.setPullLoadEnable(false);

        mXlvSearch.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                final String searchText = mEtSearch.getText().toString();
                // Pull-down reloads the page before the current one, clamped at 1, not page 1.
                int newPageIndex = mCurrentPageIndex - 1;
                if (newPageIndex < 1) {
                    newPageIndex = 1;
                }
                queryItemInfo(searchText, false, newPageIndex);
            }

            // Both paging callbacks pass fromScanner false, so paging never resumes the camera.
            public void onLoadMore() {
                final String searchText = mEtSearch.getText().toString();
                int newPageIndex = mCurrentPageIndex + 1;
                queryItemInfo(searchText, false, newPageIndex);
            }
        });

        // The adapter gets the sheet type and supplier read in initArguments, so initArguments
        // must run before this.
        mSearchItemAdapter = new SheetSelectItemAdapter(getContext(), sheetType, supCustNo);
        mXlvSearch.setAdapter(mSearchItemAdapter);
        mXlvSearch.setPullLoadEnable(false);

        // Focus starts in the search box, so keyed input, including the Enter keys handled in
        // onKey, goes there first.
        mEtSearch.requestFocus();

    }


    private void initData(boolean fromScanner) {
        // A new empty list on each resume, shared with the adapter and with the click handler
        // below.
        mSearchItemList = new ArrayList<>();
        mSearchItemAdapter.setDatas(mSearchItemList);
        mXlvSearch.setOnItemClickListener((parent, view, position, id) -> {
            // Position is offset by one because the click handler treats row 0 as the list header.
            final SheetGoodItemInfo info = mSearchItemList.get(position - 1);
            // Checks run in a fixed order: batch items first, then combined items with combine_sta
            // "A", then items with colour/size variants. A row matching none of them does nothing.
            if (SheetCommonsModel.shareInstance().isShowBatchFrag(sheetType) && !TextUtils.isEmpty(info.item_stock_type) && info.item_stock_type.equals("1")) {
                showMoreBatchcodeFrag(info);
                return;
            }
            if (!TextUtils.isEmpty(info.combine_sta)) {
                if (info.combine_sta.equals("A")) {
                    // Combined items are expected to carry a non-null item_element_list; an empty
                    // list shows an error dialog instead of the component picker.
                    if (info.item_element_list.size() > 0) {
                        showElementFrag(info);
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText("商品["+info.item_no+"]为混售商品必须有成分商品").show();
                    }
                    return;
                }
            }
            if (null != info.colorsizes && info.colorsizes.size() > 0) {
                showMoreBarcodeFrag(mSearchItemList.get(position - 1));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: initialize needs the view inflated in onCreateView, initData needs
        // the adapter from initialize, and closeCamera needs the views found by initialize.
        initAnim();
        initialize(view);
        initData(false);
        mMusicPlayer = new SoundPoolPlayer(getActivity());
        registerBroadcast();


        // Returns the screen to search mode if a scanner surface was left visible before the
        // pause; when it does, it also fires onCloseCamera.
        closeCamera();

        // Text held by the parent is run as a scanner query, so resumeCamera is scheduled after
        // the result. A null value from getmQueryData would throw on trim.
        String queryData = ((SheetSelectItemFrag) getParentFragment()).getmQueryData().trim();
        if (!TextUtils.isEmpty(queryData)) {
            mEtSearch.setText(queryData);
            queryItemInfo(queryData, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only stops the preview; the scanner view stays visible until onResume calls closeCamera.
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
        // Pairs with registerBroadcast in onResume, so scan broadcasts reach this screen only
        // while it is resumed.
        unRegisterBroadcast();
    }

    private void initAnim() {
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(300);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        mHiddenAction.setDuration(300);
    }


    /**
     * Decides only from mFlScan's visibility, which is set only in ZXing mode.
     */
    public void toggleCamera() {
        if (mFlScan.getVisibility() == View.VISIBLE) {
            closeCamera();
        } else {
            openCamera1();
        }
    }


    /**
     * Has two modes. With the SDK scan, the surface view is shown and startScanner drives it.
     * Otherwise a new ZXingScannerView is added to mFlScan as a square the width of the screen.
     * Either way the search row is hidden.
     */
    private void openCamera1() {
        if (mFlScan.getVisibility() == View.GONE) {
            getCameraPermission();
            mRlSearch.setVisibility(View.GONE);
            if (isSumiSdkScan()) {
                mSurfaceView.setVisibility(View.VISIBLE);
                startScanner(mSurfaceView.getHolder());
            } else {
                mFlScan.setVisibility(View.VISIBLE);

                mScannerView = new ZXingScannerView(getActivity());
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                        getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels);
                mScannerView.setLayoutParams(p);
                // The display ratio 0.875 applies to both axes of the square scanner view.
                mScannerView.setDisplayRatio(0.875f, 0.875f);
                mFlScan.addView(mScannerView);
                mScannerView.setResultHandler(mResultHandler);
                mScannerView.startCamera();
                // The result handler is also passed to resumeCameraPreview after startCamera, so
                // decoded frames reach mResultHandler.
                mScannerView.resumeCameraPreview(mResultHandler);
            }
            mCodeFragmentListener.onOpenCamera();
        }
    }

    private void closeCamera() {
        closeCamera(true);
    }

    /**
     * Acts only while a scanner surface is visible, so repeated calls do nothing. Views are hidden
     * and cameras stopped either way; the flag only controls the listener call and refocusing the
     * search box.
     */
    public void closeCamera(boolean animation) {
        if (mFlScan.getVisibility() == View.VISIBLE || mSurfaceView.getVisibility() == View.VISIBLE) {
            if (mScannerView != null) {
                mScannerView.stopCamera();
            }
            stopSunmiScan();
            mFlScan.setVisibility(View.GONE);
            mSurfaceView.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
            mFlScan.removeView(mScannerView);
            if (animation) {
                mCodeFragmentListener.onCloseCamera();
                // Selecting all lets the next input replace the previous search text.
                mEtSearch.selectAll();
                mEtSearch.requestFocus();
            }
        }
    }


    /**
     * The animation starts only when the visibility actually changes, so repeated calls don't
     * replay it.
     */
    private void showViewAnim(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.startAnimation(mShowAction);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hiddenViewAnim(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(mHiddenAction);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * On API 10 and below, turning off the input type suppresses the keyboard. Newer levels hide
     * it at window level and call setShowSoftInputOnFocus(false) by reflection so focus no longer
     * opens it. Reflection failures are printed and ignored.
     */
    private void hideKeyBoard(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returning false leaves the event to the view's own handling, so the EditText still gets
     * focus and cursor placement.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_search:
                KeyBoardUtil.showKeyBoard(getActivity(), mEtSearch);
                break;
            case R.id.fl_scan:
                toggleCamera();
                break;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The keyboard is hidden only when the user starts dragging, not during flings.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            KeyBoardUtil.hideKeyBoard(getActivity(), mEtSearch);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        // Both buttons need non-empty text. The sort button flips its label before that check, so
        // with empty text it changes the order that the next query will send.
        switch (v.getId()) {
            case R.id.ib_search: {
                String queryData = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(queryData)) {
                    Toast.makeText(getActivity(), "请输入查询内容!", Toast.LENGTH_SHORT).show();
                    return;
                }
                queryItemInfo(queryData, false);
            }
            break;
            case R.id.tv_sort:
                // The label itself stores the sort state; queryItemInfo reads it to choose
                // orderstr "1" for 升序 and "0" otherwise.
                if (mTvSort.getText().toString().equalsIgnoreCase("升序")) {
                    mTvSort.setText("降序");
                } else {
                    mTvSort.setText("升序");
                }
                String queryData = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(queryData)) {
                    Toast.makeText(getActivity(), "请输入查询内容!", Toast.LENGTH_SHORT).show();
                    return;
                }
                queryItemInfo(queryData, false);
                break;
        }
    }

    /**
     * Typed text confirmed through OnOkClickListener gets the same empty check and runs as a
     * non-scanner query starting at page 1.
     */
    @Override
    public void onOkClick(String queryData) {
        if (TextUtils.isEmpty(queryData)) {
            Toast.makeText(getActivity(), "请输入查询内容!", Toast.LENGTH_SHORT).show();
            return;
        }
        queryItemInfo(queryData, false);
    }


    /**
     * Plays the alert for every decoded frame, even an empty one. A non-empty text is queried as a
     * scan, so the preview is resumed through resumeCamera once the result is handled.
     */
    ZXingScannerView.ResultHandler mResultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result rawResult) {
            mMusicPlayer.playAlert();
            if (!TextUtils.isEmpty(rawResult.getText())) {
                queryItemInfo(rawResult.getText(), true);
            }
        }
    };

    @Override
    public void onDestroy() {
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
        super.onDestroy();
    }


    /**
     * Every new search starts at page 1; only the paging callbacks ask for other pages.
     */
    private void queryItemInfo(String queryData, boolean fromScanner) {
        queryItemInfo(queryData, fromScanner, 1);
    }

    /**
     * Resolves the search term, then sends it either to the offline query or to the server request
     * built here. Both paths end in the same success or failure handlers on the main thread.
     */
    private void queryItemInfo(String queryData, boolean fromScanner, int PageIndex) {
        FreshCodeData freshCodeData = null;

        // The text is parsed as a fresh code only when that feature is on; if parsing returns
        // null, the trimmed raw text is used as the item number.
        if (ProductFunction.isFreshCodeEnable()) {
            freshCodeData = FreshCodeUtil.getInstance(getActivity()).parseFreshCode(queryData.trim());
        }
        String itemno = null;
        if (freshCodeData == null) {
            itemno = queryData.trim();
        } else {
            itemno = freshCodeData.itemNo;
        }


        // The offline path receives the resolved item number, not the raw text.
        if (mIsUseOfflinedataKey) {
            queryItemInfo_Offline(itemno, fromScanner, PageIndex);
            return;
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetSelectItemFrag sheetSelectItemFrag = (SheetSelectItemFrag) getParentFragment();
        // Recorded before the request, so a failed page still moves the paging base.
        mCurrentPageIndex = PageIndex;
        GeneralQueryRequest queryRequest = new GeneralQueryRequest(
                "SheetSelectItemQuery",
                new GeneralQueryParam("sheettype", sheetSelectItemFrag.getSheetType()));
        queryRequest.addParam(new GeneralQueryParam("branch_no", sheetSelectItemFrag.getBranchNo()));
        queryRequest.addParam(new GeneralQueryParam("d_branch_no", sheetSelectItemFrag.getToBranchNo()));
        queryRequest.addParam(new GeneralQueryParam("clsno", sheetSelectItemFrag.getItemClsNo()));
        queryRequest.addParam(new GeneralQueryParam("brandno", sheetSelectItemFrag.getItemBrandNo()));
        queryRequest.addParam(new GeneralQueryParam("supcust_no", sheetSelectItemFrag.getSupCustNo()));
        queryRequest.addParam(new GeneralQueryParam("counterno", sheetSelectItemFrag.getCounterNo()));
        queryRequest.addParam(new GeneralQueryParam("seasonno", sheetSelectItemFrag.getSeasonNo()));
        queryRequest.addParam(new GeneralQueryParam("searchtext", itemno));
        queryRequest.addParam(new GeneralQueryParam("placeno", mPlaceNo));
        queryRequest.addParam(new GeneralQueryParam("operid", DbDao.getSysParms("OperId")));
        if (!TextUtils.isEmpty(checkNo)) {
            queryRequest.addParam(new GeneralQueryParam("checkno", checkNo));
        }
        // Sort order is sent only when the sort row is enabled: "1" when the label reads 升序,
        // otherwise "0".
        if (ProductFunction.isProduct("13")) {
            if (mTvSort.getText().toString().equalsIgnoreCase("升序")) {
                queryRequest.addParam(new GeneralQueryParam("orderstr", "1"));
            } else {
                queryRequest.addParam(new GeneralQueryParam("orderstr", "0"));
            }
        }
        queryRequest.PageIndex = PageIndex;
        // Page size 20 must match the size < 20 test in the success handler that turns load-more
        // off.
        queryRequest.PageSize = 20;
        // The pull indicators and progress dialog are cleared before branching on success. On
        // success the result is cast to a list. On failure its text is shown, or "" if it is null.
        // The raw queryData is passed on so the new-item dialog sees what the user entered.
        GeneralQuery.sheetItemQuery(getActivity(), mHandler, queryRequest, (success, result) -> {
            onLoaded();
            ProgressFragmentUtils.dismiss();
            if (!success) {
                queryIteminfoOnResultForFail(fromScanner, result == null ? "" : result.toString());
            } else {
                queryIteminfoOnResultForSucesse(fromScanner, (List<SheetGoodItemInfo>) result, queryData);
            }
        });
    }

    /**
     * Runs the database query on singThread and posts the outcome to the main thread. It passes ""
     * as queryData to the success handler, so an offline new-item prompt gets empty text.
     */
    private void queryItemInfo_Offline(String queryData, final boolean fromScanner, final int PageIndex) {
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        mCurrentPageIndex = PageIndex;
        singThread.execute(() -> {
            final ArrayList<SheetGoodItemInfo> result;
            try {
                result = DownloadDataDbDao.query_item_info_code(queryData,
                        ((SheetSelectItemFrag) getParentFragment()).getSheetType(),
                        mQueryTypeId, mClsorbrno, mSeasonNo, supCustNo,
                        PageIndex, 20);
            } catch (Exception ex) {
                // Exceptions from the database query are turned into the same failure display as a
                // failed server call.
                mHandler.post(() -> {
                    onLoaded();
                    ProgressFragmentUtils.dismiss();
                    queryIteminfoOnResultForFail(fromScanner, ex.getLocalizedMessage());
                });
                return;
            }
            mHandler.post(() -> {
                onLoaded();
                ProgressFragmentUtils.dismiss();
                queryIteminfoOnResultForSucesse(fromScanner, result, "");
            });
        });
    }

    /**
     * Clears the list and turns off load-more before reporting. For scans the dialog's OK button
     * resumes the camera; other queries use alertShow and leave the camera alone.
     */
    private void queryIteminfoOnResultForFail(boolean fromScanner, String err) {
        mSearchItemList.clear();
        mSearchItemAdapter.notifyDataSetChanged();
        mXlvSearch.setPullLoadEnable(false);
        final String message = "商品查询失败\n" + err;

        if (fromScanner) {
            AlertDialogUtils.show(getActivity(), "提示", message, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resumeCamera();
                }
            });
        } else {
            alertShow(message);
        }
    }

    /**
     * Waits 800 ms before resuming, so the last result is on screen before scanning starts again.
     * ZXing mode resumes the preview with the same handler. SDK mode restarts the preview
     * callback, or calls openCamera when there is no camera or callback yet.
     */
    private void resumeCamera() {
        mHandler.postDelayed(() -> {
            if (mScannerView != null) {
                mScannerView.resumeCameraPreview(mResultHandler);
            }
            if (isSumiSdkScan()) {
                if (mCamera != null && previewCallback != null) {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallback(previewCallback);
                    mCamera.startPreview();
                } else {
                    openCamera();
                }

            }

        }, 800);
    }


    /**
     * Three outcomes: a placeholder row for a new item, a real result list, or nothing. A single
     * real result is also acted on at once; any real list then replaces the displayed page.
     */
    private void queryIteminfoOnResultForSucesse(boolean fromScanner, List<SheetGoodItemInfo> result, final String queryData) {

        if (null != result && result.size() > 0) {
            // A single row with an empty item_no is a placeholder. IsNewItem "1" offers to create
            // the item and "0" shows a toast. This returns before the list refresh and before
            // resumeCamera.
            if (ProductFunction.isShowNewGoods(sheetType) && result.size() == 1 && TextUtils.isEmpty(result.get(0).item_no)) {
                if (TextUtils.equals(result.get(0).IsNewItem, "1")) {
                    SheetCommonsModel.shareInstance().showChoseNew(getActivity(), queryData, mBaseFragmentListener);
                } else if (TextUtils.equals(result.get(0).IsNewItem, "0")) {
                    Toast.makeText(getContext(), "未查询到符合条件的商品", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Posted once for every non-placeholder result, before any single-item handling.
            EventBus.getDefault().post(new PlayerEvent(true));
            // Only a single result is acted on at once; longer lists just fill the list and wait
            // for a row click.
            if (result.size() == 1) {
                // More than one colour/size variant opens the picker instead of adding anything.
                if (null != result.get(0).colorsizes && result.get(0).colorsizes.size() > 1) {
                    showMoreBarcodeFrag(result.get(0));
                } else if (null != result.get(0).colorsizes && result.get(0).colorsizes.size() == 1) {
                    // With exactly one variant, its barcode, size, colour and stock are copied
                    // onto the item, so the inserted row describes that variant.
                    result.get(0).item_barcode = result.get(0).colorsizes.get(0).item_barcode;
                    result.get(0).size_name = result.get(0).colorsizes.get(0).size_name;
                    result.get(0).size_code = result.get(0).colorsizes.get(0).size_code;
                    result.get(0).color_code = result.get(0).colorsizes.get(0).color_code;
                    result.get(0).color_name = result.get(0).colorsizes.get(0).color_name;
                    result.get(0).stock_qty = result.get(0).colorsizes.get(0).stock_qty;
                    // Computed on the calling thread before the hand-off, because it takes the
                    // Activity.
                    final boolean isYhNumcheck = ProductFunction.isYhNumCheck(getActivity(), sheetType, result.get(0).real_qty, result.get(0).yh_qty_max);
                    singThread.execute(() -> {
                        // On the worker thread, the source-voucher check can stop the insert
                        // unless checkNoIntroduction holds for this sheet type. The item is then
                        // inserted only if its item_no is not already selected and the quantity
                        // check is false.
                        if (SheetCommonsModel.shareInstance().checkNoIntroduction(sheetType)) {

                        } else {
                            if (isShowAtVoucher_no(result.get(0))) {
                                return;
                            }
                        }
                        if (!DbDao.ExistsSheetSelectedItem(result.get(0).item_no)) {
                            if (isYhNumcheck) {
                                return;
                            }
                        } else {
                            return;
                        }
                        DbDao.insertSheetSelectedItem(result.get(0));
                    });

                } else if (SheetCommonsModel.shareInstance().isShowBatchFrag(sheetType) && !TextUtils.isEmpty(result.get(0).item_stock_type) && result.get(0).item_stock_type.equals("1")) {
                    showMoreBatchcodeFrag(result.get(0));
                } else if (!TextUtils.isEmpty(result.get(0).combine_sta) && result.get(0).combine_sta.equals("A")) {
                    if (result.get(0).item_element_list.size() > 0) {
                        showElementFrag(result.get(0));
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("").setContentText("商品["+result.get(0).item_no+"]为混售商品必须有成分商品").show();
                    }
                } else {
                    // Items without colour/size variants are handled here, and these database
                    // checks run directly on the calling thread.
                    boolean isYhNumcheck = ProductFunction.isYhNumCheck(getActivity(), sheetType, result.get(0).real_qty, result.get(0).yh_qty_max);
                    SheetGoodItemInfo info = result.get(0);
                    // checkNoIntroduction short-circuits the OR, so isShowAtVoucher_no, which may
                    // show its own dialog, is only called when it returns false.
                    if (SheetCommonsModel.shareInstance().checkNoIntroduction(sheetType) || !isShowAtVoucher_no(info)) {
                        // PO, PI and RO sheets pass a supplier check first; all other types insert
                        // at once if the item is new and the quantity check is false.
                        if (!sheetType.equals("PO") && !sheetType.equals("PI") && !sheetType.equals("RO")) {
                            if (!DbDao.ExistsSheetSelectedItem(info.item_no) && !isYhNumcheck) {
                                DbDao.insertSheetSelectedItem(info);
                            }
                        } else {
                            // Read before any dialog opens, so a later "是" answer uses this
                            // snapshot.
                            boolean exits = DbDao.ExistsSheetSelectedItem(info.item_no);
                            // A positive supplier-limit result stops the insert entirely.
                            // Otherwise, if a supplier notice applies, the user must confirm with
                            // "是"; "否" does nothing.
                            if (!ExtFunc.isShowSupCustLimit(getContext(), supCustNo, info.main_supcust, info.supitem_pi)) {
                                if (ExtFunc.isShowSupCustNotice(supCustNo, info.main_supcust, sheetType, info.supitem_pi)) {
                                    mHandler.post(() -> {
                                        AlertDialogUtils.show(getContext(), "温馨提示", getContext().getString(R.string.unsameprovider_check), "否", (dialog, which) -> {

                                        }, "是", (dialog, which) -> {
                                            if (!exits && !isYhNumcheck) {
                                                DbDao.insertSheetSelectedItem(info);
                                                mHandler.post(() -> {
                                                    mSearchItemAdapter.notifyDataSetChanged();
                                                });
                                            }
                                        });

                                    });
                                } else if (!exits && !isYhNumcheck) {
                                    DbDao.insertSheetSelectedItem(info);
                                    mHandler.post(() -> {
                                        mSearchItemAdapter.notifyDataSetChanged();
                                    });
                                }
                            }
                        }
                    }
                }
            }
            // Whatever was done above, the displayed page becomes exactly this result, scrolled to
            // the top.
            mSearchItemList.clear();
            mSearchItemList.addAll(result);
            mSearchItemAdapter.notifyDataSetChanged();
            if (mSearchItemList.size() > 0) {
                mXlvSearch.setSelection(0);
            }
            // A short page means the last page: a 20-row page turns load-more on, and a following
            // page of 7 rows turns it off again.
            if (mSearchItemList.size() < 20) {
                mXlvSearch.setPullLoadEnable(false);
            } else {
                mXlvSearch.setPullLoadEnable(true);
            }
            // Focus returns to the search box with the text selected, so the next scan or typed
            // input replaces it.
            mEtSearch.setFocusable(true);
            mEtSearch.requestFocusFromTouch();
            mEtSearch.requestFocus();
            mEtSearch.selectAll();
        } else {
            // A null or empty result clears the list. With new-goods enabled it offers to create
            // an item from queryData; otherwise it shows a toast.
            mSearchItemList.clear();
            mSearchItemAdapter.notifyDataSetChanged();
            mXlvSearch.setPullLoadEnable(false);
            if (ProductFunction.isShowNewGoods(sheetType)) {
                SheetCommonsModel.shareInstance().showChoseNew(getActivity(), queryData, mBaseFragmentListener);
            } else {
                Toast.makeText(getContext(), "未查询到商品记录", Toast.LENGTH_SHORT).show();
            }
        }

        // Every scan-started query that gets here resumes the camera, found or not.
        if (fromScanner) {
            resumeCamera();
        }
    }

    /**
     * Returns true when the item must not be added here. That is the case when it is not in the
     * current sheet's details, the sheet master has a non-blank voucher_no, and the voucher's
     * backup details lack it too. A master of null or a voucher of only spaces returns false. UI
     * work is posted through mHandler because callers may be on singThread.
     */
    private boolean isShowAtVoucher_no(SheetGoodItemInfo info) {
        t_pm_sheet_master sheet_master = DbDao.queryPmSheetMaster(getContext(), sheetType);
        if (null == DbDao.queryPmSheetDetail(info, sheetType)) {
            if (null != sheet_master && !TextUtils.isEmpty(sheet_master.voucher_no) && !TextUtils.isEmpty(sheet_master.voucher_no.trim())) {
                if (null == DbDao.queryPmSheetDetail_Bak(info, sheet_master.voucher_no.trim())) {
                    // If the setting allows it and the sheet type passes the isMiByMo check, the
                    // user is asked to add the item anyway; otherwise a toast refuses it. Both
                    // cases return true so the caller does not insert it.
                    if (SystemSettingUtils.getIsSheetIntroduceAddExraTrue() && !ExtFunc.isMiByMo(sheetType)) {
                        mHandler.post(() -> {
                            new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE).setTitleText("该商品不存在源单，是否添加？").setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                // On confirmation the quantity check is rerun, the insert is done
                                // on singThread, and the list is refreshed on the main thread.
                                boolean isYhNumcheck = ProductFunction.isYhNumCheck(getActivity(), sheetType, info.real_qty, info.yh_qty_max);
                                singThread.execute(() -> {
                                    if (!isYhNumcheck) {
                                        DbDao.insertSheetSelectedItem(info);
                                    }
                                    mHandler.post(() -> {
                                        mSearchItemAdapter.notifyDataSetChanged();
                                    });
                                });

                            }).setCancelText("取消").show();
                        });
                        return true;
                    } else {
                        mHandler.post(() -> {
                            Toast.makeText(getContext(), "已开启禁止录入引单之外的商品", Toast.LENGTH_SHORT).show();
                        });

                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called after every query, online or offline, success or failure, so the pull indicators
     * never stay spinning.
     */
    private void onLoaded() {
        mXlvSearch.stopRefresh();
        mXlvSearch.stopLoadMore();
        mXlvSearch.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Keyboard visibility follows focus on the search box only.
        if (v.getId() == R.id.et_search) {
            if (hasFocus) {
                KeyBoardUtil.showKeyBoard(getActivity(), mEtSearch);
            } else {
                KeyBoardUtil.hideKeyBoard(getActivity(), mEtSearch);
            }
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, and returning false lets the EditText still process Enter
        // itself.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Delay the query so repeated enter keys from a scanner trigger it only once
                    mHandler.removeCallbacks(scanerRunnable);
                    mHandler.postDelayed(scanerRunnable, 300);
                    break;
            }
        }
        return false;
    }

    /**
     * Reads the search box when it runs, after the debounce delay, and queries as a scan so the
     * camera resumes afterwards.
     */
    Runnable scanerRunnable = new Runnable() {
        @Override
        public void run() {
            String queryData = mEtSearch.getText().toString();
            if (TextUtils.isEmpty(queryData)) {
                Toast.makeText(getActivity(), "未输入查询内容！", Toast.LENGTH_SHORT).show();
            } else {
                queryItemInfo(queryData, true);
            }
        }
    };


    /**
     * Reads the item's already-selected rows on singThread and builds the colour/size picker on
     * the main thread. The two identical queries give two separate lists: an old snapshot and the
     * list handed to the picker.
     */
    private void showMoreBarcodeFrag(SheetGoodItemInfo info) {


        singThread.execute(() -> {
            final ArrayList<com.taltetro.data.ItemColorSize> colorsizes = info.colorsizes;
            final ArrayList<SheetGoodItemInfo> oldSheetGoodItemInfos = DbDao.querySheetSelectedItemListByItemNo(info.item_no);
            final ArrayList<SheetGoodItemInfo> selectList = DbDao.querySheetSelectedItemListByItemNo(info.item_no);
            mHandler.post(() -> {
                sheetSelectItemColorSizesFrag = SheetSelectItemColorSizesFrag.newInstance(colorsizes, selectList, info, sheetType, new SheetSelectItemColorSizesFrag.ActionBlock() {

                    @Override
                    public void onSelectedSaleFlow() {
                        // Inserts chosen barcodes not yet stored, skipping those stopped by the
                        // quantity check. Then it deletes stored barcodes missing from the choice:
                        // with old {A,B} and choice {B,C}, C is inserted, A deleted and B left
                        // alone.
                        singThread.execute(() -> {

                            for (SheetGoodItemInfo item : selectList) {
                                boolean isYhNumcheck = ProductFunction.isYhNumCheck(getActivity(), sheetType, item.real_qty, item.yh_qty_max);
                                if (!DbDao.ExistsSheetSelectedItemByBarcode(item.item_barcode)) {
                                    if (isYhNumcheck) {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                                DbDao.insertSheetSelectedItem(item);
                            }


                            for (SheetGoodItemInfo old : oldSheetGoodItemInfos) {
                                Boolean notInSelection = true;
                                for (SheetGoodItemInfo newItem : selectList) {
                                    if (old.item_barcode.equalsIgnoreCase(newItem.item_barcode)) {
                                        notInSelection = false;
                                        break;
                                    }
                                }
                                if (notInSelection) {
                                    DbDao.deleteSheetSelectedItemByBarcode(old.item_barcode);
                                }
                            }

                        });


                    }

                    // The callback type is Parcelable, so these members are implemented without
                    // writing any content.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                });
                // The listener is set before the fragment is added so the picker can reach the
                // base activity.
                sheetSelectItemColorSizesFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());

                mBaseFragmentListener.add(sheetSelectItemColorSizesFrag);
            });

        });


    }


    /**
     * The quantity check runs before the picker opens; if it is true, nothing is shown. On a
     * choice, an existing row with the same batch number is deleted and reinserted, so each batch
     * has one row holding the latest values.
     */
    private void showMoreBatchcodeFrag(SheetGoodItemInfo info) {
        boolean isYhNumcheck = ProductFunction.isYhNumCheck(getActivity(), sheetType, info.real_qty, info.yh_qty_max);
        if (isYhNumcheck) {
            return;
        }
        SheetCommonsModel.shareInstance().showBatchCodeFrag(getContext(), info, sheetType, mBaseFragmentListener, new SheetCommonsModel.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(SheetGoodItemInfo sheetGoodItemInfo) {
                singThread.execute(() -> {
                    if (!DbDao.ExistsSheetSelectedItemByBatchNumber(sheetGoodItemInfo.batch_number)) {
                        DbDao.insertSheetSelectedItem(sheetGoodItemInfo);
                    } else {
                        DbDao.deleteSheetSelectedItemByBatchNumber(sheetGoodItemInfo.batch_number);
                        DbDao.insertSheetSelectedItem(sheetGoodItemInfo);
                    }
                    mHandler.post(() -> {
                        mSearchItemAdapter.notifyDataSetChanged();
                    });
                });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
    }


    /**
     * Created anew on each resume and set to null on unregister, so a second unregister does
     * nothing.
     */
    protected BroadcastReceiver broadcastReceiver;

    private void registerBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The code extra fills the search box and is queried as a scan, so the camera
                // resumes after the result.
                final String barcode = intent.getStringExtra("code");
                mEtSearch.setText(barcode);
                queryItemInfo(barcode, true);
            }
        };
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.sixun.scan");
        getActivity().registerReceiver(broadcastReceiver, iFilter);
    }

    private void unRegisterBroadcast() {
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }


    /**
     * The quantity check runs first. The component picker is always opened with "CR", whatever
     * this sheet's type, and each chosen component is inserted only if its item_no is not already
     * selected.
     */
    private void showElementFrag(SheetGoodItemInfo info) {
        boolean isYhNumcheck = ProductFunction.isYhNumCheck(getActivity(), sheetType, info.real_qty, info.yh_qty_max);
        if (isYhNumcheck) {
            return;
        }
        sheetAddElementFrag = SheetAddElementFrag.newInstance(info, "CR", true, new SheetAddElementFrag.ActionBlock() {
            @Override
            public void onSelectedGooods(List<SheetGoodItemInfo> list) {
                singThread.execute(() -> {
                    for (SheetGoodItemInfo info : list) {
                        if (!DbDao.ExistsSheetSelectedItem(info.item_no)) {
                            DbDao.insertSheetSelectedItem(info);
                        }
                    }

                    mHandler.post(() -> {
                        mSearchItemAdapter.notifyDataSetChanged();
                    });
                });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        });
        sheetAddElementFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(sheetAddElementFrag);
    }


    /**
     * Codes from the base class's scanner path are queried as scans after the base handling; empty
     * codes are ignored.
     */
    @Override
    public void scannerResult(String code) {
        super.scannerResult(code);
        if (!TextUtils.isEmpty(code)) {
            queryItemInfo(code, true);
        }
    }
}
