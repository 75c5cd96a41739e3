/*
 * A generic RecyclerView adapter where each subclass supplies one row layout id and implements
 * convert to fill a row from its item. onCreateViewHolder inflates that layout and wraps it in a
 * ViewHolder. onBindViewHolder passes the item at the bound index to convert. getItemCount reports
 * zero while the list is null. The click listener is attached only when a holder is created, so it
 * has to be set before rows are built.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.sheet.adapter.CommonRecyclerAdapter.ViewHolder;

import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    private int mLayoutId;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    /**
     * Stores the caller's list reference and redraws every row.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * This is read only in onCreateViewHolder, so holders created before this call never get a
     * click handler.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    public abstract void convert(ViewHolder holder, T t, int position);

    public CommonRecyclerAdapter(Context context, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with false gives the row the parent's layout params without adding
        // it, because RecyclerView adds the view itself.
        View view = mInflater.inflate(mLayoutId, viewGroup, false);
        ViewHolder holder = new ViewHolder(mContext, view);
        if (onRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the holder after it is
                    // rebound to another item.
                    onRecyclerViewItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Binding happens only when getItemCount is above zero, which means mDatas is non-null
        // here.
        convert(viewHolder, mDatas.get(i), i);
    }


    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
