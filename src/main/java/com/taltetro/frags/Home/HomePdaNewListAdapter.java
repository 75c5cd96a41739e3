/*
 * Builds the home list from three kinds of rows. Position 0 is a header with a four-column grid of
 * topItems. Each content name gets a section with a title and a three-column grid of that
 * section's function items. One footer follows the last section. getItemViewType maps positions to
 * these kinds, onCreateViewHolder inflates the matching layout, and onBindViewHolder creates a
 * fresh inner adapter on every bind. Clicks in either inner grid are passed to the single
 * OnItemClickListener along with the inner position and the item.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DatabaseManager;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class HomePdaNewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * pos is the position inside the inner grid that was tapped, not the row position in this
     * list.
     */
    public interface OnItemClickListener {
        void onClick(int pos, FunctionItem data);
    }


    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TOP_ITEM = 0;
    private static final int CONTENT_ITEM = 1;
    private static final int BOTTOM_ITEM = 2;

    private Context mContext;
    private int mItemWidth;
    private ArrayList<FunctionItem> topItems;
    private ArrayList<String> contentItem;

    private OnItemClickListener onItemClickListener;

    /**
     * contents holds the section names; each one is later passed to
     * DatabaseManager.queryValidItems_pda to load that section's items.
     */
    public HomePdaNewListAdapter(Context context, int itemWidth, ArrayList<FunctionItem> topItems, ArrayList<String> contents){
        this.mContext = context;
        this.mItemWidth = itemWidth;
        this.topItems = topItems;
        this.contentItem = contents;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TOP_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_pda_top_item_containar, parent, false);
            holder = new TopViewHolder(view);
        }else if (viewType == BOTTOM_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_pda_new_bottom, parent, false);
            holder = new BottomViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_pda_item_containar, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TopViewHolder) {
            TopViewHolder holder = (TopViewHolder) viewHolder;
            HomePageNewPdaTopAdapter homePageNewTopAdapter = new HomePageNewPdaTopAdapter(mContext,topItems, mItemWidth);
            holder.topRv.setAdapter(homePageNewTopAdapter);
            homePageNewTopAdapter.setOnItemClickListener((pos, data) -> {
                // The outer listener is read when the click happens, so replacing it takes effect
                // without rebinding.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(pos,data);
                }
            });
        }else if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Position 0 is the header, so section i sits at position i + 1. With two sections,
            // position 1 reads contentItem[0] and position 2 reads contentItem[1].
            final String s = contentItem.get(position - 1);
            holder.tv_title.setText(s);
            final ArrayList<FunctionItem> functionItems= DatabaseManager.queryValidItems_pda(s);
            HomePageNewPdaItemAdapter homePageNewItemAdapter = new HomePageNewPdaItemAdapter(mContext,functionItems);
            holder.itemRv.setAdapter(homePageNewItemAdapter);
            homePageNewItemAdapter.setOnItemClickListener((pos, data) -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(pos,data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds the header and footer to the section count, so an empty contentItem still gives two
        // rows.
        return contentItem.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TOP_ITEM;
        }
        // With three sections the footer is at position 4, which is size + 1, and positions 1 to 3
        // are sections.
        if (position == contentItem.size() + 1) {
            return BOTTOM_ITEM;
        }
        return CONTENT_ITEM;
    }

    public class TopViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView topRv;
        public TopViewHolder(View itemView) {
            super(itemView);
            topRv = (RecyclerView) itemView.findViewById(R.id.rv_top_container);
            // The layout manager is set once per holder, since the same inner RecyclerView is
            // reused across binds.
            topRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        private RecyclerView itemRv;
        private TextView tv_title;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemRv = (RecyclerView) itemView.findViewById(R.id.rv_container);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            itemRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder{

        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
