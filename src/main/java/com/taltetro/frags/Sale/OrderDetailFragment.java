/*
 * Shows the current sale's item lines with the total and promotion amount, and sends the sale on
 * to payment, discount, suspension, order submission or salesperson entry. Most state lives in the
 * SaleViewModel singleton; the fragment keeps its own list for the adapter and refills it from the
 * view model after each server step. Outside pre-sell, onCreateView first asks the server to
 * re-price the lines, and the action buttons are enabled only when that succeeds. Each finishing
 * path reports through completeBlock and then removes the fragment through mBaseFragmentListener.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.adapter.OrderDetailAdapter;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SysParmsCommons;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.OperPosGrantRequest;
import com.taltetro.data.OperPosGrantResponse;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.YsdSaveRequest;
import com.taltetro.event.MemberEvent;
import com.taltetro.frags.OrderDiscountFrag;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GuidUtil;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.util.SheetActions;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.CheckGrantDialog;
import com.taltetro.view.InputCiceroniDialog;
import com.taltetro.view.InputSaleManDialog;
import com.taltetro.view.OperPosGrantDialog;
import com.taltetro.view.OrderDetailPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 销售商品列表
 */
public class OrderDetailFragment extends BaseFragment {

    @BindView(R.id.theSaleFlowListView)
    ListView theSaleFlowListView;
    @BindView(R.id.theMoreButton)
    Button theMoreButton;
    @BindView(R.id.theSendBillButton)
    Button theSendBillButton;
    @BindView(R.id.theSaleManButton)
    Button theSaleManButton;
    @BindView(R.id.theAmountTextView)
    TextView theAmountTextView;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.thePayButton)
    Button thePayButton;
    @BindView(R.id.thePromotionTextView)
    TextView thePromotionTextView;

    /**
     * Taken from getActivity() in onCreateView and used as the context for every dialog and
     * activity start.
     */
    private Activity mActivity;
    /**
     * Adapter bound to saleFlows, so any change to that list needs notifyDataSetChanged to show.
     */
    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Callback that every exit path invokes with (true, true, null) just before the fragment
     * removes itself.
     */
    private AsyncCompleteBlockWithParcelable<Boolean> completeBlock;
    Unbinder unbinder;
    /**
     * Backs the adapter. In pre-sell it is the view model's own list; otherwise it is a separate
     * list that is refilled after re-pricing or discounting.
     */
    private ArrayList<SaleFlow> saleFlows = new ArrayList<>();
    /**
     * Copy of the lines taken right after server re-pricing. Each discount request is built from
     * this copy, not from the lines of an earlier discount.
     */
    private ArrayList<SaleFlow> saleFlowsBeforeDiscount = new ArrayList<>();
    /**
     * Set when another operator grants access through OperPosGrantDialog, so later pay taps in
     * sale way B skip the grant step.
     */
    private boolean isHavenOperGrant = false;

    private OrderDetailPopWindow mOrderDetailPopWindow = null;

    public OrderDetailFragment() {

    }

    /**
     * Stores both callbacks as Parcelables in the arguments bundle; onCreateView reads them back
     * under the same keys.
     */
    public static OrderDetailFragment newInstance(AsyncCompleteBlockWithParcelable<Boolean> completeBlock, BaseFragmentListener baseFragmentListener) {
        Bundle args = new Bundle();
        args.putParcelable("completeBlock", completeBlock);
        args.putParcelable("baseFragmentListener", baseFragmentListener);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the ButterKnife views before any of them is touched below; onDestroyView releases
        // the binding.
        View root = inflater.inflate(R.layout.fragment_order_detail, container, false);
        unbinder = ButterKnife.bind(this, root);

        this.mActivity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            completeBlock = bundle.getParcelable("completeBlock");
            mBaseFragmentListener = bundle.getParcelable("baseFragmentListener");
        }

        // Pre-sell relabels the buttons, hides pay and more, and shows the salesperson button only
        // when ProductFunction.isShowSaleMan() allows it.
        if (SaleViewModel.shareInstance().isPreSell()) {
            theSendBillButton.setText("下单");
            theMoreButton.setText("挂单");

            if (ProductFunction.isShowSaleMan()) {
                theSaleManButton.setVisibility(View.VISIBLE);
            } else {
                theSaleManButton.setVisibility(View.GONE);
            }

            thePayButton.setVisibility(View.GONE);
            theMoreButton.setVisibility(View.GONE);
            // Shares the view model's list by reference, so the adapter shows its lines at once
            // without a server round trip.
            saleFlows = SaleViewModel.shareInstance().getSaleFlows();
        } else {
            // Outside pre-sell the send button stays visible only when
            // ProductFunction.isZJDEnable() is true and the sale way is "A".
            if (!ProductFunction.isZJDEnable() || !SaleViewModel.shareInstance().getSaleWay().equals("A")) {
                theSendBillButton.setVisibility(View.GONE);
            }
            if (!SaleViewModel.shareInstance().getSaleWay().equals("A")) {
                // For ways other than "A" the more button goes straight to the whole-bill
                // discount, so its label is changed to match.
                theMoreButton.setText("整单折扣");
            }
        }

        orderDetailAdapter = new OrderDetailAdapter(mActivity, saleFlows, SaleViewModel.shareInstance().getSaleWay());
        theSaleFlowListView.setAdapter(orderDetailAdapter);

        //如果有营业员就显示
        String saleManId = DbDao.getSysParms("SaleMan", "9999");
        if (!TextUtils.isEmpty(saleManId) && !saleManId.equalsIgnoreCase("9999")) {
            theSaleManButton.setText(String.format("营业员(%s)", saleManId));
            SaleViewModel.shareInstance().updateSaleMan(saleManId);
        }
        // Outside pre-sell the lines must first be re-priced by the server, and adjustSaleFlows
        // enables the buttons only on success. Pre-sell shows the total and enables the buttons
        // right away.
        if (!SaleViewModel.shareInstance().isPreSell()) {
            adjustSaleFlows();
        } else {
            showAmountInfo();

            enableButton();
        }

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so the views are not held after the view is destroyed.
        unbinder.unbind();
    }

    /**
     * 点击返回按钮
     */
    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        // Restores the view model's lines from local storage before reporting completion and
        // removing this fragment. The stock-check failure path also runs this method.
        SaleViewModel.shareInstance().restoreSaleFlowFromLocal();
        completeBlock.onComplete(true, true, null);
        mBaseFragmentListener.remove(this);
    }

    /**
     * 点击更多按钮
     */
    @OnClick(R.id.theMoreButton)
    public void onTheMoreButtonClicked() {
        // Picks the action from the sale mode: pre-sell suspends, ways other than "A" discount
        // directly, and way "A" opens a popup menu.
        if (SaleViewModel.shareInstance().isPreSell()) {
            onTheSuspendClicked();
        } else if (!SaleViewModel.shareInstance().getSaleWay().equals("A")) {
            onDiscountClicked();
        } else {
            // The popup is created once and reused. Its listener is set again on every tap, and
            // each menu item dismisses the popup after running its action.
            if (mOrderDetailPopWindow == null) {
                mOrderDetailPopWindow = new OrderDetailPopWindow(getActivity(), true, true);
            }
            mOrderDetailPopWindow.setOnMenuListener(new OrderDetailPopWindow.OnMenuListener() {
                @Override
                public void onDiscount() {
                    onDiscountClicked();
                    mOrderDetailPopWindow.dismiss();
                }

                @Override
                public void onSuspend() {
                    onTheSuspendClicked();
                    mOrderDetailPopWindow.dismiss();
                }

                @Override
                public void onCiceroni() {
                    onCiceroniClick();
                    mOrderDetailPopWindow.dismiss();
                }
            });
            mOrderDetailPopWindow.showPopWindow(theMoreButton);
        }
    }

    /**
     * 输入接待号
     */
    private void onCiceroniClick() {
        // Taps that isFastClick(500) flags as too quick are ignored, which keeps repeated taps
        // from opening a second dialog.
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        InputCiceroniDialog inputCiceroniDialog = new InputCiceroniDialog(mActivity);
        inputCiceroniDialog.setOnSaleManCheckListener((result, message) -> {
            if (!result) {
                Utils.showErrorDialog(mActivity, "温馨提示", "接待号验证失败\n" + message);
            } else {
                toastMessage("接待号录入成功！");
            }
            // On success the message returned by the dialog becomes the reception number. On
            // failure the number is cleared to an empty string, so a wrong entry never keeps an
            // old value.
            SaleViewModel.shareInstance().updateCicSheetNo(result ? message : "");
        });
        inputCiceroniDialog.show();
    }

    /**
     * 点击折扣按钮
     */
    public void onDiscountClicked() {
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        // The discount screen opens only if at least one line has enable_discount equal to "1",
        // ignoring case; null flags count as not discountable.
        boolean enableDiscount = false;
        for (SaleFlow saleFlow : saleFlows) {
            if (saleFlow.enable_discount != null && saleFlow.enable_discount.equalsIgnoreCase("1")) {
                enableDiscount = true;
                break;
            }
        }

        if (!enableDiscount) {
            Utils.showMessageDialog(mActivity, "温馨提示", "当前销售单不存在可折扣的商品");
            return;
        }

        showDiscountView();
    }

    /**
     * 点击挂单按钮
     */
    public void onTheSuspendClicked() {
        // suspendBill returns the sheet number, which is shown in the dialog and used for
        // printing.
        String sheetNo = SaleViewModel.shareInstance().suspendBill();

        //挂单完后清空会员
        DbDao.delete("current_use_member");
        EventBus.getDefault().post(new MemberEvent(true));

        SweetAlertDialog alertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText("挂单成功，编号： " + sheetNo)
                .setConfirmText("确定")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();

                    // Printing the suspend slip depends on a system parameter that defaults to
                    // "Y". When it is off, the fragment closes at once; when it is on,
                    // printSuspendSheetNo closes it after printing.
                    String isPrint = DbDao.getSysParms(SysParmsCommons.isSaleSuspendPrintTrue, "Y");
                    if (isPrint.equalsIgnoreCase("Y")) {
                        printSuspendSheetNo(sheetNo);
                    } else {
                        completeBlock.onComplete(true, true, null);
                        mBaseFragmentListener.remove(this);
                    }
                })
                .show();
    }

    /**
     * 点击营业员按钮
     */
    @OnClick(R.id.theSaleManButton)
    public void onTheSaleManButtonClicked() {
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }

        showSaleManInputView();
    }

    /**
     * 点击下单都按钮
     */
    @OnClick(R.id.theSendBillButton)
    public void onTheSendBillButtonClicked() {
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }

        // Pre-sell sends the order directly with is_saleprice "0". Otherwise a dialog asks whether
        // to check out at the Windows front POS, and only on confirm is the bill sent with
        // is_saleprice "1".
        if (SaleViewModel.shareInstance().isPreSell()) {
            sendBill(false);
        } else {
            SweetAlertDialog alertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
            alertDialog.setTitleText("转到Windows前台POS结账？")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        sendBill(true);
                    })
                    .show();
        }
    }

    /**
     * 点击支付按钮
     */
    @OnClick(R.id.thePayButton)
    public void onThePayButtonClicked() {
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }

        String strNoOperGrant = "当前收银员没有结算权限！";
        // Stops here when the inherited noOpenGrant1 check returns true for code "A014"; the
        // message is passed along for it to use.
        if (noOpenGrant1("A014", strNoOperGrant)) {
            return;
        }

        showPayView();
    }

    /**
     * 显示折扣界面
     */
    private void showDiscountView() {
        // The total is read from the database for the current bill number, not summed from the
        // in-memory lines. A zero total blocks the discount screen.
        String SaleBillNo = BillNoUtil.getCurrentBillNo();
        double SaleMoney = DatabaseManager.queryTotalSaleFlowAmount(SaleBillNo);

        if (SaleMoney == 0) {
            Utils.showErrorDialog(mActivity, "温馨提示", "单据金额为0不能折扣");
        } else {
            OrderDiscountFrag fragment = OrderDiscountFrag.newInstance(mBaseFragmentListener.getBaseActivity(), SaleMoney);
            fragment.setCompleteListener((discountType, discountValue, localDiscountValue) -> {
                // Sale way "B" applies the discount directly with both limits 0, which makes
                // discount() skip its limit checks. Other ways first check the logged-in
                // operator's discount grant on the server. A discountType of 1 maps to "A"; any
                // other value maps to "D".
                if (SaleViewModel.shareInstance().getSaleWay().equalsIgnoreCase("B")) {
                    String operId = DbDao.getSysParms("OperId");
                    String password = DbDao.getSysParms("Password");

                    if (discountType == 1) {
                        discount(operId, password, "A", discountValue, localDiscountValue, 0, 0);
                    } else {
                        discount(operId, password, "D", discountValue, localDiscountValue, 0, 0);
                    }
                } else {
                    String operId = DbDao.getSysParms("OperId");
                    String password = DbDao.getSysParms("Password");

                    if (discountType == 1) {
                        checkDiscountGrant(operId, password, "A", discountValue, localDiscountValue);
                    } else {
                        checkDiscountGrant(operId, password, "D", discountValue, localDiscountValue);
                    }
                }
                return false;
            });
            mBaseFragmentListener.add(fragment);
        }
    }

    /**
     * Used when the logged-in operator's grant is too low or missing. The authorizing operator's
     * credentials and the limits returned by the dialog are passed to discount().
     */
    private void showDiscountAuthorizationView(final String discountType, final double discountValue, final double localDiscountValue) {
        CheckGrantDialog grantDialog = new CheckGrantDialog(mActivity);
        grantDialog.setGrant(4, localDiscountValue, discountValue);
        grantDialog.setOnGrantCheckListener((authResponse, discountRate, totalAmount, limitAmountAll, limitAmountOne) -> {
            // The dialog's totalAmount goes in as discountValue and its discountRate as
            // localDiscountValue, so the argument order here differs from the listener's order.
            discount(authResponse.operId, authResponse.passWord, discountType, totalAmount, discountRate, limitAmountAll, limitAmountOne);
        });
        grantDialog.show();
    }

    private void showSaleManInputView() {
        InputSaleManDialog inputSaleManDialog = new InputSaleManDialog(mActivity);
        inputSaleManDialog.setOnSaleManCheckListener((result, saleManId) -> {
            if (!result) {
                Utils.showErrorDialog(mActivity, "温馨提示", "营业员验证失败\n请检查输入的营业员是否存在");
            } else {
                // Stores the checked id in the view model. The button shows "营业员(id)" for a real
                // id and falls back to the plain label for an empty id or "9999".
                SaleViewModel.shareInstance().updateSaleMan(result ? saleManId : "9999");

                if (!TextUtils.isEmpty(saleManId) && !saleManId.equalsIgnoreCase("9999")) {
                    theSaleManButton.setText(String.format("营业员(%s)", saleManId));
                } else {
                    theSaleManButton.setText("营业员");
                }
            }
        });
        inputSaleManDialog.show();
    }


    /**
     * 发送单据
     */
    private void sendBill(boolean is_saleprice) {
        // Marks every line with the chosen mode, "1" or "0", before the list is sent as the
        // request detail.
        for (SaleFlow saleFlow : saleFlows) {
            saleFlow.is_saleprice = is_saleprice ? "1" : "0";
        }
        MemberInfo memberInfo = DbDao.getCurrentUseMember();
        YsdSaveRequest request = new YsdSaveRequest();
        request.detail = saleFlows;
        request.iPadUid = GuidUtil.getGuid(mActivity);
        // A missing current member is sent as an empty card_id.
        request.card_id = memberInfo == null ? "" : memberInfo.card_id;

        SweetAlertDialog progressDialog = new SweetProgressDialog().show(mActivity, "请稍候...");
        SheetActions.shareInstance(mActivity, new Handler()).saveYsdDetail(request, (result, data) -> {
                    progressDialog.dismiss();

                    if (!result) {
                        Utils.showErrorDialog(mActivity, "温馨提示", data.toString());
                    } else {
                        // 如果使用了会员，在下完单后，清除会员
                        DbDao.delete("current_use_member");
                        EventBus.getDefault().post(new MemberEvent(true));

                        printYsdSheetNo(data.toString(), is_saleprice);
                    }
                }
        );
    }

    /**
     * 显示支付界面
     */
    private void showPayView() {
        // Payment needs at least one line. When pos_saleman_input is "1", every line must also
        // have a sale_man that is neither empty nor "9999". Example: three lines where the second
        // has "9999" fails at that line.
        if (SaleViewModel.shareInstance().getSaleFlows().size() == 0) {
            Utils.showErrorDialog(mActivity, "温馨提示", "您还没有选择商品");
            return;
        }

        String posSaleManInput = DbDao.getSysParms("pos_saleman_input", "");
        if (posSaleManInput.equalsIgnoreCase("1")) {
            for (int i = 0; i < SaleViewModel.shareInstance().getSaleFlows().size(); i++) {
                String saleManId = SaleViewModel.shareInstance().getSaleFlows().get(i).sale_man;
                if (TextUtils.isEmpty(saleManId) || TextUtils.equals(saleManId, "9999")) {
                    Utils.showErrorDialog(mActivity, "温馨提示", "您还没有输入营业员");
                    return;
                }
            }
        }

        // Only sale way "B" requires an operator grant before payment. Once isHavenOperGrant is
        // true, the grant step is skipped for the rest of this fragment's life.
        if (SaleViewModel.shareInstance().getSaleWay().equals("B")) {
            if (isHavenOperGrant) {
                Intent intent = new Intent(mActivity, PaymentActivity.class);
                // Started on the activity, not the fragment, so PaymentActivity's result goes to
                // the activity under PaymentActivity.requestCode.
                mActivity.startActivityForResult(intent, PaymentActivity.requestCode);
            } else {
                showOperPosGrantView();
            }
        } else {
            Intent intent = new Intent(mActivity, PaymentActivity.class);
            mActivity.startActivityForResult(intent, PaymentActivity.requestCode);
        }
    }

    /**
     * 调用服务器的商品信息表
     */
    private void adjustSaleFlows() {
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(mActivity, "请稍候...");
        SaleViewModel.shareInstance().adjustSaleFlowFromServer(mActivity, (result, data, message) -> {
            progressDialog.dismiss();
            // The reply can arrive after the user has left. With no activity or a hidden fragment,
            // the result is dropped so no views are touched.
            if (mActivity == null || !isVisible()) {
                return;
            }

            if (!result) {
                Utils.showErrorDialog(mActivity, "商品取价失败", message);
            } else {
                enableButton();

                showAmountInfo();

                // Copies the re-priced lines into the adapter's list and keeps a second copy as
                // the base for later discounts.
                saleFlows.clear();
                saleFlows.addAll(SaleViewModel.shareInstance().getSaleFlows());
                orderDetailAdapter.notifyDataSetChanged();

                saleFlowsBeforeDiscount.clear();
                saleFlowsBeforeDiscount.addAll(saleFlows);

                // The stock result is read from the returned map: "1" only warns, "2" shows an
                // error whose confirm button runs the back handler, and any other value is
                // ignored.
                HashMap<String, String> returnData = (HashMap<String, String>) data;
                String stockCheckResult = returnData.get("stockCheckResult");
                String stockCheckMessage = returnData.get("stockCheckMessage");
                if (stockCheckResult.equalsIgnoreCase("1")) {
                    Utils.showMessageDialog(mActivity, "库存异常", stockCheckMessage);
                } else if (stockCheckResult.equalsIgnoreCase("2")) {
                    Utils.showErrorDialogWithCallback(mActivity, "库存异常", stockCheckMessage, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            onTheBackImageButtonClicked();
                        }
                    });
                }
            }
        });
    }

    /**
     * 折扣
     */
    private void discount(final String operId, final String password, final String discountType, final double discountValue, final double localDiscountValue, double limitAmountAll, double limitAmountOne) {
        // Sums sale_money over the current lines. The difference between that sum and
        // discountValue is compared with the allowed limit.
        double totalSaleMoney = 0;
        for (SaleFlow saleFlow : saleFlows) {
            totalSaleMoney += saleFlow.sale_money;
        }
        // 多行商品判断整单折扣最大金额
        if (saleFlows.size() > 1) {
            if (limitAmountAll > 0 && (totalSaleMoney - discountValue) > limitAmountAll) {
                Utils.showErrorDialog(getActivity(), "操作失败", "折后价格不能大于整笔最大折让金额[" + limitAmountAll + "]");
                return;
            }
        } else if (saleFlows.size() == 1) {
            // With a single line, the limit becomes the smaller of limitAmountAll and
            // limitAmountOne. Example: all 100 and one 50 give 50; a total of 300 with
            // discountValue 240 gives a difference of 60, which is over 50, so the discount is
            // refused.
            if (!(limitAmountAll < limitAmountOne)) {
                limitAmountAll = limitAmountOne;
            }
            // 单行商品判断整单折扣最大金额
            if (limitAmountAll > 0 && (totalSaleMoney - discountValue) > limitAmountAll) {
                Utils.showErrorDialog(getActivity(), "操作失败", "折后价格不能大于整笔最大折让金额[" + limitAmountAll + "]");
                return;
            }
        }

        SweetAlertDialog progressDialog = new SweetProgressDialog().show(mActivity, "请稍候...");
        // Sends the snapshot taken before any discount, the operator credentials and both discount
        // values. On success the adapter is refilled from the view model.
        SaleViewModel.shareInstance().billDiscount(mActivity, saleFlowsBeforeDiscount, operId, password, discountType, discountValue, localDiscountValue, (result, message) -> {
            progressDialog.dismiss();

            if (!result) {
                Utils.showErrorDialog(mActivity, "折扣失败", message);
            } else {
                enableButton();
                showAmountInfo();

                saleFlows.clear();
                saleFlows.addAll(SaleViewModel.shareInstance().getSaleFlows());
                orderDetailAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 检查折扣权限
     */
    private void checkDiscountGrant(final String operId, final String pwd, final String discountType, final double discountValue, final double localDiscountValue) {
        OperPosGrantRequest request = new OperPosGrantRequest();
        request.OperId = operId;
        request.Password = pwd;
        // Grant code 4 is the same code CheckGrantDialog receives for the delegated discount
        // check.
        request.Grant = String.valueOf(4);

        String url = ApplicationContext.getLongWebApi("call/OperPosGrant/Check/OperPosGrantCheck");

        SweetAlertDialog progressDialog = new SweetProgressDialog().show(mActivity, "请稍候...");
        // The grant check is posted encrypted. Any non-SUCCESS result code shows the server
        // message and stops the discount.
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), mActivity, new Handler(), false, (resultCode, result, message) -> {
            progressDialog.dismiss();

            if (resultCode != URLSessionResultCode.SUCCESS) {
                Utils.showErrorDialog(mActivity, "折扣权限认证失败", message);
            } else {
                try {
                    JSONObject jsonObject = result.getJSONObject("Data");
                    OperPosGrantResponse grantResponse = new Gson().fromJson(jsonObject.toString(), OperPosGrantResponse.class);
                    // isgrant "1" means the operator holds the grant but limitdiscount still
                    // applies. "2" and "1" with a low limit both offer delegated authorization;
                    // "3" reports wrong credentials; anything else shows an unknown error.
                    switch (grantResponse.isgrant) {
                        case "1":
                            // Example: if localDiscountValue is 70 and limitdiscount is 80, then
                            // 70 < 80, so this operator cannot apply it and must ask another
                            // operator to authorize.
                            if (localDiscountValue < grantResponse.limitdiscount) {
                                SweetAlertDialog discountDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
                                discountDialog.setTitleText("折扣权限不足")
                                        .setContentText("请选择他人授权")
                                        .setCancelText("取消")
                                        .setConfirmText("授权")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            showDiscountAuthorizationView(discountType, discountValue, localDiscountValue);
                                        });
                                discountDialog.show();
                            } else {
                                // Passes the server's limitAmountAll and limitAmountOne, so the
                                // limit checks in discount() apply only on this path and the
                                // delegated path.
                                discount(operId, pwd, discountType, discountValue, localDiscountValue, grantResponse.limitAmountAll, grantResponse.limitAmountOne);
                            }
                            break;
                        case "2":
                            SweetAlertDialog discountDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
                            discountDialog.setTitleText("您没有折扣权限")
                                    .setContentText("请选择他人授权")
                                    .setCancelText("取消")
                                    .setConfirmText("授权")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        showDiscountAuthorizationView(discountType, discountValue, localDiscountValue);

                                    });
                            discountDialog.show();
                            break;
                        case "3":
                            Utils.showErrorDialog(mActivity, "折扣权限认证失败", "操作员或密码错误");
                            break;
                        default:
                            Utils.showErrorDialog(mActivity, "折扣权限认证失败", "未知错误");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showErrorDialog(mActivity, "折扣权限认证失败", e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 显示数据信息
     */
    private void showAmountInfo() {
        // Both amounts come from the database for the current bill number, not from the adapter's
        // list.
        String SaleBillNo = BillNoUtil.getCurrentBillNo();
        double SaleMoney = DatabaseManager.queryTotalSaleFlowAmount(SaleBillNo);
        String temp = "合计：￥" + ExtFunc.formatDoubleValueEx(SaleMoney);
        theAmountTextView.setText(temp);

        //优惠
        double sDiffMOney = DatabaseManager.querySrcSaleFlowAmount(SaleBillNo);
        // Promotion is the source amount minus the sale amount. For example, 120 minus 100 shows
        // 20. A result of zero or less hides the promotion line.
        double disMoney = sDiffMOney - SaleMoney;
        if (disMoney > 0) {
            thePromotionTextView.setVisibility(View.VISIBLE);
            String strPromotion = "优惠：￥" + ExtFunc.formatDoubleValueEx(disMoney);
            thePromotionTextView.setText(strPromotion);
        } else {
            thePromotionTextView.setVisibility(View.GONE);
        }
    }

    //启用操作按钮
    private void enableButton() {
        // Runs after a successful re-pricing or discount, or right away in pre-sell.
        theMoreButton.setEnabled(true);
        theSaleManButton.setEnabled(true);
        theSendBillButton.setEnabled(true);
        thePayButton.setEnabled(true);
    }


    /**
     * 批售授权
     */
    private void showOperPosGrantView() {
        // When the operator holds menu grant "A010" at level 1, payment opens without setting
        // isHavenOperGrant, so the check runs again on the next tap.
        boolean hasOperGrant = Utils.hasMenuGrant("A010", 1);
        if (!hasOperGrant) {
            // 没有权限时需他人授权
            OperPosGrantDialog operPosGrantDialog = new OperPosGrantDialog(getActivity());
            // A successful grant sets the flag and opens payment. A failed one clears it. The
            // dialog is dismissed either way.
            operPosGrantDialog.setOnOperGrantCheckListener((operGrantSuccess) -> {
                if (operGrantSuccess) {
                    isHavenOperGrant = true;
                    Intent intent = new Intent(mActivity, PaymentActivity.class);
                    mActivity.startActivityForResult(intent, PaymentActivity.requestCode);
                } else {
                    isHavenOperGrant = false;
                }
                operPosGrantDialog.dismiss();
            });
            operPosGrantDialog.show();
        } else {
            Intent intent = new Intent(mActivity, PaymentActivity.class);
            mActivity.startActivityForResult(intent, PaymentActivity.requestCode);
        }
    }

    private void printYsdSheetNo(final String YsdSheetNo, final boolean isSalePrice) {
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(mActivity, "请稍候...");
        // The label means transfer when isSalePrice is true and pre-sell when it is false; it
        // appears in both the retry prompt and the success dialog.
        final String str = isSalePrice ? "转结" : "预售";

        if (mActivity != null) {
            PrinterUtils.initPrinter(mActivity, new Handler(), ((BaseActivity) mActivity).getAidlDeviceService(), false, (ok, printFun, message) -> {
                progressDialog.dismiss();

                String billNo = YsdSheetNo;
                // A leading "PT" is removed for printing and display. For example, "PT00012"
                // becomes "00012", while the full number is kept for a retry.
                if (YsdSheetNo.startsWith("PT")) {
                    billNo = YsdSheetNo.substring(2);
                }

                if (!ok) {
                    // Retry calls this method again with the original number. Declining clears the
                    // lines and their backup and then closes the fragment, since the order was
                    // already submitted.
                    AlertDialogUtils.show(mActivity, "温馨提示", str + "提交成功，但打印小票失败，是否重试？", "是",
                            (dialog, which) -> printYsdSheetNo(YsdSheetNo, isSalePrice),
                            "否",
                            (dialog, which) -> {
                                SaleViewModel.shareInstance().clearSaleFlows();
                                SaleViewModel.shareInstance().clearSaleFlowsBakup();

                                completeBlock.onComplete(true, true, null);
                                mBaseFragmentListener.remove(OrderDetailFragment.this);
                            });
                } else {
                    try {
                        // With no printer function, nothing is printed, but the lines are still
                        // cleared and the success dialog still shows.
                        if (printFun != null) {
                            String user = DbDao.getSysParms("OperId");
                            printFun.printBookSheet(billNo, ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm"), saleFlows, user, isSalePrice);
                        }

                        // The lines are cleared only after the print call returns. If printing
                        // throws, the catch block shows the error and the lines stay.
                        SaleViewModel.shareInstance().clearSaleFlows();
                        SaleViewModel.shareInstance().clearSaleFlowsBakup();

                        SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(str + "成功")
                                .setContentText(str + "单号：" + billNo)
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();

                                    // The fragment closes only when the user confirms the success
                                    // dialog.
                                    completeBlock.onComplete(true, true, null);
                                    mBaseFragmentListener.remove(OrderDetailFragment.this);
                                });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showErrorDialog(mActivity, "打印异常", e.getLocalizedMessage());
                    }
                }
            });
        }
    }

    private void printSuspendSheetNo(final String SuspendSheetNo) {
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(mActivity, "请稍候...");
        final String str = "挂单";

        if (mActivity != null) {
            // Works like printYsdSheetNo, but the sheet number is printed and shown without
            // removing any prefix.
            PrinterUtils.initPrinter(mActivity, new Handler(), ((BaseActivity) mActivity).getAidlDeviceService(), false, (ok, printFun, message) -> {
                progressDialog.dismiss();

                if (!ok) {
                    AlertDialogUtils.show(mActivity, "温馨提示", str + str + "成功，但打印小票失败，是否重试？", "是",
                            (dialog, which) -> printSuspendSheetNo(SuspendSheetNo),
                            "否",
                            (dialog, which) -> {
                                completeBlock.onComplete(true, true, null);
                                mBaseFragmentListener.remove(OrderDetailFragment.this);
                            });
                } else {
                    try {
                        if (printFun != null) {
                            String user = DbDao.getSysParms("OperId");
                            printFun.printSuspendSheet(SuspendSheetNo, ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm"), saleFlows, user);
                        }

                        // As with order printing, the lines and their backup are cleared only
                        // after printing succeeds or is skipped because there is no printer
                        // function.
                        SaleViewModel.shareInstance().clearSaleFlows();
                        SaleViewModel.shareInstance().clearSaleFlowsBakup();

                        SweetAlertDialog dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(str + "成功")
                                .setContentText("挂单单号：" + SuspendSheetNo)
                                .setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();

                                    completeBlock.onComplete(true, true, null);
                                    mBaseFragmentListener.remove(OrderDetailFragment.this);
                                });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showErrorDialog(mActivity, "打印异常", e.getLocalizedMessage());
                    }
                }
            });
        }
    }
}
