/*
 * Backs the upload menu list. It shows one row per NavigationItem with a name, an "上传" (upload)
 * button and a progress bar. The owner supplies the list with setDatas and receives button taps
 * through DownMenuClickLisner.onAdd with the row position. setProgress and setProgress_gone store
 * the progress state in shared fields and redraw the whole list, so getView decides on each pass
 * which row, if any, shows the bar.
 */
package com.taltetro.sheet.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.R;

import java.util.List;

public class OfflineUploadDataManagerMenuAdapter extends BaseAdapter {
    private String TAG = OfflineUploadDataManagerMenuAdapter.class.getSimpleName();
    private Context mContext;
    private List<NavigationItem> datas;
    private DownMenuClickLisner downMenuClickLisner;
    /**
     * 4 matches no progress case in getView, so every bar is hidden until setProgress chooses 0, 1
     * or 2.
     */
    private int menuType = 4;
    private int max;
    private int progress;

    public OfflineUploadDataManagerMenuAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * All three values are shared by every row. One call redraws the list and can move the visible
     * bar to whichever row matches the new menuType.
     */
    public void setProgress(int menuType, int max, int progress) {
        this.menuType = menuType;
        this.max = max;
        this.progress = progress;
        notifyDataSetChanged();
    }

    public void setProgress_gone() {
        menuType = 4;
        notifyDataSetChanged();
    }

    public void setDownMenuClickLisner(DownMenuClickLisner downMenuClickLisner) {
        this.downMenuClickLisner = downMenuClickLisner;
    }

    /**
     * Only the reference is stored. A caller that adds items to the same list later must call
     * notifyDataSetChanged for the rows to appear.
     */
    public void setDatas(List<NavigationItem> datas) {
        this.datas = datas;
    }

    public List<NavigationItem> getDatas() {
        return this.datas;
    }


    @Override
    public int getItemViewType(int position) {
        // The row's view type is its item ID.
        return datas.get(position).getID();
    }

    @Override
    public boolean isEnabled(int position) {
        // Items with ID -1 act as disabled rows that cannot be clicked.
        return datas.get(position).getID() != -1;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty. The other lookups below assume setDatas has
        // been called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The row is inflated without a parent. The holder then caches its three child views,
            // and recycled rows reuse them.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.offline_data_manager_menu_item, null);
            holder = new ViewHolder();
            holder.downloadItem = (TextView) convertView.findViewById(R.id.download_item);
            holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
            holder.btnDownload = (Button) convertView.findViewById(R.id.btn_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NavigationItem navigationItem = datas.get(position);
        holder.btnDownload.setText("上传");
        // Types 0, 1 and 2 each show the bar with the stored max and progress only on a row whose
        // name is == a fixed literal. Every other row, and every other menuType, hides the bar.
        switch (menuType) {
            case 0:
                if (navigationItem.getName() == "分品牌下载商品数据") {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setMax(max);
                    holder.downloadProgress.setProgress(progress);
                } else
                    holder.downloadProgress.setVisibility(View.GONE);
                break;
            case 1:
                if (navigationItem.getName() == "分类别下载商品数据") {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setMax(max);
                    holder.downloadProgress.setProgress(progress);
                } else
                    holder.downloadProgress.setVisibility(View.GONE);
                break;
            case 2:
                if (navigationItem.getName() == "全部数据下载") {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setMax(max);
                    holder.downloadProgress.setProgress(progress);
                } else
                    holder.downloadProgress.setVisibility(View.GONE);
                break;
            default:
                holder.downloadProgress.setVisibility(View.GONE);
                break;
        }

        holder.downloadItem.setText(navigationItem.getName());
        // The listener is replaced on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        holder.btnDownload.setOnClickListener(v -> {
            if (downMenuClickLisner != null) {
                downMenuClickLisner.onAdd(position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView downloadItem;
        ProgressBar downloadProgress;
        Button btnDownload;
    }


    /**
     * Called with the tapped row's position. The owner looks up which sheet that position holds.
     */
    public interface DownMenuClickLisner {
        void onAdd(int position);
    }
}
