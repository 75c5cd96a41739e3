/*
 * Runs the sales screen for normal sale, return (saleWay "B") and pre-sell, chosen by the
 * arguments given to newInstance. onCreateView resets the shared SaleViewModel for that mode,
 * builds a tabbed pager of SaleViewFragment pages and fills the bottom bar with the current bill's
 * quantity and amount. Any change to the bill ends in sendBroadcast; the receiver registered here
 * then re-reads the totals from DatabaseManager. Member choice, salesperson, suspend and payment
 * go through the SalePresenter singleton, which reports back through onComplete and
 * onAdjustSaleFlows. If pay flows are still stored for the current bill when the view is built,
 * the user is asked to resume payment or wipe the bill.
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.taltetro.commom.AsyncCompleteBlockWithParcelable;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayFlow;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.SettleAccountRequest;
import com.taltetro.db.DbLog;
import com.taltetro.event.MemberEvent;
import com.taltetro.event.SaleViewChangerEvent;
import com.taltetro.frags.MemberManage.MemberQueryFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.PaymentActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GeneralQuery;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the pager's page listener, so selecting a page loads it and unloads the rest. It is also
 * the CompleteListener passed to SalePresenter for sendBill, suspend and adjustSaleFlows.
 */
public class SaleFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SalePresenter.CompleteListener  {
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which clears the
     * bound view fields; that is why later callbacks check the views for null.
     */
    Unbinder unbinder;

