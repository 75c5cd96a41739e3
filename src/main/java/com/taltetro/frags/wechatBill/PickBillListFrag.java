/*
 * Shows a paged, filterable list of orders to be picked, in an LRecyclerView whose header view
 * holds the filter inputs. initialize builds the adapter and header, and initData wires the
 * listeners and starts the first load. Every filter change, the 查单 button, the search key and
 * re-showing the fragment all call mXlvInventory.refresh(). Its refresh listener resets page to 1
 * and calls wOrderListQuery, while load-more increments page and calls the same query, which
 * replaces or extends the shared list. Tapping a row fetches that order's detail lines and opens
 * PickBillDetailtFrag with the row and its lines.
 */
package com.taltetro.frags.wechatBill;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.dao.DbDao;
import com.taltetro.data.BranchInfo;
import com.taltetro.data.GeneralQueryParam;
import com.taltetro.data.GeneralQueryRequest;
import com.taltetro.data.MpSaleFlow;
import com.taltetro.data.OrderBillWeiXin;
import com.taltetro.frags.BranchSelectFrag;
import com.taltetro.interfaces.OnBranchSelectLitener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.DateTimePickerDlg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 微订单拣货列表
 */
public class PickBillListFrag extends BaseToolBarFragment implements RadioGroup.OnCheckedChangeListener {
    private DateTimePickerDlg mDateTimePickerDlg;
    private CommonRecyclerAdapter<OrderBillWeiXin> adapter;
    private LRecyclerView mXlvInventory;
    private EditText mEtSheetNo;
    private EditText mEtStartTime;
    private EditText mEtEndTime;
    private EditText et_branch;
    private RadioGroup mRgMention;
    private RadioButton mRbDeliverMention;
    private RadioButton mRbSelfMention;
    private RadioButton mRbAllMention;
    private RadioGroup mRgPickStatus;
    private RadioButton mRbNoPick;
    private RadioButton mRbPicked;
    private RadioButton mRbPickAll;

    /**
     * 1-based page index, reset to 1 by the refresh listener and incremented by the load-more
     * listener; together with size it fills PageIndex/PageSize and decides whether more pages may
     * exist.
     */
    private int page = 1;
    private int size = 20;

