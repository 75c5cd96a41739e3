/*
 * Lists the sale lines of a day-end settlement and lets the user return a whole sale from the
 * list. Consecutive rows with the same flow_no form one group: only the first row of a group shows
 * the header and can be swiped to reveal the return button, and later rows hide both. The host
 * supplies the rows with setDatas and receives return requests (by flow_no) and row taps (by
 * position) through onReturnOrderListener.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltetro.data.SaleFlow;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.SwipeMenuView1;

import java.util.List;

/**
 * @desc 商品零售单日结单明细Adapter
 */
public class SaleItemDayDetailAdapter extends BaseAdapter {

    private String TAG = "SaleItemDayDetailAdapter";

    private Context mContext;
    /**
     * Shared by reference with the caller, so changes to that list show up on the next redraw;
     * null counts as empty in getCount.
     */
    private List<SaleFlow> datas;
    private onReturnOrderListener listener;

    public SaleItemDayDetailAdapter(Context context){
        mContext = context;
    }

    /**
     * Stores the list without refreshing, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<SaleFlow> logs){
        datas = logs;
    }

    public List<SaleFlow> getDatas(){
        return datas;
    }

    /**
     * May stay null, in which case return and row clicks are silently ignored.
     */
    public void setListener(onReturnOrderListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: child views are looked up once per inflated row, kept in the view's tag,
        // and reused when the list recycles the row.
        final viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_sale_day_detail_item, null);
            holder.mWidget32 = convertView.findViewById(R.id.widget32);
            holder.mLayoutHead = convertView.findViewById(R.id.l_head);
            holder.mTvFlowNo = convertView.findViewById(R.id.tv_flow_no);
            holder.mTvTime = convertView.findViewById(R.id.tv_time);
            holder.mTvItemName = convertView.findViewById(R.id.tv_item_name);
            holder.mTvSaleQty = convertView.findViewById(R.id.tv_sale_qty);
            holder.mTvSalePrice = convertView.findViewById(R.id.tv_sale_price);
            holder.mTvSaleMoney = convertView.findViewById(R.id.tv_sale_money);
            holder.mSwipeMenu = convertView.findViewById(R.id.swipe_menu);
            holder.mReturnOrder = convertView.findViewById(R.id.return_order);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final SaleFlow bean = datas.get(position);
        holder.mTvFlowNo.setText(bean.flow_no);
        holder.mTvTime.setText(bean.oper_date);

        // The name is the item name plus any non-empty colour and size, space-separated; for
        // example "Shirt", "Red" and an empty size give "Shirt Red".
        String itemName = bean.item_name == null ? "" : bean.item_name;
        if (!TextUtils.isEmpty(bean.color_name)){
            itemName = itemName + " " + bean.color_name;
        }
        if (!TextUtils.isEmpty(bean.size_name)){
            itemName = itemName + " " + bean.size_name;
        }
        holder.mTvItemName.setText(itemName);

        holder.mTvSaleQty.setText("×" + ExtFunc.formatDoubleValue(bean.sale_qnty));
        holder.mTvSalePrice.setText("￥" + ExtFunc.formatDoubleValue(bean.sale_price));
        holder.mTvSaleMoney.setText("￥" + ExtFunc.formatDoubleValue(bean.sale_money));

        // A sell_way of "B" (any case) marks the sale as already returned, so the button is
        // disabled and greyed. Both branches set text, enabled state and colours because a
        // recycled row still carries the previous row's settings.
        if (bean.sell_way.equalsIgnoreCase("B")){
            holder.mReturnOrder.setText("已退");
            holder.mReturnOrder.setEnabled(false);
            holder.mReturnOrder.setTextColor(mContext.getResources().getColor(R.color.text_color));
            holder.mReturnOrder.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
        }else {
            holder.mReturnOrder.setEnabled(true);
            holder.mReturnOrder.setText("退单");
            holder.mReturnOrder.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mReturnOrder.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
            // The lambda captures this binding's bean, and each rebind replaces it, so a recycled
            // row reports its current flow_no. The swipe menu closes only after a listener has
            // handled the request.
            holder.mReturnOrder.setOnClickListener(v -> {
                if (listener != null){
                    listener.onReturnOrder(bean.flow_no);
                    holder.mSwipeMenu.quickClose();
                }
            });
        }

        // Swipe is re-enabled on every bind because the grouping check below may have disabled it
        // for whatever row this view showed before.
        holder.mSwipeMenu.setSwipeEnable(true);

        // 与上一行同单号时隐藏表头并禁止侧滑
        if (position == 0) {
            holder.mLayoutHead.setVisibility(View.VISIBLE);
        } else {
            // Grouping only compares with the row directly above, so rows must arrive ordered by
            // flow_no. Trimmed values are compared, so "S01 " and "S01" share a header. If either
            // number is empty, the header is shown.
            String curKey = datas.get(position).flow_no;
            String preKey = datas.get(position - 1).flow_no;
            if (TextUtils.isEmpty(curKey) || TextUtils.isEmpty(preKey)) {
                holder.mLayoutHead.setVisibility(View.VISIBLE);
            } else{
                if (curKey.trim().equals(preKey.trim())) {
                    holder.mLayoutHead.setVisibility(View.GONE);
                    holder.mSwipeMenu.setSwipeEnable(false);
                } else {
                    holder.mLayoutHead.setVisibility(View.VISIBLE);
                }
            }
        }

        // Reports only the position; the receiver looks the row up in getDatas().
        holder.mWidget32.setOnClickListener(v -> {
            if (listener != null){
                listener.onItemClick(position);
            }
        });

        return convertView;
    }


    /**
     * Caches the child views of one inflated row.
     */
    private class viewHolder {
        private LinearLayout mWidget32;
        LinearLayout mLayoutHead;
        TextView mTvFlowNo, mTvTime, mTvItemName, mTvSaleQty, mTvSalePrice, mTvSaleMoney;
        TextView mReturnOrder;
        SwipeMenuView1 mSwipeMenu;
    }

    /**
     * Callbacks for a return request on a flow number and for a tap on a row.
     */
    public interface onReturnOrderListener {
        void onReturnOrder(String flow_no);
        void onItemClick(int position);
    }


}
