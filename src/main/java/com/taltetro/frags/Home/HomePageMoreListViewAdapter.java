/*
 * Lists category sections in a RecyclerView. Each row shows a category name above a grid of that
 * category's function items, which are queried from the database when the row is bound. The grid's
 * height is set so that all its rows fit at a fixed row height. A tap on a grid cell is forwarded
 * to whichever ActionBlock the owner has set.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class HomePageMoreListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private int mItemHeight;
    private ArrayList<String> mCategoryNames;
    private ActionBlock mActionBlock;

    HomePageMoreListViewAdapter(Context context , ArrayList<String> categoryNames , int itemHeight){
        mContext = context;
        mCategoryNames = categoryNames;
        mItemHeight = itemHeight;
    }

    public void setActionBlock(ActionBlock actionBlock) {
        mActionBlock = actionBlock;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cardview_homepage_more , viewGroup , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        String name = mCategoryNames.get(i);
        // Runs on every bind, on the thread calling onBindViewHolder, so a row bound again reads
        // the database again.
        ArrayList<FunctionItem> functionItems = DatabaseManager.queryValidItems(name);

        ViewHolder holder = (ViewHolder) viewHolder;
        // Rounds up to whole rows of four. For example, 9 items give 9 / 4 = 2 plus 1, which is 3
        // rows, and with mItemHeight 120 the grid is 360 pixels tall. 8 items give exactly 2 rows.
        int rows = (functionItems.size() % 4 == 0) ? functionItems.size() / 4 : functionItems.size() / 4 + 1;
        int gridViewHeight = rows * mItemHeight;
        ViewGroup.LayoutParams layoutParams = holder.theGridView.getLayoutParams();
        layoutParams.height = gridViewHeight;
        holder.theGridView.setLayoutParams(layoutParams);
        holder.theCategoryNameTextView.setText(name);
        // The grid adapter gets the same mItemHeight, so each cell matches the row height used to
        // size the grid above.
        HomePageGridViewAdapter adapter = new HomePageGridViewAdapter(mContext , functionItems , mItemHeight);
        holder.theGridView.setAdapter(adapter);
        // The listener captures this bind's functionItems list, so i1 indexes the items shown in
        // this grid. Nothing happens if no ActionBlock has been set.
        holder.theGridView.setOnItemClickListener((adapterView, view, i1, l) -> {
            if(mActionBlock != null){
                FunctionItem item = functionItems.get(i1);
                mActionBlock.clickFunctionItem(item);
            }
        });
    }

    @Override
    public int getItemCount() { return mCategoryNames.size(); }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView theCategoryNameTextView;
        GridView theGridView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            theCategoryNameTextView = itemView.findViewById(R.id.theCategoryNameTextView);
            theGridView = itemView.findViewById(R.id.theGridView);
        }
    }

    /**
     * Implemented by the owner to receive the item tapped in any category grid.
     */
    interface ActionBlock {
        void clickFunctionItem(FunctionItem item);
    }
}
