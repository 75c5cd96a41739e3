/*
 * Routes a home-screen menu title to the screen it opens, after running the permission and state
 * checks that the title requires. presentFunctionView switches on the title string and runs that
 * case's guards: notCasher, noOpenGrant, the operator check under two-user-table mode, a
 * pending-payment check or a leftover-sheet check. It then does one of four things: fills a local
 * fragment that is pushed through the BaseFragmentListener after the switch, pushes a fragment
 * itself, starts an activity, or hands off to a helper. The inventory-count helpers read a JSON
 * master record stored as a system parameter together with detail rows in the local database, and
 * ask the user to edit or clear unsaved work before a new count opens. The most-recent-count path
 * chains two asynchronous server calls through PdActions, and each falls back to the count list
 * when it fails or returns nothing.
 */
package com.taltetro.util.urlsession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.CrSheetSelResponseSingle;
import com.taltetro.data.PayFlow;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_master;
import com.taltetro.db.DbLog;
import com.taltetro.downloaddata.frags.DownDataManagerFrag;
import com.taltetro.frags.ActualMasterPaymentSummaryFragment;
import com.taltetro.frags.BillReturnFragment;
import com.taltetro.frags.BusinessQueryFragment;
import com.taltetro.frags.Delivery.DeliveryBillFragment;
import com.taltetro.frags.Home.ElectronicFragment;
import com.taltetro.frags.Home.HomePagePdaSearchFragment;
import com.taltetro.frags.MemberManage.MemberBirthMonthFragment;
import com.taltetro.frags.MemberManage.MemberMaintenanceFrag;
import com.taltetro.frags.MemberManage.MemberPointEditFragment;
import com.taltetro.frags.MemberManage.MemberPointGiftFragment;
import com.taltetro.frags.MemberManage.MemberQueryFragment;
import com.taltetro.frags.MemberManage.MemberRechargeFragment;
import com.taltetro.frags.MemberManage.QueryMemberConsumeFrag;
import com.taltetro.frags.MemberManage.QueryOneCardConsumeFrag;
import com.taltetro.frags.MemberManage.QueryPointExChangeConsumeFrag;
import com.taltetro.frags.PresellBillQueryFragment;
import com.taltetro.frags.PresellQueryFragment;
import com.taltetro.frags.Sale.HkQueryFrag;
import com.taltetro.frags.Sale.SaleFragment;
import com.taltetro.frags.Settings.SettingsFragment;
import com.taltetro.frags.SuspendQueryListFrag;
import com.taltetro.frags.WholesaleQueryFragment;
import com.taltetro.frags.YhSummaryFragment;
import com.taltetro.frags.newManage.CustomerNewFrag;
import com.taltetro.frags.newManage.SupplierNewFrag;
import com.taltetro.frags.other.ShelfLocationAdjustmentFragment;
import com.taltetro.frags.permissionControl.MianPermissionFragment;
import com.taltetro.frags.pmReport.PmQueryFragment;
import com.taltetro.frags.query.QueryGoodsFrag;
import com.taltetro.frags.query.QueryStockFrag;
import com.taltetro.frags.query.QuerySupcustClientFrag;
import com.taltetro.frags.query.QuerySupcustFrag;
import com.taltetro.frags.report.SpecialSaleReportFragment;
import com.taltetro.frags.wechatBill.BillQueryActivity;
import com.taltetro.frags.wechatBill.PickBillListFrag;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.sheet.BH.BHSheetFrag;
import com.taltetro.sheet.BasePriceAdjustment.BasePriceAdjustmentMasterFragment;
import com.taltetro.sheet.CH.ChSheetFrag;
import com.taltetro.sheet.CH.ChSheetOperaFrag;
import com.taltetro.sheet.DB.DbSheetFrag;
import com.taltetro.sheet.DI.DiSheetFrag;
import com.taltetro.sheet.DO.DoSheetFrag;
import com.taltetro.sheet.IO.IoSheetFrag;
import com.taltetro.sheet.IQ.IQSheetFrag;
import com.taltetro.sheet.IQ.IQSheetOperaFrag;
import com.taltetro.sheet.JH.JhSheetFrag;
import com.taltetro.sheet.JH.JhSheetOperaFrag;
import com.taltetro.sheet.JO.JOSheetFrag;
import com.taltetro.sheet.JO.JOSheetOperaFrag;
import com.taltetro.sheet.KO.KOSheetFrag;
import com.taltetro.sheet.KO.KOSheetOperaFrag;
import com.taltetro.sheet.LockManager.SheetLockSettingsFrag;
import com.taltetro.sheet.MI.MiSheetFrag;
import com.taltetro.sheet.MO.MoSheetFrag;
import com.taltetro.sheet.PD.ApSheetListFrag;
import com.taltetro.sheet.PD.DCSheetListFrag;
import com.taltetro.sheet.PD.IASheetListFrag;
import com.taltetro.sheet.PD.PdMenuFrag;
import com.taltetro.sheet.PD.PdReportMenuFrag;
import com.taltetro.sheet.PD.PdSheetDetailFrag;
import com.taltetro.sheet.PD.PdSheetListFrag;
import com.taltetro.sheet.PD.PdSheetNoApplyFrag;
import com.taltetro.sheet.PD.PdSheetNoListFrag;
import com.taltetro.sheet.PI.PiSheetFrag;
import com.taltetro.sheet.PL.PlSheetFrag;
import com.taltetro.sheet.PO.PoSheetFrag;
import com.taltetro.sheet.PriceAdjustment.PriceAdjustmentMasterFragment;
import com.taltetro.sheet.RA.RASheetCreateBaseFrag;
import com.taltetro.sheet.RI.RiSheetFrag;
import com.taltetro.sheet.RO.ROSheetFrag;
import com.taltetro.sheet.SO.SoSheetFrag;
import com.taltetro.sheet.SS.SsSheetFrag;
import com.taltetro.sheet.SheetManagerFrag;
import com.taltetro.sheet.TP.TPSheetFrag;
import com.taltetro.sheet.TP.TPSheetOperaFrag;
import com.taltetro.sheet.YH.YhSheetFrag;
import com.taltetro.sheet.additem.SheetCommonsModel;
import com.taltetro.sheet.distributionPool.DistributionPoolSelectFrag;
import com.taltetro.sheet.settings.AllSheetSettingsFrag;
import com.taltetro.sheet.special.SpecialSheetFrag;
import com.taltetro.sheet.upload.UploadDataManagerFrag;
import com.taltetro.util.BillNoUtil;
import com.taltetro.util.Constant;
import com.taltetro.util.PdActions;
import com.taltetro.util.widget.AlertDialogUtils;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds no fields, so each call works only from its arguments and from what DbDao,
 * DatabaseManager, ProductFunction and SheetCommonsModel return at that moment.
 */
public class WposHomePagerRect {

