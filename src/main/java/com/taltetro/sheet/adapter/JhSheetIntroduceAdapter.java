/*
 * Lists sheet master records as rows with checkboxes so the user can pick sheets. Ticking a box
 * writes isChecked onto the record itself, so the selection is held in the list that getDatas
 * returns. Rows are reused through a ButterKnife-bound ViewHolder. Each getView points the
 * checkbox tag at the record for that position, and the single listener set up at inflation reads
 * that tag when the box changes.
 */
package com.taltetro.sheet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltetro.mobilepos.R;
import com.taltetro.sheet.bean.t_jh_sheet_master;

import java.util.List;

//单据引入适配器
public class JhSheetIntroduceAdapter extends BaseAdapter{
    private String TAG = JhSheetIntroduceAdapter.class.getSimpleName();
    private List<t_jh_sheet_master> datas;
    private Context mContext;
    private boolean isIntroduce = false;

    public JhSheetIntroduceAdapter(Context context){
        mContext = context;
    }

    public void setDatas(List<t_jh_sheet_master> datas){
        this.datas = datas;
    }

    public List<t_jh_sheet_master> getDatas(){
        return this.datas;
    }

    public void setIntroduce(boolean introduce){
        isIntroduce = introduce;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_jh_sheet_master_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The tag holds the record the checkbox belongs to. The listener reads it when an
            // event fires, so one listener per view serves whichever record is bound at that
            // moment.
            holder.cbSelect.setTag(datas.get(position));
            final ViewHolder finalHolder = holder;
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The record comes from the tag at event time rather than from a captured
                    // variable, because the row may have been recycled for another position since
                    // the listener was created.
                    t_jh_sheet_master sti = (t_jh_sheet_master)finalHolder.cbSelect.getTag();
                    CheckBox cb = (CheckBox) buttonView;
                    boolean check = cb.isChecked();
                    sti.isChecked = check;
                }
            });
        }else {
            holder = (ViewHolder)convertView.getTag();
            ((ViewHolder) convertView.getTag()).cbSelect.setTag(datas.get(position));
        }
        t_jh_sheet_master item=datas.get(position);
        // Approval text is reset below before being set, so a recycled row never keeps a previous
        // record's label.
        holder.tvSheetNo.setText(item.sheet_no);
        holder.tvSendBranch.setText(String.format("发货仓库：%s",item.branch_no));
        holder.tvApproveOperId.setText(String.format("审核人：%s",item.confirm_man));

        String approve_flag = item.approve_flag;

        // Only "0" and "1" set the text. Any other value, or an empty flag, leaves the text
        // empty.
        holder.tvApprove.setText("");
        if (!TextUtils.isEmpty(approve_flag)) {
            //这里只判断未审与已审
            if (approve_flag.equals("0")) {
                holder.tvApprove.setText("未审核");
            } else if (approve_flag.equals("1")) {
                holder.tvApprove.setText("已审核");
            }
        }

        // This runs after the tag has been moved to the current record. Any listener callback that
        // setChecked triggers therefore writes item.isChecked back to the same item, not to the
        // record the row showed before.
        holder.cbSelect.setChecked(item.isChecked);
        return convertView;

    }


    /**
     * Fields are filled by ButterKnife.bind through the generated binding class. All five ids must
     * exist in lv_jh_sheet_master_item, or binding throws.
     */
    static class ViewHolder {
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        @BindView(R.id.tv_sheet_no)
        TextView tvSheetNo;
        @BindView(R.id.tv_approve)
        TextView tvApprove;
        @BindView(R.id.tv_send_branch)
        TextView tvSendBranch;
        @BindView(R.id.tv_approve_oper_id)
        TextView tvApproveOperId;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
