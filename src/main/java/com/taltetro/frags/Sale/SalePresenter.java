/*
 * Runs the sales screen's actions: it reads sale lines from the shared SaleViewModel and shows
 * SweetAlert dialogs. It passes work to the printer, to the local database through DbDao, and to
 * the server through SheetActions and URLSession. Suspending a bill, sending a presale or transfer
 * bill, repricing lines and opening payment each follow the same pattern: show a progress dialog,
 * run an asynchronous call, then report through CompleteListener. Manual discounts go from the
 * discount fragment to an optional server grant check, then an optional authorization dialog, then
 * the discount itself, and end with PayCompleteListener.showAmountInfo().
 */
package com.taltetro.frags.Sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.Log;
import com.taltetro.commom.SysParmsCommons;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.dao.DbDao;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.OperPosGrantRequest;
import com.taltetro.data.OperPosGrantResponse;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.YsdSaveRequest;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.event.MemberEvent;
import com.taltetro.frags.OrderDiscountFrag;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.PaymentActivity;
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
import com.taltetro.view.CheckGrantDialog;
import com.taltetro.view.InputCiceroniDialog;
import com.taltetro.view.InputSaleManDialog;
import com.taltetro.view.OperPosGrantDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds no sale data itself; every method reads and writes through SaleViewModel and DbDao, so the
 * only per-instance state is the operator grant flag used at checkout.
 */
public class SalePresenter {

    /**
     * Shared instance, built on the first getInstance call and dropped by onRemove.
     */
    private static SalePresenter presenter;
    /**
     * Set to true once an operator passes the grant dialog in showOperPosGrantView. While it is
     * true, showPayView opens payment for sale way B without asking again. It goes back to false
     * only after a failed grant check, or when onRemove lets a fresh instance replace this one.
     */
    private boolean isHavenOperGrant = false;

    /**
     * Builds the instance on first use and returns that same object on every later call until
     * onRemove clears it.
     */
    public static SalePresenter getInstance() {
        if (presenter == null) {
            presenter = new SalePresenter();
        }
        return presenter;
    }

    /**
     * Only when isAEC is true does this show the salesman label, fill it from the SaleMan system
     * parameter and make it tappable; otherwise the view is left as it is. A stored value that is
     * empty or 9999 counts as no salesman here, so the label keeps its plain text and the view
     * model is not updated.
     */
    public void setSaleMan(Activity activity, final TextView saleManText, boolean isAEC) {
        if (isAEC) {
            saleManText.setVisibility(View.VISIBLE);
            final String saleMan = DbDao.getSysParms("SaleMan", "9999");
            if (!TextUtils.isEmpty(saleMan) && !saleMan.equalsIgnoreCase("9999")) {
                saleManText.setText(String.format("营业员(%s)", saleMan));
                SaleViewModel.shareInstance().updateSaleMan(saleMan);
            }

            // Taps within 500 ms of the last accepted tap are ignored, so a double tap opens only
            // one input dialog.
            saleManText.setOnClickListener(v -> {
                if (LimitClickUtils.isFastClick(500)) {
                    return;
                }
                showSaleManInputView(activity, saleManText);
            });
        }
    }

