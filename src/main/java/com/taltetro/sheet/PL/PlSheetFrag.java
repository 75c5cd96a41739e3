/*
 * Lists price-label sheets for sheet type 11 and opens one for editing or starts a new one.
 * Queries go either to the server through SheetActions, in pages of 20 filtered by the start and
 * end time fields, or, when isUseOfflinedataKey is set, to the local download database. Both paths
 * post SELECT_MI_SHEET_SUCCESS with the sheet list to mHandler and post a PlayerEvent on the
 * EventBus. Tapping a row first checks for stored unsaved sheet data for this transNo and lets the
 * user keep or discard it. Then the row's full sheet is loaded, online or offline, and handed to
 * PlSheetOperaFrag in edit mode.
 */
package com.taltetro.sheet.PL;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.event.PlayerEvent;
import com.taltetro.sheet.SheetMasterBaseFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述: 价签单：查询
 */
public class PlSheetFrag extends SheetMasterBaseFrag {

    /**
     * 点击Item 操作
     */
    @Override
    public void onItemClick(int position) {
        // If unsaved data exists, confirm calls addSheetAction, which opens the editor in create
        // mode, while cancel deletes that data and opens the tapped row.
        if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), transNo)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
                    .setConfirmText("打开之前")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        addSheetAction();
                    })
                    .setCancelText("当前行")
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        // The stored data for transNo is deleted before the tapped row is loaded.
                        DbDao.deletePmSheet(transNo);
                        if (imMasterList != null && imMasterList.size() > 0) {
                            // The list position is one past the master index: position 1 maps to
                            // index 0, and position 0 or any position beyond the list is ignored.
                            int selPos = position - 1;
                            if (selPos >= 0 && selPos < imMasterList.size()) {
                                t_pm_sheet_master sheetMaster = imMasterList.get(selPos);
                                if (isUseOfflinedataKey) {
                                    selectOfflineSheetSingle(sheetMaster.sheet_no);
                                } else {
                                    selectImSheetSingle(sheetMaster);
                                }
                            }
                        }
                    }).show();
        } else {
            // Same row lookup as the cancel branch, used when there is no unsaved data to ask
            // about.
            if (imMasterList != null && imMasterList.size() > 0) {
                int selPos = position - 1;
                if (selPos >= 0 && selPos < imMasterList.size()) {
                    t_pm_sheet_master sheetMaster = imMasterList.get(selPos);
                    if (isUseOfflinedataKey) {
                        selectOfflineSheetSingle(sheetMaster.sheet_no);
                    } else {
                        selectImSheetSingle(sheetMaster);
                    }
                }
            }
        }

    }

    /**
     * 初始化 1
     */
    @Override
    protected void initialize1() {
        setTitle("价签单");
        initData1();
        changModeStyle();
        // In offline mode the local query runs here, before the query button's click handler is
        // run below.
        if (isUseOfflinedataKey) {
            selectImSheet();
        }
        // performClick runs the query view's click handler as if it were tapped.
        mTvQuerySheet.performClick();
    }

    /**
     * 查询单据
     */
    @Override
    public void selectImSheet() {
        // The offline query skips the time check and paging.
        if (isUseOfflinedataKey) {
            queryOfflineSheet();
            return;
        }
        String begintime = mEtStartTime.getText().toString();
        String endtime = mEtEndTime.getText().toString();
        // With the pattern yyyy-MM-dd HH:mm, a result of 1 means the start is later than the end,
        // and the query stops with an alert.
        if (DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), begintime, endtime) == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }

        SheetSelRequest selRequest = new SheetSelRequest();
        selRequest.begintime = begintime;
        selRequest.endtime = endtime;
        selRequest.sheet_no = mEtSheetNo.getText().toString();
        selRequest.oper_id = DbDao.getSysParms("OperId");
        // The branch filters are sent empty and the approve flag null.
        selRequest.branch_no = "";
        selRequest.d_branch_no = "";
        selRequest.approveFalg = null;
        selRequest.TransNo = transNo;
        selRequest.DataGrantBranch = "";
        // currentPage picks the page, and the page size is fixed at 20.
        selRequest.Index = currentPage; // 当前页
        selRequest.Size = 20; // 每页显示20 条；
        selRequest.sheetType = sheetType;
        // The progress view shown here is dismissed in the callback on both success and failure.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectSheet(selRequest, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isOk, Object response) {
                ProgressFragmentUtils.dismiss();
                Message msg = new Message();
                if (!isOk) {
                    // SELECT_MI_SHEET_FAILED carries the error text. SELECT_MI_SHEET_SUCCESS
                    // carries the sheet list, and the offline path also sends it, so the handler
                    // treats both sources the same.
                    msg.what = Constant.Msg.SELECT_MI_SHEET_FAILED; // 查询错误
                    msg.obj = response.toString();
                } else {
                    // On success, the response is expected to be a list of t_pm_sheet_master.
                    List<t_pm_sheet_master> sheetMasters = (List<t_pm_sheet_master>) response;
                    msg.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
                    msg.obj = sheetMasters;
                    EventBus.getDefault().post(new PlayerEvent(true));
                }
                mHandler.sendMessage(msg);

            }
        });
    }

    /**
     * 查询离线单据
     */
    private void queryOfflineSheet() {
        String sheetNo = mEtSheetNo.getText().toString();
        ArrayList<t_pm_sheet_master> response = DownloadDataDbDao.query_t_pm_sheet_master(transNo, sheetNo);
        // Offline results come back in one piece with no page parameters, so currentPage is reset
        // to 1.
        currentPage = 1;
        Message msg = new Message();
        msg.obj = response;
        msg.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
        mHandler.sendMessage(msg);
        // Here the event is posted after the message is sent, the reverse of the online path.
        EventBus.getDefault().post(new PlayerEvent(true));
    }

    /**
     * 查询单个单据
     */
    @Override
    public void selectImSheetSingle(t_pm_sheet_master sheetMaster) {
        SheetSelRequestSingle selRequest = new SheetSelRequestSingle();
        selRequest.sheet_no = sheetMaster.sheet_no;
        selRequest.branch_no = sheetMaster.branch_no;
        selRequest.sheetType = sheetType;
        selRequest.trans_no = transNo;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(selRequest, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isOk, Object response) {
                ProgressFragmentUtils.dismiss();
                // On failure, the response text is shown in an alert and nothing opens.
                if (!isOk) {
                    alertShow(response.toString());
                    return;
                }
                SelectMiSheetSingleResponse sheetMasters = (SelectMiSheetSingleResponse) response;
                toDetailAction(sheetMasters);

            }
        });
    }

    /**
     * 查询单个离线单据
     */
    private void selectOfflineSheetSingle(String sheetNo) {
        try {
            SelectMiSheetSingleResponse singleResponse = DownloadDataDbDao.query_PmSheetSelResponseSingle(sheetNo);
            // If the sheet is not found locally, nothing happens; an exception shows a toast
            // instead.
            if (singleResponse == null) {
                return;
            }
            toDetailAction(singleResponse);
        } catch (Exception e) {
            Toast.makeText(getContext(), "查询单个离线盘点单失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void toDetailAction(SelectMiSheetSingleResponse singleResponse) {
        Bundle data = new Bundle();
        // The whole single-sheet response goes to the editor as a Serializable under
        // INTENT_DATA_KEY.
        data.putSerializable("INTENT_DATA_KEY", singleResponse);

        // Only sheet type 11 opens an editor; any other type does nothing.
        if (sheetType == 11) {
            data.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);
            data.putInt("SHEET_TYPE_KEY", 11);
            data.putString("TRAN_NO_KEY", "PL");
            data.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
            PlSheetOperaFrag sheetOperaFrag = new PlSheetOperaFrag();
            sheetOperaFrag.setArguments(data);
            sheetOperaFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(sheetOperaFrag);
        }
    }

    /**
     * 新增单据
     */
    @Override
    public void addSheetAction() {
        // Create mode uses the same keys as edit mode but without INTENT_DATA_KEY, so the editor
        // starts with no sheet.
        if (sheetType == 11) {
            Bundle data = new Bundle();
            data.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
            data.putInt("SHEET_TYPE_KEY", 11);
            data.putString("TRAN_NO_KEY", "PL");
            data.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
            PlSheetOperaFrag sheetOperaFrag = new PlSheetOperaFrag();
            sheetOperaFrag.setArguments(data);
            sheetOperaFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(sheetOperaFrag);
            return;
        }

    }

}
