/*
 * Shows one card per category name, each holding a category title and a GridView of that
 * category's function items. onBindViewHolder loads the items for the category from
 * DatabaseManager and sizes the GridView to hold every row. It also routes grid item clicks to the
 * ActionBlock set through setActionBlock.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class HomePdaDetailListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback that receives the FunctionItem tapped in any category's grid.
     */
    interface ActionBlock {

        void clickFunctionItem(FunctionItem functionItem);
    }

    private ArrayList<String> mCategoryNames;
    private Context mContext;
    private int mItemHeight;
    private ActionBlock mActionBlock;

    HomePdaDetailListViewAdapter(Context context, ArrayList<String> categoryNames, int itemHeight) {

        mContext = context;
        mCategoryNames = categoryNames;
        mItemHeight = itemHeight;
    }

    public void setActionBlock(ActionBlock actionBlock) {

        this.mActionBlock = actionBlock;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cardview_homepda_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        String categoryName = mCategoryNames.get(position);
        // The query runs on every bind, so a card scrolled back into view reads its items again.
        final ArrayList<FunctionItem> functionItems= DatabaseManager.queryValidItems_pda(categoryName); // 可执行的功能选项
        ViewHolder viewHolder = (ViewHolder) holder;
        // Rows assume two columns and round up: 5 items give 5 / 2 = 2 plus 1 for the remainder,
        // so 3 rows; 4 items give exactly 2.
        int rows = functionItems.size() / 2 + (functionItems.size() % 2 == 0 ? 0 : 1);
        int gridViewHeight = mItemHeight * rows;
        ViewGroup.LayoutParams layoutParams = viewHolder.theGridView.getLayoutParams();
        // Setting the grid to the full row count times the cell height gives it room for every
        // cell at once inside the card.
        layoutParams.height = gridViewHeight;
        viewHolder.theGridView.setLayoutParams(layoutParams);
        viewHolder.theCategoryNameTextView.setText(categoryName);
        HomePdaDetailGridViewAdapter adapter = new HomePdaDetailGridViewAdapter(mContext, functionItems, mItemHeight);
        viewHolder.theGridView.setAdapter(adapter);
        viewHolder.theGridView.setOnItemClickListener((parent, view, position12, id) -> {

            // mActionBlock is read when the click happens, so a callback set after binding still
            // receives clicks. position12 indexes the same list that was handed to the grid
            // adapter.
            if (mActionBlock != null) {

                FunctionItem functionItem = functionItems.get(position12);
                mActionBlock.clickFunctionItem(functionItem);
            }
        });
    }

    @Override
    public int getItemCount() {

        return mCategoryNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView theCategoryNameTextView;
        GridView theGridView;

        public ViewHolder(View itemView) {

            super(itemView);

            theCategoryNameTextView = (TextView) itemView.findViewById(R.id.theCategoryNameTextView);
            theGridView = (GridView) itemView.findViewById(R.id.theGridView);
        }
    }
}
