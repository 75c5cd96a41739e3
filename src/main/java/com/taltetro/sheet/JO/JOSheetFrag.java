/*
 * Lists sheets of one transaction type (transNo) and opens them for viewing or editing in a
 * JOSheetOperaFrag. selectImSheet queries a page of masters for the entered date range, sheet
 * number and approval filter, and hands the result to mHandler as a Message. Tapping a row calls
 * onItemClick, which may first offer to resume unsaved local data; loading the chosen master then
 * goes through selectImSheetSingle to toDetailAction. addSheetAction and toDetailAction open a
 * fragment only when sheetType is 12.
 */
package com.taltetro.sheet.JO;

import android.os.Bundle;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

public class JOSheetFrag extends SheetMasterBaseFrag {
    public int opreateType;

    @Override
    public void initialize1() {
        // The title is set before initData1 runs.
        setTitle("报损单");
        initData1();
    }

    @Override
    public void onItemClick(int i) {
        // Checks for stored, unsaved sheet data under the current transNo before the tapped row is
        // loaded, so the user chooses between that data and the row.
        if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(),transNo)) {
            new SweetAlertDialog(getActivity(),SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
                    .setConfirmText("打开之前").setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                // The first choice keeps the stored data and goes to addSheetAction, which opens
                // the create form.
                addSheetAction();
            }).setCancelText("当前行").setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                // The second choice deletes the stored data for transNo first, then loads the
                // tapped row exactly as the no-unsaved path does.
                DbDao.deletePmSheet(transNo);
                if (imMasterList != null) {
                    if (imMasterList.size()>0) {
                        // The list position runs one ahead of imMasterList: position 1 maps to
                        // index 0, and a position past the end loads nothing.
                        int index = i - 1;
                        if (index<imMasterList.size()) {
                            selectImSheetSingle(imMasterList.get(index));
                        }
                    }
                }
            }).show();
        }else {
            if (imMasterList != null) {
                if (imMasterList.size()>0) {
                    int index = i - 1;
                    if (index<imMasterList.size()) {
                        selectImSheetSingle(imMasterList.get(index));
                    }
                }
            }
        }
    }

    @Override
    public void selectImSheet() {
        String beginTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both fields are parsed with the minute-precision pattern; a result of 1 stops the query
        // with an alert and sends no request.
        int c = DateUtil.compareDate(sdf, beginTime, endTime);
        if (c == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }
        SheetSelRequest mqRequest = new SheetSelRequest();

        mqRequest.begintime = beginTime;//开始日期
        mqRequest.endtime = endTime ;//结束日期
        mqRequest.sheet_no = mEtSheetNo.getText().toString();//单号
        mqRequest.oper_id = DbDao.getSysParms( "OperId" );//操作员编号
        mqRequest.branch_no = "" ;//门店
        mqRequest.d_branch_no = "" ;//调入门店

        // If no radio button is checked, the flag stays null, the same value as the all option.
        String approveFlag = null;
        if ( this.mRbNotAudited.isChecked() ) {
            approveFlag = "0";
        } else if ( this.mRbAudited.isChecked() ) {
            approveFlag = "1";
        } else if ( this.mRbAll.isChecked() ) {
            approveFlag = null;
        }
        mqRequest.approveFalg = approveFlag;//审核标志 0 未审核 1已审核 null 全部

        mqRequest.TransNo = transNo;//单据类型
        mqRequest.DataGrantBranch = "";//数据授权门店

        // currentPage selects the page, with a fixed page size of 20; for example, Index 2 covers
        // the next 20 rows after those of Index 1.
        mqRequest.Index = currentPage;//当前页
        mqRequest.Size = 20;//每页多少条

        mqRequest.sheetType = sheetType;

        // The progress dialog stays up until the callback dismisses it on either outcome.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(getActivity(), mHandler).selectSheet(mqRequest, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean status, Object response) {
                ProgressFragmentUtils.dismiss();
                Message msg = new Message();
                // On failure the response's text becomes the message object; on success the
                // response is cast to a list of masters.
                if (!status) {
                    msg.what = Constant.Msg.SELECT_MI_SHEET_FAILED;
                    msg.obj = response.toString();
                } else {
                    List<t_pm_sheet_master> sheetList = (List<t_pm_sheet_master>)response;
                    msg.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
                    msg.obj = sheetList;
                    // A PlayerEvent is posted only on success, before the message is sent.
                    EventBus.getDefault().post( new PlayerEvent(true) );
                }
                // Both outcomes reach the fragment only through mHandler, keyed by msg.what.
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void selectImSheetSingle(t_pm_sheet_master sheetMaster) {
        // The single-sheet request takes its number and branch from the chosen master and its type
        // from this fragment's transNo.
        SheetSelRequestSingle mqRequest = new SheetSelRequestSingle();
        mqRequest.sheet_no = sheetMaster.sheet_no;//单号
        mqRequest.branch_no = sheetMaster.branch_no;//门店
        mqRequest.trans_no = transNo;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(mqRequest, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean status, Object response) {
                ProgressFragmentUtils.dismiss();
                if (!status) {
                    // A failed lookup shows the response text in an alert and opens nothing.
                    alertShow(response.toString());
                } else {
                    SelectMiSheetSingleResponse respon = (SelectMiSheetSingleResponse)response;
                    toDetailAction(respon);
                }
            }
        });
    }

    @Override
    public void addSheetAction() {
        // For any other sheetType nothing is opened.
        if (sheetType == 12) {//属于报损单

            Bundle data = new Bundle();
            data.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
            data.putInt("SHEET_TYPE_KEY", 12);
            data.putString("TRAN_NO_KEY", "JO");

            JOSheetOperaFrag fragment = new JOSheetOperaFrag();
            fragment.setArguments(data);
            // The new fragment gets the same base activity as this one and is pushed through
            // mBaseFragmentListener.
            fragment.setBaseFragmentListener( mBaseFragmentListener.getBaseActivity() );
            mBaseFragmentListener.add(fragment);
        }
    }

    private void toDetailAction(SelectMiSheetSingleResponse respon) {
        Bundle data = new Bundle();
        // The whole loaded response travels in the arguments under INTENT_DATA_KEY; it differs
        // from addSheetAction's arguments in this entry and in the edit operation type.
        data.putSerializable("INTENT_DATA_KEY",respon);

        if (sheetType == 12) {//属于报损单
            data.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);
            data.putInt("SHEET_TYPE_KEY", 12);//报损判断
            data.putString("TRAN_NO_KEY", "JO");

            JOSheetOperaFrag fragment = new JOSheetOperaFrag();
            fragment.setArguments(data);
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        }
    }
}
