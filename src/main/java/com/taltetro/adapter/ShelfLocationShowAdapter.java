/*
 * Binds a list of shelf place records to swipeable rows, each showing the trimmed place name
 * followed by the bracketed place number. Taps on a row and on its delete item are passed by
 * position to an OnEditListener given at construction. With the one-argument constructor no
 * listener is set, so both taps do nothing. setDatas replaces the list and refreshes the attached
 * view at once, and getCount reports zero until a list has been set.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltetro.frags.other.Sub_place_info;
import com.taltetro.mobilepos.R;
import com.taltetro.view.SwipeMenuView1;

import java.util.List;

public class ShelfLocationShowAdapter extends BaseAdapter {
    private String TAG = ShelfLocationShowAdapter.class.getSimpleName();

    private Context mContext;
    private OnEditListener onEditListener;
    private List<Sub_place_info> datas;

    public ShelfLocationShowAdapter(Context mContext) {
        this.mContext = mContext;

    }

    public ShelfLocationShowAdapter(Context mContext, OnEditListener onEditListener) {
        this.mContext = mContext;
        this.onEditListener = onEditListener;
    }

    public void setDatas(List<Sub_place_info> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public List<Sub_place_info> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list view before
        // setDatas is first called.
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        viewHolder holder = null;
        if (null == convertView) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_shelf_locatuin_show_item, null);
            holder.mIvEdit = (ImageView) convertView.findViewById(R.id.iv_edit);
            holder.mTvPlaceName = (TextView) convertView.findViewById(R.id.tv_place_name);
            holder.mTheDelete = (TextView) convertView.findViewById(R.id.theDelete);
            holder.mSwipeMenu = (SwipeMenuView1) convertView.findViewById(R.id.swipe_menu);
            holder.widget32 = (RelativeLayout) convertView.findViewById(R.id.widget32);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // A final copy of the holder is needed because the anonymous delete listener below can
        // only capture effectively final locals.
        final viewHolder holderRef = holder;

        Sub_place_info info = datas.get(position);
        // Example: place_no " A01 " and place_name "Shelf" render as "Shelf[A01]". A null or empty
        // number adds nothing, leaving just the name, and a missing name leaves just the bracketed
        // number.
        String place_no = TextUtils.isEmpty(info.place_no) ? "" : "[" + info.place_no.trim() + "]";
        String place_name = TextUtils.isEmpty(info.place_name) ? "" : info.place_name.trim();
        holder.mTvPlaceName.setText(place_name + place_no);

        // Both listeners are set again on every bind, so a recycled row reports the position it
        // shows now and not the one it was inflated for.
        holder.mTheDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditListener != null) {
                    // The swipe menu is closed before the listener is told, so the row does not
                    // stay open while the delete is handled.
                    if (holderRef.mSwipeMenu != null) {
                        holderRef.mSwipeMenu.quickClose();
                    }
                    onEditListener.delete(position);
                }
            }
        });

        holder.widget32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEditListener != null) {
                    onEditListener.edit(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Click handler fixed to one row index; a click on the view whose id is iv_edit passes that
     * index to the listener's delete, and any other id is ignored.
     */
    class onEditClick implements View.OnClickListener {
        private int index;

        public onEditClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_edit:
                    if (onEditListener != null) {
                        onEditListener.delete(index);
                    }

                    break;
            }
        }
    }

    /**
     * Holds a row's child views, looked up once at inflation and kept as the row's tag.
     */
    private class viewHolder {
        ImageView mIvEdit;
        TextView mTvPlaceName;
        TextView mTheDelete;
        SwipeMenuView1 mSwipeMenu;
        RelativeLayout widget32;
    }

    /**
     * Row action callback; both methods receive the adapter position of the tapped row.
     */
    public interface OnEditListener {
        void delete(int position);

        void edit(int position);
    }

}
