/*
 * Shows the sale lines and the payment lines of one bill, whose number is taken from the fragment
 * arguments. Both lists are read from the database off the main thread and then appended to two
 * RecyclerView adapters on the main thread. newInstance is how the bill number is supplied. The
 * views are bound in onCreateView and released in onDestroyView.
 */
package com.taltetro.frags;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.PayFlow;
import com.taltetro.data.SaleFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class VerifyBillDetailFrag extends BaseFragment {
    @BindView(R.id.sale_flows)
    RecyclerView saleFlows;
    @BindView(R.id.pay_flows)
    RecyclerView payFlows;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    Unbinder unbinder;

    /**
     * Stores the bill number under "billNo", which initData reads back.
     */
    public static VerifyBillDetailFrag newInstance(String sheetNo) {
        Bundle args = new Bundle();
        args.putString("billNo", sheetNo);
        VerifyBillDetailFrag fragment = new VerifyBillDetailFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.verify_detail, container, false);
         unbinder = ButterKnife.bind(this, layout);
         ibBack.setOnClickListener(v -> mBaseFragmentListener.remove(this));
        initData();
        return layout;
    }
    private void initData() {
        saleFlows.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        payFlows.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // A sale row shows the name followed by color and size when they are non-empty; for
        // example "Shirt", "Red" and "M" display as "Shirt Red M". Quantity gets a "×" prefix, and
        // price and amount get a "￥" prefix after formatDoubleValue.
        CommonRecyclerAdapter<SaleFlow> saleFlowCommonRecyclerAdapter = new CommonRecyclerAdapter<SaleFlow>(getActivity(), R.layout.item_sale_flow) {
            @Override
            public void convert(ViewHolder holder, SaleFlow saleFlow, int position) {
                String itemName = saleFlow.item_name == null ? "" : saleFlow.item_name;
                if (!TextUtils.isEmpty(saleFlow.color_name)) {
                    itemName = itemName + " " + saleFlow.color_name;
                }
                if (!TextUtils.isEmpty(saleFlow.size_name)) {
                    itemName = itemName + " " + saleFlow.size_name;
                }
                holder.setText(R.id.tv_item_name, itemName);
                holder.setText(R.id.tv_sale_qty, "×" + ExtFunc.formatDoubleValue(saleFlow.sale_qnty));
                holder.setText(R.id.tv_sale_price, "￥" + ExtFunc.formatDoubleValue(saleFlow.sale_price));
                holder.setText(R.id.tv_sale_money, "￥" + ExtFunc.formatDoubleValue(saleFlow.sale_money));
            }
        };
        saleFlows.setAdapter(saleFlowCommonRecyclerAdapter);
         // Payment rows reuse the sale-row layout. The pay way goes in the quantity column, the
         // amount is shown with a minus sign, and the amount column is hidden.
         CommonRecyclerAdapter<PayFlow> payFlowCommonRecyclerAdapter = new CommonRecyclerAdapter<PayFlow>(getActivity(), R.layout.item_sale_flow) {
            @Override
            public void convert(ViewHolder holder, PayFlow item, int position) {
                holder.setText(R.id.tv_item_name, item.pay_name);
                 holder.setText(R.id.tv_sale_qty, item.pay_way);
                 holder.setText(R.id.tv_sale_price, "￥-" + ExtFunc.formatDoubleValue(item.pay_amount));
                 holder.getView(R.id.tv_sale_money).setVisibility(View.GONE);
             }
        };
        payFlows.setAdapter(payFlowCommonRecyclerAdapter);
        Bundle data = getArguments();
        if (data != null) {
            // A missing bill number falls back to an empty string.
            String billNo = data.getString("billNo", "");
            // The database reads run on a worker thread, and the adapter updates are posted back
            // to the main thread, because views may only be changed there.
            GCD.dispatch_async_in_thread(() -> {
                ArrayList<SaleFlow> saleFlowArrayList = DatabaseManager.getExceptionBillSaleFlows(billNo);
                ArrayList<PayFlow> payFlowArrayList = DatabaseManager.getExceptionBillPayFlows(billNo);
                GCD.dispatch_async_in_main_thread(() -> {
                    saleFlowCommonRecyclerAdapter.addData(saleFlowArrayList);
                    payFlowCommonRecyclerAdapter.addData(payFlowArrayList);
                });
            });
        } else {
            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }
}
