/*
 * Lists inventory-count sheets of type "CR", either from the server twenty at a time or from the
 * local offline store, as chosen by IS_USE_OFFLINE_DATA_KEY in the arguments. Every load ends by
 * sending a message to mHandler on the main looper. Its QUERY_PD_SHEET_SUCCESS case replaces the
 * shared masterList when currentPage is 1 and appends to it otherwise, then gives the list to the
 * adapter. Tapping a row fetches that sheet's detail and pushes PdSheetDetailFrag, and the add
 * button pushes PdSheetNoSelectFrag; when done, both send RERRESH_PD_SHEET_LIST to reload from
 * page 1. Swipe-delete asks for confirmation, deletes the sheet remotely or locally, and then
 * drops the row by its position.
 */
package com.taltetro.sheet.PD;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.CrSheetSelRequest;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.t_im_check_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.Constant;
import com.taltetro.util.GCD;
import com.taltetro.util.PdActions;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.SwipeMenuView1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盘点单列表界面
 */
public class PdSheetListFrag extends BaseToolBarFragment {

    private Button mIbAdd;
    private LRecyclerView mXLvInentory;

    private List<t_im_check_master> masterList = new ArrayList<>();
    private CommonRecyclerAdapter<t_im_check_master> adapter;
    /**
     * Page numbers start at 1 and are sent as the request Index. A value of 1 makes the next
     * successful load replace the list instead of appending to it.
     */
    private int currentPage = 1;

