/*
 * Builds the detail list of a purchase sheet of kind "CD" (sheet type 28) and shows it in a
 * RecyclerView with a running total of quantity and amount. The caller supplies the master record,
 * the starting rows and a mode number through the arguments. Rows can be added from a barcode
 * scan, from a goods-selection screen, through the onAddGoods callback or by importing another
 * sheet; each of these paths appends to detailList, refreshes the adapter and then calls
 * showTotal. The +/- buttons on a row change its quantity in place, and tapping a row opens a
 * detail editor. initData depends on the adapter that initialize creates, and leaving the screen
 * always goes through a confirmation dialog.
 */
package com.taltetro.sheet.cd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetGoodItemInfo;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.interfaces.OnSheetAddGoodsListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.selectitem.SheetSelectItemFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.taltetro.util.GrantCheckUtil;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;

public class CdSheetCreateFrag extends BaseToolBarFragment implements OnSheetAddGoodsListener, PmIntroduceSheetFrag1.OnInstroduceSheetListener1 {

    /**
     * Sheet header taken from the arguments; it decides the unsaved-draft warning and supplies the
     * supplier and trans_no for goods selection.
     */
    private t_pm_sheet_master master;
    @BindView(R.id.lv_sheet_goods)
    RecyclerView lvSheetGoods;
    @BindView(R.id.tv_qty)
    TextView tvQty;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_total_box)
    TextView tvTotalBox;

    @BindView(R.id.btn_select_goods)
    Button btnSelectGoods;
    @BindView(R.id.btn_save)
    Button btnSave;

    @BindView(R.id.btn_instroduce_pf)
    Button btnInstroducePf;
    @BindView(R.id.btn_instroduce_yh)
    Button btnInstroduceYh;

    @BindView(R.id.ll_total)
    LinearLayout llTotal;

    @BindView(R.id.ll_action)
    LinearLayout llAction;
    @BindView(R.id.theBottomLayout)
    LinearLayout theBottomLayout;
    /**
     * The working rows of the sheet, shared by the row click handlers, the scan and selection
     * callbacks and showTotal; it can be replaced by the list from the arguments and can then be
     * null.
     */
    private volatile ArrayList<t_pm_sheet_detail> detailList = new ArrayList<>();
    private String transNo;
    private int sheetType;
    private CommonRecyclerAdapter<t_pm_sheet_detail> adapter;
    private boolean isUseOfflinedataKey = false;
    /**
     * Mode number set by the caller (1 to 6); it picks the title, whether goods can be chosen by
     * hand, and which figures each row shows.
     */
    private int type;
    private boolean isIntroduce;
    private String sheetNo;
    private Handler mHandler = new Handler();
    /**
     * Position of the highlighted row; -1 means no row is selected.
     */
    private int mSelectedIndex = -1;

    @Override
    public void setRootView() {
        setContentView(R.layout.frag_cd_sheet_create);
        // The toolbar back icon and the system back key both end up in the same unsaved-data
        // check.
        setIvBack(v -> exitSheetFragBerforeCheck());
        isOnBackPressed = true;
    }

    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this, view);
        // The offline-login state is read once here and passed to every item lookup and selection
        // screen.
        isUseOfflinedataKey = ApplicationContext.isOfflineLogin;
        transNo = "CD";
        sheetType = 28;

        lvSheetGoods.setLayoutManager(new MyLinearLayoutManager(getActivity()));

        adapter = new CommonRecyclerAdapter<t_pm_sheet_detail>(getActivity(), R.layout.item_cd_detail) {
            @Override
            public void convert(ViewHolder holder, t_pm_sheet_detail detail, int i) {
                RelativeLayout rootView = (RelativeLayout) holder.getView(R.id.root_view);
                TextView tvId = (TextView) holder.getView(R.id.tv_id);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvNo = (TextView) holder.getView(R.id.tv_no);
                TextView tvUtil = (TextView) holder.getView(R.id.tv_util);
                TextView tvStoreQty = (TextView) holder.getView(R.id.tv_store_qty);
                TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                TextView subNum = (TextView) holder.getView(R.id.sub_num);
                TextView tvNum = (TextView) holder.getView(R.id.tv_num);
                TextView addNum = (TextView) holder.getView(R.id.add_num);
                // Row numbers start at 1, so the first detail shows "1".
                tvId.setText((i + 1) + "");
                tvName.setText(detail.item_name.trim());
                // A system setting decides whether the row shows item_no or item_subno; a missing
                // value shows as an empty string.
                if (SystemSettingUtils.getIsSheetShowItemNoTrue()) {
                    tvNo.setText(!TextUtils.isEmpty(detail.item_no) ? detail.item_no.trim() : "");
                } else {
                    tvNo.setText(!TextUtils.isEmpty(detail.item_subno) ? detail.item_subno.trim() : "");
                }
                StringBuffer buffer = new StringBuffer();
                // Unit and size share one line, and the line is hidden when both are blank.
                if (!TextUtils.isEmpty(detail.unit_no) && !TextUtils.isEmpty(detail.unit_no.trim())) {
                    buffer.append("单位：" + detail.unit_no.trim() + "  ");
                }
                if (!TextUtils.isEmpty(detail.item_size) && !TextUtils.isEmpty(detail.item_size.trim())) {
                    buffer.append("规格：" + detail.item_size.trim());
                }
                if (TextUtils.isEmpty(buffer.toString())) {
                    tvUtil.setVisibility(View.GONE);
                } else {
                    tvUtil.setVisibility(View.VISIBLE);
                    tvUtil.setText(buffer.toString());
                }
                // Mode 5 (manual return) shows unit price and box count, mode 6 (from a request
                // sheet) shows requested and suggested quantities, and every other mode shows
                // stock and purchase price; prices and stock show *** without the matching grant.
                if (type == 5) {
                    if (!GrantCheckUtil.checkPriceVisableGrant(sheetType)) {
                        tvStoreQty.setText("单价：***");
                    } else {
                        tvStoreQty.setText("单价：" + ExtFunc.formatDoubleValue4(detail.valid_price));
                    }
                    //箱数
                    if (detail.purchase_spec > 0) {
                        // The box count is quantity divided by the case size, e.g. 30 units with
                        // purchase_spec 12 show 2.5 boxes.
                        tvPrice.setText("箱数：" + ExtFunc.formatDoubleValue4(detail.real_qty / detail.purchase_spec));
                    } else {
                        // INVISIBLE rather than GONE keeps the row layout stable when there is no
                        // case size.
                        tvPrice.setVisibility(View.INVISIBLE);
                    }
                } else if (type == 6) {
                    tvStoreQty.setText("要货数量：" + ExtFunc.formatDoubleValue4(detail.order_qty));
                    tvPrice.setText("建议采购：" + ExtFunc.formatDoubleValue4(detail.real_qty));
                } else {
                    if (GrantCheckUtil.checkStockQtyGrant(sheetType))
                        tvStoreQty.setText("库存：" + ExtFunc.formatDoubleValue(detail.stock_qty));
                    else
                        tvStoreQty.setText("库存：***");

                    if (!GrantCheckUtil.checkPriceVisableGrant(sheetType)) {
                        tvPrice.setText("进价：***");
                    } else {
                        tvPrice.setText("进价：" + ExtFunc.formatDoubleValue4(detail.valid_price));
                    }
                }
                //数量
                tvNum.setText(ExtFunc.formatDoubleValue4(detail.real_qty));
                // Plus adds exactly one unit to the row at this position in detailList, updates
                // the shown number and recalculates the totals.
                addNum.setOnClickListener(v -> {
                    try {
                        detailList.get(i).real_qty = detailList.get(i).real_qty + 1.0;
                        String num = ExtFunc.formatDoubleValue4(detailList.get(i).real_qty);
                        tvNum.setText(num);
                        showTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                subNum.setOnClickListener(v -> {
                    try {
                        t_pm_sheet_detail itemDetail = detailList.get(i);
                        // At a quantity of 1 or less, minus removes the row from the database
                        // (matched by item_no) and from the list, and the whole list is redrawn
                        // because the later positions shift; otherwise it takes off one unit and
                        // writes the row back under "CD", e.g. 3 becomes 2.
                        if (detail.real_qty <= 1) {
                            DbDao.deletePmSheetDetail(itemDetail.item_no);
                            detailList.remove(itemDetail);
                            adapter.notifyDataSetChanged();
                        } else {
                            itemDetail.real_qty = itemDetail.real_qty - 1.0;
                            tvNum.setText(ExtFunc.formatDoubleValue4(itemDetail.real_qty));
                            DbDao.updatePmSheetDetail(itemDetail, "CD");
                        }
                        showTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
                // The highlighted row gets a grey background; every other row is set back to white
                // because row views are reused.
                if (i == mSelectedIndex) {
                    rootView.setBackgroundColor(getResources().getColor(R.color.light_grey));
                } else {
                    rootView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        };
        lvSheetGoods.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClickListener((v, position) -> {
            onItemClick(position);
        });
        btnSelectGoods.setOnClickListener(v -> selectGoodsFrags());
        btnSave.setOnClickListener(v -> savePmSheet());
        btnInstroducePf.setOnClickListener(v -> IntroduceSheet());
        btnInstroduceYh.setOnClickListener(v -> IntroduceSheet());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitSheetFragBerforeCheck();
    }

    /**
     * Only the previous and the new selection are redrawn, then the detail editor opens for the
     * tapped row.
     */
    private void onItemClick(int position) {
        if (mSelectedIndex != position) {
            int oldIndex = mSelectedIndex;
            mSelectedIndex = position;
            adapter.notifyItemChanged(oldIndex);
            adapter.notifyItemChanged(mSelectedIndex);
        }
        CdSheetDetailFrag frag = new CdSheetDetailFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("detail", detailList.get(position));
        frag.setArguments(bundle);
        // When the editor reports success, the whole list and the totals are refreshed to pick up
        // the edited row.
        frag.setAsyncCompleteBlock((ok, detail, msg) -> {
            if (ok && detail != null) {
                adapter.notifyDataSetChanged();
                showTotal();
            }
        });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            master = (t_pm_sheet_master) bundle.getSerializable("master");
            // This replaces the field with the list from the arguments; if the key is missing,
            // detailList becomes null, which showTotal and the search helpers check for.
            detailList = (ArrayList<t_pm_sheet_detail>) bundle.getSerializable("detailList");
            adapter.addData(detailList);
            setType();
            showTotal();
        }
    }

    /**
     * 返回之前的检查: 未审核的草稿单据有明细时提示未保存
     */
    private void exitSheetFragBerforeCheck() {
        // Only unapproved drafts (new or modified) that still have rows get the save prompt;
        // approved sheets and empty drafts go straight to the plain exit confirmation.
        if (master != null && !TextUtils.equals(master.approve_flag, "1")) {//不是审核的单据
            //单据是草稿的且有明细
            if ((master.rowStatus == Constant.RowStatus.NEW_ROW || master.rowStatus == Constant.RowStatus.MODIFIED) && detailList != null && detailList.size() > 0) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("当前有数据未保存，是否保存？")
                        .setConfirmText("保存")
                        .setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation())
                        .setCancelText("退出")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            mBaseFragmentListener.remove(this);
                        }).show();
                // Returning here stops the second exit dialog from opening on top of this one.
                return;
            }
        }
        exitSheetFrag();
    }

    /**
     * 退出界面之前确认
     */
    private void exitSheetFrag() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("退出单据编辑界面吗？")//确认退出?
                .setConfirmText("确定")//确认
                .setConfirmClickListener(sDialog -> {//确认
                    sDialog.dismissWithAnimation();
                    // Removes this fragment through the hosting listener; cancelling leaves the
                    // screen open.
                    mBaseFragmentListener.remove(this); //退出
                })
                .setCancelText("取消")//取消
                .show();
    }

    private void setType() {
        switch (type) {
            case 1:
                setTitle("按库存标量自动补货");
                // The automatic modes (1, 2 and 6) hide manual goods selection, so their rows come
                // only from the caller or from import.
                btnSelectGoods.setVisibility(View.GONE);
                break;
            case 2:
                setTitle("按安全库存自动补货");
                btnSelectGoods.setVisibility(View.GONE);
                break;
            case 3:
                setTitle("手工输入补货商品");
                break;
            case 4:
                setTitle("按销量补货");
                break;
            case 5:
                setTitle("手工录入退货商品");
                break;
            case 6:
                setTitle("按要货申请单来进行补货");
                btnSelectGoods.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void scannerResult(String value) {
        if (value != null) {
            try {
                // Errors while handling a scan are shown as a toast instead of escaping the
                // scanner callback.
                srcanerGoods(value);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void srcanerGoods(String value) {
        // In scan-to-locate mode a scan only scrolls to an existing row; otherwise it looks up the
        // item for the current branch and appends it as a new row.
        if (Constant.sheet_scanninglocation_mode()) {
            getItemPos(value);
        } else {
            String branch_no = DbDao.getSysParms("BranchNo");
            SheetCommonsModel.shareInstance().singleItemInfosheet(getActivity(), transNo, branch_no, "", "", value, isUseOfflinedataKey, mBaseFragmentListener,
                    (item, aBoolean) -> {
                        AddGoodsToDetail(item);
                        adapter.notifyDataSetChanged();
                        showTotal();

                    });
        }
    }

    /**
     * @param item
     * @des 将选取的商品转成明细添加到明细中去
     */
    private void AddGoodsToDetail(SheetGoodItemInfo item) {
        // A null lookup result adds nothing.
        if (item == null) return;

        t_pm_sheet_detail detail = new t_pm_sheet_detail();
        detail.item_clsno = item.item_clsno;
        detail.item_clsname = item.item_clsname;
        detail.item_name = item.item_name;
        detail.item_no = item.item_no;
        detail.item_subno = item.item_subno;
        detail.item_size = item.item_size;
        detail.valid_price = item.valid_price;
        detail.sale_price = item.sale_price;
        //锁定单据价格; 所见即所得原则
        if (sheetType == 7 || sheetType == 8) {
            // For sheet types 7 and 8 a zero orgi_price falls back to price, so the price on the
            // sheet is fixed at what was shown.
            detail.orgi_price = item.orgi_price == 0 ? item.price : item.orgi_price;
        } else
            detail.orgi_price = item.orgi_price;
        detail.main_supcust = item.main_supcust;
        detail.stock_qty = item.stock_qty;
        detail.po_cycle = item.po_cycle;
        detail.item_stock = item.item_stock;
        detail.unit_no = item.unit_no;
        // A newly added row starts with an order quantity of 0.
        detail.order_qty = 0;//订货数量
        detail.real_qty = item.real_qty;
        detail.purchase_spec = item.purchase_spec;
        detail.valid_date = item.produce_date;
        detail.expire_date = item.valid_date;
        detail.batch_number = item.batch_number;
        if (item.purchase_spec > 0) {
            // The large-unit quantity is the quantity in cases rounded to 4 decimals, e.g. 30 with
            // case size 12 gives 2.5; with no case size large_qty keeps its default.
            detail.large_qty = ExtFunc.round(detail.real_qty / item.purchase_spec, 4);
        }
        detail.item_barcode = item.item_barcode;
        detail.color_code = item.color_code;
        detail.color_name = item.color_name;
        detail.size_code = item.size_code;
        detail.size_name = item.size_name;
        detail.is_changed = item.is_changed;
        detail.item_pricetype = item.item_pricetype;

        detail.memo = item.memo;
        detail.gift_qty = item.gift_qty;

        detail.valid_days = item.valid_days;
        detail.price = item.price;
        detail.cost_price = item.cost_price;
        detail.sale_price = item.sale_price;

        // The line amount is price times quantity rounded to 4 decimals, e.g. 2.5 x 4 = 10.0.
        detail.sub_amt = ExtFunc.round(detail.valid_price * detail.real_qty, 4);

        detail.week_sum_qty = item.week_sum_qty;
        detail.month_sum_qty = item.month_sum_qty;

        detail.place_no = item.place_no;
        detail.place_name = item.place_name;
        detail.yh_qty_max = item.yh_qty_max;

        // Rows are appended without merging, so the same item scanned twice becomes two rows.
        detailList.add(detail);
    }

    /**
     * @des 选取商品
     */
    private void selectGoodsFrags() {

        String branch_no = DbDao.getSysParms("BranchNo");
        // The supplier and trans_no come from master, so this path needs master to be set.
        String supcust_no = master.supcust_no;

        SheetSelectItemFrag frag = SheetSelectItemFrag.newInstance(getContext(), this.getClass().getSimpleName(), master.trans_no.trim(), branch_no, "", "", "", "", supcust_no
                , "", isUseOfflinedataKey, true, new SheetSelectItemFrag.OnSheetSelectItemCompleteListener() {
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }

                    @Override
                    public void onComplete() {
                        // The selected items are read on a worker thread; appending them, the list
                        // refresh and totals must run on the main thread, so they are posted back
                        // there.
                        GCD.dispatch_async_in_thread(() -> {
                            ArrayList<SheetGoodItemInfo> infos = DbDao.querySheetSelectedItemList();

                            GCD.dispatch_async_in_main_thread(() -> {
                                for (SheetGoodItemInfo item : infos)
                                    AddGoodsToDetail(item);
                                adapter.notifyDataSetChanged();
                                showTotal();
                            });
                        });
                    }
                });
        frag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(frag);
    }

    /**
     * @des 显示合计数量和金额
     */
    private void showTotal() {
        // An empty or null list shows zero totals; the amount stays blank without the price grant.
        if (detailList == null || detailList.size() == 0) {
            tvQty.setText("合计数量：" + "0.00");
            tvMoney.setText(GrantCheckUtil.checkPriceVisableGrant(sheetType) ? ("合计金额：" + "0.00") : "");
            return;
        }
        double sum_qty = 0, sum_amt = 0;
        for (int i = 0; i < detailList.size(); i++) {
            sum_qty += detailList.get(i).real_qty;
            // Rows flagged is_changed_sum use their stored sub_amt, while the others use price
            // times quantity, e.g. rows (2.5 x 4) and a changed row with sub_amt 7 give 17.0.
            sum_amt += (detailList.get(i).is_changed_sum == 1 ? detailList.get(i).sub_amt : (detailList.get(i).valid_price * detailList.get(i).real_qty));
        }
        sum_qty = ExtFunc.round(sum_qty, 4);
        sum_amt = ExtFunc.round(sum_amt, 4);
        sum_qty = ExtFunc.round(sum_qty, 4);
        tvQty.setText("合计数量：" + ExtFunc.formatDoubleValue4(sum_qty));
        tvMoney.setText(GrantCheckUtil.checkPriceVisableGrant(sheetType) ? ("合计金额：" + ExtFunc.formatDoubleValue4(sum_amt)) : "");
    }

    private void foucsToPos(SheetGoodItemInfo info) {
        // Finds the row by the trimmed item_no and scrolls to it on the UI thread; a missing match
        // or a position past the adapter's count does nothing.
        int pos = searchItemNoByList(info.item_no.trim());
        if (detailList == null || pos == -1 || adapter.getItemCount() <= pos) return;
        getActivity().runOnUiThread(() -> {
            lvSheetGoods.smoothScrollToPosition(pos);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * @param item
     * @return 明细中的位置, 未找到返回 -1
     * @des 根据条码、货号或自编码查找明细位置
     */
    private int searchItemNoByList(String item) {
        if (detailList != null) {
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).item_barcode != null &&
                        detailList.get(i).item_barcode.trim().equalsIgnoreCase(item))
                    return i;
                if (detailList.get(i).item_no != null &&
                        detailList.get(i).item_no.trim().equalsIgnoreCase(item))
                    return i;
                if (detailList.get(i).item_subno != null &&
                        detailList.get(i).item_subno.trim().equalsIgnoreCase(item))
                    return i;
            }
        }

        return -1;
    }

    /**
     * Used in scan-to-locate mode; a scan with no matching row only shows a "not found" toast.
     */
    private void getItemPos(String item) {//商品定位

        try {
            int pos = searchItemNoByList(item);
            if (detailList == null || pos == -1) {
                Toast.makeText(getContext(), "查无此数据", Toast.LENGTH_SHORT).show();
                return;
            }
            getActivity().runOnUiThread(() -> {
                lvSheetGoods.smoothScrollToPosition(pos);
                adapter.notifyDataSetChanged();
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAddGoods(SheetGoodItemInfo info) {
        AddGoodsToDetail(info);
        adapter.notifyDataSetChanged();
        showTotal();
    }

    /**
     * Both import buttons open the same import screen, passing this sheet type and registering
     * this fragment to receive the imported rows.
     */
    public void IntroduceSheet() {
        PmIntroduceSheetFrag1 frag1 = new PmIntroduceSheetFrag1();
        Bundle b = new Bundle();
        b.putInt("INTENT_DATA_KEY", sheetType);
        frag1.setArguments(b);
        frag1.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        frag1.setOnInstroduceSheetListener(this);
        mBaseFragmentListener.add(frag1);
    }

    @Override
    public void OnInstroduceComplete(String trans_no, ArrayList<t_pm_sheet_detail> list) {
        // Imported rows are appended to the current rows, or become the list when it is null, and
        // the whole list is then handed to the adapter.
        isIntroduce = true;
        if (detailList == null) detailList = list;
        else
            detailList.addAll(list);
        adapter.addData(detailList);
        showTotal();
    }

    private void savePmSheet() {
    }

}