    /**
     * The same list instance is handed to the adapter, so rows added or cleared here are what the
     * adapter shows; item clicks and the detail query also index into it by position.
     */
    private List<OrderBillWeiXin> list;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_pickbill_list);
        setTitle("微订单拣货列表");
        setIvBack(view -> {
            onBack();
        });
        // The right button hides the keyboard and triggers a refresh, so the query restarts from
        // page 1 with the current filters.
        setRightBtn("查单", view -> {
            ExtFunc.hideKeyboard(mEtSheetNo);
            mXlvInventory.refresh();
        });
    }

    @Override
    public void initialize() {
        mXlvInventory = view.findViewById(R.id.xlv_inventory);
        list = new ArrayList<>();
        adapter = new CommonRecyclerAdapter<OrderBillWeiXin>(getContext(), R.layout.lv_sale_order_bill_wx_item, list) {
            @Override
            protected void convert(ViewHolder holder, OrderBillWeiXin orderBillWeiXin, int position) {
                holder.setText(R.id.tv_sheet_no, orderBillWeiXin.sheet_no);
                holder.setText(R.id.tv_order_man, orderBillWeiXin.orderman);
                holder.setText(R.id.tv_order_tel, orderBillWeiXin.ordertel);
                holder.setText(R.id.tv_oper_date, orderBillWeiXin.oper_date);
                holder.setText(R.id.tv_pay_type_name, orderBillWeiXin.pay_typeName);
                holder.setText(R.id.tv_pay_status_name, orderBillWeiXin.paystatusName);
                holder.setText(R.id.tv_dealtime, orderBillWeiXin.dealtime);
                holder.setText(R.id.tv_card_id, orderBillWeiXin.card_id);
                holder.setText(R.id.tv_addr, orderBillWeiXin.address);
                // The pick-status row is made visible for every item. sheet_flag "0" means not
                // finished: light blue 未完成 with the confirm image hidden. Any other value shows
                // red 完成 with the image. equalsIgnoreCase is called on sheet_flag, so it must be
                // non-null for each row.
                holder.getView(R.id.ll_pick_status).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_pick_status)).setTextColor(orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? PickBillListFrag.this.getResources().getColor(R.color.light_blue) : PickBillListFrag.this.getResources().getColor(R.color.red));
                holder.setText(R.id.tv_pick_status, orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? "未完成" : "完成");
                holder.getView(R.id.img_pick_sure).setVisibility(orderBillWeiXin.sheet_flag.equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
            }
        };
        //设置布局管理器
        mXlvInventory.setLayoutManager(new MyLinearLayoutManager(getContext()));
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mXlvInventory.setAdapter(lRecyclerViewAdapter);

        // The filter header is inflated without a parent and added as a list header; this local
        // view shadows the fragment's view, so every lookup below searches the header.
        View view = getLayoutInflater().inflate(R.layout.pickbill_sheet_head, null, false);
        lRecyclerViewAdapter.addHeaderView(view);
        mEtSheetNo = view.findViewById(R.id.et_sheet_no);
        mEtStartTime = view.findViewById(R.id.et_start_time);
        mEtEndTime = view.findViewById(R.id.et_end_time);
        mRgMention = view.findViewById(R.id.rg_mention);
        mRbDeliverMention = view.findViewById(R.id.rb_deliver_mention);
        mRbSelfMention = view.findViewById(R.id.rb_self_mention);
        mRbAllMention = view.findViewById(R.id.rb_all_mention);
        mRgPickStatus = view.findViewById(R.id.rg_pick_status);
        mRbNoPick = view.findViewById(R.id.rb_not_pick);
        mRbPicked = view.findViewById(R.id.rb_picked);
        mRbPickAll = view.findViewById(R.id.rb_pick_all);
        et_branch = view.findViewById(R.id.et_branch);
        // The time and branch fields are filled through dialogs opened from onTouch rather than by
        // typing.
        ExtFunc.hideKeyboard(mEtStartTime);
        ExtFunc.hideKeyboard(mEtEndTime);
        ExtFunc.hideKeyboard(et_branch);
        mDateTimePickerDlg = new DateTimePickerDlg(getActivity(), DateTimePickerDlg.sdf1);
        // Default range is today from 08:00 to 23:59.
        String srarTime = DateUtil.getToday() + " 08:00";
        String endTime = DateUtil.getToday() + " 23:59";
        mEtStartTime.setText(srarTime);
        mEtEndTime.setText(endTime);
        // The branch filter starts from the stored PrintBranchNo system parameter.
        String branchNo = DbDao.getSysParms("PrintBranchNo");
        et_branch.setText(branchNo);
        et_branch.setOnTouchListener(this);
    }

    @Override
    public void initData() {
        initEvent();
    }

    private void initEvent() {
        // Touches on both time fields go to onTouch, which opens the date-time picker for the
        // touched field.
        mEtStartTime.setOnTouchListener(this);
        mEtEndTime.setOnTouchListener(this);
        mRgMention.setOnCheckedChangeListener(this);
        mRgPickStatus.setOnCheckedChangeListener(this);
        // Only the IME search action is handled, by hiding the keyboard and reloading from page 1;
        // other actions return false so the default editor handling still runs.
        mEtSheetNo.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ExtFunc.hideKeyboard(mEtSheetNo);
                mXlvInventory.refresh();
                return true;
            }
            return false;
        });
        mXlvInventory.setOnRefreshListener(() -> {
            page = 1;
            wOrderListQuery();
        });
        mXlvInventory.setOnLoadMoreListener(() -> {
            page++;
            wOrderListQuery();
        });
        // The size check keeps a click position outside the current list from reaching list.get.
        lRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            if (list != null && list.size() > position) {
                wOrderDetailQuery(list.get(position).sheet_no, position);
            }
        });
        // First load, issued once the listeners above are in place so the refresh listener exists.
        mXlvInventory.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again after being hidden, the list is reloaded
        // from page 1.
        if (!hidden) {
            mXlvInventory.refresh();
        }
    }

    private Handler handler = new Handler();

    /**
     * Validates the time range, builds a paged query from the header filters and posts it. Rows
     * replace the list on page 1 and are appended on later pages. An empty or null Data clears the
     * list with an alert on page 1, but on later pages only stops load-more.
     */
    public void wOrderListQuery() {
        String startTime = mEtStartTime.getText().toString();
        String endTime = mEtEndTime.getText().toString();
        // A compareDate result of 1 is treated as start later than end; the method then returns
        // without sending a request.
        if (DateUtil.compareDate(new SimpleDateFormat("yyyy-MM-dd HH:mm"), startTime, endTime) == 1) {
            alertShow("开始时间不能比结束时间大！");
            return;
        }
        String sheetNo = TextUtils.isEmpty(mEtSheetNo.getText()) ? "" : mEtSheetNo.getText().toString();
        // Delivery maps to "1", self pickup to "0", and "all" or no selection to the empty string,
        // which the server reads as all.
        String dealType = mRbDeliverMention.isChecked() ? "1" : mRbSelfMention.isChecked() ? "0" : mRbAllMention.isChecked() ? "" : "";
        // Not picked maps to "0", picked to "1", and "all" or no selection to the empty string.
        String sheetFlag = mRbNoPick.isChecked() ? "0" : mRbPicked.isChecked() ? "1" : mRbPickAll.isChecked() ? "" : "";

        GeneralQueryRequest request = new GeneralQueryRequest();
        request.PageIndex = page;
        request.PageSize = size;
        request.addParam(new GeneralQueryParam("sheet_no", sheetNo));// 单号
        request.addParam(new GeneralQueryParam("start_date", startTime));// 开始日期
        request.addParam(new GeneralQueryParam("end_date", endTime));// 结束日期
        request.addParam(new GeneralQueryParam("sheet_flag", sheetFlag));// 空=全部,0=未拣货,1=拣货完成
        request.addParam(new GeneralQueryParam("deal_type", dealType));// 空=全部,0=自提,1=送货到家
        request.addParam(new GeneralQueryParam("branch_no", et_branch.getText().toString()));
        String url = ApplicationContext.getLongWebApi("call/WOrder/GetWOrderMaster");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getContext(), handler, false, (code, result, msg) -> {
            // refreshComplete runs first on every outcome, so the refresh and load-more indicators
            // stop even when the call fails.
            mXlvInventory.refreshComplete(size);
            if (code != URLSessionResultCode.SUCCESS) {
                alertShow(msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            alertShow("当前条件下未查询到数据！");
                        } else {
                            mXlvInventory.setLoadMoreEnabled(false);
                        }
                    } else {
                        JSONArray dataArr = result.getJSONArray("Data");
                        if (dataArr.length() > 0) {
                            //把json json字符串转换成对象 会用到插件"GSON"
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<OrderBillWeiXin>()).create();
                            List<OrderBillWeiXin> mListItem = gson.fromJson(dataArr.toString(),
                                        new TypeToken<ArrayList<OrderBillWeiXin>>() {
                                        }.getType());
                            ArrayList<OrderBillWeiXin> mItemList = new ArrayList<>(mListItem);
                            if (page == 1) {
                                // Page 1 replaces the accumulated rows; later pages keep them and
                                // append.
                                list.clear();
                            }
                            list.addAll(mItemList);
                            // Load-more stays on only while the list has at least page*size rows.
                            // With page 2 and size 20: 40 rows keeps it on, 33 rows turns it off
                            // because the last page came back short.
                            mXlvInventory.setLoadMoreEnabled(list.size() >= page * size);
                            adapter.addData(list);
                        } else {
                            if (page == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                                alertShow("当前条件下未查询到数据！");
                            } else {
                                mXlvInventory.setLoadMoreEnabled(false);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any parsing or binding failure is printed and its message shown in an alert.
                    ex.printStackTrace();
                    alertShow(ex.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the detail lines of one order by sheet_no, with no paging, behind a progress dialog
     * that the callback dismisses first on every outcome. On success it opens PickBillDetailtFrag.
     * A failure or an empty Data only shows an alert.
     */
    public void wOrderDetailQuery(String sheetNo, int position) {
        GeneralQueryRequest request = new GeneralQueryRequest();
        request.addParam(new GeneralQueryParam("sheet_no", sheetNo));// 单号
        ProgressFragmentUtils.show(getActivity(), "请稍后...");

        String url = ApplicationContext.getLongWebApi("call/WOrder/GetWOrderDetail");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getContext(), handler, false, (code, result, msg) -> {
            ProgressFragmentUtils.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                alertShow("微订单商品明细查询失败\n" + msg);
            } else {
                try {
                    if (result.isNull("Data")) {
                        alertShow("没有查询到微订单商品明细数据");
                    } else {
                        JSONArray dataArr = result.getJSONArray("Data");
                        if (dataArr.length() > 0) {
                            //把json json字符串转换成对象 会用到插件"GSON"
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<MpSaleFlow>()).create();
                            List<MpSaleFlow> mListItem = gson.fromJson(dataArr.toString(),
                                    new TypeToken<ArrayList<MpSaleFlow>>() {
                                    }.getType());
                            ArrayList<MpSaleFlow> mItemList = new ArrayList<>(mListItem);

                            // The detail fragment receives the tapped row under "master" and its
                            // lines under "detial"; the receiving side must read exactly these
                            // keys.
                            PickBillDetailtFrag frag = new PickBillDetailtFrag();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("master", list.get(position));
                            bundle.putParcelableArrayList("detial", mItemList);
                            frag.setArguments(bundle);
                            frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                            mBaseFragmentListener.add(frag);
                        } else {
                            alertShow("没有查询到微订单商品明细数据");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    alertShow(ex.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is acted on, so one tap opens one dialog. Returning false leaves the
        // event unconsumed so the EditText still receives it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.et_start_time:
                    setTime(mEtStartTime);
                    break;
                case R.id.et_end_time:
                    setTime(mEtEndTime);
                    break;
                case R.id.et_branch:
                    selectBranch();
                    break;
            }
        }
        return false;
    }

    /**
     * Opens BranchSelectFrag; the chosen branch_no is written into et_branch. This does not reload
     * the list, and the new branch is used by the next query.
     */
    private void selectBranch() {
        BranchSelectFrag frag = new BranchSelectFrag();
        frag.setArguments(new Bundle());
        frag.setOnBranchSelectLitener(new OnBranchSelectLitener() {
            @Override
            public void onBranchSelect(BranchInfo selectBranch) {
                et_branch.setText(selectBranch.branch_no);
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    private void setTime(EditText editText) {
        // The shared picker dialog gets a new listener on each call, so the picked time goes into
        // whichever field was tapped last.
        mDateTimePickerDlg.setOnDateTimeChangeListener(time -> {
            if (editText != null) {
                editText.setText(time);
            }
        });
        mDateTimePickerDlg.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mXlvInventory.refresh();
    }
}
