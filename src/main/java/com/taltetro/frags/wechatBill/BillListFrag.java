/*
 * Lists the online orders passed in through the arguments and, when one is tapped, queries its
 * goods lines and opens BillGoodsFrag with them. The query callback posts to mHandler either a
 * success message carrying a bundle or a failure message carrying text; the handler pushes the
 * goods fragment or shows an alert. The bundle keys INTENT_DATA_KEY and ORDER_WEIXIN_KEY must
 * match the ones BillGoodsFrag.initData reads.
 */
package com.taltetro.frags.wechatBill;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltetro.adapter.OrderBillWxAdapter;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.MpSaleFlow;
import com.taltetro.data.OrderBillWeiXin;
import com.taltetro.mobilepos.R;
import com.taltetro.util.Constant;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillListFrag extends BaseToolBarFragment implements AdapterView.OnItemClickListener {

    private ListView mLvWorder;
    private OrderBillWxAdapter mOrderBillWxAdapter;
    private List<OrderBillWeiXin> orderBillWeiXins = new ArrayList<>();

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_bill_list);
        setTitle("微订单");
        setIvBack(view -> {
            onBack();
        });
    }

    @Override
    public void initialize() {
        mLvWorder = view.findViewById(R.id.lv_w_order);
        mLvWorder.setOnItemClickListener(this);
        mOrderBillWxAdapter = new OrderBillWxAdapter(getActivity());
        mOrderBillWxAdapter.setDatas(orderBillWeiXins);
        mLvWorder.setAdapter(mOrderBillWxAdapter);

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("INTENT_DATA_KEY")) {
            // Replaces the empty list, and the adapter is pointed at the new one, because
            // onItemClick reads this field.
            this.orderBillWeiXins = (List<OrderBillWeiXin>) bundle.getSerializable("INTENT_DATA_KEY");
            mOrderBillWxAdapter.setDatas(orderBillWeiXins);
            mOrderBillWxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when there are no orders or the position is past the end of the list.
        if (orderBillWeiXins == null || orderBillWeiXins.size() <= 0) return;
        if (position >= orderBillWeiXins.size()) return;
        wOrderDetailQuery(orderBillWeiXins.get(position));
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates this fragment; the query
     * callback posts here instead of pushing the fragment itself.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.Msg.WORDER_DETAIL_QUERY_SUCCESS://微订单详情
                    BillGoodsFrag fragment = new BillGoodsFrag();
                    // msg.obj is the bundle built in wOrderDetailQuery and is passed straight on
                    // as the new fragment's arguments.
                    fragment.setArguments((Bundle) msg.obj);
                    fragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(fragment);
                    break;
                case Constant.Msg.WORDER_DETAIL_QUERY_FAILED:
                    alertShow(msg.obj.toString());
                    break;
            }
        }
    };

    private void wOrderDetailQuery(OrderBillWeiXin order) {
        GeneralQueryRequest request = new GeneralQueryRequest("wOrderDetail");
        // The order is identified to the query by its sheet_no, sent as billNo.
        request.addParam(new GeneralQueryParam("billNo", order.sheet_no));
        ProgressFragmentUtils.show(getActivity(),"请稍后...");
        GeneralQuery.wOrderDetailQuery(getActivity(), new Handler(), request, (success, result) -> {

            // The progress dialog is dismissed first in the callback, whatever the outcome.
            ProgressFragmentUtils.dismiss();
            if (!success) {
                Message message  = new Message();
                message.obj = "微订单商品明细查询失败\n"+result.toString();
                message.what = Constant.Msg.WORDER_DETAIL_QUERY_FAILED;
                mHandler.sendMessage(message);
            } else {
                // On success the result is cast to a list of lines; a null or empty list is
                // reported as a failure with its own message.
                List<MpSaleFlow> mpSaleFlowList = (List<MpSaleFlow>) result;
                if (mpSaleFlowList != null && mpSaleFlowList.size() > 0) {
                    Message message  = new Message();
                    message.what = Constant.Msg.WORDER_DETAIL_QUERY_SUCCESS;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("INTENT_DATA_KEY", (Serializable) mpSaleFlowList);
                    // The order travels with its lines so BillGoodsFrag can check its pay status
                    // and hand it on to the payment screen.
                    bundle.putParcelable("ORDER_WEIXIN_KEY", order);
                    message.obj = bundle;
                    mHandler.sendMessage(message);
                } else {
                    Message message  = new Message();
                    message.obj = "没有查询到微订单商品明细数据！";
                    message.what = Constant.Msg.WORDER_DETAIL_QUERY_FAILED;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

}
