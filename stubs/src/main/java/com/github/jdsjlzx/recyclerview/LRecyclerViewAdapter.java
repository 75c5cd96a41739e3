// Stand-in for com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter: wraps a RecyclerView adapter, adding the refresh header row, header views and row clicks.
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Header view types count down from here, so they never meet the inner adapter's types. */
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;
    /** The pull-to-refresh header always takes row 0, so the inner rows start at 1 + header views (callers take position - 1). */
    private static final int REFRESH_TYPE = HEADER_TYPE_BASE + 1;

    private final RecyclerView.Adapter inner;
    private final List<View> headerViews = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private int offset() {
        return 1 + headerViews.size();
    }

    @Override
    public int getItemCount() {
        return offset() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return REFRESH_TYPE;
        }
        if (position < offset()) {
            return HEADER_TYPE_BASE - (position - 1);
        }
        return inner.getItemViewType(position - offset());
    }

    @Override
    public long getItemId(int position) {
        if (position < offset()) {
            return RecyclerView.NO_ID;
        }
        return inner.getItemId(position - offset());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == REFRESH_TYPE) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        int header = HEADER_TYPE_BASE - viewType;
        if (header >= 0 && header < headerViews.size()) {
            View view = headerViews.get(header);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < offset()) {
            return;
        }
        inner.onBindViewHolder(holder, position - offset());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition >= offset()) {
                    onItemClickListener.onItemClick(v, adapterPosition - offset());
                }
            });
        }
    }
}
