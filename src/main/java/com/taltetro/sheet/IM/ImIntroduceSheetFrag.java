/*
 * Lists existing sheets that can be brought into a new sheet, then loads the chosen one. The
 * fragment arguments give the sheet type. initData1 maps that type to a trade code and a filter
 * label, then runs the first query. selectSheet sends a paged request of 20 rows and hands the
 * result to mHandler as a message. A row click leads to selectPmSheetSingle, which checks the lock
 * and already-used flags. It then tells the listener the import is done and removes this fragment.
 * sheetType, transNo and the two picked branches are shared by all of these steps.
 */
package com.taltetro.sheet.IM;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetVerticalAlertDialog;

import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SelectMiSheetSingleResponse;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.IntroduceSheetBaseFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.GCD;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Loger;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.util.List;

// 单据查询
public class ImIntroduceSheetFrag extends IntroduceSheetBaseFrag {

    /**
     * Tag used by Loger when the single-sheet result is logged.
     */
    private String TAG = "ImIntroduceSheetFrag";

    /**
     * Row holding the MO/SO source choice. initData1 shows it only for sheet type 19.
     */
    private LinearLayout ll_src_trans_no;
    /**
     * When checked, the type-19 request sends src_trans_no "MO"; otherwise it sends "SO".
     * initData1 hides this button when ProductFunction.isNotMo() is true.
     */
    private RadioButton rb_mo_trans;
    private RadioButton rb_so_trans;

    private OnInstroduceSheetListener mOnInstroduceSheetListener;

    /**
     * Branch picked with branch type "P" for sheet types 3, 10 and 16. It stays null until the
     * user picks one.
     */
    private BranchInfo branchInfo;
    /**
     * Branch picked with branch type "Y" for sheet types 2 and 25. It stays null until the user
     * picks one.
     */
    private BranchInfo dBranchInfo;

