/*
 * Adds goods to the current sale and edits line quantities. When a price, weight or count is
 * missing, it asks the cashier for it through NumberInputFragment dialogs, then passes the values
 * to the shared SaleViewModel. A new good first goes through checkGoodInfoBeforeSale, and its
 * verdict either blocks the add with an error, asks for confirmation on a warning, or goes
 * straight to addSaleFlow. The add, decrease and set quantity methods are SaleItemAdapter row
 * callbacks. The receiver is registered in onCreate and removed in onDestroy, so only fragments
 * between those two calls react to sendBroadcast.
 */
package com.taltetro.frags.Sale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltetro.commom.SysParmsCommons;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FreshCodeData;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.SaleFlow;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.view.BaseFragment;

/**
 * Base for sale screens. Every change to a sale line ends by broadcasting "com.taltetro.pos.sale", and
 * each live instance refreshes its adapter on receipt.
 */
public class SaleViewFragment extends BaseFragment implements SaleItemAdapter.OrderListener {
    /**
     * Not assigned in this class; while it is null, a received broadcast refreshes nothing.
     */
    protected SaleItemAdapter mItemAdapter;

    /**
     * Non-null only between registerBroadcast and unRegisterBroadcast, so a repeated unregister is
     * skipped by the null check.
     */
    protected BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is used for registration, and the fragment is attached to its activity by
        // onCreate.
        registerBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The fragment is still attached during onDestroy, so getActivity() can unregister the
        // receiver here.
        unRegisterBroadcast();
    }

    /**
     * Does nothing here; a subclass has to override it for a scanned barcode to have any effect.
     */
    public void dispatcherScannerResult(String barcode) {

    }

    protected void checkGoodItemToAdd(GoodItemInfo goodItemInfo) {
        // If isPass is false and isWarning is false, an error is shown and nothing is added. If
        // isWarning is true, the good is added only after the cashier confirms the dialog. If
        // isPass is true, the good is added at once.
        SaleViewModel.shareInstance().checkGoodInfoBeforeSale(goodItemInfo, (isPass, isWarning, msg) -> {
            if (!isPass) {
                if (!isWarning)
                    Utils.showErrorDialog(getActivity(), "温馨提示", msg);
                else
                    Utils.showOptionalDialog(getActivity(), "温馨提示", msg, sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        addSaleFlow(goodItemInfo);
                    });

                // Stops the blocked or unconfirmed case from falling through to the direct add
                // below.
                return;
            }
            addSaleFlow(goodItemInfo);
        });
    }

    protected void checkGoodItemToAdd(GoodItemInfo goodItemInfo, ItemColorSize itemColorSize) {
        // Same decision flow as the one-argument version, but both the check and the added line
        // carry the chosen color and size.
        SaleViewModel.shareInstance().checkGoodInfoBeforeSale(goodItemInfo, itemColorSize, (isPass, isWarning, msg) -> {
            if (!isPass) {
                if (!isWarning)
                    Utils.showErrorDialog(getActivity(), "温馨提示", msg);
                else
                    Utils.showOptionalDialog(getActivity(), "温馨提示", msg, sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        addSaleFlow(goodItemInfo, itemColorSize);
                    });

                return;
            }
            addSaleFlow(goodItemInfo, itemColorSize);
        });
    }

    protected void addSaleFlow(GoodItemInfo goodItemInfo, ItemColorSize itemColorSize) {
        // A sale_price of 0 is treated as an unknown price. The cashier enters a price of at most
        // 7 characters, and the line is added and broadcast inside the input callback.
        if (goodItemInfo.sale_price == 0) {
            NumberInputFragment inFrag = new NumberInputFragment();
            inFrag.maxInputLen = 7;
            inFrag.hint = "请输入商品价格";
            inFrag.setActionBlock(inputValue -> {
                SaleViewModel.shareInstance().addSaleFlowWithPrice(goodItemInfo, inputValue, itemColorSize);
                sendBroadcast();
            });
            inFrag.show(this.getFragmentManager(), null);
            return;
        }
        SaleViewModel.shareInstance().addSaleFlow(goodItemInfo, itemColorSize);
        sendBroadcast();
    }

    protected void addSaleFlow(GoodItemInfo goodItemInfo) {
        // item_pricetype 1 means a quantity (weight) is asked for first. The input length limit is
        // 6 when the isKzSheetNum system parameter equals "Y", ignoring case, and 4 otherwise.
        if (goodItemInfo.item_pricetype == 1) {
            NumberInputFragment inFrag = new NumberInputFragment();
            if(DbDao.getSysParms(SysParmsCommons.isKzSheetNum).equalsIgnoreCase("Y")){
                inFrag.maxInputLen = 6;
            }else {
                inFrag.maxInputLen = 4;
            }
            inFrag.hint = "请输入商品称重数量";
            inFrag.setActionBlock(inputValue -> {
                // A zero quantity is rejected with a toast and no line is added.
                if (inputValue == 0) {
                    Toast.makeText(getContext(), "输入不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A weighed good with no price needs a second dialog, so both values are entered
                // before addSaleFlowWithPriceAndQty runs.
                if (goodItemInfo.sale_price == 0) {
                    NumberInputFragment inFrag1 = new NumberInputFragment();
                    inFrag1.maxInputLen = 7;
                    inFrag1.hint = "请输入商品价格";
                    inFrag1.setActionBlock(inputValue1 -> {
                        SaleViewModel.shareInstance().addSaleFlowWithPriceAndQty(goodItemInfo, inputValue, inputValue1);
                        sendBroadcast();
                    });
                    inFrag1.show(this.getFragmentManager(), null);
                }else{
                    SaleViewModel.shareInstance().addSaleFlowWithQty(goodItemInfo, inputValue);
                    sendBroadcast();
                }

            });

            inFrag.show(this.getFragmentManager(), null);
            return;
        }

        // The zero-price check comes before the multi-unit check, so a multi-unit good with price
        // 0 is added through addSaleFlowWithPrice, not addMultSaleFlow.
        if (goodItemInfo.sale_price == 0) {
            NumberInputFragment inputFrag = new NumberInputFragment();
            inputFrag.maxInputLen = 7;
            inputFrag.hint = "请输入商品价格";
            inputFrag.setActionBlock(inputValue -> {
                SaleViewModel.shareInstance().addSaleFlowWithPrice(goodItemInfo, inputValue);
                sendBroadcast();
            });
            inputFrag.show(this.getFragmentManager(), null);
            return;
        }

        // A non-empty multiunit_no sends the good through addMultSaleFlow; all other goods use the
        // plain addSaleFlow.
        if (!TextUtils.isEmpty(goodItemInfo.multiunit_no)) {
            SaleViewModel.shareInstance().addMultSaleFlow(goodItemInfo);
            sendBroadcast();
            return;
        }

        SaleViewModel.shareInstance().addSaleFlow(goodItemInfo);
        sendBroadcast();
    }

    protected void addSaleFlow(GoodItemInfo goodItemInfo, FreshCodeData freshCodeData) {
        if (freshCodeData == null)
            return;

        // The view model writes the failure reason into errorMsg and returns null when it cannot
        // build the fresh-code line.
        StringBuilder errorMsg = new StringBuilder();
        SaleFlow saleFlow = SaleViewModel.shareInstance().addSaleFlow(goodItemInfo, freshCodeData, errorMsg);
        if (saleFlow == null) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "新增生鲜商品失败，请检查相关设置\n" + errorMsg.toString());
            return;
        }

        // The line already exists at this point, so a missing price is applied afterwards to that
        // same saleFlow.
        if (goodItemInfo.sale_price == 0) {
            NumberInputFragment inputFrag = new NumberInputFragment();
            inputFrag.maxInputLen = 7;
            inputFrag.hint = "请输入商品价格";
            inputFrag.setActionBlock(inputValue -> {
                SaleViewModel.shareInstance().addSaleFlowWithPrice(saleFlow, inputValue);
                sendBroadcast();
            });
            inputFrag.show(this.getFragmentManager(), null);
        } else {
            // The view model has already added the line above, so only the refresh broadcast is
            // left.
            sendBroadcast();
        }
    }

    @Override
    public void addSaleFlowQty(SaleFlow saleFlow) {
        // isFreshCodeFrag and sell_way must be non-null here, or equalsIgnoreCase throws.
        // Fresh-code lines ("1") and gift lines ("C") cannot be raised.
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "生鲜类商品数量不能更改");
            return;
        }
        if (saleFlow.sell_way.equalsIgnoreCase("C")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "已赠送商品不能增加数量");
            return;
        }

        // A multi-unit line steps by its unit spec, so spec 12 and quantity 24 give 36; any other
        // line steps by 1.
        if (!TextUtils.isEmpty(saleFlow.multiunit_no)) {
            saleFlow.sale_qnty += saleFlow.multunit_spec;
        } else {
            saleFlow.sale_qnty += 1;
        }

        // The shared SaleFlow is changed in place first, then saved through updateSaleFlowQty.
        SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
        sendBroadcast();
    }

    @Override
    public void decSaleFlowQty(SaleFlow saleFlow) {
        // Unlike the increase, this decrease has no gift check, so a gift line can be lowered. For
        // example, spec 6 and quantity 12 give 6.
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "生鲜类商品数量不能更改");
            return;
        }
        if (!TextUtils.isEmpty(saleFlow.multiunit_no)) {
            saleFlow.sale_qnty -=  saleFlow.multunit_spec;
        } else {
            saleFlow.sale_qnty -=  1;
        }

        SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
        sendBroadcast();
    }

    @Override
    public void setSaleFlowQty(SaleFlow saleFlow) {
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "生鲜类商品数量不能更改");
            return;
        }
        NumberInputFragment inputFrag = new NumberInputFragment();
        // Same input length rule as the weighed-quantity dialog.
        if(DbDao.getSysParms(SysParmsCommons.isKzSheetNum).equalsIgnoreCase("Y")){
            inputFrag.maxInputLen = 6;
        }else {
            inputFrag.maxInputLen = 4;
        }

        inputFrag.hint = "请输入数量";
        inputFrag.setActionBlock(inputValue -> {
            // The input is converted to base quantity before the comparison. With spec 6 and a
            // gift line at 12, an input of 3 gives 18 and is rejected, while an input of 2 gives
            // 12 and passes, so a gift's quantity can be set equal or lower but never higher.
            if ((TextUtils.isEmpty(saleFlow.multiunit_no) ? inputValue : inputValue * saleFlow.multunit_spec) > saleFlow.sale_qnty && saleFlow.sell_way.equalsIgnoreCase("C")) {
                Utils.showErrorDialog(getActivity(), "温馨提示", "已赠送商品不能增加数量");
                return;
            }
            if (!TextUtils.isEmpty(saleFlow.multiunit_no)) {
                // The stored quantity is always in base units, so entered units are multiplied by
                // the spec.
                saleFlow.sale_qnty = inputValue *  saleFlow.multunit_spec;
            } else {
                saleFlow.sale_qnty = inputValue;
            }
            SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
            sendBroadcast();
        });

        inputFrag.show(this.getFragmentManager(), null);
    }

    public void load() {
    }

    public void unload() {
    }

    private void registerBroadcast() {
        // The intent's content is ignored, so any broadcast with this action triggers a full
        // adapter refresh.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mItemAdapter != null) {
                    mItemAdapter.notifyDataSetChanged();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltetro.pos.sale");
        // Registered on the activity, so every registered instance hears every sale broadcast,
        // including its own.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unRegisterBroadcast() {
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    protected void sendBroadcast() {
        // The intent carries no extras; it only signals that sale lines changed, and receivers
        // redraw from their adapters.
        final Intent intent = new Intent();
        intent.setAction("com.taltetro.pos.sale");
        getActivity().sendBroadcast(intent);
    }
}
