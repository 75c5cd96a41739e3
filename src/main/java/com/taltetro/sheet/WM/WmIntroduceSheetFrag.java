/*
 * Lists existing sheets to import into the current one, filtered by date range, sheet number,
 * operator and an optional customer. initData1 maps sheetType 5 to transNo "SO" and 6 to "RI",
 * then selectSheet requests a 20-row page through SheetActions.importSheet and posts the outcome
 * to mHandler. The customer filter is set by a QuerySupcustClientFrag callback into supcustInfo
 * and applies from the next selectSheet. Tapping a sheet offers three import modes, and each calls
 * selectWmSheetSingle. That call either reports a lock held by another POS and deletes the local
 * pm sheet for transNo, or notifies the listener and closes this fragment.
 */
package com.taltetro.sheet.WM;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetVerticalAlertDialog;

import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SelectWmSheetSingleResponse;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.sheet.IntroduceSheetBaseFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.util.List;

public class WmIntroduceSheetFrag extends IntroduceSheetBaseFrag {
    /**
     * Optional; when null, completing an import only closes the fragment.
     */
    private  OnInstroduceSheetListener mOnInstroduceSheetListener;
    @Override
    protected void setIsIntroduce() {
        isIntroduce = true;
    }

    @Override
    protected void initialize1() {
        // Reveals the extra filter row and makes it open the customer picker.
        ll_extra.setVisibility(View.VISIBLE);
        et_extra_select.setOnClickListener((view)-> {
            selectExtraCadition();
        });

        initData1();
    }

    private void initData1(){
        tv_extra.setText("客户");
        Bundle bundle= getArguments();
        // sheetType is read only when the key is present; values other than 5 and 6 leave transNo
        // unchanged.
        if(bundle != null && bundle.containsKey("INTENT_DATA_KEY")) {
            sheetType = bundle.getInt("INTENT_DATA_KEY");
            if (sheetType==5){
                transNo="SO";
            }else if (sheetType==6){
                transNo="RI";
            }
        }

        // Loads the first page as soon as the screen opens, before any customer is chosen.
        selectSheet();
    }

    private void selectExtraCadition() {
        //客户
        QuerySupcustClientFrag supcustClientFrag = new QuerySupcustClientFrag();
        Bundle bu=new Bundle();
        // The picker receives the same sheetType under the same key.
        bu.putInt("INTENT_DATA_KEY", sheetType);
        supcustClientFrag.setArguments(bu);
        supcustClientFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo info) {
                // The choice is only stored and displayed as "[no]name", for example "[001]Acme"
                // from supcust_no "001  ", and it filters results from the next selectSheet
                // onward.
                supcustInfo=info;
                et_extra_select.setText("[" + supcustInfo.supcust_no.trim() + "]" + supcustInfo.sup_name);
            }
        });
        // The picker gets the activity as its fragment listener so it can add and remove itself.
        supcustClientFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(supcustClientFrag);
    }

    @Override
    public void selectSheet() {
        SheetSelRequest request = new SheetSelRequest();
        request.begintime = mEtStartTime.getText().toString();
        request.endtime = mEtEndTime.getText().toString();
        request.sheet_no = mEtSheetNo.getText().toString();
        request.oper_id= DbDao.getSysParms("OperId");
        // custom_no is sent only once a customer has been picked.
        if(supcustInfo!=null){
            request.custom_no = supcustInfo.supcust_no;
        }

        request.TransNo=transNo;
        // currentPage is the page index, and each page has a fixed size of 20 rows.
        request.Index = currentPage;
        request.Size = 20;

        request.sheetType=sheetType;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).importSheet(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ProgressFragmentUtils.dismiss();
                // The result is posted to mHandler. Success sends SELECT_PM_SHEET_SUCCESS with
                // the list, and failure sends SELECT_PM_SHEET_FAILED with the message text.
                Message msg = new Message();
                if (!isSuccess) {
                    msg.what = Constant.Msg.SELECT_PM_SHEET_FAILED;
                    msg.obj = data.toString();
                } else {
                    // The success payload is cast without a check, so importSheet must deliver a
                    // List of t_pm_sheet_master.
                    List<t_pm_sheet_master> list = (List<t_pm_sheet_master>) data;
                    msg.what = Constant.Msg.SELECT_PM_SHEET_SUCCESS;
                    msg.obj = list;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Requests one sheet for import, sending the local BranchNo and the zero-quantity flag;
     * introduceGoods is passed to SheetActions alongside the request.
     */
    private void selectWmSheetSingle(final t_pm_sheet_master master, boolean introduceGoods, boolean isIntroduceNumZero){
        SheetSelRequestSingle request=new SheetSelRequestSingle();
        request.sheet_no=master.sheet_no;
        request.branch_no=master.branch_no;
        request.trans_no=transNo;
        request.isIntroduce = true;
        request.isIntroduce_branchno = DbDao.getSysParms("BranchNo");
        request.isIntroduceNumZero=isIntroduceNumZero;
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectWmSheetSingle(request, introduceGoods, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                ProgressFragmentUtils.dismiss();
                if (!isSuccess) {
                    // On failure the message is shown and the fragment stays open so another sheet
                    // can be tried.
                    alertShow(data.toString());
                } else {
                    SelectWmSheetSingleResponse response = (SelectWmSheetSingleResponse) data;
                    // The lock branch needs three things: the lock setting for transNo is on, the
                    // response is present, and isIntroduceLock equals "1" in any case. It then
                    // names the locking POS and deletes the local pm sheet; the fragment stays and
                    // the listener is not called.
                    if (SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo) && response != null && response.isIntroduceLock != null && response.isIntroduceLock.equalsIgnoreCase("1")) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                        dialog.setTitleText("该单据已经被引用锁定").setContentText("锁定的Pos机:" + response.isIntroducePosID).setConfirmText("确定").show();
                        DbDao.deletePmSheet(transNo);
                    } else {
                        //通知引单完成
                        if (mOnInstroduceSheetListener!= null) {
                            mOnInstroduceSheetListener.OnInstroduceComplete();
                        }
                        //请求完接口后关闭当前页面
                        mBaseFragmentListener.remove(WmIntroduceSheetFrag.this);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The row at position maps to masterList entry position-1, so position 1 is masterList[0].
        if (masterList != null && masterList.size() > 0 && position-1 < masterList.size()) {
            final t_pm_sheet_master master = masterList.get(position - 1);
            // The three buttons map to (goods, zero-qty): confirm imports goods (true,false), the
            // new button imports goods with zero quantities (true,true), and cancel imports only
            // the sheet number (false,false).
            new SweetVerticalAlertDialog(getActivity(), 0).setTitleText("是否把引单商品直接引入？").setConfirmText("引商品").setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                selectWmSheetSingle(master, true, false);
            }).setNewText("商品数量为0引商品").setNewClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                selectWmSheetSingle(master, true, true);
            }).setCancelText("只引单号").setCancelClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismissWithAnimation();
                selectWmSheetSingle(master, false, false);
            }).show();
        }
    }

    public void setOnInstroduceSheetListener(OnInstroduceSheetListener listener){
        this.mOnInstroduceSheetListener=listener;
    }
}
