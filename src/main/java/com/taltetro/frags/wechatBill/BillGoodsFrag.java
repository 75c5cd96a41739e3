/*
 * Shows the goods lines of one online order passed in through the arguments, lets the user pick a
 * batch code for batch-tracked lines, and turns the lines into the shared sale before opening the
 * payment screen. initData reads the MpSaleFlow list and the order from the bundle and shows their
 * total. A list tap opens the batch picker, which writes the chosen barcode back into that same
 * list. The introduce button checks for missing batch codes, asks for confirmation on orders
 * already paid online, then calls onPay, which replaces the current sale with these lines and
 * starts PaymentActivity.
 */
package com.taltetro.frags.wechatBill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltetro.adapter.BillGoodsAdapter;
import com.taltetro.commom.Log;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.MpSaleFlow;
import com.taltetro.data.OrderBillWeiXin;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.t_im_barcode_stock;
import com.taltetro.frags.Sale.BatchCodeSelectDialogFragment;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;

public class BillGoodsFrag extends BaseToolBarFragment {

    private BillGoodsAdapter mBillGoodsAdapter;
    private TextView mTvTotal;
    private ListView mLvBillGoods;
    private Button mBtnIntroduce;
    /**
     * Starts empty so the adapter and click handlers have a list before initData replaces it; when
     * that happens the adapter must be handed the new list too.
     */
    private ArrayList<MpSaleFlow> mpSaleFlows = new ArrayList<>();
    /**
     * Set only from the arguments in initData; IntroduceAfter and onPay both read it.
     */
    private OrderBillWeiXin orderBillWeiXin;
    private BatchCodeSelectDialogFragment batchCodeSelectDialogFragment;
    @Override
    public void setRootView() {
        setContentView(R.layout.frag_bill_goods);
        setTitle("微订单商品");
        setIvBack(view -> {onBack(); });
    }

