/*
 * Searches earlier sheets of one kind and imports a chosen one into the current sheet. The
 * sheetType argument sets the extra filter's label and the transNo prefix. selectSheet sends a
 * paged query and hands the result to mHandler as a message. A tapped row leads through a choice
 * dialog to selectPmSheetSingle, which fetches that sheet. On success it notifies
 * mOnInstroduceSheetListener and removes this fragment; when a supplier is needed first,
 * addQuerySupcustFrag opens a picker and stores the sheet itself.
 */
package com.taltetro.sheet.PM;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetVerticalAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.SelectYhSheetSingleResponse;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.data.SheetSelRequestSingle;
import com.taltetro.data.SupcustInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.IntroduceSheetBaseFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.SheetActions;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The date fields, the sheet-number field, currentPage, masterList, supcustInfo and mHandler are
 * inherited from IntroduceSheetBaseFrag and are used here without being declared.
 */
public class PmIntroduceSheetFrag extends IntroduceSheetBaseFrag {

    /**
     * Called after a sheet has been imported and just before this fragment removes itself; when
     * null, only the removal happens.
     */
    private OnInstroduceSheetListener mOnInstroduceSheetListener;

    /**
     * These views are bound only in the type 28 branch of initData1, so they stay null for every
     * other sheet type.
     */
    private LinearLayout ll_src_trans_no;
    private RadioButton rb_mo_trans;
    private RadioButton rb_so_trans;
    /**
     * Branch chosen as the filter for type 1; while it is null, selectSheet sends no branch
     * filter.
     */
    private BranchInfo dBranchInfo;

    /**
     * Loads the arguments and runs the first query, then makes the extra field open the picker
     * that matches the sheet type.
     */
    @Override
    protected void initialize1() {
        initData1();

        et_extra_select.setOnClickListener((v) -> selectExtraCadition());
    }

    @Override
    protected void setIsIntroduce() {
        isIntroduce = false;
    }

