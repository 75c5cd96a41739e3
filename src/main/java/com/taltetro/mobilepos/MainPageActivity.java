/*
 * Main screen shell: it shows the operator name, builds the side drawer, and swaps one content
 * fragment at a time through the base class's replace/remove stack. Drawer clicks, the
 * offline-login event, the back key and results returned from PaymentActivity all end in one of
 * the attach methods. Most attach methods check sale or menu grants read through DbDao before
 * showing their fragment. The home fragment depends on ApplicationContext.isOfflineLogin and
 * Constant.isDefault(), and onBackPressed repeats that same choice to decide between going home
 * and offering to finish. It also starts and binds a download service for the activity's lifetime
 * and, on one device type, sets up the cashbox SDK on each resume.
 */
package com.taltetro.mobilepos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.iboxpay.cashbox.minisdk.CashboxProxy;
import com.iboxpay.cashbox.minisdk.callback.IAuthCallback;
import com.iboxpay.cashbox.minisdk.model.Config;
import com.iboxpay.cashbox.minisdk.model.ErrorMsg;
import com.iboxpay.cashbox.minisdk.model.PrintPreference;
import com.taltetro.adapter.MainPageNavListViewAdapter;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.IboxParam;
import com.taltetro.data.NavigationItem;
import com.taltetro.data.RawMobilePaymentParam;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.server.DownloadServiceConnection;
import com.taltetro.downloaddata.server.DownloadServiceNew;
import com.taltetro.event.OfflineLoginEvent;
import com.taltetro.frags.Home.HomePageFragment;
import com.taltetro.frags.Home.HomePageOfflineFragment;
import com.taltetro.frags.Home.HomePagePdaFragment;
import com.taltetro.frags.InfoQueryFragment;
import com.taltetro.frags.MemberManage.MemberQueryFragment;
import com.taltetro.frags.Sale.HkQueryFrag;
import com.taltetro.frags.Sale.SaleFragment;
import com.taltetro.frags.SaleQueryFrag;
import com.taltetro.rbserver.WxOrderUtil;
import com.taltetro.sheet.PI.PiSheetCreateFrag;
import com.taltetro.util.Constant;
import com.taltetro.util.GCD;
import com.taltetro.util.LibUtil;
import com.taltetro.util.Loger;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.view.BaseActivity;
import com.taltetro.view.BaseFragment;
import com.taltetro.view.ResideLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 用途：主界面
 */
public class MainPageActivity extends BaseActivity {
    //开单销售
    private static final int NAV_ITEM_SALE = 1;
    //主页
    private static final int NAV_ITEM_MAIN_PAGE = 0;
    // 我的
    private static final int NAV_ITEM_MY = 3;
    // 退出登录
    private static final int NAV_ITEM_LOGOUT = 255;
    //信息查询
    private static final int NAV_ITEM_QUERY = 2;

    /**
     * Drawer list whose rows come from mNavigationItems through mMainPageNavListViewAdapter;
     * clicks are dispatched on each row's item ID.
     */
    private ListView theNavListView;
    // 用户名控件
    private TextView theUserNameTextView;
    // 导航项目数据集
    private ArrayList<NavigationItem> mNavigationItems = new ArrayList<>();
    private MainPageNavListViewAdapter mMainPageNavListViewAdapter;
    // 滑动菜单栏
    private ResideLayout mRlSide;
    /**
     * Read once in onCreate, with the welcome text as fallback when OperName is unset;
     * onOfflineLoginEvent reuses this cached value instead of querying again.
     */
    private String operName;

    /**
     * Exposes the drawer layout to other classes; the activity itself closes it on every drawer
     * click.
     */
    public ResideLayout getRlSide() {
        return mRlSide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_page);

        // Views are looked up after setContentView; mRlSide must be set before setupNavListView,
        // which attaches listeners to it.
        mRlSide = (ResideLayout) findViewById(R.id.rl_slide);
        this.theNavListView = (ListView) findViewById(R.id.theNavListView);
        this.theUserNameTextView = (TextView) findViewById(R.id.theUserNameTextView);
        operName=DbDao.getSysParms("OperName", "欢迎使用");
        this.theUserNameTextView.setText(operName); //用户登录名
        //设置导航栏列表
        setupNavListView();
        //主页设置为默认第一个
        attachMainPageFragment();

        //启动并绑定下载服务
        bindDownService();

        //初始化微信订单工具
        WxOrderUtil.getInstance().init(MainPageActivity.this);

