/*
 * A fragment screen that collects a distribution warehouse, a unified or direct distribution mode
 * and a set of target branches, then queries distribution-pool goods and opens the edit screen
 * with them. onCreateView binds the views, attaches the branch list adapter and loads the branches
 * through SheetActions. All clicks go through onViewClicked. The warehouse arrives asynchronously
 * through the BranchSelectFrag callback into dBranchInfo. Branch selection lives in the isSelected
 * flags of mBranchInfoList, so distributionPoolGoodsQuery only succeeds after both a warehouse and
 * at least one branch are set.
 */
package com.taltetro.sheet.distributionPool;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.data.BranchInfo;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.adapter.DistributionBranchInfoAdapter;
import com.taltetro.sheet.bean.DistributionOfGoods;
import com.taltetro.sheet.bean.DistributionOfGoodsRequest;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 配送池商品选择页面：配送仓库，选择分店，以及配送商品的来源
 */

public class DistributionPoolSelectFrag extends BaseFragment {

    /**
     * Created in onCreateView and released in onDestroyView, so it is only valid while the view
     * exists.
     */
    Unbinder unbinder;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.tv_d_branch)
    TextView tvDBranch;
    @BindView(R.id.iv_d_branch_right)
    ImageView ivDBranchRight;
    @BindView(R.id.ll_d_branch_no)
    LinearLayout llDBranchNo;
    @BindView(R.id.rb_unified_distribution)
    RadioButton rbUnifiedDistribution;
    @BindView(R.id.rb_direct_distribution)
    RadioButton rbDirectDistribution;
    @BindView(R.id.rg_distribution)
    RadioGroup rgDistribution;
    @BindView(R.id.ll_distribution)
    LinearLayout llDistribution;
    @BindView(R.id.tv_data_range)
    TextView tvDataRange;
    @BindView(R.id.cb_branch_range_all)
    CheckBox cbBranchRangeAll;
    @BindView(R.id.ll_data_range)
    LinearLayout llDataRange;
    @BindView(R.id.btn_exit)
    Button btnExit;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout llBottomBar;
    @BindView(R.id.lv_branch)
    ListView lvBranch;

    /**
     * Stays null until the user picks a warehouse in BranchSelectFrag; while null, the goods query
     * stops with an alert.
     */
    private BranchInfo dBranchInfo; //配送仓库
    /**
     * Passed to SheetActions and URLSession as the handler for their callbacks; set to null once
     * the view is destroyed.
     */
    private Handler mHandler = new Handler();
    /**
     * Replaced wholesale by the server result and handed to the adapter, so toggling isSelected on
     * these items is what the list shows and what the query reads.
     */
    private List<BranchInfo> mBranchInfoList = new ArrayList<>();
    private DistributionBranchInfoAdapter mBranchInfoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initListener and initData run, because both touch bound
        // fields such as lvBranch.
        View v = inflater.inflate(R.layout.frag_distribution_pool_select, container, false);
        unbinder = ButterKnife.bind(this, v);
        initListener();
        initData();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        mHandler = null;
    }

    private void initListener() {
        mBranchInfoAdapter = new DistributionBranchInfoAdapter(getContext());
        // The adapter starts empty; rows appear only after queryBranchInfo delivers data.
        lvBranch.setAdapter(mBranchInfoAdapter);
    }

    private void initData() {
        //查询所有分店
        queryBranchInfo();
    }

    /**
     * 查出所有分店，用于配送范围的选择
     */
    private void queryBranchInfo() {
        //显示加载
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        //查询webapi
        SheetActions.shareInstance(getActivity(), mHandler).queryBranchInfo(
                "YH", "Y", new SheetActions.GeneralQueryListener() {
                    // When flag is false, obj carries an error message for display; when true, obj
                    // is cast unchecked to the branch list.
                    @Override
                    public void onComplete(boolean flag, Object obj) {
                        //关闭等待框
                        ProgressFragmentUtils.dismiss();
                        //判断状态，执行相应操作
                        if (!flag) {
                            alertShow(obj.toString());
                        } else {
                            //分店列表
                            mBranchInfoList = (List<BranchInfo>) obj;
                            // The adapter receives the same list instance kept in mBranchInfoList,
                            // so later flag changes need only notifyDataSetChanged.
                            mBranchInfoAdapter.setDatas(mBranchInfoList);
                            mBranchInfoAdapter.notifyDataSetChanged();
                        }
                    }
                }
        );
    }

    /**
     * Both btn_exit and ib_back fall through to removing this fragment from the host.
     */
    @OnClick({R.id.btn_exit, R.id.btn_next, R.id.cb_branch_range_all, R.id.ll_d_branch_no, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:        //返回
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_next:        //查询配送商品
                distributionPoolGoodsQuery();
                break;
            case R.id.cb_branch_range_all:         //全选
                if (mBranchInfoList != null) {
                    for (BranchInfo item : mBranchInfoList) {
                        // Copies the checkbox's new state onto every loaded branch; with no
                        // branches loaded, only the checkbox itself changes.
                        item.isSelected = cbBranchRangeAll.isChecked();
                    }
                    if (mBranchInfoAdapter != null) {
                        mBranchInfoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.ll_d_branch_no:      //配送仓库
                BranchSelectFrag selectFrag = new BranchSelectFrag();
                Bundle bundle = new Bundle();
                // Query arguments for BranchSelectFrag, passed under the keys it is given here.
                bundle.putString("TRAN_NO_KEY", "YH");
                bundle.putString("BRANCH_TYPE_KEY", "D");
                selectFrag.setArguments(bundle);
                selectFrag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
                    @Override
                    public void onBranchSelect(BranchInfo branchInfo) { // 确定选择配送仓库
                        dBranchInfo = branchInfo;
                        // The label is built from the trimmed branch number in brackets followed
                        // by the name, e.g. branch_no " 001 " and name "Main" give "[001]Main".
                        tvDBranch.setText("[" + branchInfo.branch_no.trim() + "]" + branchInfo.branch_name);
                    }
                });
                // The child fragment receives the same host so it can add and remove fragments
                // itself.
                selectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(selectFrag);
                break;
            default:
                break;
        }
    }

    /**
     * 配送池商品查询
     */
    public void distributionPoolGoodsQuery() {
        //参数校验
        if (dBranchInfo == null) {
            alertShow("请先选择配送仓库！");
            return;
        }
        String branchStore = "";
        // Builds a pipe-joined list of selected, non-empty branch numbers; e.g. selected "001" and
        // "002 " give "001|002|".
        for (BranchInfo item : mBranchInfoList) {
            if (item.isSelected && !TextUtils.isEmpty(item.branch_no)) {
                branchStore += item.branch_no.trim() + "|";
            }
        }
        if (TextUtils.isEmpty(branchStore)) {
            alertShow("请先选择配送范围！");
            return;
        }

        //去除最后一个【|】
        branchStore = branchStore.substring(0, branchStore.length() - 1);
        //配送商品查询参数
        final DistributionOfGoodsRequest request = new DistributionOfGoodsRequest();
        // The untrimmed branch_no is sent here, unlike the trimmed value used in the label.
        request.distrabution_warehouse = dBranchInfo.branch_no;
        request.is_unified_allocation = rbUnifiedDistribution.isChecked()?"1":"0";//0:直接配送，1:统一配送
        request.branch_store = branchStore;
        // Always requests the first page of 20 rows.
        request.pageSize = 20;
        request.pageIndex = 1;
        //生成虚单号
        request.virtual_sheet_no = GuidUtil.getGuid(getContext());

        //请求数据源
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        //开始请求
        String strService = ApplicationContext.getLongWebApi("call/DistributionPool/QueryDistributionOfGoods/DistributionOfGoodsRequest");
        // The request is sent as JSON through the encrypted POST, and the result lambda runs via
        // mHandler.
        URLSession.shareInstance().startPostTaskWithEncrypt(strService, request.toJson(), getContext(), mHandler, false,
                (ResultCode, result, msg) -> {
                    //关闭进度框
                    ProgressFragmentUtils.dismiss();

                    //判断结果集
                    if (ResultCode != URLSessionResultCode.SUCCESS) {//失败，提示
                        alertShow(msg);
                        //失败，返回失败原因
                    } else {
                        //成功
                        try {
                            // An absent or JSON-null "Data" and an empty DistributionOfGoodsList
                            // both lead to the same no-data alert.
                            if (result.isNull("Data")) {//无数据，返回
                                alertShow("当前条件下未查询到数据！");
                            } else {
                                //获取配送商品数据源
                                JSONArray arrayJson = result.getJSONObject("Data")
                                        .getJSONArray("DistributionOfGoodsList");

                                if (arrayJson.length() > 0) {
                                    //转化为实体bean
                                    Gson gson = new GsonBuilder()
                                            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                                            .create();
                                    // Gson is built with NullStringToEmptyAdapterFactory
                                    // registered; the parsed list is wrapped in an ArrayList
                                    // because the Bundle's putParcelableArrayList needs one.
                                    ArrayList<DistributionOfGoods> boList = new ArrayList<>(gson.fromJson(arrayJson.toString(),
                                            new TypeToken<ArrayList<DistributionOfGoods>>(){}.getType()));
                                    //跳转编辑页面
                                    gotoEditFrag(request, boList);
                                } else {
                                    alertShow("当前条件下未查询到数据！");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from JSON access or parsing is logged and shown as an
                            // alert, so the screen stays in place.
                            e.printStackTrace();
                            alertShow(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 跳转配送商品行编辑页面
     * @param request       查询配送商品请求参数，以及生成单据的参数
     * @param bodyList        商品行列表数据
     */
    private void gotoEditFrag(DistributionOfGoodsRequest request, ArrayList<DistributionOfGoods> bodyList) {
        //配送池编辑
        DistributionPoolEditFrag mFrag = new DistributionPoolEditFrag();
        // The edit fragment receives the same host activity as its fragment listener.
        mFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        //商品和参数
        Bundle bundle = new Bundle();
        // The request goes under "Request" and the parsed goods under "Goods"; any reader must use
        // these exact keys.
        bundle.putParcelable("Request", request);
        bundle.putParcelableArrayList("Goods", bodyList);
        mFrag.setArguments(bundle);
        //加入fragmnt
        mBaseFragmentListener.add(mFrag);
    }
}
