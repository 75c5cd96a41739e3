/*
 * Shows accounts as check-box rows in a RecyclerView and writes each tick straight into the
 * account's isChecked. The caller reads the choice by walking getmDatas after the user confirms. A
 * tick can come from tapping the box or anywhere else on the row.
 */
package com.taltetro.frags.permissionControl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.frags.permissionControl.bean.t_base_userInfo;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Account list of the copy dialog. Each row's check box is mirrored into the account's isChecked,
 * which the dialog reads on confirm.
 */
public class UserCopyAdapter extends RecyclerView.Adapter<UserCopyAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty; setmDatas may replace it with null, which getItemCount reports as no rows.
     */
    private List<t_base_userInfo> mDatas = new ArrayList<>();

    public UserCopyAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setmDatas(ArrayList<t_base_userInfo> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so the isChecked values written by row taps are visible to the
     * caller.
     */
    public List<t_base_userInfo> getmDatas() {
        return mDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_permission_user_copy, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        t_base_userInfo user = mDatas.get(position);
        holder.tvUserId.setText(user.oper_id);
        holder.tvUserName.setText(user.oper_name);
        // setChecked does not fire the click listener, so binding never changes isChecked.
        holder.cbUser.setChecked(user.isChecked);
        // By the time a click listener runs, the CheckBox has already toggled itself, so this
        // copies its new state. The position is read at tap time because the holder may since have
        // been rebound to another row.
        holder.cbUser.setOnClickListener(v -> mDatas.get(holder.getAdapterPosition()).isChecked = holder.cbUser.isChecked());
        // A tap on the row toggles the box by hand, since setChecked does not reach the click
        // listener above, and then stores the result.
        holder.itemView.setOnClickListener(v -> {
            holder.cbUser.setChecked(!holder.cbUser.isChecked());
            mDatas.get(holder.getAdapterPosition()).isChecked = holder.cbUser.isChecked();
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbUser;
        TextView tvUserId;
        TextView tvUserName;

        ViewHolder(View itemView) {
            super(itemView);
            cbUser = itemView.findViewById(R.id.cb_user);
            tvUserId = itemView.findViewById(R.id.tv_user_id);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
        }
    }
}
