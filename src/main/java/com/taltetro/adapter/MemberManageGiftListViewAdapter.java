/*
 * Shows redeemable gifts, each row with a check box, a name line and a quantity and points line.
 * On every getView the check box is tagged with its row's VipGood. One click listener, attached
 * when the row is inflated, writes the checked state into that object and then calls the
 * ActionBlock if one is set. After onCheckChanged the caller reads the selection from the list to
 * recompute totals.
 */
package com.taltetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltetro.data.VipGood;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

/**
 * 积分兑换礼品列表：勾选礼品后通知ActionBlock重新合计。
 * The check box writes isChecked into the row's VipGood, so the list itself holds the selection.
 */
public class MemberManageGiftListViewAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<VipGood> mVipGoods;
    /**
     * Optional listener; it stays null until setActionBlock is called.
     */
    private ActionBlock mActionBlock;

    /**
     * The list is held by reference; changes need notifyDataSetChanged.
     */
    public MemberManageGiftListViewAdapter(Activity context, ArrayList<VipGood> vipGoods) {
        this.mContext = context;
        this.mVipGoods = vipGoods;
    }

    public void setActionBlock(ActionBlock actionBlock) {
        this.mActionBlock = actionBlock;
    }

    @Override
    public int getCount() {
        return mVipGoods == null ? 0 : mVipGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return mVipGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_member_gift, null);
            holder = new Holder();
            holder.theCheckBox = convertView.findViewById(R.id.theCheckBox);
            holder.theGiftNameTextView = convertView.findViewById(R.id.theGiftNameTextView);
            holder.theGiftInfoTextView = convertView.findViewById(R.id.theGiftInfoTextView);
            // The row's item is read from the tag, which follows the row when it is recycled.
            holder.theCheckBox.setOnClickListener(v -> {
                VipGood good = (VipGood) holder.theCheckBox.getTag();
                // The state is written before the callback, so onCheckChanged already sees it in
                // the list.
                good.isChecked = holder.theCheckBox.isChecked();
                // Without an ActionBlock the selection is still stored; nothing is told of the
                // change.
                if (mActionBlock != null) {
                    mActionBlock.onCheckChanged();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        VipGood good = mVipGoods.get(position);
        // The tag is refreshed on every bind; without that, a click on a recycled row would change
        // the item it showed before.
        holder.theCheckBox.setTag(good);
        // setChecked only restores the stored state and does not fire the click listener, so
        // binding never reports a change.
        holder.theCheckBox.setChecked(good.isChecked);
        holder.theGiftNameTextView.setText(good.item_name + "(" + good.vg_no + ")");
        // Shows vg_num as given and vg_vip_num through ExtFunc.formatDoubleValue, e.g. 数量：2
        // followed by the formatted points.
        holder.theGiftInfoTextView.setText("数量：" + good.vg_num + "    所需积分：" + ExtFunc.formatDoubleValue(good.vg_vip_num));
        return convertView;
    }

    private class Holder {
        CheckBox theCheckBox;
        TextView theGiftNameTextView;
        TextView theGiftInfoTextView;
    }

    /**
     * 勾选变化
     */
    public interface ActionBlock {
        void onCheckChanged();
    }
}
