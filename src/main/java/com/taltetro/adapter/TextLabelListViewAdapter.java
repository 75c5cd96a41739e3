/*
 * Shows a list of strings, one per row, where any entry that starts with sixteen dashes is drawn
 * as a separator line view instead of text. The text "null" in any letter case is shown as empty.
 * getCount reads the list directly, so the list passed in must not be null.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class TextLabelListViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mItems;


    public TextLabelListViewAdapter(Context mContext, ArrayList<String> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the string at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_textlabel_listview, null);
            holder = new Holder();
            holder.theTextView = convertView.findViewById(R.id.theTextView);
            holder.theTextViewLine = convertView.findViewById(R.id.theTextView_line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String strShow = mItems.get(position);
        // Example: "NULL" becomes "" and shows as an empty text row, not as a separator.
        if (strShow.equalsIgnoreCase("null"))
            strShow = "";

        // Both views get their visibility set in each branch so a recycled row switches cleanly
        // between text and separator. Example: "----------------total" is drawn as a line and its
        // text is dropped.
        if (strShow.startsWith("----------------")) {

            holder.theTextView.setVisibility(View.GONE);
            holder.theTextViewLine.setVisibility(View.VISIBLE);
        } else {
            holder.theTextViewLine.setVisibility(View.GONE);
            holder.theTextView.setVisibility(View.VISIBLE);
            holder.theTextView.setText(strShow);
        }
        return convertView;
    }

    private class Holder {
        TextView theTextView;
        TextView theTextViewLine;
    }

}
