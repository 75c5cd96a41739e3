/*
 * Shows electronic coupons with their number, face value and validity range, and highlights one
 * row chosen by the caller. The highlight index is kept in the adapter and read during each bind.
 * A change to it appears only after the list is refreshed.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.VipGiftInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

/**
 * 电子券列表适配器
 *
 */

public class SHPTicketInfoListViewAdapter extends BaseAdapter {

    private ArrayList<VipGiftInfo> tickets;

    private Context context;

    /**
     * Index of the highlighted row. The starting value -1 matches no position, so nothing is
     * highlighted until the caller sets an index.
     */
    private int currentSelectIndex = -1;

    public SHPTicketInfoListViewAdapter(Context context, ArrayList<VipGiftInfo> tickets){
        this.context = context;
        this.tickets = tickets;
    }

    /**
     * Stores the index only. The caller must call notifyDataSetChanged to redraw the rows.
     */
    public void setCurrentSelectIndex(int currentSelectIndex) {
        this.currentSelectIndex = currentSelectIndex;
    }

    public int getCount() {
        return tickets.size();
    }

    /**
     * Returns the position itself, not the VipGiftInfo at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.cell_vip_gift_info, null);
            holder = new Holder();
            holder.theTicketNoTextView = convertView.findViewById(R.id.theTicketNoTextView);
            holder.theFaceTextView = convertView.findViewById(R.id.theFaceTextView);
            holder.theValidDateTextView = convertView.findViewById(R.id.theValidDateTextView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        VipGiftInfo ticket = tickets.get(position);
        // The coupon number is trimmed before it is formatted after the label.
        holder.theTicketNoTextView.setText(String.format("劵　号：%s", ticket.gift_no.trim()));
        holder.theFaceTextView.setText(String.format("￥%s", ExtFunc.formatDoubleValue(ticket.gift_money)));
        // The dates are joined as stored, for example "有效期：<begin_date> ~ <end_date>".
        holder.theValidDateTextView.setText("有效期：" + ticket.begin_date + " ~ " + ticket.end_date);

        // The background is set in both branches so a recycled view never keeps a highlight from
        // another row.
        if(position == currentSelectIndex){
            convertView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
        }
        else{
            // 0xFFFFFF has a zero alpha byte in Android's ARGB colour ints, so rows that are not
            // selected get a transparent background.
            convertView.setBackgroundColor(0xFFFFFF);
        }

        return convertView;
    }

    private class Holder {
        TextView theTicketNoTextView;
        TextView theFaceTextView;
        TextView theValidDateTextView;
    }

}
