/*
 * Lays out shortcut cells for a list of FunctionItem entries and adds one extra trailing cell with
 * a fixed label and a "more" icon. Taps on any cell go to one listener. getItemCount reports one
 * more than the list size, and onBindViewHolder treats the index equal to the list size as that
 * extra cell, so the two methods must change together. The extra cell's item is built fresh on
 * each bind and never enters the list.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.commom.Utils;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

/**
 * 首页整体快捷按钮Adapter
 */
public class HomePageNewPdaTopAdapter extends RecyclerView.Adapter<HomePageNewPdaTopAdapter.ItemViewHolder> {

    private ArrayList<FunctionItem> mFunctionItems = new ArrayList<>();
    private Context mContext;
    private int mItemWidth ;
    private OnItemClickListener onItemClickListener;

    public HomePageNewPdaTopAdapter(Context context ,ArrayList<FunctionItem> functionItems , int itemWidth){
        mContext = context;
        mFunctionItems = functionItems;
        mItemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(int position , FunctionItem model);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_home_pda_new_item, parent,false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // With three items, positions 0 to 2 come from the list and position 3 takes this branch.
        // An empty list yields only this cell, at position 0.
        if(position == mFunctionItems.size()){
            // The listener receives this newly built item, so a caller can recognise the extra
            // cell by a position equal to the list size or by its label, not by matching a list
            // entry.
            final FunctionItem item = new FunctionItem();
            item.itemName = "替换";
            holder.iv_icon.setImageResource(R.mipmap.home_top_more);
            holder.tv_name.setText(item.itemName);
            holder.item.setOnClickListener(v->{
                if(onItemClickListener != null){
                    onItemClickListener.onClick(position , item);
                }
            });
        }else{
            // Regular cells resolve the icon from the item's imageStr through the shared helper,
            // unlike the extra cell's fixed mipmap.
            final FunctionItem item = mFunctionItems.get(position);
            holder.iv_icon.setImageResource(Utils.getDrawResourceID(item.imageStr, mContext));
            holder.tv_name.setText(item.itemName);
            holder.item.setOnClickListener(v->{
                if(onItemClickListener != null){
                    onItemClickListener.onClick(position , item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The added one is the trailing cell handled by the first branch of onBindViewHolder.
        return mFunctionItems.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_icon;
        private RelativeLayout item;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_top);
            iv_icon = itemView.findViewById(R.id.img_top);
            item = itemView.findViewById(R.id.item);
        }
    }
}
