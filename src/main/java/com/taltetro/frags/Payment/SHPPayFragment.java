/*
 * Lets a cashier pay part of a sale with a ticket number that is typed, scanned or picked from the
 * member's ticket list, and hands the outcome to the host through a CompleteBlock. checkTicket
 * picks one of three paths from two mutually exclusive checkboxes. With DYQ checked, a
 * token-authorised lookup is followed by useDyq. With the discount voucher checked, a shop-keyed
 * lookup is followed by usediscountvoucher. Otherwise the ticket is sent to a server-side gift
 * check together with the current goods and pay flows. Both coupon lookups compute the shared
 * trueDiscountmoney field from the SaleViewModel's sale flows, and the later use call reads that
 * field, so a lookup must finish before its use call. Success paths call the CompleteBlock and
 * remove the fragment; failures show dialogs, most of them with a retry that re-runs the same
 * step.
 */
package com.taltetro.frags.Payment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.adapter.SHPTicketInfoListViewAdapter;
import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.GetNetProxy;
import com.taltetro.commom.Log;
import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GiftPayResponse;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayFlow;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.SettleAccountRequest;
import com.taltetro.data.VipGiftInfo;
import com.taltetro.db.DbLog;
import com.taltetro.event.PlayerEvent;
import com.taltetro.frags.Sale.SaleViewModel;
import com.taltetro.frags.ScanCodeFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.util.Loger;
import com.taltetro.util.Reat;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseToolBarFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driven through the BaseToolBarFragment hooks: initialize binds the views, and initData (through
 * setupControl) attaches listeners to them, so initialize must already have run when initData
 * starts.
 */
public class SHPPayFragment extends BaseToolBarFragment {

    /**
     * Plain view references, bound in initialize and null until then; scannerResult checks
     * theTicketNoEditText for null for that reason.
     */
    private TextView theShouldPayAmountTextView;
    private EditText theTicketNoEditText;
    private ListView theTicketListView;
    private Button theConfirmButton;
    private CheckBox theDiscountVoucherCheckBox;
    /**
     * initData shows this box only when ProductFunction.isShowDyq() holds. It hides it again,
     * together with the discount-voucher box, when the wx_pay_shopid system parameter is empty.
     */
    private CheckBox theDYQCheckBox;

    /**
     * Amount due, read once from the "shouldPayAmount" argument in initData. It is only displayed,
     * and stays 0.0 when the fragment was created without arguments.
     */
    private double mShouldPayAmount;
    /**
     * Member loaded in initData. When it is null, the member ticket list stays hidden, scans go
     * straight to checkTicket, and the gift check sends an empty VipNo.
     */
    private MemberInfo mMemberInfo;
    /**
     * Backing list shared with the adapter. queryTickets clears and refills it in place, so the
     * adapter shows new rows after notifyDataSetChanged without being rebuilt. Row clicks index
     * into it after subtracting the header row.
     */
    private ArrayList<VipGiftInfo> vipGiftInfos = new ArrayList<>();
    /**
     * Shared payment singleton. Its pay flows are read to hide tickets already used in this
     * payment, and they are sent, renumbered, in the gift check request.
     */
    private PaymentViewModel paymentViewModel = PaymentViewModel.shareInstance();

