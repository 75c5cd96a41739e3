/*
 * Feeds function items into a grid whose cells show an icon, a name and an add or delete action
 * icon, and reorders the list when the grid reports a move. The list is held by reference, so
 * moves change the caller's list directly. Tapping a cell's action icon forwards that item to the
 * ActionBlock, which HomePageEditFragment implements and which decides what changes. The adapter
 * only redraws from the item's flags.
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

import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;
import com.taltetro.commom.Utils;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class HomePageEditGridViewAdapter extends BaseAdapter implements OnItemMovedListener {
    private Context mContext;
    private ArrayList<FunctionItem> mFunctionItems;
    private int mItemHeight;
    private ActionBlock mActionBlock;
    /**
     * Selects which flag drives the action icon: 1 reads displayAtTopHomePage, and any other value
     * reads displayAtHomePage.
     */
    private int mType = 0;

    HomePageEditGridViewAdapter(Context context, ArrayList<FunctionItem> items, int itemHeight, int type) {
        mType = type;
        mContext = context;
        mFunctionItems = items;
        mItemHeight = itemHeight;
    }

    public void setActionBlock(ActionBlock actionBlock) {
        mActionBlock = actionBlock;
    }

    @Override
    public int getCount() {
        return mFunctionItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the item, so callers read mFunctionItems for the
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isFixed(int position) {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A new cell stores its holder as the tag and gets full width with a height of
        // mItemHeight; a recycled cell reuses both.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cell_home_edit_gridview, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final FunctionItem item = mFunctionItems.get(position);
        // A flag of "Y", in any letter case, shows the delete icon; anything else shows the add
        // icon.
        holder.theImageView.setImageResource(Utils.getDrawResourceID(item.imageStr, mContext));
        holder.theTextView.setText(item.itemName);
        if (mType == 1){
            if (item.displayAtTopHomePage.equalsIgnoreCase("Y")) {
                holder.theActionImageView.setImageResource(R.mipmap.ic_home_del);
            } else {
                holder.theActionImageView.setImageResource(R.mipmap.ic_home_add);
            }
        }
        else{
            if (item.displayAtHomePage.equalsIgnoreCase("Y")) {
                holder.theActionImageView.setImageResource(R.mipmap.ic_home_del);
            } else {
                holder.theActionImageView.setImageResource(R.mipmap.ic_home_add);
            }
        }

        // The listener is set again on every bind, so a recycled cell forwards the item now at its
        // position, not the one it showed before. Nothing happens until setActionBlock has been
        // called.
        holder.theActionImageView.setOnClickListener(view1 -> {
            if (mActionBlock != null) mActionBlock.onClickActionButton(item);
        });
        return view;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the items in between. For example, moving index 0 to
        // 2 in [A, B, C] gives [B, C, A].
        FunctionItem item = mFunctionItems.remove(fromPosition);
        mFunctionItems.add(toPosition, item);
    }


    static class ViewHolder {
        @BindView(R.id.theImageView)
        ImageView theImageView;
        @BindView(R.id.theTextView)
        TextView theTextView;
        @BindView(R.id.theActionImageView)
        ImageView theActionImageView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by HomePageEditFragment, which toggles the tapped item on or off the page.
     */
    interface ActionBlock {
        void onClickActionButton(FunctionItem item);
    }
}
