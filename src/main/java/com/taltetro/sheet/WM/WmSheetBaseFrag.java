/*
 * Fragment base for the list screens of sheet types 4, 5 and 6: it loads master rows into the
 * inherited list, lets the user pick a customer filter, and opens an editor for a chosen row.
 * Sheet lists come either from the local download database or from the server through
 * SheetActions. Either way the rows reach mHandler as a SELECT_MI_SHEET_SUCCESS message, and a
 * PlayerEvent(true) is posted on EventBus. A row click first checks for leftover unsaved data,
 * then loads that single sheet and calls addSheetAction, which picks the create fragment by
 * sheetType. Subclasses must supply setTransNo, because every query and the leftover-data check
 * are keyed by transNo.
 */
package com.taltetro.sheet.WM;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.sheet.RI.RiSheetCreateFrag;
import com.taltetro.sheet.SO.SoSheetCreateFrag;
import com.taltetro.sheet.SS.SsSheetCreateFrag;
import com.taltetro.sheet.SheetMasterBaseFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 批发单据
 *
 */
public abstract class WmSheetBaseFrag extends SheetMasterBaseFrag {
    /**
     * Log tag passed to DbLog when loading a single offline sheet fails.
     */
    private String TAG = "WmSheetBaseFrag";
    /**
     * Stays null until a customer is picked in the picker; once set, it keeps filtering every
     * later server query.
     */
    private SupcustInfo supcustInfo;

    @Override
    protected void initialize1() {
        isWm = true;
        // Runs first so that transNo is already set when the offline query below reads it.
        setTransNo();

        // Must come before the offline check, since the bundle decides whether local data is used.
        initArguments();

        setTitle();

        changModeStyle();

        // At startup only the offline list is loaded; no server query is started here.
        if (isUseOfflinedataKey) {
            selectImSheet();
        }

        if (ProductFunction.isShowKh()) {
            this.theSheetKhll.setVisibility(View.VISIBLE);
            this.theSheetKhll.setOnClickListener(view -> {
                // Ignores the tap when LimitClickUtils reports a fast click within a 500 ms
                // window, so quick repeated taps do not stack several pickers.
                if (LimitClickUtils.isFastClick(500L)) {
                    return;
                }

                QuerySupcustClientFrag dialog = new QuerySupcustClientFrag();
                Bundle bundle = new Bundle();
                // The picker gets the same data source flag and sheet type as this screen.
                bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
                bundle.putInt("INTENT_DATA_KEY", sheetType);
                dialog.setArguments(bundle);
                dialog.setOnSupcustSelectListener(supcustInfo -> {
                    WmSheetBaseFrag.this.supcustInfo = supcustInfo;
                    // The label is the trimmed number in brackets, with the name added only when
                    // the client grant check passes. For example, number " C01 " with name "Shop"
                    // gives "[C01]Shop", or "[C01]" without the grant.
                    String supcust = "[" + WmSheetBaseFrag.this.supcustInfo.supcust_no.trim() + "]" +
                            (GrantCheckUtil.checkClientGrant(sheetType) ? WmSheetBaseFrag.this.supcustInfo.sup_name : "");
                    WmSheetBaseFrag.this.theSheetKh.setText(supcust);
                });
                dialog.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(dialog);
            });
        }
    }

