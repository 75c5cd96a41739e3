/*
 * Looks up an item's special prices over a date range. The screen has two states, switched by
 * changeGoodsListVisible: the goods list with its search bar, and the price report. A typed or
 * scanned item code runs queryItemInfo, which pages results into searchGoodsList. Tapping a row,
 * or getting a reply with exactly one item, sets selectPos and calls getSpecialList.
 * getSpecialList checks the dates and the selection, queries prices for that item and switches to
 * the report view. Report rows are built by reflection over annotated public fields of each
 * response. Back from the report returns to the list; back from the list asks for confirmation
 * before removing the fragment.
 */
package com.taltetro.frags.report;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.commom.TypeAnnotation;
import com.taltetro.commom.TypeBean;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemSpecPriceResponse;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.ScanCodeFragment;
import com.taltetro.frags.query.GoodsItemAdapter1;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.ClearEditText;
import com.taltetro.view.DateTimePickerDlg;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpecialSaleReportFragment extends BaseFragment implements View.OnKeyListener{
    /**
     * Set in onCreateView and cleared in onDestroyView; query callbacks check it so replies that
     * arrive after the view is gone do not touch the UI.
     */
    Context mContext;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ib_scan)
    ImageButton ibScan;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.fl_split)
    FrameLayout flSplit;
    @BindView(R.id.rv_report)
    RecyclerView rvReport;

    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.et_start_time)
    TextView etStartTime;
    @BindView(R.id.et_end_time)
    TextView etEndTime;
    @BindView(R.id.xlv_goods)
    LRecyclerView xlvGoods;

    private DateTimePickerDlg mDateTimePickerDlg;

    private CommonRecyclerAdapter<GoodItemInfo> adapter;
    private List<GoodItemInfo> searchGoodsList = new ArrayList<>();

    /**
     * Shared with commonRecyclerAdapter and replaced as a whole by each non-empty price reply.
     */
    private List<ItemSpecPriceResponse> itemSpecPriceResponses = new ArrayList<>();
    private CommonRecyclerAdapter<ItemSpecPriceResponse> commonRecyclerAdapter;
    Unbinder unbinder;
    private String TAG = SpecialSaleReportFragment.class.getSimpleName();

    /**
     * Page sent to singleItemQuery; refresh sets it to 1 and load more raises it, and
     * queryItemInfo sends whatever value it holds at that moment.
     */
    private int currentPage = 1;

    /**
     * Index into searchGoodsList of the item whose prices are requested; -1 means nothing is
     * selected.
     */
    private int selectPos=-1;

    /**
     * Bound to the main looper and passed to both queries; set to null in onDestroyView.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_special_sale_report, container,false);
        unbinder = ButterKnife.bind(this, view);
        mContext = getContext();

        initListener();

        isOnBackPressed = true;
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Routes the back key through exitSheetFrag, so back from the report returns to the list
        // rather than leaving the fragment.
        exitSheetFrag();
    }

    /**
     * setAdapter runs first, so the goods list is wired before the date fields get the default
     * start and end values that getSpecialList later reads.
     */
    private void initListener(){
        setAdapter();
        etSearch.setOnKeyListener(this);

        if(ApplicationContext.isCloseCarmenAndOpenScanner()){
            ibScan.setVisibility(View.GONE);
        }

        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf2);
        etStartTime.setText(DateUtil.getDateOf_MothAmount(-1));
        etEndTime.setText(DateUtil.getToday());
        commonRecyclerAdapter = new CommonRecyclerAdapter<ItemSpecPriceResponse>(
                mContext,
                R.layout.lv_spec_price_item,itemSpecPriceResponses) {
            @Override
            protected void convert(ViewHolder holder,  ItemSpecPriceResponse itemSpecPriceResponse, int position) {
                // Rebuilds the tag list on every bind from the public fields of the row's response
                // object.
                TagFlowLayout tagFlowLayout = holder.getView(R.id.fl_layout);
                List<TypeBean> stringList = new ArrayList<>();
                try {
                    // show every annotated public field that has a value as a "tag:value" cell
                    Class cls = itemSpecPriceResponse.getClass();
                    Field[] fields = cls.getFields();
                    for(Field field:fields) {
                        TypeBean typeBean = new TypeBean();
                        TypeAnnotation typeAnnotation =  field.getAnnotation(TypeAnnotation.class);
                        if (typeAnnotation != null) {
                            typeBean.tag = typeAnnotation.name();
                        }

                        // Lower-casing makes both primitive double and boxed Double match
                        // "double"; a double is shown only when above zero, and any field that is
                        // neither double nor String keeps a null value and is dropped.
                        String typeName = field.getType().getSimpleName().toLowerCase();
                        if(typeName.equalsIgnoreCase("double")){
                            double temp = (Double) field.get(itemSpecPriceResponse);
                            if(temp > 0){
                                typeBean.value = ExtFunc.formatDoubleValue(temp);
                            }
                        }else if(typeName.equalsIgnoreCase("string")){
                            typeBean.value = (String) field.get(itemSpecPriceResponse);
                        }

                        // A field becomes a tag only if its value is not blank and its annotation
                        // gave a non-empty name, so fields without the annotation never appear.
                        if(typeBean.value!= null && !TextUtils.isEmpty(typeBean.value.trim())) {
                            if (!TextUtils.isEmpty(typeBean.tag)) {
                                stringList.add(typeBean);
                            }
                        }

                    }
                }catch (IllegalAccessException e){
                    // An access error ends the loop early; the tags collected before it are still
                    // shown.
                    e.printStackTrace();
                }



                tagFlowLayout.setAdapter(new TagAdapter<TypeBean>(stringList) {
                    final LayoutInflater mInflater = LayoutInflater.from(getActivity());

                    @Override
                    public View getView(FlowLayout parent, int position, TypeBean o) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.cell_text, tagFlowLayout, false);
                        // A tag named A with value 5 is shown as "A:5".
                        tv.setText(String.format("%s:%s", o.tag, o.value));
                        return tv;
                    }
                });

            }
        };



        rvReport.setLayoutManager(new MyLinearLayoutManager(getContext()));
        rvReport.setAdapter(commonRecyclerAdapter);

    }
    private void setAdapter(){
        xlvGoods.setLayoutManager(new MyLinearLayoutManager(getActivity()));

        adapter = GoodsItemAdapter1.getInstance().getAdapter(getActivity(), 1);

        xlvGoods.setAdapter(new LRecyclerViewAdapter(adapter));

        // The adapter is given the same list object that queries later clear and append to.
        adapter.addData(searchGoodsList);
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            // The position is shifted down by one to index searchGoodsList. Every tap queries
            // again, also on the row already selected, so the current dates are used.
            position = position -1;
            selectPos = position;
            getSpecialList();


        });
        // Load more stays off until a query returns a full page.
        xlvGoods.setLoadMoreEnabled(false);

        //设置刷新监听
        xlvGoods.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                queryItemInfo();
            }
        });

        //设置加载更多监听
        xlvGoods.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentPage ++;
                queryItemInfo();
            }
        });

    }

    @OnClick({R.id.et_end_time, R.id.et_start_time, R.id.ib_back, R.id.ib_scan, R.id.ib_search, R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                exitSheetFrag();
                break;
            case R.id.ib_search:
                queryItemInfo();
                break;
            case R.id.ib_scan:
                showScanFragment();
                break;
            case R.id.et_start_time:
                setTime(etStartTime);
                break;
            case R.id.et_end_time:
                setTime(etEndTime);
                break;
            case R.id.tv_back:
                // Goes back to the goods list without running a new query.
                changeGoodsListVisible(true);
                break;
        }
    }

    private void setTime(TextView tv){
        // One dialog is shared by both date fields, so its listener is replaced on each tap to
        // write into the field that was tapped.
        mDateTimePickerDlg.setOnDateTimeChangeListener(new DateTimePickerDlg.OnDateTimeChangeListener() {
            @Override
            public void onDateTimeChanged(String dateTime) {
                if (tv != null)
                    tv.setText(dateTime);
            }
        });
        mDateTimePickerDlg.show();
    }

    private void showScanFragment(){
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        // A camera scan fills the search box, moves the cursor to the end and queries at once.
        scanCodeFragment.setCompleteBlock(scannerCode -> {
            etSearch.setText(scannerCode);
            etSearch.setSelection(scannerCode.length());
            queryItemInfo();
        });

        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) &&(keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_ENTER)){
            queryItemInfo();
        }
        // Returning false lets the search box still handle the key itself.
        return false;
    }
    private void onLoad() {
        // Tells the list that loading is finished; 20 matches the page size used at the load-more
        // check.
        xlvGoods.refreshComplete(20);
    }

    @Override
    public void scannerResult(String scannerString) {
        if(scannerString!=null && etSearch!=null){
            etSearch.setText(scannerString);
            queryItemInfo();
        }
    }
    public void exitSheetFrag(){
        // A hidden search bar means the report is on screen, so exit only goes back to the list.
        if(llSearch.getVisibility() == View.GONE){
            changeGoodsListVisible(true);
        }else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("退出促销价查询？").setConfirmText("确定")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        mBaseFragmentListener.remove(SpecialSaleReportFragment.this);

                    })
                    .setCancelText("取消")
                    .show();
        }
    }
    private void queryItemInfo(){
        String itemNo = etSearch.getText().toString();
        // With an empty search box only a toast is shown and no request is sent.
        if(TextUtils.isEmpty(itemNo)){
            Toast.makeText(getActivity(), "请输入商品编码查询！", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        GeneralQuery.singleItemQuery(getActivity(), mHandler, itemNo, currentPage, "", "", (result, o) -> {
            // The dialog is closed before the context check, so it is closed even if the view is
            // already gone.
            ProgressFragmentUtils.dismiss();
            if (mContext != null) {
                onLoad();
                if (!result) {
                    toastMessage(o.toString());
                }else{
                    List<GoodItemInfo> temp = (List<GoodItemInfo>) o;
                    if(temp != null && temp.size()>0){
                        EventBus.getDefault().post(new PlayerEvent(true));
                        changeGoodsListVisible(true);
                        xlvGoods.setVisibility(View.VISIBLE);

                        // Page 1 replaces the list and clears the selection; later pages are
                        // appended after the rows already loaded.
                        if(currentPage==1){
                            selectPos = -1;
                            searchGoodsList.clear();
                        }
                        searchGoodsList.addAll(temp);
                        adapter.addData(searchGoodsList);
                        // Load more stays on only for a full page of 20; a shorter page means
                        // there is nothing more to load.
                        xlvGoods.setLoadMoreEnabled(true);
                        if(temp.size()<20){
                            xlvGoods.setLoadMoreEnabled(false);
                        }

                        // A reply with exactly one item selects that item and loads its special
                        // prices straight away.
                        if(temp.size()==1){
                            // The single new item is always the last one in the list; for example,
                            // after a full first page of 20 it is at index 20.
                            selectPos = searchGoodsList.size() - 1;
                            getSpecialList();
                        }

                        // Returning here skips the refocus below, which runs only when the reply
                        // is empty or failed.
                        return;
                    }
                }

                // An empty or failed page 1 clears the list; an empty later page keeps the rows
                // already shown.
                if(currentPage==1 ) {
                    searchGoodsList.clear();
                    adapter.addData(searchGoodsList);
                }

                etSearch.setFocusable(true);
                etSearch.requestFocus();
                etSearch.requestFocusFromTouch();
                etSearch.selectAll();
            }

        });
    }

    /**
     * Checks run in order: start date, end date, date order, then selection; each check that fails
     * stops the request.
     */
    private void getSpecialList(){
        String startTime = etStartTime.getText().toString();
        String endTime = etEndTime.getText().toString();

        if(TextUtils.isEmpty(startTime)){
            toastMessage("请选择开始日期！");
            return;
        }
        if(TextUtils.isEmpty(endTime)){
            toastMessage("请选择结束日期！");
            return;
        }

        // The dates are compared as plain strings, character by character, using the text the
        // picker wrote into the fields.
        if(startTime.compareTo(endTime)>0){
            alertShow("开始时间不能晚于结束时间，请重新设置");
            return;
        }

        // An invalid selection returns without any message or dialog.
        if(selectPos<0 || searchGoodsList.size()<=selectPos){
            return;
        }

        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        GeneralQuery.SpecPriceQuery(getActivity(), mHandler, searchGoodsList.get(selectPos).item_no, endTime, startTime, (result, o) -> {
            ProgressFragmentUtils.dismiss();
            if(mContext != null) {
                if (!result) {
                    Toast.makeText(mContext, o.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    List<ItemSpecPriceResponse> temp = (List<ItemSpecPriceResponse>) o;
                    // Only a non-empty reply switches to the report; an empty one keeps the goods
                    // list and shows a toast.
                    if (temp != null && temp.size() > 0) {
                        changeGoodsListVisible(false);

                        itemSpecPriceResponses.clear();
                        itemSpecPriceResponses.addAll(temp);
                        commonRecyclerAdapter.notifyDataSetChanged();

                        return;
                    }
                    toastMessage("当前商品查无促销");
                }
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler = null;
        mContext = null;
        unbinder.unbind();
    }

    private void changeGoodsListVisible(boolean toGoodsList){
        // true shows the goods list and search bar and hides the split and report; false does the
        // opposite.
        xlvGoods.setVisibility(toGoodsList ? View.VISIBLE : View.GONE);
        flSplit.setVisibility(toGoodsList ? View.GONE : View.VISIBLE);
        rvReport.setVisibility(toGoodsList ? View.GONE : View.VISIBLE);
        llSearch.setVisibility(toGoodsList ? View.VISIBLE : View.GONE);
    }

}