    @Override
    public void initialize() {
        mLvBillGoods = view.findViewById(R.id.lv_bill_goods);
        mTvTotal = view.findViewById(R.id.tv_total);
        mBtnIntroduce= view.findViewById(R.id.btn_introduce);
        mBillGoodsAdapter = new BillGoodsAdapter(getActivity());
        mBillGoodsAdapter.setDatas(mpSaleFlows);
        mLvBillGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on positions past the end of the current list.
                if(mpSaleFlows ==null || mpSaleFlows.size()<=position) return;
                MpSaleFlow flow = mpSaleFlows.get(position);
                // Only lines whose item_stock_type is "1", compared case-insensitively, open the
                // batch picker; taps on other lines do nothing.
                if(!TextUtils.isEmpty( flow.item_stock_type) && flow.item_stock_type.equalsIgnoreCase("1")){
                    showBatchCodeSelectDialog(position,getActivity(),BillGoodsFrag.this,mBaseFragmentListener);
                }
            }
        });
        mLvBillGoods.setAdapter(mBillGoodsAdapter);
        mBtnIntroduce.setOnClickListener(v->{
            if(mpSaleFlows.size()==0) { alertShow("找不到商品记录"); return; }
            boolean isNeedBatch = false;
            // Stops at the first batch line with an empty item_barcode. For example, lines typed
            // "0", then "1" with barcode "", then "1" with a barcode set end the loop at the
            // second line with isNeedBatch true.
            for(MpSaleFlow flow:mpSaleFlows){
                if(!TextUtils.isEmpty( flow.item_stock_type) && flow.item_stock_type.equalsIgnoreCase("1")){
                    //是批次商品
                    if(TextUtils.isEmpty(flow.item_barcode)){
                        isNeedBatch = true;
                        break;
                    }
                }
            }
            if(isNeedBatch){
                // The enter choice passes no listener, so only the skip choice goes on to
                // IntroduceAfter; the user can then tap lines to pick batches.
                AlertDialogUtils.show(getActivity(),"温馨提示","当前订单有批次商品未录入批次号，是否跳过录入批次","录入",null,"跳过"
                        ,(dialog, which) -> {
                            IntroduceAfter();
                        });
            }else {
                IntroduceAfter();
            }
        });
    }

    private void IntroduceAfter() {
        // A paystatus of "1" means the order was paid online, so the user must confirm before
        // payment records are generated; any other value goes straight to onPay.
        if(orderBillWeiXin.paystatus.equalsIgnoreCase("1")){
            AlertDialogUtils.show(getActivity(),"温馨提示","当前订单已在线上付款，引用该单据将自动生成付款记录并提交数据","确定", (dialog, which) ->
            {
                onPay();
            },"取消",null);
        }else{
            onPay();
        }
    }

    public void showBatchCodeSelectDialog(int position, Activity activity, Fragment fragment, BaseFragmentListener mBaseFragmentListener){
        GoodItemInfo info  = new GoodItemInfo();
        // position is captured by the dialog callback below, so the chosen barcode is written back
        // to the line that was tapped.
        MpSaleFlow flow = mpSaleFlows.get(position);
        info.item_no = flow.item_no;
        info.item_name =flow.item_name;
        info.t_im_barcode_stock_list = flow.t_im_barcode_stock_list;

        batchCodeSelectDialogFragment = BatchCodeSelectDialogFragment.newInstance(info, true,
                new BatchCodeSelectDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(t_im_barcode_stock selectedStock, double height_qnty) {

                // Only the barcode is copied back to the line; the quantity passed to the callback
                // is not used here.
                mpSaleFlows.get(position).item_barcode = selectedStock.item_barcode;
                mBillGoodsAdapter.notifyDataSetChanged();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });

        batchCodeSelectDialogFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(batchCodeSelectDialogFragment);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();

        if (bundle != null && bundle.containsKey("INTENT_DATA_KEY")) {
            // Both the list and the order come from the bundle built by BillListFrag under these
            // same keys.
            this.mpSaleFlows = (ArrayList<MpSaleFlow>) bundle.getSerializable("INTENT_DATA_KEY");
            this.orderBillWeiXin = (OrderBillWeiXin) bundle.getParcelable("ORDER_WEIXIN_KEY");
            if(mpSaleFlows!=null && mpSaleFlows.size()>0){
                mBillGoodsAdapter.setDatas(mpSaleFlows);
                mBillGoodsAdapter.notifyDataSetChanged();

                double totalMoney =0;
                for(MpSaleFlow flow: mpSaleFlows){
                    // Each line is rounded to two decimals before summing: lines of 2.5 × 3 and
                    // 1.2 × 2 give 7.50 + 2.40 = 9.90.
                    totalMoney +=ExtFunc.round((flow.price * flow.real_qty),2);
                }
                mTvTotal.setText("总计：￥"+ ExtFunc.formatDoubleValue(totalMoney));
            }

        }
    }

    private void  onPay(){
        //清理当前会员
        DbDao.delete("current_use_member");
        Log.debug("onPay--" + SaleViewModel.shareInstance().getSaleFlows().size());
        //将商品明细插入销售流水
        SaleViewModel.shareInstance().clearSaleFlows();
        DatabaseManager.clearPayFlow();

        ArrayList<SaleFlow> saleFlows = new ArrayList<>();
        String billNo = BillNoUtil.getCurrentBillNo();
        // Lines are numbered from 1 in list order and all share the bill number taken once before
        // the loop.
        int flow_id = 1;
        for(MpSaleFlow flow:mpSaleFlows){
            SaleFlow saleFlow = new SaleFlow();
            saleFlow.flow_id = flow_id++;

            saleFlow.item_no = flow.item_no;
            saleFlow.item_name = flow.item_name;
            saleFlow.sale_qnty = flow.real_qty;
            saleFlow.sale_price = flow.price;
            saleFlow.source_price = flow.source_price;
            // Uses the same two-decimal rounding per line as the total shown in initData, so the
            // two agree.
            saleFlow.sale_money = ExtFunc.round((saleFlow.sale_price * saleFlow.sale_qnty),2);
            saleFlow.flow_no = billNo;
            saleFlow.branch_no = DbDao.getSysParms("BranchNo");//门店号
            saleFlow.oper_id = DbDao.getSysParms("loginOperId");//操作员
            // Counter and salesperson are fixed to "9999" for every line created from these
            // orders.
            saleFlow.counter_no = "9999";
            saleFlow.sale_man ="9999";
            saleFlow.is_saleprice = "1";
            saleFlow.oper_date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm:ss");
            saleFlow.sell_way = "A";
            saleFlow.posid = DbDao.getSysParms("PosId");
            saleFlow.item_barcode = flow.item_barcode;

            saleFlows.add(saleFlow);
        }
        if(!(saleFlows.size()==0)){
            DatabaseManager.insertSaleFlows(saleFlows);
        }
        Loger.e("onPay", billNo);

        // Reinitialises the shared sale state with sell way "A", the same value set on each line,
        // after the lines are already in the database.
        SaleViewModel.shareInstance().init("A",false,true);

        //启动支付画面
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        //携带微订单
        intent.putExtra("orderBillWeiXin",orderBillWeiXin);
        // Started through the activity, so the result is delivered to the activity's
        // onActivityResult rather than to this fragment.
        getActivity().startActivityForResult(intent, PaymentActivity.requestCode);
    }
}
