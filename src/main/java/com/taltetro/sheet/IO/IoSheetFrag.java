/*
 * Lists transfer sheets either from the server through SheetActions or, when the
 * IS_USE_OFFLINE_DATA_KEY argument is true, from the downloaded local database. Both paths deliver
 * the master list to the inherited mHandler as SELECT_MI_SHEET_SUCCESS. Tapping a row first checks
 * for unsaved work under transNo, then loads the tapped sheet. Online, the full sheet is fetched
 * and IoSheetOperaFrag opens in edit mode; offline, the sheet is copied into the working tables
 * and the page opens in create mode. Pages open only when sheetType is 10.
 */
package com.taltetro.sheet.IO;

import android.os.Bundle;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.db.DbLog;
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

public class IoSheetFrag extends SheetMasterBaseFrag {

   /**
    * Used as the log tag when selectOfflineSheetSingle writes to DbLog.
    */
   private String TAG = "MiSheetFrag";

  public int opreateType;

  /**
   * Read once in initialize1. It chooses local queries over server calls for both the list and
   * single sheets, and is forwarded to IoSheetOperaFrag by addSheetAction.
   */
  private boolean isUseOfflinedataKey;

  @Override
  public void initialize1() {
    Bundle args = getArguments();
    // Missing arguments, or a missing key, mean online mode.
    isUseOfflinedataKey = args != null && args.getBoolean("IS_USE_OFFLINE_DATA_KEY", false);
    setTitle("转仓单");

    initData1();

    changModeStyle();
    // Only offline mode loads the list here.
    if (isUseOfflinedataKey) {
      selectImSheet();
    }
  }

