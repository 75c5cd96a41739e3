/*
 * Shows one stock-check difference sheet passed in the fragment arguments and lets the user tick
 * which detail rows to process, save those choices and approve the sheet. The sheet header
 * (mCheckMaster) is shown once; its detail rows are fetched through PdActions 50 per page into
 * detailList, which the pull-to-refresh list adapter reads directly. Each tick from the adapter
 * updates the row's process_status and records the row in mapEditList. Saving sends only those
 * recorded rows, and approving always goes through a save first. The approve flag on the header
 * blocks every later save, select-all and approve request.
 */
package com.taltetro.sheet.PD;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.PdDifferenceDealReportAdapter;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.data.PdSheetApproveRequest;
import com.taltetro.data.PdSheetSaveRequestSingle;
import com.taltetro.data.PdSheetSelResponseSingle;
import com.taltetro.data.t_im_check_master;
import com.taltetro.data.t_im_check_sum;
import com.taltetro.mobilepos.R;
import com.taltetro.util.DateUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.PdActions;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 盘点差异处理
 */
public class PdDifferenceDealFrag extends BaseFragment implements View.OnClickListener,
        PdDifferenceDealReportAdapter.OnCheckListener, XListView.IXListViewListener {
    private String TAG = "PdDifferenceDealFrag"; //类名

    private TextView mTvBatchNumber;
    private TextView mTvRange;
    private TextView mTvBranch;
    private TextView mTvBrand;

    private XListView mLvPdReport;
    private Button mBtnSave, mBtnAudit;
    private TextView theClsBrandTextView;
    private TextView mTvApprove;
    private TextView theSensonTextView;
    private TextView mTvSeason;

    private PdDifferenceDealReportAdapter pdDifferenceDealReportAdapter;
    private t_im_check_master mCheckMaster;
    /**
     * Same list instance handed to the adapter in initialize, so it is only ever cleared and
     * appended in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<t_im_check_sum> detailList = new ArrayList<>();

    /**
     * One-based page number sent as "Index"; it is advanced before a load-more request and stepped
     * back if that request fails.
     */
    private int currentPage = 1;
    private Handler mHandler = new Handler();
    /**
     * Rows toggled since the last successful save, keyed by barcode or by item_no when the barcode
     * is empty. Toggling the same row twice keeps a single entry holding its latest state.
     */
    private HashMap<String, t_im_check_sum> mapEditList = new HashMap<>();
    /**
     * Notified by onBack, and only once the sheet is approved.
     */
    private PdDifferenceDealFrag.OnFinishListener onFinishListener;

    public interface OnFinishListener {
        public void didFinish();
    }

    public void setOnFinishListener(PdDifferenceDealFrag.OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _res = inflater.inflate(R.layout.frag_pd_difference_deal, container, false);
        // Views and the adapter must exist before initData starts a load, because the load clears
        // detailList and notifies the adapter.
        initialize(_res);
        initData();
        isOnBackPressed = true;
        return _res;
    }

    private void initialize(View view) {
        ImageButton ibBack = view.findViewById(R.id.ib_back);
        mTvBatchNumber = view.findViewById(R.id.tv_batch_number);
        mTvRange = view.findViewById(R.id.tv_range);
        mTvBranch = view.findViewById(R.id.tv_branch);
        mTvBrand = view.findViewById(R.id.tv_brand);
        mLvPdReport = view.findViewById(R.id.lv_pd_report);
        mBtnSave = view.findViewById(R.id.btn_save);
        mBtnAudit = view.findViewById(R.id.btn_audit);
        theClsBrandTextView = view.findViewById(R.id.theClsBrandTextView);
        mTvApprove = view.findViewById(R.id.tv_approve);

        theSensonTextView = view.findViewById(R.id.theSensonTextView);
        mTvSeason = view.findViewById(R.id.tv_season);

        TextView tvChangeAll = view.findViewById(R.id.tv_change_all);
        TextView tvCancelAll = view.findViewById(R.id.tv_cancel_all);

        ibBack.setOnClickListener(this);
        tvChangeAll.setOnClickListener(this);
        tvCancelAll.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnAudit.setOnClickListener(this);

        pdDifferenceDealReportAdapter = new PdDifferenceDealReportAdapter(getActivity(), this);
        pdDifferenceDealReportAdapter.setDatas(detailList);
        // Load-more stays off until a page comes back with a full 50 rows.
        mLvPdReport.setPullLoadEnable(false);
        mLvPdReport.setXListViewListener(this);
        mLvPdReport.setAdapter(pdDifferenceDealReportAdapter);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the success callback clear detailList before adding, so a
        // refresh replaces the rows instead of duplicating them.
        currentPage = 1;
        selectPdSheetSingle(mCheckMaster.sheet_no, currentPage);
    }

    @Override
    public void onLoadMore() {
        // If this page fails, the callback sets currentPage back to index - 1, so the next pull
        // asks for the same page again.
        currentPage++;
        selectPdSheetSingle(mCheckMaster.sheet_no, currentPage);
    }

    private void initData() {
        Bundle datas = getArguments();
        if (datas != null && datas.containsKey("INTENT_DATA_KEY")) {
            mCheckMaster = (t_im_check_master) datas.getSerializable("INTENT_DATA_KEY");
            showMaster();
            // showMaster already copes with a null header; the load is skipped because it needs
            // sheet_no.
            if (mCheckMaster != null) {
                selectPdSheetSingle(mCheckMaster.sheet_no);
            }
        }
    }

    private void showMaster() {
        if (mCheckMaster != null) {
            mTvBatchNumber.setText(mCheckMaster.sheet_no);
            mTvRange.setText(mCheckMaster.oper_range_name);
            mTvBranch.setText(mCheckMaster.branch_name);
            mTvBrand.setText(mCheckMaster.check_cls);

            // oper_range "2", "3" and "4" pick the caption shown before check_cls; any other value
            // hides the caption, while mTvBrand still shows check_cls.
            if (mCheckMaster.oper_range.equalsIgnoreCase("2")) {
                theClsBrandTextView.setText("类别：");
            } else if (mCheckMaster.oper_range.equalsIgnoreCase("3")) {
                theClsBrandTextView.setText("品牌：");
            } else if (mCheckMaster.oper_range.equalsIgnoreCase("4")) {
                theClsBrandTextView.setText("柜组：");
            } else {
                theClsBrandTextView.setVisibility(View.GONE);
            }

            // The season row is made visible only for a non-empty season; otherwise it keeps
            // whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(mCheckMaster.check_season)) {
                theSensonTextView.setVisibility(View.VISIBLE);
                mTvSeason.setVisibility(View.VISIBLE);
                mTvSeason.setText(mCheckMaster.check_season);
            }

            // approve_flag "1" is the approved state; the save, select-all and approve paths test
            // the same value before sending anything.
            mTvApprove.setText(mCheckMaster.approve_flag.equalsIgnoreCase("1") ? "已审核" : "待审核");
        } else {
            mTvApprove.setText("");
        }
    }

    public void onBack() {
        try {
            // Leaving an unapproved sheet does not notify the listener. Any exception from this
            // check is printed and swallowed, so the caller can still remove the fragment.
            if (onFinishListener != null && mCheckMaster != null && mCheckMaster.approve_flag.equalsIgnoreCase("1")) {
                onFinishListener.didFinish();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public synchronized void onClick(View v) {
        //双击间隔500毫秒
        if (LimitClickUtils.isFastClick(500L)) return;


        switch (v.getId()) {
            case R.id.btn_audit:
                // The permission check runs before the confirmation dialog, so a user without the
                // grant never sees it.
                if (!Utils.hasMenuGrant("D004", 4)) {
                    alertShow("当前账号没有审核权限！");
                    return;
                }

                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("审核单据?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    // Approval goes through the save path, so unsaved ticks are
                                    // sent before the approve request.
                                    savePdSheetSingleDetail(true);
                                }
                        )
                        .show();
                break;
            case R.id.btn_save:
                savePdSheetSingleDetail(false);
                break;
            case R.id.ib_back:
                onBack();
                // onBack runs before the removal so the listener hears about an approved sheet
                // while this fragment is still attached.
                mBaseFragmentListener.remove(this);
                break;
            case R.id.tv_cancel_all:
                // Both select-all and clear-all need a loaded header, since the request is built
                // from its sheet_no.
                if (mCheckMaster != null) {
                    AlertDialogUtils.show(getActivity(), "", "您要不选所有商品，请确认!", "确定", (dialog, which) -> saveSheetDetailALll(false), "取消", null);
                }
                break;
            case R.id.tv_change_all:
                if (mCheckMaster != null) {
                    AlertDialogUtils.show(getActivity(), "", "您要全选所有商品，请确认!", "确定", (dialog, which) -> saveSheetDetailALll(true), "取消", null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据单号查询盘点单明细
     */
    private synchronized void selectPdSheetSingle(String sheet_no) {
        try {
            // The progress dialog opened here is dismissed in both branches of the page callback.
            ProgressFragmentUtils.show(getActivity(), "请稍候...");
            // Old rows are cleared right away so they do not stay visible while the first page is
            // loading; currentPage is 1 on the initial load.
            detailList.clear();
            pdDifferenceDealReportAdapter.notifyDataSetChanged();
            selectPdSheetSingle(sheet_no, currentPage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据单号查询盘点单明细
     */
    private void selectPdSheetSingle(String sheet_no, int index) {
        try {
            JSONObject reqJO = new JSONObject();
            reqJO.put("sheet_no", sheet_no);
            reqJO.put("Index", index);
            // Page size 50 is the same threshold the callback uses to decide whether more pages
            // exist.
            reqJO.put("Size", 50);

            PdActions.shareInstance(getActivity(), mHandler).selectPdSheetSingleAction(reqJO, (success, result) -> {
                // Both list spinners are stopped whatever the outcome, because this callback
                // serves refresh and load-more alike.
                onLoad();

                if (!success) {
                    // Any failed page, including a failed load-more, disables save and audit until
                    // a later load succeeds.
                    mBtnSave.setEnabled(false);
                    mBtnAudit.setEnabled(false);
                    // Example: a failure on page 3 sets currentPage to 2, so the next load-more
                    // asks for page 3 again; a failure on page 1 empties the list.
                    if (index > 1) {
                        currentPage = index - 1;
                    } else {
                        detailList.clear();
                        pdDifferenceDealReportAdapter.notifyDataSetChanged();
                    }
                    ProgressFragmentUtils.dismiss();
                    alertShow(result.toString());

                    // In the special display-price mode, the "not yet counted" message from the
                    // server also closes the screen.
                    if (ProductFunction.isSpecial10DisplayPrice() && result.toString().contains("还未进行盘点操作")) {
                        onBack();
                        mBaseFragmentListener.remove(this);
                    }

                } else {
                    PdSheetSelResponseSingle pdSheetSelResponseSingle = (PdSheetSelResponseSingle) result;

                    // Page 1 replaces the rows; later pages are appended after the rows already
                    // loaded.
                    if (index == 1) {
                        detailList.clear();
                    }

                    detailList.addAll(pdSheetSelResponseSingle.detail);
                    pdDifferenceDealReportAdapter.notifyDataSetChanged();

                    // Example: a page of 50 rows enables load-more, a page of 37 disables it; when
                    // the last page holds exactly 50 rows, one more request returns fewer rows and
                    // turns it off.
                    if (pdSheetSelResponseSingle.detail.size() < 50) {
                        mLvPdReport.setPullLoadEnable(false);
                    } else {
                        mLvPdReport.setPullLoadEnable(true);
                    }

                    mBtnSave.setEnabled(true);
                    mBtnAudit.setEnabled(true);

                    ProgressFragmentUtils.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onLoad() {

        mLvPdReport.stopRefresh();
        mLvPdReport.stopLoadMore();
        mLvPdReport.setRefreshTime(DateUtil.getTodayTime());
    }

    /**
     * 保存盘点明细数据
     */
    private synchronized void savePdSheetSingleDetail(boolean isApprove) {
        // Rejects the request locally when the header is already approved, so no request is sent.
        if (mCheckMaster != null && mCheckMaster.approve_flag.equals("1")) {
            Toast.makeText(getActivity(), "当前单已审核操作取消", Toast.LENGTH_SHORT).show();
            return;
        }

        // The empty-sheet check is skipped in the special display-price mode, so such a sheet can
        // still be approved with no rows.
        if (!ProductFunction.isSpecial10DisplayPrice() && (detailList == null || detailList.size() == 0)) {
            Toast.makeText(getActivity(), "该批次还未进行盘点操作", Toast.LENGTH_SHORT).show();
            return;
        }

        // With nothing edited, audit goes straight to approval while save only shows a message.
        if (mapEditList.size() == 0) {
            if (isApprove) {
                approvePdSheetSingleDetail();
            } else {
                Toast.makeText(getActivity(), "尚未修改,无需保存", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        PdSheetSaveRequestSingle pdSheetSaveRequestSingle = new PdSheetSaveRequestSingle();
        pdSheetSaveRequestSingle.sheet_no = mCheckMaster.sheet_no;
        pdSheetSaveRequestSingle.master = mCheckMaster;

        pdSheetSaveRequestSingle.detail = new ArrayList<>();
        // Only the edited rows are sent, one per map key, in the map's iteration order.
        for (HashMap.Entry<String, t_im_check_sum> entry : mapEditList.entrySet()) {
            pdSheetSaveRequestSingle.detail.add(entry.getValue());
        }

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PdActions.shareInstance(getActivity(), mHandler).savePdSheetSingleDetailAction(pdSheetSaveRequestSingle, (success, result) -> {
            // Edits are dropped only after a successful save, so a failed save keeps them for the
            // next try.
            if (success) {
                mapEditList.clear();
            }

            ProgressFragmentUtils.dismiss();
            if (success) {

                // Approval is chained only after the save succeeds; a failed save shows its error
                // and does not approve.
                if (isApprove) {
                    approvePdSheetSingleDetail();
                } else {
                    Toast.makeText(getContext(), result.toString(), Toast.LENGTH_LONG).show();
                }

            } else {
                alertShow(result.toString());
            }
        });
    }

    private void approvePdSheetSingleDetail() {
        if (mCheckMaster != null && mCheckMaster.approve_flag.equals("1")) {
            Toast.makeText(getActivity(), "当前单已审核操作取消", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ProductFunction.isSpecial10DisplayPrice() && (detailList == null || detailList.size() == 0)) {
            Toast.makeText(getActivity(), "该批次还未进行盘点操作", Toast.LENGTH_SHORT).show();
            return;
        }

        // In the special display-price mode the user must confirm when any loaded row has a zero
        // difference quantity; otherwise approval goes ahead directly.
        if (ProductFunction.isSpecial10DisplayPrice()) {
            if(HasBalanceQty()) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("该批次号存在盘点差异数量为0的记录，是否继续?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    approvePdSheetSingleDetailNext();
                                }
                        )
                        .show();
            }else{
                approvePdSheetSingleDetailNext();
            }
        }else{
            approvePdSheetSingleDetailNext();
        }
    }

    /**
     * Scans only the rows loaded so far, so rows on pages not yet fetched are not checked. It
     * returns at the first zero balance_qty, and false when the list is empty.
     */
    private boolean HasBalanceQty(){
        if(detailList!= null && detailList.size() != 0){
            for(int i=0; i<detailList.size(); i++){
                if(detailList.get(i).balance_qty == 0){
                    return true;
                }
            }
        }
        return false;
    }

    private void approvePdSheetSingleDetailNext() {
        PdSheetApproveRequest pdSheetApproveRequest = new PdSheetApproveRequest();
        pdSheetApproveRequest.sheet_no = mCheckMaster.sheet_no;
        pdSheetApproveRequest.master = mCheckMaster;

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PdActions.shareInstance(getActivity(), mHandler).approvePdSheetSingleDetailAction(pdSheetApproveRequest, (success, result) -> {
            ProgressFragmentUtils.dismiss();
            if (success) {
                // The server's returned header replaces the local one, so showMaster shows the new
                // approval state and later save and approve calls are rejected locally.
                mCheckMaster = (t_im_check_master) result;
                showMaster();
                Toast.makeText(getContext(), mCheckMaster.message, Toast.LENGTH_LONG).show();
            } else {
                alertShow(result.toString());
            }

            // The adapter receives the outcome on failure as well, as false, and is redrawn in
            // both cases.
            pdDifferenceDealReportAdapter.setIsApproved(success);
            pdDifferenceDealReportAdapter.notifyDataSetChanged();
        });
    }

    private synchronized void saveSheetDetailALll(boolean isSelect) {
        if (mCheckMaster != null && mCheckMaster.approve_flag.equals("1")) {
            Toast.makeText(getActivity(), "当前单已审核操作取消", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ProductFunction.isSpecial10DisplayPrice() && (detailList == null || detailList.size() == 0)) {
            Toast.makeText(getActivity(), "该批次还未进行盘点操作", Toast.LENGTH_SHORT).show();
            return;
        }

        PdSheetSaveRequestSingle pdSheetSaveRequestSingle = new PdSheetSaveRequestSingle();
        pdSheetSaveRequestSingle.sheet_no = mCheckMaster.sheet_no;
        pdSheetSaveRequestSingle.master = mCheckMaster;
        // Flag "1" selects every row on the server and "2" clears them; the success branch mirrors
        // this locally as process_status "1" or "0".
        pdSheetSaveRequestSingle.flag = isSelect ? "1" : "2";

        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        PdActions.shareInstance(getActivity(), mHandler).savePdSheetDetailAllAction(pdSheetSaveRequestSingle, (success, result) -> {
            if (success) {
                // Loaded rows are updated in place to match the server instead of reloading every
                // page.
                for (t_im_check_sum d : detailList) {
                    d.process_status = isSelect ? "1" : "0";
                }

                pdDifferenceDealReportAdapter.notifyDataSetChanged();

                ProgressFragmentUtils.dismiss();
                Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
            } else {
                ProgressFragmentUtils.dismiss();
                alertShow(result.toString());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public synchronized void onCheck(int position, boolean isChecked) {
        // Positions outside the current list are ignored, for example a tick arriving after a
        // refresh has shrunk the list.
        if (detailList != null && detailList.size() > 0 && position < detailList.size()) {
            t_im_check_sum t_im_check_sum = detailList.get(position);

            t_im_check_sum.process_status = isChecked ? "1" : "0";
            pdDifferenceDealReportAdapter.notifyDataSetChanged();

            // The barcode is the key when present; item_no is the key only for rows without a
            // barcode.
            if (!TextUtils.isEmpty(t_im_check_sum.item_barcode)) {
                mapEditList.put(t_im_check_sum.item_barcode, t_im_check_sum);
            } else {
                mapEditList.put(t_im_check_sum.item_no, t_im_check_sum);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The header check in onBack runs after the base class has handled the back press.
        super.onBackPressed();
        onBack();
    }
}
