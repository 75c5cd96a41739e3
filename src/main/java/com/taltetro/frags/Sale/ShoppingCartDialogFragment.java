/*
 * Shows the current sale's cart lines in a bottom-docked dialog and lets the cashier change
 * quantities, clear the cart or pick a line. Every line comes from the shared `SaleViewModel`
 * list. Each quantity change writes to the `SaleFlow` object itself, then calls
 * `updateSaleFlowQty` on the view model. `notifyAdapter` then hands the list back to the adapter
 * on the main thread and sends the `com.taltetro.pos.sale` broadcast. Tapping a row dismisses the
 * dialog before passing that line to the `ActionBlock` taken from the fragment arguments.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.commom.SysParmsCommons;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.SaleFlow;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;

public class ShoppingCartDialogFragment extends DialogFragment {
    private Activity activity;
    private RecyclerView theSaleFlowListView;
    private TextView theTextViewClearCart;
    private CommonRecyclerAdapter<SaleFlow> adapter;
    /**
     * Read back from the arguments in `onCreateView`; stays null when `newInstance` was not used,
     * and then row taps do nothing.
     */
    private ActionBlock actionBlock;

    /**
     * The callback goes into the arguments `Bundle`, not a field, so it comes back when the
     * fragment is recreated; this is why `ActionBlock` extends `Parcelable`.
     */
    public static ShoppingCartDialogFragment newInstance(ActionBlock actionBlock) {
        Bundle args = new Bundle();
        args.putParcelable("mActionBlock", actionBlock);
        ShoppingCartDialogFragment fragment = new ShoppingCartDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //底部弹出样式
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent background lets the layout's own shape show. `requestWindowFeature` must
        // run before the dialog installs its content, so it stays here ahead of returning the
        // view.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_shopping_cart, container, false);

        activity = getActivity();
        Window window = getDialog().getWindow();
        if (window != null){
            window.setGravity(Gravity.BOTTOM);
        }
        theTextViewClearCart = view.findViewById(R.id.theTextViewClearCart);
        theSaleFlowListView = view.findViewById(R.id.theSaleFlowListView);

        Bundle bundle = getArguments();
        if (bundle != null){
            actionBlock = bundle.getParcelable("mActionBlock");
        }

        // Runs after `activity` and `theSaleFlowListView` are assigned above, because `setAdapter`
        // uses both.
        setAdapter();
        theTextViewClearCart.setOnClickListener((v) -> onClearCartClicked());

        return view;
    }

    /**
     * Builds a row binder for `cell_sale_flow`, fills it from the view model's list and wires the
     * row tap; the list is not copied, so later edits to its items show on the next bind.
     */
    private void setAdapter(){
        theSaleFlowListView.setLayoutManager(new MyLinearLayoutManager(activity));
        adapter = new CommonRecyclerAdapter<SaleFlow>(activity, R.layout.cell_sale_flow) {
            @Override
            public void convert(ViewHolder holder, SaleFlow saleFlow, final int position) {
                TextView itemNameTextView = (TextView)holder.getView(R.id.theItemNameTextView);
                TextView itemMultTextView = (TextView)holder.getView(R.id.theItemMultTextView);
                TextView itemSourcePriceTextView = (TextView)holder.getView(R.id.theItemSourcePriceTextView);
                TextView itemPriceTextView = (TextView)holder.getView(R.id.theItemPriceTextView);
                Button decQtyButton = (Button)holder.getView(R.id.theDecButton);
                Button qtyButton = (Button)holder.getView(R.id.theQtyButton);
                Button addButton = (Button)holder.getView(R.id.theAddButton);
                TextView itemAllPriceTextView = (TextView)holder.getView(R.id.theAllPriceTextView);

                // Name parts are joined with a single space, and a blank part still adds a space:
                // item "Cola", no colour, size "500ml" gives "Cola  500ml".
                String itemName = TextUtils.isEmpty(saleFlow.item_name) ? "未命名商品" : saleFlow.item_name.trim();
                itemName += TextUtils.isEmpty(saleFlow.color_name) ? " " : " " + saleFlow.color_name.trim();
                itemName += TextUtils.isEmpty(saleFlow.size_name) ? " " : " " + saleFlow.size_name.trim();
                itemNameTextView.setText(itemName);

                //商品多单位编码，多单位名称
                if (!TextUtils.isEmpty(saleFlow.multiunit_no)) {
                    itemMultTextView.setVisibility(View.VISIBLE);
                    itemMultTextView.setText("(" + saleFlow.multiunit_name + "：" + saleFlow.multiunit_no + ")");
                } else {
                    itemMultTextView.setVisibility(View.GONE);
                }

                // Lines whose `sell_way` is "C" show 0 for both unit price and line total,
                // whatever `sale_price` and `sale_money` hold.
                String itemSourcePrice =
                        saleFlow.sell_way.equalsIgnoreCase("C") ? "0" : ExtFunc.formatDoubleValue4(saleFlow.sale_price);
                SpannableString spannableString1 = new SpannableString("￥" + itemSourcePrice);
                // The span from 0 to 1 covers only the "￥" sign, shrinking it to 60% of the text
                // size; the colour span then covers the whole string.
                spannableString1.setSpan(new RelativeSizeSpan(0.6f) , 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)) , 0, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                itemPriceTextView.setText(spannableString1);

                // 卖价
                String itemSellPrice = saleFlow.sell_way.equalsIgnoreCase("C") ? "0" : ExtFunc.formatDoubleValue4(saleFlow.sale_money);
                SpannableString spannableString = new SpannableString("￥" + itemSellPrice);
                spannableString.setSpan(new RelativeSizeSpan(0.6f) , 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)) , 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                itemAllPriceTextView.setText(spannableString);

                // The struck-through original price appears only when the selling price is below
                // `source_price`; equal or higher prices hide it.
                if (saleFlow.sale_price < saleFlow.source_price) {
                    itemSourcePriceTextView.setVisibility(View.VISIBLE);
                    itemSourcePriceTextView.setPaintFlags(itemSourcePriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    itemSourcePriceTextView.setText("￥" + ExtFunc.formatDoubleValue4(saleFlow.source_price));
                } else {
                    itemSourcePriceTextView.setVisibility(View.GONE);
                }

                qtyButton.setText(ExtFunc.formatDoubleValue4(saleFlow.sale_qnty));

                // Each listener captures this row's `SaleFlow` instance, so the edits change the
                // same object held in the view model list.
                addButton.setOnClickListener((view) -> addSaleFlowQty(saleFlow));
                decQtyButton.setOnClickListener((view) -> decSaleFlowQty(saleFlow));
                qtyButton.setOnClickListener((view) -> setSaleFlowQty(saleFlow));
            }
        };

        theSaleFlowListView.setAdapter(adapter);
        adapter.addData(SaleViewModel.shareInstance().getSaleFlows());
        // The position is checked against the live list size before indexing, and the dialog is
        // dismissed before the callback runs.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            if (position >= 0 && position < SaleViewModel.shareInstance().getSaleFlows().size()) {
                if (actionBlock != null) {
                    dismiss();
                    actionBlock.onSelectedSaleFlow(SaleViewModel.shareInstance().getSaleFlows().get(position));
                }

            }
        });
    }

    @Override
    public void onResume() {
        //设置窗口的大小
        Window window = getDialog().getWindow();
        // Full width, height 0.382 of the screen: on a 2000-pixel-tall display the dialog is
        // (int)(764.0) = 764 pixels high.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int)(0.382 * getResources().getDisplayMetrics().heightPixels));

        super.onResume();
    }

    /**
     * Clears both the working list and its backup, refreshes and broadcasts, then closes the
     * dialog.
     */
    public void onClearCartClicked(){
        SaleViewModel.shareInstance().clearSaleFlows();
        SaleViewModel.shareInstance().clearSaleFlowsBakup();
        notifyAdapter();
        dismiss();
    }

    /**
     * Posts to the main thread, so callers on any thread can use it. The broadcast tells other
     * components the sale changed, even when the adapter is null.
     */
    private void notifyAdapter(){
        GCD.dispatch_async_in_main_thread(() -> {
            if (adapter != null){
                adapter.addData(SaleViewModel.shareInstance().getSaleFlows());
            }
            sendBroadcast();
        });
    }

    /**
     * Fresh-code lines and "C" lines are refused with a dialog before any change is made.
     */
    public void addSaleFlowQty(SaleFlow saleFlow) {
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(activity, "温馨提示", "生鲜类商品数量不能更改");
            return;
        }

        if (saleFlow.sell_way.equalsIgnoreCase("C")) {
            Utils.showErrorDialog(activity, "温馨提示", "已赠送商品不能增加数量");
            return;
        }

        // Multi-unit lines store quantity in base units and step by the pack size: with
        // `multunit_spec` 6, a quantity of 12 becomes 18; a plain line steps by 1.
        if (!TextUtils.isEmpty(saleFlow.multiunit_no)) {
            saleFlow.sale_qnty += saleFlow.multunit_spec;
        } else {
            saleFlow.sale_qnty += 1;
        }
        SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
        notifyAdapter();
    }

    /**
     * Unlike add, there is no `sell_way` check here, so "C" lines can be lowered; the step rule
     * matches `addSaleFlowQty`.
     */
    public void decSaleFlowQty(SaleFlow saleFlow) {
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(activity, "温馨提示", "生鲜类商品数量不能更改");
            return;
        }

        if (!TextUtils.isEmpty(saleFlow.multiunit_no)) {
            saleFlow.sale_qnty -= saleFlow.multunit_spec;
        } else {
            saleFlow.sale_qnty -= 1;
        }

        SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
        notifyAdapter();
    }

    /**
     * Opens a number pad; the entered value counts packs on multi-unit lines and base units
     * otherwise.
     */
    public void setSaleFlowQty(SaleFlow saleFlow) {
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(activity, "温馨提示", "生鲜类商品数量不能更改");
            return;
        }
        NumberInputFragment inputFragment = new NumberInputFragment();
        // When the `isKzSheetNum` parameter is "Y", up to 6 characters may be entered; otherwise
        // 4.
        if (DbDao.getSysParms(SysParmsCommons.isKzSheetNum).equalsIgnoreCase("Y")) {
            inputFragment.maxInputLen = 6;
        } else {
            inputFragment.maxInputLen = 4;
        }
        inputFragment.hint = "请输入数量";
        inputFragment.setActionBlock(qty -> {
            // Gift lines may be lowered or kept but not raised; the check compares the entered
            // number, in base units, with the stored quantity.
            if (qty * (TextUtils.isEmpty(saleFlow.multiunit_no) ? 1 : saleFlow.multunit_spec) > saleFlow.sale_qnty
                    && saleFlow.sell_way.equalsIgnoreCase("C")) {
                Utils.showErrorDialog(activity, "温馨提示", "已赠送商品不能增加数量");
                return;
            }
            // Entering 3 with `multunit_spec` 6 stores 18. For a "C" line already holding 12,
            // entering 3 would give 18 > 12 and is rejected above, while entering 2 (12) is
            // accepted.
            if (!TextUtils.isEmpty(saleFlow.multiunit_no)) {
                saleFlow.sale_qnty = qty * saleFlow.multunit_spec;
            } else {
                saleFlow.sale_qnty = qty;
            }
            SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
            notifyAdapter();
        });

        // Uses the host activity's fragment manager, so the pad opens over this dialog; the result
        // arrives only through the action block set above.
        inputFragment.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Sends an intent with only the action and no extras; nothing is sent once the fragment has no
     * activity reference.
     */
    protected void sendBroadcast(){
        Intent intent = new Intent();
        intent.setAction("com.taltetro.pos.sale");
        if (activity != null){
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Extends `Parcelable` so an implementation can travel in the arguments `Bundle`;
     * `onSelectedSaleFlow` receives the tapped line after the dialog is dismissed.
     */
    interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(SaleFlow saleFlow);
    }

}