  @Override
  public void onItemClick(final int position) {
    // If unsaved sheet data exists for transNo, the user must choose between reopening it and
    // discarding it before the tapped row loads.
    boolean isHaveErrorData =
        SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), transNo);
    if (isHaveErrorData) {
      new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
          .setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？")
          .setConfirmText("打开之前")
          .setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            addSheetAction();
          })
          .setCancelText("当前行")
          .setCancelClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();

            // The unsaved sheet stored under transNo is deleted before the tapped row is loaded.
            DbDao.deletePmSheet(transNo);
            if (imMasterList != null && imMasterList.size() > 0) {
              // position is one-based against imMasterList, so position 1 opens index 0. Only the
              // upper bound is checked.
              int index = position - 1;
              if (index < imMasterList.size()) {
                t_pm_sheet_master sheetMaster = imMasterList.get(index);
                if (isUseOfflinedataKey) {
                  selectOfflineSheetSingle(sheetMaster.sheet_no);
                } else {
                  selectImSheetSingle(sheetMaster);
                }
              }
            }
          })
          .show();
    } else {
      if (imMasterList != null && imMasterList.size() > 0) {
        int index = position - 1;
        if (index < imMasterList.size()) {
          t_pm_sheet_master sheetMaster = imMasterList.get(index);
          if (isUseOfflinedataKey) {
            selectOfflineSheetSingle(sheetMaster.sheet_no);
          } else {
            selectImSheetSingle(sheetMaster);
          }
        }
      }
    }
  }

  @Override
  public void selectImSheet() {

    // The offline query skips the time-range check, the filters and paging.
    if(isUseOfflinedataKey){
      queryOfflineSheet();
      return;
    }

    String begintime = mEtStartTime.getText().toString();
    String endtime = mEtEndTime.getText().toString();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // A result of 1 is taken to mean the start time is later than the end time, and the query
    // stops with an alert.
    if (DateUtil.compareDate(simpleDateFormat, begintime, endtime) == 1) {
      alertShow("开始时间不能比结束时间大！");
      return;
    }
    SheetSelRequest sr = new SheetSelRequest();
    sr.begintime = begintime;
    sr.endtime = endtime;
    sr.sheet_no = mEtSheetNo.getText().toString();
    sr.oper_id = DbDao.getSysParms("OperId");
    sr.branch_no = "";
    sr.d_branch_no ="";
    // Not-audited sends "0", audited sends "1", and "all" or no selection leaves the flag null.
    String approveFlag = null;
    if (mRbNotAudited.isChecked()) approveFlag = "0";
    else if (mRbAudited.isChecked()) approveFlag = "1";
    else if (mRbAll.isChecked()) approveFlag = null;
    sr.approveFalg = approveFlag;
    sr.TransNo = transNo;
    sr.DataGrantBranch = "";
    // Requests one page of 20 rows, using the inherited currentPage as the page number.
    sr.Index = currentPage;
    sr.Size = 20;
    sr.sheetType = sheetType;

    ProgressFragmentUtils.show(getActivity(), "请稍后...");
    SheetActions.shareInstance(getActivity(), mHandler).selectSheet(sr, new SheetActions.GeneralQueryListener() {
      @Override
      public void onComplete(boolean isTrue, Object result) {
        ProgressFragmentUtils.dismiss();

        // SELECT_MI_SHEET_FAILED carries the error text and SELECT_MI_SHEET_SUCCESS the master
        // list; the offline query also sends SELECT_MI_SHEET_SUCCESS, so mHandler treats both
        // sources alike.
        Message message = new Message();
        if (!isTrue) {
          message.what = Constant.Msg.SELECT_MI_SHEET_FAILED;
          message.obj = result.toString();
        } else {
          List<t_pm_sheet_master> SheetSelListAll = (List<t_pm_sheet_master>) result;
          message.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
          message.obj = SheetSelListAll;
          EventBus.getDefault().post(new PlayerEvent(true));
        }
        mHandler.sendMessage(message);
      }
    });
  }

  private void queryOfflineSheet(){
    String sheetNo = mEtSheetNo.getText().toString();
    ArrayList<t_pm_sheet_master> masters = DownloadDataDbDao.query_t_pm_sheet_master(transNo, sheetNo);
    // The local query takes no page index, so currentPage is reset to 1.
    currentPage = 1;
    Message message = new Message();
    message.obj = masters;
    message.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
    mHandler.sendMessage(message);
    // Sends SELECT_MI_SHEET_SUCCESS even for an empty result, with no progress dialog shown.
    EventBus.getDefault().post(new PlayerEvent(true));
  }

  @Override
  public void selectImSheetSingle(t_pm_sheet_master sheetMaster) {
    // A single sheet is identified by its sheet number, its branch and this screen's transNo.
    SheetSelRequestSingle sr = new SheetSelRequestSingle();
    sr.sheet_no = sheetMaster.sheet_no;
    sr.branch_no = sheetMaster.branch_no;
    sr.trans_no = transNo;

    ProgressFragmentUtils.show(getActivity(), "请稍后...");
    SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(sr, new SheetActions.GeneralQueryListener() {
      @Override
      public void onComplete(boolean isTrue, Object result) {
        ProgressFragmentUtils.dismiss();

        if (!isTrue) {
         // On failure the result's text is shown in an alert. On success the response is passed on
         // to open the sheet.
         alertShow(result.toString());
        }else {
          SelectMiSheetSingleResponse response = (SelectMiSheetSingleResponse) result;
          toDetailAction(response);
        }
      }
    });
  }

  /**
   * Puts the fetched response under INTENT_DATA_KEY and opens IoSheetOperaFrag in edit mode. For
   * any sheetType other than 10, the bundle is built but nothing opens.
   */
  private void toDetailAction(SelectMiSheetSingleResponse response) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("INTENT_DATA_KEY",response);

    if (sheetType == 10) {
      bundle.putInt("OPERATION_TYPE_KEY",Constant.OperationType.OPERATION_TYPE_EDIT);
      bundle.putInt("SHEET_TYPE_KEY",10);
      bundle.putString("TRAN_NO_KEY","IO");
      IoSheetOperaFrag im01SheetOperaFrag = new IoSheetOperaFrag();
      //设置IoSheetOperaFrag页面传递进来的数据
      im01SheetOperaFrag.setArguments(bundle);
      //设置Fragment监听器
      im01SheetOperaFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
      //page fragment
      mBaseFragmentListener.add(im01SheetOperaFrag);
    }
  }

  @Override
  public void addSheetAction() {

    // Opens IoSheetOperaFrag in create mode with the offline flag and no sheet payload. It is also
    // reached after an offline sheet has been copied locally.
    if (sheetType == 10) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY",isUseOfflinedataKey);
      bundle.putInt("OPERATION_TYPE_KEY",Constant.OperationType.OPERATION_TYPE_CREATE);
      bundle.putInt("SHEET_TYPE_KEY",10);
      bundle.putString("TRAN_NO_KEY","IO");
      IoSheetOperaFrag im01SheetOperaFrag = new IoSheetOperaFrag();
      //设置IoSheetOperaFrag页面传递进来的数据
      im01SheetOperaFrag.setArguments(bundle);
      //设置Fragment监听器
      im01SheetOperaFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
      //page fragment
      mBaseFragmentListener.add(im01SheetOperaFrag);
    }
  }


  /**
   * Copies one downloaded sheet into the working tables, then opens the operation page through
   * addSheetAction. A null response does nothing. Any exception is logged with the sheet number
   * and reported by a toast.
   */
  private void selectOfflineSheetSingle(String sheetNo){
    try {
      SelectMiSheetSingleResponse sheetSelResponse = DownloadDataDbDao.query_PmSheetSelResponseSingle(sheetNo);
      if (sheetSelResponse != null) {
        // Marks the master SAVED before inserting it, so the stored row carries that status.
        // Details are stored under the master's own trans_no.
        sheetSelResponse.master.rowStatus = Constant.RowStatus.SAVED;
        DbDao.inertPmSheetMaster(sheetSelResponse.master);
        DbDao.insertPmSheetDetail(sheetSelResponse.detailList, sheetSelResponse.master.trans_no);
        addSheetAction();
      }
    } catch (Exception e) {
      DbLog.writeLog(TAG, sheetNo, "selectOfflineSheetSingle:" + e.getLocalizedMessage());
      toastMessage("查询单个离线盘点单失败");
    }
  }
}
