/*
 * Lists sheets of type 15 or 27 page by page and opens them for editing or creation in a
 * KOSheetOperaFrag. selectImSheet checks the date range, builds a SheetSelRequest from the filter
 * widgets and hands the result list or error text to mHandler as a Message. onItemClick first
 * looks for unsaved sheet data under transNo and lets the user either resume it through
 * addSheetAction or discard it. After that it loads the tapped row through selectImSheetSingle,
 * whose response toDetailAction forwards in a Bundle. Both navigation paths choose type 15 with
 * code OO when ProductFunction.isProduct("14") holds, and otherwise type 27 with KO.
 */
package com.taltetro.sheet.KO;

import android.os.Bundle;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.event.PlayerEvent;
import com.taltetro.sheet.SheetMasterBaseFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 领用单
 */

public class KOSheetFrag extends SheetMasterBaseFrag {
    public int opreateType;

    //初始化
    @Override
    public void initialize1() {
        setTitle("领用单");
        initData1();
    }

    @Override
    public void onItemClick(int position) {
        boolean isHaveSheetData = SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), transNo);
        if (isHaveSheetData) {
            // The confirm branch resumes the unsaved sheet through addSheetAction and ignores the
            // tapped row. The cancel branch deletes the stored sheet for transNo before loading
            // the row, so the two edits are not mixed.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
                    .setConfirmText("打开之前")
                    .setConfirmClickListener(sweetAlertDialog1 -> {
                        sweetAlertDialog1.dismissWithAnimation();
                        addSheetAction();
                    })
                    .setCancelText("当前行")
                    .setCancelClickListener(sweetAlertDialog12 -> {
                        sweetAlertDialog12.dismissWithAnimation();
                        DbDao.deletePmSheet(transNo);
                        // position is one ahead of the list index, so row 1 reads imMasterList
                        // index 0. The bounds check skips positions past the end: with 20 items,
                        // position 21 gives 20 < 20, which is false.
                        if (imMasterList != null && imMasterList.size() > 0 && position - 1 < imMasterList.size()) {

                            selectImSheetSingle(imMasterList.get(position - 1));
                        }
                    })
                    .show();
        } else {
            if (imMasterList != null && imMasterList.size() > 0 && position - 1 < imMasterList.size()) {

                selectImSheetSingle(imMasterList.get(position - 1));
            }
        }
    }

    //查询
    @Override
    public void selectImSheet() {
        //单据查询
        //入参
        String startTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both fields are parsed with the yyyy-MM-dd HH:mm pattern. Only a result of 1 stops the
        // query, and it stops before any progress dialog or request.
        int i = DateUtil.compareDate(format, startTime, endTime);
        if (i == 1) {
            //开始时间大于结束时间
            alertShow("开始时间不能比结束时间大！");
            return;
        }
        //入参
        SheetSelRequest request = new SheetSelRequest();
        request.begintime = startTime;
        request.endtime = endTime;
        request.sheet_no = mEtSheetNo.getText().toString();
        // The operator id comes from the stored system parameter "OperId", not from the screen.
        request.oper_id = DbDao.getSysParms("OperId");
        request.branch_no = "";
        request.d_branch_no = "";
        // When the All button, or no button, is checked, approveFlag stays null and the request is
        // sent with a null approveFalg.
        String approveFlag = null;
        if (mRbNotAudited.isChecked()) {
            //未审核
            approveFlag = "0";
        } else if (mRbAudited.isChecked()) {
            //已审核
            approveFlag = "1";
        } else if (mRbAll.isChecked()) {
            //全部
        }
        request.approveFalg = approveFlag;
        request.TransNo = transNo;
        request.DataGrantBranch = "";
        // Pages hold a fixed 20 rows, and currentPage selects which page is fetched.
        request.Index = currentPage;
        request.Size = 20;

        request.sheetType = sheetType;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        //查询
        SheetActions.shareInstance(getActivity(), mHandler).selectSheet(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean successful, Object object) {
                // The progress dialog is closed on both outcomes, before the result is routed.
                ProgressFragmentUtils.dismiss();
                // The result is not applied here but handed to mHandler. Failure sends
                // SELECT_MI_SHEET_FAILED with the error text. Success sends
                // SELECT_MI_SHEET_SUCCESS with the list and also posts PlayerEvent(true) on the
                // default EventBus.
                Message message = new Message();
                if (successful == false) {
                    message.what = Constant.Msg.SELECT_MI_SHEET_FAILED;
                    message.obj = object.toString();
                } else {
                    List<t_pm_sheet_master> list = (List<t_pm_sheet_master>) object;
                    message.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
                    message.obj = list;
                    EventBus.getDefault().post(new PlayerEvent(true));
                }
                mHandler.sendMessage(message);
            }
        });
    }

    //点击事件
    @Override
    public void selectImSheetSingle(t_pm_sheet_master item) {
        SheetSelRequestSingle request = new SheetSelRequestSingle();
        request.sheet_no = item.sheet_no;
        request.branch_no = item.branch_no;
        // The request pairs the row's sheet and branch numbers with this screen's transNo.
        request.trans_no = transNo;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        //主单点击查询详细
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean successful, Object object) {
                ProgressFragmentUtils.dismiss();
                if (successful == false) {
                    // On failure the callback object is shown as text. On success it must be a
                    // SelectMiSheetSingleResponse.
                    alertShow(object.toString());
                } else {
                    SelectMiSheetSingleResponse response = (SelectMiSheetSingleResponse) object;
                    toDetailAction(response);
                }
            }
        });
    }

    //跳转详情页
    private void toDetailAction(SelectMiSheetSingleResponse item) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("INTENT_DATA_KEY", item);
        // Only types 15 and 27 navigate. For any other sheetType the loaded response is discarded
        // and nothing opens.
        if (sheetType == 15 || sheetType == 27) {
            //领用单
            bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);
            // The target type and trans code depend on ProductFunction.isProduct("14"), not on the
            // current sheetType. A list opened as 27 can therefore open the editor as 15.
            if (ProductFunction.isProduct("14")) {
                bundle.putInt("SHEET_TYPE_KEY", 15);
                bundle.putString("TRAN_NO_KEY", "OO");
            } else {
                bundle.putInt("SHEET_TYPE_KEY", 27);
                bundle.putString("TRAN_NO_KEY", "KO");
            }
            KOSheetOperaFrag fragment = new KOSheetOperaFrag();
            // The editor gets the host activity as its listener before it is added, and opens in
            // EDIT mode with the response under INTENT_DATA_KEY.
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            fragment.setArguments(bundle);
            mBaseFragmentListener.add(fragment);
        }
    }

    //单据操作
    @Override
    public void addSheetAction() {
        //领用单
        if (sheetType == 15 || sheetType == 27) {
            Bundle bundle = new Bundle();
            // Unlike toDetailAction, no INTENT_DATA_KEY is put here; the editor receives only
            // CREATE mode, the type and the trans code.
            bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);

            if (ProductFunction.isProduct("14")) {
                bundle.putInt("SHEET_TYPE_KEY", 15);
                bundle.putString("TRAN_NO_KEY", "OO");

            } else {
                bundle.putInt("SHEET_TYPE_KEY", 27);
                bundle.putString("TRAN_NO_KEY", "KO");
            }

            KOSheetOperaFrag fragment = new KOSheetOperaFrag();
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            fragment.setArguments(bundle);
            mBaseFragmentListener.add(fragment);

        }
    }

}
