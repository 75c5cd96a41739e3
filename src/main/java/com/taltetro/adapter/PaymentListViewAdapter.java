/*
 * Lists payment methods (PaymentInfo) with an icon, a name and the amount already paid toward the
 * current bill, taken from a separate list of PayFlow records. Rows whose pay_way is empty act as
 * non-clickable group headers with their own layout, and other rows reuse a holder. The paid
 * amount comes from getTotalPayAmount. That method keeps only the flows that carry the bill number
 * from BillNoUtil and the row's pay-way code, and it skips flows whose sell_way is "D".
 * setPayFlows swaps the flow list, so later redraws show the new totals.
 */
package com.taltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltetro.data.PayFlow;
import com.taltetro.data.PaymentInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;
import java.util.List;

public class PaymentListViewAdapter extends BaseAdapter {
    private Context mContext;

    private List<PayFlow> payFlows = new ArrayList<>();

    public void setPayFlows(List<PayFlow> payFlows) {
        this.payFlows = payFlows;
    }

    public PaymentListViewAdapter(Context context, ArrayList<PaymentInfo> theArrayList, List<PayFlow> payFlows) {
        this.mContext = context;
        this.mItems = theArrayList;
        this.payFlows = payFlows;

    }
    @Override
    public int getCount() {
        // mItems is set only in the constructor, and a null list yields zero rows.
        return mItems == null ? 0 : mItems.size();
    }
    @Override
    public Object getItem(int index) {
        // This returns the position itself, not the PaymentInfo at that position.
        return index;
    }
    @Override
    public long getItemId(int index) {
        return index;
    }
    @Override
    public int getItemViewType(int position) {
        // An empty pay_way marks a group header. getView checks for the -1 type to choose the
        // header layout.
        if (mItems.get(position).pay_way.equalsIgnoreCase(""))
            return -1;
        return 0;
    }
    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be selected or clicked.
        if (mItems.get(position).pay_way.equalsIgnoreCase("")) {
            return false;
        }
        return true;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == -1) {
            // Header rows are inflated fresh on every bind and ignore convertView, so they are
            // never recycled.
            return LayoutInflater.from(mContext).inflate(R.layout.cell_listview_group, null);
        } else {
            Holder holderView = null;

            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_payment_listview, null);
                holderView = new Holder();

                //第1个ImageView
                holderView.theImageView = (ImageView)convertView.findViewById(R.id.theImageView);
                //第1个TextView
                holderView.thePayWayTextView = (TextView)convertView.findViewById(R.id.thePayWayTextView);
                //第2个TextView
                holderView.thePayedAmtTextView = (TextView)convertView.findViewById(R.id.thePayedAmtTextView);
                //将其放入这个convertView
                convertView.setTag(holderView);

            }
            else
            {
                //直接取出放入在里面的Holder
                holderView = (Holder)convertView.getTag();
            }

            //得到这个支付方式
            PaymentInfo thePaymentInfo = mItems.get(position);

            //得到这个图标ID
            if(0 != thePaymentInfo.iconID)
                holderView.theImageView.setImageResource(thePaymentInfo.iconID);
            else
                holderView.theImageView.setImageResource(android.R.drawable.ic_lock_lock);

            //更新显示标题
            holderView.thePayWayTextView.setText(thePaymentInfo.pay_name);

            //计算已付金额
            double totalAmt;

            // The "SXP" row shows the combined total of the SZF, SWX and SUP codes rather than a
            // total of its own. For example, flows of 10 under SZF and 5 under SWX on the current
            // bill show 15.
            if(thePaymentInfo.pay_way.equalsIgnoreCase("SXP"))
            {
                totalAmt = getTotalPayAmount("SZF")+getTotalPayAmount("SWX")+getTotalPayAmount("SUP");
            }
            else
            {
                totalAmt = getTotalPayAmount(thePaymentInfo.pay_way);
            }

            // Only a strictly positive total is shown. Zero or a negative total hides the field
            // with INVISIBLE, which keeps its layout space. Setting visibility on every bind also
            // clears a value left over on a recycled view.
            if (Double.compare(0, totalAmt) < 0)
            {
                holderView.thePayedAmtTextView.setVisibility(View.VISIBLE);
                holderView.thePayedAmtTextView.setText(ExtFunc.formatDoubleValueEx(totalAmt));
            }else
            {
                holderView.thePayedAmtTextView.setVisibility(View.INVISIBLE);
            }

            return(convertView);
        }
    }

    private class Holder {
        ImageView    theImageView;
        TextView     thePayWayTextView;
        TextView     thePayedAmtTextView;
    }

    public double getTotalPayAmount(String pay_way)
    {
        // The bill number is read on each call, and each call scans the whole flow list, so the
        // "SXP" row scans it three times.
        String currentBillNo = BillNoUtil.getCurrentBillNo();

        double totalAmt = 0;

        if(payFlows == null)
        {
            return totalAmt;
        }

        for(int i =0;i<payFlows.size();i++)
        {
            PayFlow payFlow = payFlows.get(i) ;


            // TextUtils.equals treats two nulls as equal. A flow counts only when its flow_no
            // equals the current bill number, its pay_way equals the requested code, and its
            // sell_way is not "D". For example, a flow of 8 for this bill and code with sell_way
            // "D" adds nothing.
            if(TextUtils.equals(currentBillNo,payFlow.flow_no) && TextUtils.equals(pay_way,payFlow.pay_way)
                    && !TextUtils.equals("D",payFlow.sell_way) )
            {
                totalAmt +=payFlow.pay_amount;
            }
        }


        return totalAmt;
    }


    /**
     * Row order follows this list, and its entries with an empty pay_way become the header rows.
     */
    private ArrayList<PaymentInfo> mItems;//放入Listview item信息
}