    @BindView(R.id.theBackImageButton)
    TextView theBackImageButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theSaleManButton)
    TextView theSaleManButton;
    @BindView(R.id.thePayButton)
    TextView thePayButton;

    @BindView(R.id.theBadgeTextView)
    TextView theBadgeTextView;
    @BindView(R.id.theShoppingCartButton)
    Button theShoppingCartButton;
    @BindView(R.id.theAmountTextView)
    TextView theAmountTextView;
    @BindView(R.id.theVipButton)
    TextView theVipButton;

    @BindView(R.id.theBottomLayout)
    RelativeLayout theBottomLayout;
    @BindView(R.id.theTabLayout)
    TabLayout theTabLayout;
    @BindView(R.id.theViewPager)
    ViewPager theViewPager;
    @BindView(R.id.theSpView)
    View theSpView;
    @BindView(R.id.theSuspendButton)
    TextView theSuspendButton;
    @BindView(R.id.theSuspendView)
    View theSuspendView;
    @BindView(R.id.theStoreCardLayout)
    FrameLayout theStoreCardLayout;

    /**
     * This fragment both sends and receives this action. Any broadcast carrying it, from here or
     * from other code, makes the bottom bar re-query the totals.
     */
    public static final String BROADCAST_ACTION = "com.taltetro.pos.sale";
    /**
     * Replaced by the "saleWay" argument. "B" selects the return title and hides the VIP button;
     * any other value takes the normal-sale branch.
     */
    private String saleWay="A";
    private boolean isPreSell=false;
    private Activity activity;
    private SaleFragmentPagerAdapter pagerAdapter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * True only when the system parameter "isShowSaleDetail" equals "1", ignoring case. When true,
     * the salesperson and suspend buttons are not set up, and paying opens OrderDetailFragment
     * instead of the presenter flow.
     */
    private boolean isShowSaleDetail;

    /**
     * The three keys must match the ones read back in onCreateView. An instance made without this
     * factory keeps the field defaults: sale way "A", not pre-sell, not suspend.
     */
    public static SaleFragment newInstance(String saleWay, boolean isPreSell, boolean isSuspend) {
        Bundle args = new Bundle();
        args.putString("saleWay",saleWay);
        args.putBoolean("isPreSell",isPreSell);
        args.putBoolean("isSuspend", isSuspend);
        SaleFragment fragment = new SaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only passed on to SaleViewModel.init; nothing else in this fragment reads it.
     */
    boolean isSuspend=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is guarded because the view can be created again on the same instance;
        // onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_sale, container, false);
        unbinder = ButterKnife.bind(this, view);
        activity = getActivity();
        isShowSaleDetail = DbDao.getSysParms("isShowSaleDetail","").equalsIgnoreCase("1");
        // With ADJUST_NOTHING the soft keyboard does not resize or pan the window, so the bottom
        // bar keeps its place.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Bundle arg = getArguments();
        if (arg != null) {
            saleWay = arg.getString("saleWay");
            isPreSell = arg.getBoolean("isPreSell");
            isSuspend = arg.getBoolean("isSuspend");
        }
        // The singleton model is re-initialised with this mode every time the view is created,
        // before any page or total is built.
        SaleViewModel.shareInstance().init(saleWay, isPreSell, isSuspend);
        pagerAdapter = new SaleFragmentPagerAdapter(getFragmentManager(), activity, mBaseFragmentListener);
        theViewPager.setAdapter(pagerAdapter);
        theTabLayout.setupWithViewPager(theViewPager);
        // setupWithViewPager creates the tabs from the adapter, so the custom tab views can only
        // be applied after that call.
        for (int index = 0; index < theTabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = theTabLayout.getTabAt(index);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(index));
            }
        }
        theViewPager.addOnPageChangeListener(this);
        // The receiver only reacts to later broadcasts, so the direct call that follows fills the
        // totals for the first display.
        registerBroadcast();
        updateQtyAmountDisplay();
        // Salesperson visibility for pre-sell comes from ProductFunction.isShowSaleMan, while
        // return and normal sale always show it. Only normal sale, outside detail mode, gets the
        // suspend button.
        if (isPreSell) {
            thePayButton.setText("去下单");
            theTitleTextView.setText("预售");
            if (!isShowSaleDetail){
                SalePresenter.getInstance().setSaleMan(activity, theSaleManButton, ProductFunction.isShowSaleMan());
            }
        } else {
            if (saleWay.equalsIgnoreCase("B")) {
                theTitleTextView.setText("退货");
                if (!isShowSaleDetail)
                    SalePresenter.getInstance().setSaleMan(activity, theSaleManButton, true);
            }else {
                theTitleTextView.setText("POS销售");
                if (!isShowSaleDetail) {
                    SalePresenter.getInstance().setSaleMan(activity, theSaleManButton, true);
                    theSuspendView.setVisibility(View.VISIBLE);
                    theSuspendButton.setVisibility(View.VISIBLE);
                    theSuspendButton.setOnClickListener(view1 -> {
                        SalePresenter.getInstance().onTheSuspendClicked(activity,SaleFragment.this);
                    });
                }
            }
        }
        // The next check excludes only pre-sell. So in return mode with product "13" or "28"
        // enabled, the button hidden here is shown again.
        if (isPreSell || saleWay.equalsIgnoreCase("B")) {
            theVipButton.setVisibility(View.GONE);
        }
        if ((ProductFunction.isProduct("13")||ProductFunction.isProduct("28"))&&!isPreSell)
        {
            theVipButton.setVisibility(View.VISIBLE);
        }
        // A member stored by an earlier session keeps the VIP icon in its selected state.
        if (DbDao.getCurrentUseMember()!=null){
            setDrawables(theVipButton, R.mipmap.icon_member_selected, Gravity.TOP);
        }
        // Pay flows that still exist under the current bill number mean a payment was started but
        // the bill was not cleared afterwards.
        ArrayList<PayFlow> list2 = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo());
        if (list2 != null && list2.size() > 0) {

            // When "GET_ACCOUNTSETTLE_NO" is set, the only choice is to continue. The dismiss
            // listener also runs after confirm, so the payment activity starts and the main page
            // is attached behind it.
            if (!TextUtils.isEmpty(DbDao.getSysParms("GET_ACCOUNTSETTLE_NO", ""))) {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
                dialog.setTitleText("检测到提交失败的付款记录,请重新提交")
                        .setConfirmText("继续结账")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();
                            DbLog.writeLog("销售", BillNoUtil.getCurrentBillNo(), "提交失败的付款流水已存在，直接跳转到结账界面");
                            if (activity != null) {
                                Intent intent = new Intent(activity, PaymentActivity.class);
                                activity.startActivityForResult(intent, PaymentActivity.requestCode);
                            }
                        }).show();
                dialog.setOnDismissListener(dialogInterface -> {
                    if (mBaseFragmentListener != null) {
                        ((MainPageActivity) mBaseFragmentListener.getBaseActivity()).attachMainPageFragment();
                    }
                });
            } else {
                // In return mode, leftover pay flows are wiped without asking. The early return
                // skips only the final return statement.
                if (saleWay.equalsIgnoreCase("B")) {
                    clearData();
                    return view;
                }
                if (activity != null) {
                    SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
                    dialog.setTitleText("检测到未提交的付款记录")
                            .setContentText("上次结账可能没有正常完成，请继续结账或强制清除数据")
                            .setCancelText("清除数据")
                            .setConfirmText("继续结账")
                            .setCancelClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                clearData();
                            })
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismiss();
                                DbLog.writeLog("销售", BillNoUtil.getCurrentBillNo(), "付款流水已存在，直接跳转到结账界面");
                                if (activity != null) {
                                    Intent intent = new Intent(activity, PaymentActivity.class);
                                    activity.startActivityForResult(intent, PaymentActivity.requestCode);
                                }
                            }).show();
                }
            }
        }
        return view;
    }

    /**
     * A JSON snapshot of the items and payments is logged before anything is wiped, so the
     * discarded bill stays in the log. The request object is built only for that log entry. The
     * final broadcast makes the bottom bar show the emptied totals.
     */
    private void clearData() {
        SettleAccountRequest request = new SettleAccountRequest();
        request.Items = SaleViewModel.shareInstance().getSaleFlows();
        request.oper_flag = "A";
        request.Paies = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo());
        DbLog.writeLog("销售", BillNoUtil.getCurrentBillNo(), "清除数据:" + request.toJson());
        SaleViewModel.shareInstance().clearSaleFlows();
        SaleViewModel.shareInstance().clearSaleFlowsBakup();
        DatabaseManager.clearPayFlow();
        DbDao.setCurrentUseMember(null);
        sendBroadcast();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the ButterKnife fields. The page and listener cleanup below does not
        // rely on them.
        unbinder.unbind();
        // Every page that has been created is unloaded. Index slots whose fragment is null are
        // skipped.
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            Fragment frag = pagerAdapter.getFragment(index);
            if (frag != null) {
                ((SaleViewFragment)frag).unload();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unRegisterBroadcast();
    }

    /**
     * The base activity is cast directly, so this fragment has to be hosted by MainPageActivity.
     */
    @OnClick(R.id.theBackImageButton)
    public void onTheBackImageButtonClicked() {
        ((MainPageActivity)mBaseFragmentListener.getBaseActivity()).attachMainPageFragment();
    }

    /**
     * With a member present, confirming the cancel does the following. Under PV, prices are
     * restored if the cart has items; the member record is deleted; the icon is reset; and the
     * view is refreshed. Otherwise the member query screen is opened.
     */
    @OnClick(R.id.theVipButton)
    public void onTheVipButtonClicked() {
        MemberInfo vipInfo = DbDao.getCurrentUseMember();
        if (vipInfo != null) {
            Utils.showOptionalDialog(activity, "会员已存在", "是否取消?", v -> {
                v.dismiss();
                DbLog.writeLog("取消会员价：", "", "");
                if (ProductFunction.isPv()){
                    if (SaleViewModel.shareInstance().getSaleFlows().size()>0)
                    {
                        PubPlanPV.returnSalePrice();
                    }
                }
                DbDao.delete("current_use_member");
                setDrawables(theVipButton, R.mipmap.icon_member_unselect, Gravity.TOP);
                refreshView();
                if (ExtFunc.isUserVipSaleMan() && !TextUtils.isEmpty(vipInfo.sale_id)) {
                    String saleManId = DbDao.getSysParms("SaleMan", "9999");
                    // Example: member sale_id "12" while SaleMan is "12" resets SaleMan to "9999"
                    // and redraws the button. If SaleMan is "15", the user's own choice is kept.
                    if (TextUtils.equals(saleManId, vipInfo.sale_id) && !TextUtils.equals("9999", vipInfo.sale_id)) {
                        DbDao.setSysParms("SaleMan", "9999");
                        SalePresenter.getInstance().setSaleMan(activity, theSaleManButton, theSaleManButton.getVisibility() == View.VISIBLE);
                    }
                }
            });
        } else {
            // Page 2 is unloaded before the member query fragment is added on top.
            Fragment fragment = pagerAdapter.getFragment(2);
            if (fragment != null) {
                ((SaleViewFragment)fragment).unload();
            }

            MemberQueryFragment frag = MemberQueryFragment.getInstance(false);
            frag.setBaseFragmentListener(mBaseFragmentListener);
            // Only a query that returns true with a card_status containing "正常" is accepted;
            // otherwise an invalid-card dialog is shown. refreshView runs on every outcome,
            // including a cancelled query.
            frag.setCompleteBlock((ret, memberInfo, message)-> {
                if (ret) {
                    if (memberInfo.card_status.contains("正常")) {
                        setDrawables(theVipButton, R.mipmap.icon_member_selected, Gravity.TOP);
                        DbDao.setCurrentUseMember(memberInfo);
                        if (ProductFunction.isPv()){
                            if (SaleViewModel.shareInstance().getSaleFlows().size()>0)
                            {
                                for (int i=0;i<SaleViewModel.shareInstance().getSaleFlows().size();i++)
                                {
                                    SaleFlow saleFlow = SaleViewModel.shareInstance().getSaleFlows().get(i);
                                    PubPlanPV.exec(saleFlow);
                                    // Only lines whose PV price dropped are saved. Example:
                                    // source_price 100 with sale_price 90 after exec is updated,
                                    // while sale_price 100 is left as it was.
                                    if (saleFlow.sale_price<saleFlow.source_price){
                                        SaleViewModel.shareInstance().updateSaleFlow(saleFlow);
                                    }
                                }
                            }
                        }
                        updateSaleManWithVip(memberInfo);
                    } else {
                        Utils.showErrorDialog(activity, "温馨提示", "当前会员卡为无效卡");
                    }
                }
                refreshView();
            });
            mBaseFragmentListener.add(frag);
        }
    }

    /**
     * Runs only when the VIP-salesperson option is on and the member carries a sale_id; the
     * salesperson lookup is asynchronous. On success the id and name are stored and the button is
     * labelled with the id and disabled. On failure SaleMan falls back to "9999" and the plain
     * label.
     */
    private void updateSaleManWithVip(MemberInfo vipInfo)
    {
        if (ExtFunc.isUserVipSaleMan() && !TextUtils.isEmpty(vipInfo.sale_id)) {
            GeneralQuery.saleManQuery(getActivity(), new Handler(), vipInfo.sale_id, (ret, data)-> {
                String saleManId = "";
                if (ret) {
                    saleManId = vipInfo.sale_id;
                    DbDao.setSysParms("SaleMan", vipInfo.sale_id);
                    DbDao.setSysParms("SaleManName", (String)data);
                } else {
                    saleManId = "9999";
                    DbDao.setSysParms("SaleMan", "9999");
                }
                SaleViewModel.shareInstance().updateSaleMan(saleManId);
                // saleManId is never empty on success because of the guard above, so the else
                // branch is reached only on the "9999" fallback.
                if (!TextUtils.isEmpty(saleManId) && !TextUtils.equals(saleManId, "9999")) {
                    // The lookup can finish after onDestroyView has cleared the button.
                    if (theSaleManButton != null) {
                        theSaleManButton.setText(String.format("营业员(%s)", vipInfo.sale_id));
                        theSaleManButton.setEnabled(false);
                    }
                } else {
                    if (theSaleManButton != null) {
                        theSaleManButton.setText("营业员");
                    }
                }
            });
        }
    }


    @OnClick(R.id.theShoppingCartButton)
    public void onTheShoppingCartButtonClicked() {
        // The callback object implements the Parcelable methods. writeToParcel writes nothing, and
        // describeContents returns 0.
        ShoppingCartDialogFragment dialog = ShoppingCartDialogFragment.newInstance(new ShoppingCartDialogFragment.ActionBlock() {
            @Override
            public void onSelectedSaleFlow(SaleFlow saleflow) {
                // Picking a line in the cart opens that line's detail by its flow_id.
                GoodDetailFragment frag = GoodDetailFragment.newInstance(saleflow.flow_id);
                frag.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(frag);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {

            }
        });
        dialog.show(getFragmentManager(),null);

    }

    @OnClick(R.id.thePayButton)
    public void onThePayButtonClicked() {
        // An empty cart stops here with a message. Otherwise the bill numbers on the flows are
        // checked before routing to payment.
        if (SaleViewModel.shareInstance().getSaleFlows().size() == 0) {
            Utils.showMessageDialog(activity, "温馨提示", "您还没有选择商品");
            return;
        }
        SaleViewModel.shareInstance().checkSaleFlowBillNo();
        gotoOrderDetailFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberEvent(MemberEvent event) {
        if (event != null && theVipButton != null)
        {
            setDrawables(theVipButton, R.mipmap.icon_member_unselect, Gravity.TOP);
        }
    }


    /**
     * Routing to payment: pre-sell sends the bill through the presenter, which answers in
     * onComplete. Detail mode pushes OrderDetailFragment. Otherwise the "A014" grant check must
     * pass before adjustSaleFlows, which answers in onAdjustSaleFlows.
     */
    private void gotoOrderDetailFragment() {
        // If page 2 is showing, it is unloaded before leaving the screen.
        if (theViewPager.getCurrentItem() == 2) {
            Fragment ifrag = pagerAdapter.getFragment(2);
            if (ifrag != null) {
                (( SaleViewFragment)ifrag).unload();
            }
        }
        if (isPreSell) {
            SalePresenter.getInstance().sendBill(false,activity,this);
        } else if(isShowSaleDetail){
            OrderDetailFragment frag = OrderDetailFragment.newInstance(new AsyncCompleteBlockWithParcelable<Boolean>() {
                @Override
                public void onComplete(boolean ret, Boolean obj, String message) {
                    // A true result means the bill changed: totals are rebroadcast and the pager
                    // moves off page 2.
                    if (obj) {
                        sendBroadcast();
                        if (theViewPager.getCurrentItem() == 2) {
                            theViewPager.setCurrentItem(0);
                        }
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {

                }
            },mBaseFragmentListener);
            mBaseFragmentListener.add(frag);
        }else {
            // noOpenGrant1 returns true when the cashier lacks the grant, which ends the method
            // here.
            if (noOpenGrant1("A014", "当前收银员没有结算权限！")) return;
            SalePresenter.getInstance().adjustSaleFlows(activity, isVisible(), SaleFragment.this);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Only the selected page is loaded; every other created page is unloaded. Example: selecting 1
     * loads page 1 and unloads pages 0 and 2.
     */
    @Override
    public void onPageSelected(int index) {
        for (int itemIndex = 0; itemIndex < pagerAdapter.getCount(); itemIndex++) {
            Fragment frag = pagerAdapter.getFragment(itemIndex);
            if (frag != null) {
                if (itemIndex == index) {
                    ((SaleViewFragment)frag).load();
                }else {
                    ((SaleViewFragment)frag).unload();
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera permission is requested on every resume while isCloseCarmenAndOpenScanner is
        // true.
        if (ApplicationContext.isCloseCarmenAndOpenScanner()) {
            getCameraPermission();
        }
    }

    private void registerBroadcast() {
        // The receiver ignores the intent's contents; receiving the action alone triggers a
        // recount.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateQtyAmountDisplay();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION);
        // Registered on the hosting activity, so unRegisterBroadcast has to use that same
        // activity.
        activity.registerReceiver(broadcastReceiver, filter);
    }

    private void unRegisterBroadcast() {
        // The null check and the reset make a second call do nothing instead of unregistering
        // twice.
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    protected void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        // activity is set in onCreateView; before that, nothing is sent.
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Totals come from the database rows for the current bill number, not from the in-memory
     * model. The amount is shown with a "￥" prefix.
     */
    private void updateQtyAmountDisplay() {
        double totalQty = DatabaseManager.queryTotalSaleFlowQty(BillNoUtil.getCurrentBillNo());
        double totalAmount = DatabaseManager.queryTotalSaleFlowAmount(BillNoUtil.getCurrentBillNo());
        theBadgeTextView.setText(ExtFunc.formatDoubleValue(totalQty));
        theAmountTextView.setText(String.format("￥%s", ExtFunc.formatDoubleValue(totalAmount)));
    }

    /**
     * Recounts the totals and moves the pager from page 2 to page 0; other pages stay where they
     * are.
     */
    public void refreshView() {
        sendBroadcast();
        if (theViewPager != null && theViewPager.getCurrentItem() == 2) {
            theViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only page 2 is unloaded on pause, and only if it is the current page.
        if (theViewPager != null && theViewPager.getCurrentItem() == 2) {
            Fragment temp = pagerAdapter.getFragment(2);
            if (temp != null) {
                ((SaleViewFragment)temp).unload();
            }
        }
    }

    /**
     * Page 1 always counts as a scanner page. Page 0 counts only while isCloseCarmenAndOpenScanner
     * is true, and every other page returns false. Example: page 0 with the flag off returns
     * false.
     */
    public boolean isScannerFragment() {
        if (theViewPager != null) {
            if (theViewPager.getCurrentItem() == 1) {
                return true;
            } else if (theViewPager.getCurrentItem() == 0 && ApplicationContext.isCloseCarmenAndOpenScanner()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void scannerResult(String result) {
        // Scan results are dropped while isVisible is false. Otherwise they go to whichever page
        // is current.
        if (isVisible) {
            SaleViewFragment frag = (SaleViewFragment)pagerAdapter.getFragment(theViewPager.getCurrentItem());
            frag.dispatcherScannerResult(result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaleViewChangerEvent(SaleViewChangerEvent event) {
        if (event != null && theViewPager != null) {
            // The pager moves, with animation, only when the event names a page other than the
            // current one.
            if (event.getPageViewIndex() != theViewPager.getCurrentItem()) {
                theViewPager.setCurrentItem(event.getPageViewIndex(), true);
            }
        }
    }

    @Override
    public void onComplete(boolean ret, Boolean result, String message) {
        // A true result means the bill changed. The totals are rebroadcast and the pager leaves
        // page 2, the same as refreshView.
        if (result) {
            sendBroadcast();
            if (theViewPager != null && theViewPager.getCurrentItem() == 2) {
                theViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onAdjustSaleFlows(boolean ret) {
        // The pay view opens only when adjustSaleFlows reports success; a false result leaves the
        // screen unchanged.
        if (ret)
            SalePresenter.getInstance().showPayView(activity);
    }
}
