/*
 * Lists sheets for the screen titled 标签临时改价, and opens one for editing or starts a new one.
 * selectImSheet either reads matching masters from the local download database or requests a page
 * of 20 from the server. Both routes post SELECT_MI_SHEET_SUCCESS to mHandler, so the list is
 * filled the same way. Tapping a row fetches the full sheet from the same source and
 * toDetailAction opens TPSheetOperaFrag in edit mode, while addSheetAction opens it in create
 * mode; each only does so when sheetType is 24.
 */
package com.taltetro.sheet.TP;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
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

public class TPSheetFrag extends SheetMasterBaseFrag {
    private boolean isUseOfflinedataKey; //是否使用离线数据，false->在线数据；true->离线数据
    public int opreateType;

    @Override
    public void initialize1() {
        // The offline flag comes from the fragment arguments and defaults to false (online) when
        // there are no arguments or no such key. It must be set before selectImSheet runs below,
        // because that method branches on it.
        Bundle args = getArguments();
        isUseOfflinedataKey = args != null && args.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);

        setTitle("标签临时改价");

        //初始化必要的数据
        initData1();

        ll_state.setVisibility(View.GONE);

        changModeStyle();

        //初始查询数据
        if (isUseOfflinedataKey) {
            // Offline mode runs the local query right away; performClick then runs the query
            // button's listener in both modes, as though it were tapped.
            selectImSheet();
        }

