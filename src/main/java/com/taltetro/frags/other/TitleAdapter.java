/*
 * Shows a list of ShelfLocalInfo rows in a RecyclerView and narrows them by a text query through
 * Android's Filter. It holds two lists: the full source list and the list currently displayed. The
 * displayed list starts as the same list and is replaced whenever filtering publishes a result.
 * Subclasses fill each row in convert. Row clicks go to an optional item-click listener, and the
 * end of each filter pass goes to an optional OnComplete listener.
 */
package com.taltetro.frags.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class TitleAdapter extends RecyclerView.Adapter<ViewHolder> implements Filterable {
    private Context context;
    private CommonRecyclerAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private int layoutResId;
    /**
     * Full, unfiltered data that each query is matched against.
     */
    private List<ShelfLocalInfo> mSourceList = new ArrayList<>();
    /**
     * Rows actually displayed; the item count and row binding read from this list, not from the
     * source list.
     */
    private List<ShelfLocalInfo> mFilterList = new ArrayList<>();
    private OnComplete lister;

    /**
     * Despite the name, returns the displayed list, so after a query it holds only the matching
     * rows.
     */
    public List<ShelfLocalInfo> getmSourceList() {
        return mFilterList;
    }

    public TitleAdapter(Context context, int layoutResId, List<ShelfLocalInfo> mSourceList) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.mSourceList = mSourceList;
        this.mFilterList = mSourceList;
    }

    /**
     * Replaces both lists with the new one, which drops any active filter, then redraws all rows.
     */
    public void addData(List<ShelfLocalInfo> mSourceList) {
        this.mSourceList = mSourceList;
        this.mFilterList = mSourceList;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(CommonRecyclerAdapter.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setLister(OnComplete lister) {
        this.lister = lister;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        final ViewHolder holder = new ViewHolder(context, view);
        // The listener is read when a holder is created, so holders made before it is set get no
        // click handling.
        if (onRecyclerViewItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken from the holder at click time, so a recycled holder
                    // reports the row it now shows.
                    onRecyclerViewItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    protected abstract void convert(ViewHolder holder, ShelfLocalInfo shelfLocalInfo, int position);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mFilterList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ShelfLocalInfo> result;
                // An empty query restores the full source list.
                if (charString.isEmpty()) {
                    result = mSourceList;
                } else {
                    List<ShelfLocalInfo> filteredList = new ArrayList<>();
                    for (ShelfLocalInfo shelf : mSourceList) {
                        // A case-sensitive substring test on number or name; for the query "A1",
                        // place_no "A12" and place_name "Rack A1" both match.
                        if (shelf.place_no.contains(charString) || shelf.place_name.contains(charString)) {
                            filteredList.add(shelf);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilterList = (ArrayList<ShelfLocalInfo>) filterResults.values;
                notifyDataSetChanged();
                // Signals the caller once the displayed rows have been swapped and the view
                // notified.
                if (lister != null) {
                    lister.onComplete();
                }
            }
        };
    }

    public interface OnComplete {
        void onComplete();
    }
}