        // Writes the device ID and its type to the log table once per activity creation, with the
        // literal INVALID as the second argument.
        LibUtil lib = new LibUtil(MainPageActivity.this);
        DbLog.writeLog("设备ID和类型","INVALID","设备ID：" + lib.GetAppId()+ " 类型：" + lib.GetAppIdType());
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the UI thread, which the fragment replace
     * needs; it switches straight to the offline home fragment whatever is on the stack, then
     * restores the user label from operName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflineLoginEvent(OfflineLoginEvent event) {
        HomePageOfflineFragment fragment = new HomePageOfflineFragment();
        fragment.setBaseFragmentListener(this);
        this.replace(fragment);
        if(event!=null){
            if(theUserNameTextView!=null)
            theUserNameTextView.setText(operName);
        }

    }

    /**
     * Re-runs the cashbox setup on every resume, and only on the HUIPOS_S300 device type; other
     * devices skip it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(SystemSettingUtils.getDeviceType()== SystemSettingUtils.DeviceType.HUIPOS_S300){
            setupHuiPosService();
        }
    }

    /**
     * Builds the global Config.config from the stored IBOX payment parameters and the company
     * name, then hands it to CashboxProxy for authorization; with no IBOX row, a freshly
     * constructed IboxParam supplies appCode and mchtNo.
     */
    private void setupHuiPosService(){
        // 初始化服务
        RawMobilePaymentParam rawMobilePaymentParam = DbDao.getMobilePaymentParam(MainPageActivity.this,"IBOX");
        IboxParam iboxParam = new IboxParam();
        if (rawMobilePaymentParam != null) {
            iboxParam = rawMobilePaymentParam.mapToIboxParam();
        }
        String companyname= DbDao.getSysParms("CompanyName", "");
        // 配置SDK,设置商户简称和 订单抬头:
        // 获取服务实例 传入接入方授权信息，调用授权方法
        PrintPreference printPreference = new PrintPreference();
        // The company name is used both as merchant name and as order title, and defaults to empty
        // when CompanyName is unset.
        printPreference.setMerchantName(companyname);
        printPreference.setOrderTitle(companyname);
        Config.config = new Config(iboxParam.appCode,printPreference);
        Config.config.setIboxMchtNo(iboxParam.mchtNo);

        // Both auth callbacks are empty and any exception is only printed, so the screen keeps
        // running whatever the outcome.
        try {
            CashboxProxy.getInstance(MainPageActivity.this)
                    .initAppInfo(Config.config, new IAuthCallback() {
                        @Override
                        public void onAuthSuccess() {

                        }

                        @Override
                        public void onAuthFail(ErrorMsg errorMsg) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the drawer rows in display order: home first and logout last in every case, with
     * sale, info query and my-sales added only when Constant.isDefault() is true; sale and
     * my-sales also need the branch-type query for their menu name to return null. It appends to
     * mNavigationItems, so it runs once, from onCreate.
     */
    private void setupNavListView() {
        //左边导航栏
        mNavigationItems.add(new NavigationItem(NAV_ITEM_MAIN_PAGE, "主页", R.mipmap.ic_main_page));
        if(Constant.isDefault()) {
            // 不分等级才有权限访问
            if (null == DbDao.queryBranchType_Not_GransByMenuId("开单销售", ApplicationContext.Trade_type)) {
                mNavigationItems.add(new NavigationItem(NAV_ITEM_SALE, "开单销售", R.mipmap.ic_sale));
            }
            mNavigationItems.add(new NavigationItem(NAV_ITEM_QUERY, "信息查询", R.mipmap.ic_info_query));
            // 不分等级才有权限访问
            if (null == DbDao.queryBranchType_Not_GransByMenuId("销售查询", ApplicationContext.Trade_type)) {
                mNavigationItems.add(new NavigationItem(NAV_ITEM_MY, "我的销售", R.mipmap.ic_my_sale));
            }
        }
        mNavigationItems.add(new NavigationItem(NAV_ITEM_LOGOUT, "安全退出", R.mipmap.ic_logout));
        mMainPageNavListViewAdapter = new MainPageNavListViewAdapter(this, mNavigationItems);
        theNavListView.setAdapter(mMainPageNavListViewAdapter);

        //左边导航栏点击事件
        theNavListView.setOnItemClickListener((parent, view, position, rowId) -> {
            //隐藏滑动菜单
            mRlSide.closePane();
            //离线模式下主页和退出可以使用，其他功能不能使用
            if (ApplicationContext.isOfflineLogin && mNavigationItems.get(position).getID() != 0
                    && mNavigationItems.get(position).getID() != 255) {
                // IDs 0 and 255 are NAV_ITEM_MAIN_PAGE and NAV_ITEM_LOGOUT; every other row stops
                // here with a dialog and the current fragment stays.
                Utils.showMessageDialog(this,"温馨提示","离线模式下此功能不能使用");
                return;
            }
            //切换界面
            switch (mNavigationItems.get(position).getID()) {
                // Dispatch uses the item ID, not the list position, because rows can be left out
                // by permission; for example, without the sale row, position 1 holds the
                // info-query item with ID 2.
                case NAV_ITEM_MAIN_PAGE://主页
                    attachMainPageFragment();
                    break;
                case NAV_ITEM_SALE://开单销售
                    attachSaleFragment();
                    break;
                case NAV_ITEM_QUERY://信息查询
                    attachQueryFragment();
                    break;
                case NAV_ITEM_MY:// 我的销售
                    attachMySaleFragment();
                    break;
                case NAV_ITEM_LOGOUT://退出
                    // Finishing the activity is the whole logout; onDestroy then unbinds the
                    // download service.
                    this.finish();
                    break;
            }
        });

        // 绑定滑动菜单的事件
        mRlSide.setPanelSlideListener(new ResideLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelOpened(View view) {
                Loger.e("onPanelOpened", "slidemenu is open");
            }

            @Override
            public void onPanelClosed(View view) {

            }
        });
    }

    /**
     * 用途：设置主界面
     */
    public void attachMainPageFragment() {
        // Picks one of three home fragments: offline login overrides everything, otherwise
        // Constant.isDefault() chooses HomePageFragment over HomePagePdaFragment. onBackPressed
        // tests this same choice, so the two must change together.
        if (ApplicationContext.isOfflineLogin) {//离线登录
            HomePageOfflineFragment fragment = new HomePageOfflineFragment();
            fragment.setBaseFragmentListener(this);
            this.replace(fragment);
        } else {
            if(Constant.isDefault()){
                HomePageFragment fragment = new HomePageFragment();
                fragment.setBaseFragmentListener(this);
                this.replace(fragment);
            }
            else{
                HomePagePdaFragment fragment = new HomePagePdaFragment();
                fragment.setBaseFragmentListener(this);
                this.replace(fragment);
            }

        }
    }

    /**
     * Two gates run before any sale UI: GrantSale must be 1 or 2 and menu grant A006 must be held,
     * otherwise a dialog explains why and nothing is replaced. SaleFragment gets sale way B only
     * when SALE_WAY_KEY is B and the call is not a plain return from payment; canNil true with
     * isBack false, as when the payment screen closed without the back flag, clears the sale flow,
     * current member and cached payments and falls back to A.
     */
    private void attachSaleFragment(boolean canNil, boolean isBack) {
        String sGrantSale = DbDao.getSysParms("GrantSale");
        if (!sGrantSale.equals("1") && !sGrantSale.equals("2")) {
            Utils.showMessageDialog(this,"温馨提示","您登录的账号非收银员");
            return;
        }
        if (!Utils.hasMenuGrant("A006", 1)) {//开单销售的权限码
            Utils.showMessageDialog(this,"温馨提示","您没有开单销售权限");
            return;
        }
        String KeyType = DbDao.getSysParms("SALE_WAY_KEY");
        if (KeyType.equalsIgnoreCase("B")) {
            //由支付窗口正常返回
            if (canNil && !isBack) {
                //删除销售流对象
                DatabaseManager.clearSaleFlow();
                //删除当前会员记录
                DbDao.delete("current_use_member");
                //删除缓存付款记录
                DatabaseManager.clearPayFlow();
                KeyType = "A";
            }
        } else {
            KeyType = "A";
        }
        SaleFragment fragment = SaleFragment.newInstance(KeyType, false, false);
        fragment.setBaseFragmentListener(this);
        this.replace(fragment);
    }

    /**
     * Same cashier check as the sale path, then menu grant A018, before showing HkQueryFrag; it is
     * reached only from onActivityResult after a non-cancelled payment that was opened with an
     * AcountQuerySalespeResponse.
     */
    private void attachHkFragment() {
        String sGrantSale = DbDao.getSysParms("GrantSale");
        if (!sGrantSale.equals("1") && !sGrantSale.equals("2")) {
            Utils.showMessageDialog(this,"温馨提示","您登录的账号非收银员");
            return;
        }
        if (!Utils.hasMenuGrant("A018", 1)) {
            Utils.showMessageDialog(this,"温馨提示","您没有回款权限");
            return;
        }

        HkQueryFrag fragment = new HkQueryFrag();
        fragment.setBaseFragmentListener(this);
        this.replace(fragment);
    }

    /**
     * Drawer entry point: canNil false keeps any existing sale flow, even when the sale way is B.
     */
    private void attachSaleFragment() {
        attachSaleFragment(false, false);
    }
    
//信息查询
    private void attachQueryFragment() {
        // Both drawer query screens get IS_LEFT_MENU_IN_KEY set to true in their arguments before
        // they replace the current fragment.
        InfoQueryFragment fragment = new InfoQueryFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_LEFT_MENU_IN_KEY", true);
        fragment.setArguments(args);
        fragment.setBaseFragmentListener(this);
        this.replace(fragment);
    }

//我的销售
    private void attachMySaleFragment() {
        //销售查询的权限码F002
        if(!Utils.hasMenuGrant("F002", 1)){
            // Without grant F002 an alert is shown and the current fragment stays.
            AlertDialogUtils.show(this,"当前登录账号没有查看销售查询权限！");
            return;
        }

        SaleQueryFrag frag = new SaleQueryFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LEFT_MENU_IN_KEY", true);
        frag.setArguments(bundle);
        frag.setBaseFragmentListener(this);
        this.replace(frag);
    }

    /**
     * With more than one fragment stacked, the top one is popped, unless its isOnBackPressed flag
     * is set, in which case it handles the key itself. When the top is MemberQueryFragment, a
     * SaleFragment below it is refreshed before the pop. With exactly one fragment, a non-home
     * fragment is replaced by the current mode's home fragment, and the home fragment asks before
     * finishing; an empty stack ignores the key.
     */
    @Override
    public void onBackPressed() {

        if (mFragmentStack.size() > 1) {
            BaseFragment topFragment = mFragmentStack.get(mFragmentStack.size()-1);
            if(topFragment instanceof MemberQueryFragment) {
                // Scans from the bottom of the stack, so if several SaleFragments exist only the
                // lowest is refreshed.
                for (int i = 0; i < mFragmentStack.size(); i++) {
                    if (mFragmentStack.get(i) instanceof SaleFragment) {
                        ((SaleFragment)mFragmentStack.get(i)).refreshView();
                        break;
                    }
                }
            }else if(topFragment.isOnBackPressed){
                topFragment.onBackPressed();
                return;
            }
            this.remove(topFragment);
        } else if (mFragmentStack.size() == 1) {
            Fragment topFragment = mFragmentStack.get(0);
            // True when the single fragment is not the one attachMainPageFragment would pick right
            // now; for example, an offline login with HomePageFragment on top still counts as
            // non-home and is replaced.
            if ((ApplicationContext.isOfflineLogin && !(topFragment instanceof HomePageOfflineFragment)) || (!ApplicationContext.isOfflineLogin && Constant.isDefault() && !(topFragment instanceof HomePageFragment)) || (!ApplicationContext.isOfflineLogin && !Constant.isDefault() && !(topFragment instanceof HomePagePdaFragment))) {
                attachMainPageFragment();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("返回登录界面？")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // Confirming finishes the activity; cancelling only dismisses the
                            // dialog.
                            finish();
                        })
                        .setCancelText("取消").show();
            }
        }
    }

    /**
     * PaymentActivity returns goHkView false when it was opened with a query response, and
     * gotoSaleView false when opened with an order bill. Both default to true here, so null data
     * or a plain sale result takes the last branch. A cancelled result in the first two branches
     * does nothing. In the last branch a cancel re-inserts the sale flow on a background thread,
     * and a PaymentActivity request reopens the sale screen with canNil true and the back flag
     * from the extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data && !data.getBooleanExtra("goHkView", true)) {
            if (resultCode != Activity.RESULT_CANCELED) {
                this.attachHkFragment();
            }
        } else if (null != data && !data.getBooleanExtra("gotoSaleView", true)) {
            if (resultCode != Activity.RESULT_CANCELED) {
                this.attachMainPageFragment();
            }
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                GCD.dispatch_async_in_thread(() -> DbDao.insertSaleFlow(DbDao.querySaleFlow(MainPageActivity.this, true, false)));
            }
            if (requestCode == PaymentActivity.requestCode) {
                attachSaleFragment(true, null != data ? data.getBooleanExtra("back", false) : false);
            }
            if(requestCode == 10001){
                PiSheetCreateFrag inFrag = new PiSheetCreateFrag();
                inFrag.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Loger.e("MainPageActivity", "onPause()......");
    }

    /**
     * Removes WxOrderUtil's pending runnable and unbinds the connection bound in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WxOrderUtil.getInstance().removeRunnable();
        unbindService(connection);
    }

    /**
     * Created with the activity, so the bind in onCreate and the unbind in onDestroy use the same
     * instance.
     */
    DownloadServiceConnection connection=new DownloadServiceConnection();

    /**
     * Starting the service before binding keeps it running after this activity unbinds, until it
     * is stopped elsewhere; BIND_AUTO_CREATE creates it if it is not running.
     */
    private void bindDownService() {
        Intent intent=new Intent(this, DownloadServiceNew.class);
        this.startService(intent);
        this.bindService(intent,connection,BIND_AUTO_CREATE);
    }
}
