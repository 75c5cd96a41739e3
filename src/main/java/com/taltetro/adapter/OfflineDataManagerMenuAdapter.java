/*
 * Lists offline-download menu entries, each with a name, a download or cancel button and a
 * progress bar. Items come in as NavigationItems through setDatas, and button taps go to the
 * DownMenuClickLisner with the row position. setProgress uses menuType to choose which one entry
 * shows progress: 0 is the brand entry, 1 the category entry and 2 the full-data entry. It then
 * redraws the list. setProgress_gone sets menuType back to 4, so every bar is hidden.
 */
package com.taltetro.adapter;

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

public class OfflineDataManagerMenuAdapter extends BaseAdapter {
    private Context mContext;
    private String TAG = OfflineDataManagerMenuAdapter.class.getSimpleName();
    private List<NavigationItem> datas;
    private DownMenuClickLisner downMenuClickLisner;
    /**
     * Range and value for the visible progress bar. They are used only while menuType is 0, 1 or
     * 2.
     */
    private int max, progress;
    /**
     * 4 falls to the default branch in getView and hides all bars, so it acts as the idle state.
     */
    private int menuType = 4;

    public OfflineDataManagerMenuAdapter(Context context) {
        this.mContext = context;
    }

    public void setProgress(int type, int max, int progress) {
        this.menuType = type;
        this.max = max;
        this.progress = progress;
        // Redraws so the chosen row picks up the new values. For example, type 2 with max 200 and
        // progress 50 shows a quarter-filled bar on the full-data row.
        notifyDataSetChanged();
    }

    public void setProgress_gone() {
        menuType = 4;
        notifyDataSetChanged();
    }


    public void setDownMenuClickLisner(DownMenuClickLisner downMenuClickLisner) {
        this.downMenuClickLisner = downMenuClickLisner;
    }

    public void setDatas(List<NavigationItem> datas) {
        // Does not call notifyDataSetChanged, so the list shows the new items only on its next
        // redraw.
        this.datas = datas;
    }

    public List<NavigationItem> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {

        // The NavigationItem ID is used directly as the view type.
        return datas.get(position).getID();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows with ID -1 cannot be clicked as list rows, although getView still gives their
        // button a listener.
        if (datas.get(position).getID() == -1) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getCount() {
        // A null list shows no rows. This also keeps getItemViewType and isEnabled from being
        // reached before data is set.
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

        ViewHolder viewHolder;
        // A new row inflates the layout and caches its three views in a ViewHolder stored as the
        // tag. A recycled row reads that holder back instead of looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.offline_data_manager_menu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.downloadItem = (TextView) convertView.findViewById(R.id.download_item);
            viewHolder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
            viewHolder.btnDownload = (Button) convertView.findViewById(R.id.btn_download);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NavigationItem datasItem = datas.get(position);

        if (datasItem.getName() == "取消下载") {
            viewHolder.btnDownload.setText("取消");
        } else {
            viewHolder.btnDownload.setText("下载");
        }
        // Each case shows the bar on at most one entry and hides it on every other row, so a
        // recycled row never keeps a bar from another entry.
        switch (menuType) {
            case 1:
                if (datasItem.getName() == "分类别下载商品数据") {
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgress.setMax(max);
                    viewHolder.downloadProgress.setProgress(progress);
                } else {
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                }
                break;

            case 2:
                if (datasItem.getName() == "全部数据下载") {
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgress.setMax(max);
                    viewHolder.downloadProgress.setProgress(progress);
                } else {
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                }
                break;
            case 0:
                if (datasItem.getName() == "分品牌下载商品数据") {
                    viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgress.setMax(max);
                    viewHolder.downloadProgress.setProgress(progress);
                } else {
                    viewHolder.downloadProgress.setVisibility(View.GONE);
                }
                break;
            default:
                viewHolder.downloadProgress.setVisibility(View.GONE);
                break;
        }
        viewHolder.downloadItem.setText(datasItem.getName());
        // The listener is reset on every bind, so a recycled row reports its current position.
        // Taps are ignored while no listener is set.
        viewHolder.btnDownload.setOnClickListener(v -> {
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

    public interface DownMenuClickLisner {
        void onAdd(int position);
    }
}
