/*
 * Shows a list of key/value string pairs as two-column rows. A pair whose key is exactly the empty
 * string is rendered as a non-selectable group divider. Row height, text sizes and value alignment
 * live in fields that the setters change, but they are applied only when a row view is first
 * inflated, so they must be set before the list draws. Recycled rows keep their holder in the view
 * tag and are rebound with trimmed text.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

public class KeyValueDisplayListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Pair<String, String>> mItems;

    /**
     * Text sizes are in sp and row height is in dp, and all are applied in getView at inflation
     * time.
     */
    private int mKeyTextSize = 17;
    private int mValueTextSize = 17;
    private int mRowHeight = 50;
    /**
     * This is the value passed to TextView.setTextAlignment, and the default end-aligns values.
     */
    private int mValueTextAlignment = TextView.TEXT_ALIGNMENT_TEXT_END;

    public KeyValueDisplayListViewAdapter(Context mContext, ArrayList<Pair<String, String>> items) {
        this.mContext = mContext;
        this.mItems = items;
    }

    public void setKeyTextSize(int mKeyTextSize) {
        this.mKeyTextSize = mKeyTextSize;
    }

    public void setValueTextSize(int mValueTextSize) {
        this.mValueTextSize = mValueTextSize;
    }

    public void setRowHeight(int rowHeight) {
        this.mRowHeight = rowHeight;
    }

    public void setValueTextAlignment(int mValueTextAlignment) {
        this.mValueTextAlignment = mValueTextAlignment;
    }

    @Override
    public int getCount() {
        // Unlike getItemViewType and isEnabled, this calls size on the list without a null check.
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exactly empty key marks a divider (type -1). A null key, a key of spaces, or a
        // position at or past the end yields type 0.
        if (mItems != null && position < mItems.size() && "".equals(mItems.get(position).first)) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // A null or empty list, or a position at or past the end, reports the row as disabled;
        // otherwise only divider rows are disabled.
        if (mItems != null && mItems.size() > 0 && (position < mItems.size())) {
            return !"".equals(mItems.get(position).first);
        }

        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (getItemViewType(i)) {
            case -1:
                // Divider rows are inflated anew on each call and ignore the recycled view.
                return LayoutInflater.from(mContext).inflate(R.layout.cell_listview_group, null);
            default:
                break;
        }

        Holder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.cell_key_value_display, null);

            holder = new Holder();
            holder.theKeyTextView = view.findViewById(R.id.theKeyTextView);
            holder.theValueTextView = view.findViewById(R.id.theValueTextView);
            view.setTag(holder);

            // Height and text settings are applied only here, at inflation, so recycled rows keep
            // the sizes they were built with. The dp height goes through ExtFunc.dip2px and is
            // cast to int.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ExtFunc.dip2px(mContext, mRowHeight)));
            holder.theKeyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mKeyTextSize);
            holder.theValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mValueTextSize);
            holder.theValueTextView.setTextAlignment(mValueTextAlignment);
        } else {
            holder = (Holder) view.getTag();
        }

        Pair<String, String> pair = mItems.get(i);
        // A null key or value shows as empty text, and other text is trimmed, so " 12.5 " displays
        // as "12.5".
        holder.theKeyTextView.setText(pair.first == null ? "" : pair.first.trim());
        holder.theValueTextView.setText(pair.second == null ? "" : pair.second.trim());

        return view;
    }

    /**
     * Holds both text views of a row so that rebinding skips view lookups.
     */
    class Holder {
        TextView theKeyTextView;
        TextView theValueTextView;
    }
}
