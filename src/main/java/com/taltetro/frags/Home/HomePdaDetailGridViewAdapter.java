/*
 * Shows a list of FunctionItem objects as a grid of image-plus-label cells, each set to a fixed
 * height chosen by the caller. getView inflates and tags a cell only when no recycled view is
 * supplied. It then fills in the icon, looked up from the item's image name through
 * Utils.getDrawResourceID, and the item's name.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.commom.Utils;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class HomePdaDetailGridViewAdapter extends BaseAdapter {

    private ArrayList<FunctionItem> mFunctionItems;
    private Context mContext;
    private int mItemHeight;

    HomePdaDetailGridViewAdapter(Context context, ArrayList<FunctionItem> functionItems, int itemHeight) {

        mContext = context;
        mFunctionItems = functionItems;
        mItemHeight = itemHeight;
    }

    @Override
    public int getCount() {

        return mFunctionItems.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the FunctionItem; the click listener in
        // HomePdaDetailListViewAdapter reads the item from its own list instead.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_home_pad_gridview, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

            // Width wraps content while height is fixed at mItemHeight, so each cell matches the
            // rows times mItemHeight height the enclosing card gives the grid.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, mItemHeight);
            convertView.setLayoutParams(params);
        }
        else {

            // A recycled cell already carries the ViewHolder stored as its tag on first inflation,
            // so the view lookups are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FunctionItem functionItem = mFunctionItems.get(position);
        viewHolder.theImageView.setImageResource(Utils.getDrawResourceID(functionItem.imageStr, mContext));
        viewHolder.theTextView.setText(functionItem.itemName);

        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.theImageView)
        ImageView theImageView;
        @BindView(R.id.theTextView)
        TextView theTextView;

        ViewHolder(View view) {

            ButterKnife.bind(this, view);
        }
    }
}
