/*
 * Supplies the main home grid: one cell per FunctionItem at a fixed pixel height, each with an
 * icon, a name and a background that alternates in a checkerboard. The list and height come in
 * through the constructor. Taps go to the ActionBlock set by setActionBlock, which must be set
 * before any cell is tapped.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public  class HomePdaFirstListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<FunctionItem> mFunctionItems ;
    private ActionBlock mActionBlock;
    /**
     * Pixel height written into every cell's layout params; the home grid passes screen height
     * divided by 7.6.
     */
    private int mItemHeight;
    public void setActionBlock(ActionBlock actionBlock) {
        mActionBlock = actionBlock;
    }

    interface ActionBlock{
        void clickFunctionItem(FunctionItem functionItems);
    }

    HomePdaFirstListViewAdapter(Context context, ArrayList<FunctionItem> functionItems, int itemHeight){
        mItemHeight = itemHeight;
        mContext = context;
        // The list is kept as given, not copied, so later changes to it reach the screen only once
        // the adapter is notified.
        mFunctionItems = functionItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating against parent with attachToRoot false gives the view layout params, which are
        // then changed in place before the holder is built.
        View inflaterView = layoutInflater.inflate(R.layout.cell_home_first_rw,parent,false);
        ViewGroup.LayoutParams layoutParams = inflaterView.getLayoutParams();
        layoutParams.height = mItemHeight;
        return new ViewHolder(inflaterView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FunctionItem item = mFunctionItems.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.theHomeImg.setImageResource(item.imageHomeId);
        mHolder.theHomeTag.setText(item.itemName);
        // Checkerboard colouring across the two-column grid
        int count = position / 2;
        // Position 0 (row 0, column 0) and position 3 (row 1, column 1) get blue; 1 and 2 get
        // green, so neighbours in a row or column never share a colour.
        if ((count % 2 == 1 && position % 2 == 1) || (count % 2 == 0 && position % 2 == 0)){
            mHolder.rlContent.setBackgroundResource(R.drawable.rounded_rectangle_blue);
        }else {
            mHolder.rlContent.setBackgroundResource(R.drawable.rounded_rectangle_green);
        }
        // The listener is replaced on each bind so a recycled cell reports its current item;
        // mActionBlock is used without a null check, so it must already be set.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionBlock.clickFunctionItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows an empty grid.
        return mFunctionItems.size();
    }

    /**
     * Finds the three child views once per inflated cell so every later bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView theHomeImg;
        TextView theHomeTag;
        ImageView rlContent;
            public ViewHolder(View itemView) {
                super(itemView);
                theHomeImg = (ImageView) itemView.findViewById(R.id.the_home_img);
                theHomeTag = (TextView) itemView.findViewById(R.id.the_home_tag);
                rlContent = (ImageView) itemView.findViewById(R.id.rl_content);
            }
    }


}
