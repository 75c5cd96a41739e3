/*
 * Shows one line of the current sale and lets the cashier change it: quantity, deleting it,
 * marking it as a gift, or changing its price. The fragment is built from a flow id, and
 * onCreateView looks up the matching SaleFlow in the shared SaleViewModel. Each click handler
 * edits that SaleFlow in place, hands it back to SaleViewModel through an update call, redraws the
 * views with showItemInfo, and sends a "com.taltetro.pos.sale" broadcast. Price changes go through
 * a permission chain first: a local menu-grant check, then a server grant check for level 10, and,
 * if needed, another operator's authorization through CheckGrantDialog, before discount applies
 * the new price.
 */
package com.taltetro.frags.Sale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SysParmsCommons;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.OperPosGrantRequest;
import com.taltetro.data.OperPosGrantResponse;
import com.taltetro.data.SaleFlow;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.frags.OrderDiscountFrag;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.CheckGrantDialog;

import org.json.JSONObject;

public class GoodDetailFragment extends BaseFragment {

    /**
     * The sale line being edited, looked up by flow id in onCreateView; every handler reads and
     * writes this object directly.
     */
    private SaleFlow saleFlow;

    @BindView(R.id.theGoodImageView)
    ImageView theGoodImageView;
    @BindView(R.id.theItemNameTextView)
    TextView theItemNameTextView;
    @BindView(R.id.theItemNoTextView)
    TextView theItemNoTextView;
    @BindView(R.id.theItemPriceTextView)
    TextView theItemPriceTextView;
    @BindView(R.id.theQtyButton)
    Button theQtyButton;
    @BindView(R.id.theAddButton)
    Button theAddButton;
    @BindView(R.id.theDecButton)
    Button theDecButton;
    @BindView(R.id.theDeleteButton)
    Button theDeleteButton;
    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theDiscountButton)
    Button theDiscountButton;
    @BindView(R.id.thePresentButton)
    Button thePresentButton;

    @BindView(R.id.theItemMultTextView)
    TextView theItemMultTextView;

    /**
     * Holds the ButterKnife binding so onDestroyView can release the bound views.
     */
    Unbinder unbinder;

    /**
     * Stores the id in the arguments Bundle rather than a field, so it is restored if the system
     * recreates the fragment.
     */
    public static GoodDetailFragment newInstance(int flow_id) {
        Bundle args = new Bundle();
        args.putInt("flowId", flow_id);
        GoodDetailFragment fragment = new GoodDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_detail, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            int flow_id = args.getInt("flowId");
            // If no arguments were set, saleFlow stays null; showItemInfo then draws nothing, but
            // the checks below still read saleFlow.
            saleFlow = SaleViewModel.shareInstance().findSaleFlowWithFlowId(flow_id);
        }

        showItemInfo();

        // In pre-sell mode both price-changing buttons are hidden. Otherwise the gift button is
        // hidden when gifting is turned off, or relabelled "取消赠送" when this line is already a gift
        // (sell_way "C").
        if (SaleViewModel.shareInstance().isPreSell()) {
            theDiscountButton.setVisibility(View.GONE);
            thePresentButton.setVisibility(View.GONE);
        } else {
            if (ProductFunction.isPresentEnable() == false) {
                thePresentButton.setVisibility(View.GONE);
            } else if (saleFlow.sell_way != null && saleFlow.sell_way.equalsIgnoreCase("C")) {
                thePresentButton.setText("取消赠送");
            }
        }

        // change_price 为 0 时不允许改价
        if (saleFlow.change_price != null && saleFlow.change_price.equalsIgnoreCase("0")) {
            theDiscountButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        ViewGroup.LayoutParams layoutParams = theGoodImageView.getLayoutParams();
        //根据屏幕宽度按比例设置高度
        layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        theGoodImageView.setLayoutParams(layoutParams);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        mBaseFragmentListener.remove(this);
    }

    /**
     * Sets the quantity to zero, passes the line to updateSaleFlowQty, notifies listeners, and
     * closes this screen.
     */
    @OnClick(R.id.theDeleteButton)
    public void onTheDeleteButtonClicked() {
        saleFlow.sale_qnty = 0;
        SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
        sendBroadcast();
        mBaseFragmentListener.remove(this);
    }

    @OnClick(R.id.theDecButton)
    public void onTheDecButtonClicked() {
        // Fresh-code items (isFreshCodeFrag "1") cannot have their quantity changed here; the add,
        // decrease and quantity-entry handlers all block them with the same check.
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "生鲜类商品数量不能更改");
            return;
        }
        // One step is multunit_spec base units when a multi-unit code is set, otherwise one.
        // Example: spec 6 and qty 12 give 6, which is allowed; qty 6 gives 0, which is rejected.
        double new_sale_qnty = (saleFlow.sale_qnty - (TextUtils.isEmpty(saleFlow.multiunit_no) == false ? saleFlow.multunit_spec : 1));
        if (new_sale_qnty <= 0) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "商品数量不能小于或等于0\n如果想要删除商品，请轻触删除按钮");
            return;
        }

        if (TextUtils.isEmpty(saleFlow.multiunit_no) == false) {
            saleFlow.sale_qnty -= saleFlow.multunit_spec;
        } else {
            saleFlow.sale_qnty -= 1;
        }
        SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
        theQtyButton.setText(ExtFunc.formatDoubleValue(saleFlow.sale_qnty));
        sendBroadcast();
    }

    @OnClick(R.id.theQtyButton)
    public void onTheQtyButtonClicked() {
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "生鲜类商品数量不能更改");
            return;
        }

        // The quantity is entered in a number pad. The isKzSheetNum parameter "Y" allows up to 6
        // digits instead of 4.
        NumberInputFragment fragment = new NumberInputFragment();
        if (DbDao.getSysParms(SysParmsCommons.isKzSheetNum).equalsIgnoreCase("Y"))
            fragment.maxInputLen = 6;
        else fragment.maxInputLen = 4;
        fragment.hint = "请输入数量";
        fragment.setActionBlock(sale_qnty -> {
            if (sale_qnty <= 0) {
                Utils.showErrorDialog(getActivity(), "温馨提示", "商品数量不能小于或等于0\n如果想要删除商品，请轻触删除按钮");
                return;
            }

            // The entered number counts multi-units, so it is scaled by multunit_spec before
            // comparing. Example: entering 3 with spec 6 means 18 base units. A gift line
            // (sell_way "C") may only keep or lower its quantity.
            if ((TextUtils.isEmpty(saleFlow.multiunit_no) == false ? sale_qnty * saleFlow.multunit_spec : sale_qnty) > saleFlow.sale_qnty && saleFlow.sell_way.equalsIgnoreCase("C")) {
                Utils.showErrorDialog(getActivity(), "温馨提示", "已赠送商品不能增加数量");
                return;
            }

            if (TextUtils.isEmpty(saleFlow.multiunit_no) == false) {
                saleFlow.sale_qnty = sale_qnty * saleFlow.multunit_spec;
            } else {
                saleFlow.sale_qnty = sale_qnty;
            }
            SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
            theQtyButton.setText(ExtFunc.formatDoubleValue4(saleFlow.sale_qnty));
            sendBroadcast();
        });
        fragment.show(getFragmentManager(), null);
    }

    @OnClick(R.id.theAddButton)
    public void onTheAddButtonClicked() {
        if (saleFlow.isFreshCodeFrag.equalsIgnoreCase("1")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "生鲜类商品数量不能更改");
            return;
        }

        // Gift lines can never be increased. Lowering them is still allowed through the decrease
        // and quantity-entry handlers.
        if (saleFlow.sell_way.equalsIgnoreCase("C")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "已赠送商品不能增加数量");
            return;
        }

        if (TextUtils.isEmpty(saleFlow.multiunit_no) == false) {
            saleFlow.sale_qnty += saleFlow.multunit_spec;
        } else {
            saleFlow.sale_qnty += 1;
        }
        SaleViewModel.shareInstance().updateSaleFlowQty(saleFlow);
        theQtyButton.setText(ExtFunc.formatDoubleValue(saleFlow.sale_qnty));
        sendBroadcast();
    }

    @OnClick(R.id.theDiscountButton)
    public void onTheDiscountButtonClicked() {
        if (saleFlow.sell_way.equalsIgnoreCase("C")) {
            Utils.showErrorDialog(getActivity(), "温馨提示", "已赠送商品不能折扣或议价");
            return;
        }

        // 销售方式为 B 时不检查议价权限
        if (SaleViewModel.shareInstance().getSaleWay().equalsIgnoreCase("B") == false
                && noOpenGrant1("A012", "当前收银员没有议价权限！")) {
            return;
        }
        showDiscountView();
    }

    @OnClick(R.id.thePresentButton)
    public void onThePresentButtonClicked() {
        // Without gift grant A011 at level 1, the cashier is either offered another operator's
        // authorization (when isAuthorSendPremiss allows it) or shown a refusal. sendFlow runs
        // only after the grant passes or the authorization succeeds.
        if (Utils.hasMenuGrant("A011", 1) == false) {
            if (ProductFunction.isAuthorSendPremiss()) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("赠送权限不足")
                        .setContentText("请选择他人授权")
                        .setCancelText("取消")
                        .setConfirmText("授权")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();
                            CheckGrantDialog dialog = new CheckGrantDialog(getActivity());
                            dialog.setGrantSend(true, "A011", 1);
                            dialog.setOnSednGrantCheckListener(() -> {
                                sendFlow();
                            });
                            dialog.show();
                        })
                        .show();
            } else {
                alertShow("当前收银员没有赠送权限！");
            }
            return;
        }

        sendFlow();
    }

    /**
     * Toggles gift status. Leaving gift mode restores the order's current sale way, not whatever
     * sell_way the line had before. The button label and price text are updated to match.
     */
    private void sendFlow() {
        if (saleFlow.sell_way.equalsIgnoreCase("C")) {
            saleFlow.sell_way = SaleViewModel.shareInstance().getSaleWay();
            thePresentButton.setText("赠送");
        } else {
            saleFlow.sell_way = "C";
            thePresentButton.setText("取消赠送");
        }

        SaleViewModel.shareInstance().updateSaleFlowSaleWay(saleFlow);
        showItemInfo();
        sendBroadcast();
    }

    /**
     * Opens the discount screen. On completion, sale way "B" applies the price directly with the
     * logged-in operator's stored credentials and no per-line limit (0). Other sale ways first go
     * through the server grant check. Returning false from the listener is passed back to
     * OrderDiscountFrag.
     */
    private void showDiscountView() {
        OrderDiscountFrag frag = OrderDiscountFrag.newInstance(mBaseFragmentListener.getBaseActivity(), saleFlow);
        frag.setCompleteListener((discount_type, discount_price, discount_rate) -> {
            if (SaleViewModel.shareInstance().getSaleWay().equalsIgnoreCase("B")) {
                discount(DbDao.getSysParms("OperId"), DbDao.getSysParms("Password"), discount_price, discount_rate, 0);
            } else {
                checkDiscountGrant(DbDao.getSysParms("OperId"), DbDao.getSysParms("Password"), discount_price, discount_rate);
            }
            return false;
        });
        mBaseFragmentListener.add(frag);
    }

    /**
     * Asks another operator to authorize grant level 10 for this rate and price. On success,
     * discount uses the price and rate returned by the dialog and that operator's maxAmount as the
     * limit.
     */
    private void showDiscountAuthorizationView(double price, double discount_rate) {
        CheckGrantDialog dialog = new CheckGrantDialog(getActivity());
        dialog.setGrant(10, discount_rate, price);
        dialog.setOnGrantCheckListener((response, rate, discountPrice, amount, maxAmount) -> discount(response.operId, response.passWord, discountPrice, rate, maxAmount));
        dialog.show();
    }

    /**
     * limitAmountOne is the largest allowed reduction per unit; 0 or less means no limit. Example:
     * price 10, new price 7, limit 2: the reduction of 3 exceeds 2, so the change is rejected.
     */
    private void discount(String operId, String passwd, double discount_price, double discount_rate, double limitAmountOne) {
        if (limitAmountOne > 0 && (saleFlow.sale_price - discount_price) > limitAmountOne) {
            Utils.showErrorDialog(getActivity(), "操作失败", "折后价格不能大于单笔最大折让金额[" + limitAmountOne + "]");
            return;
        }

        // The discounted price also becomes fresh_price, and the line total is recomputed from
        // price × quantity.
        saleFlow.sale_price = discount_price;
        saleFlow.fresh_price = saleFlow.sale_price;
        // 根据参数决定金额向下取整还是四舍五入
        if (ProductFunction.isShow3Price()) {
            // Example: 3.333 × 3 = 9.999 gives 9.99 here, and 10.00 in the rounding branch.
            saleFlow.sale_money = (ExtFunc.roundDown(saleFlow.sale_price * saleFlow.sale_qnty, 2));
        } else {
            saleFlow.sale_money = (ExtFunc.round(saleFlow.sale_price * saleFlow.sale_qnty, 2));
        }
        // Marks the line with spec_flag "pc" before the whole line is saved through updateSaleFlow
        // rather than the quantity-only update.
        saleFlow.spec_flag = "pc";
        SaleViewModel.shareInstance().updateSaleFlow(saleFlow);
        showItemInfo();
        sendBroadcast();
    }

    private void showItemInfo() {
        if (saleFlow != null) {

            // Shows the multi-unit name and code only when a multi-unit code is set.
            if (TextUtils.isEmpty(saleFlow.multiunit_no) == false) {
                theItemMultTextView.setVisibility(View.VISIBLE);
                theItemMultTextView.setText("(" + saleFlow.multiunit_name + "：" + saleFlow.multiunit_no + ")");
            } else {
                theItemMultTextView.setVisibility(View.GONE);
            }

            // Builds the name from item, color and size, trimming each and skipping empty ones. A
            // missing item name falls back to "未命名商品".
            theItemNameTextView.setText((TextUtils.isEmpty(saleFlow.item_name) ? "未命名商品" : saleFlow.item_name.trim()) + (TextUtils.isEmpty(saleFlow.color_name) ? "" : " " + saleFlow.color_name.trim()) + (TextUtils.isEmpty(saleFlow.size_name) ? "" : " " + saleFlow.size_name.trim()));

            // Shows the sub-number instead of the item number only when that display setting is on
            // and a sub-number exists.
            theItemNoTextView.setText((SystemSettingUtils.getIsDisplayItemSubno() && !TextUtils.isEmpty(saleFlow.item_subno) ? saleFlow.item_subno : saleFlow.item_no).trim());

            String unit_no = TextUtils.isEmpty(saleFlow.unit_no) ? "" : "/" + saleFlow.unit_no;
            String sale_price;
            // Gift lines are shown at price 0, with the source price as the "原价" note.
            if (saleFlow.sell_way.equalsIgnoreCase("C")) {
                sale_price = "0";
            } else {
                sale_price = ExtFunc.formatDoubleValue(saleFlow.sale_price);
            }
            // The original price is appended when the line is a gift or sells below source_price.
            String oriPrice = (saleFlow.sale_price < saleFlow.source_price || saleFlow.sell_way.equalsIgnoreCase("C")) ? " (原价￥" + ExtFunc.formatDoubleValue(saleFlow.source_price) + ")" : "";
            SpannableString spanString = new SpannableString("￥" + sale_price + unit_no + oriPrice);
            spanString.setSpan(new RelativeSizeSpan(0.6f), 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);//0~1表示货币符号，小字体显示
            spanString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_blue)), 0, spanString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);//整体蓝色显示
            // The small-text span starts right after the price digits. Example: "￥12.5/kg" with
            // price "12.5" (length 4) starts at index 5, which is the "/".
            spanString.setSpan(new RelativeSizeSpan(0.7f), 2 + sale_price.length() - 1, spanString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);// 价格之后的单位及原价，小字体显示
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#303030")), 1 + sale_price.length(), spanString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);// 价格之后的部分以深灰色显示
            theItemPriceTextView.setText(spanString);
            theQtyButton.setText(ExtFunc.formatDoubleValue(saleFlow.sale_qnty));
        }
    }

    /**
     * Sends a broadcast with action "com.taltetro.pos.sale" after each change, so other parts of
     * the app can react to the updated sale line.
     */
    protected void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.taltetro.pos.sale");
        getActivity().sendBroadcast(intent);
    }


    /**
     * Posts the operator id, password and grant level 10 to the OperPosGrantCheck endpoint,
     * showing a progress dialog until the callback dismisses it. Any non-success code, or a parse
     * failure, is shown as an authentication error.
     */
    private void checkDiscountGrant(String operId, String password, double discount_price, double discount_rate) {
        OperPosGrantRequest request = new OperPosGrantRequest();
        request.OperId = operId;
        request.Password = password;
        request.Grant = String.valueOf(10);
        String url = ApplicationContext.getLongWebApi("call/OperPosGrant/Check/OperPosGrantCheck");
        SweetAlertDialog dialog = new SweetProgressDialog().show(getActivity(), "请稍候...");
        URLSession.shareInstance().startPostTaskWithEncrypt(url, request.toJson(), getActivity(), new Handler(), false, (code, data, message) -> {
            dialog.dismiss();
            if (code != URLSessionResultCode.SUCCESS) {
                Utils.showErrorDialog(getActivity(), "折扣权限认证失败", message);
            } else {
                try {
                    JSONObject json = data.getJSONObject("Data");
                    OperPosGrantResponse response = new Gson().fromJson(json.toString(), OperPosGrantResponse.class);
                    //isgrant：1-认证通过，2-没有权限，3-操作员、密码错误
                    switch (response.isgrant) {
                        case "1":
                            // The operator is authorized, but a rate below their limitdiscount
                            // goes beyond their limit, so another operator's authorization is
                            // offered instead of applying the price.
                            if (discount_rate < response.limitdiscount) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("折扣权限不足")
                                        .setContentText("请选择他人授权")
                                        .setCancelText("取消")
                                        .setConfirmText("授权")
                                        .setConfirmClickListener(sDialog -> {
                                            sDialog.dismiss();
                                            showDiscountAuthorizationView(discount_price, discount_rate);
                                        })
                                        .show();
                            } else {
                                // The operator's limitAmountOne caps the per-unit reduction. The
                                // lambda's this is the fragment, so the fragment itself is removed
                                // after applying.
                                discount(operId, password, discount_price, discount_rate, response.limitAmountOne);
                                mBaseFragmentListener.remove(this);
                            }
                            break;
                        // No discount permission at all; offers another operator's authorization
                        // with the same price and rate.
                        case "2":
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("您没有折扣权限")
                                    .setContentText("请选择他人授权")
                                    .setCancelText("取消")
                                    .setConfirmText("授权")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismiss();
                                        showDiscountAuthorizationView(discount_price, discount_rate);
                                    })
                                    .show();
                            break;
                        case "3":
                            Utils.showErrorDialog(getActivity(), "折扣权限认证失败", "操作员或密码错误");
                            break;
                        default:
                            Utils.showErrorDialog(getActivity(), "折扣权限认证失败", "未知错误");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showErrorDialog(getActivity(), "折扣权限认证失败", e.getLocalizedMessage());
                }
            }
        });
    }


}
