/*
 * Shows a list of FunctionItem entries as icon-and-label cells in a RecyclerView and reports taps
 * to a registered listener. The list given to the constructor is held by reference and read on
 * every bind, so its size and order decide what is shown. Each icon comes from resolving the
 * item's imageStr to a drawable id through the shared Utils helper. The listener can be set at any
 * time, because it is read when a tap happens, not when a cell is bound.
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

public class HomePageNewPdaItemAdapter extends RecyclerView.Adapter<HomePageNewPdaItemAdapter.ItemViewHolder> {

    private ArrayList<FunctionItem> mFunctionItems = new ArrayList<>();
    private Context mContext;
    private int mItemWidth ;
    private OnItemClickListener onItemClickListener;

    public HomePageNewPdaItemAdapter(Context context , ArrayList<FunctionItem> functionItems){
        mContext = context;
        // The caller's list replaces the empty default, so passing null would make getItemCount
        // throw on the first layout pass.
        mFunctionItems = functionItems;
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
        final FunctionItem item = mFunctionItems.get(position);
        // The icon id is looked up by name against mContext on every bind, not cached per item.
        holder.iv_icon.setImageResource(Utils.getDrawResourceID(item.imageStr, mContext));
        holder.tv_name.setText(item.itemName);
        // The listener is read at tap time, so a tap made before setOnItemClickListener is
        // ignored. The position passed on is the one captured when this cell was bound.
        holder.item.setOnClickListener(v->{
            if(onItemClickListener != null){
                onItemClickListener.onClick(position , item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFunctionItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_icon;
        private RelativeLayout item;

        /**
         * Child views are found once per holder and reused for every item the holder is later
         * bound to.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_top);
            iv_icon = itemView.findViewById(R.id.img_top);
            item = itemView.findViewById(R.id.item);
        }
    }
}
