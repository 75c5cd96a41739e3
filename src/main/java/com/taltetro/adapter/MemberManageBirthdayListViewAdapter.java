/*
 * Shows a fixed list of members, as for a birthday listing, in the cell_member_birthdate_info
 * layout. Each row shows card, name, mobile, birthday, card type, status, points and balance. The
 * list is handed in at construction and read directly, so it must be non-null. Card, name and
 * mobile go through ExtFunc string helpers, and the two numbers through ExtFunc.formatDoubleValue.
 * Rows are recycled through a holder kept in the view tag.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltetro.data.MemberInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;

public class MemberManageBirthdayListViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MemberInfo> memberInfos;

    public MemberManageBirthdayListViewAdapter(Context context, ArrayList<MemberInfo> memberInfos) {
        this.context = context;
        this.memberInfos = memberInfos;
    }

    @Override
    public int getCount() {
        // size is called directly, so a null list fails here rather than showing an empty list.
        return memberInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return memberInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // All lookups happen once per inflated view and are then reused from the tag.
            view = inflater.inflate(R.layout.cell_member_birthdate_info, null);

            holder = new Holder();
            holder.textViewCardId = view.findViewById(R.id.textViewCardId);
            holder.textViewVipName = view.findViewById(R.id.textViewVipName);
            holder.textViewMobile = view.findViewById(R.id.textViewMobile);
            holder.textViewBirthday = view.findViewById(R.id.textViewBirthday);
            holder.textViewCardType = view.findViewById(R.id.textViewCardType);
            holder.textViewCardStatus = view.findViewById(R.id.textViewCardStatus);
            holder.textViewVipAccnum = view.findViewById(R.id.textViewVipAccnum);
            holder.textViewResidualAmt = view.findViewById(R.id.textViewResidualAmt);
            holder.layoutPointAndAmount = view.findViewById(R.id.layoutPointAndAmount);
            holder.layoutPoint = view.findViewById(R.id.layoutPoint);
            holder.layoutAmount = view.findViewById(R.id.layoutAmount);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        MemberInfo memberInfo = memberInfos.get(i);
        // Card and mobile use flatStrCenter2Start and the name uses flatStrCenter2Start1, the same
        // pairing as MemberListItemAdapter.
        holder.textViewCardId.setText(ExtFunc.flatStrCenter2Start(memberInfo.card_id));
        holder.textViewVipName.setText(ExtFunc.flatStrCenter2Start1(memberInfo.vip_name));
        holder.textViewMobile.setText(ExtFunc.flatStrCenter2Start(memberInfo.mobile));
        // Birthday, card type and card status are shown exactly as stored, with no formatting.
        holder.textViewBirthday.setText(memberInfo.birthday);
        holder.textViewCardType.setText(memberInfo.card_type);
        holder.textViewCardStatus.setText(memberInfo.card_status);
        // Accumulated points and remaining balance are both numbers formatted by
        // ExtFunc.formatDoubleValue.
        holder.textViewVipAccnum.setText(ExtFunc.formatDoubleValue(memberInfo.vip_accnum));
        holder.textViewResidualAmt.setText(ExtFunc.formatDoubleValue(memberInfo.residual_amt));

        return view;
    }

    /**
     * Caches the row's text views and the three layout containers found at inflation.
     */
    private class Holder {
        TextView textViewCardId;
        TextView textViewVipName;
        TextView textViewMobile;
        TextView textViewBirthday;
        TextView textViewCardType;
        TextView textViewCardStatus;
        TextView textViewVipAccnum;
        TextView textViewResidualAmt;
        View layoutPointAndAmount;
        View layoutPoint;
        View layoutAmount;
    }
}