    /**
     * 获取外界参数
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        // When the key is absent, isUseOfflinedataKey keeps its inherited value.
        if (bundle != null && bundle.containsKey("IS_USE_OFFLINE_DATA_KEY")) {
            isUseOfflinedataKey = bundle.getBoolean("IS_USE_OFFLINE_DATA_KEY");
        }
    }

    /**
     * 设置标题
     */
    private void setTitle() {
        // Any other sheetType leaves the title unchanged.
        switch (sheetType) {
            case 4:// 4-批发订单
                setTitle("批发订单");
                break;
            case 5:// 5-批发销售单
                // Type 5 has two possible titles, chosen by Constant.isDefault().
                if (Constant.isDefault())
                    setTitle("批发出库单");
                else
                    setTitle("批发销售单");
                break;
            case 6:// 6-批发退货单
                setTitle("批发退货单");
                break;
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void selectImSheet() {
        // Offline mode skips the time check and the paging and filter fields used below.
        if (isUseOfflinedataKey) {
            queryOfflineSheet();
            return;
        }

        //检查时间 开始时间不能比结束时间大
        String begintime = mEtStartTime.getText().toString();
        String endtime = mEtEndTime.getText().toString();
        // Both text fields are parsed with the "yyyy-MM-dd HH:mm" pattern. A result of 1 means the
        // start time is later than the end time, and the query is cancelled.
        int result = DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), begintime, endtime);
        if (result == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }

        //执行查询
        // 这里是服务器端查询
        // 网络查询
        SheetSelRequest taskModel = new SheetSelRequest();
        taskModel.begintime = begintime;// 开始时间
        taskModel.endtime = endtime;    // 结束时间
        taskModel.sheet_no = mEtSheetNo.getText().toString();// 单号
        // With no customer picked, an empty number is sent.
        taskModel.supcust_no = (null != supcustInfo) ? supcustInfo.supcust_no : "";
        // 工号
        taskModel.oper_id = DbDao.getSysParms("OperId");
        // 部门
        taskModel.branch_no = "";
        taskModel.d_branch_no = "";
        //0 未审核 1已审核  单选按钮
        String approveFlag = null;
        // If no radio button is checked, approveFlag stays null, which is the same value sent for
        // the "all" button.
        if (mRbNotAudited.isChecked()) {
            approveFlag = "0";// 未审核 1已审核
        } else if (mRbAudited.isChecked()) {
            approveFlag = "1";
        } else if (mRbAll.isChecked()) {
            approveFlag = null;
        }
        taskModel.approveFalg = approveFlag;
        taskModel.TransNo = transNo;
        //数据权限部门
        taskModel.DataGrantBranch = "";
        // Server results are paged: currentPage with 20 rows per page.
        taskModel.Index = currentPage;
        taskModel.Size = 20;
        taskModel.sheetType = sheetType;
        // The progress dialog is dismissed at the start of the callback, on both the success and
        // the failure path.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectSheet(taskModel, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean result, Object obj) {
                ProgressFragmentUtils.dismiss();


                Message message = new Message();
                if (!result) {
                    // SELECT_MI_SHEET_FAILED carries the error text and SELECT_MI_SHEET_SUCCESS
                    // carries the sheet list. mHandler acts on both. On failure, obj must not be
                    // null, because it is turned into text here.
                    message.what = Constant.Msg.SELECT_MI_SHEET_FAILED;
                    message.obj = obj.toString();
                } else {
                    // On success, obj is cast to a list of master rows without a type check.
                    List<t_pm_sheet_master> list = (List<t_pm_sheet_master>) obj;

                    message.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
                    message.obj = list;

                    // This event is posted only on success; the offline path posts the same event.
                    EventBus.getDefault().post(new PlayerEvent(true));
                }

                // Results go through mHandler instead of touching the list here, so one handler
                // serves both the server and the offline path.
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设置单据业务类型
     */
    public abstract void setTransNo();

    /**
     * 查询本地存放的订单
     */
    private void queryOfflineSheet() {
        // The offline query filters only by transNo and sheet number; the time, customer and audit
        // filters do not apply.
        String sheetNo = mEtSheetNo.getText().toString(); // 单号
        ArrayList<t_pm_sheet_master> list = DownloadDataDbDao.query_t_pm_sheet_master(transNo, sheetNo);
        // All local matches come back in one batch, so paging restarts at 1.
        currentPage = 1;
        Message message = new Message();
        message.obj = list;
        message.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
        mHandler.sendMessage(message);

        EventBus.getDefault().post(new PlayerEvent(true));
    }

    /**
     * 查询协同订单
     */
    @Override
    public void selectImSheetSingle(t_pm_sheet_master pm_sheet_master) {
        //执行查询
        // 查询单个协同单据
        SheetSelRequestSingle taskModel = new SheetSelRequestSingle();// http请求类对象
        // The single sheet is identified by its number, its branch and this screen's transNo.
        taskModel.sheet_no = pm_sheet_master.sheet_no;// 单号
        taskModel.branch_no = pm_sheet_master.branch_no;
        taskModel.trans_no = transNo;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(getActivity(), mHandler).selectWmSheetSingle(taskModel, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean result, Object obj) {
                ProgressFragmentUtils.dismiss();
                // On failure the error text is shown; on success the editor is opened, and no
                // loaded data is passed to it here.
                if (!result) {
                    alertShow(obj.toString());
                } else {
                    addSheetAction();
                }
            }
        });
    }

    /**
     * 添加/处理单据业务逻辑
     */
    @Override
    public void addSheetAction() {

        // Each editor receives only the offline flag in its arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
        // Sheet types other than 4, 5 and 6 open nothing.
        switch (sheetType) {
            case 4:// 4-批发订单
                SsSheetCreateFrag ssSheetCreateFrag = new SsSheetCreateFrag();
                ssSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                ssSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(ssSheetCreateFrag);
                break;
            case 5:// 5-批发销售单、批发出库单
                SoSheetCreateFrag soSheetCreateFrag = new SoSheetCreateFrag();
                soSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                soSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(soSheetCreateFrag);
                break;

            case 6:// 6-批发退货单
                RiSheetCreateFrag riSheetCreateFrag = new RiSheetCreateFrag();
                riSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                riSheetCreateFrag.setArguments(bundle);
                mBaseFragmentListener.add(riSheetCreateFrag);
                break;
        }

    }

    @Override
    public void onItemClick(int position) {
        // 1.点击条目时，判断之前是否有未保存的单据
        if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), transNo)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).
                    setTitleText("之前有未保存的单据：" +
                            "是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
                    .setConfirmText("打开之前").
                    setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // "Confirm" reopens the editor on the leftover data and leaves the clicked
                        // row unloaded.
                        addSheetAction();
                    }).setCancelText("当前行").
                    setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        // "Cancel" deletes the leftover data first, then loads the clicked row the
                        // same way as the path with no leftover data.
                        DbDao.deletePmSheet(transNo);//删除当前单据
                        // List positions are offset by one from imMasterList, so position 3 reads
                        // element 2; positions past the end of the list are ignored.
                        if (imMasterList != null && imMasterList.size() > 0 && position - 1 < imMasterList.size()) {
                            t_pm_sheet_master pm_sheet_master = imMasterList.get(position - 1);
                            if (isUseOfflinedataKey) {
                                selectOfflineSheetSingle(pm_sheet_master.sheet_no);
                            } else {
                                selectImSheetSingle(pm_sheet_master);
                            }
                        }
                    }).show();
            // Returns so that nothing is loaded until the user answers the dialog.
            return;
        }

        // Same bounds check and index offset as in the dialog's cancel branch.
        if (imMasterList != null && imMasterList.size() > 0 && position - 1 < imMasterList.size()) {
            t_pm_sheet_master pm_sheet_master = imMasterList.get(position - 1);

            if (isUseOfflinedataKey) {
                selectOfflineSheetSingle(pm_sheet_master.sheet_no);
            } else {
                selectImSheetSingle(pm_sheet_master);
            }
        }
    }

    /**
     * 查询本地单个离线单据并打开
     */
    private void selectOfflineSheetSingle(String sheetNo) {
        try{
            SelectMiSheetSingleResponse selectMiSheetSingleResponse
                    = DownloadDataDbDao.query_PmSheetSelResponseSingle(sheetNo);

            // A null response does nothing, with no message to the user.
            if (selectMiSheetSingleResponse != null) {
                // The master row is marked SAVED before it is stored. The details are stored under
                // the master's trans_no, and only then is the editor opened.
                selectMiSheetSingleResponse.master.rowStatus = Constant.RowStatus.SAVED;
                //存储 历史单据主表
                DbDao.inertPmSheetMaster(selectMiSheetSingleResponse.master);
                //存储 历史单据明细表
                DbDao.insertPmSheetDetail(selectMiSheetSingleResponse.detailList,
                        selectMiSheetSingleResponse.master.trans_no);
                addSheetAction();
            }
        }catch (Exception e){
            // Any failure is logged with the sheet number, and a short toast is shown.
            DbLog.writeLog(TAG,sheetNo,"selectOfflineSheetSingle:"+e.getLocalizedMessage());
            Toast.makeText(getContext(),"查询单个离线单失败",Toast.LENGTH_SHORT).show();
        }
    }

}
