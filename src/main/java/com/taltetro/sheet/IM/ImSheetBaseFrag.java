/*
 * Abstract base for the sheet list screens of types 2, 3, 25 and 26. A subclass sets transNo and
 * sheetType in setTransNo. initialize1 calls it before choosing the title, because the title
 * depends on sheetType. selectImSheet sends a time-range and approval-filtered query and passes
 * the result to mHandler. A row click fetches that sheet through selectImSheetSingle, and on
 * success addSheetAction opens the create fragment that matches sheetType. Before that, any
 * unsaved sheet data for the trade code makes the user choose between reopening it and discarding
 * it.
 */
package com.taltetro.sheet.IM;

import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.event.PlayerEvent;
import com.taltetro.sheet.DI.DiSheetCreateFrag;
import com.taltetro.sheet.DO.DoSheetCreateFrag;
import com.taltetro.sheet.MI.MiSheetCreateFrag;
import com.taltetro.sheet.MO.MoSheetCreateFrag;
import com.taltetro.sheet.SheetMasterBaseFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.util.Constant;
import com.taltetro.util.DateUtil;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 单据查询
public abstract  class ImSheetBaseFrag extends SheetMasterBaseFrag {

    @Override
    public void initialize1() {

        // Must run first, because setTitle1 and every later query read the sheetType and transNo
        // set here.
        setTransNo();
        setTitle1();
    }

    // 按单据类型设置标题
    private void setTitle1(){
        // A type not listed here leaves the title unchanged.
        switch (sheetType){
            case 2:  // 配送入库
                setTitle("配送入库");

                break;
            case 3:  // 配送出库
                setTitle("配送出库");
                break;
            case 25:  // 调拨入库
                setTitle("调拨入库");

                break;
            case 26:  // 调拨出库
                setTitle("调拨出库");
                break;
        }
    }

    @Override
    public void selectImSheet(){
        String beginTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();

        // 判断当前开始时间是否小于结束时间
        SimpleDateFormat new_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A result of 1 is taken to mean the start is after the end. The query then stops before
        // any request is sent or any progress is shown.
        int index = DateUtil.compareDate(new_sdf, beginTime, endTime);
        if( index == 1){
            alertShow("开始时间不能比结束时间大！");
            return;
        }

        SheetSelRequest req= new SheetSelRequest();
        req.begintime = beginTime;
        req.endtime = endTime;
        req.sheet_no = mEtSheetNo.getText().toString();
        req.oper_id = DbDao.getSysParms("OperId");
        // Both branch filters are sent empty, so this list is not narrowed by branch.
        req.branch_no = "";  // 当前门店
        req.d_branch_no = ""; // 配货门店
        // Checking "not audited" sends "0" and "audited" sends "1". "All", or no button checked,
        // leaves the flag null.
        String approveFlag = null;  // 全部
        if(mRbNotAudited.isChecked()){
            approveFlag = "0";
        }else if(mRbAudited.isChecked()){
            approveFlag = "1";
        }else if(mRbAll.isChecked()){
            approveFlag = null;
        }
        req.approveFalg  = approveFlag;
        // 当前单据的交易
        req.TransNo = transNo;

        req.DataGrantBranch = "";
        req.Index = currentPage;
        // Pages hold 20 rows; Index selects which page using currentPage.
        req.Size = 20;
        req.sheetType = sheetType;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectSheet(req, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object params) {
                ProgressFragmentUtils.dismiss();

                Message msg = new Message();

                // Failure posts SELECT_MI_SHEET_FAILED with the error text. Success posts
                // SELECT_MI_SHEET_SUCCESS with the list and fires a PlayerEvent, which happens
                // only on success.
                if (!isSuccess) {
                    msg.what = Constant.Msg.SELECT_MI_SHEET_FAILED;
                    msg.obj = params.toString();
                } else {
                    List<t_pm_sheet_master> list = (List<t_pm_sheet_master>) params;
                    msg.what = Constant.Msg.SELECT_MI_SHEET_SUCCESS;
                    msg.obj = list;

                    EventBus.getDefault().post(new PlayerEvent(true));
                }

                mHandler.sendMessage(msg);
            }
        });
    }

    // 查询新增的单据的单身信息
    @Override
    public void selectImSheetSingle(final t_pm_sheet_master master){
        // Only the sheet number, branch and trade code are sent. On success the create fragment is
        // opened; on failure the error text is shown and nothing opens.
        SheetSelRequestSingle req = new SheetSelRequestSingle();
        req.sheet_no = master.sheet_no;
        req.branch_no = master.branch_no;
        req.trans_no = transNo;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(req,  new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object params) {
                ProgressFragmentUtils.dismiss();

                if(!isSuccess){
                    alertShow(params.toString());
                }else{
                    addSheetAction();
                }
            }
        });
    }

    @Override
    public void addSheetAction(){
        // The create fragment is chosen by sheetType: 2 opens Mi, 3 opens Mo, 25 opens Di and 26
        // opens Do. Any other type opens nothing. Each fragment gets the base activity listener
        // before it is added.
        switch (sheetType){
            case 2:  // 配送入库
                MiSheetCreateFrag miSheetCreateFrag = new MiSheetCreateFrag();
                miSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(miSheetCreateFrag);
                break;
            case 3:  // 配送出库
                MoSheetCreateFrag moSheetCreateFrag = new MoSheetCreateFrag();
                moSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(moSheetCreateFrag);
                break;
            case 25:  // 调拨入库
                DiSheetCreateFrag diSheetCreateFrag = new DiSheetCreateFrag();
                diSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(diSheetCreateFrag);
                break;
            case 26:  // 调拨出库
                DoSheetCreateFrag doSheetCreateFrag = new DoSheetCreateFrag();
                doSheetCreateFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());

                mBaseFragmentListener.add(doSheetCreateFrag);
                break;
        }
    }



    @Override
    public void onItemClick(int position){
        // If unsaved data exists for this trade code, "打开之前" opens the create fragment with that
        // data and does not fetch the clicked row. "当前行" deletes the temporary data first, then
        // loads the row.
        if(SheetCommonsModel.shareInstance().isHaveErrorSheetData(getActivity(), transNo)){
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("之前有未保存的单据：是否打开编辑未保存单据；或者清除未保存数据，进入当前行编辑？").setConfirmText("打开之前").setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                addSheetAction();
            }).setCancelText("当前行").setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                // 删除临时表，把当前行数据加入
                DbDao.deletePmSheet(transNo);
                // Positions count from 1 and are checked at both ends. For example, position 1
                // reads imMasterList.get(0), while position 0 or one past the list does nothing.
                if(imMasterList != null && imMasterList.size()>0 && position-1 < imMasterList.size() && position-1>=0){
                    t_pm_sheet_master master = imMasterList.get(position-1);
                    selectImSheetSingle(master);
                }
            }).show();
        }else{
            if(imMasterList != null && imMasterList.size()>0 && position-1 < imMasterList.size() && position-1>=0){
                t_pm_sheet_master master = imMasterList.get(position-1);
                selectImSheetSingle(master);
            }
        }
    }

    /**
     * A subclass must set both transNo and sheetType here, because initialize1 calls this hook
     * before anything reads them.
     */
    public abstract void setTransNo();
}
