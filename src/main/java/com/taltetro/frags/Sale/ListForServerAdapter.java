/*
 * Feeds a RecyclerView with one row per ServerInfo in list plus one extra row at the end for
 * adding an entry. getItemCount reports list.size() + 1, and getItemViewType marks the position
 * equal to list.size() as the add row. For example, 2 entries give content rows at 0 and 1 and the
 * add row at 2. Delete and add taps go to listeners the caller sets; a null listener makes the tap
 * do nothing.
 */
package com.taltetro.frags.Sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.data.ServerInfo;
import com.taltetro.mobilepos.R;

import java.util.List;

public class ListForServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ServerInfo> list;

    private static final int CONTENT_VIEW = 0;
    private static final int ADD_VIEW = 1;

    /**
     * list must not be null: getItemCount and getItemViewType call size() on it.
     */
    public ListForServerAdapter(Context context, List<ServerInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference and redraws every row; later changes to the passed list are seen
     * directly.
     */
    public void setData(List<ServerInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private OnServerDelelteClickListneer onServerDelelteClickListneer;

    public void setOnServerDelelteClickListneer(OnServerDelelteClickListneer onServerDelelteClickListneer) {
        this.onServerDelelteClickListneer = onServerDelelteClickListneer;
    }

    private OnServerAddClickListener onServerAddClickListener;

    public void setOnServerAddClickListener(OnServerAddClickListener onServerAddClickListener) {
        this.onServerAddClickListener = onServerAddClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any viewType other than CONTENT_VIEW gets the add layout.
        if (viewType == CONTENT_VIEW) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_server_item, parent, false);
            ServerViewHolder holder = new ServerViewHolder(v);
            return holder;
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_server_add, parent, false);
            ServerAddViewHolder holder = new ServerAddViewHolder(v);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The add row is skipped here because its click listener is set once when its holder is
        // created.
        if (holder instanceof ServerViewHolder) {
            ServerViewHolder serverViewHolder = (ServerViewHolder) holder;
            serverViewHolder.tv_name.setText(list.get(position).getTechnician_name());
            serverViewHolder.tv_no.setText(list.get(position).getTechnician_no());
            // The listener reports the position captured when the row was bound; a row that moves
            // without being rebound still reports its old position.
            serverViewHolder.iv_delete.setOnClickListener(v -> {
                if (onServerDelelteClickListneer != null) {
                    onServerDelelteClickListneer.onDelete(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing add row, so an empty list still shows it.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == list.size()) {
            return ADD_VIEW;
        }
        return CONTENT_VIEW;
    }

    public class ServerViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_no;
        private ImageView iv_delete;

        public ServerViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_no = itemView.findViewById(R.id.tv_no);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public class ServerAddViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_add;

        public ServerAddViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_add = itemView.findViewById(R.id.tv_add);
            // The listener field is read at tap time, so a listener set after the row was created
            // still gets called.
            tv_add.setOnClickListener(v -> {
                if (onServerAddClickListener != null) {
                    onServerAddClickListener.onAdd();
                }
            });
        }
    }

    public interface OnServerDelelteClickListneer {
        void onDelete(int position);
    }

    public interface OnServerAddClickListener {
        void onAdd();
    }
}
