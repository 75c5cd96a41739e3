/*
 * Lets the user pick a suspended order, preview its lines, and then restore it or delete it.
 * initialize loads the suspended keys from SaleViewModel into a two-column grid and selects the
 * first. displaySaleFlow then fills the detail list from whichever key is at the adapter's
 * selected position. That selected position is the one state shared by the grid, the detail list
 * and both buttons. Delete runs only after the confirm dialog. Confirm calls suspendBillGo,
 * removes this fragment, then calls mCompleteBlock.
 */
package com.taltetro.frags;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.adapter.OrderDetailAdapter;
import com.taltetro.adapter.OrderSuspendListAdapter;
import com.taltetro.data.SaleFlow;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.List;

public class SuspendQueryListFrag extends BaseToolBarFragment implements View.OnClickListener {

    private String TAG = SuspendQueryListFrag.class.getSimpleName();

    private GridView mgvSuspend;//挂单列表
    private OrderSuspendListAdapter mOrderSuspendAdapter;
    private OrderDetailAdapter orderDetailAdapter;
    private ListView mLvSaleFlow;//查询单据商品详情列表
    /**
     * Replaced by SaleViewModel's list in initialize. The same object is given to the adapter, so
     * removals show after notifyDataSetChanged.
     */
    private List<String> suspendList = new ArrayList<>();//挂单列表数据
    /**
     * A single list object bound to orderDetailAdapter; it is cleared and refilled rather than
     * replaced, so the adapter sees each change.
     */
    private ArrayList<SaleFlow> saleFlows = new ArrayList<>();
    private CompleteBlock mCompleteBlock;


    public void setCompleteBlock(CompleteBlock completeBlock) {
        this.mCompleteBlock = completeBlock;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_suspend_list);
        setTitle("取单");
        setIvBack(v -> onBack());
    }

    @Override
    public void initialize() {
        mgvSuspend = (GridView) view.findViewById(R.id.grid_suspend);
        mLvSaleFlow = (ListView) view.findViewById(R.id.lv_saleflow);
        Button btnRemove = (Button) view.findViewById(R.id.theRemoveButton);
        Button btnOkey = (Button) view.findViewById(R.id.theOkey);
        btnRemove.setOnClickListener(this);
        btnOkey.setOnClickListener(this);
        suspendList = SaleViewModel.shareInstance().suspendList();//初始化挂单列表
        mgvSuspend.setNumColumns(2);
        // Spacing of 2dp is converted to pixels for the current screen density.
        mgvSuspend.setHorizontalSpacing(ExtFunc.dip2px(getContext(), 2f));
        mgvSuspend.setVerticalSpacing(ExtFunc.dip2px(getContext(), 2f));
        mOrderSuspendAdapter = new OrderSuspendListAdapter(getActivity());
        mOrderSuspendAdapter.setDatas(suspendList);
        mgvSuspend.setAdapter(mOrderSuspendAdapter);
        if (suspendList.size() > 0) {//默认选择第一条
            mOrderSuspendAdapter.setPosition(0);
        }
        mgvSuspend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ignores taps that fall outside the loaded keys.
                if (mOrderSuspendAdapter == null
                        || suspendList.size() <= 0
                        || position >= suspendList.size()) {
                    return;
                }
                mOrderSuspendAdapter.setPosition(position);
                mOrderSuspendAdapter.notifyDataSetChanged();
                displaySaleFlow();

            }
        });
        orderDetailAdapter = new OrderDetailAdapter(getActivity(), saleFlows, "A");
        mLvSaleFlow.setAdapter(orderDetailAdapter);
        // Shows the first order's lines right away when one was selected above.
        displaySaleFlow();//显示挂单的销售数据明细

    }

    /**
     * 删除挂单数据
     */
    private void onRemove() {

        int position = mOrderSuspendAdapter.getPosition();//获取当前用户选定的挂单在列表中的位置，如果没有选定，则返回－1
        // With nothing selected or nothing left, the details are only refreshed.
        if (position < 0 || suspendList.size() == 0) {
            displaySaleFlow();
            return;
        }
        // Deletes from storage by key, then removes the same index from the shared list.
        SaleViewModel.shareInstance().suspendDelete(suspendList.get(position));//从DB删除选定的挂单
        suspendList.remove(position);//同时从列表中删除数据
        // For example, with 3 orders and index 2 selected, the size drops to 2 and the selection
        // moves to 1. Removing the only order leaves position -1 with an empty list, and
        // displaySaleFlow clears the details. Removing a middle entry keeps the index, which now
        // points at the next order.
        if (position >= suspendList.size()) {
            position--;//如果删除的是最后一条，则选定新的最后一条
            mOrderSuspendAdapter.setPosition(position);
        }
        mOrderSuspendAdapter.notifyDataSetChanged();
        displaySaleFlow();


    }

    /**
     * 显示挂单的销售数据明细
     */
    private void displaySaleFlow() {

        int position = mOrderSuspendAdapter.getPosition();//当前选定的挂单在列表中的位置
        // An empty list or a selection past the end clears the detail rows instead of loading any.
        if (suspendList.size() == 0 || position >= suspendList.size()) {
            saleFlows.clear();
            orderDetailAdapter.notifyDataSetChanged();
            return;
        }
        // Loads the stored lines for the selected key, then copies them into saleFlows.
        ArrayList<SaleFlow> saleFlowList = SaleViewModel.shareInstance().suspendSaleFlowList(suspendList.get(position));
        saleFlows.clear();
        saleFlows.addAll(saleFlowList);
        orderDetailAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.theOkey://选单
                int position = mOrderSuspendAdapter.getPosition();//获取选定的挂单的位置
                // Nothing happens without a loaded key at the selection or without a receiver.
                if (suspendList.size() <= 0 || position >= suspendList.size() || mCompleteBlock == null) {
                    return;
                }
                // The order's data is attached first, then this fragment is removed, then the
                // receiver is told; by the time it runs, the order has been restored.
                SaleViewModel.shareInstance().suspendBillGo(suspendList.get(position));//将选定的挂单信息附加到当前订单
                mBaseFragmentListener.remove(this);
                mCompleteBlock.onComplete();
                break;
            case R.id.theRemoveButton:
                // Deletion happens only from the dialog's confirm button; cancelling leaves the
                // list untouched.
                SweetAlertDialog swr = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("是否确定删除？")
                        .setConfirmText("删除")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            onRemove();
                        })
                        .setCancelText("取消");
                swr.show();
                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 确定选单完成
     */
    public interface CompleteBlock {
        void onComplete();
    }
}