    @Override
    protected void initialize1() {
        // Views are bound before initData1 because its type-19 case changes ll_src_trans_no and
        // the radio buttons.
        ll_src_trans_no = (LinearLayout)view.findViewById(R.id.ll_src_trans_no);
        rb_mo_trans = (RadioButton)view.findViewById(R.id.rb_mo_trans);
        rb_so_trans = (RadioButton)view.findViewById(R.id.rb_so_trans);
        RadioGroup rg_trans_no = (RadioGroup)view.findViewById(R.id.rg_trans_no);

        initData1();
        ll_extra.setVisibility(View.VISIBLE);

        et_extra_select.setOnClickListener(view -> selectExtraCadition());

        rg_trans_no.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // The page goes back to 1 so that changing the MO/SO source does not ask for a
                // later page of the new list.
                currentPage = 1;
                selectSheet();
            }
        });
    }

    @Override
    protected void setIsIntroduce() {
        isIntroduce = false;
    }

    private void initData1() {
        Bundle bundle = getArguments();
        // Without this argument, sheetType and transNo keep the values they already had, and the
        // query below still runs.
        if(bundle != null && bundle.containsKey("INTENT_DATA_KEY")){
            sheetType = bundle.getInt("INTENT_DATA_KEY");

            // A type not listed here leaves the label and trade code unchanged.
            switch (sheetType){
                case 2:
                    tv_extra.setText("调出仓库");
                    transNo = "MI";
                    break;
                case 3:
                    tv_extra.setText("调入仓库");
                    transNo = "MO";
                    break;
                case 10:
                    tv_extra.setText("调入仓库");
                    transNo = "IO";
                    break;
                case 16:
                    tv_extra.setText("调出仓库");
                    transNo = "IQ";
                    break;
                case 19:
                    ll_extra.setVisibility(View.GONE);
                    ll_src_trans_no.setVisibility(View.VISIBLE);
                    transNo = "CH";

                    // If MO is not offered, checking SO makes the type-19 request send
                    // src_trans_no "SO".
                    if(ProductFunction.isNotMo()){
                        rb_mo_trans.setVisibility(View.GONE);
                        rb_so_trans.setChecked(true);
                    }
                    break;
                case 25:
                    tv_extra.setText("调拨出库");
                    transNo = "DI";
                    break;
            }
        }
        // Runs the first query as part of initialization. It is still subject to the 500 ms
        // fast-click guard in selectSheet.
        selectSheet();
    }

    // 选择其他条件
    private void selectExtraCadition(){
        // Picking a branch only stores it and fills the field. The filter is applied on the next
        // selectSheet call. Types not listed here, such as 19, open no picker.
        switch (sheetType){
            case 2:
            case 25:
                BranchSelectFrag branchSelect = new BranchSelectFrag();

                Bundle bundleSelect = new Bundle();
                bundleSelect.putString("TRAN_NO_KEY", transNo);
                bundleSelect.putString("BRANCH_TYPE_KEY", "Y");
                branchSelect.setArguments(bundleSelect);

                branchSelect.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo branch) {
                        dBranchInfo = branch;
                        // The field shows the trimmed number in brackets, then the name. For
                        // example, branch_no "001 " with name "Main" gives "[001]Main".
                        et_extra_select.setText("["+branch.branch_no.trim()+"]"+branch.branch_name);
                    }
                });
                branchSelect.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(branchSelect);

                break;
            case 3:
            case 10:
            case 16:
                BranchSelectFrag branchSelectFrag = new BranchSelectFrag();

                Bundle bundle = new Bundle();
                bundle.putString("TRAN_NO_KEY", transNo);
                bundle.putString("BRANCH_TYPE_KEY", "P");
                branchSelectFrag.setArguments(bundle);

                branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo branch) {
                        branchInfo = branch;
                        et_extra_select.setText("["+branch.branch_no.trim()+"]"+branch.branch_name);
                    }
                });
                branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(branchSelectFrag);

                break;
        }
    }


    @Override
    public void selectSheet(){
        // Any call within 500 ms of an earlier one is dropped. This includes calls from initData1
        // and from the radio listener.
        if(LimitClickUtils.isFastClick(500)) return;
        SheetSelRequest req = new SheetSelRequest();
        // The start and end times are sent as typed, without checking that start comes before end.
        req.begintime = mEtStartTime.getText().toString();
        req.endtime = mEtEndTime.getText().toString();
        req.sheet_no = mEtSheetNo.getText().toString();
        req.oper_id = DbDao.getSysParms("OperId");

        // Only types 2 and 25 read dBranchInfo, and types 3, 10 and 16 read branchInfo. With no branch
        // picked, d_branch_no is left unset.
        switch (sheetType){
            case 2:
            case 25:
                if(dBranchInfo != null)req.d_branch_no = dBranchInfo.branch_no;
                break;
            case 3:
            case 10:
            case 16:
                if(branchInfo != null){
                    req.d_branch_no = branchInfo.branch_no;
                }
                break;
            case 19:
                req.src_trans_no = rb_mo_trans.isChecked()?"MO":"SO";
                break;
        }

        // 当前交易码
        req.TransNo = transNo;
        req.Index = currentPage;
        // Pages hold 20 rows; Index selects which page using currentPage.
        req.Size = 20;
        req.sheetType = this.sheetType;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        SheetActions.shareInstance(getActivity(), mHandler).importSheet(req, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object params) {
                ProgressFragmentUtils.dismiss();

                Message msg = new Message();

                // Failure posts SELECT_PM_SHEET_FAILED with the error text; success posts
                // SELECT_PM_SHEET_SUCCESS with the master list.
                if (!isSuccess) {
                    msg.what = Constant.Msg.SELECT_PM_SHEET_FAILED;
                    msg.obj = params.toString();
                } else {
                    List<t_pm_sheet_master> list = (List<t_pm_sheet_master>) params;
                    msg.what = Constant.Msg.SELECT_PM_SHEET_SUCCESS;
                    msg.obj = list;
                }

                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * isImportBody chooses between importing the goods lines and only the sheet number.
     * isIntroduceNumZero asks for the goods to come in with quantity 0. The request is marked as
     * an introduce from the local branch given by the "BranchNo" system parameter.
     */
    private void selectPmSheetSingle(final t_pm_sheet_master master, boolean isImportBody, boolean isIntroduceNumZero){
        SheetSelRequestSingle req = new SheetSelRequestSingle();
         req.sheet_no = master.sheet_no;
         req.branch_no = master.branch_no;

        req.trans_no = transNo;
        req.isIntroduce = true;
        req.isIntroduce_branchno = DbDao.getSysParms("BranchNo");
        req.isIntroduceNumZero = isIntroduceNumZero;

         ProgressFragmentUtils.show(getActivity(), "请稍后...");


         SheetActions.shareInstance(getActivity(), mHandler).selectImSheetSingle(req, isImportBody, new SheetActions.GeneralQueryListener() {
         @Override
         public void onComplete(boolean isSuccess, Object params) {
             ProgressFragmentUtils.dismiss();
             Loger.e(TAG, "selectPmSheetSingle-result = "+isSuccess);

             // On failure the error text is shown and the fragment stays open.
             if(!isSuccess){
                 alertShow(params.toString());
             }else{
                 // 查询引用返回结果
                 SelectMiSheetSingleResponse response = (SelectMiSheetSingleResponse) params;

                 // The lock is enforced only when the local lock setting for this trade code is on
                 // and the server reports isIntroduceLock "1". The lock check comes before the
                 // already-used check, so a locked sheet is never offered the continue choice.
                 boolean isLock = SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo);
                 if(isLock && response != null && response.isIntroduceLock != null && response.isIntroduceLock.equalsIgnoreCase("1")){
                     // 单据已经被引用锁定。   不允许再被引用
                     new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                             .setTitleText("该单据已经被引用锁定")
                             .setContentText("锁定的Pos机:"+response.isIntroducePosID)
                             .setConfirmText("确定")
                     .show();

                     // 删除临时表中的数据
                    GCD.dispatch_async_in_thread(() -> DbDao.deletePmSheet(transNo));

                     // The fragment stays open so that another sheet can be chosen.
                     return;
                 }


                 // A sheet already used ("Y") needs confirmation. Continuing finishes the import
                 // as normal, while cancelling clears the temporary sheet data on a background
                 // thread and stays here.
                 if(response != null && response.is_haven_introduce != null && response.is_haven_introduce.equalsIgnoreCase("Y")){
                     // 是否继续引单
                     final SweetAlertDialog confirmDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                     confirmDialog.setTitleText("该单据已经被引用过是否继续引单").setConfirmText("继续").setConfirmClickListener(sweetAlertDialog -> {
                         confirmDialog.dismissWithAnimation();

                         if (mOnInstroduceSheetListener != null) {
                              mOnInstroduceSheetListener.OnInstroduceComplete();
                         }
                         mBaseFragmentListener.remove(ImIntroduceSheetFrag.this);
                     }).setCancelText("取消").setCancelClickListener(sweetAlertDialog -> {
                         confirmDialog.dismissWithAnimation();

                         // 删除临时表中的数据
                         GCD.dispatch_async_in_thread(() -> DbDao.deletePmSheet(transNo));
                     }).show();

                     return;
                 }

                  // The listener, if set, is told the import is done before this fragment is
                  // removed.
                  if(mOnInstroduceSheetListener != null){
                       mOnInstroduceSheetListener.OnInstroduceComplete();
                   }
                 mBaseFragmentListener.remove(ImIntroduceSheetFrag.this);
             }
         }
         });
    }


    @Override
    public synchronized void onItemClick(int position) {

         // Positions count from 1, so position 1 reads masterList.get(0).
         if(masterList != null && masterList.size()>0 && position-1 < masterList.size()){
             final t_pm_sheet_master master = masterList.get(position-1);

            // Type 16 without product "16" imports the goods at their real quantities right away,
            // with no dialog.
            if(sheetType == 16 && !ProductFunction.isProduct("16")){
                selectPmSheetSingle(master, true, false);
            }else if(sheetType == 16 && ProductFunction.isProduct("16")){
                // Type 16 with product "16" offers only two choices: goods at real quantities, or
                // goods with quantity 0.
                new SweetVerticalAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("是否把引单商品直接引入？")
                        .setConfirmText("引商品")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();

                            selectPmSheetSingle(master, true, false);
                        })
                        .setNewText("商品数量为0引商品")
                        .setNewClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();

                            selectPmSheetSingle(master, true, true);
                        }).show();
            }else{
                new SweetVerticalAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText("是否把引单商品直接引入？")
                        .setConfirmText("引商品")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();

                            selectPmSheetSingle(master, true, false);
                        })
                        .setNewText("商品数量为0引商品")
                        .setNewClickListener(sweetAlertDialog -> {

                            // For type 2 with "trans_in_by_send" set to "Y", the zero-quantity
                            // choice is refused. The return comes before the dismiss, so the
                            // dialog stays open for another choice.
                            if(sheetType == 2 && DbDao.getSysParms("trans_in_by_send", "N").equalsIgnoreCase("Y")){
                                alertShow("直调收货引单必须按数量收货！");
                                return;
                            }

                            sweetAlertDialog.dismissWithAnimation();

                            selectPmSheetSingle(master, true, true);
                        }).setCancelText("只引单号")
                        .setCancelClickListener(sweetAlertDialog -> {
                            // The same rule refuses importing only the sheet number for type 2
                            // when receiving must go by quantity.
                            if(sheetType == 2 && DbDao.getSysParms("trans_in_by_send", "N").equalsIgnoreCase("Y")){
                                alertShow("直调收货引单必须按数量收货！");
                                return;
                            }

                            sweetAlertDialog.dismissWithAnimation();

                            // Importing only the sheet number passes isImportBody false, so no
                            // goods lines are loaded.
                            selectPmSheetSingle(master, false, false);
                        })
                        .show();
            }
         }
    }

    /**
     *  设置引单监听
     */
    public void setOnInstroduceSheetListener(OnInstroduceSheetListener listener){
        // The listener is optional. With none set, a finished import still removes this fragment.
        this.mOnInstroduceSheetListener = listener;
    }
}
