/*
 * Shows one order's pick list and records how many of each line have been picked. initData reads
 * the order and its lines from the arguments, sums the totals and fills the header, and initView
 * builds the list, where each row shows the ordered real_qty beside the picked item_qty. The
 * picked amount changes in two ways: tapping a row's quantity opens a number dialog, and each scan
 * adds 1. Either way the row becomes currentPositon, the adapter is refreshed and
 * checkDataComplite runs. When every line's item_qty equals real_qty, sheet_flag becomes "1" and
 * the user is offered a submit, which wOrderUpdateWOrderStatus posts to the server before
 * refreshing the status label.
 */
package com.taltetro.frags.wechatBill;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.data.MpSaleFlow;
import com.taltetro.data.OrderBillWeiXin;
import com.taltetro.data.WOrderSaveRequest;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

public class PickBillDetailtFrag extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.theTopLayout)
    FrameLayout theTopLayout;
    @BindView(R.id.tv_sheet_no)
    TextView tvSheetNo;
    @BindView(R.id.tranNoCums)
    LinearLayout tranNoCums;
    @BindView(R.id.ll)
    RelativeLayout ll;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_way)
    TextView tvWay;
    @BindView(R.id.title_layout)
    LinearLayout titleLayout;
    @BindView(R.id.tv_qty)
    TextView tvQty;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;
    @BindView(R.id.btn_scan_goods)
    Button btnScanGoods;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.ll_action)
    LinearLayout llAction;
    @BindView(R.id.theBottomLayout)
    LinearLayout theBottomLayout;
    @BindView(R.id.smlv_goods)
    RecyclerView smlvGoods;
    @BindView(R.id.tv_pick_status)
    TextView tvPickStatus;
    @BindView(R.id.img_pick_sure)
    ImageView imgPickSure;
    @BindView(R.id.ll_pick_status)
    LinearLayout llPickStatus;
    SearchBillDialogFragment searchBillDialogFragment;
    Unbinder unbinder;
    private CommonRecyclerAdapter<MpSaleFlow> adapter;
    private ArrayList<MpSaleFlow> mpSaleFlows = new ArrayList<MpSaleFlow>();
    private OrderBillWeiXin orderBillWeiXin;
    private Handler handler = new Handler();
    /**
     * Index of the highlighted row, set by a quantity tap, a search hit or a scan; it starts at 0,
     * so the first row is highlighted when the list is first drawn.
     */
    private int currentPositon = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_pickbill_detail, container, false);
        // Binding must come before initData, which writes into the bound text views. initView runs
        // after initData so the adapter wraps the list read from the arguments.
        unbinder = ButterKnife.bind(this, v);
        initData();
        initView();
        return v;
    }

    //初始化数据
    private void initData() {
        Bundle bundle = getArguments();
        // Both keys are required; if either is missing, mpSaleFlows stays the empty list created
        // with the field and the header is left unfilled.
        if (bundle != null && bundle.containsKey("master") && bundle.containsKey("detial")) {
            mpSaleFlows = bundle.getParcelableArrayList("detial");
            orderBillWeiXin = bundle.getParcelable("master");
            if (mpSaleFlows != null && mpSaleFlows.size() > 0) {
                double totalPrice = 0;
                double qty = 0;
                for (MpSaleFlow flow : mpSaleFlows) {
                    // Each line amount is rounded to two places before it is added, so the total
                    // is a sum of rounded amounts; price 1.333 × real_qty 3 = 3.999 adds 4.00.
                    totalPrice += ExtFunc.round(flow.price * flow.real_qty, 2);
                    qty += ExtFunc.round(flow.real_qty, 2);
                }
                tvMoney.setText("合计金额:￥" + ExtFunc.formatDoubleValue(totalPrice));
                tvQty.setText("合计数量:" + ExtFunc.formatDoubleValue(qty));
            }
            if (orderBillWeiXin != null) {
                tvSheetNo.setText(orderBillWeiXin.sheet_no);
                tvName.setText(orderBillWeiXin.orderman);
                tvTel.setText(orderBillWeiXin.ordertel);
                // deal_type "0" selects the self-pickup label; any other value shows home
                // delivery.
                tvWay.setText(orderBillWeiXin.deal_type.equalsIgnoreCase("0") ? "到店自提" : "送货上门");
                //拣货状态 sheet_flag 0为未拣货，1为拣货完成
                tvPickStatus.setText(orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? "未完成拣货" : "拣货完成");
                // Light blue marks an unfinished pick and red a finished one, the same colours the
                // rows use for each line's quantity.
                tvPickStatus.setTextColor(orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? getResources().getColor(R.color.light_blue) : getResources().getColor(R.color.red));
                //如果订单拣货已完成，显示图标，否则隐藏
                imgPickSure.setVisibility(orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field, so no callback may touch a view after this point.
        unbinder.unbind();
    }

    @OnClick({R.id.ib_back, R.id.btn_scan_goods, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_scan_goods:
                searchDialog();
                break;
            case R.id.btn_save:
                wOrderUpdateWOrderStatus();
                break;
        }
    }

    //初始化界面
    private void initView() {
        // The adapter holds the same mpSaleFlows list, so a change to an item_qty appears once
        // notifyDataSetChanged is called.
        adapter = new CommonRecyclerAdapter<MpSaleFlow>(getContext(), R.layout.lv_pick_order_detail_item, mpSaleFlows) {
            @Override
            protected void convert(final ViewHolder holder, final MpSaleFlow data, final int position) {
                if (currentPositon == position) {
                    holder.getView(R.id.widget32).setBackgroundColor(getResources().getColor(R.color.light_grey));
                } else {
                    holder.getView(R.id.widget32).setBackgroundColor(getResources().getColor(R.color.white));
                }
                // Row numbers are shown 1-based.
                holder.setText(R.id.tv_item_num, position + 1 + ".");
                holder.setText(R.id.tv_item_no, data.item_no);
                holder.setText(R.id.tv_item_name, data.item_name);
                holder.setText(R.id.tv_sale_qty, "×" + ExtFunc.formatDoubleValue(data.real_qty));
                // The line amount here is formatted unrounded, unlike the header total, which
                // rounds each line first.
                holder.setText(R.id.tv_sale_money, "￥" + ExtFunc.formatDoubleValue(data.price * data.real_qty));
                holder.setText(R.id.tv_sale_price, "销售价：￥" + ExtFunc.formatDoubleValue(data.price));
                holder.getView(R.id.fl_source_price).setVisibility(View.GONE);
                holder.setText(R.id.tv_sale_qty, "×" + ExtFunc.formatDoubleValue(data.real_qty));
                holder.setText(R.id.tv_pick_qty, ExtFunc.formatDoubleValue(data.item_qty));
                // Exact double comparison: red only when the picked amount equals the ordered
                // amount, light blue otherwise.
                if (data.item_qty == data.real_qty) {
                    ((EditText) holder.getView(R.id.tv_pick_qty)).setTextColor(getResources().getColor(R.color.red));
                    ((TextView) holder.getView(R.id.tv_pick_tag)).setTextColor(getResources().getColor(R.color.red));
                } else {
                    ((EditText) holder.getView(R.id.tv_pick_qty)).setTextColor(getResources().getColor(R.color.light_blue));
                    ((TextView) holder.getView(R.id.tv_pick_tag)).setTextColor(getResources().getColor(R.color.light_blue));
                }

                ((EditText) holder.getView(R.id.tv_pick_qty)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The tapped row becomes current, but its highlight is redrawn only after
                        // a valid entry triggers notifyDataSetChanged.
                        currentPositon = position;
                        // 显示拣货数量录入对话框
                        NumberInputFragment numberInputFragment = new NumberInputFragment();
                        numberInputFragment.maxInputLen = 8;
                        numberInputFragment.hint = "请输入拣货数量";
                        numberInputFragment.setActionBlock(item_qty -> {
                            //如果输入数量大于总销售数量
                            if (item_qty>data.real_qty){
                                alertShow("输入的数量已超出原单数量："+data.real_qty);
                            }else{
                                data.item_qty = item_qty;
                                adapter.notifyDataSetChanged();
                                checkDataComplite();
                            }
                        });
                        numberInputFragment.show(getFragmentManager(), null);

                    }
                });
            }
        };
        smlvGoods.setLayoutManager(new MyLinearLayoutManager(getContext()));
        smlvGoods.setAdapter(adapter);
    }

    // 查询对话框
    public void searchDialog() {
        // Any earlier search dialog is dismissed first, so only one is open at a time.
        if (searchBillDialogFragment != null) {
            searchBillDialogFragment.dismiss();
        }
        SearchBillDialogFragment.ActionBlock actionBlock = new SearchBillDialogFragment.ActionBlock() {
            @Override
            public void onConfirm(String item_no) {
                // Matches by item_no or item_subno. A hit scrolls to the row and highlights it
                // without changing quantities; -1 shows a toast.
                int position = searchItemNoByList(item_no);
                if (mpSaleFlows != null && position != -1) {
                    smlvGoods.smoothScrollToPosition(position);
                    currentPositon = position;
                    adapter.notifyDataSetChanged();
                } else {
                    toastMessage("该单无此商品");
                }
            }

            @Override
            public void onCancel() {

            }

            // ActionBlock needs these Parcelable members; writeToParcel writes nothing, so the
            // callbacks are not carried inside a parcel.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        };

        searchBillDialogFragment = SearchBillDialogFragment.newInstance(actionBlock, "查询", "请输入货号", "取消", "确定");
        searchBillDialogFragment.show(getFragmentManager(), null);
    }

    //检查所有商品是否都拣货完成
    private void checkDataComplite() {
        // The flag starts as "1", and the first line whose item_qty differs from real_qty resets
        // it to "0" and stops the loop. Lines (5 of 5) and (2 of 3) give "0".
        if (orderBillWeiXin != null && mpSaleFlows != null && mpSaleFlows.size() > 0) {
            orderBillWeiXin.sheet_flag = "1";
            for (MpSaleFlow flow : mpSaleFlows) {
                //有一个商品的拣货数量不等于销售数量，都不算拣货完成
                if (flow.item_qty != flow.real_qty) {
                    orderBillWeiXin.sheet_flag = "0";
                    break;
                }
            }
        }
        // The prompt shows only when every line matches. Confirming it submits through
        // wOrderUpdateWOrderStatus; the in-memory flag is already "1" before the server replies.
        if (orderBillWeiXin.sheet_flag.equalsIgnoreCase("1")) {
            AlertDialogUtils.show(getActivity(), "提示","该单所有商品拣货数量已达到，提交拣货完成", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    wOrderUpdateWOrderStatus();
                }
            });
        }
    }

    @Override
    public void scannerResult(String paramString) {
        if (paramString != null) {
            try {
                // An unknown code returns -1, so get(-1) throws; the catch below toasts the
                // exception message and nothing changes.
                int position = searchItemNoByList(paramString);
                MpSaleFlow mpSaleFlow = mpSaleFlows.get(position);
                //如果拣货数量加1大于原来的销售数量，不可以在加
                if (mpSaleFlow.real_qty < mpSaleFlow.item_qty + 1) {
                    alertShow("[" + mpSaleFlow.item_name.trim() + "]拣货数量已经超过原单数量");
                } else {
                    mpSaleFlow.item_qty += 1;
                    foucsToPos(position);
                    currentPositon = position;
                    adapter.notifyDataSetChanged();
                    //扫描数量增加后检查是否都完成拣选
                    checkDataComplite();
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastMessage(e.getMessage());
            }
        }
    }

    // 滚动到商品指定位置
    private void foucsToPos(int position) {
        // Scrolls only for a found index that the adapter currently holds.
        if (mpSaleFlows != null && position != -1 && smlvGoods.getAdapter().getItemCount() > position) {
            smlvGoods.smoothScrollToPosition(position);
        }
    }


    // 根据货号从集合中查找商品
    private int searchItemNoByList(String param) {
        int res = -1;
        if (mpSaleFlows != null) {
            for (int i = 0; i < mpSaleFlows.size(); i++) {
                // The stored code is trimmed but param is not; matching ignores case. For each row
                // item_no is tested before item_subno, and the first matching row wins.
                if (mpSaleFlows.get(i).item_no.trim().equalsIgnoreCase(param)) {
                    res = i;
                    break;
                } else if (mpSaleFlows.get(i).item_subno != null && mpSaleFlows.get(i).item_subno.trim().equalsIgnoreCase(param)) {
                    res = i;
                    break;
                }
            }
        }
        return res;
    }

    //更新后台拣货情况
    public void wOrderUpdateWOrderStatus() {
        WOrderSaveRequest request = new WOrderSaveRequest();
        if (orderBillWeiXin != null && mpSaleFlows != null && mpSaleFlows.size() > 0) {
            // Recomputes the flag with the same rule as checkDataComplite, so the request carries
            // the state of the current quantities.
            orderBillWeiXin.sheet_flag = "1";
            for (MpSaleFlow flow : mpSaleFlows) {
                //有一个商品的拣货数量不等于销售数量，都不算拣货完成
                if (flow.item_qty != flow.real_qty) {
                    orderBillWeiXin.sheet_flag = "0";
                    break;
                }
            }
            request.sheet_no = orderBillWeiXin.sheet_no;
            request.deal_type = orderBillWeiXin.deal_type;
            //设置主单的拣货状态，1为完成
            request.sheet_flag = orderBillWeiXin.sheet_flag;
            request.branch_no = orderBillWeiXin.branch_no;
            //设置单据明细拣货数量
            request.mp_saleflow = mpSaleFlows;
        }
        // The progress dialog is shown before the post and dismissed first in the callback,
        // whatever the result code.
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        String webApi = ApplicationContext.getLongWebApi("call/WOrder/UpdateWOrderStatus");
        // The request's JSON goes to the call/WOrder/UpdateWOrderStatus endpoint, with the
        // fragment's handler and a completion callback.
        URLSession.shareInstance().startPostTaskWithEncrypt(webApi, request.toJson(), getContext(), handler, false,
                (code, object, errorMsg) -> {
                    ProgressFragmentUtils.dismiss();
                    if (code != URLSessionResultCode.SUCCESS) {
                        alertShow("微订单拣货保存失败\n" + errorMsg);
                    } else {
                        try {
                            // Only on success is the status area redrawn, using the flag computed
                            // before the request was sent.
                            tvPickStatus.setText(orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? "未完成拣货" : "拣货完成");
                            imgPickSure.setVisibility(orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
                            tvPickStatus.setTextColor(orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? getResources().getColor(R.color.light_blue) : getResources().getColor(R.color.red));
                            alertShow("微订单拣货保存成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            alertShow(e.getMessage());
                        }
                    }
                });
    }


}
