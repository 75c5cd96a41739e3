/*
 * Lists presell query lines grouped by flow number, reading the caller's list directly. A group's
 * first row shows a header with the flow number and allows swiping to reveal a delete button.
 * Later rows with the same trimmed flow number hide the header and cannot be swiped. A delete tap
 * closes the swipe menu and passes the row position to OnDeleteListener. The listener's owner must
 * change the list and refresh the adapter.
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

import com.taltetro.data.PresellQueryModel;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.SwipeMenuView1;

import java.util.ArrayList;

/**
 * 预售单查询列表适配器
 *
 */

public class PresellBillQueryListViewAdapter extends BaseAdapter {

    /**
     * Caller-owned list held by reference. getView reads both the current and the previous entry
     * from it, so rows must stay ordered by flow_no for grouping to work.
     */
    private ArrayList<PresellQueryModel> models;

    Context context;

    /**
     * Receives delete taps. When null, tapping delete does nothing, not even closing the swipe
     * menu.
     */
    private OnDeleteListener onDeleteListener;

    public PresellBillQueryListViewAdapter(Context context, ArrayList<PresellQueryModel> models, OnDeleteListener onDeleteListener) {
        super();
        this.onDeleteListener = onDeleteListener;
        this.context = context;
        this.models = models;
    }

    public int getCount() {
        return models.size();
    }

    public Object getItem(int position) {
        return models.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each bind rebuilds the delete listener and recomputes header visibility and swipe state.
     * This is needed because recycled views keep those settings from whichever row used them last.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_presellbill_query, null);
            holder = new Holder();
            holder.textViewRow = (TextView) convertView
                    .findViewById(R.id.textViewRow);
            holder.textViewGoodName = (TextView) convertView
                    .findViewById(R.id.textViewGoodName);
            holder.textViewGoodCode = (TextView) convertView
                    .findViewById(R.id.textViewGoodCode);
            holder.textViewGoodQty = (TextView) convertView
                    .findViewById(R.id.textViewGoodQty);
            holder.textViewDelete = (TextView) convertView
                    .findViewById(R.id.delete);
            holder.mSwipeMenu = (SwipeMenuView1) convertView
                    .findViewById(R.id.swipe_menu);
            holder.mLayoutHead = (LinearLayout) convertView
                    .findViewById(R.id.l_head);
            holder.mTvFlowNo = (TextView) convertView
                    .findViewById(R.id.tv_flow_no);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PresellQueryModel model = models.get(position);
        // Row numbers are 1-based: position 0 shows "1".
        holder.textViewRow.setText(String.valueOf(position + 1));
        holder.textViewGoodCode.setText(model.item_no);
        // A null or empty name shows as "", and any other name is trimmed before display.
        holder.textViewGoodName.setText(TextUtils.isEmpty(model.item_name) ? "" : model.item_name.trim());
        holder.textViewGoodQty
                .setText(ExtFunc.formatDoubleValue(model.sale_qnty));
        holder.mTvFlowNo.setText(model.flow_no);
        // A new listener on each bind captures this row's final position. A recycled view
        // therefore never reports the position of the row it showed before.
        holder.textViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    // The menu is closed before the callback, so a row that moves into this view
                    // after the delete is not left open.
                    if (holder.mSwipeMenu != null) {
                        holder.mSwipeMenu.quickClose();
                    }
                    onDeleteListener.delete(position);
                }
            }
        });
        // Swipe is switched on first so that a view recycled from a continuation row, where it was
        // switched off, becomes swipeable again.
        holder.mSwipeMenu.setSwipeEnable(true);
        if (position == 0) {
            holder.mLayoutHead.setVisibility(View.VISIBLE);
        } else {
            // Flow numbers are compared after trimming. For "A", "A ", "B", the header shows on
            // rows 0 and 2 and is hidden on row 1. If either value is empty, the row counts as a
            // new group.
            String str1 = models.get(position).flow_no;
            String str2 = models.get(position - 1).flow_no;
            if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
                if (str1.trim().equals(str2.trim())) {
                    holder.mLayoutHead.setVisibility(View.GONE);
                    // Only group header rows can be swiped, so the delete action exists once per
                    // flow number.
                    holder.mSwipeMenu.setSwipeEnable(false);
                } else {
                    holder.mLayoutHead.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mLayoutHead.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class Holder {
        TextView textViewRow;
        TextView textViewGoodName;
        TextView textViewGoodCode;
        TextView textViewGoodQty;
        TextView textViewDelete;
        LinearLayout mLayoutHead;
        TextView mTvFlowNo;
        SwipeMenuView1 mSwipeMenu;
    }

    /**
     * The position passed is the adapter position at bind time. The adapter does not remove
     * anything itself.
     */
    public interface OnDeleteListener {
        void delete(int pos);
    }

}
