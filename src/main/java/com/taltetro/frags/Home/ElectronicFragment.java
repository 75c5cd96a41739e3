/*
 * Shows the store used for electronic-scale transfers and lets the user start a transfer or query
 * past transfer results for it, listing the results in a RecyclerView. onCreateView binds the
 * views, then initEvent wires the back, store, download and query controls and builds the list
 * adapter. selectBranch opens a store picker whose callback replaces the shared branchInfo field.
 * Both network actions read branchInfo at click time, so a store picked later applies to the next
 * download or query. Both actions are ignored within 500 ms of a previous click and refused in
 * offline-login mode.
 */
package com.taltetro.frags.Home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.ElectronicScaleDownResultResponse;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.Reat;
import com.taltetro.view.BaseFragment;

/**
 * 电子秤-下传成功
 */
public class ElectronicFragment extends BaseFragment {

    @BindView(R.id.btn_download)
    Button btnDownload;
    @BindView(R.id.btn_query)
    Button btnQuery;
    @BindView(R.id.result_list)
    RecyclerView resultList;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_branchNo)
    TextView tvBranchNo;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which clears the bound view
     * fields.
     */
    private Unbinder unbinder;

    /**
     * Starts from system parameters and is replaced whenever a store is picked; its branch_no is
     * trimmed before display and before every request.
     */
    private BranchInfo branchInfo;
    CommonRecyclerAdapter<ElectronicScaleDownResultResponse> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_electronic, container, false);
        unbinder = ButterKnife.bind(this,view);
        initEvent();
        return view;
    }

    private void initEvent() {
        // Back removes this fragment through the host listener.
        ibBack.setOnClickListener(v -> {
            mBaseFragmentListener.remove(this);
        });
        //门店信息
        branchInfo = new BranchInfo();
        branchInfo.branch_no =  DbDao.getSysParms("PrintBranchNo", "");
        branchInfo.branch_name =  DbDao.getSysParms("BranchName");
        // The label format is "[no]name". For example, branch_no "0012 " and name "Main" show as
        // "[0012]Main", since only the number is trimmed.
        tvBranchNo.setText("[" + (branchInfo.branch_no.trim()) + "]" + branchInfo.branch_name);
        tvBranchNo.setOnClickListener(v -> {
            selectBranch();
        });



        btnDownload.setOnClickListener(v -> {
            if (LimitClickUtils.isFastClick(500L)) {
                return;
            }
            if(ApplicationContext.isOfflineLogin){
                toastMessage("断网模式下不支持下传！");
                return;
            }
            Reat.electronicScaleDown(getActivity(), branchInfo.branch_no.trim());
        });

        btnQuery.setOnClickListener(v -> {
            if (LimitClickUtils.isFastClick(500L)) {
                return;
            }
            if(ApplicationContext.isOfflineLogin){
                toastMessage("断网模式下不支持查询！");
                return;
            }
            // The callback shows the failure message in a dialog, then passes result to the
            // adapter in either case. It refers to adapter, which is assigned further down in
            // initEvent; this works because the listener only runs on a click, after initEvent has
            // finished.
            Reat.electronicScaleDownResultQuery(getActivity(), branchInfo.branch_no.trim(), (success, result, message) -> {
                if (!success) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText(message)
                            .setConfirmText("确定")
                            .show();
                }
                adapter.addData(result);
            });
        });

        adapter = new CommonRecyclerAdapter<ElectronicScaleDownResultResponse>(getActivity(), R.layout.item_down_electronic) {
            @Override
            public void convert(ViewHolder holder, ElectronicScaleDownResultResponse result, int position) {
                // position is zero-based, so the first row reads 序号：1.
                holder.setText(R.id.position_tv, "序号：" + (position + 1));
                holder.setText(R.id.branch_tv, "门店：" + result.branch_no);
                // Only the exact string "0" maps to 未传 or 列表传秤. Any other value, null included,
                // shows 已传 or 全量传秤, because TextUtils.equals returns false for null against "0".
                holder.setText(R.id.result_tv, "结果：" + (TextUtils.equals("0", result.flag) ? "未传" : "已传"));
                holder.setText(R.id.type_tv, "方式：" + (TextUtils.equals("0", result.oper_type) ? "列表传秤" : "全量传秤"));
                holder.setText(R.id.time_tv, "时间：" + result.oper_date);
            }
        };
        resultList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        resultList.setAdapter(adapter);
    }

    private void selectBranch() {
        if (LimitClickUtils.isFastClick(500L)) {
            return;
        }
        BranchSelectFrag frag = new BranchSelectFrag();
        Bundle params = new Bundle();
        // These arguments configure the picker: not offline data, branch type "Y" and transaction
        // code "ES".
        params.putBoolean("IS_USE_OFFLINE_DATA_KEY", false);
        params.putString("BRANCH_TYPE_KEY", "Y");
        params.putString("TRAN_NO_KEY", "ES");
        frag.setArguments(params);
        frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo branchInfo) {
                // Replacing the field, not just the label, makes the next download or query use
                // the chosen store.
                ElectronicFragment.this.branchInfo = branchInfo;
                tvBranchNo.setText("[" + (branchInfo.branch_no.trim()) + "]" + branchInfo.branch_name);
            }
        });
        // The picker is given the host activity as its fragment listener before it is added
        // through the same host.
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