    /**
     * Set only from the arguments. It picks the local database or the server in every load, open
     * and delete path.
     */
    private boolean isUseOfflinedataKey = false; //是否是离线盘点

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_pd_sheet_list);
        setTitle("盘点单列表");
        setIvBack(v -> mBaseFragmentListener.remove(this));

        Bundle bundle = getArguments();
        // If the key is absent, the flag stays false, which means online mode.
        if (bundle != null && bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")){
            isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
        }
    }

    @Override
    public void initialize() {

        mIbAdd = (Button) view.findViewById(R.id.ib_add);
        mXLvInentory = (LRecyclerView) view.findViewById(R.id.xlv_inventory);

        setAdapter();

        // Either path reloads this list through RERRESH_PD_SHEET_LIST once the selection screen
        // reports back.
        mIbAdd.setOnClickListener(v -> {
            if (isUseOfflinedataKey){
                newPdOffline();
            }else {
                newPd();
            }
        });
    }


    private void setAdapter(){

        // Read once when the adapter is built, so range-4 rows keep the same supplier or counter
        // label for the life of this adapter.
        boolean isCounterProduct = ProductFunction.isPdApplySelectCounter();

        mXLvInentory.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter<t_im_check_master>(getActivity(), R.layout.lv_pd_sheet_master_item) {
            @Override
            public void convert(CommonRecyclerAdapter.ViewHolder holder, t_im_check_master item, int position) {

                LinearLayout mWidget32 = (LinearLayout) holder.getView(R.id.widget32);
                TextView mTvSheetNo = (TextView) holder.getView(R.id.tv_sheet_no);
                TextView mTvBatchNumber = (TextView) holder.getView(R.id.tv_batch_number);
                TextView mTvOperId = (TextView) holder.getView(R.id.tv_oper_id);
                TextView mTvRange = (TextView) holder.getView(R.id.tv_range);
                TextView mTvBranch = (TextView) holder.getView(R.id.tv_branch);
                TextView mTvBrand = (TextView) holder.getView(R.id.tv_brand);

                TextView mDelete = (TextView) holder.getView(R.id.delete);
                SwipeMenuView1 mSwipeMenu = (SwipeMenuView1) holder.getView(R.id.swipe_menu);

                // The swipe menu closes before the confirmation dialog opens. The position is the
                // one captured when this row was bound.
                mDelete.setOnClickListener(view -> {
                    mSwipeMenu.quickClose();
                    deletePdSheet(position);
                });

                mTvSheetNo.setText(String.format("单号：%s", item.sheet_no.trim()));
                mTvBatchNumber.setText(String.format("批号：%s", item.check_no.trim()));
                mTvOperId.setText(String.format("操作员：%s", item.oper_id.trim()));
                mTvRange.setText(String.format("范围：%s", item.oper_range_name));
                mTvBranch.setText("仓库：[" + item.branch_no.trim() + "]" + item.branch_name.trim());

                String check_cls =  item.check_cls;
                mTvBrand.setText("");
                // A check_cls holding the literal text "null" is treated like an empty one, and
                // the extra line is hidden.
                if (!TextUtils.isEmpty(check_cls) && !check_cls.equals("null")){
                    //范围类型：2类别；3品牌；4供应商或柜台
                    if (item.oper_range.equals("2")){
                        // With a name present, the code is shown in brackets before it. For
                        // example, check_cls " 01 " with name "饮料" shows "类别：[01]飮料".
                        if (!TextUtils.isEmpty(item.check_cls_name)){
                            mTvBrand.setText(String.format("类别：[%s]%s", check_cls.trim(), item.check_cls_name));
                        }else {
                            mTvBrand.setText(String.format("类别：%s", check_cls.trim()));
                        }
                    }else if (item.oper_range.equals("3")){
                        if (!TextUtils.isEmpty(item.check_cls_name)){
                            mTvBrand.setText(String.format("品牌：[%s]%s", check_cls.trim(), item.check_cls_name));
                        }else {
                            mTvBrand.setText(String.format("品牌：%s", check_cls.trim()));
                        }
                    }else if (item.oper_range.equals("4")){

                        String bp;
                        // Range 4 shares one display format, and only the label word changes with
                        // the product setting.
                        if (!isCounterProduct) {
                            bp = "供应商";
                        }else {
                            bp = "柜台";
                        }

                        if (!TextUtils.isEmpty(item.check_cls_name)){
                            mTvBrand.setText(String.format("%s：[%s]%s", bp, item.check_cls.trim(), item.check_cls_name));
                        }else {
                            mTvBrand.setText(String.format("%s：%s", bp, item.check_cls.trim()));
                        }
                    }
                    // The line is made visible whenever check_cls is set, even if oper_range is
                    // none of 2, 3 or 4; in that case its text stays empty.
                    mTvBrand.setVisibility(View.VISIBLE);
                }else {
                    mTvBrand.setVisibility(View.GONE);
                }

                // The bind-time position may be stale by the time of the tap, so onItemClick
                // checks it against the current list bounds.
                mWidget32.setOnClickListener(view -> onItemClick(position));
            }
        };

        // The common adapter is wrapped in LRecyclerViewAdapter, the adapter type that
        // LRecyclerView accepts.
        mXLvInentory.setAdapter(new LRecyclerViewAdapter(adapter));

        mXLvInentory.setOnRefreshListener(() -> {
            // Refresh goes back to page 1 so that the QUERY_PD_SHEET_SUCCESS case replaces the list
            // instead of appending to it.
            currentPage = 1;
            if (isUseOfflinedataKey){
                queryOfflinePdSheet();
            }else {
                queryPdSheet();
            }
        });

        mXLvInentory.setOnLoadMoreListener(() -> {
            // The page number is advanced before the request, and because currentPage is then
            // above 1, the QUERY_PD_SHEET_SUCCESS case appends the result.
            if (isUseOfflinedataKey){
                // Offline rows all arrive in one batch, so load-more only ends the footer
                // animation and turns itself off; currentPage is not advanced.
                onLoad();
                mXLvInentory.setLoadMoreEnabled(false);
                return;
            }
            currentPage++;
            queryPdSheet();
        });
    }

    @Override
    public void initData() {
        // The list is cleared before the first load. currentPage keeps its value, which is 1 on
        // first creation, so the result replaces the list.
        masterList.clear();

        if (isUseOfflinedataKey){
            queryOfflinePdSheet();
        }else {
            queryPdSheet();
        }
    }

    /**
     * 查询离线盘点列表
     */
    private void queryOfflinePdSheet(){

        //1.获取离线MASTER
        ArrayList<t_im_check_master> mArray = DownloadDataDbDao.query_t_im_sheet_master("CR");

        // Offline rows go through the same QUERY_PD_SHEET_SUCCESS path as server pages, so fewer
        // than 20 rows also turns load-more off.
        Message msg = new Message();
        msg.obj = mArray;
        msg.what = Constant.Msg.QUERY_PD_SHEET_SUCCESS; //数据获取成功
        // Sending through mHandler keeps the list update on the main thread, just as for server
        // results.
        mHandler.sendMessage(msg);
    }

    private void queryPdSheet(){
        CrSheetSelRequest pdSheetSelRequest = new CrSheetSelRequest();
        // The operator and branch come from stored system parameters, so the server returns only
        // this operator's sheets for this branch.
        pdSheetSelRequest.oper_id = DbDao.getSysParms("OperId");
        pdSheetSelRequest.branch_no = DbDao.getSysParms("BranchNo");
        pdSheetSelRequest.trans_no = "CR";
        pdSheetSelRequest.Index = currentPage;
        // The page size of 20 must agree with refreshComplete(20) in onLoad and with the under-20
        // last-page test in the QUERY_PD_SHEET_SUCCESS case.
        pdSheetSelRequest.Size = 20;

        // The progress dialog is dismissed in the callback, whether the request succeeds or fails.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PdActions pdActions = PdActions.shareInstance(getActivity(), new Handler());
        // The callback only forwards the result. On failure, the handler shows result.toString()
        // in an alert, so result should not be null.
        pdActions.selectCrSheetAction(pdSheetSelRequest, (isSuccess, result) -> {
            ProgressFragmentUtils.dismiss();

            Message msg = new Message();
            msg.obj = result;

            if (!isSuccess) {
                msg.what = Constant.Msg.QUERY_PD_SHEET_FAILED;
            }else {
                msg.what = Constant.Msg.QUERY_PD_SHEET_SUCCESS;
            }
            mHandler.sendMessage(msg);
        });
    }

    /**
     * 查询单个离线盘点单据
     */
    private void selectOfflineCrSheetSingle(int position){

        // Any exception here, including an index outside masterList, ends in a toast instead of
        // opening the detail screen.
        try {
            int i = position;
            t_im_check_master pd = masterList.get(i);

            CrSheetSelResponseSingle crSheetSelResponseSingle = DownloadDataDbDao.query_CrSheetSelResponseSingle(pd.sheet_no);

            // If no local detail is found for the sheet number, nothing happens and no message is
            // shown.
            if (crSheetSelResponseSingle != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("INTENT_DATA_KEY", crSheetSelResponseSingle);
                // The detail screen gets the offline flag too, so it also works from local data.
                bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", true); //是否是离线盘点
                bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);

                PdSheetDetailFrag pdSheetDetailFrag = new PdSheetDetailFrag();
                // When the detail screen finishes, RERRESH_PD_SHEET_LIST reloads the list.
                pdSheetDetailFrag.setOnPdDetailFragListener(() -> mHandler.sendEmptyMessage(Constant.Action.RERRESH_PD_SHEET_LIST));
                pdSheetDetailFrag.setArguments(bundle);
                pdSheetDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(pdSheetDetailFrag);
            }
        }catch (Exception e){
            toastMessage("查询单个离线盘点单失败");
        }
    }

    private void selectCrSheetSingle(int position){
        final int i = position;

        JSONObject sendData = new JSONObject();
        // An exception from building the JSON or from reading the list is shown in an alert, and
        // no request is sent.
        try {
            t_im_check_master pd = masterList.get(i);
            sendData.put("sheet_no", pd.sheet_no); //盘点单号
            ProgressFragmentUtils.show(getActivity(), "请稍后...");
            PdActions pdSheetActions = PdActions.shareInstance(getActivity(), mHandler);
            pdSheetActions.selectCrSheetSingleAction(sendData, (success, info) -> {
                ProgressFragmentUtils.dismiss();
                if (!success) {
                    String message = "查询单据数据失败\n";
                    // info may be null on failure, in which case only the fixed text is shown.
                    message += info == null ? "" : info.toString();
                    message += "\n请重试！";
                    alertShow(message);
                } else {
                    CrSheetSelResponseSingle crSheetSelResponseSingle = (CrSheetSelResponseSingle)info;
                    // A success that returns no data is reported with a toast, and no screen is
                    // opened.
                    if (crSheetSelResponseSingle != null){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("INTENT_DATA_KEY", crSheetSelResponseSingle);
                        bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);

                        PdSheetDetailFrag pdSheetDetailFrag = new PdSheetDetailFrag();
                        pdSheetDetailFrag.setOnPdDetailFragListener(new PdSheetDetailFrag.OnPdDetailFragListener() {
                            @Override
                            public void didFinish() {
                                mHandler.sendEmptyMessage(Constant.Action.RERRESH_PD_SHEET_LIST);
                            }
                        });
                        pdSheetDetailFrag.setArguments(bundle);
                        pdSheetDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                        mBaseFragmentListener.add(pdSheetDetailFrag);
                    }else {
                        toastMessage("未返回单据数据，请重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            alertShow(e.toString());
        }
    }

    /**
     * 在线盘点，打开盘点单号选择界面
     */
    private void newPd(){
        // No arguments are set, so the selection screen does not receive the offline flag.
        PdSheetNoSelectFrag pdSheetNoSelectFrag = new PdSheetNoSelectFrag();
        pdSheetNoSelectFrag.setOnPdSheetNoSelectListener(() -> mHandler.sendEmptyMessage(Constant.Action.RERRESH_PD_SHEET_LIST));
        pdSheetNoSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(pdSheetNoSelectFrag);
    }

    /**
     * 离线盘点，打开盘点单号选择界面
     */
    private void newPdOffline(){

        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", true);

        PdSheetNoSelectFrag pdSheetNoSelectFrag = new PdSheetNoSelectFrag();
        pdSheetNoSelectFrag.setArguments(bundle);
        pdSheetNoSelectFrag.setOnPdSheetNoSelectListener(() -> mHandler.sendEmptyMessage(Constant.Action.RERRESH_PD_SHEET_LIST));
        pdSheetNoSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(pdSheetNoSelectFrag);
    }

    /**
     * The bounds check guards against positions captured at bind time that no longer fit after a
     * row was deleted or the list was reloaded.
     */
    public synchronized void onItemClick(int position){

        if (masterList == null || masterList.size() <= 0
        || position < 0 || position >= masterList.size()){
            return;
        }

        if (isUseOfflinedataKey){
            selectOfflineCrSheetSingle(position);
        }else {
            selectCrSheetSingle(position);
        }
    }

    private void onLoad(){
        // Ends the refresh or load-more animation, passing the same page size of 20 that
        // queryPdSheet requests.
        mXLvInentory.refreshComplete(20);
    }

    /**
     * 删除盘点单
     * @param position
     */
    private void deletePdSheet(int position){
        final int p = position;
        // The sheet number in the prompt and the row deleted later both use position p, fixed when
        // the dialog was built.
        AlertDialogUtils.show(getActivity(), "提示", "确定要删除["+ masterList.get(p).sheet_no + "]盘点单？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (isUseOfflinedataKey){
                    delete_offline(masterList.get(p).sheet_no, p);
                }else {
                    JSONObject sendData = new JSONObject();
                    try {
                        sendData.put("sheet_no", masterList.get(p).sheet_no);
                        ProgressFragmentUtils.show(getActivity(), "请稍后...");
                        PdActions pdSheetActions = PdActions.shareInstance(getActivity(), new Handler());
                        pdSheetActions.deleteCrSheetAction(sendData, (success, info) -> {
                            ProgressFragmentUtils.dismiss();
                            if (success){
                                // Only a successful server delete removes the local row. The
                                // server's message is shown in both cases.
                                masterList.remove(p);
                                adapter.notifyDataSetChanged();
                            }
                            alertShow(info.toString());
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "取消", null);
    }

    /**
     * 离线盘点删除盘点单
     * @param sheet_no
     * @param position
     */
    private void delete_offline(String sheet_no, int position){

        // The database delete runs on a background thread. Both outcomes are posted back to
        // mHandler, so the dialog and the list are only touched on the main thread.
        GCD.dispatch_async_in_thread(() -> {

            try {
                DownloadDataDbDao.delete_im_sheet(sheet_no);
            }catch (Exception e){

                mHandler.post(() -> {
                    ProgressFragmentUtils.dismiss();
                    alertShow(e.getLocalizedMessage());
                });
                return;
            }

            mHandler.post(() -> {
                ProgressFragmentUtils.dismiss();
                // The row is removed by the position captured at swipe time, once the database
                // delete has succeeded.
                masterList.remove(position);
                adapter.notifyDataSetChanged();
            });
        });

    }

    /**
     * Bound to the main looper, so messages and posts from network callbacks and background
     * threads all update masterList and the adapter on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case Constant.Action.RERRESH_PD_SHEET_LIST: //请求数据
                    // Resetting to page 1 makes the reload replace the list instead of appending
                    // to it.
                    currentPage = 1;
                    if (isUseOfflinedataKey){
                        queryOfflinePdSheet();
                    }else {
                        queryPdSheet();
                    }
                    break;

                case Constant.Msg.QUERY_PD_SHEET_SUCCESS: //数据获取成功
                    onLoad();
                    // This local variable holds only the newly received page and hides the field,
                    // which is reached through PdSheetListFrag.this.
                    List<t_im_check_master> masterList = (List<t_im_check_master>) msg.obj;
                    if (currentPage == 1){
                        PdSheetListFrag.this.masterList.clear();
                    }

                    PdSheetListFrag.this.masterList.addAll(masterList);
                    // The whole accumulated field list is passed to addData, not just the new
                    // page.
                    adapter.addData(PdSheetListFrag.this.masterList);
                    mXLvInentory.setLoadMoreEnabled(true);
                    // A page of fewer than 20 rows is taken as the last one. For example, pages of
                    // 20 and then 7 rows leave load-more on and then turn it off. A last page of
                    // exactly 20 leaves it on until the next request returns 0 rows.
                    if (masterList.size() < 20){
                        mXLvInentory.setLoadMoreEnabled(false);
                    }

                    // The empty-result toast depends on the total list, not on the page just
                    // received.
                    if (PdSheetListFrag.this.masterList.size() == 0){
                        toastMessage("当前查无数据");
                    }
                    break;

                case Constant.Msg.QUERY_PD_SHEET_FAILED: //请求失败
                    onLoad();
                    // msg.obj must be non-null here, since toString() is called on it.
                    alertShow(msg.obj.toString());

                    // A failure on page 1 empties the list shown. A failure on a later page keeps
                    // the rows already loaded.
                    if (currentPage == 1){
                        PdSheetListFrag.this.masterList.clear();
                        adapter.addData(PdSheetListFrag.this.masterList);
                    }
                    // Load-more stays off after any failure until a refresh or reload re-enables
                    // it through a successful load.
                    mXLvInentory.setLoadMoreEnabled(false);
                    break;
            }
        }
    };

}
