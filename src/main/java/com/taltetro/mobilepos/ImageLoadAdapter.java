/*
 * Shows each ImageLoadInfo path as a Glide-loaded image tile, followed by one add tile whose click
 * calls the registered listener. The list is the caller's own object, so the item count and
 * positions follow its contents whenever the caller notifies. The view type is chosen from the
 * position: the last position is always the add tile.
 */
package com.taltetro.mobilepos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltetro.data.ImageLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImageLoadInfo> list = new ArrayList<>();
    private static final int ITEM_NO = 0;
    private static final int ADD_NO = 1;
    private OnAddImageClickListener onAddImageClickListener;
    private Context context;

    public ImageLoadAdapter(Context context,List<ImageLoadInfo> list) {
        // Keeps the caller's list reference, replacing the empty list from the field initializer.
        this.list = list;
        this.context=context;
    }

    public void setOnAddImageClickListener(OnAddImageClickListener onAddImageClickListener) {
        this.onAddImageClickListener = onAddImageClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_NO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_load_item, parent, false);
            return new ItemViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_add, parent, false);
        return new AddViewItemViewHoder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            Glide.with(context).load(list.get(position).path).into(itemViewHolder.iv_image);
        } else {
            AddViewItemViewHoder addViewItemViewHoder = (AddViewItemViewHoder) holder;
            // The listener is read at click time, so one set after binding still fires, and a null
            // listener makes the click do nothing.
            addViewItemViewHoder.iv_add.setOnClickListener(view -> {
                if (onAddImageClickListener != null) {
                    onAddImageClickListener.onAdd();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile: three images give four items (positions 0–2 images, 3
        // the add tile), and an empty list shows only the add tile.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the trailing slot counted in getItemCount.
        if (position == list.size()) {
            return ADD_NO;
        } else {
            return ITEM_NO;
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_delete;
        private ImageView iv_image;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    public class AddViewItemViewHoder extends RecyclerView.ViewHolder {
        private ImageView iv_add;

        public AddViewItemViewHoder(@NonNull View itemView) {
            super(itemView);
            iv_add = itemView.findViewById(R.id.iv_add);
        }
    }


    /**
     * Callback the add tile invokes; the activity uses it to start the camera.
     */
    public interface OnAddImageClickListener {
        public void onAdd();
    }
}