    /**
     * 挂单点击回调
     */
    public void onTheSuspendClicked(Activity activity, CompleteListener completeListener) {
        // Copies the current lines into a separate list before suspendBill runs, so the suspend
        // receipt prints these lines even if the view model's list changes afterwards.
        final List<SaleFlow> saleFlowList = new ArrayList<>();
        saleFlowList.addAll(SaleViewModel.shareInstance().getSaleFlows());
        if (saleFlowList.size() <= 0) {
            new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("您还没有选择商品")
                    .setConfirmText("确定").show();
        } else {
            // suspendBill returns the sheet number that is shown and printed. After that the
            // current member row is deleted locally, and a MemberEvent is posted so subscribers
            // learn the member was removed.
            final String sheetNo = SaleViewModel.shareInstance().suspendBill();
            DbDao.delete("current_use_member");
            EventBus.getDefault().post(new MemberEvent(true));
            SweetAlertDialog saleDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("挂单成功，编号： " + sheetNo).setConfirmText("确定");
            saleDialog.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismiss();
                // Printing is on by default, because a missing parameter reads as Y. Only a stored
                // value other than Y skips the receipt and completes at once, with result and
                // isPrinted both true.
                if (DbDao.getSysParms(SysParmsCommons.isSaleSuspendPrintTrue, "Y").equalsIgnoreCase("Y")) {
                    printSuspendSheetNo(sheetNo, activity, completeListener, saleFlowList);
                } else
                    completeListener.onComplete(true, true, null);
            });
            saleDialog.show();
        }
    }

    /**
     * 打印挂单
     */
    private void printSuspendSheetNo(String sheetNo, Activity activity, CompleteListener completeListener, List<SaleFlow> saleFlowList) {
        // The progress dialog stays up until the printer setup callback fires, and is dismissed on
        // both the success and the failure path.
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity, "请稍候...");
        // With a null activity no printer work starts and completeListener is never called.
        if (activity != null) {
            // The activity must be a BaseActivity, because its AIDL device service is handed to
            // the printer setup.
            PrinterUtils.initPrinter(activity, new Handler(), ((BaseActivity) activity).getAidlDeviceService(), false,
                    (isSuccess, printFun, printMessage) -> {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // On printer failure the user can retry, which runs this whole method
                        // again with the same sheet number and lines. Or the user can decline,
                        // which still completes with success, since the bill is already suspended
                        // at that point.
                        if (!isSuccess) {
                            AlertDialogUtils.show(activity, "温馨提示", "挂单挂单成功，但打印小票失败，是否重试？", "是", (dialog, which) -> {
                                printSuspendSheetNo(sheetNo, activity, completeListener, saleFlowList);
                            }, "否", (dialog, which) -> {
                                completeListener.onComplete(true, true, null);
                            });
                        } else {
                            try {
                                // A null print function skips printing, but the lines are still
                                // cleared and the success dialog still shown.
                                if (printFun != null) {
                                    String OperId = DbDao.getSysParms("OperId");
                                    String date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm");
                                    printFun.printSuspendSheet(sheetNo, date, saleFlowList, OperId);
                                }
                                // The live lines and their backup are both cleared only after the
                                // receipt has been handed to the printer, so a failed print leaves
                                // them in place.
                                SaleViewModel.shareInstance().clearSaleFlows();
                                SaleViewModel.shareInstance().clearSaleFlowsBakup();
                                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("挂单成功")
                                        .setContentText("挂单单号：" + sheetNo)
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            completeListener.onComplete(true, true, null);
                                        }).show();
                            } catch (Exception e) {
                                Log.database(e.getMessage());
                                Utils.showErrorDialog(activity, "打印异常", e.getLocalizedMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 输入营业员视图
     */
    private void showSaleManInputView(Activity activity, final TextView saleManText) {
        InputSaleManDialog saleManDialog = new InputSaleManDialog(activity);
        saleManDialog.setOnSaleManCheckListener((isValid, message) -> {
            // A failed check returns early, leaving both the view model's salesman and the label
            // unchanged.
            if (!isValid) {
                Utils.showErrorDialog(activity, "温馨提示", "营业员验证失败\n请检查输入的营业员是否存在");
                return;
            }
            // isValid is always true at this point because of the early return above, so the
            // entered text is stored exactly as given.
            SaleViewModel.shareInstance().updateSaleMan(isValid ? message : "9999");
            // An empty entry or 9999 resets the label to the plain title; any other value is shown
            // in brackets, as in 营业员(1001).
            if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("9999")) {
                if (saleManText != null) {
                    saleManText.setText(String.format("营业员(%s)", message));
                }
            } else {
                if (saleManText != null) {
                    saleManText.setText("营业员");
                }
            }
        });
        saleManDialog.show();
    }

    /**
     * 发送订单
     *
     * @param isSalePrice 是否转结模式
     */
    public void sendBill(boolean isSalePrice, Activity activity, CompleteListener completeListener) {
        // Every line is stamped with is_saleprice before being added to the request: 1 in transfer
        // mode, 0 in presale mode.
        final List<SaleFlow> saleFlowList = SaleViewModel.shareInstance().getSaleFlows();
        for (SaleFlow saleFlow : saleFlowList) {
            saleFlow.is_saleprice = isSalePrice ? "1" : "0";
        }

        // The current member, if any, supplies card_id; with no member an empty string is sent.
        final MemberInfo useMember = DbDao.getCurrentUseMember();
        final YsdSaveRequest request = new YsdSaveRequest();
        request.detail.addAll(saleFlowList);
        request.iPadUid = GuidUtil.getGuid(activity);
        request.card_id = useMember == null ? "" : useMember.card_id;

        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity, "请稍候...");
        // On success responseData carries the new sheet number, which is passed on as text. On
        // failure its text is shown and no listener is called, so the lines and the member stay in
        // place for another attempt.
        SheetActions.shareInstance(activity, new Handler()).saveYsdDetail(request, (isSuccess, responseData) -> {
            if (progressDialog != null) progressDialog.dismiss();
            if (!isSuccess) {
                Utils.showErrorDialog(activity, "温馨提示", responseData.toString());
            } else {
                // The member is released only after the server has accepted the bill, then the
                // receipt step starts.
                DbDao.delete("current_use_member");
                EventBus.getDefault().post(new MemberEvent(true));
                printYsdSheetNo(activity, responseData.toString(), isSalePrice, request.detail, completeListener);
            }
        });
    }

    /**
     * 打印预售单或转结单
     */
    private void printYsdSheetNo(Activity activity, final String responseSheetNo, boolean isSalePrice, List<SaleFlow> saleFlowList, CompleteListener completeListener) {
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity, "请稍候...");
        // The label used in every dialog below: 转结 when isSalePrice is true, otherwise 预售.
        final String type = isSalePrice ? "转结" : "预售";
        if (activity != null) {
            PrinterUtils.initPrinter(activity, new Handler(), ((BaseActivity) activity).getAidlDeviceService(), false,
                    (isSuccess, printFun, printMessage) -> {
                        String sheetNo = responseSheetNo;
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        // A leading PT is removed before display and printing, so PT123 becomes
                        // 123. The retry path passes the untrimmed number, and it is trimmed again
                        // on each attempt.
                        if (responseSheetNo.startsWith("PT"))
                            sheetNo = responseSheetNo.substring(2);

                        // Unlike the suspend flow, declining a reprint here also clears the lines
                        // and the backup before completing, because the bill is already saved on
                        // the server.
                        if (!isSuccess) {
                            AlertDialogUtils.show(activity, "温馨提示", type + "提交成功，但打印小票失败，是否重试？", "是",
                                    (dialog, which) -> printYsdSheetNo(activity, responseSheetNo, isSalePrice, saleFlowList, completeListener), "否", (dialog, which) -> {
                                        SaleViewModel.shareInstance().clearSaleFlows();
                                        SaleViewModel.shareInstance().clearSaleFlowsBakup();
                                        completeListener.onComplete(true, true, null);
                                    });
                        } else {
                            try {
                                if (printFun != null) {
                                    String OperId = DbDao.getSysParms("OperId");
                                    String date = ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm");
                                    // The same transfer flag given to sendBill is passed to the
                                    // printer along with the trimmed number, the current operator
                                    // id and a minute-precision timestamp.
                                    printFun.printBookSheet(sheetNo, date, saleFlowList, OperId, isSalePrice);
                                }
                                SaleViewModel.shareInstance().clearSaleFlows();
                                SaleViewModel.shareInstance().clearSaleFlowsBakup();
                                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(type + "成功")
                                        .setContentText(type + "单号：" + sheetNo)
                                        .setConfirmText("确定")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            completeListener.onComplete(true, true, null);
                                        }).show();
                            } catch (Exception e) {
                                Log.database(e.getMessage());
                                Utils.showErrorDialog(activity, "打印异常", e.getLocalizedMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 商品调价
     */
    public void adjustSaleFlows(Activity activity, boolean showDialog, final CompleteListener completeListener) {
        // The progress dialog is always dismissed. The listener is called only when showDialog is
        // true and activity is not null; with showDialog false the repricing still runs but
        // nothing is reported back.
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity, "请稍候...");
        SaleViewModel.shareInstance().adjustSaleFlowFromServer(activity, (isSuccess, responseData, message) -> {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (activity != null && showDialog) {
                if (!isSuccess) {
                    Utils.showErrorDialog(activity, "商品取价失败", message);
                } else {
                    // On success the response is a map whose stockCheckResult decides the outcome.
                    // 1 warns and lets the sale continue. 2 shows an error and reports false once
                    // the user dismisses it. Any other value continues silently.
                    HashMap<String, Object> dicResult = (HashMap<String, Object>) responseData;
                    String stockCheckResult = (String) dicResult.get("stockCheckResult");
                    String stockCheckMessage = (String) dicResult.get("stockCheckMessage");
                    if (stockCheckResult.equalsIgnoreCase("1")) { // 库存异常,提示后继续
                        // The warning is shown and the listener is told true at once, without
                        // waiting for the user to close the dialog.
                        Utils.showMessageDialog(activity, "库存异常", stockCheckMessage);
                        completeListener.onAdjustSaleFlows(true);
                    } else if (stockCheckResult.equalsIgnoreCase("2")) { // 库存异常,提示后不可继续
                        Utils.showErrorDialogWithCallback(activity, "库存异常", stockCheckMessage, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                completeListener.onAdjustSaleFlows(false);
                            }
                        });
                    } else {
                        completeListener.onAdjustSaleFlows(true);
                    }
                }
            }
        });
    }

    /***
     * 显示结算视图
     */
    public void showPayView(Activity activity) {
        // Returns silently with no activity. With no lines it shows an error instead of opening
        // payment.
        if (activity == null) return;
        final List<SaleFlow> saleFlowList = SaleViewModel.shareInstance().getSaleFlows();
        if (saleFlowList.size() == 0) {
            Utils.showErrorDialog(activity, "温馨提示", "您还没有选择商品");
        } else {
            String isInputYYY = DbDao.getSysParms("pos_saleman_input", "");
            // When the parameter pos_saleman_input is 1, every line needs a salesman that is
            // neither empty nor 9999. The first line that fails stops checkout with a message.
            if (isInputYYY.equalsIgnoreCase("1")) { // 必须录入营业员
                for (int i = 0; i < SaleViewModel.shareInstance().getSaleFlows().size(); i++) {
                    String SAleCodeORName = SaleViewModel.shareInstance().getSaleFlows().get(i).sale_man;
                    if (TextUtils.isEmpty(SAleCodeORName) || TextUtils.equals(SAleCodeORName, "9999")) {
                        Utils.showErrorDialog(activity, "温馨提示", "您还没有输入营业员");
                        return;
                    }
                }
            }

            // 依据系统参数中的营业员更新本单的营业员
            String saleMan = DbDao.getSysParms("SaleMan", "9999");
            // This runs after the per-line check above, so it cannot make a failing bill pass that
            // check. The default 9999 is non-empty, so it is applied when no parameter is stored;
            // only a stored empty value leaves the lines untouched.
            if (!TextUtils.isEmpty(saleMan)) {
                SaleViewModel.shareInstance().updateSaleMan(saleMan);
            }

            // Only sale way B needs an operator grant. Once a grant has passed, later checkouts in
            // this instance skip the dialog; other sale ways go straight to payment.
            if (SaleViewModel.shareInstance().getSaleWay().equals("B")) {
                if (isHavenOperGrant) {
                    activity.startActivityForResult(new Intent(activity, PaymentActivity.class), PaymentActivity.requestCode);
                } else {
                    showOperPosGrantView(activity);
                }
            } else {
                activity.startActivityForResult(new Intent(activity, PaymentActivity.class), PaymentActivity.requestCode);
            }
        }
    }

    /**
     * 显示操作员授权
     */
    private void showOperPosGrantView(Activity activity) {
        // When Utils.hasMenuGrant("A010", 1) is true, payment opens directly and the flag is left
        // as it was. Otherwise another operator must pass the grant dialog first.
        boolean isValid = Utils.hasMenuGrant("A010", 1);
        if (!isValid) {
            final OperPosGrantDialog dialog = new OperPosGrantDialog(activity);
            dialog.setOnOperGrantCheckListener(isValidAndPass -> {
                if (isValidAndPass) {
                    // A passed check sets the flag, so showPayView skips this step next time. A
                    // failed check clears the flag and only closes the dialog, without opening
                    // payment.
                    isHavenOperGrant = true;
                    if (isValidAndPass) {
                        activity.startActivityForResult(new Intent(activity, PaymentActivity.class), PaymentActivity.requestCode);
                    }
                } else {
                    isHavenOperGrant = false;
                }
                dialog.dismiss();
            });
            dialog.show();
        } else {
            activity.startActivityForResult(new Intent(activity, PaymentActivity.class), PaymentActivity.requestCode);
        }
    }

    /**
     * 手动点击订单折扣
     *
     * @param activity      Activity
     * @param fragmentListener 父Fragment
     * @param saleFlows        原始销售的单据行
     * @param payCompleteListener 折后金额回调
     */
    public void onDiscountClicked(Activity activity, BaseFragmentListener fragmentListener, ArrayList<SaleFlow> saleFlows, PayCompleteListener payCompleteListener) {
        // Taps within 500 ms of the last accepted one are dropped, so the discount view cannot be
        // stacked by a double tap.
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        // The discountable check reads the view model's lines, while the saleFlows argument is
        // what is passed on to the discount itself.
        List<SaleFlow> saleFlowList = SaleViewModel.shareInstance().getSaleFlows();
        boolean isHavenDiscountSaleFlow = false;
        // At least one line must have enable_discount equal to 1, with case ignored. A null flag
        // counts as not discountable.
        for (SaleFlow saleFlow : saleFlowList) {
            if (saleFlow.enable_discount != null && saleFlow.enable_discount.equalsIgnoreCase("1")) {
                isHavenDiscountSaleFlow = true;
                break;
            }
        }
        if (!isHavenDiscountSaleFlow) {
            Utils.showMessageDialog(activity, "温馨提示", "当前销售单不存在可折扣的商品");
            return;
        }
        showDiscountView(activity, fragmentListener, saleFlows, payCompleteListener);
    }

    /**
     * 手动点击订单折扣(外卖受理单)
     */
    public void onDiscountClickedForWmSheet(Activity activity, BaseFragmentListener fragmentListener, final String wmSheet, PayCompleteListener payCompleteListener) {
        // Takeout sheets skip the discountable-line check and go straight to the discount view.
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        showDiscountView(activity, fragmentListener, wmSheet, payCompleteListener);
    }

    /**
     * 显示折扣界面
     */
    private void showDiscountView(Activity activity, BaseFragmentListener fragmentListener, final ArrayList<SaleFlow> saleFlows, PayCompleteListener payCompleteListener) {
        // The total is read from the database for the current bill number, not summed from the
        // lines in memory; an exact zero blocks discounting.
        double totalAmount = DatabaseManager.queryTotalSaleFlowAmount(BillNoUtil.getCurrentBillNo());
        if (totalAmount == 0) {
            Utils.showErrorDialog(activity, "温馨提示", "单据金额为0不能折扣");
        } else {
            OrderDiscountFrag fragment = OrderDiscountFrag.newInstance(fragmentListener.getBaseActivity(), totalAmount);
            // The fragment's type 1 becomes an amount discount A; any other type becomes a rate
            // discount D.
            fragment.setCompleteListener((discountType, discountAmount, discountRate) -> {
                // Sale way B calls discount with the stored operator id and password and zero
                // limits, which skips the maximum-amount checks there. Other sale ways first ask
                // the server for the operator's discount grant.
                if (SaleViewModel.shareInstance().getSaleWay().equalsIgnoreCase("B")) { // B单直接折扣,不校验折扣权限
                    discount(activity, DbDao.getSysParms("OperId"), DbDao.getSysParms("Password"), discountType == 1 ? "A" : "D", discountAmount, discountRate, 0, 0, saleFlows, payCompleteListener);
                } else {
                    checkDiscountGrant(activity, DbDao.getSysParms("OperId"), DbDao.getSysParms("Password"), discountType == 1 ? "A" : "D", discountAmount, discountRate, saleFlows, payCompleteListener);
                }
                return false;
            });
            fragmentListener.add(fragment);
        }
    }

    /**
     * 显示折扣界面(外卖受理单)
     */
    private void showDiscountView(Activity activity, BaseFragmentListener fragmentListener, final String wmSheetNo, PayCompleteListener payCompleteListener) {
        // The total is summed from the sheet rows as valid_price times real_qty: rows of 10.0×2
        // and 5.0×1 give 25.0. The same sum later serves as the divisor for amount discounts in
        // discountForWmSheet.
        List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(activity, wmSheetNo);
        double totalAmount = 0;
        for (int i = 0; i < detailList.size(); i++) {
            totalAmount += detailList.get(i).valid_price * detailList.get(i).real_qty;
        }
        if (totalAmount == 0) {
            Utils.showErrorDialog(activity, "温馨提示", "单据金额为0不能折扣");
        } else {
            OrderDiscountFrag fragment = OrderDiscountFrag.newInstance(fragmentListener.getBaseActivity(), totalAmount);
            fragment.setCompleteListener((discountType, discountAmount, discountRate) -> {
                // Takeout sheets always go through the server grant check, whatever the sale way.
                checkDiscountGrantForWmSheet(activity, DbDao.getSysParms("OperId"), DbDao.getSysParms("Password"), discountType == 1 ? "A" : "D", discountAmount, discountRate, wmSheetNo, payCompleteListener);
                return false;
            });
            fragmentListener.add(fragment);
        }
    }

    /**
     * 直接折扣(销售)
     *
     * @param discountType    A:折让,D:折扣
     * @param discountAmount  折让金额
     * @param discountRate    折扣率
     * @param maxDiscountAll  最大折让金额(整单)
     * @param maxDiscountOne  最大折让金额(单品)
     * @param saleFlows       销售的单据行
     * @param payCompleteListener 折扣完成回调
     */
    private void discount(Activity activity, String operId, String password, String discountType, double discountAmount, double discountRate, double maxDiscountAll, double maxDiscountOne, ArrayList<SaleFlow> saleFlows, PayCompleteListener payCompleteListener) {

        // The limit check sums sale_money over the view model's lines, while billDiscount receives
        // the saleFlows argument.
        List<SaleFlow> mSaleFlowList = SaleViewModel.shareInstance().getSaleFlows(); // 商品列表
        double totalSaleMoney = 0.0;
        for (SaleFlow saleFlow : mSaleFlowList) {
            totalSaleMoney += saleFlow.sale_money;
        }

        // 判断最大折让金额
        if (mSaleFlowList.size() > 1) {
            // A limit of zero or less means no limit. Otherwise the check fails when the total
            // minus the discount amount exceeds the limit: a total of 100, an amount of 10 and a
            // limit of 50 give 90 > 50, so the discount stops.
            if (maxDiscountAll > 0 && (totalSaleMoney - discountAmount) > maxDiscountAll) {
                Utils.showErrorDialog(activity, "操作失败", "折后价格不能大于整笔最大折让金额[" + maxDiscountAll + "]");
                return;
            }
        } else if (mSaleFlowList.size() == 1) {
            // A single line uses the smaller of the whole-bill and single-item limits, so 50 and
            // 30 give 30. If either limit is 0 the result is 0, which skips the check. An empty
            // list skips both branches.
            maxDiscountAll = maxDiscountAll < maxDiscountOne ? maxDiscountAll : maxDiscountOne;
            if (maxDiscountAll > 0 && (totalSaleMoney - discountAmount) > maxDiscountAll) {
                Utils.showErrorDialog(activity, "操作失败", "折后价格不能大于整笔最大折让金额[" + maxDiscountAll + "]");
                return;
            }
        }

        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity, "请稍候...");
        // The discount itself is applied by the view model with the given operator's credentials.
        // Only on success is the amount view refreshed; on failure the message is shown.
        SaleViewModel.shareInstance().billDiscount(activity, saleFlows, operId, password, discountType,
                discountAmount, discountRate, (result, message) -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (!result) {
                        Utils.showErrorDialog(activity, "折扣失败", message);
                    } else {
                        payCompleteListener.showAmountInfo();
                    }
                });
    }

    /**
     * 直接折扣(外卖受理单)
     *
     * @param discountType  A:折让,D:折扣
     * @param discountAmount 折让金额
     * @param discountRate   折扣率
     * @param maxDiscountAll 最大折让金额(整单)
     * @param maxDiscountOne 最大折让金额(单品)
     * @param wmSheetNo  外卖受理单号
     * @param payCompleteListener 界面回调
     */
    private void discountForWmSheet(Activity activity, String operId, String password, String discountType, double discountAmount, double discountRate, double maxDiscountAll, double maxDiscountOne, String wmSheetNo, PayCompleteListener payCompleteListener) {
        // Reads the takeout sheet's rows and header from the local database. Every row is
        // rewritten below, and the header then takes the final rate.
        List<t_pm_sheet_detail> detailList = DbDao.queryPmSheetDetail(activity, wmSheetNo);
        t_pm_sheet_master masterData = DbDao.queryPmSheetMaster(activity, wmSheetNo);

        double totalSaleMoney = 0.0;
        double realDueAmount = 0.0;
        for (t_pm_sheet_detail detail : detailList) {
            // totalSaleMoney uses sale_price and only feeds the limit check, while realDueAmount
            // uses valid_price and is the base that turns an amount into a rate.
            totalSaleMoney += detail.sale_price * detail.real_qty;
            realDueAmount += detail.valid_price * detail.real_qty;
        }

        // 判断最大折让金额
        if (detailList.size() > 1) {
            // Same limit rule as in discount: a limit of zero or less is ignored, and the total
            // minus the amount may not exceed the limit.
            if (maxDiscountAll > 0 && (totalSaleMoney - discountAmount) > maxDiscountAll) {
                Utils.showErrorDialog(activity, "操作失败", "折后价格不能大于整笔最大折让金额[" + maxDiscountAll + "]");
                return;
            }
        } else if (detailList.size() == 1) {
            // One row uses the smaller of the two limits, as in discount, so a zero on either side
            // switches the check off.
            maxDiscountAll = maxDiscountAll < maxDiscountOne ? maxDiscountAll : maxDiscountOne;
            if (maxDiscountAll > 0 && (totalSaleMoney - discountAmount) > maxDiscountAll) {
                Utils.showErrorDialog(activity, "操作失败", "折后价格不能大于整笔最大折让金额[" + maxDiscountAll + "]");
                return;
            }
        }

        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity, "请稍候...");
        // For type A the amount becomes a rate over the current due amount, rounded to two places:
        // an amount of 90 on a due amount of 100 gives 0.9, so a row with orgi_price 20 gets
        // valid_price 18.0. Type D uses the rate as given. Both store the rate in num1 and save
        // each row at once.
        if ("A".equalsIgnoreCase(discountType)) {
            discountRate = ExtFunc.round(discountAmount / realDueAmount, 2);
            for (int i = 0; i < detailList.size(); i++) {
                t_pm_sheet_detail detail = detailList.get(i);
                // Prices are recomputed from orgi_price, not from the current valid_price, so a
                // second discount replaces the first instead of stacking on it.
                detail.valid_price = detail.orgi_price * discountRate;
                detail.num1 = discountRate;
                DbDao.updatePmSheetDetail(detail, wmSheetNo); // 更新一笔外卖单明细
            }
        } else {
            for (int i = 0; i < detailList.size(); i++) {
                t_pm_sheet_detail detail = detailList.get(i);
                detail.valid_price = detail.orgi_price * discountRate;
                detail.num1 = discountRate;
                DbDao.updatePmSheetDetail(detail, wmSheetNo); // 更新一笔外卖单明细
            }
        }
        // The header keeps the same rate that was applied to the rows.
        masterData.discount = discountRate;
        DbDao.updatePmSheetMaster(masterData);// 更新一笔外卖单主表
        // Everything here runs on the calling thread, so the progress dialog is shown and
        // dismissed within this one call before the amount view is refreshed.
        if (progressDialog != null) progressDialog.dismiss();
        payCompleteListener.showAmountInfo();
    }

    /**
     * 折扣权限认证(销售)
     *
     * @param discountType    A:折让,D:折扣
     * @param discountAmount  折让金额
     * @param discountRate    折扣率
     * @param saleFlows       销售的单据行
     * @param payCompleteListener 折后金额回调
     */
    private void checkDiscountGrant(Activity activity, String operId, String password, final String discountType, final double discountAmount, final double discountRate, final ArrayList<SaleFlow> saleFlows, PayCompleteListener payCompleteListener) {

        // Requests grant 4 for the operator whose id and password are passed in.
        OperPosGrantRequest request = new OperPosGrantRequest();
        request.OperId = operId;
        request.Password = password;
        request.Grant = String.valueOf(4);

        String apiAddress = ApplicationContext.getLongWebApi("call/OperPosGrant/Check/OperPosGrantCheck");
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity, "请稍候...");
        // The request body is posted encrypted. The callback runs through a Handler made here,
        // which is bound to the calling thread's looper.
        URLSession.shareInstance().startPostTaskWithEncrypt(apiAddress, request.toJson(), activity, new Handler(), false, (code, response, message) -> {
            if (progressDialog != null)
                progressDialog.dismiss();

            // Any code other than success shows the server's message and ends the flow, with no
            // discount applied.
            if (code != URLSessionResultCode.SUCCESS) {
                Utils.showErrorDialog(activity, "折扣权限认证失败", message);
            } else {
                try {
                    // The Data object is mapped to OperPosGrantResponse with Gson. A missing Data
                    // object, a parse error or a null isgrant all land in the catch below, where
                    // they are logged and shown.
                    JSONObject jsonObject = response.getJSONObject("Data");
                    Gson gson = new Gson();
                    OperPosGrantResponse grantResponse = gson.fromJson(jsonObject.toString(), OperPosGrantResponse.class);
                    String isAllowed = grantResponse.isgrant;

                    // isgrant 1 allows the discount unless the rate is below limitdiscount: with a
                    // limit of 0.8, a rate of 0.7 asks for another operator and 0.85 goes ahead. 2
                    // always asks for another operator, 3 reports a wrong id or password, and any
                    // other value is an unknown error.
                    switch (isAllowed) {
                        case "1": // 权限足够
                            if (discountRate < grantResponse.limitdiscount) {
                                new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("折扣权限不足").setContentText("请选择他人授权").setCancelText("取消").setConfirmText("授权").setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    showDiscountAuthorizationView(activity, discountType, discountAmount, discountRate, saleFlows,payCompleteListener);
                                }).show();
                            } else {
                                // The server's whole-bill and single-item limits are passed on to
                                // discount for its maximum-amount check.
                                discount(activity, operId, password, discountType, discountAmount, discountRate, grantResponse.limitAmountAll, grantResponse.limitAmountOne, saleFlows,payCompleteListener);
                            }
                            break;
                        case "2": // 权限不足   显示授权按钮
                            new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("您没有折扣权限").setContentText("请选择他人授权").setCancelText("取消").setConfirmText("授权").setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                showDiscountAuthorizationView(activity, discountType, discountAmount, discountRate, saleFlows,payCompleteListener);
                            }).show();
                            break;
                        case "3": // 操作员或密码有误        普通的错误提示
                            Utils.showErrorDialog(activity, "折扣权限认证失败", "操作员或密码错误");
                            break;
                        default:
                            Utils.showErrorDialog(activity, "折扣权限认证失败", "未知错误");
                            break;
                    }
                } catch (Exception e) {
                    Log.database(e.getMessage());
                    Utils.showErrorDialog(activity, "折扣权限认证失败", e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 折扣权限认证(外卖受理单)
     *
     * @param discountType 折扣类型,A-折让,D-折扣
     * @param discountAmount  折让金额
     * @param discountRate    折扣率
     * @param wmSheetNo       外卖受理单号
     * @param payCompleteListener    界面回调
     */
    private void checkDiscountGrantForWmSheet(Activity activity, String operId, String password, final String discountType, final double discountAmount, final double discountRate, final String wmSheetNo, PayCompleteListener payCompleteListener) {

        // Works like checkDiscountGrant, with the same request and the same isgrant handling, but
        // ends in discountForWmSheet or the takeout authorization view.
        OperPosGrantRequest request = new OperPosGrantRequest();
        request.OperId = operId;
        request.Password = password;
        request.Grant = String.valueOf(4);

        String apiAddress = ApplicationContext.getLongWebApi("call/OperPosGrant/Check/OperPosGrantCheck");
        SweetAlertDialog progressDialog = new SweetProgressDialog().show(activity, "请稍候...");
        URLSession.shareInstance().startPostTaskWithEncrypt(apiAddress, request.toJson(), activity, new Handler(), false, (code, response, message) -> {
            if (progressDialog != null) progressDialog.dismiss();

            if (code != URLSessionResultCode.SUCCESS) {
                Utils.showErrorDialog(activity, "折扣权限认证失败", message);
            } else {
                try {
                    JSONObject jsonObject = response.getJSONObject("Data");
                    Gson gson = new Gson();
                    OperPosGrantResponse grantResponse = gson.fromJson(jsonObject.toString(), OperPosGrantResponse.class);
                    String isAllowed = grantResponse.isgrant;
                    switch (isAllowed) {
                        case "1": // 权限足够
                            // A rate below the server's limitdiscount needs another operator's
                            // authorization before the sheet rows are rewritten.
                            if (discountRate < grantResponse.limitdiscount) {
                                new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText("折扣权限不足")
                                        .setContentText("请选择他人授权")
                                        .setCancelText("取消")
                                        .setConfirmText("授权")
                                        .setConfirmClickListener(sweetAlertDialog -> {
                                            sweetAlertDialog.dismiss();
                                            showDiscountAuthorizationViewForWmSheet(activity, discountType, discountAmount, discountRate,wmSheetNo, payCompleteListener);
                                        }).show();
                            } else {
                                discountForWmSheet(activity, operId, password, discountType, discountAmount, discountRate, grantResponse.limitAmountAll, grantResponse.limitAmountOne, wmSheetNo, payCompleteListener);
                            }
                            break;
                        case "2": // 权限不足   显示授权按钮
                            new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("您没有折扣权限")
                                    .setContentText("请选择他人授权")
                                    .setCancelText("取消")
                                    .setConfirmText("授权")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        showDiscountAuthorizationViewForWmSheet(activity, discountType, discountAmount, discountRate, wmSheetNo, payCompleteListener);
                                    }).show();
                            break;
                        case "3": // 操作员或密码有误        普通的错误提示
                            Utils.showErrorDialog(activity, "折扣权限认证失败", "操作员或密码错误");
                            break;
                        default:
                            Utils.showErrorDialog(activity, "折扣权限认证失败", "未知错误");
                            break;
                    }
                } catch (Exception e) {
                    Log.database(e.getMessage());
                    Utils.showErrorDialog(activity, "折扣权限认证失败", e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 折扣授权输入视图
     *
     * @param discountType    A:折让,D:折扣
     * @param discountAmount  折让金额
     * @param discountRate    折扣率
     * @param saleFlows       销售的单据行
     * @param payCompleteListener 折后金额回调
     */
    private void showDiscountAuthorizationView(Activity activity, final String discountType, final double discountAmount, final double discountRate, final ArrayList<SaleFlow> saleFlows, PayCompleteListener payCompleteListener) {
        // The dialog starts with grant 4 and the requested rate and amount. The authorizing
        // operator's credentials and limits, together with the rate and amount the dialog returns,
        // are what discount receives.
        CheckGrantDialog dialog = new CheckGrantDialog(activity);
        dialog.setGrant(4, discountRate, discountAmount);
        dialog.setOnGrantCheckListener((operPosGrantResponse, nowDiscountRate, nowDiscountAmount, limitAmountAll, limitAmountOne) ->
                discount(activity, operPosGrantResponse.operId, operPosGrantResponse.passWord, discountType, nowDiscountAmount, nowDiscountRate, limitAmountAll, limitAmountOne, saleFlows,payCompleteListener));
        dialog.show();
    }

    /**
     * 折扣授权输入视图 --- 外卖受理单
     *
     * @param discountType  A:折让,D:折扣
     * @param discountAmount 折让金额
     * @param discountRate   折扣率
     * @param wmSheetNo  外卖受理单号
     */
    private void showDiscountAuthorizationViewForWmSheet(Activity activity,final String discountType, final double discountAmount, final double discountRate, final String wmSheetNo, PayCompleteListener payCompleteListener) {
        // Same as showDiscountAuthorizationView, but the values the dialog returns are applied to
        // the takeout sheet through discountForWmSheet.
        CheckGrantDialog dialog = new CheckGrantDialog(activity);
        dialog.setGrant(4, discountRate, discountAmount);
        dialog.setOnGrantCheckListener((operPosGrantResponse, nowDiscountRate, nowDiscountAmount, limitAmountAll, limitAmountOne) ->
                discountForWmSheet(activity, operPosGrantResponse.operId, operPosGrantResponse.passWord, discountType, nowDiscountAmount, nowDiscountRate, limitAmountAll, limitAmountOne, wmSheetNo, payCompleteListener));
        dialog.show();
    }

    /**
     * 点击接待号回调
     */
    public void onCiceroniClick(Activity activity) {
        // Taps within 500 ms of the last accepted one are ignored.
        if (LimitClickUtils.isFastClick(500)) {
            return;
        }
        InputCiceroniDialog ciceroniDialog = new InputCiceroniDialog(activity);
        ciceroniDialog.setOnSaleManCheckListener((isValid, message) -> {
            if (!isValid) {
                Utils.showErrorDialog(activity, "温馨提示", "接待号验证失败\n" + message);
            } else {
                Toast.makeText(activity, "接待号录入成功！", Toast.LENGTH_SHORT).show();
            }
            // A valid check stores the entered reception number. A failed check stores an empty
            // string, which replaces any number entered earlier.
            SaleViewModel.shareInstance().updateCicSheetNo(isValid ? message : "");
        });
        ciceroniDialog.show();
    }

    /**
     * 完成回调
     */
    public interface CompleteListener {
        /**
         * Every call in this class passes true for both result and isPrinted and a null
         * errorMessage, including the path where the user declined to reprint.
         */
        void onComplete(boolean result, Boolean isPrinted, String errorMessage);

        /**
         * Reports the repricing outcome: true when the sale may continue, false when the stock
         * check forbids it.
         */
        void onAdjustSaleFlows(boolean isValidToUse);
    }

    /**
     * 界面回调接口
     */
    public interface PayCompleteListener {
        // 显示金额信息
        void showAmountInfo();
    }

    /**
     * 单例释放
     */
    public void onRemove(){
        // Clears the shared instance so the next getInstance builds a new one with the grant flag
        // false. References already held to this instance keep working with their current flag.
        if(presenter != null){
            presenter = null;
        }
    }
}
