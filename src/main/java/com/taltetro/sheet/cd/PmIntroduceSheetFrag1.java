/*
 * Lists sheets that can be brought into a CD sheet, then loads the chosen sheet's detail lines and
 * hands them to a listener. initialize1 wires the extra-condition field and calls initData1, which
 * reads sheetType from the arguments, sets up the source-type radio group and runs the first
 * query. selectSheet sends a paged query through SheetActions.importSheet and posts the result to
 * mHandler as a Message. onItemClick maps a tapped row to masterList and calls
 * selectPmSheetSingle, which posts an encrypted request, turns the returned detail JSON into
 * t_pm_sheet_detail objects and passes them to mOnInstroduceSheetListener. sheetType, transNo and
 * currentPage are shared state read by all of these steps.
 */
package com.taltetro.sheet.cd;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.taltetro.interfaces.OnSupcustSelectListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.IntroduceSheetBaseFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PmIntroduceSheetFrag1 extends IntroduceSheetBaseFrag {

    /**
     * Receives the loaded detail lines; while it is null, a successful detail load is dropped
     * without any message.
     */
    private OnInstroduceSheetListener1 mOnInstroduceSheetListener;
    private BranchInfo dBranchInfo;
    /**
     * These three views are looked up only when the arguments carry INTENT_DATA_KEY; otherwise
     * they stay null.
     */
    private LinearLayout ll_src_trans_no;
    private RadioButton rb_mo_trans;
    private RadioButton rb_so_trans;

    public PmIntroduceSheetFrag1() {

    }

    @Override
    protected void initialize1(){
        // The picker opened here depends on sheetType; see selectExtraCadition.
        et_extra_select.setOnClickListener(v -> selectExtraCadition());
        // initData1 also runs the first list query, so sheetType and transNo must be set before
        // this call.
        initData1();
    }

    @Override
    protected void setIsIntroduce(){
        isIntroduce = false;
    }


    private void initData1(){

        Bundle bundle = getArguments();

        if (bundle != null){

            if (bundle.containsKey("INTENT_DATA_KEY")){
                // sheetType later selects behavior: 28 adds src_trans_no to the query, 8 reduces
                // detail quantities, and 1, 7, 8 and 13 pick which selector opens.
                sheetType = bundle.getInt("INTENT_DATA_KEY");

                ll_extra.setVisibility(View.GONE);

                // transNo is fixed to "CD" here and is sent as TransNo in the list query and as
                // trans_no in the detail request.
                transNo = "CD";

                ll_src_trans_no = (LinearLayout) view.findViewById(R.id.ll_src_trans_no);
                rb_mo_trans = (RadioButton) view.findViewById(R.id.rb_mo_trans);
                rb_so_trans = (RadioButton) view.findViewById(R.id.rb_so_trans);

                ll_src_trans_no.setVisibility(View.VISIBLE);

                rb_mo_trans.setText("批发订单");
                rb_so_trans.setText("要货申请单");

                // Only the first source option is shown, so the second cannot be picked from the
                // screen.
                rb_so_trans.setVisibility(View.GONE);

                RadioGroup rg_trans_no = (RadioGroup) view.findViewById(R.id.rg_trans_no);

                // Re-query whenever the source sheet type changes
                rg_trans_no.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Resets to the first page so a new source type is not queried at a stale
                        // page index.
                        currentPage = 1;
                        selectSheet();
                    }
                });
            }
        }

        // Runs even when there are no arguments, using whatever sheetType and transNo the base
        // class holds.
        selectSheet();
    }



    @Override
    public void selectSheet() {
        SheetSelRequest request = new SheetSelRequest();

        request.begintime = mEtStartTime.getText().toString();
        request.endtime = mEtEndTime.getText().toString();
        request.sheet_no = mEtSheetNo.getText().toString();


        // Rejected locally before any request; for example, a 21-character entry shows the toast
        // and nothing is sent.
        if (request.sheet_no.length() > 20) {
            Toast.makeText(getContext(), "单号/操作员过长", Toast.LENGTH_SHORT).show();

            return;
        }


        request.oper_id = DbDao.getSysParms("OperId");

        if (sheetType == 28) {

            // Applies only to sheetType 28: a checked first option sends "SS", anything else sends
            // "YH".
            request.src_trans_no = rb_mo_trans.isChecked() ? "SS" : "YH";
        }


        request.TransNo = transNo;
        request.Index = currentPage;
        // Page size is fixed at 20, and Index carries the 1-based currentPage.
        request.Size = 20;
        request.sheetType = sheetType;

        // The progress dialog is dismissed first thing in the callback, on both the success and
        // the failure path.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions sheetActions = SheetActions.shareInstance(getActivity(), mHandler);

        sheetActions.importSheet(request, new SheetActions.GeneralQueryListener() {
            @Override
            public void onComplete(boolean isSuccessful, Object data) {
                ProgressFragmentUtils.dismiss();

                Message message = new Message();
                if (!isSuccessful) {
                    // Failure posts SELECT_PM_SHEET_FAILED with the text of data, so data must be
                    // non-null here. Success posts SELECT_PM_SHEET_SUCCESS with the sheet list.
                    message.what = Constant.Msg.SELECT_PM_SHEET_FAILED;
                    message.obj = data.toString();
                } else {

                    // The success path expects data to be a List of t_pm_sheet_master; any other
                    // type would throw ClassCastException inside this callback.
                    List<t_pm_sheet_master> list = (List<t_pm_sheet_master>) data;

                    message.what = Constant.Msg.SELECT_PM_SHEET_SUCCESS;
                    message.obj = list;
                }

                mHandler.sendMessage(message);

            }
        });
    }


    /**
     * Builds a single-sheet request from the tapped master row, always flagged isIntroduce = true,
     * and sends it through the public overload.
     */
    private void selectPmSheetSingle(t_pm_sheet_master sheetMaster, boolean isAlloMinus, boolean isIntroduceNumZero) {

        SheetSelRequestSingle sheetSelRequestSingle = new SheetSelRequestSingle();

        sheetSelRequestSingle.sheet_no = sheetMaster.sheet_no;
        sheetSelRequestSingle.branch_no = sheetMaster.branch_no;
        sheetSelRequestSingle.trans_no = transNo;
        sheetSelRequestSingle.isIntroduce = true;
        sheetSelRequestSingle.sheetType = sheetType;
        sheetSelRequestSingle.isIntroduceNumZero = isIntroduceNumZero;

        selectPmSheetSingle(sheetSelRequestSingle);
    }


    public void selectPmSheetSingle(SheetSelRequestSingle request) {


        String url = ApplicationContext.getLongWebApi("call/PmSheet/SelectPmSheetSingle");

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        // Posts the request JSON encrypted; the callback gets a result code, the parsed response
        // and an error text.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getActivity(), mHandler, false, (code, jsonObject, errorMsg) -> {
            ProgressFragmentUtils.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                alertShow(errorMsg);
            } else {
                try {
                    // A success code with a null Data field is still shown as an error, using
                    // errorMsg.
                    if (jsonObject.isNull("Data")) {
                        alertShow(errorMsg);
                    } else {
                        JSONObject data = jsonObject.getJSONObject("Data");

                        JSONArray jsonArray = data.getJSONArray("detail");

                        String is_haven_introduce = data.optString("is_haven_introduce");

                        SelectYhSheetSingleResponse response = new SelectYhSheetSingleResponse();
                        response.isIntroduceLock = data.optString("isIntroduceLock");
                        response.isIntroducePosID = data.optString("isIntroducePosID");
                        response.is_haven_introduce = is_haven_introduce;

                        // An empty detail array shows an alert, and the listener is not called.
                        if (jsonArray.length() > 0) {

                            ArrayList<t_pm_sheet_detail> detailses = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                Gson gson = new Gson();
                                t_pm_sheet_detail sheetDetail = gson.fromJson(jsonArray.get(i).toString(), t_pm_sheet_detail.class);

                                // Only the quantity not yet ordered remains to be introduced
                                if (request.sheetType == 8) {

                                    // Example: real_qty 10 and order_qty 4 leave 6; if order_qty
                                    // is 12, the result −2 is clamped to 0.
                                    sheetDetail.real_qty -= sheetDetail.order_qty;

                                    if (sheetDetail.real_qty < 0) {

                                        sheetDetail.real_qty = 0;
                                    }
                                }

                                // For every sheet type, order_qty is overwritten with the
                                // remaining real_qty, so after the example above both fields are
                                // 6.
                                sheetDetail.order_qty = sheetDetail.real_qty;

                                detailses.add(sheetDetail);
                            }

                            if (mOnInstroduceSheetListener != null) {
                                mOnInstroduceSheetListener.OnInstroduceComplete(request.sheet_no, detailses);
                            }
                        } else {
                            alertShow("未获取到明细");
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alertShow("数据异常");
                }
            }
        });
    }


    private void selectExtraCadition() {

        // Only sheet types 1, 7, 8 and 13 open a picker; any other type does nothing on click.
        switch (sheetType) {
            case 1:
                BranchSelectFrag branchSelectFrag = new BranchSelectFrag();
                Bundle bundle = new Bundle();
                bundle.putString("TRAN_NO_KEY", transNo);
                // The branch picker receives the current transNo and branch type "P".
                bundle.putString("BRANCH_TYPE_KEY", "P");
                branchSelectFrag.setArguments(bundle);
                branchSelectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo branchInfo) {
                        dBranchInfo = branchInfo;
                        // Shows the branch as "[number]name" with the number trimmed, for example
                        // branch_no "001 " and name A become "[001]A".
                        et_extra_select.setText("[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name);
                    }
                });
                branchSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(branchSelectFrag);
                break;

            case 13:
            case 7:
            case 8:

                QuerySupcustFrag querySupcustFrag = new QuerySupcustFrag();
                Bundle bundleQuery = new Bundle();
                bundleQuery.putInt("INTENT_DATA_KEY", sheetType);
                querySupcustFrag.setArguments(bundleQuery);
                querySupcustFrag.setOnSupcustSelectListener(new OnSupcustSelectListener() {
                    @Override
                    public void OnSupcustSelect(SupcustInfo supcustInfo) {
                        // The outer qualifier is needed because the parameter shadows the
                        // base-class field supcustInfo.
                        PmIntroduceSheetFrag1.this.supcustInfo = supcustInfo;

                        et_extra_select.setText("[" + supcustInfo.supcust_no.trim() + "]" + supcustInfo.sup_name);
                    }
                });
                querySupcustFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(querySupcustFrag);
                break;

        }

    }


    @Override
    public synchronized void onItemClick(int position) {

        if (masterList != null && masterList.size() > 0) {
            // Positions are offset by one from masterList, so position 1 selects index 0.
            int selectedIndex = position - 1;
            if (selectedIndex < masterList.size()) {
                t_pm_sheet_master master = masterList.get(selectedIndex);

                // Detail is requested with isIntroduceNumZero false.
                selectPmSheetSingle(master,true, false);
            }
        }
    }


    public void setOnInstroduceSheetListener(OnInstroduceSheetListener1 listener) {
        mOnInstroduceSheetListener = listener;
    }


    public interface AddQuerySupcustFragListener {
        void onComplete(JSONObject addSupcust);
    }

    /**
     * Callback that receives the source sheet number and its adjusted detail lines.
     */
    public interface OnInstroduceSheetListener1{
        void OnInstroduceComplete(String sheet_no, ArrayList<t_pm_sheet_detail> list);
    }
}
