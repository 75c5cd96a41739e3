/*
 * Shows accounts as id and name rows in a RecyclerView and forwards a row tap, as its position, to
 * ItemClickListener. The caller maps that position back into the list it passed to setmDatas.
 * Nothing is selected or remembered here.
 */
package com.taltetro.frags.permissionControl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.frags.permissionControl.bean.t_base_userInfo;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Account list of the select dialog: one row per account (id and name); a tap reports the row's
 * position.
 */
public class UserSelectAdapter extends RecyclerView.Adapter<UserSelectAdapter.ViewHolder> {
    private Context mContext;
    private List<t_base_userInfo> mDatas = new ArrayList<>();
    /**
     * May be null; taps are then ignored.
     */
    private ItemClickListener mItemClickListener;

    public UserSelectAdapter(Context context) {
        mContext = context;
    }

    public interface ItemClickListener {
        /**
         * Receives the adapter position at tap time, which is RecyclerView.NO_POSITION if the row
         * is being removed.
         */
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setmDatas(ArrayList<t_base_userInfo> datas) {
        // Used by reference; later edits to the list show only after the caller notifies the
        // adapter.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_permission_user_select, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        t_base_userInfo user = mDatas.get(position);
        holder.tvUserId.setText(user.oper_id);
        holder.tvUserName.setText(user.oper_name);
        // The listener is replaced on every bind and reads the position when tapped rather than
        // using the bound position, which can be stale after inserts or removals.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Holds the two text views, found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserId;
        TextView tvUserName;

        ViewHolder(View itemView) {
            super(itemView);
            tvUserId = itemView.findViewById(R.id.tv_user_id);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
        }
    }
}