    /**
     * Returns true when the menu grant is missing, so callers write the guard as "if
     * (noOpenGrant(...)) return;". The denial text is shown here before returning, so callers add
     * no dialog of their own. For example, a user without grant "A006" sees the no-sale-permission
     * message and the POS sale case stops before building any screen.
     */
    public boolean noOpenGrant(Context context, String grantCode, String deniedError) {
        if (!Utils.hasMenuGrant(grantCode, 1)) {
            Utils.showMessageDialog(context, "温馨提示", deniedError);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the screen that matches title. Every guard that fails shows its own dialog and returns
     * before anything is pushed. Cases that push their own fragment, start an activity or call a
     * helper leave mBaseFragment null, so the step after the switch does nothing for them. context
     * is an Activity because the micro-order case calls startActivityForResult and the count
     * helpers build dialogs on it. An unknown title reaches the default branch and shows a
     * coming-soon message titled with that title.
     */
    public void presentFunctionView(final Activity context, String title, boolean isMobilePos, final BaseFragmentListener mBaseFragmentListener, WposHomePageListener listener, boolean isOnline) {
        // Filled only by cases that leave pushing to the shared step after the switch; it stays
        // null for cases that push on their own, only show a dialog, or return early.
        BaseFragment mBaseFragment = null;

        // Read once per call and shared by every case. notCasher admits only "1" and "2", while
        // the operator check under two-user-table mode refuses "1". So with two user tables, a "1"
        // account reaches the cashier screens but not the sheet screens, and a "2" account reaches
        // both.
        String GrantSale = DbDao.getSysParms("GrantSale");
        switch (title) {
            case "POS销售": //0
                // The cashier check runs before the grant check in each cashier case, so an
                // account that is not a cashier sees that message even when it also lacks the
                // grant.
                if (notCasher(context, GrantSale)) return;
                if (noOpenGrant(context, "A006", "您没有开单销售权限")) return;
                // Keeps the mode of an open bill when the sale screen is re-entered: if the
                // current bill already has pay flows, the sell_way of the first one is used,
                // otherwise "A" is used.
                ArrayList<PayFlow> mPayFlow = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo());
                String sellWay = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()).size() > 0 ? mPayFlow.get(0).sell_way : "A";
                // Only this path forwards isMobilePos as the third argument; the presale and
                // return screens pass false there.
                mBaseFragment = SaleFragment.newInstance(sellWay, false, isMobilePos);
                break;
            case "预售":  //1
                if (notCasher(context, GrantSale)) return;
                // A presale is refused while the current bill has any recorded pay flow. This
                // check runs before the A008 grant check, so pending payments are reported first.
                if (DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()).size() > 0) {
                    Utils.showMessageDialog(context, "温馨提示", "存在未提交的付款记录\n请完成当前销售再退货");
                    return;
                }
                if (noOpenGrant(context, "A008", "您没有预售权限")) return;
                // Only this case passes true as the second argument to SaleFragment.newInstance,
                // and the sell way is fixed to "A".
                mBaseFragment = SaleFragment.newInstance("A", true, false);
                break;
            case "取单":  //2
                if (notCasher(context, GrantSale)) return;
                if (noOpenGrant(context, "A007", "您没有取单权限")) return;
                SuspendQueryListFrag suspendQueryListFrag = new SuspendQueryListFrag();
                // When a suspended bill has been taken back, the callback re-enters this method
                // with the POS sale title and isMobilePos forced to true. The recalled bill
                // therefore opens in the sale screen after the cashier and A006 checks run again.
                suspendQueryListFrag.setCompleteBlock(new SuspendQueryListFrag.CompleteBlock() {
                    @Override
                    public void onComplete() {
                        presentFunctionView(context, "POS销售", true, mBaseFragmentListener, listener, isOnline);
                    }
                });
                mBaseFragment = suspendQueryListFrag;
                break;
            case "外送": //3
                if (notCasher(context, GrantSale)) return;
                if (noOpenGrant(context, "A009", "您没有外送权限")) return;
                mBaseFragment = new DeliveryBillFragment();
                break;
            case "不按单退货": //4
                if (notCasher(context, GrantSale)) return;
                if (noOpenGrant(context, "A010", "您没有退货权限")) return;
                // Stops the case when ProductFunction.isNotBillReturn reports true for this
                // context.
                if (ProductFunction.isNotBillReturn(context)) return;
                mPayFlow = DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo());
                // Starts from "B", but if the current bill already has pay flows their first
                // sell_way wins, so an open sale continues in its own mode. Only when no payment
                // exists are the current member row and the sale flow wiped, which gives the
                // return a fresh bill.
                sellWay = "B";
                if (DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()).size() > 0) {
                    sellWay = mPayFlow.get(0).sell_way;
                } else {
                    DbDao.delete("current_use_member");
                    DatabaseManager.clearSaleFlow();
                }
                mBaseFragment = SaleFragment.newInstance(sellWay, false, false);
                break;
            case "按单退货": //5
                if (notCasher(context, GrantSale)) return;
                if (noOpenGrant(context, "A010", "您没有退货权限")) return;
                // Return by bill works on a fresh bill. It refuses while payments are pending and
                // otherwise clears the current member and the sale flow before BillReturnFragment
                // opens.
                if (DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()).size() > 0) {
                    Utils.showMessageDialog(context, "温馨提示", "存在未提交的付款记录\n请完成当前销售再退货");
                    return;
                }
                DbDao.delete("current_use_member");
                DatabaseManager.clearSaleFlow();
                mBaseFragment = new BillReturnFragment();
                break;
            case "微订单":  //6
                if (notCasher(context, GrantSale)) return;
                if (noOpenGrant(context, "F011", "您没有微订单权限")) return;
                Intent queryBillIntent = new Intent(context, BillQueryActivity.class);
                // Opens an activity instead of a fragment, using request code 1, so the result
                // goes to the calling activity's onActivityResult; mBaseFragment stays null.
                context.startActivityForResult(queryBillIntent, 1);
                break;
            case "微订单拣货":  //7
                // Picking has no cashier, operator or grant check.
                mBaseFragment = new PickBillListFrag();
                break;
            // Both titles share one screen and one guard: under two-user-table mode a GrantSale of
            // "1" is refused, and no menu grant is checked.
            case "盘点":  //9
            case "盘点管理":  //8
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                mBaseFragment = new PdMenuFrag();
                break;
            case "单据管理": //10
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // SheetManagerFrag gets TYPE_KEY 0 and the display name through its arguments,
                // which must be attached before the fragment is pushed after the switch.
                Bundle mBundle = new Bundle();
                mBundle.putInt("TYPE_KEY", 0);
                mBundle.putString("TYPE_NAME", "单据管理");
                mBaseFragment = new SheetManagerFrag();
                mBaseFragment.setArguments(mBundle);
                break;
            case "预售查询": //11
                if (notCasher(context, GrantSale)) return;
                // Presale query is gated by grant F010, while opening a presale is gated by A008.
                if (noOpenGrant(context, "F010", "您没有预售权限")) return;
                mBaseFragment = new PresellQueryFragment();
                break;
            case "预售单查询":  //12
                mBaseFragment = new PresellBillQueryFragment();
                break;
            case "会员查询":  //13
                if (noOpenGrant(context, "C001", "您没有会员查询权限")) return;
                mBaseFragment = MemberQueryFragment.getInstance(false);
                break;
            case "数据下载": //14
                mBaseFragment = new DownDataManagerFrag();
                break;
            case "数据上传":  //15
                mBaseFragment = new UploadDataManagerFrag();
                break;
            case "会员充值":  //16
                if (noOpenGrant(context, "C002", "您没有会员充值权限")) return;
                // Recharge uses the same current-member slot as a sale. It refuses while the
                // current bill has payments, and otherwise clears the current member and the sale
                // flow first.
                if (DatabaseManager.getPayFlows(BillNoUtil.getCurrentBillNo()).size() > 0) {
                    Utils.showMessageDialog(context, "温馨提示", "存在未提交的付款记录\n请完成当前销售再充值");
                    return;
                }
                DbDao.delete("current_use_member");
                DatabaseManager.clearSaleFlow();
                mBaseFragment = MemberRechargeFragment.newInstance();
                break;
            case "积分充减": //17
                if (noOpenGrant(context, "C003", "您没有积分充减权限")) return;
                // Points top-up and exchange each check only their own grant; no cashier or
                // payment check runs.
                MemberPointEditFragment extendFragment = MemberPointEditFragment.newInstance();
                mBaseFragment = extendFragment;
                break;
            case "积分兑换": //18
                if (noOpenGrant(context, "C004", "您没有积分兑换权限")) return;
                MemberPointGiftFragment fragment = MemberPointGiftFragment.newInstance();
                mBaseFragment = fragment;
                break;
            case "消费查询": //19
                if (noOpenGrant(context, "C005", "您没有消费查询权限")) return;
                mBaseFragment = new QueryMemberConsumeFrag();
                break;
            case "会员维护":  //20
                if (noOpenGrant(context, "C006", "您没有会员维护权限")) return;
                mBaseFragment = new MemberMaintenanceFrag();
                break;
            case "一卡通消费查询": //21
                if (noOpenGrant(context, "C007", "您没有一卡通消费查询权限")) return;
                mBaseFragment = new QueryOneCardConsumeFrag();
                break;
            case "积分兑换查询": // 22
                if (noOpenGrant(context, "C008", "您没有积分兑换查询权限")) return;
                mBaseFragment = new QueryPointExChangeConsumeFrag();
                break;
            case "会员生日":// 23
                mBaseFragment = new MemberBirthMonthFragment();
                break;
            case "商品查询": // 24
                if (noOpenGrant(context, "A004", "您没有商品查询权限")) return;
                mBaseFragment = new QueryGoodsFrag();
                // QueryGoodsFrag receives isOnline under IS_USE_OFFLINE_DATA_KEY; the supplier and
                // customer queries below receive the same key and value.
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                mBaseFragment.setArguments(bundle);
                break;
            case "货架货位调整": // 25
                mBaseFragment = new ShelfLocationAdjustmentFragment();
                break;
            case "库存查询": // 26
                if (noOpenGrant(context, "F012", "您没有查看商品库存权限")) return;
                mBaseFragment = new QueryStockFrag();
                break;
            case "供应商查询": //27
                if (noOpenGrant(context, "F005", "您没有供应商查询权限")) return;
                mBaseFragment = new QuerySupcustFrag();
                Bundle bundle_QuerySupcust = new Bundle();
                bundle_QuerySupcust.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                mBaseFragment.setArguments(bundle_QuerySupcust);
                break;
            case "客户查询": //28
                if (noOpenGrant(context, "F006", "您没有客户查询权限")) return;
                mBaseFragment = new QuerySupcustClientFrag();
                Bundle bundle_QuerySupcustClient = new Bundle();
                bundle_QuerySupcustClient.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                mBaseFragment.setArguments(bundle_QuerySupcustClient);
                break;
            // Sales query and business query fall through to one screen behind the cashier check
            // and grant F004, with IS_LEFT_MENU_IN_KEY set to false for this entry point.
            case "销售查询": // 29
            case "业务查询": // 30
                if (notCasher(context, GrantSale)) return;
                if (noOpenGrant(context, "F004", "您没有业务查询权限")) return;
                mBaseFragment = new BusinessQueryFragment();
                Bundle bundle_BusinessQueryFragment = new Bundle();
                bundle_BusinessQueryFragment.putBoolean("IS_LEFT_MENU_IN_KEY", false);
                mBaseFragment.setArguments(bundle_BusinessQueryFragment);
                break;
            case "批发查询": // 31
                if (noOpenGrant(context, "G005", "您没有批发查询权限")) return;
                mBaseFragment = new WholesaleQueryFragment();
                break;
            case "系统设置": //32
                mBaseFragment = new SettingsFragment();
                break;
            case "电子秤": // 33
                mBaseFragment = new ElectronicFragment();
                break;
            case "单据设置": //34
                mBaseFragment = new AllSheetSettingsFrag();
                break;
            case "更多": //35
                // The more tile only notifies the optional WposHomePageListener; with a null
                // listener the tap does nothing and nothing is pushed.
                if (listener != null) {
                    listener.onMoreClick();
                }
                break;
            case "转仓单"://36
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "D007", "当前账号没有打开转仓单的权限！")) return;
                // When leftover IO sheet data exists, SheetManagerFrag.newSheet takes over with
                // sheet type 10 and the case returns. The fresh IoSheetFrag below opens only when
                // nothing is left over.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "IO")) {
                    SheetManagerFrag.newSheet(10, mBaseFragmentListener, context);
                    return;
                }
                Bundle ioBundle = new Bundle();
                ioBundle.putInt("SHEET_TYPE_KEY", 10);
                ioBundle.putString("TRAN_NO_KEY", "IO");
                ioBundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                mBaseFragment = new IoSheetFrag();
                mBaseFragment.setArguments(ioBundle);
                // This listener does not last: after the switch,
                // setBaseFragmentListener(mBaseFragmentListener) is called on every non-null
                // mBaseFragment and replaces it.
                mBaseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                break;
            case "复核单":// 37
                if (noOpenGrant(context, "H001", "当前账号没有打开复核单的权限！")) return;
                // Leftover CH data reopens the operation screen in create mode, with the same
                // sheet type and tran code that the list screen would get. The case pushes it
                // directly and returns before the step after the switch.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "CH")) {
                    Bundle mBundleNew = new Bundle();
                    mBundleNew.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                    mBundleNew.putInt("SHEET_TYPE_KEY", 19);
                    mBundleNew.putString("TRAN_NO_KEY", "CH");
                    BaseFragment baseFragment = new ChSheetOperaFrag();
                    baseFragment.setArguments(mBundleNew);
                    baseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(baseFragment);
                    return;
                }
                Bundle mBundleCin = new Bundle();
                mBundleCin.putInt("SHEET_TYPE_KEY", 19);
                mBundleCin.putString("TRAN_NO_KEY", "CH");
                mBaseFragment = new ChSheetFrag();
                mBaseFragment.setArguments(mBundleCin);
                mBaseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                break;
            case "转仓确认单"://38
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "E004", "当前账号没有打开转仓确认单的权限！")) return;
                // Same leftover pattern as the review sheet: IQ data opens IQSheetOperaFrag in
                // create mode, and otherwise IQSheetFrag opens through mBaseFragment.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "IQ")) {
                    Bundle mBundleNew = new Bundle();
                    mBundleNew.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                    mBundleNew.putInt("SHEET_TYPE_KEY", 16);
                    mBundleNew.putString("TRAN_NO_KEY", "IQ");
                    BaseFragment baseFragment = new IQSheetOperaFrag();
                    baseFragment.setArguments(mBundleNew);
                    baseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(baseFragment);
                    return;
                }
                Bundle mBundleNewch = new Bundle();
                mBundleNewch.putInt("SHEET_TYPE_KEY", 16);
                mBundleNewch.putString("TRAN_NO_KEY", "IQ");
                mBaseFragment = new IQSheetFrag();
                mBaseFragment.setArguments(mBundleNewch);
                mBaseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                break;
            case "调价单"://39
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // Price adjustment and wholesale price adjustment have no leftover-data check;
                // they open their master fragment once the operator and grant checks pass.
                if (noOpenGrant(context, "A001", "当前账号没有打开商品调价单的权限。")) return;
                mBaseFragment = new PriceAdjustmentMasterFragment();
                mBaseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                break;
            case "调批发价单": // 40
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "G004", "当前账号没有打开调批发价单的权限。")) return;
                mBaseFragment = new BasePriceAdjustmentMasterFragment();
                mBaseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                break;
            case "价签单":// 41
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "A002", "当前账号没有打开价签单的权限。")) return;
                // Leftover PL data goes to SheetManagerFrag.newSheet with type 11. Otherwise the
                // price-label screen is pushed directly here, leaving mBaseFragment null so it is
                // not pushed a second time after the switch.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "PL")) {
                    SheetManagerFrag.newSheet(11, mBaseFragmentListener, context);
                    return;
                }
                Bundle mBundleP1 = new Bundle();
                mBundleP1.putInt("SHEET_TYPE_KEY", 11);
                mBundleP1.putString("TRAN_NO_KEY", "PL");
                mBundleP1.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                PlSheetFrag plSheetFrag = new PlSheetFrag();
                plSheetFrag.setArguments(mBundleP1);
                plSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(plSheetFrag);
                break;
            case "特价单": // 42
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // No menu grant is checked for special-price sheets; only the operator check above
                // applies.
                SpecialSheetFrag specialSheetFrag = new SpecialSheetFrag();
                specialSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(specialSheetFrag);
                break;
            case "标签临时改价":// 43
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // Uses grant code A002, the same code as the price-label sheet, so one grant opens
                // both. Leftover TP data opens TPSheetOperaFrag in create mode; otherwise
                // TPSheetFrag opens.
                if (noOpenGrant(context, "A002", "当前账号没有打开标签临时改价的权限。")) return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "TP")) {
                    Bundle mBundleNewTp = new Bundle();
                    mBundleNewTp.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                    mBundleNewTp.putInt("SHEET_TYPE_KEY", 24);
                    mBundleNewTp.putString("TRAN_NO_KEY", "TP");
                    mBundleNewTp.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                    TPSheetOperaFrag tpSheetOperaFrag = new TPSheetOperaFrag();
                    tpSheetOperaFrag.setArguments(mBundleNewTp);
                    tpSheetOperaFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(tpSheetOperaFrag);
                    return;
                }
                Bundle mBundleTp = new Bundle();
                mBundleTp.putInt("SHEET_TYPE_KEY", 24);
                mBundleTp.putString("TRAN_NO_KEY", "TP");
                mBundleTp.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                TPSheetFrag tpSheetFrag = new TPSheetFrag();
                tpSheetFrag.setArguments(mBundleTp);
                tpSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(tpSheetFrag);
                break;
            case "报损单":// 44
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "D009", "当前账号没有打开商品报损单的权限。")) return;
                // Leftover JO data opens JOSheetOperaFrag in create mode; otherwise JOSheetFrag
                // opens. Both are pushed directly and fall through to break with mBaseFragment
                // still null.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "JO")) {
                    Bundle mBundleNewJO = new Bundle();
                    mBundleNewJO.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                    mBundleNewJO.putInt("SHEET_TYPE_KEY", 12);
                    mBundleNewJO.putString("TRAN_NO_KEY", "JO");
                    JOSheetOperaFrag joSheetOperaFrag = new JOSheetOperaFrag();
                    joSheetOperaFrag.setArguments(mBundleNewJO);
                    joSheetOperaFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(joSheetOperaFrag);
                } else {
                    Bundle mBundleJO = new Bundle();
                    mBundleJO.putInt("SHEET_TYPE_KEY", 12);
                    mBundleJO.putString("TRAN_NO_KEY", "JO");
                    JOSheetFrag joSheetFrag = new JOSheetFrag();
                    joSheetFrag.setArguments(mBundleJO);
                    joSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(joSheetFrag);
                }
                break;
            case "领用单":// 45
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "D011", "当前账号没有打开商品领用单的权限。")) return;
                // Product "14" selects tran code OO with sheet type 15, and any other product uses
                // KO with 27. The pair is then used both for the leftover-data check and for the
                // arguments of whichever KO screen opens.
                String tranNo;
                if (ProductFunction.isProduct("14")) {
                    tranNo = "OO";
                } else {
                    tranNo = "KO";
                }
                int type;
                if (ProductFunction.isProduct("14")) {
                    type = 15;
                } else {
                    type = 27;
                }
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, tranNo)) {
                    Bundle mBundleNewKO = new Bundle();
                    mBundleNewKO.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
                    mBundleNewKO.putInt("SHEET_TYPE_KEY", type);
                    mBundleNewKO.putString("TRAN_NO_KEY", tranNo);
                    KOSheetOperaFrag koSheetOperaFrag = new KOSheetOperaFrag();
                    koSheetOperaFrag.setArguments(mBundleNewKO);
                    koSheetOperaFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(koSheetOperaFrag);
                } else {
                    Bundle mBundleKO = new Bundle();
                    mBundleKO.putInt("SHEET_TYPE_KEY", type);
                    mBundleKO.putString("TRAN_NO_KEY", tranNo);
                    KOSheetFrag koSheetFrag = new KOSheetFrag();
                    koSheetFrag.setArguments(mBundleKO);
                    koSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                    mBaseFragmentListener.add(koSheetFrag);
                }
                break;
            case "新增供应商":// 46
                // gotoSupplierNewFrag shows its own message and returns null when adding suppliers
                // is blocked or the grant is missing. The case then returns, so nothing is pushed.
                mBaseFragment = gotoSupplierNewFrag(context);
                if (mBaseFragment == null) return;
                break;
            case "新增客户":// 47
            // Both customer titles share grant A013 and CustomerNewFrag.
            case "新增批发客户":// 48
                if (noOpenGrant(context, "A013", "当前账号没有新增客户的权限。"))
                    return;
                mBaseFragment = new CustomerNewFrag();
                break;
            case "新增商品":// 49
                // Goods creation is handed to SheetCommonsModel with an empty string as its first
                // argument and runs with no grant check. Only the edit path below checks grant
                // A019 first.
                SheetCommonsModel.shareInstance().newGoods("", context, mBaseFragmentListener);
                break;
            case "编辑商品":// 50
                if (noOpenGrant(context, "A019", "当前账号没有编辑商品的权限。")) return;
                SheetCommonsModel.shareInstance().EditGoods("", context, mBaseFragmentListener);
                break;
            case "要货单":// 51
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "E001", "当前账号没有打开要货单的权限！")) return;
                // This case and the stock and purchase sheet cases below share one pattern:
                // operator check, grant check, then a leftover-data check on the case's tran code.
                // Leftover data sends the user to SheetManagerFrag.newSheet with that case's sheet
                // type; otherwise a fresh sheet fragment is pushed directly.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "YH")) {
                    SheetManagerFrag.newSheet(1, mBaseFragmentListener, context);
                    return;
                }
                YhSheetFrag yhSheetFrag = new YhSheetFrag();
                Bundle bundle_yh = new Bundle();
                bundle_yh.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                yhSheetFrag.setArguments(bundle_yh);
                yhSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(yhSheetFrag);
                break;
            case "调拨申请单":  //52
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "E005", "当前账号没有打开要调拨申请单的权限！")) return;
                // The leftover check here uses tran code "DA" and sheet type 23, and DbSheetFrag
                // then opens with no arguments.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "DA")) {
                    SheetManagerFrag.newSheet(23, mBaseFragmentListener, context);
                    return;
                }
                DbSheetFrag dbSheetFrag = new DbSheetFrag();
                dbSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(dbSheetFrag);
                break;
            case "配送入库":  //53
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "E002", "当前账号没有打开配送入库的权限！")) return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "MI")) {
                    SheetManagerFrag.newSheet(2, mBaseFragmentListener, context);
                    return;
                }
                MiSheetFrag miSheetFrag = new MiSheetFrag();
                miSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(miSheetFrag);
                break;
            case "配送出库":  //54
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "E003", "当前账号没有打开配送出库的权限！")) return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "MO")) {
                    SheetManagerFrag.newSheet(3, mBaseFragmentListener, context);
                    return;
                }
                MoSheetFrag moSheetFrag = new MoSheetFrag();
                moSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(moSheetFrag);
                break;
            case "调拨入库":  //55
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "E006", "当前账号没有打开调拨入库的权限！")) return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "DI")) {
                    SheetManagerFrag.newSheet(25, mBaseFragmentListener, context);
                    return;
                }
                DiSheetFrag diSheetFrag = new DiSheetFrag();
                diSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(diSheetFrag);
                break;
            case "调拨出库":  //56
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "E007", "当前账号没有打开调拨出库的权限！")) return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "DO")) {
                    SheetManagerFrag.newSheet(26, mBaseFragmentListener, context);
                    return;
                }
                DoSheetFrag doSheetFrag = new DoSheetFrag();
                doSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(doSheetFrag);
                break;
            case "配送池":  //57
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // The distribution pool has no grant or leftover-data check; only the operator
                // check guards it.
                DistributionPoolSelectFrag distributionPoolSelectFrag = new DistributionPoolSelectFrag();
                distributionPoolSelectFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(distributionPoolSelectFrag);
                break;
            case "批发订单": //58
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "G001", "当前账号没有打开批发订单的权限！"))
                    return;
                // For the wholesale and purchase sheets, isOnline goes into the fresh fragment
                // under IS_USE_OFFLINE_DATA_KEY. newSheet receives only the sheet type, the
                // listener and the context.
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "SS")) {
                    SheetManagerFrag.newSheet(4, mBaseFragmentListener, context);
                    return;
                }
                SsSheetFrag ssSheetFrag = new SsSheetFrag();
                Bundle bundle_ss = new Bundle();
                bundle_ss.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                ssSheetFrag.setArguments(bundle_ss);
                ssSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(ssSheetFrag);
                break;
            case "批发销售单":  //59
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "G002", "当前账号没有打开批发出库单的权限！")) return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "SO")) {
                    SheetManagerFrag.newSheet(5, mBaseFragmentListener, context);
                    return;
                }
                SoSheetFrag soSheetFrag = new SoSheetFrag();
                Bundle bundle_so = new Bundle();
                bundle_so.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                soSheetFrag.setArguments(bundle_so);
                soSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(soSheetFrag);
                break;
            case "批发退货单":// 60
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "G003", "当前账号没有打开批发退货单的权限！")) return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "RI")) {
                    SheetManagerFrag.newSheet(6, mBaseFragmentListener, context);
                    return;
                }
                RiSheetFrag riSheetFrag = new RiSheetFrag();
                Bundle bundle_ri = new Bundle();
                bundle_ri.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                riSheetFrag.setArguments(bundle_ri);
                riSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(riSheetFrag);
                break;
            case "应收账款汇总": // 61
                // This fragment and the summary reports below receive mBaseFragmentListener itself
                // rather than its getBaseActivity().
                ActualMasterPaymentSummaryFragment actualMasterPaymentSummaryFragment = ActualMasterPaymentSummaryFragment.newInstance();
                actualMasterPaymentSummaryFragment.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(actualMasterPaymentSummaryFragment);
                break;
            case "采购订单": // 62
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "B001", "当前账号没有打开采购订单的权限！"))
                    return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "PO")) {
                    SheetManagerFrag.newSheet(7, mBaseFragmentListener, context);
                    return;
                }
                PoSheetFrag poSheetFrag = new PoSheetFrag();
                Bundle bundle_po = new Bundle();
                bundle_po.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                poSheetFrag.setArguments(bundle_po);
                poSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(poSheetFrag);
                break;
            case "采购入库单":// 63
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "B002", "当前账号没有打开采购入库单的权限！")) return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "PI")) {
                    SheetManagerFrag.newSheet(8, mBaseFragmentListener, context);
                    return;
                }
                PiSheetFrag piSheetFrag = new PiSheetFrag();
                Bundle bundle_pi = new Bundle();
                bundle_pi.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                piSheetFrag.setArguments(bundle_pi);
                piSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(piSheetFrag);
                break;
            case "采购退货单":// 64
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "B003", "当前账号没有打开采购退货单的权限！"))
                    return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "RO")) {
                    SheetManagerFrag.newSheet(13, mBaseFragmentListener, context);
                    return;
                }
                ROSheetFrag roSheetFrag = new ROSheetFrag();
                Bundle bundle_ro = new Bundle();
                bundle_ro.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                roSheetFrag.setArguments(bundle_ro);
                roSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(roSheetFrag);
                break;
            case "采购补货单"://65
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "B004", "当前账号没有打开采购补货单的权限！"))
                    return;
                if (SheetCommonsModel.shareInstance().isHaveErrorSheetData(context, "BH")) {
                    SheetManagerFrag.newSheet(17, mBaseFragmentListener, context);
                    return;
                }
                // The replenishment sheet opens with no arguments once its leftover BH check finds
                // nothing.
                BHSheetFrag bhSheetFrag = new BHSheetFrag();
                bhSheetFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(bhSheetFrag);
                break;
            case "退货申请单"://66
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // The return-request sheet has no grant or leftover check.
                RASheetCreateBaseFrag raSheetCreateBaseFrag = new RASheetCreateBaseFrag();
                raSheetCreateBaseFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(raSheetCreateBaseFrag);
                break;
            case "盘点申请"://67
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "D001", "当前账号没有盘点号申请权限！")) return;
                // cheackPdUnSave returns true after showing an edit-or-clear dialog for an unsaved
                // count. The apply screen opens only when no unsaved count exists, and otherwise
                // the dialog's buttons decide what happens next.
                if (cheackPdUnSave(context, mBaseFragmentListener)) return;

                PdSheetNoApplyFrag pdSheetNoApplyFrag = new PdSheetNoApplyFrag();
                pdSheetNoApplyFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(pdSheetNoApplyFrag);
                break;
            case "最近盘点"://68
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // Runs before any grant check. When it returns false it has already reset
                // PD_MASTER_DATA.
                if (cheackPdUnSave(context, mBaseFragmentListener)) return;
                // CR detail rows can outlive their master record, because cheackPdUnSave prompts
                // only when both exist. If rows remain, the detail screen reopens after grant
                // D003. If none remain, the master is reset again and recentlyPd chooses between
                // the count list and reopening a sheet from the server.
                ArrayList<t_im_check_detail> list_recentPdTemp = DbDao.queryPdDetail("CR");
                if (list_recentPdTemp != null && list_recentPdTemp.size() > 0) {
                    if (noOpenGrant(context, "D003", "当前账号没有盘点录入打开权限！")) return;
                    gotoPdDetail(isOnline, mBaseFragmentListener);
                } else {
                    DbDao.setSysParms("PD_MASTER_DATA", "");
                    recentlyPd(context, mBaseFragmentListener);
                }
                break;
            case "盘点录入"://69
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // Here the unsaved check runs before grant D003, so the edit-or-clear dialog
                // appears even to users without the grant. The dialog's edit button then checks
                // D003 itself.
                if (cheackPdUnSave(context, mBaseFragmentListener)) return;
                if (noOpenGrant(context, "D003", "当前账号没有盘点录入打开权限！")) return;
                ArrayList<t_im_check_detail> list_pandianTemp = DbDao.queryPdDetail("CR");
                // Leftover CR rows reopen the detail screen with isOnline as its offline flag;
                // otherwise the master parameter is cleared and the count-number list opens.
                if (list_pandianTemp != null && list_pandianTemp.size() > 0) {
                    gotoPdDetail(isOnline, mBaseFragmentListener);
                } else {
                    DbDao.setSysParms("PD_MASTER_DATA", "");
                    gotoPdList(mBaseFragmentListener);
                }
                break;
            case "盘点报表"://70
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "D010", "当前账号没有盘点报表权限！")) return;
                PdReportMenuFrag pdReportMenuFrag = new PdReportMenuFrag();
                pdReportMenuFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(pdReportMenuFrag);
                break;
            case "盘点差异"://71
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "D004", "当前账号没有盘点差异处理权限！")) return;
                // Count difference handling opens the count-number list behind grant D004, passing
                // an action value instead of a sheet type.
                Bundle bundleHC = new Bundle();
                // ACTION_KEY PD_DIFFERENCE_DEAL is passed to PdSheetNoListFrag as is.
                bundleHC.putInt("ACTION_KEY", Constant.Action.PD_DIFFERENCE_DEAL);
                PdSheetNoListFrag pdSheetNoListFrag = new PdSheetNoListFrag();
                pdSheetNoListFrag.setArguments(bundleHC);
                pdSheetNoListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(pdSheetNoListFrag);
                break;
            case "预盘单"://72
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "D002", "当前账号没有预盘单打开权限！")) return;
                // The pre-count list receives isOnline under IS_USE_OFFLINE_DATA_KEY and is pushed
                // directly.
                ApSheetListFrag apSheetListFrag = new ApSheetListFrag();

                Bundle bundle00_x = new Bundle();
                bundle00_x.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOnline);
                apSheetListFrag.setArguments(bundle00_x);

                apSheetListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(apSheetListFrag);
                break;
            case "库存调整单"://73
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "D005", "当前账号没有库存调整单打开权限！")) return;
                IASheetListFrag iaSheetListFrag = new IASheetListFrag();
                iaSheetListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(iaSheetListFrag);
                break;
            case "日清商品盘点"://74
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // Day-clear counts keep their data under DC_MASTER_DATA and DC detail rows, so
                // cheackDCUnSave guards them instead of cheackPdUnSave.
                if (cheackDCUnSave(context, mBaseFragmentListener)) return;
                DCSheetListFrag dcSheetListFragment = new DCSheetListFrag();
                dcSheetListFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(dcSheetListFragment);
                break;
            case "离线登录": //75
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1"))
                    {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // Offline login is handled entirely by HomePagePdaSearchFragment, once the
                // operator check passes.
                HomePagePdaSearchFragment.OfflineLogin(context);
                break;
            case "要货汇总报表": //76
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                if (noOpenGrant(context, "F008", "当前账号没有要货汇总报表打开权限！")) return;
                // YhSummaryFragment serves several reports chosen by the integer passed to
                // newInstance: 0 here, 2 for the goods sales summary, 3 for negative stock and 4
                // for abnormal margin. Only 0 and 2 check a grant.
                YhSummaryFragment yhsummaryFragment = YhSummaryFragment.newInstance(0);
                yhsummaryFragment.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(yhsummaryFragment);
                break;
            case "采购报表": //77
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                // The purchase report passes only the operator check and opens through
                // mBaseFragment.
                mBaseFragment = new PmQueryFragment();
                break;
            case "商品销售汇总": //78
                if (noOpenGrant(context, "F013", "当前登录账号没有商品销售汇总查询权限！"))
                    return;
                YhSummaryFragment yhsummaryFragmentSP = YhSummaryFragment.newInstance(2);
                yhsummaryFragmentSP.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(yhsummaryFragmentSP);
                break;
            case "负库存查询": //79
                YhSummaryFragment yhSummaryFragmentKC = YhSummaryFragment.newInstance(3);
                yhSummaryFragmentKC.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(yhSummaryFragmentKC);
                break;
            case "异常毛利": //80
                YhSummaryFragment yhsummaryFragmentML = YhSummaryFragment.newInstance(4);
                yhsummaryFragmentML.setBaseFragmentListener(mBaseFragmentListener);
                mBaseFragmentListener.add(yhsummaryFragmentML);
                break;
            case "权限设置"://81
                // The flag that gotoPermissionSet returns is ignored here, since that method shows
                // its own refusal message.
                gotoPermissionSet(context, mBaseFragmentListener);
                break;
            case "单据锁定"://82
                // Product "13" gates sheet locking by menu grant A020. Other products fall back to
                // the is_granted system parameter, which must equal "1" ignoring case and counts
                // as "0" when absent.
                if (ProductFunction.isProduct("13")) {
                    if (noOpenGrant(context, "A020", "当前账号没有打开单据锁定的权限。")) return;
                } else {
                    if (!DbDao.getSysParms("is_granted", "0").equalsIgnoreCase("1")) {
                        AlertDialogUtils.show(context, "当前用户未授权设置！");
                        return;
                    }
                }
                mBaseFragment = new SheetLockSettingsFrag();
                break;
            case "摘果式拣货单"://83
                if (noOpenGrant(context, "H002", "当前账号没有打开摘果式拣货单的权限！")) return;
                // 1 and 2 become the allocate way handed to gotoJhSheetFrag, which also uses it to
                // look for leftover JH data of that way.
                gotoJhSheetFrag(1, mBaseFragmentListener);
                break;
            case "播种式拣货单"://84
                if (noOpenGrant(context, "H003", "当前账号没有打开播种式拣货单的权限！")) return;
                gotoJhSheetFrag(2, mBaseFragmentListener);
                break;
            case "促销查询"://85
                SpecialSaleReportFragment specialSaleReportFragment = new SpecialSaleReportFragment();
                specialSaleReportFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
                mBaseFragmentListener.add(specialSaleReportFragment);
                break;
            case "快速盘点单"://88
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                break;
            case "计次消费"://87

                // Timed consumption is handed to SheetCommonsModel with index 0, with no cashier
                // or grant check.
                SheetCommonsModel.shareInstance().gotoSecondaryFrag(0, mBaseFragmentListener);
                break;
            case "回款"://86
                // Receipt of payment is a cashier screen: the cashier check runs before grant
                // A018.
                if (notCasher(context, GrantSale)) return;
                if (noOpenGrant(context, "A018", "您没有回款权限")) return;
                mBaseFragment = new HkQueryFrag();
                break;
            case "库位上架单"://89
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                break;
            case "库位下架单"://90
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                break;
            case "移库单"://91
                if (ProductFunction.isHaveTwoUserTb()) {
                    if (GrantSale.equals("1")) {
                        Utils.showMessageDialog(context, "温馨提示", "您登录的账号非操作员");
                        return;
                    }
                }
                break;
            default:
                // An unmatched title shows a coming-soon message with the title as the dialog
                // heading and pushes nothing.
                Utils.showMessageDialog(context, title, "敬请期待");
                break;
        }
        // Shared step for cases that only chose a fragment. The listener passed in is attached
        // before add, replacing any listener a case set earlier.
        if (mBaseFragment != null) {
            mBaseFragment.setBaseFragmentListener(mBaseFragmentListener);
            mBaseFragmentListener.add(mBaseFragment);
        }
    }

    /**
     * Returns true only when is_granted is not "1", after showing a refusal. Otherwise it returns
     * false at once, even while the choice dialog is still open, and the fragment opens later from
     * a dialog button. With two user tables the cancel button opens operator settings and the
     * confirm button opens cashier settings; with one table, operator settings open directly.
     */
    public static boolean gotoPermissionSet(Activity activity, BaseFragmentListener listener) {
        if (!DbDao.getSysParms("is_granted", "0").equalsIgnoreCase("1")) {
            AlertDialogUtils.show(activity, "当前用户未授权权限设置！");
            return true;
        }

        if (ProductFunction.isHaveTwoUserTb()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
            pDialog.setTitleText("选择设置类型")
                    .setCancelText("操作员")
                    .setConfirmText("收银员")
                    .setCancelClickListener(sweetAlertDialog -> {
                        // Each button dismisses the dialog before pushing the settings screen, and
                        // each passes its own type string.
                        sweetAlertDialog.dismissWithAnimation();
                        gotoMianPermissionFragment("operator", listener);
                    })
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        gotoMianPermissionFragment("cashier", listener);
                    })
                    .show();
        } else {
            gotoMianPermissionFragment("operator", listener);
        }

        return false;
    }

    /**
     * Returns true after a not-a-cashier message for any GrantSale other than "1" or "2"; for
     * example "0" or an empty string is refused. GrantSale must not be null, since equals is
     * called on it.
     */
    public boolean notCasher(Context context, String GrantSale) {
        if (!(GrantSale.equals("1") || GrantSale.equals("2"))) {
            Utils.showMessageDialog(context, "温馨提示", "您登录的账号非收银员");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static so that the static gotoPermissionSet and its lambdas can call it without an instance.
     * TYPE_KEY carries "operator" or "cashier" from those callers.
     */
    public static void gotoMianPermissionFragment(String type, BaseFragmentListener listener) {
        MianPermissionFragment fragment = new MianPermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE_KEY", type);
        fragment.setArguments(bundle);
        fragment.setBaseFragmentListener(listener);
        listener.add(fragment);
    }

    /**
     * Opens a picking sheet for allocate way 1 or 2. Leftover JH data for that way opens the
     * operation screen in create mode; otherwise the list screen opens. Both get sheet type 20,
     * tran code JH and ALLOCATE_WAY_KEY, and both are pushed directly.
     */
    public void gotoJhSheetFrag(int type, BaseFragmentListener mBaseFragmentListener) {

        // "" + type turns the allocate way into the string argument of the leftover check; for
        // example, 2 becomes "2".
        if (SheetCommonsModel.shareInstance().isHaveErrorJHSheetData("JH", "" + type)) {
            Bundle mBundleNewJH = new Bundle();
            mBundleNewJH.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_CREATE);
            mBundleNewJH.putInt("SHEET_TYPE_KEY", 20);
            mBundleNewJH.putString("TRAN_NO_KEY", "JH");
            mBundleNewJH.putInt("ALLOCATE_WAY_KEY", type);
            BaseFragment baseFragment = new JhSheetOperaFrag();
            baseFragment.setArguments(mBundleNewJH);
            baseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(baseFragment);
        } else {
            Bundle mBundleCin = new Bundle();
            mBundleCin.putInt("SHEET_TYPE_KEY", 20);
            mBundleCin.putString("TRAN_NO_KEY", "JH");
            mBundleCin.putInt("ALLOCATE_WAY_KEY", type);
            BaseFragment baseFragment = new JhSheetFrag();
            baseFragment.setArguments(mBundleCin);
            baseFragment.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
            mBaseFragmentListener.add(baseFragment);
        }


    }

    /**
     * Returns true when an unsaved day-clear count exists, meaning DC_MASTER_DATA parses to a
     * master record and at least one DC detail row is stored. The dialog then offers edit or
     * clear. When either part is missing, the parameter is reset and false is returned. A parse or
     * database failure is logged and also gives false, so the caller carries on.
     */
    public boolean cheackDCUnSave(Activity context, BaseFragmentListener mBaseFragmentListener) {

        try {
            String masterData = DbDao.getSysParms("DC_MASTER_DATA", "");
            // Gson returns null for an empty string, so an unset parameter counts as no master
            // record.
            t_im_check_master temp = new Gson().fromJson(masterData, t_im_check_master.class);
            ArrayList<t_im_check_detail> list = DbDao.queryPdDetail("DC");
            if (temp != null && list != null && list.size() > 0) {
                new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("之前有未保存的盘点：打开编辑，或者清除未保存数据？")
                        .setConfirmText("编辑")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // Edit passes sheet type 29 to SheetManagerFrag.newSheet, the same
                            // entry used for leftover sheets in presentFunctionView.
                            SheetManagerFrag.newSheet(29, mBaseFragmentListener, context);
                        })
                        .setCancelText("清除")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // Clear empties the master parameter and deletes the DC detail rows,
                            // so the next day-clear entry finds nothing and returns false.
                            DbDao.setSysParms("DC_MASTER_DATA", "");
                            DbDao.deletePdDetail("DC");
                        })
                        .show();
                // The caller must stop on true. The dialog runs on its own, and its buttons act
                // after this method has returned.
                return true;
            } else {
                // Only the master parameter is reset; detail rows without a master are kept, which
                // is why the count cases query CR rows again after the equivalent call.
                DbDao.setSysParms("DC_MASTER_DATA", "");
                return false;
            }
        } catch (Exception e) {
            // Any exception falls through to the final return false, so a corrupt master record
            // lets the day-clear list open.
            DbLog.writeLog("Pd data restore!", "", e.toString());
        }

        return false;
    }

    /**
     * Same contract as cheackDCUnSave but keyed on PD_MASTER_DATA and CR detail rows. The edit
     * button first re-checks grant D003 and then reopens the count detail.
     */
    public boolean cheackPdUnSave(Activity context, BaseFragmentListener mBaseFragmentListener) {

        try {
            String masterData = DbDao.getSysParms("PD_MASTER_DATA", "");
            t_im_check_master temp = new Gson().fromJson(masterData, t_im_check_master.class);
            ArrayList<t_im_check_detail> list = DbDao.queryPdDetail("CR");
            if (temp != null && list != null && list.size() > 0) {
                new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("之前有未保存的盘点：打开编辑，或者清除未保存数据？")
                        .setConfirmText("编辑")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            if (noOpenGrant(context, "D003", "当前账号没有盘点录入权限！"))
                                return;
                            // A sheet number that contains "TEMP" makes the detail open with
                            // IS_USE_OFFLINE_DATA_KEY true; a null sheet_no or one without TEMP
                            // gives false.
                            gotoPdDetail(temp.sheet_no != null && temp.sheet_no.contains("TEMP"), mBaseFragmentListener);
                        })
                        .setCancelText("清除")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // Clear resets the master and deletes every CR detail row, so a later
                            // count case finds no rows and opens the list or the apply screen.
                            DbDao.setSysParms("PD_MASTER_DATA", "");
                            DbDao.deletePdDetail("CR");
                        })
                        .show();
                return true;
            } else {
                DbDao.setSysParms("PD_MASTER_DATA", "");
                return false;
            }
        } catch (Exception e) {
            DbLog.writeLog("Pd data restore!", "", e.toString());
        }

        return false;
    }

    /**
     * Same edit-or-clear contract as cheackPdUnSave, keyed on QUICK_PD_MASTER_DATA. Detail rows
     * are looked up by the master's trimmed sheet number when it has text, and otherwise by
     * queryPdDetail("CR", true). Edit re-checks grant D003 with the quick-count message.
     */
    public boolean cheackQuickPdUnSave(Activity context, BaseFragmentListener mBaseFragmentListener) {

        try {
            String masterData = DbDao.getSysParms("QUICK_PD_MASTER_DATA", "");
            t_im_check_master temp = new Gson().fromJson(masterData, t_im_check_master.class);
            ArrayList<t_im_check_detail> list = new ArrayList<>();
            // isEmpty is also tested on the trimmed number, so a sheet_no of only spaces takes the
            // second query rather than a lookup by a blank number.
            if (temp != null && !TextUtils.isEmpty(temp.sheet_no) && !TextUtils.isEmpty(temp.sheet_no.trim())) {
                list = DbDao.queryPdDetail("CR", temp.sheet_no.trim());
            } else {
                list = DbDao.queryPdDetail("CR", true);
            }
            if (temp != null && list != null && list.size() > 0) {
                new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("之前有未保存的盘点：打开编辑，或者清除未保存数据？")
                        .setConfirmText("编辑")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            if (noOpenGrant(context, "D003", "当前账号没有快速盘点权限！"))
                                return;
                            gotoPdDetail(temp.sheet_no != null && temp.sheet_no.contains("TEMP"), mBaseFragmentListener);
                        })
                        .setCancelText("清除")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            DbDao.setSysParms("QUICK_PD_MASTER_DATA", "");
                            // Clear empties the quick master parameter and calls
                            // deletePdDetail("CR"), the same call the regular count's clear button
                            // makes.
                            DbDao.deletePdDetail("CR");
                        })
                        .show();
                return true;
            } else {
                DbDao.setSysParms("QUICK_PD_MASTER_DATA", "");
                return false;
            }
        } catch (Exception e) {
            DbLog.writeLog("Pd data restore!", "", e.toString());
        }

        return false;
    }

    /**
     * Opens the detail without a server response, using only the local rows and the given offline
     * flag.
     */
    private void gotoPdDetail(boolean isOffLine, BaseFragmentListener mBaseFragmentListener) {
        gotoPdDetail(null, isOffLine, mBaseFragmentListener);
    }

    /**
     * Opens the count detail in edit mode. A server response, when given, is attached as a
     * serializable under INTENT_DATA_KEY; without one the fragment gets only the mode and the
     * offline flag. The detail listener is an empty lambda, so callbacks through it have no effect
     * here.
     */
    private void gotoPdDetail(CrSheetSelResponseSingle response, boolean isOffLine, BaseFragmentListener mBaseFragmentListener) {
        Bundle bundle = new Bundle();
        if (response != null) {
            bundle.putSerializable("INTENT_DATA_KEY", response);
        }
        bundle.putInt("OPERATION_TYPE_KEY", Constant.OperationType.OPERATION_TYPE_EDIT);
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", isOffLine);
        PdSheetDetailFrag pdSheetDetailFrag = new PdSheetDetailFrag();
        pdSheetDetailFrag.setOnPdDetailFragListener(() -> {
        });
        pdSheetDetailFrag.setArguments(bundle);
        pdSheetDetailFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(pdSheetDetailFrag);
    }

    /**
     * Decides how to reopen the last count after grant D003. An empty last_pd_sheet_no, or one
     * that contains "TEMP", opens the count list; any other number goes to the server approval
     * check first.
     */
    private void recentlyPd(Activity context, BaseFragmentListener mBaseFragmentListener) {

        if (noOpenGrant(context, "D003", "当前账号没有盘点录入权限！")) return;
        String sheetNo = getLastPdSheetNo();
        if (!TextUtils.isEmpty(sheetNo)) {
            if (sheetNo.contains("TEMP")) {
                gotoPdList(mBaseFragmentListener);
            } else {
                checkCrSheetPdApprove(context, sheetNo, mBaseFragmentListener);
            }
        } else {
            gotoPdList(mBaseFragmentListener);
        }

    }

    /**
     * Reads the last_pd_sheet_no system parameter, defaulting to an empty string when it is
     * absent.
     */
    private String getLastPdSheetNo() {
        return DbDao.getSysParms("last_pd_sheet_no", "");
    }

    /**
     * Uses the global offline-login flag rather than a flag from the caller, so every path that
     * lands on the list gets the session's mode.
     */
    public void gotoPdList(BaseFragmentListener mBaseFragmentListener) {
        PdSheetListFrag pdSheetListFrag = new PdSheetListFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USE_OFFLINE_DATA_KEY", ApplicationContext.isOfflineLogin);
        pdSheetListFrag.setArguments(bundle);
        pdSheetListFrag.setBaseFragmentListener(mBaseFragmentListener.getBaseActivity());
        mBaseFragmentListener.add(pdSheetListFrag);
    }

    /**
     * Sends the sheet number under key "Temp" and shows a progress dialog while waiting; the
     * callback always dismisses it first. A failed call, an empty reply or a reply of "Y"
     * (ignoring case) opens the list. Any other non-empty reply fetches the sheet through
     * selectCrSheetSingle. An exception from building the request or from starting the action is
     * shown in an alert.
     */
    private void checkCrSheetPdApprove(final Activity context, String sheetNo, final BaseFragmentListener mBaseFragmentListener) {
        JSONObject object = new JSONObject();
        try {
            object.put("Temp", sheetNo);
            ProgressFragmentUtils.show(context, "请稍后...");
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the UI thread, or the constructor throws.
            PdActions.shareInstance(context, new Handler()).checkCrSheetPdApproveAction(object, (result, data) -> {
                ProgressFragmentUtils.dismiss();

                if (result == false) {
                    gotoPdList(mBaseFragmentListener);
                    return;
                }

                // A null data passes the String cast and is handled like an empty reply, which
                // opens the list.
                String response = (String) data;
                if (!TextUtils.isEmpty(response)) {
                    if (!response.equalsIgnoreCase("Y")) { // 手持没有批准
                        selectCrSheetSingle(context, sheetNo, mBaseFragmentListener);
                    } else {
                        gotoPdList(mBaseFragmentListener);
                    }
                } else {
                    gotoPdList(mBaseFragmentListener);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialogUtils.show(context, e.toString());
        }
    }

    /**
     * Fetches the sheet with key sheet_no. A successful, non-null response opens the detail with
     * that response and the offline flag false; a failure or a null response opens the list.
     * Exceptions from building the request are shown in an alert.
     */
    private void selectCrSheetSingle(final Activity context, String sheetNo, final BaseFragmentListener mBaseFragmentListener) {
        JSONObject object = new JSONObject();
        try {
            object.put("sheet_no", sheetNo);
            ProgressFragmentUtils.show(context, "请稍后...");
            PdActions.shareInstance(context, new Handler()).selectCrSheetSingleAction(object, (result, data) -> {
                ProgressFragmentUtils.dismiss();
                if (result == false) {
                    gotoPdList(mBaseFragmentListener);
                    return;
                }
                // A null data passes the cast and falls to the list branch below.
                CrSheetSelResponseSingle response = (CrSheetSelResponseSingle) data;
                if (response != null) {
                    gotoPdDetail(response, false, mBaseFragmentListener);
                } else {
                    gotoPdList(mBaseFragmentListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialogUtils.show(context, e.toString());
        }
    }

    /**
     * Returns null after a message when the store may not add suppliers or grant A005 is missing.
     * The store check runs first, so a store that forbids adding suppliers never shows the grant
     * message.
     */
    public BaseFragment gotoSupplierNewFrag(Activity context) {
        if (ProductFunction.isNotAddSup()) {
            Utils.showMessageDialog(context, "新增供应商", "该店不可新增供应商！");
            return null;
        }
        if (noOpenGrant(context, "A005", "您没有新增供应商权限")) return null;
        return new SupplierNewFrag();
    }

    /**
     * Callback for the more tile; presentFunctionView calls it only for that title and skips it
     * when the listener is null.
     */
    public interface WposHomePageListener {
        void onMoreClick();
    }
}
