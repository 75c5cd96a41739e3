/*
 * Base RecyclerView adapter in which subclasses only implement convert to fill one row.
 * onCreateViewHolder inflates the single layout given at construction into a ViewHolder and, if a
 * click listener is already set, makes the row report its current layout position when tapped.
 * onBindViewHolder hands the item at the position to convert. The nested ViewHolder caches child
 * views by id and offers setters that return itself, so convert can chain calls such as
 * setText(...).setChecked(...).
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerAdapter.ViewHolder> {

    protected List<T> data;

    /**
     * Replaces the whole list rather than appending to it, then redraws every row.
     */
    public void addData(List<T> datas) {
        this.data = datas;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.data;
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    private int layoutResId;

    /**
     * data may be null; getItemCount then reports zero until addData supplies a list.
     */
    public CommonRecyclerAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    public CommonRecyclerAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    /**
     * Read only when a holder is created, so holders built before
     * setOnRecyclerViewItemClickListener is called get no click handler.
     */
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public void setOnRecyclerViewItemClickListener(
            OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the row the parent's layout params without adding
        // it twice.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        final ViewHolder holder = new ViewHolder(context, view);
        if (onRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // getLayoutPosition is read at click time, so a holder rebound to another row
                    // reports that row's position.
                    onRecyclerViewItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // convert receives both the item and its index; positions come from getItemCount, so a
        // null list is never indexed here.
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Subclass hook called on every bind, including rebinding of recycled holders, so it must set
     * every view it touches.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View convertView;
        /**
         * Cache keyed by view id, holding one lookup result per id for the life of the holder.
         */
        private final SparseArray<View> views;
        private final Context context;

        public ViewHolder(Context context, View convertView) {
            super(convertView);
            this.context = context;
            this.convertView = convertView;
            this.views = new SparseArray<View>();
        }

        // Looks the view up once and caches it by id
        @SuppressWarnings("unchecked")
        protected <T extends View> T retrieveView(int viewId) {
            View view = views.get(viewId);
            // An id absent from the row yields null, which is stored, so the next call searches
            // again.
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            // The cast is unchecked; asking for the wrong view type fails with ClassCastException
            // where the result is assigned.
            return (T) view;
        }

        /**
         * Each setter returns this so calls can be chained inside convert.
         */
        public ViewHolder setText(int viewId, String text) {
            TextView textView = retrieveView(viewId);
            textView.setText(text);
            return this;
        }

        public ViewHolder setChecked(int viewId, boolean checkded) {
            CheckBox view = retrieveView(viewId);
            view.setChecked(checkded);
            return this;
        }

        /**
         * Reads the current state of the CheckBox with this id, through the same cache as the
         * setters.
         */
        public boolean isChecked(int viewId) {
            CheckBox view = retrieveView(viewId);
            return view.isChecked();
        }

        public ViewHolder setImageResource(int viewId, int resourceId) {
            ImageView view = retrieveView(viewId);
            view.setImageResource(resourceId);
            return this;
        }

        public ViewHolder setBackgroundColor(int viewId, int color) {
            View view = retrieveView(viewId);
            view.setBackgroundColor(color);
            return this;
        }

        /**
         * Exposes the cached lookup for views the setters don't cover.
         */
        public <T extends View> T getView(int viewId) {
            return retrieveView(viewId);
        }
    }
}
