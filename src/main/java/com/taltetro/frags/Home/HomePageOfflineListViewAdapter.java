/*
 * Fills the offline home grid with fixed-height FunctionItem cells. Each cell shows the item's
 * home icon and label over a blue or green rounded background and passes a tapped item to the
 * ActionBlock set by the fragment. The height is given once at construction and applied to every
 * inflated cell. The list is held by reference and read on each bind.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class HomePageOfflineListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<FunctionItem> mFunctionItems;
    private HomePageOfflineListViewAdapter.ActionBlock mActionBlock;
    private int mItemHeight;


    HomePageOfflineListViewAdapter(Context context, ArrayList<FunctionItem> functionItems, int itemHeight) {
        mItemHeight = itemHeight;
        mContext = context;
        mFunctionItems = functionItems;
    }

    public void setActionBlock(ActionBlock actionBlock) {
        mActionBlock = actionBlock;
    }

    interface ActionBlock {
        void clickFunctionItem(FunctionItem itemSelected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_home_first_rw2, parent, false);
        // Overriding the inflated height gives every cell the height the fragment derived from the
        // screen, whatever the layout file declares.
        itemView.getLayoutParams().height = mItemHeight;
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FunctionItem item = mFunctionItems.get(position);
        HomePageOfflineListViewAdapter.ViewHolder myHolder = (HomePageOfflineListViewAdapter.ViewHolder) holder;
        // The icon comes from the item's imageHomeStr field, resolved to a drawable id through the
        // shared helper.
        myHolder.theHomeImg.setImageResource(com.taltetro.commom.Utils.getDrawResourceID(item.imageHomeStr, mContext));
        myHolder.theHomeTag.setText(item.itemName);
        // x is the parity of the row in a four-wide grid. Positions 0 to 3 give 0, positions 4 to
        // 7 give 1, and positions 8 to 11 give 0 again.
        int x = (position / 4) % 2;
        // Blue goes where position parity equals row parity, which makes a checkerboard. Row 0 has
        // blue at positions 0 and 2, row 1 has blue at positions 5 and 7, and the rest are green.
        if ((x == 1 && position % 2 == 1) || (x == 0 && position % 2 == 0)) {
            myHolder.rlContent.setBackgroundResource(R.drawable.rounded_rectangle_blue);
        } else {
            myHolder.rlContent.setBackgroundResource(R.drawable.rounded_rectangle_green);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActionBlock is called without a null check, so setActionBlock must run before
                // any cell can be tapped.
                mActionBlock.clickFunctionItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFunctionItems.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView theHomeImg;
        TextView theHomeTag;
        ImageView rlContent;

        public ViewHolder(View view) {
            super(view);
            theHomeImg = view.findViewById(R.id.the_home_img);
            theHomeTag = view.findViewById(R.id.the_home_tag);
            rlContent = view.findViewById(R.id.rl_content);
        }
    }
}
