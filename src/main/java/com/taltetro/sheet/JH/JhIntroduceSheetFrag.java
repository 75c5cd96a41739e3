/*
 * Searches the server for source sheets and lets the user check some of them, then imports their
 * details into a new local JH sheet. The search can be filtered by audit state, by type codes YH,
 * MO, SO and SS, and by sheet number. A query, scan or refresh calls selectSheet, which posts to
 * ImportJHSheet 20 rows at a time. selectSheet_Complete then replaces or extends masterList and
 * the adapter, and adjusts currentPage. The import button checks the mix of checked types and asks
 * which quantity mode to use. selectJhSheetSingle then posts to SelectJhSheetSingle and writes the
 * details and a master row through DbDao. onComplete tells the listener and closes the fragment.
 * allocateWay comes from the arguments and is sent with both requests.
 */
package com.taltetro.sheet.JH;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetVerticalAlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetSelRequest;
import com.taltetro.interfaces.OnInstroduceSheetListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.JhSheetIntroduceAdapter;
import com.taltetro.sheet.bean.SelectJhSheetSingleResponse;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.sheet.bean.t_jh_sheet_master;
import com.taltetro.util.DateUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JhIntroduceSheetFrag extends BaseFragment implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener,
        CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.btn_instroduce)
    Button btnInstroduce;
    @BindView(R.id.rb_audited)
    RadioButton rbAudited;
    @BindView(R.id.rb_not_audited)
    RadioButton rbNotAudited;
    @BindView(R.id.rg_audit)
    RadioGroup rgAudit;
    @BindView(R.id.cb_sheet_all)
    CheckBox cbSheetAll;
    @BindView(R.id.cb_sheet_ss)
    CheckBox cbSheetSs;
    @BindView(R.id.cb_sheet_yh)
    CheckBox cbSheetYh;
    @BindView(R.id.cb_sheet_so)
    CheckBox cbSheetSo;
    @BindView(R.id.cb_sheet_mo)
    CheckBox cbSheetMo;
    @BindView(R.id.ll_state)
    LinearLayout llState;
    @BindView(R.id.tag_sheet_type)
    TextView tagSheetType;
    @BindView(R.id.ll_sheet_type)
    ConstraintLayout llSheetType;
    @BindView(R.id.et_sheet_no)
    EditText etSheetNo;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.tv_query_sheet)
    TextView tvQuerySheet;
    @BindView(R.id.xlv_master)
    XListView xlvMaster;
    /**
     * One-based page index sent as Index. New queries reset it to 1 and onLoadMore raises it. A
     * failed later page lowers it again.
     */
    private int currentPage = 1;
    /**
     * Rows in the list. A first page replaces this reference with the response list; later pages
     * append to it. The import button reads the checked rows from here.
     */
    private List<t_jh_sheet_master> masterList = new ArrayList<>();
    private JhSheetIntroduceAdapter mJhSheetIntroduceAdapter;
    /**
     * Passed to every URLSession request; cleared in onDestroyView.
     */
    Handler mHandler;
    Context mContext;

    Unbinder unbinder;
    /**
     * Called only after a successful import, just before the fragment removes itself.
     */
    private OnInstroduceSheetListener mOnInstroduceSheetListener;

    public void setOnInstroduceSheetListener(OnInstroduceSheetListener onInstroduceSheetListener) {
        mOnInstroduceSheetListener = onInstroduceSheetListener;
    }

    /**
     * Stays 0 unless the arguments hold ALLOCATE_WAY_KEY. Sent with both requests and used as a
     * key for the DbDao inserts.
     */
    private int allocateWay;

    private final String TAG = JhIntroduceSheetFrag.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_instroduce_jh_sheet, container, false);
        // Bound views stay valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);

        mHandler = new Handler();
        // mContext must be set before initListener, because the adapter is built from it there.
        mContext = getContext();
        initArguments();
        initListener();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views become null after this, which is why scannerResult and selectSheet_Complete test
        // for null before using them.
        unbinder.unbind();
        mHandler = null;
        mContext = null;
    }

    @OnClick(R.id.ib_back)
    public void onIbBackClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.btn_back)
    public void onBtnBackClicked() {
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.tv_query_sheet)
    public void onTvQuerySheetClicked() {
        // Resetting to page 1 makes the completion replace the list instead of appending to it.
        currentPage = 1;
        selectSheet();
    }


    @OnClick(R.id.btn_instroduce)
    public void onBtnInstroduceClicked() {

        // Sheet numbers of the checked rows, later joined with '|' for the detail request.
        List<String> subSheetList = new ArrayList<>();

        boolean hasMo = false, hasYh = false, hasSs = false, hasSo = false;

        // 判断是不是可以同时引用要货单 销售
        if (masterList != null && masterList.size() > 0) {
            for (t_jh_sheet_master master : masterList) {
                if (master.isChecked) {
                    subSheetList.add(master.sheet_no);

                    // Records which type codes appear among the checked rows; other codes set no
                    // flag.
                    switch (master.trans_no) {
                        case "YH":
                            hasYh = true;
                            break;
                        case "MO":
                            hasMo = true;
                            break;
                        case "SO":
                            hasSo = true;
                            break;
                        case "SS":
                            hasSs = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Only mixes within {YH, SS} or within {MO, SO} pass. For example, YH with SS is accepted,
        // while YH with MO or YH with SO is refused. A single type always passes.
        if ((hasMo && hasYh) ||
                (hasMo && hasSs) ||
                (hasSo && hasSs) ||
                (hasSo && hasYh)) {
            alertShow("只能同时选择[要货单/批发订单]或者[单/批发销售单]！");
            return;
        }
        // With nothing checked no flag is set, so the type test passes and this check catches the
        // empty selection.
        if(subSheetList.size() < 1 ) {
            alertShow("请选择源单号！");
            return;
        }

        // Confirm passes true, so real_qty starts at 0. The second button passes false, so
        // real_qty is copied from org_real_qty; see the loop in selectJhSheetSingle.
        new SweetVerticalAlertDialog(getActivity(),0)
                .setTitleText("是否把引单商品直接引入？")
                .setConfirmText("普通模式(拣货数量初始值0)")
                .setConfirmClickListener(sweetVerticalAlertDialog -> {
                    sweetVerticalAlertDialog.dismissWithAnimation();
                    selectJhSheetSingle(subSheetList,true);
                })
                .setNewText("快速模式(拣货数量初始值为源单数)")
                .setNewClickListener(sweetVerticalAlertDialog -> {
                    sweetVerticalAlertDialog.dismissWithAnimation();
                    selectJhSheetSingle(subSheetList,false);
                }).show();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing not-audited clears and disables SS, YH and All and checks MO. SO is left as the
        // user set it.
        switch (checkedId) {
            case R.id.rb_audited:
                break;
            case R.id.rb_not_audited:

                cbSheetSs.setEnabled(false);
                cbSheetYh.setEnabled(false);
                cbSheetAll.setEnabled(false);

                cbSheetSs.setChecked(false);
                cbSheetYh.setChecked(false);
                cbSheetAll.setChecked(false);

                // 只有要货单
                cbSheetMo.setChecked(true);

                break;
        }
        // Any other choice, including audited, enables the three boxes again.
        if(checkedId != R.id.rb_not_audited){
            cbSheetSs.setEnabled(true);
            cbSheetYh.setEnabled(true);
            cbSheetAll.setEnabled(true);
        }
    }

    /**
     * 获取调货方式
     */
    private void initArguments() {
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("ALLOCATE_WAY_KEY")) {
                allocateWay = b.getInt("ALLOCATE_WAY_KEY");
            }
        }
    }

    /**
     * Registers this class for the radio group and all five checkboxes. Hides load-more until a
     * full page has arrived. Gives the adapter the current masterList.
     */
    private void initListener() {

        rgAudit.setOnCheckedChangeListener(this);
        cbSheetAll.setOnCheckedChangeListener(this);
        cbSheetSs.setOnCheckedChangeListener(this);
        cbSheetYh.setOnCheckedChangeListener(this);
        cbSheetSo.setOnCheckedChangeListener(this);
        cbSheetMo.setOnCheckedChangeListener(this);

        xlvMaster.setPullLoadEnable(false);

        xlvMaster.setXListViewListener(this);

        mJhSheetIntroduceAdapter = new JhSheetIntroduceAdapter(mContext);
        mJhSheetIntroduceAdapter.setDatas(masterList);
        xlvMaster.setAdapter(mJhSheetIntroduceAdapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //互斥
        if (buttonView.getId() == cbSheetAll.getId() && isChecked) {
            cbSheetSs.setChecked(false);
            cbSheetYh.setChecked(false);
            cbSheetSo.setChecked(false);
            cbSheetMo.setChecked(false);
        } else if ((buttonView.getId() == cbSheetSs.getId()
                || buttonView.getId() == cbSheetYh.getId()
                || buttonView.getId() == cbSheetSo.getId()
                || buttonView.getId() == cbSheetMo.getId()) && isChecked) {
            cbSheetAll.setChecked(false);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh empties the rows and restarts from page 1.
        masterList.clear();
        currentPage = 1;

        selectSheet();
    }

    /**
     * 点击"更多"的时候调用
     */
    @Override
    public void onLoadMore() {
        // On failure of this page, selectSheet_Complete lowers the counter again so the next
        // attempt asks for the same page.
        currentPage++;

        selectSheet();
    }

    /**
     * 得到了数据后调用
     */
    private void onLoad() {
        // Ends both the refresh and the load-more indicators whatever the outcome, and stamps the
        // refresh time.
        xlvMaster.stopRefresh();
        xlvMaster.stopLoadMore();

        xlvMaster.setRefreshTime(DateUtil.getTodayTime());
    }

    @Override
    public void scannerResult(String result) {
        // A scan arriving after the view was unbound finds etSheetNo null and is ignored.
        // Otherwise the scanned text becomes the sheet number and a first-page query runs.
        if (result != null && etSheetNo != null) {
            etSheetNo.setText(result);

            currentPage = 1;
            selectSheet();
        }
    }

    /**
     * 查询要货单/订单、单/批发销售单
     * 调用检索webapi
     */
    private void selectSheet() {

        SheetSelRequest sheetSelRequest = new SheetSelRequest();
        sheetSelRequest.sheet_no = etSheetNo.getText().toString();
        sheetSelRequest.oper_id = DbDao.getSysParms("OperId");
        sheetSelRequest.allocate_way = allocateWay;
        // Stays null when neither radio button is checked.
        sheetSelRequest.approveFalg = null;
        if (rbNotAudited.isChecked()) {
            sheetSelRequest.approveFalg = "0";
        } else if (rbAudited.isChecked()) {
            sheetSelRequest.approveFalg = "1";
        }

        // Joins the checked codes with '|' and trims the trailing one. For example, YH and SO
        // checked gives "YH|SO|" and then "YH|SO". None checked gives "". All gives the four codes
        // regardless of the other boxes.
        String TransNo = "";
        if (cbSheetAll.isChecked()) {
            TransNo = "YH|MO|SO|SS";
        } else {
            if (cbSheetYh.isChecked()) {
                TransNo += "YH|";
            }
            if (cbSheetMo.isChecked()) {
                TransNo += "MO|";
            }
            if (cbSheetSo.isChecked()) {
                TransNo += "SO|";
            }
            if (cbSheetSs.isChecked()) {
                TransNo += "SS|";
            }
            if (!TextUtils.isEmpty(TransNo)) {
                TransNo = TransNo.substring(0, TransNo.length() - 1);
            }
        }
        sheetSelRequest.TransNo = TransNo;

        sheetSelRequest.Index = currentPage;
        // Page size of 20; selectSheet_Complete compares the row count with the same 20 to decide
        // whether more pages may exist.
        sheetSelRequest.Size = 20;

        String queryUrl = ApplicationContext.getLongWebApi("call/JHSheet/ImportJHSheet");
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(queryUrl, sheetSelRequest.toJson(), mContext, mHandler, false,
                (urlSessionResultCode, jsonObject, errorMsg) -> {
                    ProgressFragmentUtils.dismiss();
                    if (urlSessionResultCode != URLSessionResultCode.SUCCESS) {
                        selectSheet_Complete(false, errorMsg);
                    } else {
                        try {
                            // A response without Data is reported as a failure with the session's
                            // message.
                            if (jsonObject.isNull("Data")) {
                                selectSheet_Complete(false, errorMsg);
                            } else {
                                JSONArray jArray = jsonObject.getJSONArray("Data");
                                if (jArray.length() > 0) {
                                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                                    List<t_jh_sheet_master> subSheetList = new ArrayList<>();
                                    for (int i = 0; i < jArray.length(); i++) {
                                        subSheetList.add(gson.fromJson(jArray.get(i).toString(), t_jh_sheet_master.class));
                                    }

                                    selectSheet_Complete(true, subSheetList);
                                } else {
                                    // An empty page counts as a failure: on page 1 this clears the
                                    // list, on a later page it steps currentPage back.
                                    selectSheet_Complete(false, "当前条件没有查询到数据！");
                                }
                            }

                        } catch (Exception ex) {
                            // Parse errors become a failure carrying the exception message.
                            ex.printStackTrace();
                            selectSheet_Complete(false, ex.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询源单之后
     *
     * @param success
     * @param obj
     */
    public void selectSheet_Complete(boolean success, Object obj) {
        // Dismissed here as well, so every completion path hides the progress dialog.
        ProgressFragmentUtils.dismiss();
        // A response arriving after onDestroyView finds the views unbound and is dropped.
        if (xlvMaster == null) {
            return;
        }
        if (!success) {
            // On failure obj is the message string from selectSheet.
            alertShow(obj.toString());

            onLoad();
            // A failure on the first page empties the list. A failure on a later page keeps the
            // rows loaded so far and steps the page counter back.
            if (currentPage > 1) {
                currentPage--;
            } else if (masterList != null) {
                masterList.clear();
                mJhSheetIntroduceAdapter.setDatas(masterList);
                mJhSheetIntroduceAdapter.notifyDataSetChanged();
            }
        } else {
            onLoad();

            // On success obj is always the parsed list built in selectSheet.
            List<t_jh_sheet_master> subSheetList = (List<t_jh_sheet_master>) obj;

            if (currentPage == 1) {
                masterList = subSheetList;
            } else {//更多
                masterList.addAll(subSheetList);
            }

            mJhSheetIntroduceAdapter.setDatas(masterList);
            mJhSheetIntroduceAdapter.notifyDataSetChanged();

            // Load-more is turned on and then off again when the page is short. With 20 rows it
            // stays on; with 13 it goes off. If the last page holds exactly 20 rows, the next load
            // returns nothing and takes the failure path.
            xlvMaster.setPullLoadEnable(true);

            if (subSheetList.size() < 20) {
                xlvMaster.setPullLoadEnable(false);
            }
        }
    }

    /*选中的源单返回主单明细*/
    private void selectJhSheetSingle(List<String> mSubSheetList, boolean isInstroduce) {
        // Joins the trimmed sheet numbers with '|', dropping the final separator. For example,
        // ["A1 ", "B2"] gives "A1|B2".
        StringBuilder sb = new StringBuilder();

        for (String subNo : mSubSheetList) {
            sb.append(subNo.trim() + "|");
        }

        String allSub;
        if (sb.length() > 0) {
            int beginIndex = 0;
            int endIndex = sb.length() - 1;
            allSub = sb.subSequence(beginIndex, endIndex).toString();
        } else {
            allSub = sb.toString();
        }

        // Request body: the joined source numbers, the JH type, this branch and the allocation
        // way.
        Map<String, Object> map = new HashMap<>();
        //从源单引单
        map.put("sheet_no", allSub);
        map.put("isIntroduce", true);
        map.put("trans_no", "JH");
        map.put("branch_no", DbDao.getSysParms("BranchNo"));
        map.put("allocate_way", allocateWay);

        JSONObject sheetHandle = new JSONObject(map);

        String url = ApplicationContext.getLongWebApi("call/JHSheet/SelectJHSheetSingle");
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, sheetHandle, mContext, mHandler, false, (urlSessionResultCode, jsonObject, errorMsg) -> {
            ProgressFragmentUtils.dismiss();

            // A transport failure alerts directly and does not go through onComplete; the dialog
            // was already dismissed just above.
            if (urlSessionResultCode != URLSessionResultCode.SUCCESS) {
                // 查询明细失败
                alertShow(errorMsg);
            } else {
                try {
                    if (jsonObject.isNull("Data")) {
                        onComplete(false, errorMsg);
                    } else {
                        // Data must be an object holding a detail array. A missing key throws a
                        // JSONException, which is caught below and reported through onComplete.
                        JSONObject obj = jsonObject.getJSONObject("Data");
                        JSONArray jArray = obj.getJSONArray("detail");

                        SelectJhSheetSingleResponse sheetSelectResponse = new SelectJhSheetSingleResponse();

                        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

                        if (jArray.length() > 0) {


                            List<t_jh_sheet_detail> detailList = new ArrayList<>();
                            // 记载为java对象
                            for (int i = 0; i < jArray.length(); i++) {
                                t_jh_sheet_detail detailItem = gson.fromJson(jArray.get(i).toString(), t_jh_sheet_detail.class);

                                // Normal mode starts each picked quantity at 0; quick mode starts
                                // it at the source quantity.
                                if(isInstroduce){
                                    detailItem.real_qty=0d;
                                }else{
                                    detailItem.real_qty=detailItem.org_real_qty;
                                }

                                detailList.add(detailItem);
                            }
                            sheetSelectResponse.detailList = detailList;
                            // Details are stored before the master row, both keyed by "JH" and
                            // allocateWay as a string.
                            DbDao.insertJhSheetDetail(detailList, "JH", String.valueOf(allocateWay));

                            t_jh_sheet_master t_sheet_master = new t_jh_sheet_master();
                            t_sheet_master.voucher_list = allSub;
                            t_sheet_master.trans_no = "JH";
                            // The branch number comes from BranchNo or from PrintBranchNo,
                            // depending on ProductFunction.isProduct("15").
                            if(ProductFunction.isProduct("15")){
                                t_sheet_master.branch_no = DbDao.getSysParms("BranchNo", "");
                            }else {
                                t_sheet_master.branch_no = DbDao.getSysParms("PrintBranchNo", "");
                            }

                            t_sheet_master.branch_name = DbDao.getSysParms("BranchName", "");
                            // Records how many source sheets were merged into this master.
                            t_sheet_master.sheet_num = mSubSheetList.size();
                            DbDao.insertJhSheetMaster(t_sheet_master, String.valueOf(allocateWay));

                            // Reached only after both local inserts have succeeded; an exception
                            // in either of them goes to the catch and reports failure.
                            onComplete(true, sheetSelectResponse);
                        } else {
                            onComplete(false, "当前条件没有查询到数据！");
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    onComplete(false, ex.getMessage());
                }
            }
        });
    }

    /**
     * On failure it shows the message and keeps the fragment open so the user can retry. On
     * success it notifies the listener, if one is set, and then removes the fragment.
     */
    public void onComplete(boolean success, Object obj) {

        ProgressFragmentUtils.dismiss();

        Loger.e(TAG, "selectJhSheetSingle-onComplete = " + success);

        if (!success) {
            alertShow(obj.toString());
        } else {
            SelectJhSheetSingleResponse sheetSelectResponse = (SelectJhSheetSingleResponse) obj;

            if (mOnInstroduceSheetListener != null) {
                mOnInstroduceSheetListener.OnInstroduceComplete();
            }

            mBaseFragmentListener.remove(this);
        }
    }

}
