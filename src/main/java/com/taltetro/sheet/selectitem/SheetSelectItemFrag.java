/*
 * Hosts a two-page screen for picking goods for a sheet, with a code-entry and scan page
 * (SheetSelectItemCodeFrag) and a category page (SheetSelectItemClsFrag) in a ViewPager. Each
 * newInstance overload packs the sheet context into arguments and clears DbDao's selected items.
 * onCreateView first reads those arguments in initArguments, then builds the pages in initialize.
 * Public getters return the context values, most of them trimmed. The tab header is updated from
 * three places: the page-change listener, tab clicks and the PAGE_CHANGED handler message. Finish
 * closes the camera, calls the listener's onComplete and removes this fragment.
 */
package com.taltetro.sheet.selectitem;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltetro.adapter.CodeViewPagerAdapter;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.view.AttrViewPager;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SheetSelectItemFrag extends BaseFragment implements View.OnClickListener {

    private final String TAG = SheetSelectItemFrag.class.getSimpleName();

    private ImageButton mIbBack;
    private TextView mTvTitle;
    private TextView tvFinish;
    private FrameLayout mLayoutTab;
    private RelativeLayout mLayoutCode;
    private RelativeLayout mLayoutSelect;
    private ImageButton mIbScan;
    private TextView mTvCodeTitle;
    private TextView mTvSelectTitle;
    private TextView mTvCodeLine;
    private TextView mTvSelectLine;
    private AttrViewPager mAttrViewPager;

    private OnSheetSelectItemCompleteListener mSelectItemCompleteListener;

    /**
     * Order matters: index 0 must be the code page and index 1 the category page, because onClick
     * casts frags.get(0) to SheetSelectItemCodeFrag.
     */
    private List<Fragment> frags = new ArrayList<>();
    private CodeViewPagerAdapter mViewPagerAdapter;
    /**
     * Empty defaults here, together with the empty defaults passed to getString in initArguments,
     * give the trim() getters a non-null string.
     */
    private String mSheetType = "";
    private String mBranchNo = "";
    private String mToBranchNo = "";
    private String mItemClsNo = "";
    private String mItemBrandNo = "";
    private String mSupCustNo = "";
    private String mCounterNo = "";
    private String mSeasonNo = "";
    private String mPlaceNo = "";
    private String mQueryData = "";
    private boolean mIsUseOfflinedataKey = false;

    /**
     * Must be set through setPCData before onCreateView, because initialize passes it to both
     * pages only at that time.
     */
    private String checkNo;


    /**
     * Unlike the other getters, this one treats null or empty as "" before trimming.
     */
    public String getPlaceNo(){
        if (TextUtils.isEmpty(mPlaceNo)){
            return "";
        }
        return mPlaceNo.trim();
    }

    public void setPCData(String checkNo){
        this.checkNo = checkNo;
    }

    /**
     * Bound to the main looper, so messages posted from any thread change the views on the UI
     * thread; the views must already exist when a message arrives.
     */
    Handler mHandler
            = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.PAGE_CHANGED://切换页签
                    // arg1 FRAG_CODE marks the first tab active and shows the scan button;
                    // FRAG_SELECT marks the second tab active and hides it.
                    if (msg.arg1 == Constant.Action.FRAG_CODE) {
                        mIbScan.setVisibility(View.VISIBLE);
                        mTvCodeTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        mTvSelectTitle.setTextColor(getResources().getColor(R.color.text_black));
                        mTvCodeLine.setVisibility(View.VISIBLE);
                        mTvSelectLine.setVisibility(View.INVISIBLE);
                    } else if (msg.arg1 == Constant.Action.FRAG_SELECT) {
                        mIbScan.setVisibility(View.GONE);
                        mTvCodeTitle.setTextColor(getResources().getColor(R.color.text_black));
                        mTvSelectTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        mTvCodeLine.setVisibility(View.INVISIBLE);
                        mTvSelectLine.setVisibility(View.VISIBLE);
                    }
                    break;
                // SHOW_TAB and HIDE_TAB make the same changes as the onCloseCamera and
                // onOpenCamera callbacks set in initialize.
                case Constant.Msg.SHOW_TAB://关闭摄像头
                    mLayoutTab.setVisibility(View.VISIBLE);
                    mTvTitle.setText("编码");
                    break;
                case Constant.Msg.HIDE_TAB://打开摄像头
                    mLayoutTab.setVisibility(View.GONE);
                    mTvTitle.setText("扫码");
                    break;
            }
        }
    };

    /**
     * This is the only overload that sets isSelectDefaultPageSize, which opens the screen on the
     * category page. It stores neither query data nor a place number, so those getters return "".
     */
    public static SheetSelectItemFrag newInstance(Context context, String classSimpleName, String sheetType,
                                                  String branchNo, String toBranchNo, String itemClsNo, String itemBrandNo, String counterNo,
                                                  String supcustNo, String seasonNo, boolean isUseOfflineDataKey
            , boolean isSelectDefaultPageSize, OnSheetSelectItemCompleteListener completeListener) {
        Bundle args = new Bundle();
        args.putParcelable("Listener", completeListener);
        args.putString("ClassSimpleName", classSimpleName);
        args.putString("SheetType", sheetType);
        args.putString("BranchNo", branchNo);
        args.putString("ToBranchNo", toBranchNo);
        args.putString("ItemClsNo", itemClsNo);
        args.putString("ItemBrandNo", itemBrandNo);
        args.putString("CounterNo", counterNo);
        args.putString("SeasonNo", seasonNo);
        args.putString("SupcustNo", supcustNo);
        args.putBoolean("isSelectDefaultPageSize", isSelectDefaultPageSize);
        args.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflineDataKey);
        SheetSelectItemFrag sheetSelectItemFrag = new SheetSelectItemFrag();
        sheetSelectItemFrag.setArguments(args);
        // Clears previously selected items each time a picker is built, before any page has been
        // shown.
        DbDao.clearSheetSelectedItem();
        return sheetSelectItemFrag;
    }
    /**
     * Overload that also carries query data, read back through getmQueryData;
     * isSelectDefaultPageSize stays false.
     */
    public static SheetSelectItemFrag newInstance(Context context, String classSimpleName, String sheetType,
                                                  String branchNo, String toBranchNo, String itemClsNo, String itemBrandNo, String counterNo,
                                                  String supcustNo, String seasonNo, boolean isUseOfflineDataKey, String sheetQueryData,OnSheetSelectItemCompleteListener completeListener) {
        Bundle args = new Bundle();
        args.putParcelable("Listener", completeListener);
        args.putString("ClassSimpleName", classSimpleName);
        args.putString("SheetType", sheetType);
        args.putString("BranchNo", branchNo);
        args.putString("ToBranchNo", toBranchNo);
        args.putString("ItemClsNo", itemClsNo);
        args.putString("ItemBrandNo", itemBrandNo);
        args.putString("CounterNo", counterNo);
        args.putString("SeasonNo", seasonNo);
        args.putString("SupcustNo", supcustNo);
        args.putString("SHEET_QUARY_DATA", sheetQueryData);
        args.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflineDataKey);
        SheetSelectItemFrag sheetSelectItemFrag = new SheetSelectItemFrag();
        sheetSelectItemFrag.setArguments(args);
        DbDao.clearSheetSelectedItem();
        return sheetSelectItemFrag;
    }
    /**
     * Overload that also carries a place number, read back through getPlaceNo;
     * isSelectDefaultPageSize stays false.
     */
    public static SheetSelectItemFrag newInstance(Context context, String classSimpleName, String sheetType,
                                                  String branchNo, String toBranchNo, String itemClsNo, String itemBrandNo, String counterNo,
                                                  String supcustNo, String seasonNo,String placeNo, boolean isUseOfflineDataKey, OnSheetSelectItemCompleteListener completeListener) {
        Bundle args = new Bundle();
        args.putParcelable("Listener", completeListener);
        args.putString("ClassSimpleName", classSimpleName);
        args.putString("SheetType", sheetType);
        args.putString("BranchNo", branchNo);
        args.putString("ToBranchNo", toBranchNo);
        args.putString("ItemClsNo", itemClsNo);
        args.putString("ItemBrandNo", itemBrandNo);
        args.putString("CounterNo", counterNo);
        args.putString("SeasonNo", seasonNo);
        args.putString("SupcustNo", supcustNo);
        args.putString("PlaceNo", placeNo);
        args.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflineDataKey);
        SheetSelectItemFrag sheetSelectItemFrag = new SheetSelectItemFrag();
        sheetSelectItemFrag.setArguments(args);
        DbDao.clearSheetSelectedItem();
        return sheetSelectItemFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sheet_selectitem, container, false);
        initArguments();
        initialize(view);
        // Has to come after initialize, because the pager gets its adapter there and switching
        // pages before that would have no pages to switch to.
        if (isSelectDefaultPageSize) {
            mAttrViewPager.setCurrentItem(1);
        }
        return view;
    }

    /**
     * Stays false unless the first newInstance overload was called with true.
     */
    private boolean isSelectDefaultPageSize;

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelectItemCompleteListener = bundle.getParcelable("Listener");
            mSheetType = bundle.getString("SheetType", "");
            mBranchNo = bundle.getString("BranchNo", "");
            mToBranchNo = bundle.getString("ToBranchNo", "");
            mItemBrandNo = bundle.getString("ItemBrandNo", "");
            mItemClsNo = bundle.getString("ItemClsNo", "");
            mSupCustNo = bundle.getString("SupcustNo", "");
            mCounterNo = bundle.getString("CounterNo", "");
            mSeasonNo = bundle.getString("SeasonNo", "");
            mPlaceNo = bundle.getString("PlaceNo", "");
            mQueryData = bundle.getString("SHEET_QUARY_DATA", "");
            isSelectDefaultPageSize = bundle.getBoolean("isSelectDefaultPageSize", false);
            mIsUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);

        }
    }

    public TextView getTvFinish(){
        return tvFinish;
    }

    private void initialize(View view) {
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvFinish = (TextView) view.findViewById(R.id.tv_finish);
        mLayoutTab = (FrameLayout) view.findViewById(R.id.fl_tab);
        mLayoutCode = (RelativeLayout) view.findViewById(R.id.rl_code);
        mLayoutSelect = (RelativeLayout) view.findViewById(R.id.rl_select);
        mIbScan = (ImageButton) view.findViewById(R.id.ib_scan);
        mTvCodeTitle = (TextView) view.findViewById(R.id.tv_code_title);
        mTvSelectTitle = (TextView) view.findViewById(R.id.tv_select_title);
        mTvCodeLine = (TextView) view.findViewById(R.id.tv_code_line);
        mTvSelectLine = (TextView) view.findViewById(R.id.tv_select_line);
        mAttrViewPager = (AttrViewPager) view.findViewById(R.id.pager);

        SheetSelectItemCodeFrag frag_code = new SheetSelectItemCodeFrag();
        // checkNo is passed to the pages only when it is non-empty, so without setPCData the pages
        // receive nothing.
        if (!TextUtils.isEmpty(checkNo)){
            frag_code.setPCData(checkNo);
        }
        SheetSelectItemClsFrag frag_select = new SheetSelectItemClsFrag();
        if (!TextUtils.isEmpty(checkNo)){
            frag_select.setPCData(checkNo);
        }
        // Opening the camera hides the tab strip and sets the title to the scan label; closing it
        // shows the strip again and restores the code title.
        frag_code.setCodeSelectListener(new SheetSelectItemCodeFrag.OnCodeFragmentListener() {
            @Override
            public void onOpenCamera() {
                mLayoutTab.setVisibility(View.GONE);
                mTvTitle.setText("扫码");
            }

            @Override
            public void onCloseCamera() {
                mLayoutTab.setVisibility(View.VISIBLE);
                mTvTitle.setText("编码");
            }
        });

        // Both pages get this fragment's mBaseFragmentListener, so they work through the same host
        // listener.
        frag_code.setBaseFragmentListener(mBaseFragmentListener);
        frag_select.setBaseFragmentListener(mBaseFragmentListener);

        // Clearing first keeps the list at exactly two pages when the view is rebuilt, so indexes
        // 0 and 1 still point to the right pages.
        frags.clear();
        frags.add(frag_code);
        frags.add(frag_select);

        // The child fragment manager ties the pages' lifecycle to this fragment.
        mViewPagerAdapter = new CodeViewPagerAdapter(getChildFragmentManager());
        mViewPagerAdapter.setFrags(frags);
        mAttrViewPager.setAdapter(mViewPagerAdapter);
        mAttrViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // Page 1 is the category page, and any other index is treated as the code page.
                // The scan button comes back on the code page only when
                // isCloseCarmenAndOpenScanner is false.
                if (index == 1) {
                    mIbScan.setVisibility(View.GONE);
                    mTvCodeTitle.setTextColor(getResources().getColor(R.color.text_black));
                    mTvSelectTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    mTvCodeLine.setVisibility(View.INVISIBLE);
                    mTvSelectLine.setVisibility(View.VISIBLE);
                } else {
                    if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
                        mIbScan.setVisibility(View.VISIBLE);
                    }
                    mTvCodeTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    mTvSelectTitle.setTextColor(getResources().getColor(R.color.text_black));
                    mTvCodeLine.setVisibility(View.VISIBLE);
                    mTvSelectLine.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mIbBack.setOnClickListener(this);
        mLayoutCode.setOnClickListener(this);
        mLayoutSelect.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        // When isCloseCarmenAndOpenScanner is true, the scan button starts hidden, and
        // onPageSelected also keeps it hidden on the code page.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            mIbScan.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back://返回
                mBaseFragmentListener.remove(this);
                break;
            case R.id.rl_code://第一个tab,编码
                // Tab clicks restyle the header directly as well as switching the page;
                // setCurrentItem on the page already showing may not fire onPageSelected.
                mAttrViewPager.setCurrentItem(0);
                mTvCodeTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                mTvSelectTitle.setTextColor(getResources().getColor(R.color.text_black));
                mTvCodeLine.setVisibility(View.VISIBLE);
                mTvSelectLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_select://选择tab
                mAttrViewPager.setCurrentItem(1);
                mTvCodeTitle.setTextColor(getResources().getColor(R.color.text_black));
                mTvSelectTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                mTvCodeLine.setVisibility(View.INVISIBLE);
                mTvSelectLine.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_scan:
                // Moves to the code page first, so the camera is toggled on the page that is
                // actually visible.
                if (mAttrViewPager.getCurrentItem() != 0) {
                    mAttrViewPager.setCurrentItem(0);
                }
                SheetSelectItemCodeFrag frag = (SheetSelectItemCodeFrag) frags.get(0);
                frag.toggleCamera();
                break;
            case R.id.tv_finish:
                // With no listener, Finish does nothing and the fragment stays open.
                if (mSelectItemCompleteListener != null) {

                    // The camera is closed only while the code page is showing; closeCamera gets
                    // false here.
                    if (mAttrViewPager.getCurrentItem() == 0) {
                        SheetSelectItemCodeFrag f = (SheetSelectItemCodeFrag) frags.get(0);
                        f.closeCamera(false);
                    }

                    mSelectItemCompleteListener.onComplete();
                    mBaseFragmentListener.remove(this);
                }
                break;
        }
    }

    public String getSheetType() {
        return mSheetType;
    }

    public String getBranchNo() {
        return mBranchNo.trim();
    }

    public String getToBranchNo() {
        return mToBranchNo.trim();
    }

    public String getItemBrandNo() {
        return mItemBrandNo.trim();
    }

    public String getItemClsNo() {
        return mItemClsNo.trim();
    }

    public String getSupCustNo() {
        return mSupCustNo.trim();
    }

    public String getCounterNo() {
        return mCounterNo.trim();
    }

    public String getSeasonNo() {
        return mSeasonNo.trim();
    }

    public boolean getIsUseOfflinedataKey() {
        return mIsUseOfflinedataKey;
    }

    public String getmQueryData() {
        return mQueryData;
    }

    public void setmQueryData(String mQueryData) {
        this.mQueryData = mQueryData;
    }

    /**
     * True only while the code page is showing; false before the view exists, because the pager is
     * still null then.
     */
    public boolean isScannerFragment() {
        if (mAttrViewPager != null && mAttrViewPager.getCurrentItem() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Extends Parcelable so the listener can travel in the arguments bundle under "Listener".
     */
    public interface OnSheetSelectItemCompleteListener extends Parcelable {
        void onComplete();
    }
}
