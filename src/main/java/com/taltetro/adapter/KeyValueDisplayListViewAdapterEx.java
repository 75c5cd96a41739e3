/*
 * Shows a list of Item key/value objects as two-column rows. An item whose key is exactly the
 * empty string renders as a non-selectable group divider. Display settings are stored in fields by
 * the setters and applied only when a row view is first inflated, so they must be set before rows
 * are drawn. Item is Parcelable, so the row data can be written to and rebuilt from a Parcel.
 * Recycled rows keep their holder in the view tag and are rebound with trimmed text.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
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

public class KeyValueDisplayListViewAdapterEx extends BaseAdapter {
    private Context mContext;
    private ArrayList<Item> mItems;

    /**
     * Text sizes are in sp and row height is in dp, and they are used only when a row is inflated.
     */
    private int mKeyTextSize = 17;
    private int mValueTextSize = 17;
    private int mRowHeight = 50;
    private int mValueTextAlignment = TextView.TEXT_ALIGNMENT_TEXT_END;

    public KeyValueDisplayListViewAdapterEx(Context mContext, ArrayList<Item> items) {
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
        // This calls size on the list directly, so the adapter needs a non-null list.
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
        // No list null or range check here, unlike isEnabled. An empty key marks a divider row
        // (type -1); a null key is a normal row.
        return "".equals(mItems.get(position).key) ? -1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // A null or empty list, or a position at or past the end, makes the row disabled;
        // otherwise only empty-key rows are disabled.
        if (mItems != null && mItems.size() > 0 && (position < mItems.size())) {
            return !"".equals(mItems.get(position).key);
        }

        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (getItemViewType(i)) {
            case -1:
                // Divider rows are inflated on every call and do not use the recycled view.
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

            // These settings are applied only at inflation, so changing them later affects only
            // newly inflated rows.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ExtFunc.dip2px(mContext, mRowHeight)));
            holder.theKeyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mKeyTextSize);
            holder.theValueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mValueTextSize);
            holder.theValueTextView.setTextAlignment(mValueTextAlignment);
        } else {
            holder = (Holder) view.getTag();
        }

        Item item = mItems.get(i);
        // A null key or value displays as empty text, and other text is trimmed of outer spaces.
        holder.theKeyTextView.setText(item.key == null ? "" : item.key.trim());
        holder.theValueTextView.setText(item.value == null ? "" : item.value.trim());

        return view;
    }

    class Holder {
        TextView theKeyTextView;
        TextView theValueTextView;
    }

    /**
     * Mutable key/value pair that doubles as a row model and a Parcelable.
     */
    public static class Item implements Parcelable {
        public String key;
        public String value;

        public Item(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Leaves both fields null, which displays as empty text in a normal, enabled row rather
         * than a divider.
         */
        public Item() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The key is written before the value, and the Parcel constructor reads them back in
            // the same order, so the two must stay in step.
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        protected Item(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        /**
         * Rebuilds items through the Parcel constructor and sizes arrays for a Parcel to fill.
         */
        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
