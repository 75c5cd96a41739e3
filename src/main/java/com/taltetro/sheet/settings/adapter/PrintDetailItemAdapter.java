/*
 * Lists print settings rows, each with an item name, a print checkbox and a print length field,
 * under a header shown at the start of each run of equal item_type. Checkbox and field edits are
 * written into the row's PrintSettings and saved at once through DbDao.updateyPrintSetting.
 * Listeners are attached only when a row is first inflated, and recycled rows reuse them. Each
 * listener finds its current item through the checkbox tag, which getView resets on every call.
 */
package com.taltetro.sheet.settings.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.dao.DbDao;
import com.taltetro.data.PrintSettings;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class PrintDetailItemAdapter extends BaseAdapter {

    /**
     * Null until setDatas runs, and getCount reports 0 in the meantime; the caller's list itself
     * is kept, not a copy.
     */
    private ArrayList<PrintSettings> datas;
    private Context mContext;

    public void setDatas(ArrayList<PrintSettings> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public PrintDetailItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_print_detail_item, null);
            holder = new ViewHolder(convertView);
            // The row's current item is kept in the checkbox tag, since recycled rows show other positions
            holder.checkboxIsPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so it is the item the row shows now; is_print becomes 1
                    // when checked and 0 when not.
                    PrintSettings t_pos_print_settings = (PrintSettings) holder.checkboxIsPrint.getTag();
                    CheckBox what = (CheckBox) v;
                    t_pos_print_settings.is_print = (what.isChecked() ? 1 : 0);
                    DbDao.updateyPrintSetting(t_pos_print_settings);
                }
            });
            holder.etPrintLen.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String editNumber = s.toString();
                        // An empty field falls back to the hint, which holds the last bound value:
                        // clearing a field bound with 20 saves 20 again. Text that is not a whole
                        // number makes Integer.valueOf throw, and the catch then leaves the item
                        // unchanged.
                        if (TextUtils.isEmpty(editNumber))
                            editNumber = holder.etPrintLen.getHint().toString();
                        PrintSettings current = (PrintSettings) holder.checkboxIsPrint.getTag();
                        current.print_len = Integer.valueOf(editNumber);
                        DbDao.updateyPrintSetting(current);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            convertView.setTag(holder);
            // Set after the listeners exist and before setText below, because setText runs
            // afterTextChanged, which reads this tag and saves that item's own length back.
            holder.checkboxIsPrint.setTag(datas.get(position));
        } else {
            holder = (ViewHolder) convertView.getTag();
            ((ViewHolder) convertView.getTag()).checkboxIsPrint.setTag(datas.get(position));
        }

        final PrintSettings item = datas.get(position);

        holder.tvItemName.setText(item.item_name);
        holder.etPrintLen.setText(String.valueOf(item.print_len));
        holder.etPrintLen.setHint(String.valueOf(item.print_len));
        // setChecked does not call the click listener, so binding writes nothing for is_print; any
        // value but 1 shows unchecked.
        holder.checkboxIsPrint.setChecked(item.is_print == 1 ? true : false);

        // Item types A, A, B give headers at positions 0 and 2 only; rows are not sorted here, so
        // a type split by another type gets two headers.
        if (position > 0 && datas.get(position - 1).item_type == item.item_type) {
            holder.llTop.setVisibility(View.GONE);
        } else {
            holder.llTop.setVisibility(View.VISIBLE);
            holder.tvTopTitle.setText(item.item_type_name);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_top_title)
        TextView tvTopTitle;
        @BindView(R.id.ll_top)
        LinearLayout llTop;
        @BindView(R.id.tv_item_name)
        TextView tvItemName;
        @BindView(R.id.checkbox_is_print)
        CheckBox checkboxIsPrint;
        @BindView(R.id.et_print_len)
        EditText etPrintLen;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