    private  SHPTicketInfoListViewAdapter shpTicketInfoListViewAdapter;
    /**
     * isDYQ and isDiscountVoucher choose the path in checkTicket. The two checkbox listeners keep
     * at most one of them true, because checking one box unchecks the other, and that box's
     * listener then clears its own flag.
     */
    private boolean isDYQ = false;
    private boolean isDiscountVoucher = false;
    /**
     * Checking this box calls setChecked(false) on the DYQ box, whose listener then sets isDYQ to
     * false. Unchecking it only clears isDiscountVoucher.
     */
    private CompoundButton.OnCheckedChangeListener onDiscountVoucher = (compoundButton, b) -> {
        isDiscountVoucher = b;
        if (b) {
            theDYQCheckBox.setChecked(false);
        }
    };
    /**
     * The back arrow only removes this fragment. No CompleteBlock method is called, so the host
     * receives no payment from this screen.
     */
    private View.OnClickListener onBack = view -> {
        mBaseFragmentListener.remove(SHPPayFragment.this);
    };
    /**
     * Camera scan action. initData installs it as the toolbar's right icon only when
     * ApplicationContext.isCloseCarmenAndOpenScanner() is false. The keyboard is hidden first so
     * it does not cover the scanner screen.
     */
    private View.OnClickListener onScan = view -> {
        ExtFunc.hideKeyboard(getView());
        ScanCodeFragment scanCodeFragment = new ScanCodeFragment();
        // The scanned text replaces the field content and the cursor moves to its end. Then the
        // same choice as in scannerResult is made: with member coupons enabled and a member
        // present the member list is re-queried, otherwise the ticket is checked at once.
        scanCodeFragment.setCompleteBlock((String qrCodeText) -> {
            theTicketNoEditText.setText(qrCodeText);
            theTicketNoEditText.setSelection(theTicketNoEditText.getText().toString().length());
            if (ProductFunction.isVipCouponTicketEnable() && mMemberInfo != null) {
                queryTickets();
            } else {
                checkTicket();
            }
        });
        // The scanner gets the base activity as its listener and is pushed through the same
        // mBaseFragmentListener that later removes this fragment.
        scanCodeFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(scanCodeFragment);
    };
    /**
     * Pressing Done on the soft keyboard runs checkTicket; other IME actions are ignored here.
     */
    private TextView.OnEditorActionListener onInputDone = (textView, actionId, keyEvent) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            checkTicket();
        }
        // Returning false leaves the event unconsumed, so the EditText's default Done handling
        // still runs after checkTicket has started.
        return false;
    };
    /**
     * The confirm button runs the same path choice as Done, with no extra checks of its own.
     */
    private View.OnClickListener onConfirm = view -> checkTicket();
    /**
     * ListView counts the header added in setupControl as position 0, so position 1 maps to
     * vipGiftInfos[0]. Clicking the header gives -1, which still goes to the adapter as the
     * selection index but fills in no ticket number.
     */
    private AdapterView.OnItemClickListener onTicketItemClick = (adapterView, view, position, l) -> {
        shpTicketInfoListViewAdapter.setCurrentSelectIndex(position - 1);
        shpTicketInfoListViewAdapter.notifyDataSetChanged();

        // The range check guards both the header (-1) and any position beyond a list shrunk by a
        // later refresh.
        int realIndex = position - 1;
        if (realIndex >= 0 && realIndex < vipGiftInfos.size()) {
            VipGiftInfo vipGiftInfo = vipGiftInfos.get(realIndex);
            // gift_no is trimmed before it is placed in the field, so all three paths receive it
            // without surrounding spaces.
            theTicketNoEditText.setText(vipGiftInfo.gift_no.trim());
            theTicketNoEditText.setSelection(theTicketNoEditText.getText().toString().length());
        }
    };

    /**
     * Stores the amount due in the fragment arguments rather than in a field, so the Android
     * framework keeps it if the fragment is re-created. initData reads it back under the same
     * "shouldPayAmount" key.
     */
    public static SHPPayFragment newInstance(double shouldPayAmount) {
        SHPPayFragment fragment = new SHPPayFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("shouldPayAmount", shouldPayAmount);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Host callback. The no-argument form follows a discount-type gift that replaced the sale
     * lines; the three-argument form carries the ticket id, amount and remark on the other paths.
     * It is called without a null check, so the host must set it before any ticket is confirmed.
     */
    private CompleteBlock mCompleteBlock;
    /**
     * Only stores the reference; call it before the fragment is shown, so that no confirm dialog
     * can finish first.
     */
    public void setCompleteBlock(CompleteBlock completeBlock) {
        mCompleteBlock = completeBlock;
    }

    /**
     * Inflates the gift-payment layout, sets the toolbar title and wires the back arrow to onBack.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_shppay);
        setTitle("礼券付款");
        setIvBack(onBack);
    }

    /**
     * Only looks up views from the inflated layout; listeners and data come later, in initData.
     */
    @Override
    public void initialize() {
        theShouldPayAmountTextView = (TextView) view.findViewById(R.id.theShouldPayAmountTextView);
        theTicketNoEditText = (EditText) view.findViewById(R.id.theTicketNoEditText);
        theTicketListView = (ListView) view.findViewById(R.id.theTicketListView);
        theConfirmButton = (Button) view.findViewById(R.id.theConfirmButton);
        theDiscountVoucherCheckBox = (CheckBox) view.findViewById(R.id.theDiscountVoucherCheckBox);
        theDYQCheckBox = (CheckBox) view.findViewById(R.id.theDYQCheckBox);
    }

    /**
     * Reads the amount, wires the controls, then decides from product switches and system
     * parameters what the ticket list and checkboxes show.
     */
    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mShouldPayAmount = arguments.getDouble("shouldPayAmount");
        }

        // Must run before queryTickets, because the query callback notifies the adapter that is
        // created here.
        setupControl();

        // The current member comes from the local database. The ticket list is filled only when
        // the member coupon feature is on and a member exists; otherwise it is hidden.
        mMemberInfo = DbDao.getCurrentUseMember();
        if (ProductFunction.isVipCouponTicketEnable() && mMemberInfo != null) {
            queryTickets();
        } else {
            theTicketListView.setVisibility(View.GONE);
        }
        // The camera icon is offered only when isCloseCarmenAndOpenScanner() is false.
        if (!ApplicationContext.isCloseCarmenAndOpenScanner()) {
            setRightMenuIcon(onScan);
        }
        // The DYQ box is shown only under isShowDyq(), and the next check can hide it again.
        if (ProductFunction.isShowDyq()){
            theDYQCheckBox.setVisibility(View.VISIBLE);
        }

        // Runs after the isShowDyq check, so an empty wx_pay_shopid hides both coupon boxes even
        // when DYQ was just shown. The discount-voucher requests send that parameter as shopid.
        if (TextUtils.isEmpty(DbDao.getSysParms("wx_pay_shopid"))) {
            theDiscountVoucherCheckBox.setVisibility(View.GONE);
            theDYQCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the due amount, hooks the Done key and the confirm button, then sets up the list with
     * a header row before the adapter over vipGiftInfos is attached, and finally wires the two
     * checkboxes.
     */
    private void setupControl() {
        theShouldPayAmountTextView.setText(String.format("应收金额: ￥%s", ExtFunc.formatDoubleValue(mShouldPayAmount)));
        theTicketNoEditText.setOnEditorActionListener(onInputDone);
        theConfirmButton.setOnClickListener(onConfirm);
        // The header shifts every data row down by one position, which onTicketItemClick undoes by
        // subtracting one.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_title_shp_ticket, null);
        theTicketListView.addHeaderView(headerView);
        theTicketListView.setOnItemClickListener(onTicketItemClick);
        // The adapter wraps the vipGiftInfos field itself, which is why queryTickets refills that
        // list instead of replacing it.
        shpTicketInfoListViewAdapter = new SHPTicketInfoListViewAdapter(getActivity(), vipGiftInfos);
        theTicketListView.setAdapter(shpTicketInfoListViewAdapter);
        theDiscountVoucherCheckBox.setOnCheckedChangeListener(onDiscountVoucher);
        // Mirror of onDiscountVoucher: checking DYQ clears the discount-voucher box and, through
        // its listener, isDiscountVoucher.
        theDYQCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isDYQ = isChecked;
            if (isChecked) {
                theDiscountVoucherCheckBox.setChecked(false);
            }
        });
    }

    /**
     * Loads the member's gift tickets under a progress dialog and lists only those not already
     * used as a SHP pay flow in the current payment.
     */
    private void queryTickets() {
        SweetProgressDialog sweetProgressDialog = new SweetProgressDialog();
        SweetAlertDialog dialog = sweetProgressDialog.show(getActivity(), "请稍候");

        // Keyed by the member's card_id and the logged-in operator id. mMemberInfo must be
        // non-null here, and every caller checks that before calling.
        GeneralQuery.vipGiftQuery(getActivity(), new Handler(), mMemberInfo.card_id
                , ApplicationContext.getApplicationContext(getActivity()).getLoginOperId()
                , (boolean success, Object retObject) -> {
                    // The dialog is dismissed first on every result. On failure, retObject is read
                    // as the error text, and the retry button runs the whole query again.
                    dialog.dismiss();
                    if (!success) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("获取会员券包失败");
                        alertDialog.setContentText((String)retObject);
                        alertDialog.setCancelText("取消");
                        alertDialog.setConfirmText("重试");
                        alertDialog.setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                            sweetAlertDialog.dismiss();
                            queryTickets();
                        }).show();
                    } else {
                        // On success, retObject is cast to a list of VipGiftInfo. vipGiftInfos is
                        // cleared before refilling, so a repeated query never duplicates rows.
                        EventBus.getDefault().post(new PlayerEvent(true));
                        ArrayList<VipGiftInfo> originalVipGiftInfos = (ArrayList<VipGiftInfo>)retObject;
                        vipGiftInfos.clear();
                        // A ticket is dropped when some pay flow has pay_way SHP and a card_no
                        // equal to its gift_no, ignoring case. For example, gift A01 is hidden
                        // once a SHP flow with card_no a01 exists.
                        for (VipGiftInfo vipGiftInfo : originalVipGiftInfos) {
                            boolean isUsed = false;
                            for (PayFlow payFlow : paymentViewModel.getPayFlows()) {
                                if (payFlow.pay_way.equalsIgnoreCase("SHP") && payFlow.card_no.equalsIgnoreCase(vipGiftInfo.gift_no)) {
                                    isUsed = true;
                                    break;
                                }
                            }
                            if (!isUsed) {
                                vipGiftInfos.add(vipGiftInfo);
                            }
                        }
                        // Redraws the rows. The adapter's selection index is left as it was, so
                        // after a refresh it may point at a different ticket.
                        shpTicketInfoListViewAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Picks the path: DYQ first, then discount voucher, otherwise the server gift check. The gift
     * check uses the field text untrimmed, while both coupon lookups trim it. Every path stops
     * with an error dialog before any network call when the field is empty.
     */
    private void checkTicket() {
        if (isDYQ){
            gettitokecertificates();
            return;
        }
        if (isDiscountVoucher){
            getdiscountvoucherinfo();
            return;
        }
        // Unlike the coupon lookups, a field holding only spaces is not empty here and goes on to
        // the server.
        final String ticketNo = theTicketNoEditText.getText().toString();
        if (ticketNo.isEmpty()) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("请输入或选择券号")
                    .setConfirmText("确定")
                    .show();
            return;
        }

        // The progress dialog stays up until the callback, which dismisses it before looking at
        // the result.
        SweetProgressDialog sweetProgressDialog = new SweetProgressDialog();
        SweetAlertDialog dialog = sweetProgressDialog.show(getActivity(), "请稍候");

        // The request carries the current goods and pay flows so the server can judge the ticket
        // against the whole sale. wOrderNo holds the ticket number, and VipNo holds the member
        // card or an empty string.
        String wApi = ApplicationContext.getLongWebApi("call/Acount/GiftInfoPayCheck/AcountSettleRequest");
        SettleAccountRequest settleAccountRequest = new SettleAccountRequest();
        settleAccountRequest.Items = paymentViewModel.getGoodItemInfos();
        settleAccountRequest.Paies = paymentViewModel.getPayFlows();
        settleAccountRequest.wOrderNo = ticketNo;//礼券号
        settleAccountRequest.VipNo = mMemberInfo == null ? "" : mMemberInfo.card_id;//会员号
        // Pay flows are numbered in list order starting at 1, and each one gets the VipNo. For
        // example, three flows get flow_id 1, 2 and 3 and the same vip_no. These fields are set on
        // the PayFlow objects in Paies before serialisation.
        int flowId = 1;
        for(PayFlow payFlow : settleAccountRequest.Paies) {
            payFlow.flow_id = flowId++;
            payFlow.vip_no = settleAccountRequest.VipNo;
        }
        // A JSONException while walking Items or Paies is only logged, and the request is still
        // sent.
        JSONObject requestData = settleAccountRequest.toJson();
        try {
            JSONArray jsonArray = requestData.getJSONArray("Items");
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String flowNo = jsonObject.getString("flow_no");
                jsonObject.put("flow_no", flowNo);
            }
            jsonArray = requestData.getJSONArray("Paies");
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String flowNo = jsonObject.getString("flow_no");
                jsonObject.put("flow_no", flowNo);
            }
        }catch (JSONException ex) {
            Log.database(ex.getMessage());
        }

        // Posted with encryption through the shared URLSession. The callback always dismisses the
        // progress dialog first.
        URLSession.shareInstance().startPostTaskWithEncrypt(wApi, requestData, getActivity(), new Handler(), false
                , (URLSessionResultCode resultCode, JSONObject response, String retMsg) -> {
                    dialog.dismiss();
                    if (resultCode == URLSessionResultCode.SUCCESS) {
                        try {
                            // The Data object is mapped to GiftPayResponse. A missing or
                            // non-object Data throws a JSONException, which lands in the catch
                            // below as a check-failed dialog.
                            JSONObject data = response.getJSONObject("Data");
                            GiftPayResponse giftPayResponse = new Gson().fromJson(data.toString(), GiftPayResponse.class);

                            // A gift_type starting with "[1]" takes the discount path, where
                            // gift_money is shown as the rate. Any other or empty type is treated
                            // as an amount ticket worth usable_money.
                            if (!TextUtils.isEmpty(giftPayResponse.gift_type) && giftPayResponse.gift_type.startsWith("[1]")) {
                                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                                alertDialog.setTitleText("请确认礼券信息")
                                        .setContentText("当前礼券类型：" + giftPayResponse.gift_type
                                                + "，折扣率：" + ExtFunc.formatDoubleValue(giftPayResponse.gift_money))
                                        .setCancelText("取消")
                                        .setConfirmText("使用")
                                        .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                            // The confirm dialog is dismissed before the checks,
                                            // so a refusal below leaves only the error dialog on
                                            // screen.
                                            sweetAlertDialog.dismiss();
                                            // Refused when the payment already holds any pay flow,
                                            // or when the first returned sale line already carries
                                            // a pub_gift_no. So the discount applies only to a
                                            // sale with no payments yet and no earlier discount of
                                            // this kind.
                                            if (PaymentViewModel.shareInstance().getPayFlows().size() > 0
                                                    || (giftPayResponse.SaleList != null && giftPayResponse.SaleList.size() > 0
                                                    && !TextUtils.isEmpty(giftPayResponse.SaleList.get(0).pub_gift_no))) {
                                                SweetAlertDialog tipDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                                tipDialog.setTitleText("已有支付记录，不能使用折扣券")
                                                        .setConfirmText("确定")
                                                        .show();
                                                return;
                                            }

                                            // Sale lines are replaced wholesale by the server's
                                            // discounted list, each stamped with this gift_no as
                                            // pub_gift_no. Only then is the no-argument onComplete
                                            // called, and the new lines are logged against the
                                            // current bill number.
                                            if ((giftPayResponse.SaleList != null) && (giftPayResponse.SaleList.size() > 0)) {//折扣券成功
                                                SaleViewModel.shareInstance().clearSaleFlows();
                                                for (SaleFlow sale_info : giftPayResponse.SaleList) {
                                                    //写入通用礼券号
                                                    sale_info.pub_gift_no = giftPayResponse.gift_no;
                                                }
                                                // addSaleFlows runs after clearSaleFlows, so the
                                                // sale ends up holding only the lines the server
                                                // returned.
                                                SaleViewModel.shareInstance().addSaleFlows(getActivity(), giftPayResponse.SaleList);
                                                mCompleteBlock.onComplete();
                                                DbLog.writeLog("使用通用折扣券", BillNoUtil.getCurrentBillNo(), "折扣后的商品：" + new Gson().toJson(giftPayResponse.SaleList));
                                            }
                                            // Closes the screen after confirmation even when
                                            // SaleList is null or empty. In that case the sale is
                                            // unchanged and no callback runs.
                                            mBaseFragmentListener.remove(SHPPayFragment.this);//自动关闭界面
                                        }).show();
                            } else {
                                //点击使用后自动关闭礼券界面
                                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                                alertDialog.setTitleText("请确认礼券信息");
                                // Shows the face value gift_money and the deductible usable_money.
                                // Confirming passes the untrimmed ticketNo, usable_money and an
                                // empty remark, then closes the screen.
                                alertDialog.setContentText("当前礼券面值：" + ExtFunc.formatDoubleValue(giftPayResponse.gift_money)
                                        + "\n可抵扣金额：" + ExtFunc.formatDoubleValue(giftPayResponse.usable_money));
                                alertDialog.setCancelText("取消");
                                alertDialog.setConfirmText("使用");
                                alertDialog.setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                    sweetAlertDialog.dismiss();
                                    mCompleteBlock.onComplete(ticketNo, giftPayResponse.usable_money,"");
                                    mBaseFragmentListener.remove(SHPPayFragment.this);//自动关闭界面
                                }).show();
                            }
                            // Posted on both ticket types once the confirm dialog is up, before
                            // the cashier answers it.
                            EventBus.getDefault().post(new PlayerEvent(true));
                        }catch (JSONException ex) {
                            // Reached when Data is missing or malformed; the message is logged to
                            // the database and shown without a retry.
                            Log.database(ex.getMessage());
                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("验券失败")
                                    .setContentText(ex.getLocalizedMessage())
                                    .setConfirmText("确定")
                                    .show();
                        }
                    } else {
                        // A non-success result shows retMsg without a retry; the cashier can press
                        // confirm again.
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("验券失败")
                                .setContentText(retMsg)
                                .setConfirmText("确定")
                                .show();
                    }
                });
    }

    /**
     * Amount to deduct. The DYQ and discount-voucher lookups write it, and useDyq and
     * usediscountvoucher read it, so a use call reports whatever the most recent lookup computed.
     * Its 0.0 start value is sent if a use call somehow runs before any lookup.
     */
    private double trueDiscountmoney = 0.0;
    /**
     * DYQ lookup. It makes sure an access token exists, fetches the coupon by trimmed code and
     * branch, checks that it is unused and applies to the cart, computes trueDiscountmoney, then
     * asks for confirmation before calling useDyq.
     */
    private void gettitokecertificates() {
        final String ticketNo = theTicketNoEditText.getText().toString().trim();
        if (ticketNo.isEmpty()) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("请输入或选择券号")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        // The token is kept in system parameters. With none stored, OAuth runs first; when it
        // returns a non-empty token, the token is saved and this method starts again from the top.
        // So the coupon request is only built with a non-empty token.
        String accessToken = DbDao.getSysParms("access_token");
        if (TextUtils.isEmpty(accessToken)) {//授权

            Reat.sixunMallOpenOAuth(new AsyncCompleteBlock<String>() {
                @Override
                public void onComplete(boolean success, String token, String retMsg) {
                    // Restarting reads the freshly saved token through DbDao rather than using the
                    // callback value directly.
                    if (success && !TextUtils.isEmpty(token)) {
                    DbDao.setSysParms("access_token", token);
                     gettitokecertificates();
                   }else {
                       // On OAuth failure, retMsg is appended to the title. Retry restarts the
                       // lookup, which tries OAuth again because the token is still empty.
                       SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                       alertDialog.setTitleText("授权失败"+retMsg)
                               .setCancelText("取消")
                               .setConfirmText("重试")
                               .setConfirmClickListener((sweetAlertDialog) -> {
                                   sweetAlertDialog.dismiss();
                                   gettitokecertificates();
                               }).show();
                    }
                }
            });
            return;
        }

        // Progress is shown through ProgressFragmentUtils, and every callback branch dismisses it
        // first.
        ProgressFragmentUtils.show(getActivity(),"请稍候...");
        try{
            // code_type is fixed at 0, code is the trimmed ticket, and branchno comes from the
            // BranchNo system parameter.
            String url = ExtFunc.getWxIp() + "/o2o/open/api/services/app/Coupon/GetCouponList?code_type=0&code=" + ticketNo+"&branchno="+
            DbDao.getSysParms("BranchNo");

            // DbLog entries are keyed by the first sale flow's flow_no, or by an empty string when
            // there are no sale flows. The same expression is used in every log call below.
            DbLog.writeLog("抖音券SHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", url);
            // The stored token is sent as the raw Authorization header value.
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", accessToken);
            // GET through the proxy from GetNetProxy; this overload hands the body back as a
            // String.
            URLSession.shareInstance().startGetTask(url, new Handler(), new GetNetProxy().getProxy(),headers
                    , (URLSessionResultCode resultCode, String jsonObject, String  retMsg) -> {
                        ProgressFragmentUtils.dismiss();
                    // A transport failure offers a retry of the whole lookup and logs retMsg.
                    if (resultCode != URLSessionResultCode.SUCCESS) {
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("获取抖音券失败")
                                .setCancelText("取消")
                                .setConfirmText("重试")
                                .setConfirmClickListener((sweetAlertDialog) -> {
                                    sweetAlertDialog.dismiss();
                                    gettitokecertificates();
                                }).show();
                        DbLog.writeLog("抖音券SHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", retMsg);
                    }else {
                        try {
                            // A successful call without a body is logged and handled like a
                            // failure, with a retry.
                            if (null == jsonObject) {
                                DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                        ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", String.valueOf(jsonObject));
                                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                alertDialog.setTitleText("获取抖音券失败")
                                        .setCancelText(retMsg)
                                        .setCancelText("取消")
                                        .setConfirmText("重试")
                                        .setConfirmClickListener((sweetAlertDialog) -> {
                                            sweetAlertDialog.dismiss();
                                            gettitokecertificates();
                                        }).show();
                                return;
                            }
                            DbLog.writeLog("抖音券SHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", jsonObject.toString());

                            // The body is parsed into DyqInfo. Code 2000001 clears the stored
                            // token, so the retry goes through OAuth again.
                            DyqInfo wxGiftInfo = new Gson().fromJson(jsonObject.toString(), DyqInfo.class);
                            if(wxGiftInfo.code==2000001) {
                                DbDao.setSysParms("access_token", "");
                                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                alertDialog.setTitleText("操作失败,请重试！")
                                        .setCancelText("取消")
                                        .setConfirmText("重试")
                                        .setConfirmClickListener((sweetAlertDialog) -> {
                                            sweetAlertDialog.dismiss();
                                            gettitokecertificates();//重新刷新验证
                                        }).show();
                                return;
                            }else if(wxGiftInfo.code!=1000000) {
                                // Any code other than 1000000 shows the server message and stops
                                // without a retry.
                                AlertDialogUtils.show(getActivity(), "操作失败", wxGiftInfo.message);
                                return;
                            }

                            // Only the first coupon in data is used. A null or empty list shows
                            // the server message.
                            if(null!=wxGiftInfo.data&&null!=wxGiftInfo.data&&wxGiftInfo.data.size()!=0){
                                DyqInfo.DataBean data=wxGiftInfo.data.get(0);
                                // useflag must be exactly "0"; any other value is reported as
                                // already used.
                                if(!data.useflag.equals("0")){
                                    AlertDialogUtils.show(getActivity(), "操作失败", "该优惠券已使用");
                                    return;
                                }
                                // Scope rules: a non-empty itemsingletypes lists item numbers that
                                // are matched exactly; otherwise itemtypes lists class prefixes;
                                // when both are absent the coupon covers the whole cart.
                                // shouldPayAmount sums the sale_money of the matching lines.
                                boolean isgoodok=false;
                                boolean isCategory =false;
                                Double shouldPayAmount=0.0d;
                                //全部
                                if(TextUtils.isEmpty(data.itemsingletypes)){
                                    if(data.itemtypes!=null) {
                                        // Every sale line is tested against every prefix. For
                                        // example, itemtypes "01,02" matches item_clsno "0105". A
                                        // line is added once for each prefix it matches, and lines
                                        // with an empty item_clsno are skipped.
                                        String[] all_itemtypes = data.itemtypes.split(",");
                                        for (SaleFlow itemInfo : SaleViewModel.shareInstance().getSaleFlows()) {
                                            for (String cityStr : all_itemtypes) {
                                                if (!TextUtils.isEmpty(itemInfo.item_clsno)) {
                                                    if (itemInfo.item_clsno.trim().startsWith(cityStr.trim())) {
                                                        isCategory = true;
                                                        shouldPayAmount = shouldPayAmount + itemInfo.sale_money;
                                                    }
                                                }
                                            }
                                        }
                                        // If no line matches, the coupon is rejected.
                                        if (!isCategory) {
                                            AlertDialogUtils.show(getActivity(), "操作失败", "该券为类别优惠券，所购买该商品的不在优惠商品类别里");
                                            return;
                                        }
                                        // Minimum spend: the matched amount must reach fullmoney.
                                        if (shouldPayAmount < data.fullmoney) {
                                            AlertDialogUtils.show(getActivity(), "操作失败", "该券为类别优惠券，所购买该类别商品的金额，未到达起用金额。");
                                            return;
                                        }
                                        // Deduction is the full discountmoney when the matched
                                        // amount covers it, otherwise the matched amount, except
                                        // that a coupon with fullmoney 0 still gives its full
                                        // discountmoney. Examples: discount 20, fullmoney 50,
                                        // matched 80 gives 20; discount 20, fullmoney 10, matched
                                        // 15 gives 15; discount 20, fullmoney 0, matched 15 gives
                                        // 20.
                                        if (shouldPayAmount >= data.discountmoney) {
                                            trueDiscountmoney = data.discountmoney;
                                        } else {//金额小于面值
                                            if (data.fullmoney == 0) {
                                                trueDiscountmoney = data.discountmoney;
                                            } else {
                                                trueDiscountmoney = shouldPayAmount;
                                            }
                                        }
                                    } else {
                                        // Whole-cart coupon: every sale line counts. The same
                                        // minimum-spend and deduction rules apply; for example, a
                                        // 100 cart with fullmoney 150 is refused.
                                        Iterator saleFlowIterator = SaleViewModel.shareInstance().getSaleFlows().iterator();

                                        while (saleFlowIterator.hasNext()) {
                                            shouldPayAmount+= ( (SaleFlow) saleFlowIterator.next()).sale_money;
                                        }
                                        if (shouldPayAmount < data.fullmoney) {
                                            AlertDialogUtils.show(getActivity(), "操作失败", "该券为全品类优惠券，所购买该商品的金额，未到达起用金额。");
                                            return;
                                        }
                                        if (shouldPayAmount >= data.discountmoney) {
                                            trueDiscountmoney = data.discountmoney;
                                        } else {//金额小于面值
                                            if (data.fullmoney == 0) {
                                                trueDiscountmoney = data.discountmoney;
                                            } else {
                                                trueDiscountmoney =shouldPayAmount;
                                            }
                                        }
                                    }

                                }else{
                                    // Each listed number is compared with the trimmed item_no,
                                    // ignoring case. Lines with an empty item_no are skipped, and
                                    // a line that matches several entries is summed once for each
                                    // match.
                                    String[] all_itemtypes = data.itemsingletypes.split(",");
                                    for(SaleFlow itemInfo :  SaleViewModel.shareInstance().getSaleFlows()){
                                        for(String itemno :all_itemtypes){
                                            if(!TextUtils.isEmpty(itemInfo.item_no)) {
                                                if (itemno.equalsIgnoreCase(itemInfo.item_no.trim())) {
                                                    isgoodok = true;
                                                    shouldPayAmount = shouldPayAmount + itemInfo.sale_money;
                                                }
                                            }
                                        }
                                    }
                                    // If no listed item is in the cart, the coupon is rejected.
                                    // The fullmoney and deduction rules then follow exactly as in
                                    // the class branch.
                                    if (!isgoodok) {
                                        AlertDialogUtils.show(getActivity(), "操作失败", "该券为类别优惠券，所购买该商品的不在优惠商品类别里");
                                        return;
                                    }
                                    if (shouldPayAmount < data.fullmoney) {
                                        AlertDialogUtils.show(getActivity(), "操作失败", "该券为单种商品优惠券，所购买该单种商品的金额，未到达起用金额。");
                                        return;
                                    }
                                    if (shouldPayAmount >= data.discountmoney) {
                                        trueDiscountmoney = data.discountmoney;
                                    } else {//金额小于面值
                                        if (data.fullmoney == 0) {
                                            trueDiscountmoney = data.discountmoney;
                                        } else {
                                            trueDiscountmoney = shouldPayAmount;
                                        }
                                    }
                                }
                                // The confirm dialog shows the face value and the computed
                                // deduction. Confirming hands the token and this coupon record to
                                // useDyq.
                                SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                                alertDialog.setTitleText("请确认优惠券信息")
                                        .setContentText("当前优惠券面值：" + data.discountmoney
                                                + "\n可抵扣金额：" + ExtFunc.formatDoubleValue(trueDiscountmoney))
                                        .setCancelText("取消")
                                        .setConfirmText("使用")
                                        .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                            sweetAlertDialog.dismiss();
                                            useDyq(accessToken,data);//使用抖音券
                                        }).show();
                                // Posted once the coupon has passed every check, the same event as
                                // in the other paths.
                                EventBus.getDefault().post(new PlayerEvent(true));
                            }else{
                                AlertDialogUtils.show(getActivity(), "操作失败", wxGiftInfo.message);
                                return;
                            }
                        }catch (Exception ex) {

                            // Parsing errors and missing fields, such as a null useflag, are
                            // logged locally and to DbLog, then offered as a retry of the whole
                            // lookup.
                            Loger.e("gettitokecertificates", ex.getLocalizedMessage());
                            DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", ex.getLocalizedMessage());

                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("获取抖音券失败")
                                    .setCancelText(ex.getLocalizedMessage())
                                    .setCancelText("取消")
                                    .setConfirmText("重试")
                                    .setConfirmClickListener((sweetAlertDialog) -> {
                                        sweetAlertDialog.dismiss();
                                        gettitokecertificates();
                                    }).show();

                        }
                    }
            });

        }catch (Exception ex) {
            // Errors thrown while building or starting the request are only logged.
            Loger.e("gettitokecertificates", ex.getLocalizedMessage());
        }
    }

    /**
     * Scan text delivered to the fragment. It is ignored when null or when the field is not yet
     * bound; otherwise it is handled like a camera scan.
     */
    @Override
    public void scannerResult(String qrCodeText){
        if (qrCodeText != null && theTicketNoEditText != null) {
            theTicketNoEditText.setText(qrCodeText);
            theTicketNoEditText.setSelection(theTicketNoEditText.getText().toString().length());
            // With member coupons enabled and a member present, the list is refreshed instead of
            // checking the ticket; the cashier then confirms.
            if (ProductFunction.isVipCouponTicketEnable() && mMemberInfo != null) {
                queryTickets();
            } else {
                checkTicket();
            }
        }
    }

    /**
     * Discount-voucher lookup. It follows the same scope, minimum-spend and deduction rules as the
     * DYQ lookup, but the voucher comes as a JSON string in the response's content field, and the
     * request is keyed by wx_pay_shopid and ExtFunc.getWType() instead of a token.
     */
    public void getdiscountvoucherinfo(){
        String ticketNo = theTicketNoEditText.getText().toString().trim();
        if(ticketNo.isEmpty()){
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("请输入或选择券号")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        // The progress shown here is dismissed inside each callback branch rather than once at the
        // top.
        ProgressFragmentUtils.show(getActivity(),"请稍候...");
        try{
            // code is the trimmed field text. operation selects the lookup on the same endpoint
            // that usediscountvoucher later calls with a different operation.
            String url=ExtFunc.getWxIp()+"/OperAtion/C?operation=getdiscountvoucherinfo&code="+ticketNo+
                    "&shopid="+DbDao.getSysParms("wx_pay_shopid")+"&type="+ExtFunc.getWType();
            DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", url);
            // This overload returns the body as a JSONObject.
            URLSession.shareInstance().startGetTask(url, new Handler(), new GetNetProxy().getProxy(), (URLSessionResultCode resultCode, JSONObject jsonObject, String  retMsg) -> {
                // A transport failure dismisses the progress, offers a retry of the lookup, and
                // logs retMsg.
                if (resultCode != URLSessionResultCode.SUCCESS) {
                    ProgressFragmentUtils.dismiss();
                    SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("获取微商店礼券失败")
                            .setCancelText("取消")
                            .setConfirmText("重试")
                            .setConfirmClickListener((sweetAlertDialog) -> {
                                sweetAlertDialog.dismiss();
                                getdiscountvoucherinfo();
                            }).show();
                    DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                            ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", retMsg);
                }else {
                    try {
                        // Success without a body is handled like a failure, with a retry.
                        if (null == jsonObject) {
                            DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", String.valueOf(jsonObject));
                            ProgressFragmentUtils.dismiss();
                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("获取微商店礼券失败")
                                    .setCancelText(retMsg)
                                    .setCancelText("取消")
                                    .setConfirmText("重试")
                                    .setConfirmClickListener((sweetAlertDialog) -> {
                                        sweetAlertDialog.dismiss();
                                        getdiscountvoucherinfo();
                                    }).show();
                            return;
                        }
                        DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", jsonObject.toString());
                        // content holds the voucher as a JSON string. getString throws when the
                        // key is absent, which sends the flow to the catch block below.
                        String strJsonArray = jsonObject.getString("content");
                        ProgressFragmentUtils.dismiss();
                        // Any quoted "error" inside content is treated as an unusable voucher,
                        // without parsing further.
                        if(strJsonArray.contains("\"error\"")) {
                            AlertDialogUtils.show(getActivity(), "操作失败", "请检查优惠券是否可用#1");
                        }else {
                            // The voucher fields are read from the parsed content string, not from
                            // the outer response.
                            DiscountvoucherInfo info = new Gson().fromJson(strJsonArray, DiscountvoucherInfo.class);
                            // Same used-check as in the DYQ path: only a useflag of "0" goes on.
                            if(!info.useflag.equals("0")){
                                AlertDialogUtils.show(getActivity(), "操作失败", "该优惠券已使用");
                                return;
                            }
                            boolean isgoodok=false;
                            boolean isCategory =false;
                            // shouldPayAmount and the two match flags mirror the DYQ lookup: item
                            // numbers first, then class prefixes, then the whole cart. See
                            // gettitokecertificates for worked deductions.
                            Double shouldPayAmount=0.0d;
                            //全部
                            if(TextUtils.isEmpty(info.itemsingletypes)){
                                // Class-prefix scope, the same as in the DYQ path. For example,
                                // itemtypes "03" matches item_clsno "0301" and "0399".
                                if(info.itemtypes!=null) {
                                    String[] all_itemtypes = info.itemtypes.split(",");
                                    for (SaleFlow itemInfo : SaleViewModel.shareInstance().getSaleFlows()) {
                                        for (String cityStr : all_itemtypes) {
                                            if (!TextUtils.isEmpty(itemInfo.item_clsno)) {
                                                if (itemInfo.item_clsno.trim().startsWith(cityStr.trim())) {
                                                    isCategory = true;
                                                    shouldPayAmount = shouldPayAmount + itemInfo.sale_money;
                                                }
                                            }
                                        }
                                    }
                                    // If no line matches a listed class, the voucher is rejected.
                                    if (!isCategory) {
                                        AlertDialogUtils.show(getActivity(), "操作失败", "该券为类别优惠券，所购买该商品的不在优惠商品类别里");
                                        return;
                                    }
                                    // The matched class amount must reach fullmoney; for example,
                                    // 25 against a fullmoney of 30 is refused.
                                    if (shouldPayAmount < info.fullmoney) {
                                        AlertDialogUtils.show(getActivity(), "操作失败", "该券为类别优惠券，所购买该类别商品的金额，未到达起用金额。");
                                        return;
                                    }
                                    // Same deduction rule as in the DYQ path. For example,
                                    // discount 10, fullmoney 30 and a matched class amount of 40
                                    // give 10.
                                    if (shouldPayAmount >= info.discountmoney) {
                                        trueDiscountmoney = info.discountmoney;
                                    } else {//金额小于面值
                                        if (info.fullmoney == 0) {
                                            trueDiscountmoney = info.discountmoney;
                                        } else {
                                            trueDiscountmoney = shouldPayAmount;
                                        }
                                    }
                                } else {
                                    Iterator saleFlowIterator = SaleViewModel.shareInstance().getSaleFlows().iterator();

                                    while (saleFlowIterator.hasNext()) {
                                        shouldPayAmount+= ( (SaleFlow) saleFlowIterator.next()).sale_money;
                                    }
                                    // Whole-cart minimum spend, summed over every sale line.
                                    if (shouldPayAmount < info.fullmoney) {
                                        AlertDialogUtils.show(getActivity(), "操作失败", "该券为全品类优惠券，所购买该商品的金额，未到达起用金额。");
                                        return;
                                    }
                                    if (shouldPayAmount >= info.discountmoney) {
                                        trueDiscountmoney = info.discountmoney;
                                    } else {//金额小于面值
                                        if (info.fullmoney == 0) {
                                            trueDiscountmoney = info.discountmoney;
                                        } else {
                                            trueDiscountmoney =shouldPayAmount;
                                        }
                                    }
                                }

                            }else{
                                // Item-number scope: exact match against the trimmed item_no,
                                // ignoring case.
                                String[] all_itemtypes = info.itemsingletypes.split(",");
                                for(SaleFlow itemInfo :  SaleViewModel.shareInstance().getSaleFlows()){
                                    for(String itemno :all_itemtypes){
                                        if(!TextUtils.isEmpty(itemInfo.item_no)) {
                                            if (itemno.equalsIgnoreCase(itemInfo.item_no.trim())) {
                                                isgoodok = true;
                                                shouldPayAmount = shouldPayAmount + itemInfo.sale_money;
                                            }
                                        }
                                    }
                                }
                                // If no listed item is in the cart, the voucher is rejected.
                                if (!isgoodok) {
                                    AlertDialogUtils.show(getActivity(), "操作失败", "该券为类别优惠券，所购买该商品的不在优惠商品类别里");
                                    return;
                                }
                                // The matched single-item amount must reach fullmoney.
                                if (shouldPayAmount < info.fullmoney) {
                                    AlertDialogUtils.show(getActivity(), "操作失败", "该券为单种商品优惠券，所购买该单种商品的金额，未到达起用金额。");
                                    return;
                                }
                                if (shouldPayAmount >= info.discountmoney) {
                                    trueDiscountmoney = info.discountmoney;
                                } else {//金额小于面值
                                    if (info.fullmoney == 0) {
                                        trueDiscountmoney = info.discountmoney;
                                    } else {
                                        trueDiscountmoney = shouldPayAmount;

                                    }
                                }
                            }
                            // The dialog shows the face value and the deduction just computed.
                            // Confirming passes the parsed voucher to usediscountvoucher, which
                            // reuses trueDiscountmoney.
                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                            alertDialog.setTitleText("请确认优惠券信息")
                                    .setContentText("当前优惠券面值：" + info.discountmoney
                                            + "\n可抵扣金额：" + ExtFunc.formatDoubleValue(trueDiscountmoney))
                                    .setCancelText("取消")
                                    .setConfirmText("使用")
                                    .setConfirmClickListener((SweetAlertDialog sweetAlertDialog) -> {
                                        sweetAlertDialog.dismiss();
                                        // Only the voucher object is passed; the amount travels
                                        // through the trueDiscountmoney field.
                                        usediscountvoucher(info);
                                    }).show();
                            EventBus.getDefault().post(new PlayerEvent(true));
                        }
                        }catch (Exception ex) {
                            // Covers a missing content field, bad JSON and null fields. The
                            // progress is dismissed before the retry dialog.
                            ProgressFragmentUtils.dismiss();
                            Loger.e("getdiscountvoucherinfo", ex.getLocalizedMessage());
                            DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", ex.getLocalizedMessage());

                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("获取微商店礼券失败")
                                    .setCancelText(ex.getLocalizedMessage())
                                    .setCancelText("取消")
                                    .setConfirmText("重试")
                                    .setConfirmClickListener((sweetAlertDialog) -> {
                                        sweetAlertDialog.dismiss();
                                        getdiscountvoucherinfo();
                                    }).show();

                    }
                }
            });

        }catch (Exception ex) {
            // Errors before the request starts are logged and the progress dismissed.
            Loger.e("getdiscountvoucherinfo", ex.getLocalizedMessage());
            ProgressFragmentUtils.dismiss();
        }
    }

    /**
     * Redeems the voucher by calling the lookup endpoint with operation usediscountvoucher. On an
     * "ok" content, it reports the voucher id, trueDiscountmoney and a remark built from the
     * ticket number, then closes the screen.
     */
    public void usediscountvoucher(DiscountvoucherInfo discountvoucherInfo){
        // The ticket number is read from the field again here rather than carried over from the
        // lookup.
        String ticketNo = theTicketNoEditText.getText().toString();
        if (ticketNo.isEmpty()) {
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("请输入或选择券号")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        ProgressFragmentUtils.show(getActivity(),"请稍候...");
        try{
            // Same shop and type parameters as the lookup; only the operation differs.
            String url = ExtFunc.getWxIp() + "/OperAtion/C?operation=usediscountvoucher&code=" + ticketNo+
                    "&shopid="+DbDao.getSysParms("wx_pay_shopid")+"&type="+ExtFunc.getWType();
            DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", url);
            // Each branch of the callback dismisses the progress itself.
            URLSession.shareInstance().startGetTask(url, new Handler(), new GetNetProxy().getProxy(), (URLSessionResultCode resultCode, JSONObject jsonObject, String  retMsg) -> {
                // A transport failure offers a retry with the same voucher object.
                if (resultCode != URLSessionResultCode.SUCCESS) {
                    ProgressFragmentUtils.dismiss();
                    SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("使用微商店礼券失败")
                            .setCancelText(retMsg)
                            .setCancelText("取消")
                            .setConfirmText("重试")
                            .setConfirmClickListener((sweetAlertDialog) -> {
                                sweetAlertDialog.dismiss();
                                usediscountvoucher(discountvoucherInfo);
                            }).show();
                    DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                            ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", retMsg);
                }else {
                    try {
                        // content is a plain string here; a missing key throws and goes to the
                        // catch block below.
                        String strJsonArray = jsonObject.getString("content");
                        ProgressFragmentUtils.dismiss();
                        // The server may answer ok with or without surrounding quotes; both count
                        // as success.
                        if(strJsonArray.equals("\"ok\"")||strJsonArray.equals("ok")) {
                            // id becomes the ticket id as a string, and the remark is a fixed
                            // label followed by the ticket number.
                            mCompleteBlock.onComplete(""+discountvoucherInfo.id,
                                    trueDiscountmoney,"微订单"+ticketNo);//使用礼券完成
                            mBaseFragmentListener.remove(SHPPayFragment.this);//自动关闭界面
                        }else{
                            // Any other content means a failed redemption, shown without a retry.
                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("验券失败")
                                    .setContentText("使用优惠券时错误，线上调用失败!")
                                    .setConfirmText("确定")
                                    .show();
                        }
                        // The raw response is logged after either outcome.
                        DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", jsonObject.toString());
                    }catch (Exception ex) {
                        // The retry re-sends the same voucher and reuses the current
                        // trueDiscountmoney.
                        ProgressFragmentUtils.dismiss();
                        DbLog.writeLog("storeSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", ex.getLocalizedMessage());

                        Loger.e("usediscountvoucher", ex.getLocalizedMessage());
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("使用微商店礼券失败")
                                .setCancelText(ex.getLocalizedMessage())
                                .setCancelText("取消")
                                .setConfirmText("重试")
                                .setConfirmClickListener((sweetAlertDialog) -> {
                                    sweetAlertDialog.dismiss();
                                    usediscountvoucher(discountvoucherInfo);
                                }).show();
                    }
                }
            });

        }catch (Exception ex) {
            // Synchronous failures get the same retry dialog as failures that come back from the
            // request.
            ProgressFragmentUtils.dismiss();
            Loger.e("usediscountvoucher", ex.getLocalizedMessage());
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("使用微商店礼券失败")
                    .setCancelText(ex.getLocalizedMessage())
                    .setCancelText("取消")
                    .setConfirmText("重试")
                    .setConfirmClickListener((sweetAlertDialog) -> {
                        sweetAlertDialog.dismiss();
                        usediscountvoucher(discountvoucherInfo);
                    }).show();
        }
    }

    /**
     * Redeems a DYQ coupon by posting a UseCoupon request with the store, the bill number, the
     * member, and the coupon's platform, code and trueDiscountmoney, authorised by the token from
     * the lookup. The result goes to the CompleteBlock.
     */
    public void useDyq(String ticketTitoken,DyqInfo.DataBean dataBean){
           String ticketNo = theTicketNoEditText.getText().toString();
           if (ticketNo.isEmpty()) {
              SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
              alertDialog.setTitleText("请输入或选择券号")
                    .setConfirmText("确定")
                    .show();
            return;
        }
        ProgressFragmentUtils.show(getActivity(),"请稍候...");
        try{

            // The request holds a list with a single coupon.
            UserDyqRequest request = new UserDyqRequest();
            UserDyqRequest.DataBean data = new UserDyqRequest.DataBean();
            // The member comes from PaymentViewModel, not from mMemberInfo. When it is null, the
            // member fields are sent as empty strings.
            MemberInfo memberInfo = PaymentViewModel.shareInstance().getmMemberInfo();
            data.branchno = DbDao.getSysParms("BranchNo");
            // useorderno ties the redemption to the current bill number from BillNoUtil.
            data.useorderno = BillNoUtil.getCurrentBillNo();
            data.cardid = memberInfo==null ? "" : memberInfo.card_id;
            // cardid and cardno both carry card_id.
            data.cardno = memberInfo==null ? "" : memberInfo.card_id;
            data.cardname = memberInfo==null ? "" : memberInfo.vip_name;

            // platform and coupon_code are copied from the record returned by the lookup.
            UserDyqRequest.DataBean.CouponBean coupondata = new UserDyqRequest.DataBean.CouponBean();
            coupondata.platform = dataBean.platform;
            coupondata.coupon_code = dataBean.coupon_code;
            // amount is trueDiscountmoney from the preceding lookup, not the coupon's face value.
            coupondata.amount = trueDiscountmoney;
            ArrayList<UserDyqRequest.DataBean.CouponBean> couponlist = new ArrayList<>();
            couponlist.add(coupondata);
            data.coupon = couponlist;
            request.data = data;
            // Same host as the lookup, returned by ExtFunc.getWxIp().
            String url = ExtFunc.getWxIp()+"/o2o/open/api/services/app/Coupon/UseCoupon";
            DbLog.writeLog("DyqSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", url);

            // Authorization carries the token passed in from the lookup, so a retry reuses that
            // same token.
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", ticketTitoken);
            // This post variant returns the body as a String; the progress is dismissed before any
            // branch.
            URLSession.shareInstance().doPostTaskHead1(url , request.toJson(), new Handler(), headers, (URLSessionResultCode resultCode, String jObject, String retMsg) -> {
                ProgressFragmentUtils.dismiss();
                if (resultCode != URLSessionResultCode.SUCCESS) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    alertDialog.setTitleText("使用抖音券失败")
                            .setCancelText(retMsg)
                            .setCancelText("取消")
                            .setConfirmText("重试")
                            .setConfirmClickListener((sweetAlertDialog) -> {
                                sweetAlertDialog.dismiss();
                                useDyq(ticketTitoken,dataBean);
                            }).show();
                    DbLog.writeLog("抖音券SHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                            ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", retMsg);
                }else {
                    try {
                        // The String body is parsed into UseDyqInfo; a parse failure goes to the
                        // catch block below.
                        UseDyqInfo useDyqInfo = new Gson().fromJson(jObject.toString(), UseDyqInfo.class);
                        // Success needs code 1000000 and a non-empty data list. Anything else
                        // shows a failure without a retry.
                        if (useDyqInfo.code!=1000000 || null==useDyqInfo.data || useDyqInfo.data.size()==0) {
                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("验券失败")
                                    .setContentText("使用优惠券时错误，线上调用失败!")
                                    .setConfirmText("确定")
                                    .show();
                        }else if(useDyqInfo.code==2000001) {
                            DbDao.setSysParms("access_token", "");
                            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                            alertDialog.setTitleText("操作失败,请重试！")
                                    .setCancelText("取消")
                                    .setConfirmText("重试")
                                    .setConfirmClickListener((sweetAlertDialog) -> {
                                        sweetAlertDialog.dismiss();
                                        gettitokecertificates();//重新刷新验证
                                    }).show();
                   }else {
                            // Only the first returned record is used.
                            UseDyqInfo.DataBean usedataBean = useDyqInfo.data.get(0);
                            // The remark is pipe-joined: a fixed label, the record id, the coupon
                            // code, A followed by the face value, S followed by the nested
                            // object's pay_amount (or trueDiscountmoney when that object is null),
                            // and P followed by its payment_discount_amount (or 0). It ends with
                            // ^, and every number goes through formatDoubleValue4.
                            String pubGiftStatus = "抖音券" + "|" + usedataBean.id + "|" + usedataBean.coupon_code
                                    + "|" + String.format("A%s", ExtFunc.formatDoubleValue4(dataBean.discountmoney)) + "|"
                                    + String.format("S%s", ExtFunc.formatDoubleValue4(dataBean.douyin == null ? trueDiscountmoney : dataBean.douyin.pay_amount))
                                    + "|" + String.format("P%s", ExtFunc.formatDoubleValue4(dataBean.douyin == null ? 0.0 : dataBean.douyin.payment_discount_amount)) + "^";
                            // Reports the returned record id and trueDiscountmoney, then closes
                            // the screen.
                            mCompleteBlock.onComplete("" + usedataBean.id, trueDiscountmoney, pubGiftStatus);//使用礼券完成
                            mBaseFragmentListener.remove(SHPPayFragment.this);//自动关闭界面
                        }
                            DbLog.writeLog("DyqSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                    ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", jObject.toString());
                    }catch (Exception ex) {
                        // Parse errors are logged and offered as a retry with the same token and
                        // coupon.
                        DbLog.writeLog("DyqSHPay", SaleViewModel.shareInstance().getSaleFlows() != null && SaleViewModel.shareInstance().getSaleFlows().size() > 0
                                ? SaleViewModel.shareInstance().getSaleFlows().get(0).flow_no : "", ex.getLocalizedMessage());

                        Loger.e("useDyq", ex.getLocalizedMessage());
                        SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        alertDialog.setTitleText("使用抖音券失败")
                                .setCancelText(ex.getLocalizedMessage())
                                .setCancelText("取消")
                                .setConfirmText("重试")
                                .setConfirmClickListener((sweetAlertDialog) -> {
                                    sweetAlertDialog.dismiss();
                                    useDyq(ticketTitoken,dataBean);
                                }).show();
                    }
                }
            });

        }catch (Exception ex) {
            // Errors thrown while building or starting the request get the same retry dialog.
            ProgressFragmentUtils.dismiss();
            Loger.e("useDyq", ex.getLocalizedMessage());
            SweetAlertDialog alertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
            alertDialog.setTitleText("使用抖音券失败")
                    .setCancelText(ex.getLocalizedMessage())
                    .setCancelText("取消")
                    .setConfirmText("重试")
                    .setConfirmClickListener((sweetAlertDialog) -> {
                        sweetAlertDialog.dismiss();
                        useDyq(ticketTitoken,dataBean);
                    }).show();
        }
    }

    /**
     * Callback contract from this fragment to its host. The two overloads mark different outcomes,
     * and the host tells them apart by which one is called.
     */
    interface CompleteBlock {
       /**
        * Called only by checkTicket's discount-type gift path, after the sale lines have been
        * replaced.
        */
       void onComplete();//返回到销售单中
       /**
        * Called by the amount-gift, discount-voucher and DYQ paths with the ticket or record id,
        * the amount to deduct and a remark. The remark is empty, the label plus ticket number, or
        * the pipe-joined DYQ string.
        */
       void onComplete(String ticketNo, double amount, String remark);//使用礼券完成
    }
}
