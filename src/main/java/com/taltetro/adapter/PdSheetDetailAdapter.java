/*
 * Shows stock-count detail lines (t_im_check_detail) with the book quantity, the counted quantity
 * and plus/minus buttons. getView reuses rows through a viewHolder tag and fills the name, size,
 * unit and both quantities. It then binds a fresh onAddOrSubClick, carrying the row position, to
 * each button. A tap is forwarded to the OnAddSubListener given at construction. Neither the click
 * handler nor setDatas changes data or notifies, so updating real_qty and redrawing is left to the
 * listener and the caller.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.t_im_check_detail;
import com.taltetro.interfaces.OnAddSubListener;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.List;

public class PdSheetDetailAdapter extends BaseAdapter {
    private String TAG = "PdSheetDetailAdapter";
    private Context mContext;
    /**
     * May be null, in which case button taps do nothing.
     */
    private OnAddSubListener mOnAddSubListener;
    private List<t_im_check_detail> datas;

    public PdSheetDetailAdapter(Context context, OnAddSubListener onAddSubListener) {
        this.mContext = context;
        this.mOnAddSubListener = onAddSubListener;
    }

    public void setDatas(List<t_im_check_detail> datas) {
        this.datas = datas;
    }

    public List<t_im_check_detail> getDatas() {
        return datas;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_pd_goods_item, null);
            holder.mTvItemNo = convertView.findViewById(R.id.tv_item_no);
            holder.mTvItemName = convertView.findViewById(R.id.tv_item_name);
            holder.mTvUnit = convertView.findViewById(R.id.tv_unit);
            holder.mIvSub = convertView.findViewById(R.id.iv_sub);
            holder.mTvStockQty = convertView.findViewById(R.id.tv_stock_qty);
            holder.mTvNum = convertView.findViewById(R.id.tv_num);
            holder.mIvAdd = convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        t_im_check_detail goodsData = datas.get(position);
        // item_name is trimmed in both branches, so it must be non-null. For example, name " Cola
        // " with size "500ml" shows "Cola(500ml)". An empty or null size shows just "Cola".
        if (TextUtils.isEmpty(goodsData.item_size)) {
            holder.mTvItemName.setText(goodsData.item_name.trim());
        } else {
            holder.mTvItemName
                    .setText(goodsData.item_name.trim() + "(" + goodsData.item_size.trim() + ")");
        }
        // The unit is cleared explicitly so that a recycled row does not keep the previous item's
        // unit.
        if (!TextUtils.isEmpty(goodsData.unit_no)) {
            holder.mTvUnit.setText(goodsData.unit_no.trim());
        } else {
            holder.mTvUnit.setText("");
        }
        // 账面数量
        holder.mTvStockQty.setText(ExtFunc.formatDoubleValue(goodsData.stock_qty));
        // 实盘数量
        holder.mTvNum.setText(ExtFunc.formatDoubleValue(goodsData.real_qty));

        // A new listener is made on every bind, so the index always matches the row now shown
        // rather than the one the view first held. One class serves both buttons and tells them
        // apart by view id.
        holder.mIvSub.setOnClickListener(new onAddOrSubClick(position));
        holder.mIvAdd.setOnClickListener(new onAddOrSubClick(position));
        // Add is made visible on every bind, so no earlier state carries over when the row is
        // recycled.
        holder.mIvAdd.setVisibility(View.VISIBLE);
        // 当数据为0，减号消失
        if (goodsData.real_qty == 0) {
            // INVISIBLE keeps the button's space, so the quantity text does not shift. For
            // example, real_qty 0.0 hides minus, while 1.5 shows it.
            holder.mIvSub.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvSub.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Captures the row position at bind time and reports it with the tapped button's direction.
     */
    class onAddOrSubClick implements View.OnClickListener {
        private int index;

        public onAddOrSubClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            // A view with any id other than the two buttons falls through and triggers nothing.
            switch (v.getId()) {
                case R.id.iv_add:
                    if (null != mOnAddSubListener) {
                        mOnAddSubListener.add(0, index);
                    }
                    break;

                case R.id.iv_sub:
                    if (null != mOnAddSubListener) {
                        mOnAddSubListener.sub(0, index);
                    }
                    break;
            }
        }
    }

    private class viewHolder {
        TextView mTvItemNo;
        TextView mTvItemName;
        ImageView mIvSub;
        TextView mTvStockQty;
        TextView mTvNum;
        ImageView mIvAdd;
        TextView mTvUnit;
    }
}