        //执行点查询按钮方法
        mTvQuerySheet.performClick();
    }

    @Override
    public void onItemClick(int position) {
        //判断是否存在错误的数据
        boolean isHaveErrorSheetData = SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), transNo);

        if (isHaveErrorSheetData) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
            alertDialog.setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
                    .setConfirmText("打开之前")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        // Confirm keeps the stored sheet and goes through addSheetAction, so the
                        // tapped row is not opened.
                        sweetAlertDialog.dismissWithAnimation();
                        //开启打开之前的编辑界面
                        addSheetAction();
                    })
                    .setCancelText("当前行")
                    .setCancelClickListener(sweetAlertDialog -> {
                        // Cancel first deletes the stored sheet for transNo, then opens the tapped
                        // row exactly as the no-conflict branch does.
                        sweetAlertDialog.dismissWithAnimation();
                        //删除之前的单据
                        DbDao.deletePmSheet(transNo);

                        //跳转到当前行的数据
                        if (imMasterList != null && imMasterList.size() > 0 && position - 1 < imMasterList.size()) {
                            // Positions are one-based against imMasterList, so position 1 reads
                            // index 0, and a position past the end of the list is ignored by the
                            // check above. Offline mode looks the sheet up locally by sheet_no
                            // alone, while online mode sends both sheet_no and branch_no.
                            t_pm_sheet_master sheetMaster = imMasterList.get(position - 1);
                            if (isUseOfflinedataKey) {
                                selectOfflineSheetSingle(sheetMaster.sheet_no);
                            } else {
                                selectImSheetSingle(sheetMaster);
                            }
                        }
                    })
                    .show();
        } else {
            //没有未保存的最新单据
            if (imMasterList != null && imMasterList.size() > 0 && position - 1 < imMasterList.size()) {
                t_pm_sheet_master sheetMaster = imMasterList.get(position - 1);
                if (isUseOfflinedataKey) {
                    selectOfflineSheetSingle(sheetMaster.sheet_no);
                } else {
                    selectImSheetSingle(sheetMaster);
                }
            }
        }
    }


    //查询所有单据
    @Override
    public void selectImSheet() {
        if (isUseOfflinedataKey) {
            queryOfflineSheet();
        } else {

            String startTime = mEtStartTime.getText().toString();
            String endTime = mEtEndTime.getText().toString();
            String formartString = "yyyy-MM-dd HH:mm";
            SimpleDateFormat format = new SimpleDateFormat(formartString);
            // Both times are parsed as yyyy-MM-dd HH:mm. A result of 1 is treated as the start
            // being later than the end, and it stops the query before any request or progress
            // dialog.
            int compare = DateUtil.compareDate(format, startTime, endTime);
            if (compare == 1) {
                alertShow("开始时间不能比结束时间大！");
                return;
            }

            // A paged request: Index is currentPage and Size fixes 20 rows per page. The branch
            // filters and DataGrantBranch are sent empty and approveFalg as null, and the operator
            // id is read from the system parameters.
            SheetSelRequest request = new SheetSelRequest();
            request.begintime = startTime;
            request.endtime = endTime;
            request.sheet_no = mEtSheetNo.getText().toString();
            request.oper_id = DbDao.getSysParms("OperId");
            request.branch_no = "";
            request.d_branch_no = "";
            request.approveFalg = null;
            request.TransNo = transNo;
            request.DataGrantBranch = "";
            request.Index = currentPage;
            request.Size = 20;
            request.sheetType = sheetType;

            ProgressFragmentUtils.show(getActivity(), "请稍后...");

            SheetActions.shareInstance(getActivity(), mHandler).selectSheet(request, new SheetActions.GeneralQueryListener() {
                @Override
                public void onComplete(boolean isSuccess, Object returnValue) {
                    // The dialog is dismissed before the message is built, so it closes on both
                    // success and failure.
                    ProgressFragmentUtils.dismiss();

                    Message message = new Message();
                    if (!isSuccess) {
                        // SELECT_MI_SHEET_FAILED carries the error text. SELECT_MI_SHEET_SUCCESS
                        // carries the sheet list, which is the same code the offline query uses,
                        // so the handler treats both sources alike.
                        message.what = Constant.Msg.SELECT_MI_SHEET_FAILED;
                        message.obj = returnValue.toString();
                    } else {
                        List<t_pm_sheet_master> list = (List<t_pm_sheet_master>) returnValue;
                        message.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
                        message.obj = list;

                        // Posted only when the server query succeeds, and after every offline
                        // query.
                        EventBus.getDefault().post(new PlayerEvent(true));
                    }
                    // The result goes through mHandler rather than updating the list here, so list
                    // handling runs on the handler's thread.
                    mHandler.sendMessage(message);

                }
            });
        }
    }

    //查询离线单据
    private void queryOfflineSheet() {
        String sheet_no = mEtSheetNo.getText().toString();
        ArrayList<t_pm_sheet_master> master = DownloadDataDbDao.query_t_pm_sheet_master(transNo, sheet_no);
        // No page or size is passed to the local query, and currentPage is reset to 1.
        currentPage = 1;
        Message msg = new Message();
        msg.obj = master;
        msg.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
        mHandler.sendMessage(msg);

        EventBus.getDefault().post(new PlayerEvent(true));
    }


    @Override
    public void selectImSheetSingle(t_pm_sheet_master sheetMaster) {
        SheetSelRequestSingle request = new SheetSelRequestSingle();
        request.sheet_no = sheetMaster.sheet_no;
        request.branch_no = sheetMaster.branch_no;
        request.sheetType = sheetType;
        request.trans_no = transNo;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object returnValue) {
                ProgressFragmentUtils.dismiss();
                if (!isSuccess) {
                    alertShow(returnValue.toString());
                } else {
                    SelectMiSheetSingleResponse servResponse = (SelectMiSheetSingleResponse) returnValue;
                    toDetailAction(servResponse);
                }
            }
        });

    }

    private void selectOfflineSheetSingle(String sheet_no) {
        try {
            SelectMiSheetSingleResponse response = DownloadDataDbDao.query_PmSheetSelResponseSingle(sheet_no);
            // A null local result opens nothing and shows nothing. Any exception from the local
            // lookup is reported with a short toast instead.
            if (response != null) {
                toDetailAction(response);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "查询单个离线盘点单失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void toDetailAction(SelectMiSheetSingleResponse servResponse) {
        Bundle data = new Bundle();
        data.putSerializable("INTENT_DATA_KEY", servResponse);

        // Only sheet type 24 opens TPSheetOperaFrag; for any other sheetType this method does
        // nothing. The whole response is passed as a Serializable under INTENT_DATA_KEY, and the
        // offline flag is forwarded unchanged.
        if (sheetType == 24) {
            data.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);
            data.putInt("SHEET_TYPE_KEY", 24);
            data.putString("TRAN_NO_KEY", "TP");
            data.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
            TPSheetOperaFrag fragment = new TPSheetOperaFrag();
            fragment.setArguments(data);
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        }
    }

    //新建单据，进入操作界面
    @Override
    public void addSheetAction() {
        // Uses the same arguments as the edit path, except that it passes OPERATION_TYPE_CREATE
        // and no INTENT_DATA_KEY. Again, nothing happens unless sheetType is 24.
        if (sheetType == 24) {
            Bundle data = new Bundle();
            data.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
            data.putInt("SHEET_TYPE_KEY", 24);
            data.putString("TRAN_NO_KEY", "TP");
            data.putBoolean("IS_USE_OFFLINE_DATA_KEY", isUseOfflinedataKey);
            TPSheetOperaFrag fragment = new TPSheetOperaFrag();
            fragment.setArguments(data);
            fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(fragment);
        }
    }


}
