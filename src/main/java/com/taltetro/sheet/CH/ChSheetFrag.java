/*
 * Lists review sheets with date-range, sheet-number and audit-state filters, and opens either an
 * existing sheet for editing or a blank one for creation in ChSheetOperaFrag. selectImSheet checks
 * the date range, builds a paged request and forwards the outcome to mHandler as a success or
 * failure message. Tapping a row fetches that sheet's full record through selectImSheetSingle,
 * which passes it to toDetailAction. Before a row is opened, onItemClick checks for locally saved
 * unfinished data and lets the user resume it or discard it. Both opening paths act only when
 * sheetType is 19.
 */
package com.taltetro.sheet.CH;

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

/**
 * 复核单
 */
public class ChSheetFrag extends SheetMasterBaseFrag
{

    @Override
    public void initialize1()
    {
        // The title is set before the base class's data setup runs.
        setTitle("复核单");
        initData1();
    }

    @Override
    public void onItemClick(int position)
    {
        // When unsaved data exists for transNo, confirm resumes it through addSheetAction, while
        // cancel deletes the local sheet data for transNo and then opens the tapped row.
        if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), transNo))
        {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
                    .setConfirmText("打开之前")
                    .setConfirmClickListener(sDialog ->
                    {
                        sDialog.dismissWithAnimation();
                        addSheetAction();
                    })
                    .setCancelText("当前行")
                    .setCancelClickListener(sweetAlertDialog ->
                    {
                        sweetAlertDialog.dismissWithAnimation();
                        DbDao.deletePmSheet(transNo);
                        // position is shifted down by one before indexing, so position 1 selects
                        // the first master; the size check guards the upper end.
                        if (imMasterList != null && imMasterList.size() > 0 && position - 1 < imMasterList.size())
                        {
                            selectImSheetSingle(imMasterList.get(position - 1));
                        }
                    }).show();
        }
        else
        {
            if (imMasterList != null && imMasterList.size() > 0 && position - 1 < imMasterList.size())
            {
                selectImSheetSingle(imMasterList.get(position - 1));
            }
        }
    }

    @Override
    public void selectImSheet()
    {
        String mStartDate = mEtStartTime.getText().toString();
        String mEndDate = mEtEndTime.getText().toString();
        // Both fields are parsed with the pattern yyyy-MM-dd HH:mm, and a compare result of 1 is
        // treated as start after end, which stops the query.
        if (DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), mStartDate, mEndDate) == 1)
        {
            alertShow("开始时间不能比结束时间大！");
            return;
        }
        SheetSelRequest request = new SheetSelRequest();
        request.begintime = mStartDate;
        request.endtime = mEndDate;
        request.sheet_no = mEtSheetNo.getText().toString();
        request.oper_id = DbDao.getSysParms("OperId");
        request.branch_no = "";
        request.d_branch_no = "";
        // Audit filter is "0" for not audited and "1" for audited; it is null for all and also
        // when no radio button is checked.
        String audit = null;
        if (mRbNotAudited.isChecked())
        {
            audit = "0";
        }
        else if (mRbAudited.isChecked())
        {
            audit = "1";
        }
        else if (mRbAll.isChecked())
        {
            audit = null;
        }
        request.approveFalg = audit;
        request.TransNo = transNo;
        request.DataGrantBranch = "";
        // Pages are fetched by currentPage with a fixed size of 20.
        request.Index = currentPage;
        request.Size = 20;
        request.sheetType = sheetType;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(getActivity(), mHandler).selectSheet(request, new SheetActions.GeneralQueryListener()
        {
            @Override
            public void onComplete(boolean success, Object result)
            {
                ProgressFragmentUtils.dismiss();
                // The result is not applied here but sent to mHandler. The what field tells
                // success from failure; obj carries the error text on failure or the list of
                // masters on success.
                Message message = new Message();
                if (!success)
                {
                    message.what = Constant.Msg.SELECT_MI_SHEET_FAILED;
                    message.obj = result.toString();
                }
                else
                {
                    List<t_pm_sheet_master> goods = (List<t_pm_sheet_master>) result;
                    message.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
                    message.obj = goods;

                    // PlayerEvent(true) is posted only after a successful query.
                    EventBus.getDefault().post(new PlayerEvent(true));
                }
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void selectImSheetSingle(t_pm_sheet_master masterItem)
    {
        SheetSelRequestSingle requestSingle = new SheetSelRequestSingle();
        // Only sheet_no and branch_no come from the tapped row; trans_no is this fragment's own
        // transNo.
        requestSingle.sheet_no = masterItem.sheet_no;
        requestSingle.branch_no = masterItem.branch_no;
        requestSingle.trans_no = transNo;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(requestSingle, new SheetActions.GeneralQueryListener()
        {
            @Override
            public void onComplete(boolean success, Object result)
            {
                ProgressFragmentUtils.dismiss();
                if (!success)
                {
                    // On failure the result's text is shown and no screen is opened.
                    alertShow(result.toString());
                }
                else
                {
                    SelectMiSheetSingleResponse responseSingle = (SelectMiSheetSingleResponse) result;
                    toDetailAction(responseSingle);
                }
            }
        });
    }

    public int opreateType;

    private void toDetailAction(SelectMiSheetSingleResponse responseSingle)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_DATA_KEY", responseSingle);
        // Only sheetType 19 opens the editor; any other type returns silently. The full response
        // travels under INTENT_DATA_KEY in edit mode, and the new fragment reports to the same
        // base activity as this one.
        if (this.sheetType == 19)
        {
            bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);
            bundle.putInt("SHEET_TYPE_KEY", 19);
            bundle.putString("TRAN_NO_KEY", "CH");

            ChSheetOperaFrag detailFrag = new ChSheetOperaFrag();
            detailFrag.setArguments(bundle);
            detailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(detailFrag);
        }
    }


    @Override
    public void addSheetAction()
    {
        // Same setup as toDetailAction but in create mode and with no sheet data in the bundle.
        if (this.sheetType == 19)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
            bundle.putInt("SHEET_TYPE_KEY", 19);
            bundle.putString("TRAN_NO_KEY", "CH");

            ChSheetOperaFrag detailFrag = new ChSheetOperaFrag();
            detailFrag.setArguments(bundle);
            detailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(detailFrag);
        }
    }
}
