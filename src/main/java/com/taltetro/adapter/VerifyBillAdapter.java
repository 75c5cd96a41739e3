/*
 * Shows refund records in a ListView, each row giving refund number, original order number, amount
 * and time, with a swipe menu holding return and delete actions and a view-details link. getView
 * inflates verify_bill_item once per recycled view, caches its child views in a viewHolder tag,
 * then rebinds text and click handlers for the current position. Every action goes to the
 * registered onReturnOrderListener with the row position; with no listener set, taps do nothing.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.data.VerifyPayBillInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.view.SwipeMenuView1;

import java.util.List;

/**
 *
 * 核销单adapter
 *
 */
public class VerifyBillAdapter extends BaseAdapter {
    private String TAG = "VerifyBillAdapter";
    private Context mContext;
    /**
     * Held by reference, not copied; a null list yields zero rows through getCount.
     */
    private List<VerifyPayBillInfo> datas;
    private onReturnOrderListener listener;

    public VerifyBillAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the ListView rebinds; later changes made
     * to the same list need another notify from the caller.
     */
    public void setDatas(List<VerifyPayBillInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<VerifyPayBillInfo> getDatas() {
        return datas;
    }

    public void setListener(onReturnOrderListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder holder;
        if (view == null) {
            holder = new viewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.verify_bill_item, null);
            holder.mWidget32 = (LinearLayout) view.findViewById(R.id.widget32);
            holder.mLayoutHead = (LinearLayout) view.findViewById(R.id.l_head);
            holder.mTvFlowNo = (TextView) view.findViewById(R.id.tv_flow_no);
            holder.mTvOrgiNo = (TextView) view.findViewById(R.id.tv_orgi_no);
            holder.mTvAmt = (TextView) view.findViewById(R.id.tv_amt);
            holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.mTvLookDetail = (TextView) view.findViewById(R.id.look_detail);
            holder.mSwipeMenu = (SwipeMenuView1) view.findViewById(R.id.swipe_menu);
            holder.mReturnOrder = (TextView) view.findViewById(R.id.return_order);
            holder.mDeleteOrder = (TextView) view.findViewById(R.id.delete_order);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }

        VerifyPayBillInfo probj = datas.get(position);
        holder.mTvFlowNo.setText("退款单号：" + probj.billNo);
        holder.mTvOrgiNo.setText("原订单号：" + probj.orgi_billNo);
        // The amount is shown as its absolute value after a fixed minus sign, so a total_amt of
        // -12.5 or 12.5 both display as "￥-12.5".
        holder.mTvAmt.setText("退款金额：￥-" + Math.abs(probj.total_amt));
        holder.mTvTime.setText("退款时间：" + probj.time);


        // The click lambdas close over this row's holder, so quickClose shuts the swipe menu of
        // the row that was tapped.
        viewHolder capturedHolder = holder;
        //退货
        holder.mReturnOrder.setOnClickListener((v)->{
            if(listener != null){
                listener.onReturnOrder(position);
                capturedHolder.mSwipeMenu.quickClose();
            }
        });

        //删除
        holder.mDeleteOrder.setOnClickListener((v)->{
            if(listener != null){
                listener.onDeleteOrder(position);
                capturedHolder.mSwipeMenu.quickClose();
            }
        });

       // Set on every bind; swiping is never turned off in this adapter.
       holder.mSwipeMenu.setSwipeEnable(true);
       //查看详情
        holder.mTvLookDetail.setOnClickListener((v)->{
            if(listener != null){
                listener.onItemClick(position);
            }
        });
        return view;
    }

    /**
     * Callbacks for the row actions; each method receives the adapter position of the tapped row,
     * which the caller resolves through getDatas.
     */
    public interface onReturnOrderListener {
        void onReturnOrder(int position);
        void onDeleteOrder(int position);
        void onItemClick(int position);
    }

    private class viewHolder {
        private LinearLayout mWidget32;
        LinearLayout mLayoutHead;
        TextView mTvFlowNo; //退款单号
        TextView mTvOrgiNo; //原单号
        TextView mTvAmt;    //金额
        TextView mTvTime;   //退款时间

        TextView mTvLookDetail; //查看详情
        SwipeMenuView1 mSwipeMenu;
        TextView mReturnOrder;  //退货
        TextView mDeleteOrder;  //删除
    }
}