    /**
     * Reads sheetType from "INTENT_DATA_KEY" and sets the label and the transNo used in every
     * later query. A missing key or an unlisted type leaves both as the base set them, and the
     * first query still runs at the end.
     */
    private void initData1() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("INTENT_DATA_KEY")){
                sheetType = bundle.getInt("INTENT_DATA_KEY");
                switch (sheetType){
                    case 1:
                        tv_extra.setText("发货门店");
                        transNo = "YH";
                        break;
                    case 7:
                        tv_extra.setText("供应商");
                        transNo = "PO";
                        break;
                    case 8:
                        tv_extra.setText("供应商");
                        transNo = "PI";
                        break;
                    case 13:
                        tv_extra.setText("供应商");
                        transNo = "RO";
                        break;
                    case 28:
                        // Type 28 hides the extra filter and shows a source choice instead; only
                        // the first radio button stays visible.
                        ll_extra.setVisibility(View.GONE);
                        transNo = "CD";
                        ll_src_trans_no = (LinearLayout) view.findViewById(R.id.ll_src_trans_no);
                        rb_mo_trans = (RadioButton) view.findViewById(R.id.rb_mo_trans);
                        rb_so_trans = (RadioButton) view.findViewById(R.id.rb_so_trans);
                        ll_src_trans_no.setVisibility(View.VISIBLE);
                        rb_mo_trans.setText("批发订单");
                        rb_so_trans.setText("要货申请单");
                        rb_so_trans.setVisibility(View.GONE);
                        RadioGroup rg_trans_no = (RadioGroup) view.findViewById(R.id.rg_trans_no);
                        rg_trans_no.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                // Changing the source resets paging so that the new source is
                                // listed from its first page.
                                currentPage = 1;
                                selectSheet();
                            }
                        });
                        break;
                }
            }
        }
        selectSheet();
    }

    @Override
    public void selectSheet() {
        SheetSelRequest req = new SheetSelRequest();
        req.begintime = mEtStartTime.getText().toString();
        req.endtime = mEtEndTime.getText().toString();
        req.sheet_no = mEtSheetNo.getText().toString();
        // Anything over 20 characters stops here with a toast and sends no query; a 21-character
        // entry, for example, is rejected.
        if (req.sheet_no.length() > 20) {
            Toast.makeText(getContext(),"单号/操作员过长", Toast.LENGTH_SHORT).show();
            return;
        }
        req.oper_id = DbDao.getSysParms("OperId");
        // At most one extra filter is set per type: the branch for 1, the supplier for 7, 8 and 13
        // once one is picked, and the source code for 28; other types send none.
        switch (sheetType){
            case 1:
                if (dBranchInfo != null) {
                    req.d_branch_no = dBranchInfo.branch_no;
                }
                break;
            case 7:
            case 8:
            case 13:
                if (supcustInfo != null) {
                    req.supcust_no = supcustInfo.supcust_no;
                }
                break;
            case 28:
                // Any state where rb_mo_trans is not checked, including before the user picks
                // anything, sends "YH".
                req.src_trans_no = rb_mo_trans.isChecked() ? "SS" : "YH";
                break;
        }
        req.TransNo = transNo;
        req.Index = currentPage;
        // Pages are fixed at 20 rows, and Index follows the inherited currentPage.
        req.Size = 20;
        req.sheetType = sheetType;
        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        SheetActions.shareInstance(getActivity(),mHandler).importSheet(req, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean result, Object msg) {
                // The progress dialog is dismissed on both outcomes. mHandler receives
                // SELECT_PM_SHEET_FAILED with the error text, or SELECT_PM_SHEET_SUCCESS with the
                // sheet list.
                ProgressFragmentUtils.dismiss();
                Message message = new Message();
                if (!result) {
                    message.what = Constant.Msg.SELECT_PM_SHEET_FAILED;
                    message.obj = msg.toString();
                } else {
                    List<t_pm_sheet_master> sheetMasterList = (List<t_pm_sheet_master>) msg;
                    message.what = Constant.Msg.SELECT_PM_SHEET_SUCCESS;
                    message.obj = sheetMasterList;
                }
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches one sheet by number and branch for import. isSelectGoods decides whether goods come
     * along, and clearNum_zero is sent as isIntroduceNumZero. The first listener handles the plain
     * result, while the second receives a JSON result and asks for a supplier before importing.
     */
    private void selectPmSheetSingle(t_pm_sheet_master sheetMaster, boolean isSelectGoods, boolean clearNum_zero) {
        SheetSelRequestSingle req = new SheetSelRequestSingle();
        req.sheet_no = sheetMaster.sheet_no;
        req.branch_no = sheetMaster.branch_no;
        req.trans_no = transNo;
        req.isIntroduce = true;
        req.sheetType = sheetType;
        req.isIntroduceNumZero = clearNum_zero;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).selectPmSheetSingle(req, isSelectGoods, new SheetActions.GeneralQueryListener() {
                    @Override
                    public void onComplete(boolean result, Object msg) {
                        ProgressFragmentUtils.dismiss();
                        if (!result) {
                            alertShow(msg.toString());
                        } else {
                            SelectYhSheetSingleResponse response = (SelectYhSheetSingleResponse)msg;
                            // With instruction-sheet locking on for this transNo and the server
                            // reporting the sheet locked ("1"), the locking POS is shown and
                            // DbDao.deletePmSheet(transNo) runs. Nothing is imported and this
                            // fragment stays open.
                            if (SheetLockSettingSpUtils.getIsInstructionSheetLock(transNo))
                                if(response!=null && response.isIntroduceLock!=null && response.isIntroduceLock.equalsIgnoreCase("1"))
                                {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setTitleText("该单据已经被引用锁定")
                                            .setContentText("锁定的Pos机:"+response.isIntroducePosID)
                                            .setConfirmText("确定")
                                            .show();

                                    DbDao.deletePmSheet(transNo);
                                    return;
                                }

                            // The listener is notified before the removal, so it still runs while
                            // this fragment is attached.
                            if (mOnInstroduceSheetListener != null) {
                                mOnInstroduceSheetListener.OnInstroduceComplete();
                            }
                            mBaseFragmentListener.remove(PmIntroduceSheetFrag.this);
                        }
                    }
                },
                new AddQuerySupcustFragListener() {
                    @Override
                    public void onComplete(JSONObject result) {
                        ProgressFragmentUtils.dismiss();

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("引入调入单请先选择供应商")
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    addQuerySupcustFrag(result);
                                })
                                .setCancelText("取消").show();
                    }
                }
        );
    }

    /**
     * Receives a result object holding "master" and "detail" arrays, which addQuerySupcustFrag
     * reads after a supplier is chosen.
     */
    public interface AddQuerySupcustFragListener {
        void onComplete(JSONObject result);
    }

    /**
     * Opens the supplier picker and does the import once a supplier is selected. The first
     * "master" element becomes a NEW_ROW master carrying that supplier, each detail line is
     * reduced to its remaining quantity, and details then master are stored before notifying and
     * closing.
     */
    private void addQuerySupcustFrag(JSONObject result) {
        QuerySupcustFrag querySupcustFrag = new QuerySupcustFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_DATA_KEY",sheetType);
        querySupcustFrag.setArguments(bundle);
        querySupcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
            @Override
            public void OnSupcustSelect(SupcustInfo supcustInfo) {
                try {
                    SelectYhSheetSingleResponse response = new SelectYhSheetSingleResponse();
                    // Both arrays, and every detail element in the loop, are read before any
                    // write, so a missing key or bad index ends in the catch with nothing stored.
                    JSONArray masterArray = result.getJSONArray("master");
                    JSONArray detailArray = result.getJSONArray("detail");
                    Gson gson = new Gson();
                    t_pm_sheet_master sheetMast = gson.fromJson(masterArray.get(0).toString(), t_pm_sheet_master.class);
                    sheetMast.rowStatus = Constant.RowStatus.NEW_ROW;
                    sheetMast.supcust_no = supcustInfo.supcust_no;
                    sheetMast.supcust_addr = supcustInfo.sup_addr;
                    sheetMast.supcust_name = supcustInfo.sup_name;
                    sheetMast.supcust_tel = supcustInfo.sup_tel;
                    // An empty detail array means nothing is left to return, and it stops before
                    // any write.
                    if (detailArray.length() <= 0) {
                        alertShow("当前单据已经退完货！");
                        return;
                    }
                    List<t_pm_sheet_detail> pmSheetDetailList = new ArrayList<>();
                    for (int k = 0; k < detailArray.length(); k++) {
                        Gson gson1 = new Gson();
                        t_pm_sheet_detail pmSheetDeatil = gson1.fromJson(detailArray.get(k).toString(), t_pm_sheet_detail.class);
                        // remaining quantity = original quantity minus already returned quantity
                        pmSheetDeatil.order_qty = pmSheetDeatil.real_qty;
                        // Example: real_qty 10 and ret_qty 4 give order_qty 10 and real_qty 6.
                        pmSheetDeatil.real_qty = pmSheetDeatil.order_qty - pmSheetDeatil.ret_qty;
                        // Over-returned lines are held at zero: ret_qty 12 against 10 gives -2,
                        // which is stored as 0.
                        if (pmSheetDeatil.real_qty < 0)
                            pmSheetDeatil.real_qty = 0;
                        pmSheetDetailList.add(pmSheetDeatil);
                    }
                    response.detailList = pmSheetDetailList;
                    // Details are filed under the parsed master's trans_no rather than this
                    // fragment's transNo.
                    DbDao.insertPmSheetDetail(pmSheetDetailList, sheetMast.trans_no);
                    response.master = sheetMast;
                    DbDao.inertPmSheetMaster(sheetMast);
                    if (mOnInstroduceSheetListener != null)
                        mOnInstroduceSheetListener.OnInstroduceComplete();
                    mBaseFragmentListener.remove(PmIntroduceSheetFrag.this);
                } catch (JSONException e) {
                    // The JSON error message is shown in an alert, and the import is abandoned.
                    e.printStackTrace();
                    alertShow(e.getMessage());
                }
            }
        });
        querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(querySupcustFrag);
    }

    /**
     * Opens the picker for the current type: a supplier picker for 7, 8 and 13, or a branch picker
     * with branch type "P" for 1. Other types, including 28 whose field is hidden, do nothing. A
     * pick only stores the filter and shows "[number]name"; no query is sent here.
     */
    private void selectExtraCadition(){
        switch (sheetType) {
            case 7:
            case 8:
            case 13: {
                QuerySupcustFrag querySupcustFrag = new QuerySupcustFrag();
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_DATA_KEY",sheetType);
                querySupcustFrag.setArguments(bundle);
                querySupcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                    @Override
                    public void OnSupcustSelect(SupcustInfo supcustInfo) {
                        PmIntroduceSheetFrag.this.supcustInfo = supcustInfo;
                        et_extra_select.setText("[" + PmIntroduceSheetFrag.this.supcustInfo.supcust_no.trim() + "]" + PmIntroduceSheetFrag.this.supcustInfo.sup_name);
                    }
                });
                querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(querySupcustFrag);
            }
            break;
            case 1: {
                BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
                Bundle bundle = new Bundle();
                bundle.putString("TRAN_NO_KEY", transNo);
                bundle.putString("BRANCH_TYPE_KEY", "P");
                branchSelectFrag.setArguments(bundle);
                branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo branchInfo) {
                        dBranchInfo = branchInfo;
                        et_extra_select.setText("[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name);
                    }
                });
                branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(branchSelectFrag);
            }
            break;
        }
    }

    @Override
    public synchronized void onItemClick(int position) {
        if (this.masterList != null && this.masterList.size() > 0) {
            int pos = position - 1;
            if (pos >= this.masterList.size()) {
                return;
            }

            t_pm_sheet_master sheetMaster = this.masterList.get(pos);

            // A sheet marked used ("1") is refused, unless its number starts with "YX", in which
            // case it may be imported again.
            if (!TextUtils.isEmpty(sheetMaster.is_used)) {
                if (sheetMaster.is_used.equalsIgnoreCase("1")
                        && !sheetMaster.sheet_no.startsWith("YX")) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("该单已经被引用过，不允许重复引单！")
                            .setConfirmText("确定")
                            .show();
                    return;
                }
            }

            // The three buttons call selectPmSheetSingle as (true,false) to import the goods,
            // (true,true) to import the goods with zero quantities, and (false,false) to import
            // the sheet number only.
            new SweetVerticalAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("是否把引单商品直接引入？")
                    .setConfirmText("引商品")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        selectPmSheetSingle(sheetMaster, true,false);
                    })
                    .setNewText("商品数量为0引商品")
                    .setNewClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        selectPmSheetSingle(sheetMaster, true,true);
                    })
                    .setCancelText("只引单号")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        selectPmSheetSingle(sheetMaster, false,false);
                    }).show();
        }
    }

    public void setOnInstroduceSheetListener(OnInstroduceSheetListener listener) {
        this.mOnInstroduceSheetListener = listener;
    }
}
