/*
 * Shows function items in a RecyclerView as cells of a fixed width, each with an icon and a name,
 * and passes taps on to an ActionBlock callback. The icon is looked up at bind time from the
 * item's image name through Utils.getDrawResourceID. The click listener calls the callback
 * directly, so setActionBlock has to be called before any cell is tapped.
 */
package com.taltetro.frags.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.commom.Utils;
import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class HomePdaFirstTopListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FunctionItem> mFunctionItems;
    private ActionBlock mActionBlock;
    private Context mContext;
    private int mItemWidth;

    /**
     * Keeps the caller's list by reference, and the width is given in pixels for every cell.
     */
    HomePdaFirstTopListViewAdapter(Context context, ArrayList<FunctionItem> funcList, int mItemWidth) {
        this.mItemWidth = mItemWidth;
        mContext = context;
        mFunctionItems = funcList;
    }

    public void setActionBlock(ActionBlock actionBlock){
        mActionBlock = actionBlock;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against the parent without attaching it gives the view layout params, which
        // the next line then changes.
        View view = inflater.inflate(R.layout.cell_home_first_top_rw, parent, false);
        // Replaces the width from the layout so every cell takes the width passed to the
        // constructor.
        view.getLayoutParams().width = mItemWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FunctionItem item = mFunctionItems.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.img_top.setImageResource(Utils.getDrawResourceID(item.imageStr,mContext));
        holder.tv_top.setText(item.itemName);
        // A new listener on each bind captures this position's item, so a reused holder reports
        // the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActionBlock.clickFunctionItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFunctionItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_top;
        TextView tv_top;

        public ViewHolder(View view) {
            super(view);
            img_top = (ImageView) view.findViewById(R.id.img_top);
            tv_top = (TextView) view.findViewById(R.id.tv_top);
        }
    }

    /**
     * Callback that receives the tapped function item.
     */
    interface ActionBlock {
        void clickFunctionItem(FunctionItem item);
    }
}
