/*
 * Renders sales receipts, stock and wholesale documents, stocktake and picking sheets, presale and
 * suspended orders, point-exchange slips, cashier reports, member point and top-up slips, and a
 * test page as fixed-width text on a receipt printer. It uses the output primitives, the line
 * width (bytesOfLine), the copy count (printCount) and the charset (encodingType) inherited from
 * PrintBase. Each public entry point checks whether the instance is a WifiPrinter: if so it prints
 * on a background thread through GCD, otherwise on the caller's thread. Each document is built in
 * a fixed order: a header, then item rows whose column widths come from the line width, then a
 * footer that ends with PrintCut. Print options are read from DbDao.getSysParms and
 * SystemSettingUtils while printing, so a settings change takes effect on the next document.
 */
package com.taltetro.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taltetro.commom.AsyncCompleteBlock;
import com.taltetro.commom.Branch_Trade_Type;
import com.taltetro.commom.ProductFunction;
import com.taltetro.commom.SysParmsCommons;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.AccountQueryResponse;
import com.taltetro.data.CardPaylist;
import com.taltetro.data.MemberInfo;
import com.taltetro.data.PayFlow;
import com.taltetro.data.PdSheetPrintData;
import com.taltetro.data.PrintSettings;
import com.taltetro.data.SaleFlow;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.SheetPrintWmPayData;
import com.taltetro.data.VipGood;
import com.taltetro.data.t_im_check_detail;
import com.taltetro.data.t_im_check_master;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.sheet.bean.SelectJhSheetSingleResponse;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.sheet.bean.t_jh_sheet_master;
import com.taltetro.util.DateUtil;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.GCD;
import com.sunmi.payservice.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract layout layer over PrintBase. Subclasses supply the device-specific primitives that the
 * layouts here call: PrintLeftString, PrintCut, makeListItemGeneral and the rest. The concrete
 * type is tested with instanceof (WifiPrinter, B3SPrinter, B3SPrinterNew) to choose the threading
 * model and the number of copies.
 */
public abstract class PrintFun extends PrintBase {
    public PrintFun(Context context) {
        super(context);
    }

    /**
     * Set to true when printAccountBill1 starts. Nothing in this class resets it to false, so once
     * any account bill has printed, it stays true for the rest of this instance's life.
     */
    protected boolean isPrintAccountBill= false;


    /**
     * Prints a receipt for a wholesale collection. For a WifiPrinter the printing runs on a worker
     * thread and the callback is posted to the main thread. For other printers both happen
     * synchronously before the method returns. The callback always receives true with a null
     * payload and an empty message. It is reached only if printing returns normally.
     */
    public void printWmAccountBill(final SheetPrintWmPayData printWmPayData, final AsyncCompleteBlock<Object> callBack){
                if(this instanceof WifiPrinter){
                    GCD.dispatch_async_in_thread(() -> {
                        printWmAccountBill1(printWmPayData);
                        GCD.dispatch_async_in_main_thread(() -> {
                            callBack.onComplete(true,null,"");
                        });
                    });
                }else{
                    printWmAccountBill1(printWmPayData);
                    callBack.onComplete(true,null,"");
                }

    }
    /**
     * Builds the collection receipt from existing pieces: a sheet header from the master, the
     * payment rows, the amount-due block and the standard sheet footer. The footer cuts the paper,
     * so the caller needs no separate PrintCut.
     */
    public void printWmAccountBill1(SheetPrintWmPayData printWmPayData){
        printSheetHead(printWmPayData.master);

        // printAccountBill_PayInfo reads only mPayFlows, so a temporary response carrying just the
        // details is enough to reuse it. Every flow must have non-null pay_way and sell_way,
        // because that method calls equalsIgnoreCase and trim on them.
        AccountQueryResponse printAccountPayData= new AccountQueryResponse();
        printAccountPayData.mPayFlows = printWmPayData.details;
        printAccountBill_PayInfo(printAccountPayData);

        // Passes the original amount due, the amount collected now and the deposit. When
        // should_amt_org is 0 or less, printRpSheetFoot shows only one due line, built from
        // should_amt.
        printRpSheetFoot(printWmPayData.master.should_amt_org,printWmPayData.master.should_amt,printWmPayData.master.deposit_amt);
        // pay_amt fills the total-amount slot of printSheetFoot1 and total_qty fills the quantity
        // slot. A quantity of 0 or less suppresses the quantity line.
        printSheetFoot1(printWmPayData.master,printWmPayData.master.pay_amt , printWmPayData.master.total_qty);
    }

    /**
     * Entry point for the checkout receipt. It uses the same threading and callback pattern as
     * printWmAccountBill, and the callback again always reports success.
     */
    public void printAccountBill(final AccountQueryResponse accountInfo, final AsyncCompleteBlock<Object> callBack){
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> {
                printAccountBill1(accountInfo);
                GCD.dispatch_async_in_main_thread(() -> {
                    callBack.onComplete(true,null,"");
                });
            });
        }else{
            printAccountBill1(accountInfo);
            callBack.onComplete(true,null,"");
        }
    }

    /**
     * Prints printCount copies of the sales receipt, or one copy on the devices selected by
     * isPrintOneType. Each copy runs the full sequence: header, items, totals, payments, member
     * block, footer, optional order or pending-sale data, optional QR code, blank lines and a cut.
     * All settings are re-read for each copy.
     */
    public void printAccountBill1(AccountQueryResponse accountInfo) {
        isPrintAccountBill= true;
        SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();

        // printCount is read once here and copied locally, so forcing a single copy does not
        // change the inherited field.
        int printTimes= printCount;

        if (isPrintOneType()) {
            printTimes= 1;
        }

        for(int index=0; index<printTimes; index++){
            // The printer is re-initialised at the start of each copy, so formatting left over
            // from the previous copy does not carry into the next one.
            InitPrinter();
            printAccountBill_Header(accountInfo);

            PrintOneLine();

            printAccountBill_GoodInfo(accountInfo);
            PrintOneLine();

            printAccountBill_TotalInfo(accountInfo);
            printAccountBill_PayInfo(accountInfo);
            PrintOneLine();
            // Two separate switches. POSPrnVipInfo ("1" by default) decides whether member
            // identity lines appear at all. POSPrnShowVipInfo ("N" by default) decides whether
            // values print as stored or after passing through ExtFunc.flatStrCenter2Start.
            boolean isPrintVip = DbDao.getSysParms("POSPrnVipInfo", "1").equalsIgnoreCase("1");
            boolean isPrintVipFull = DbDao.getSysParms("POSPrnShowVipInfo", "N").equalsIgnoreCase("Y");

            // Despite the parameter names, the first flag passed in is the on/off switch and the
            // second is the full-value switch. printAccountBill_MemberInfo uses them in that
            // order.
            printAccountBill_MemberInfo(accountInfo, isPrintVip, isPrintVipFull);

            boolean isPrint = false;
            // Up to six footer lines, PrnFooter1 to PrnFooter6, are printed centred in order, and
            // empty ones are skipped. If all six are empty, a default thank-you line is printed
            // instead.
            for (int i = 1; i <= 6; i++) {
                String strFooter = DbDao.getSysParms("PrnFooter" + i);
                if (!TextUtils.isEmpty(strFooter)) {
                    isPrint = true;
                    PrintLeftString(makeAlignCenter(strFooter));
                }
            }

            if (!isPrint) {
                PrintLeftString(makeAlignCenter("谢谢惠顾!\n"));
            }

            // Reprints are marked with a centred banner so they can be told apart from the first
            // print.
            if (accountInfo.isRepeatPrint) {
                PrintLeftString(makeAlignCenter("********重打印********"));
            }

            // Order details print only when mWxOrderNo is set. The name and phone lines follow the
            // same on/off and full-value switches as the member block, but the address and memo
            // always print as given.
            if (!TextUtils.isEmpty(accountInfo.mWxOrderNo)) {
                PrintLeftString("");
                PrintLeftString("");
                PrintLeftString("微订单:");
                if (isPrintVip) {
                    PrintLeftString("姓名:" + (isPrintVipFull ? accountInfo.mWxOrderman : ExtFunc.flatStrCenter2Start(accountInfo.mWxOrderman)));
                }
                if (isPrintVip) {
                    PrintLeftString("电话:" + (isPrintVipFull ? accountInfo.mWxOrdertel : ExtFunc.flatStrCenter2Start(accountInfo.mWxOrdertel)));
                }
                PrintLeftString("地址:" + accountInfo.mWxAddress);
                PrintLeftString("备注:" + accountInfo.mWxMemo);
            }

            // Shows the number of a previously held (pending-payment) sale when this receipt
            // settles one.
            if (!TextUtils.isEmpty(accountInfo.GZ_flow_no)) {
                PrintLeftString("");
                PrintLeftString("原挂账单号:" + accountInfo.GZ_flow_no);
            }

            // Only on LAKALA devices, and only if qrcode.jpg exists in the app data directory. The
            // paper is cut before the image, so the QR code comes out as a separate slip with a
            // caption.
            if ((deviceType == SystemSettingUtils.DeviceType.LAKALA)|| (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8)) {
                Bitmap bitmap = Utils.readBitmapFromDataDir("qrcode.jpg");
                if (bitmap != null) {
                    PrintCut();
                    printQrCode(bitmap);
                    PrintCenterString("扫码关注微信公众号");
                }
            }

            // The empty branch leaves out the configurable trailing blank lines on BASEWINP200L
            // and AISINO_A90_01. Every other device feeds getPrintWhiteLineNumber() newlines
            // before the cut.
            if ((deviceType == SystemSettingUtils.DeviceType.BASEWINP200L) || (deviceType == SystemSettingUtils.DeviceType.AISINO_A90_01)) {

            } else {
                int printWhiteLineNum = SystemSettingUtils.getPrintWhiteLineNumber();
                while (printWhiteLineNum-- > 0) {
                    PrintLeftString("\n");
                }
            }

            PrintCut();
        }
    }

    /**
     * True for the two listed device types and for both B3S printer classes. Callers use it to
     * print exactly one copy, whatever printCount says.
     */
    private boolean isPrintOneType() {
        SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();

        return deviceType == SystemSettingUtils.DeviceType.BASEWINP200L
                || deviceType == SystemSettingUtils.DeviceType.AISINO_A90_01
                || this instanceof B3SPrinterNew
                || this instanceof B3SPrinter;
    }

    /**
     * Prints the member block and then the stored-value card block. When neither a point record
     * nor any member number on the payment flows exists, nothing is printed for the member part.
     * The stored-value part is then still attempted.
     */
    private void printAccountBill_MemberInfo(AccountQueryResponse accountInfo, boolean isPrintFullVip, boolean isShowFullVipInfo) {
        String vip_no = "";
        CardPaylist point = accountInfo.mPoint;
        boolean flag = true;
        // With no point record, the first payment flow with a non-empty vip_no counts as a member
        // sale. Without one, flag stays false and no card line or separator is printed.
        if (point == null) {
            flag = false;
            for (int i = 0; i < accountInfo.mPayFlows.size(); i++) {
                if (!TextUtils.isEmpty(accountInfo.mPayFlows.get(i).vip_no)) {
                    vip_no = accountInfo.mPayFlows.get(i).vip_no;
                    flag = true;
                    break;
                }
            }

            if (flag) {
                // Prefers the member currently loaded in the local database and shows card id plus
                // name. If that member is missing or has no name, only the vip_no taken from the
                // payment flow is shown.
                MemberInfo member = DbDao.getCurrentUseMember();
                if (member != null && !TextUtils.isEmpty(member.vip_name)) {
                    if (isPrintFullVip) {
                        PrintLeftString(makeAlignSideLeft("会员卡:", (isShowFullVipInfo ? member.card_id : ExtFunc.flatStrCenter2Start(member.card_id)) + "[" + (isShowFullVipInfo ? member.vip_name : ExtFunc.flatStrCenter2Start(member.vip_name)) + "]"));
                    }
                } else {
                    if (isPrintFullVip)
                        PrintLeftString(makeAlignSideLeft("会员卡:", isShowFullVipInfo ? vip_no : ExtFunc.flatStrCenter2Start(vip_no)));
                }
                PrintOneLine();
            }

        } else {
            // When a ready-made pointPrintStr exists and one of the listed product codes is
            // active, that text replaces the itemised point lines. Only the card id line is
            // printed before it.
            if (!TextUtils.isEmpty(accountInfo.mPoint.pointPrintStr)
                    && (ProductFunction.isProduct("16")
                    || ProductFunction.isProduct("5")
                    || ProductFunction.isProduct("29"))) {
                if (isPrintFullVip) {
                    PrintLeftString(makeAlignSideLeft("会员卡:", isShowFullVipInfo ? accountInfo.mPoint.card_id : ExtFunc.flatStrCenter2Start(accountInfo.mPoint.card_id)));
                }

                PrintLeftString(accountInfo.mPoint.pointPrintStr);

            } else {
                if (!TextUtils.isEmpty(accountInfo.mVip_name)) {
                    if (isPrintFullVip) {
                        // The card id part becomes empty when mPoint.card_id is empty, so the line
                        // can read just "[name]".
                        PrintLeftString(makeAlignSideLeft("会员卡:", (TextUtils.isEmpty(accountInfo.mPoint.card_id) ? "" : (isShowFullVipInfo ? accountInfo.mPoint.card_id : ExtFunc.flatStrCenter2Start(accountInfo.mPoint.card_id))) + "[" + (isShowFullVipInfo ? accountInfo.mVip_name : ExtFunc.flatStrCenter2Start(accountInfo.mVip_name)) + "]"));
                    }
                } else {
                    if (isPrintFullVip) {
                        PrintLeftString(makeAlignSideLeft("会员卡:", (isShowFullVipInfo ? accountInfo.mPoint.card_id : ExtFunc.flatStrCenter2Start(accountInfo.mPoint.card_id))));
                    }
                }

                // Under product "16", a card sale that earned zero or fewer points prints a fixed
                // deferred-points notice instead of the numbers.
                if (ProductFunction.isProduct("16")
                        && accountInfo.mPoint.vip_acc <= 0
                        && !TextUtils.isEmpty(accountInfo.mPoint.card_id)) {
                    PrintLeftString(makeAlignSideLeft("本次积分:", "在一个工作日后积上"));
                } else {
                    // The empty branch prints no point lines for product "27" or "33" when the
                    // trade type is an independent or franchised branch.
                    if ((ProductFunction.isProduct("27")
                            || ProductFunction.isProduct("33"))
                            && (ApplicationContext.Trade_type.equals(Branch_Trade_Type.IndependentBranch.getTag())
                            || ApplicationContext.Trade_type.equals(Branch_Trade_Type.FranchisedBranch.getTag()))) {

                    } else {
                        // pos_vipacc_notprint defaults to "0", which means "do print". Any other
                        // value hides both the points-earned line and the points-balance line.
                        boolean isPrintVipAcc = (DbDao.getSysParms("pos_vipacc_notprint", "0")).equalsIgnoreCase("0");
                        if (isPrintVipAcc) {
                            PrintLeftString(makeAlignSideLeft("本次积分:", ExtFunc.formatDoubleValueEx(accountInfo.mPoint.vip_acc)));
                            PrintLeftString(makeAlignSideLeft("结余积分:", ExtFunc.formatDoubleValueEx(accountInfo.mPoint.vip_point)));
                        }
                    }
                }
            }

            PrintOneLine();
        }

        // Returns early when no stored-value cards were used. In that case the closing separator
        // below is not printed, and the last separator comes from the member block, if one was
        // printed.
        if (accountInfo.mSavs == null || accountInfo.mSavs.size() <= 0) {
            return;
        } else {
            for (CardPaylist card : accountInfo.mSavs) {
                String printVipCard = card.card_id;
                // Card numbers of 10 characters or more keep everything but the last 8 characters,
                // add four asterisks, and keep the last 4 characters. For example, "1234567890123"
                // (13 characters) becomes "12345" + "****" + "0123". Shorter or empty ids are
                // passed through ExtFunc.flatStrCenter2Start.
                if (!TextUtils.isEmpty(printVipCard) && printVipCard.length() >= 10) {
                    String start = printVipCard.substring(0, printVipCard.length() - 8);
                    String end = printVipCard.substring(printVipCard.length() - 4, printVipCard.length());
                    printVipCard = start + "****" + end;
                } else {
                    printVipCard = ExtFunc.flatStrCenter2Start(printVipCard);
                }
                PrintLeftString(makeAlignSideLeft("充值卡:", printVipCard));
                PrintLeftString(makeAlignSideLeft("本次消费:", ExtFunc.formatDoubleValueEx(card.amount_pay)));
                PrintLeftString(makeAlignSideLeft("余额:", ExtFunc.formatDoubleValueEx(card.amount_remain)));

            }
        }

        PrintOneLine();
    }

    /**
     * Three columns: label, payment name and right-aligned amount, sized 20%/40%/remainder of
     * bytesOfLine with ceiling rounding. For a 32-byte line that is ceil(6.4)=7, ceil(12.8)=13 and
     * 32-7-13=12. For 48 bytes it is 10, 20 and 18.
     */
    private void printAccountBill_PayInfo(AccountQueryResponse accountInfo) {
        int flag = 0;
        double dX1 = bytesOfLine;
        int x1 = (int) Math.ceil(dX1 * 0.2);
        double dX2 = bytesOfLine;
        int x2 = (int) Math.ceil(dX2 * 0.4);
        int x3 = bytesOfLine - x1 - x2;
        int[] len1 = {x1, x2, x3};

        String[] pos1 = {"L", "L", "R"};
        for (int i = 0; i < accountInfo.mPayFlows.size(); i++) {
            PayFlow flow = accountInfo.mPayFlows.get(i);
            // CHG flows are left out of the payment list. printAccountBill_TotalInfo shows their
            // amount separately on its own line.
            if (flow.pay_way.equalsIgnoreCase("CHG")) {//去掉找零的付款行
                continue;
            }

            String value = "";

            // The label appears only on the first printed payment row. Later rows leave the first
            // column blank, so the names line up under it.
            if (flag == 0) {
                value = "付款:";
                flag = 1;
            }

            String pay_name = flow.pay_name;
            // Rows whose sell_way is "D" are relabelled as change, whatever their pay_name.
            if (flow.sell_way.trim().equalsIgnoreCase("D")) {
                pay_name = "找零";
            }

            if (flow.pay_way.equalsIgnoreCase("CRD") && ApplicationContext.isUxbI9100()) {
                pay_name = "云卓支付";
            }

            PrintLeftString(makeListPayInfo(new String[]{value, pay_name, ExtFunc.formatDoubleValueEx(flow.pay_amount)}, pos1, len1));
            // For sell_way "A" or "S" paid through SZF, SWX or SUP, the flow's memo is printed
            // under a transaction-number label on its own line, with no width handling.
            if ((flow.sell_way.trim().equalsIgnoreCase("A") || flow.sell_way.trim().equalsIgnoreCase("S"))
                    && (flow.pay_way.equalsIgnoreCase("SZF") || flow.pay_way.equalsIgnoreCase("SWX") || flow.pay_way.equalsIgnoreCase("SUP"))
                    ) {
                PrintLeftString("交易号:");
                PrintLeftString(flow.memo);
            }
        }
    }

    /**
     * Chooses one of four layouts for the totals, depending on whether a discount exists and
     * whether a CHG flow with a positive amount exists. Only the first CHG flow found is used.
     */
    private void printAccountBill_TotalInfo(AccountQueryResponse accountInfo) {
        double chgAmount = 0;

        for (int i = 0; i < accountInfo.mPayFlows.size(); i++) {
            if (accountInfo.mPayFlows.get(i).pay_way.equalsIgnoreCase("CHG")) {
                chgAmount = accountInfo.mPayFlows.get(i).pay_amount;
                break;
            }
        }

        // With both a discount and a CHG amount, the lines pair discount with total, then the CHG
        // amount with amount due. With no discount and no CHG amount, only the amount due is
        // shown.
        if (accountInfo.mDiscountAmt > 0) {
            if (chgAmount > 0) {
                PrintLeftString(makeAlignSideLeft("优惠:" + ExtFunc.formatDoubleValueEx(accountInfo.mDiscountAmt), "合计金额:" + ExtFunc.formatDoubleValueEx(accountInfo.mCostAmt)));
                PrintLeftString(makeAlignSideLeft("抹零:" + ExtFunc.formatDoubleValueEx(chgAmount), "应收:" + ExtFunc.formatDoubleValueEx(accountInfo.mPayAmt)));
            } else {
                PrintLeftString(makeAlignSideLeft("合计金额:", ExtFunc.formatDoubleValueEx(accountInfo.mCostAmt)));
                PrintLeftString(makeAlignSideLeft("优惠:" + ExtFunc.formatDoubleValueEx(accountInfo.mDiscountAmt), "应收:" + ExtFunc.formatDoubleValueEx(accountInfo.mPayAmt)));
            }
        } else {
            if (chgAmount > 0) {
                PrintLeftString(makeAlignSideLeft("合计金额:", ExtFunc.formatDoubleValueEx(accountInfo.mCostAmt)));
                PrintLeftString(makeAlignSideLeft("抹零:" + ExtFunc.formatDoubleValueEx(chgAmount), "应收:" + ExtFunc.formatDoubleValueEx(accountInfo.mPayAmt)));
            } else {
                PrintLeftString(makeAlignSideLeft("应收:", ExtFunc.formatDoubleValueEx(accountInfo.mPayAmt)));
            }
        }

        // IsPrintSaleQty has no default here, so this needs getSysParms to return a non-null
        // string for it. The quantity line adds up sale_qnty over every sale flow, including gift
        // rows.
        if (DbDao.getSysParms("IsPrintSaleQty").equalsIgnoreCase("Y"))
        {
            double flag = 0;
            for (int i = 0; i < accountInfo.mSaleFlows.size(); i++) {
                flag += accountInfo.mSaleFlows.get(i).sale_qnty;
            }
            PrintLeftString(makeAlignSideLeft("合计数量:", ExtFunc.formatDoubleValueEx(flag)));
        }
    }

    /**
     * Only a paper width of exactly 32 gets the three-column list. Every other width, 40 and 48
     * included, uses the four-column list with a unit price.
     */
    private void printAccountBill_GoodInfo(AccountQueryResponse accountInfo) {

        int printWidth = SystemSettingUtils.getPrinterPaperWidth();
        if (printWidth == 32) {
            printAccountBill_GoodInfo3(accountInfo);
        } else {
            printAccountBill_GoodInfo4(accountInfo);
        }
    }

    /**
     * Columns are name 50%, quantity 20% and subtotal for the rest. For a 32-byte line that gives
     * 16, 7 and 9.
     */
    private void printAccountBill_GoodInfo3(AccountQueryResponse accountInfo) {
        double dX1 = bytesOfLine;
        int x1 = (int) Math.ceil(dX1 * 0.5);
        double dX2 = bytesOfLine;
        int x2 = (int) Math.ceil(dX2 * 0.2);
        int x3 = bytesOfLine - x1 - x2;

        int[] len1 = {x1, x2, x3};
        String[] pos1 = {"L", "R", "R"};

        PrintLeftString(makeListItemGeneral(new String[]{"品名", "数量", "小计"}, pos1, len1));
        PrintOneLine();

        for (int i = 0; i < accountInfo.mSaleFlows.size(); i++) {
            SaleFlow flow = accountInfo.mSaleFlows.get(i);

            // Gift rows (sell_way "C") get a "[赠]" prefix written back into flow.item_name. The
            // startsWith check stops later copies in the printAccountBill1 loop from adding the
            // prefix again.
            if (flow.sell_way.equalsIgnoreCase("C")) {
                String temp = flow.item_name;
                if (!temp.startsWith("[赠]")) {
                    temp = String.format("[赠]%s", temp);
                    flow.item_name = temp;
                }
            }

            // The list number, colour and size are added to the name before its width is measured,
            // so all of them count toward the overflow test.
            String name = String.valueOf(i + 1) + "." + flow.item_name;
            if (!TextUtils.isEmpty(flow.color_name)) {
                name += (" " + flow.color_name.trim());
            }
            if (!TextUtils.isEmpty(flow.size_name)) {
                name += (" " + flow.size_name.trim());
            }

            String saleQty = ExtFunc.formatDoubleValue4(flow.sale_qnty);
            String saleMoney = ExtFunc.formatDoubleValueEx(flow.sale_money);

            try {
                boolean isPrintItemNo = SystemSettingUtils.getIsPrintItemCode();
                if (!isPrintItemNo) {
                    // Width is measured in encoded bytes (encodingType), not characters. A name
                    // wider than the name column prints on its own line, followed by a
                    // numbers-only row with a blank first cell.
                    if (name.getBytes(encodingType).length > x1) {
                        PrintLeftString(name);
                        PrintLeftString(makeListItemGeneral(new String[]{"", saleQty, saleMoney}, pos1, len1));
                    } else {
                        PrintLeftString(makeListItemGeneral(new String[]{name, saleQty, saleMoney}, pos1, len1));
                    }
                } else {
                    // In item-code mode the name always has its own line. The code row then shows
                    // item_subno if that display is enabled and the value is non-empty, else
                    // item_barcode if non-empty, else item_no.
                    PrintLeftString(name);

                    String itemNo = flow.item_no;

                    boolean isItemBarCode = SystemSettingUtils.getIsDisplayItemSubno();
                    if (isItemBarCode && !TextUtils.isEmpty(flow.item_subno)) {
                        itemNo = flow.item_subno;
                    } else if (!TextUtils.isEmpty(flow.item_barcode)) {
                        itemNo = flow.item_barcode;
                    }
                    PrintLeftString(makeListItemGeneral(new String[]{"  " + itemNo.trim(), saleQty, saleMoney}, pos1, len1));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The unit-price line is optional and goes after each item's rows.
            boolean isPrintSalePrice = SystemSettingUtils.getIsPrintSale();
            if (isPrintSalePrice)
                PrintLeftString(makeAlignSideLeft("单价:", ExtFunc.formatDoubleValueEx(flow.sale_price)));
        }
    }

    /**
     * Price, quantity and subtotal columns: price and subtotal each take ceil(21%) of the line,
     * quantity is fixed at 5, and the name gets the rest. For 48 bytes that is 11, 5 and 11,
     * leaving 21 for the name. For 40 bytes it is 9, 5 and 9, leaving 17.
     */
    private void printAccountBill_GoodInfo4(AccountQueryResponse accountInfo) {
        double dX1 = bytesOfLine;
        int x2 = (int) Math.ceil(dX1 * 0.21);
        double dX2 = bytesOfLine;
        int x1 = (int) Math.ceil(dX2 * 0.21);

        int x4 = x2;
        int x3 = 5;

        int x5 = bytesOfLine - x1 - x3 - x4;

        int[] len1 = {x5, x1, x3, x4};
        String[] pos1 = {"L", "R", "R", "R"};

        PrintLeftString(makeListItemGeneral(new String[]{"品名", "售价", "数量", "小计"}, pos1, len1));
        PrintOneLine();

        for (int i = 0; i < accountInfo.mSaleFlows.size(); i++) {
            SaleFlow flow = accountInfo.mSaleFlows.get(i);

            if (flow.sell_way.equalsIgnoreCase("C")) {
                String temp = flow.item_name;
                if (!temp.startsWith("[赠]")) {
                    temp = String.format("[赠]%s", temp);
                    flow.item_name = temp;
                }
            }

            // The source-price switch is read for each row, so a zero source_price can turn it off
            // for one row without affecting the next.
            boolean isPrintSource = SystemSettingUtils.getIsPrintSource();

            String name = String.valueOf(i + 1) + "." + flow.item_name;

            String salePrice = ExtFunc.formatDoubleValueEx(flow.sale_price);
            String sourcePrice = "原价:" + ExtFunc.formatDoubleValueEx(flow.source_price);
            String saleQty = ExtFunc.formatDoubleValue4(flow.sale_qnty);
            String saleMoney = ExtFunc.formatDoubleValueEx(flow.sale_money);

            if (!TextUtils.isEmpty(flow.color_name)) {
                name += (" " + flow.color_name.trim());
            }
            if (!TextUtils.isEmpty(flow.size_name)) {
                name += (" " + flow.size_name.trim());
            }

            try {
                // A zero original price would show a meaningless "原价:0" (original price: 0), so
                // the source-price display is turned off for that row only.
                if (flow.source_price == 0) {
                    isPrintSource = false;
                }

                if (SystemSettingUtils.getIsPrintItemCode()) {
                    if (isPrintSource) {
                        name = makeAlignSideLeft(name, sourcePrice);
                    }
                    PrintLeftString(name);

                    if (SystemSettingUtils.getIsDisplayItemSubno() && !TextUtils.isEmpty(flow.item_subno)) {
                        // The "+2" reserves the two spaces put in front of the code. A code that
                        // does not fit the name column prints on its own indented line above a
                        // numbers-only row.
                        if ((flow.item_subno.getBytes(encodingType).length + 2) > x5) {
                            PrintLeftString("  " + flow.item_subno);
                            PrintLeftString(makeListItemGeneral(new String[]{"", salePrice, saleQty, saleMoney}, pos1, len1));
                        } else
                            PrintLeftString(makeListItemGeneral(new String[]{"  " + flow.item_subno, salePrice, saleQty, saleMoney}, pos1, len1));
                    } else if (!TextUtils.isEmpty(flow.item_barcode)) {
                        if ((flow.item_barcode.getBytes(encodingType).length + 2) > x5) {
                            PrintLeftString("  " + flow.item_barcode);
                            PrintLeftString(makeListItemGeneral(new String[]{"", salePrice, saleQty, saleMoney}, pos1, len1));
                        } else
                            PrintLeftString(makeListItemGeneral(new String[]{"  " + flow.item_barcode, salePrice, saleQty, saleMoney}, pos1, len1));
                    } else {
                        if ((flow.item_no.getBytes(encodingType).length + 2) > x5) {
                            PrintLeftString("  " + flow.item_no);
                            PrintLeftString(makeListItemGeneral(new String[]{"", salePrice, saleQty, saleMoney}, pos1, len1));
                        } else
                            PrintLeftString(makeListItemGeneral(new String[]{"  " + flow.item_no, salePrice, saleQty, saleMoney}, pos1, len1));
                    }
                } else {
                    // When the original price is shown, it shares the name line, so the numbers
                    // always go on a second row.
                    if (isPrintSource) {
                        PrintLeftString(makeAlignSideLeft(name, sourcePrice));
                        PrintLeftString(makeListItemGeneral(new String[]{"", salePrice, saleQty, saleMoney}, pos1, len1));
                    } else {
                        if (name.getBytes(encodingType).length > x5) {
                            PrintLeftString(name);
                            PrintLeftString(makeListItemGeneral(new String[]{"", salePrice, saleQty, saleMoney}, pos1, len1));
                        } else {
                            PrintLeftString(makeListItemGeneral(new String[]{name, salePrice, saleQty, saleMoney}, pos1, len1));
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints the company name at double height when enabled, then the optional branch name, the
     * receipt number with the cashier, and the time and salesperson taken from the first payment
     * flow.
     */
    private void printAccountBill_Header(AccountQueryResponse accountInfo) {
        if (SystemSettingUtils.getIsPrintCompanyName()) {
            setPrint2Y();
            PrintTitle(DbDao.getSysParms("comanyName"));
            setPrint1Y();
        }

        String branchName = DbDao.getSysParms("PrintBranchName");
        if (!TextUtils.isEmpty(branchName)) {
            SendLineText(makeAlignCenter(branchName));
        }

        PrintLeftString(makeAlignSideLeft("单号:" + accountInfo.mPayNo, "收银:" + accountInfo.mSaleMan));
        try {
            // An empty payment list or a null field throws here. The catch only logs it, so the
            // time and salesperson lines are skipped and the header still completes.
            PayFlow temp = accountInfo.mPayFlows.get(0);
            PrintLeftString("时间:" + (TextUtils.isEmpty(temp.TradeTime) ? temp.oper_date : temp.TradeTime));

            // A salesperson code of "9999" is never printed. Neither is a blank one.
            if (!TextUtils.isEmpty(temp.sale_man.trim()) && (!temp.sale_man.equalsIgnoreCase("9999"))) {
                PrintLeftString("营业员:" + temp.sale_man);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printSheetHead(t_pm_sheet_master sheet) {
        printSheetHead(sheet, false);
    }

    /**
     * With isDH the company name prints as a plain centred line. Otherwise it prints as a
     * double-height title when the company-name setting is on. Next comes a title that depends on
     * trans_no, then party and warehouse lines, and a separator.
     */
    private void printSheetHead(t_pm_sheet_master sheet, boolean isDH ) {
        if (isDH) {
            SendLineText(makeAlignCenter(DbDao.getSysParms("comanyName")));
        }

        if (!(isDH) && SystemSettingUtils.getIsPrintCompanyName()) {
            setPrint2Y();
            PrintTitle(DbDao.getSysParms("comanyName"));
            setPrint1Y();
        }

        String branchName = DbDao.getSysParms("SheetPrtBranchName");
        if (!TextUtils.isEmpty(branchName)) {
            SendLineText(makeAlignCenter(branchName));
        }

        // Maps trans_no to a labelled sheet number. RP sheets print the bare number plus the
        // settlement and payment numbers. KO sheets print warehouse, department and recipient
        // instead of a number. Unknown codes fall back to "NO." with the number.
        if (sheet.trans_no.equalsIgnoreCase("IO")) {
            PrintLeftString("转仓单:" + sheet.sheet_no);
        } else if(sheet.trans_no.equalsIgnoreCase("SS")){
            PrintLeftString("批发订单:" + sheet.sheet_no);
        }else if(sheet.trans_no.equalsIgnoreCase("SO")){
            PrintLeftString("批发销售:" + sheet.sheet_no);
        }else if(sheet.trans_no.equalsIgnoreCase("RI")){
            PrintLeftString("批发退货:" + sheet.sheet_no);
        }else if (sheet.trans_no.equalsIgnoreCase("PO")) {
            PrintLeftString("采购订单:" + sheet.sheet_no);
        }else if (sheet.trans_no.equalsIgnoreCase("PI")) {
            PrintLeftString("采购入库单:" + sheet.sheet_no);
        } else if (sheet.trans_no.equalsIgnoreCase("RO")) {
            PrintLeftString("采购退货:" + sheet.sheet_no);
        } else if (sheet.trans_no.equalsIgnoreCase("MI")) {
            PrintLeftString("配送入库:" + sheet.sheet_no);
        } else if (sheet.trans_no.equalsIgnoreCase("MO")) {
            PrintLeftString("配送出库:" + sheet.sheet_no);
        } else if (sheet.trans_no.equalsIgnoreCase("YH")) {
            PrintLeftString("要货单:" + sheet.sheet_no);
        } else if (sheet.trans_no.equalsIgnoreCase("RP")) {
            String start = sheet.sheet_no;
            PrintLeftString(start);

            PrintLeftString("客户结算单号:" + sheet.sheet_charge_no);
            PrintLeftString("客户付款单号:" + sheet.sheet_recpay_no);
        } else if (sheet.trans_no.equalsIgnoreCase("PL")) {
            PrintLeftString("价签单:" + sheet.sheet_no);
        } else if (sheet.trans_no.equalsIgnoreCase("TP")) {
            PrintLeftString("标签临时改价:" + sheet.sheet_no);
        } else if (sheet.trans_no.equalsIgnoreCase("JH")) {
            PrintLeftString("拣货单:" + sheet.sheet_no);
        } else if (sheet.trans_no.equalsIgnoreCase("CH")) {
            PrintLeftString("复核单:" + sheet.sheet_no);
            PrintLeftString("源单:" + sheet.voucher_no);
        } else if (sheet.trans_no.equalsIgnoreCase("DCH")) {
            PrintCenterString("复核差异单");
            PrintLeftString("复核单:" + sheet.sheet_no);
            PrintLeftString("源单:" + sheet.voucher_no);
        } else if (sheet.trans_no.equalsIgnoreCase("KO")) {
            PrintLeftString("仓库:" + sheet.branch_name);
            PrintLeftString("领用部门:" + sheet.dept_name);
            PrintLeftString("领用人:" + sheet.rece_name);
        } else {
            PrintLeftString("NO." + sheet.sheet_no);
        }

        // Transfer-type sheets (MI, MO, IO) show the source and destination branches. Purchase
        // sheets show the supplier and the receiving or return warehouse. JH and CH/DCH sheets
        // show one warehouse. All others show customer code and name only when present.
        if (sheet.trans_no.equalsIgnoreCase("MI") || sheet.trans_no.equalsIgnoreCase("MO") || sheet.trans_no.equalsIgnoreCase("IO")) {
            PrintLeftString("调出：[" + sheet.branch_no.trim() + "]" + sheet.branch_name.trim());
            PrintLeftString("调入：[" + sheet.d_branch_no.trim() + "]" + sheet.d_branch_name.trim());
            if (!TextUtils.isEmpty(sheet.other1))
                PrintLeftString("备注：" + sheet.other1);
        } else {
            if (sheet.trans_no.equalsIgnoreCase("PO") || sheet.trans_no.equalsIgnoreCase("PI")) {
                PrintLeftString("供应商编号:" + sheet.supcust_no);
                PrintLeftString("供应商名称:" + sheet.supcust_name);
                PrintLeftString("收货仓库:[" + sheet.branch_no.trim() + "]" + sheet.branch_name.trim());
                if (!TextUtils.isEmpty(sheet.other1))
                    PrintLeftString("备注：" + sheet.other1);
            } else if (sheet.trans_no.equalsIgnoreCase("RO")) {
                PrintLeftString("供应商编号:" + sheet.supcust_no);
                PrintLeftString("供应商名称:" + sheet.supcust_name);
                PrintLeftString("退货仓库:[" + sheet.branch_no.trim() + "]" + sheet.branch_name.trim());
                if (!TextUtils.isEmpty(sheet.other1))
                    PrintLeftString("备注：" + sheet.other1);
            } else if (sheet.trans_no.equalsIgnoreCase("JH")) {
                PrintLeftString("拣货仓库:[" + sheet.d_branch_no.trim() + "]" + sheet.d_branch_name.trim());
            } else if (sheet.trans_no.equalsIgnoreCase("CH") || sheet.trans_no.equalsIgnoreCase("DCH")) {
                PrintLeftString("发货仓库:[" + sheet.branch_no.trim() + "]" + sheet.branch_name.trim());
            } else {
                if (!TextUtils.isEmpty(sheet.supcust_no))
                    PrintLeftString("客户编码:" + sheet.supcust_no);

                if (!TextUtils.isEmpty(sheet.supcust_name))
                    PrintLeftString("客户名称:" + sheet.supcust_name);
            }
        }

        // Only wholesale sales (SO) print the operation date in the header.
        if (sheet.trans_no.equalsIgnoreCase("SO")) {
            PrintLeftString("日期:" + sheet.oper_date);
        }

        PrintOneLine();
    }

    /**
     * Header for stocktake sheets. Company and branch lines follow the same rules as the other
     * header, but body lines print only when trans_no is "CR". Every other type gets just the
     * separator.
     */
    private void printSheetHead(t_im_check_master orderMaster, boolean isDH) {
        if (isDH) {
            SendLineText(makeAlignCenter(DbDao.getSysParms("comanyName")));
        }

        if (!(isDH) && SystemSettingUtils.getIsPrintCompanyName()) {
            setPrint2Y();
            PrintTitle(DbDao.getSysParms("comanyName"));
            setPrint1Y();
        }

        String branchName = DbDao.getSysParms("SheetPrtBranchName");
        if (!TextUtils.isEmpty(branchName)) {
            SendLineText(makeAlignCenter(branchName));
        }

        if (orderMaster.trans_no.equalsIgnoreCase("CR")) {
            PrintLeftString("盘点单:" + orderMaster.sheet_no);

            PrintLeftString("批号:" + orderMaster.check_no);

            PrintLeftString("范围:" + orderMaster.oper_range_name);

            String extr = "供应商：";
            // oper_range chooses the label for the range line: "2" category, "3" brand, "4"
            // counter (only if isPdApplySelectCounter, otherwise the supplier label stays), "5"
            // supplier. "0" means shelf location when place-number stocktake is enabled and the
            // session is online. Any other value clears the label, and the range line is then
            // skipped.
            if (!TextUtils.isEmpty(orderMaster.oper_range) && (orderMaster.oper_range.equals("2"))) {
                extr = "类别：";
            } else if (!TextUtils.isEmpty(orderMaster.oper_range) && (orderMaster.oper_range.equals("3"))) {
                extr = "品牌：";
            } else if (!TextUtils.isEmpty(orderMaster.oper_range) && (orderMaster.oper_range.equals("4"))) {
                if (ProductFunction.isPdApplySelectCounter()) {
                    extr = "柜组：";
                }
            } else if (TextUtils.isEmpty(orderMaster.oper_range) || !(orderMaster.oper_range.equals("5"))) {
                if (!TextUtils.isEmpty(orderMaster.oper_range) && (orderMaster.oper_range.equals("0"))
                        && ProductFunction.isEnablePlaceNoPd() && !ApplicationContext.isOfflineLogin) {
                    extr = "货架货位：";
                } else {
                    extr = "";
                }
            }

            // The range line needs both a check_cls and a label. The name is bracketed after the
            // code only when check_cls_name is present.
            if (!TextUtils.isEmpty(orderMaster.check_cls) && !TextUtils.isEmpty(extr)) {
                if (TextUtils.isEmpty(orderMaster.check_cls_name)) {
                    PrintLeftString(extr + orderMaster.check_cls);
                } else
                    PrintLeftString(extr + ("[" + orderMaster.check_cls + "]" + orderMaster.check_cls_name));
            }

            PrintLeftString("操作员:" + orderMaster.oper_id);

            PrintLeftString("仓库:[" + orderMaster.branch_no.trim() + "]" + orderMaster.branch_name);
            if (!TextUtils.isEmpty(orderMaster.other1))
                PrintLeftString("备注：" + orderMaster.other1);
        }

        PrintOneLine();
    }

    /**
     * Fixed-layout body for ordinary sheets. It picks a column set from the price and subtotal
     * switches and the sheet type, prints one or more rows per detail, adds up the amount and
     * quantity, and then hands off to the matching footer. It reads details.get(0), so the list
     * must not be empty.
     */
    private void printSheetDetail(SheetPrintData sheetPrintData) {
        List<t_pm_sheet_detail> detailInfos = sheetPrintData.details;
        boolean isPrintBillItemPrice = SystemSettingUtils.getIsPrintBillItemPrice();
        boolean isPrintBillItemTotal = SystemSettingUtils.getIsPrintBillItemTotal();

        double dX1;
        int x1, x2, x3, x4;
        int[] len1;
        String[] pos1;
        String header = "";

        // The DCH type of the first detail chooses a two-column layout, name 43% and variance
        // quantity for the rest. x2 and x4 are set to 0 to show that those columns are absent.
        if (detailInfos.get(0).trans_no.equals("DCH")) {
            dX1 = bytesOfLine;
            x1 = (int) Math.ceil(dX1 * 0.43);
            x2 = 0;
            x3 = bytesOfLine - x1;
            x4 = 0;
            len1 = new int[]{x1, x3};
            pos1 = new String[]{"L", "R"};
            header = makeListItemGeneral(new String[]{"品名", "差异数量"}, pos1, len1);
        } else if (!isPrintBillItemPrice && (ProductFunction.isProduct("21") && (detailInfos.get(0).sheet_no.startsWith("MI") || detailInfos.get(0).sheet_no.startsWith("MO")))
                || detailInfos.get(0).sheet_no.startsWith("CH")) {
            // Because && binds tighter than ||, any sheet whose first detail number starts with
            // "CH" takes this name/quantity layout, whatever the price setting. MI/MO sheets take
            // it only under product "21" with prices hidden.
            dX1 = bytesOfLine;
            x1 = (int) Math.ceil(dX1 * 0.43);
            x2 = 0;
            x3 = bytesOfLine - x1;
            x4 = 0;
            len1 = new int[]{x1, x3};
            pos1 = new String[]{"L", "R"};
            header = makeListItemGeneral(new String[]{"品名", "数量"}, pos1, len1);
        } else if (isPrintBillItemPrice && isPrintBillItemTotal) {
            // Name, quantity, price and subtotal. Paper wider than 32 gives the name 40%. For 48
            // bytes that is 20, 10, 10 and 8. At 32 bytes each of the first three gets
            // ceil(6.4)=7, leaving 11 for the subtotal.
            if (SystemSettingUtils.getPrinterPaperWidth() > 32) {
                dX1 = bytesOfLine;
                x1 = (int) Math.ceil(dX1 * 0.4);
                double dX2 = bytesOfLine;
                x2 = (int) Math.ceil(dX2 * 0.2);
                double dX3 = bytesOfLine;
                x3 = (int) Math.ceil(dX3 * 0.2);
            } else {
                dX1 = bytesOfLine;
                x1 = (int) Math.ceil(dX1 * 0.2);
                double dX2 = bytesOfLine;
                x2 = (int) Math.ceil(dX2 * 0.2);
                double dX3 = bytesOfLine;
                x3 = (int) Math.ceil(dX3 * 0.2);
            }
            // x2 is the quantity width, x3 the price width and x4 the subtotal width. The row
            // printer changeLine receives them in that order.
            x4 = bytesOfLine - x2 - x1 - x3;

            len1 = new int[]{x1, x2, x3, x4};
            pos1 = new String[]{"L", "R", "R", "R"};

            header = makeListItemGeneral(new String[]{"品名", "数量", "单价", "小计"}, pos1, len1);
        } else if (isPrintBillItemPrice && !isPrintBillItemTotal) {
            if (SystemSettingUtils.getPrinterPaperWidth() > 32) {
                dX1 = bytesOfLine;
                x1 = (int) Math.ceil(dX1 * 0.4);
                double dX2 = bytesOfLine;
                x2 = (int) Math.ceil(dX2 * 0.2);
            } else {
                dX1 = bytesOfLine;
                x1 = (int) Math.ceil(dX1 * 0.2);
                double dX2 = bytesOfLine;
                x2 = (int) Math.ceil(dX2 * 0.2);
            }
            // Price without subtotal: the third column takes whatever the name and quantity leave.
            // x4 stays 0 because there is no subtotal column.
            x3 = bytesOfLine - x2 - x1;
            x4 = 0;

            len1 = new int[]{x1, x2, x3};
            pos1 = new String[]{"L", "R", "R"};

            header = makeListItemGeneral(new String[]{"品名", "数量", "单价"}, pos1, len1);
        } else if (!isPrintBillItemPrice && !isPrintBillItemTotal) {
            // Neither price nor subtotal: only a name column and a quantity column that takes the
            // rest.
            if (SystemSettingUtils.getPrinterPaperWidth() > 32) {
                dX1 = bytesOfLine;
                x1 = (int) Math.ceil(dX1 * 0.4);
            } else {
                dX1 = bytesOfLine;
                x1 = (int) Math.ceil(dX1 * 0.2);
            }

            x2 = 0;
            x3 = bytesOfLine - x1;
            x4 = 0;

            len1 = new int[]{x1, x3};
            pos1 = new String[]{"L", "R"};

            header = makeListItemGeneral(new String[]{"品名", "数量"}, pos1, len1);
        } else {
            // The last case is subtotal without price: name 43%, quantity 20%, subtotal the rest.
            // x2 is 0, so changeLine receives the quantity width in its second slot.
            dX1 = bytesOfLine;
            x1 = (int) Math.ceil(dX1 * 0.43);
            double dX2 = bytesOfLine;
            x2 = 0;
            x3 = (int) Math.ceil(dX2 * 0.2);
            x4 = bytesOfLine - x1 - x3;

            len1 = new int[]{x1, x3, x4};
            pos1 = new String[]{"L", "R", "R"};

            header = makeListItemGeneral(new String[]{"品名", "数量", "小计"}, pos1, len1);
        }

        PrintLeftString(header);
        PrintOneLine();
        double totalAmt = 0;
        double totalQty = 0;

        for (int i = 0; i < detailInfos.size(); i++) {
            t_pm_sheet_detail detail = detailInfos.get(i);

            // Sheet types for which isNoCbPriceGrant is true use sale_price for totals and rows.
            // All others use valid_price. The two calculations must stay in step with the row
            // values chosen below.
            if (ProductFunction.isNoCbPriceGrant(sheetPrintData.master.trans_no)) {
                totalAmt += detail.sale_price * detail.real_qty;
            } else {
                totalAmt += detail.valid_price * detail.real_qty;
            }

            totalQty += detail.real_qty;

            String name;
            int printerPaperWidth = SystemSettingUtils.getPrinterPaperWidth();
            // The full item_name is forced only when the full-name setting is "Y", the paper is 42
            // or 48 wide, and product "13" or "28" is active. Otherwise a non-empty short name is
            // preferred.
            if (DbDao.getSysParms(SysParmsCommons.isPrintingFullName).equalsIgnoreCase("Y")
                    && (printerPaperWidth == 42
                    || printerPaperWidth == 48)
                    && (ProductFunction.isProduct("13") || ProductFunction.isProduct("28"))) {
                name = String.valueOf(i + 1) + "." + detail.item_name;
            } else if (!TextUtils.isEmpty(detail.item_subname)) {
                name = String.valueOf(i + 1) + "." + detail.item_subname;
            } else {
                name = String.valueOf(i + 1) + "." + detail.item_name;
            }
            if (!TextUtils.isEmpty(detail.unit_no)) {
                name += (" " + detail.unit_no.trim());
            }
            if (!TextUtils.isEmpty(detail.color_name)) {
                name += (" " + detail.color_name.trim());
            }
            if (!TextUtils.isEmpty(detail.size_name)) {
                name += (" " + detail.size_name.trim());
            }

            String qty = ExtFunc.formatDoubleValue4(detail.real_qty);
            String money = ExtFunc.formatDoubleValueEx(detail.valid_price * detail.real_qty);
            String dj = ExtFunc.formatDoubleValue(detail.valid_price);

            if (ProductFunction.isNoCbPriceGrant(sheetPrintData.master.trans_no)) {
                money = ExtFunc.formatDoubleValueEx(detail.sale_price * detail.real_qty);
                dj = ExtFunc.formatDoubleValue(detail.sale_price);
            }

            try {
                boolean isPrintItemCode = SystemSettingUtils.getIsPrintItemCode();
                if (!isPrintItemCode) {
                    // The "+2" keeps a gap of two bytes before the next column. Names that would
                    // overflow the first column print on their own line, and the numbers follow
                    // with a blank first cell.
                    if ((name.getBytes(encodingType).length + 2) > x1) {
                        PrintLeftString(name);
                        changeLine(x2, x3, x4, len1, pos1, "", qty, money, dj, isPrintBillItemPrice);
                    } else {
                        changeLine(x2, x3, x4, len1, pos1, name, qty, money, dj, isPrintBillItemPrice);
                    }
                } else {
                    // In item-code mode the name has its own line and the code takes the first
                    // column of the numbers row. The code is chosen as subno (if enabled and
                    // present), then barcode, then item_no.
                    PrintLeftString(name);
                    if (SystemSettingUtils.getIsDisplayItemSubno() && !TextUtils.isEmpty(detail.item_subno)) {
                        if ((detail.item_subno.getBytes(encodingType).length + 2) > x1) {
                            PrintLeftString(detail.item_subno);
                            changeLine(x2, x3, x4, len1, pos1, "", qty, money, dj, isPrintBillItemPrice);
                        } else {
                            changeLine(x2, x3, x4, len1, pos1, detail.item_subno, qty, money, dj, isPrintBillItemPrice);
                        }
                    } else if (!TextUtils.isEmpty(detail.item_barcode)) {
                        if ((detail.item_barcode.getBytes(encodingType).length + 2) > x1) {
                            PrintLeftString(detail.item_barcode);
                            changeLine(x2, x3, x4, len1, pos1, "", qty, money, dj, isPrintBillItemPrice);
                        } else {
                            changeLine(x2, x3, x4, len1, pos1, detail.item_barcode, qty, money, dj, isPrintBillItemPrice);
                        }
                    } else {
                        if ((detail.item_no.getBytes(encodingType).length + 2) > x1) {
                            PrintLeftString(detail.item_no);
                            changeLine(x2, x3, x4, len1, pos1, "", qty, money, dj, isPrintBillItemPrice);
                        } else {
                            changeLine(x2, x3, x4, len1, pos1, detail.item_no, qty, money, dj, isPrintBillItemPrice);
                        }
                    }
                }

                // Gift quantity is left out on price-label (PL) sheets, and on other sheets only
                // positive values print.
                if(!TextUtils.equals(sheetPrintData.master.trans_no,"PL")){
                    if (detail.gift_qty > 0) {
                        PrintLeftString("  赠送: " + ExtFunc.formatDoubleValue4(detail.gift_qty));
                    }
                }

                // 是否打印商品明细的备注
                boolean isPrintSheetDetailMemo = DbDao.getSysParms("isPrintSheetDetailMemo", "0").equalsIgnoreCase("1");
                if (!TextUtils.isEmpty(detail.memo) && isPrintSheetDetailMemo) {
                    PrintLeftString("  备注: " + detail.memo);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Wholesale sales get the footer with operator and contact details. CH/DCH pass the
        // quantity total in the amount slot and -1 as the quantity, so printSheetFoot1's quantity
        // line, which needs a value above 0, does not print. All others pass the amount and the
        // quantity.
        if (sheetPrintData.master.trans_no.equalsIgnoreCase("SO")) {
            printSheetFoot(sheetPrintData.master, totalAmt, totalQty);
        }else if(sheetPrintData.master.trans_no.equalsIgnoreCase("CH")
                || sheetPrintData.master.trans_no.equalsIgnoreCase("DCH")){
            printSheetFoot1(sheetPrintData.master,totalQty, -1);
        }else {
            printSheetFoot1(sheetPrintData.master, totalAmt, totalQty);
        }
    }

    /**
     * Stocktake body: a name/quantity list followed by its own footer (quantity total, sheet
     * footers, time, blank lines, cut). It does not go through printSheetFoot1.
     */
    private void printSheetDetail(PdSheetPrintData itemList) {
        List<t_im_check_detail> detailInfos = itemList.details;
        double dX1 = bytesOfLine;
        // Name 70%, quantity the rest. For 32 bytes: ceil(22.4)=23 and 9. The variable named qty
        // holds a column width, not a quantity.
        int x1 = (int) Math.ceil(dX1 * 0.7);
        int qty = bytesOfLine - x1;

        int[] len1 = {x1, qty};
        String[] pos1 = {"L", "R"};

        PrintLeftString(makeListItemGeneral(new String[]{"品名", "数量"}, pos1, len1));
        PrintOneLine();
        double totalQty = 0;

        for (int i = 0; i < detailInfos.size(); i++) {
            t_im_check_detail item = detailInfos.get(i);

            totalQty += item.real_qty;

            String name;
            int printerPaperWidth = SystemSettingUtils.getPrinterPaperWidth();
            if (DbDao.getSysParms(SysParmsCommons.isPrintingFullName).equalsIgnoreCase("Y")
                    && (printerPaperWidth == 42
                    || printerPaperWidth == 48)
                    && (ProductFunction.isProduct("13") || ProductFunction.isProduct("28"))) {
                name = String.valueOf(i + 1) + "." + item.item_name;
            } else if (!TextUtils.isEmpty(item.item_subname))
                name = String.valueOf(i + 1) + "." + item.item_subname;
            else
                name = String.valueOf(i + 1) + "." + item.item_name;

            if (!TextUtils.isEmpty(item.unit_no)) {
                name += (" " + item.unit_no.trim());
            }
            if (!TextUtils.isEmpty(item.color_name)) {
                name += (" " + item.color_name.trim());
            }
            if (!TextUtils.isEmpty(item.size_name)) {
                name += (" " + item.size_name.trim());
            }

            String saleQty = ExtFunc.formatDoubleValue4(item.real_qty);

            try {
                if (SystemSettingUtils.getIsPrintItemCode()) {
                    PrintLeftString(name);

                    String itemNo = item.item_no;

                    boolean isItemSubCode = SystemSettingUtils.getIsDisplayItemSubno();
                    if (isItemSubCode && !TextUtils.isEmpty(item.item_subno)) {
                        itemNo = item.item_subno;
                    } else if (!TextUtils.isEmpty(item.item_barcode)) {
                        itemNo = item.item_barcode;
                    }

                    // Item code is chosen as subno (if enabled and present), then barcode, then
                    // item_no, and it takes the name column of the quantity row unless it
                    // overflows.
                    if ((itemNo.getBytes(encodingType).length + 2) > x1) {
                        PrintLeftString(itemNo);
                        changeLine(0, qty, 0, len1, pos1, "", saleQty, "", "", false);
                    } else {
                        changeLine(0, qty, 0, len1, pos1, itemNo, saleQty, "", "", false);
                    }

                } else {
                    if ((name.getBytes(encodingType).length + 2) > x1) {
                        PrintLeftString(name);
                        changeLine(0, qty, 0, len1, pos1, "", saleQty, "", "", false);
                    } else {
                        changeLine(0, qty, 0, len1, pos1, name, saleQty, "", "", false);
                    }
                }

                if (!TextUtils.isEmpty(item.memo) && DbDao.getSysParms("isPrintSheetDetailMemo", "0").equalsIgnoreCase("1")) {
                    PrintLeftString("  备注: " + item.memo);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The quantity total prints only when positive, so a sheet whose counts add up to 0 or
        // less has no total line.
        if (totalQty > 0) {
            PrintLeftString(makeAlignSideLeft("合计数量:", ExtFunc.formatDoubleValueEx(totalQty)));
        }

        for (int i = 1; i <= 6; i++) {
            String strFooter = DbDao.getSysParms("SheetPrtFooter" + i);
            if (!TextUtils.isEmpty(strFooter)) {
                PrintLeftString(makeAlignCenter(strFooter));
            }
        }
        PrintOneLine();
        PrintCenterString(DateUtil.getTodayTime());

        // Every device except AISINO_A90_01 feeds the configured number of blank lines before the
        // cut.
        if (SystemSettingUtils.getDeviceType() != SystemSettingUtils.DeviceType.AISINO_A90_01) {
            int printWhiteLineNum = SystemSettingUtils.getPrintWhiteLineNumber();
            while (printWhiteLineNum-- > 0) {
                PrintLeftString("\n");
            }
        }

        PrintCut();
    }
    /**
     * Settings-driven body: the stored PrintSettings for this paper width (32 → 1, 40 → 2, any
     * other width → 3) decide which detail fields print, in what order and how wide. Type-1
     * settings form the header and main row, type-2 settings form a secondary row, and an item_no
     * setting adds an item code that is placed on one of those rows or on its own line.
     */
    private void printSheetDetailNew(SheetPrintData sheetPrintData,int printerPaperWidth){
        //拿到所打印小票所有类型是否打印为1的所有数据
        ArrayList<PrintSettings> selectPrintSettings= DbDao.queryPrintSettingsIsPrintList(printerPaperWidth==32?1:printerPaperWidth==40?2:3);

        List<t_pm_sheet_detail> detailInfos = sheetPrintData.details;
        ArrayList<Integer> PRINT_LEN = new ArrayList<>();
        ArrayList<String> posInfo = new ArrayList<>();

        ArrayList<String> titles = new ArrayList<>();
        int allPRINT_LEN =0;

        ArrayList<String> items = new ArrayList<>();

        // 是否存在品号货号
        boolean existItemCode = false;
        int itemCodeLength = 0;

        // Only type-1 settings become header columns. Any setting whose item is item_no, whatever
        // its type, turns on the item code and sets its starting width.
        for (PrintSettings printSettings:selectPrintSettings) {
            if(printSettings.item_type==1){
                allPRINT_LEN+= printSettings.print_len;
                PRINT_LEN.add(printSettings.print_len);
                posInfo.add("L");
                titles.add(printSettings.item_name);
                items.add(printSettings.item);
            }
            if(printSettings.item.equalsIgnoreCase("item_no")){
                itemCodeLength = printSettings.print_len;
                existItemCode = true;
            }
        }


        //计算字段长度
        for (int i = 0; i < PRINT_LEN.size(); i++) {
            // Scales each stored width to its share of the paper minus 2, rounding up, but never
            // narrower than its title. For example, widths 10/5/5 on 32-wide paper become
            // ceil(15)=15, ceil(7.5)=8 and 8. The rounding can make the sum exceed 30.
            int  calLength = (int)Math.ceil((PRINT_LEN.get(i)*1.0/(allPRINT_LEN*1.0)*(printerPaperWidth-2)));
            if(calLength<=getLength(titles.get(i))){
                calLength = getLength(titles.get(i));
            }
            PRINT_LEN.set(i,calLength);
        }
        PrintLeftString(makeListItemGeneral(titles, posInfo, PRINT_LEN));
        PrintOneLine();
        // 总金额
        double totalMoney = 0;
        // 总数量
        double totalQty = 0;
        String itemCode ="";
        // itemCode is declared outside the loop, but it is reassigned for each detail before use,
        // so padding added to it below does not carry over to the next row.
        for (int i = 0; i < detailInfos.size(); i++) {

            t_pm_sheet_detail detail = detailInfos.get(i);

            // 总金额、总数量计算
            if (ProductFunction.isNoCbPriceGrant(sheetPrintData.master.trans_no)) {
                totalMoney += detail.sale_price * detail.real_qty;
            } else {
                totalMoney += detail.valid_price * detail.real_qty;
            }
            totalQty += detail.real_qty;

            // 获取品号
            itemCode = existItemCode
                    ? SystemSettingUtils.getIsDisplayItemSubno() && !TextUtils.isEmpty(detail.item_subno)
                    ?detail.item_subno.trim()
                    :!TextUtils.isEmpty(detail.item_barcode)
                    ?detail.item_barcode.trim()
                    :detail.item_no.trim()
                    :"";

            // itemCodeLength only grows. It keeps the widest code seen so far on this sheet, so
            // later rows pad their codes to that width.
            if(existItemCode && getLength(itemCode)>itemCodeLength){
                itemCodeLength = getLength(itemCode);
            }


            // Values come from the detail's public fields by reflection, matching each setting's
            // item case-insensitively. Double fields are formatted as numbers, and any other
            // matched field is cast to String.
            try {
                // 明细对象的全部公有字段
                Field[] fields = detail.getClass().getFields();
                ArrayList<String> cells = new ArrayList<>();
                ArrayList<String> aligns= new ArrayList<>();
                ArrayList<Integer> lens= new ArrayList<>();
                ArrayList<String> cells2 = new ArrayList<>();
                ArrayList<String> aligns2 = new ArrayList<>();
                ArrayList<Integer> lens2 = new ArrayList<>();
                //一行被分配的总长度
                int alllens = 0;
                int alllens2 = 0;
                // 品号是否仍需单独打印
                boolean isPrintFlag = false;
                // 主信息行是否已换行打印
                boolean isPrintFlag2 = false;

                // 主信息行(item_type 为 1)
                for (PrintSettings printSettings : selectPrintSettings) {
                    // 小计对每个设置项只追加一次
                    boolean isAmountAdded = false;
                    // This scans every field for every setting. The amountStr check is inside the
                    // field loop, so isAmountAdded stops the computed subtotal from being appended
                    // once per field.
                    for (int j = 0; j < fields.length; j++) {
                        if (fields[j].getName().equalsIgnoreCase(printSettings.item)) {
                            String value = null;
                            if (fields[j].get(detail) instanceof Double) {
                                value = ExtFunc.formatDoubleValue(((Double) fields[j].get(detail)).doubleValue());
                            } else {
                                value = (String) fields[j].get(detail);
                            }
                            // item_name is replaced by a composed value: list number, then name,
                            // colour and size. The raw field value is not used.
                            if(printSettings.item.equalsIgnoreCase("item_name")){
                                value = String.valueOf(i+1) + "." + detail.item_name;
                                if (!TextUtils.isEmpty(detail.color_name)) {
                                    value += (" " + detail.color_name.trim());
                                }
                                if (!TextUtils.isEmpty(detail.size_name)) {
                                    value += (" " + detail.size_name.trim());
                                }
                            }
                            // minLenth is taken before widening, so the overflow test uses the
                            // smaller of the configured width and the value width. Widening
                            // print_len changes the shared PrintSettings object, so column widths
                            // only grow across the rows of this sheet.
                            int minLenth = printSettings.print_len < getLength(value) ? printSettings.print_len : getLength(value);
                            if(getLength(value)>printSettings.print_len){
                                printSettings.print_len = getLength(value) ;
                            }
                            // Only type-1 settings go into the main row. When the next cell would
                            // overflow the paper, the pending cells print and a new line starts
                            // with this cell. isPrintFlag2 records that the row wrapped.
                            if (printSettings.item_type == 1) {
                                // 加上这个元素后会超出全部长度
                                if (alllens + minLenth > printerPaperWidth && cells.size() > 0) {
                                    PrintLeftString(makeListItemGeneral(cells, aligns, lens));
                                    alllens = printSettings.print_len ;
                                    cells.clear();
                                    aligns.clear();
                                    lens.clear();
                                    cells.add(value);
                                    aligns.add("L");
                                    lens.add(printSettings.print_len);
                                    isPrintFlag2 = true;
                                }  else if (alllens + minLenth > printerPaperWidth && cells.size() == 0) {
                                    // A single value too wide for an empty line prints on its own
                                    // and still counts as a wrap.
                                    PrintLeftString(value);
                                    isPrintFlag2 = true;
                                } else {
                                    alllens += printSettings.print_len;
                                    cells.add(value);
                                    aligns.add("L");
                                    lens.add(printSettings.print_len );
                                }
                            }
                        }
                        // amountStr is not a detail field. It is computed from the same price rule
                        // as the totals and appended to the main row whatever the setting's
                        // item_type.
                        if(printSettings.item.equalsIgnoreCase("amountStr") && !isAmountAdded){
                            String amountStr = ExtFunc.formatDoubleValue(detail.valid_price * detail.real_qty);
                            if (ProductFunction.isNoCbPriceGrant(sheetPrintData.master.trans_no)) {
                                amountStr = ExtFunc.formatDoubleValue(detail.sale_price * detail.real_qty);
                            }
                            int minLenth = printSettings.print_len < getLength(amountStr) ? printSettings.print_len : getLength(amountStr);
                            if(getLength(amountStr)>printSettings.print_len){
                                printSettings.print_len = getLength(amountStr) ;
                            }
                            if (alllens + minLenth > printerPaperWidth && cells.size() > 0) {
                                PrintLeftString(makeListItemGeneral(cells, aligns, lens));
                                alllens = printSettings.print_len ;
                                cells.clear();
                                aligns.clear();
                                lens.clear();
                                cells.add(amountStr);
                                aligns.add("L");
                                lens.add(printSettings.print_len);
                                isPrintFlag2 = true;
                            }  else if (alllens + minLenth > printerPaperWidth && cells.size() == 0) {
                                PrintLeftString(amountStr);
                                isPrintFlag2 = true;
                            } else {
                                alllens += printSettings.print_len;
                                cells.add(amountStr);
                                aligns.add("L");
                                lens.add(printSettings.print_len);
                            }
                            isAmountAdded = true;
                        }
                    }
                }
                // When the row wrapped and the code fits beside it, the code is put at the start
                // of the last line. Spaces are added so that code, padding and cells fill exactly
                // paperWidth-2.
                if (cells.size() > 0 && existItemCode
                        && itemCodeLength + alllens <= printerPaperWidth - 2 && isPrintFlag2) {
                    // 品号放在主信息行前面
                    int itemCodeLens = printerPaperWidth - 2 - getLength(itemCode) - alllens;
                    // Example: paper 32, code "6901234" (7) and alllens 15 give 32-2-7-15=8
                    // spaces. The first cell grows by the code's padded width of 15.
                    int itemCodeLenst = getLength(itemCode);
                    String itemCodeCell = itemCode;
                    while (itemCodeLens > 0) {
                        itemCodeLens--;
                        itemCodeCell += " ";
                        itemCodeLenst++;
                    }
                    cells.set(0, itemCodeCell + cells.get(0));
                    lens.set(0, lens.get(0) + itemCodeLenst);
                    PrintLeftString(makeListItemGeneralAddTwoSpace(cells, aligns, lens));
                } else {
                    if (cells.size() > 0) {
                        // A wrapped tail line that is shorter than the paper is right-aligned by
                        // adding paperWidth-alllens spaces in front of its first cell. For
                        // example, with width 32 and alllens 20, 12 spaces are added.
                        if (alllens < printerPaperWidth && isPrintFlag2) {
                            // 换行后的剩余内容右对齐
                            int spaceCount = printerPaperWidth - alllens;
                            while (spaceCount > 0) {
                                spaceCount--;
                                cells.set(0, " " + cells.get(0));
                                lens.set(0, lens.get(0) + 1);
                            }
                        }
                        PrintLeftString(makeListItemGeneral(cells, aligns, lens));
                    }
                    // The code was not placed on the main row, so isPrintFlag marks it as still to
                    // be printed, either beside the secondary row or on its own.
                    isPrintFlag = existItemCode;
                }

                // 附加信息行(item_type 为 2)
                for (PrintSettings printSettings : selectPrintSettings) {
                    // Secondary row: each matching field is added as "title:value" or just the
                    // value, depending on is_print_head. break leaves the field scan for that
                    // setting.
                    for (int j = 0; j < fields.length; j++) {
                        if (fields[j].getName().equalsIgnoreCase(printSettings.item)) {
                            String items2 = null;
                            if (fields[j].get(detail) instanceof Double) {
                                items2 = ExtFunc.formatDoubleValue((Double) fields[j].get(detail));
                                // Zero or negative numbers, and null or empty strings, are left
                                // out of the secondary row.
                                if ((Double) fields[j].get(detail) <= 0) {
                                    break;
                                }
                            } else {
                                items2 = (String) fields[j].get(detail);
                                if (items2 == null) {
                                    break;
                                }
                                if (TextUtils.isEmpty(items2)) {
                                    break;
                                }
                            }

                            String item_n = items2;

                            // 商品编号在前面打印出来
                            if (printSettings.item.equalsIgnoreCase("item_no")) {
                                // item_no is handled through itemCode, so it is never added as an
                                // ordinary secondary cell.
                                break;
                            }

                            // Settings of type 1 also reach this point, but only type 2 is added
                            // below. The label is item_name followed by a colon when is_print_head
                            // is non-zero.
                            String itemInfo = (printSettings.is_print_head == 0 ? "" : printSettings.item_name + ":") + item_n;
                            // 比设定的item 的打印长度大
                            if (printSettings.item_type == 2) {
                                if (getLength(itemInfo) > printSettings.print_len) {
                                    printSettings.print_len = getLength(itemInfo);
                                }
                                // 加上这个元素后会超出全部长度
                                if (getLength(itemInfo) + alllens2 > printerPaperWidth - 2 && cells2.size() > 0) {
                                    // The secondary row works against paperWidth-2 because each
                                    // flushed line gets a two-space indent added to its first cell
                                    // and width.
                                    cells2.set(0, "  " + cells2.get(0));
                                    lens2.set(0, lens2.get(0) + 2);
                                    PrintLeftString(makeListItemGeneral(cells2, aligns2, lens2));
                                    alllens2 = printSettings.print_len;
                                    cells2.clear();
                                    aligns2.clear();
                                    lens2.clear();
                                    cells2.add(itemInfo);
                                    aligns2.add("L");
                                    lens2.add(printSettings.print_len);
                                } else if (alllens2 + getLength(itemInfo) > printerPaperWidth - 2 && cells2.size() == 0) {
                                    PrintLeftString("  " + itemInfo);
                                } else {
                                    alllens2 +=(printSettings.print_len);
                                    cells2.add(itemInfo);
                                    aligns2.add("L");
                                    lens2.add(printSettings.print_len);
                                }
                            }
                        }
                    }
                }
                // If the code is still pending and fits next to the secondary row, it is padded to
                // itemCodeLength and put at the start of the row. If not, it prints on its own
                // indented line above the row.
                if (cells2.size() > 0) {
                    if (isPrintFlag) {
                        if (itemCodeLength + alllens2 > printerPaperWidth - 2) {
                            PrintLeftString("  " + itemCode);
                            PrintLeftString(makeListItemGeneralAddTwoSpace(cells2, aligns2, lens2));
                        } else {
                            int itemCodeLens = itemCodeLength - getLength(itemCode);
                            int itemCodeLenst = getLength(itemCode);
                            while (itemCodeLens > 0) {
                                itemCodeLens--;
                                itemCode += " ";
                                itemCodeLenst++;
                            }
                            cells2.set(0, itemCode + cells2.get(0));
                            lens2.set(0, lens2.get(0) + itemCodeLenst);
                            PrintLeftString(makeListItemGeneralAddTwoSpace(cells2, aligns2, lens2));
                        }
                        isPrintFlag = false;
                    } else {
                        PrintLeftString(makeListItemGeneralAddTwoSpace(cells2, aligns2, lens2));
                    }
                }
                // If there was no secondary row to carry it, a pending code prints on its own
                // indented line.
                if (isPrintFlag) {
                    PrintLeftString("  " + itemCode);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Unlike printSheetDetail, CH and DCH sheets do not get special footer arguments here.
        // Only SO is routed to printSheetFoot.
        if (sheetPrintData.master.trans_no.equalsIgnoreCase("SO")) {
            printSheetFoot(sheetPrintData.master, totalMoney, totalQty);
        }else {
            printSheetFoot1(sheetPrintData.master, totalMoney, totalQty);
        }
    }

    // 0~255 的字符计 1，其它字符计 2
    public int getLength(String s) {
        int valueLength = 0;
        // Counts width by UTF-16 char index. For example, "品名" gives 4, "A1" gives 2 and "品名A"
        // gives 5. A character outside the Basic Multilingual Plane is visited twice, first as a
        // full code point and then as its low surrogate, so it counts 4.
        for (int i = 0; i < s.length(); i++) {
            int codePoint = Character.codePointAt(s, i);
            if (codePoint >= 0 && codePoint <= 255) {
                valueLength += 1;
            } else {
                valueLength += 2;
            }

        }
        return valueLength;
    }


    /**
     * @param x1   单价宽度
     * @param x2   数量宽度
     * @param x3   小计宽度
     * @param str4 单价
     * @param isPrintItemPrice 是否打印单价
     * @throws UnsupportedEncodingException
     */
    private void changeLine(int x1, int x2, int x3, int[] len1, String[] pos1, String str1, String str2, String str3, String str4, boolean isPrintItemPrice) throws UnsupportedEncodingException {
        // Checks the second value (str2) against the second width. If it does not fit with a
        // two-byte gap, name and quantity print alone and the rest goes to change with the
        // quantity blanked. The first and third widths are passed to change unchanged.
        if ((str2.getBytes(encodingType).length + 2) > x2) {
            PrintLeftString(makeListItemGeneral(new String[]{str1, str2}, pos1, len1));
            change(x1, x3, len1, pos1, str1, "", str3, str4, isPrintItemPrice);
        } else {
            change(x1, x3, len1, pos1, str1, str2, str3, str4, isPrintItemPrice);
        }
    }

    /**
     * Lays out the remaining values across one to three rows. With prices, an overflowing str4
     * (checked against x1) goes on its own row in the third column. An overflowing str3 (checked
     * against x2) goes on its own row in the fourth column. Without prices, only str3 can force a
     * second row.
     */
    private void change(int x1, int x2, int[] len1, String[] pos1, String str1, String str2, String str3, String str4, boolean isPrintItemPrice) throws UnsupportedEncodingException {
        if (isPrintItemPrice) {
            if ((str4.getBytes(encodingType).length + 2) > x1) {
                // When str2 was blanked by changeLine, the name and quantity are already printed,
                // so only the price row is added here.
                if (!TextUtils.isEmpty(str2)) {
                    PrintLeftString(makeListItemGeneral(new String[]{str1, str2}, pos1, len1));
                    PrintLeftString(makeListItemGeneral(new String[]{"", "", str4}, pos1, len1));
                } else {
                    PrintLeftString(makeListItemGeneral(new String[]{"", str2, str4}, pos1, len1));
                }

                PrintLeftString(makeListItemGeneral(new String[]{"", "", "", str3}, pos1, len1));
            } else if ((str3.getBytes(encodingType).length + 2) > x2) {
                PrintLeftString(makeListItemGeneral(new String[]{str1, str2, str4}, pos1, len1));
                PrintLeftString(makeListItemGeneral(new String[]{"", "", "", str3}, pos1, len1));
            } else {
                PrintLeftString(makeListItemGeneral(new String[]{str1, str2, str4, str3}, pos1, len1));
            }
        } else {
            if ((str3.getBytes(encodingType).length + 2) > x2) {
                PrintLeftString(makeListItemGeneral(new String[]{str1, str2}, pos1, len1));

                PrintLeftString(makeListItemGeneral(new String[]{"", "", str3}, pos1, len1));
            } else {
                PrintLeftString(makeListItemGeneral(new String[]{str1, str2, str3}, pos1, len1));
            }
        }
    }

    // 单据尾部信息
    private void printSheetFoot1(t_pm_sheet_master master, double totalAmt, double totalQty) {
        // The amount total prints when the subtotal setting is on, except for MI/MO sheets under
        // product "21" with prices hidden.
        if ((SystemSettingUtils.getIsPrintBillItemPrice() || !ProductFunction.isProduct("21") || (!master.sheet_no.startsWith("MI") && !master.sheet_no.startsWith("MO")))
                &&SystemSettingUtils.getIsPrintBillItemTotal() ) {
            PrintOneLine();
            PrintLeftString(makeAlignSideLeft("合计:", ExtFunc.formatDoubleValueEx(totalAmt)));
        }

        // Passing a quantity of 0 or less, as the CH/DCH and picking callers do with -1, leaves
        // out the quantity line.
        if (totalQty > 0) {
            PrintLeftString(makeAlignSideLeft("合计数量:", ExtFunc.formatDoubleValueEx(totalQty)));
        }

        for (int i = 1; i <= 6; i++) {
            String strFooter = DbDao.getSysParms("SheetPrtFooter" + i);
            if (!TextUtils.isEmpty(strFooter)) {
                PrintLeftString(makeAlignCenter(strFooter));
            }
        }

        // 批发单据打印门店电话和地址
        if ((master.trans_no.equalsIgnoreCase("SS")
                || master.trans_no.equalsIgnoreCase("SO")
                || master.trans_no.equalsIgnoreCase("RI"))
                && (DbDao.getSysParms("so_printaddrtel")).equalsIgnoreCase("1")) {
            // Wholesale sheet types (SS, SO, RI) with so_printaddrtel set to "1" print contact
            // details. telStr holds branch_address and addressStr holds branch_tel. Both lines are
            // printed only inside the branch_tel check.
            String branchAddr = "";
            String telStr = DbDao.getSysParms("branch_address", "");
            String addressStr = DbDao.getSysParms("branch_tel", "");
            if (!TextUtils.isEmpty(telStr)) {
                PrintOneLine();
                branchAddr = telStr;
            }
            if (!TextUtils.isEmpty(addressStr)) {
                if (TextUtils.isEmpty(branchAddr)) {
                    PrintOneLine();
                }

                try {
                    // When branch_address is wider than the line, both values are joined on one
                    // centred line. Otherwise each gets its own centred line.
                    if (branchAddr.getBytes(encodingType).length > bytesOfLine) {
                        PrintCenterString(branchAddr + " 电话:" + addressStr);
                    } else {
                        PrintCenterString(branchAddr);
                        PrintCenterString("电话:" + addressStr);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // The print time is the device's current time when the footer is printed, not the sheet's
        // own date.
        PrintOneLine();
        PrintCenterString(DateUtil.getTodayTime());

        // 打印销售单尾部
        if (ProductFunction.isPrintSOFooterEnable() && master.trans_no.equalsIgnoreCase("SO")) {
            // For SO sheets with the feature enabled and IsPrintSOFooter set to "Y", the receipt
            // footers PrnFooter1 to PrnFooter6, or the default thank-you line, are added after the
            // time.
            boolean isPrintSOFooter = (DbDao.getSysParms("IsPrintSOFooter")).equalsIgnoreCase("Y");
            boolean isPrint = false;

            if (isPrintSOFooter) {
                for (int i = 1; i <= 6; i++) {
                    String strFooter = DbDao.getSysParms("PrnFooter" + i);
                    if (!TextUtils.isEmpty(strFooter)) {
                        isPrint = true;
                        PrintLeftString(makeAlignCenter(strFooter));
                    }
                }

                if (!isPrint) {
                    PrintLeftString(makeAlignCenter("谢谢惠顾!\n"));
                }
            }
        }

        // Every device except AISINO_A90_01 feeds blank lines, then the paper is cut. This ends
        // the document.
        if (SystemSettingUtils.getDeviceType() != SystemSettingUtils.DeviceType.AISINO_A90_01) {
            int printWhiteLineNum = SystemSettingUtils.getPrintWhiteLineNumber();
            while (printWhiteLineNum-- > 0) {
                PrintLeftString("\n");
            }
        }
        PrintCut();
    }

    /**
     * Footer used for wholesale sales. It prints totals, sheet footers, either branch contact
     * details or a one-time customer phone, the operator, the time, and optionally the receipt
     * footers, then feeds and cuts.
     */
    private void printSheetFoot(t_pm_sheet_master master, double totalAmt, double totalQty) {
        if (SystemSettingUtils.getIsPrintBillItemTotal()) {
            PrintOneLine();
            PrintLeftString(makeAlignSideLeft("合计金额:", ExtFunc.formatDoubleValueEx(totalAmt)));
        }

        // Unlike printSheetFoot1, the quantity line always prints, even when the total is zero.
        PrintLeftString(makeAlignSideLeft("合计数量:", ExtFunc.formatDoubleValueEx(totalQty)));

        for (int i = 1; i <= 6; i++) {
            String strFooter = DbDao.getSysParms("SheetPrtFooter" + i);
            if (!TextUtils.isEmpty(strFooter)) {
                PrintLeftString(makeAlignCenter(strFooter));
            }
        }

        // Same branch-contact layout as printSheetFoot1, with the variables named the same way. It
        // is not limited by trans_no here.
        boolean isPrintBranchAddrAndTel = (DbDao.getSysParms("so_printaddrtel")).equalsIgnoreCase("1");
        if (isPrintBranchAddrAndTel) {
            LogUtils.e("so_printaddrtel", "-----------------");
            String branchAddr = "";
            String telStr = DbDao.getSysParms("branch_address", "");
            String addressStr = DbDao.getSysParms("branch_tel", "");

            if (!TextUtils.isEmpty(telStr)) {
                PrintOneLine();
                branchAddr = telStr;
            }

            if (!TextUtils.isEmpty(addressStr)) {
                if (TextUtils.isEmpty(branchAddr)) {
                    PrintOneLine();
                }

                try {
                    if (branchAddr.getBytes(encodingType).length > bytesOfLine) {
                        PrintCenterString(branchAddr + " 电话:" + addressStr);
                    } else {
                        PrintCenterString(branchAddr);
                        PrintCenterString("电话:" + addressStr);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // CilentTelNo is used once: after it prints, the parameter is set back to empty, so
            // the next sheet does not repeat the phone.
            String telStr = DbDao.getSysParms("CilentTelNo", "");
            LogUtils.e("tel", "-----------------");

            if (!TextUtils.isEmpty(telStr)) {
                PrintLeftString(makeAlignSideLeft("客户电话:", telStr));
                DbDao.setSysParms("CilentTelNo", "");
            }
        }

        // oper_name must not be null because it is trimmed.
        PrintLeftString(makeAlignSideLeft("开单人:", master.oper_name.trim()));
        PrintOneLine();
        PrintCenterString(DateUtil.getTodayTime());
        // When the sales-order footer does not apply, this branch finishes the document (blank
        // lines and cut) and returns, so the footer lines below print only for enabled SO sheets.
        if (!ProductFunction.isPrintSOFooterEnable()
                || !master.trans_no.equalsIgnoreCase("SO")
                || !(DbDao.getSysParms("IsPrintSOFooter")).equalsIgnoreCase("Y")) {
            if (SystemSettingUtils.getDeviceType() != SystemSettingUtils.DeviceType.AISINO_A90_01) {
                int printWhiteLineNum = SystemSettingUtils.getPrintWhiteLineNumber();
                while (printWhiteLineNum-- > 0) {
                    PrintLeftString("\n");
                }
            }
            PrintCut();
            return;
        }

        boolean isPrint = false;
        for (int i = 1; i <= 6; i++) {
            String strFooter = DbDao.getSysParms("PrnFooter" + i);
            if (!TextUtils.isEmpty(strFooter)) {
                isPrint = true;
                PrintLeftString(makeAlignCenter(strFooter));
            }
        }

        if (!isPrint) {
            PrintLeftString(makeAlignCenter("谢谢惠顾!\n"));
        }

        if (SystemSettingUtils.getDeviceType() != SystemSettingUtils.DeviceType.AISINO_A90_01) {
            int printWhiteLineNum = SystemSettingUtils.getPrintWhiteLineNumber();
            while (printWhiteLineNum-- > 0) {
                PrintLeftString("\n");
            }
        }
        PrintCut();
    }

    /**
     * When billDueAmt is positive, two lines show the original amount due and the amount collected
     * now. Otherwise the collected amount is labelled as the amount due. A deposit line is added
     * only when positive.
     */
    private void printRpSheetFoot(double billDueAmt, double sheetTotalAmt, double total_deposit_adv_amt) {
        PrintOneLine();
        if (billDueAmt > 0) {
            PrintLeftString(makeAlignSideLeft("单据应收金额:", ExtFunc.formatDoubleValueEx(billDueAmt)));
            PrintLeftString(makeAlignSideLeft("本次收款金额:", ExtFunc.formatDoubleValueEx(sheetTotalAmt)));
        } else {
            PrintLeftString(makeAlignSideLeft("单据应收金额:", ExtFunc.formatDoubleValueEx(sheetTotalAmt)));
        }

        if (total_deposit_adv_amt > 0) { //订金预收款

            PrintLeftString(makeAlignSideLeft("批发订单定金:", ExtFunc.formatDoubleValueEx(total_deposit_adv_amt)));
        }

    }


    // 单据打印
    public void printSheet(SheetPrintData itemList) {
        // For a WifiPrinter the work starts on a background thread and this method returns at
        // once, with no completion signal. Other printers print before returning. Both use the
        // configured paper width and the non-DH header.
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> printSheet(itemList, false, SystemSettingUtils.getPrinterPaperWidth()));
        }else{
            printSheet(itemList, false, SystemSettingUtils.getPrinterPaperWidth());
        }

    }

    // 盘点小票
    public void printPdSheet(PdSheetPrintData itemList) {
        // Same threading rule for stocktake sheets, routed to the PdSheetPrintData overload.
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> printSheet(itemList, false, SystemSettingUtils.getPrinterPaperWidth()));
        }else{
            printSheet(itemList, false, SystemSettingUtils.getPrinterPaperWidth());
        }
    }

    /**
     * bytesOfLine is overwritten with the paper width before any layout runs, because every column
     * width below is derived from it. The new value stays on the shared field for later prints on
     * this instance.
     */
    public void printSheet(SheetPrintData itemList, boolean isDH, int printerPaperWidth) {
        // 是否启动单据设置
        boolean isStartPrinterSheetSettings = SystemSettingUtils.getStartPrinterSheetSettings();
        bytesOfLine = printerPaperWidth;

        printSheetHead(itemList.master,isDH);
        // 打印商品明细
        if (isStartPrinterSheetSettings) {
            // With sheet settings enabled, the configurable layout from stored PrintSettings is
            // used. Otherwise the fixed layout is used.
            printSheetDetailNew(itemList,printerPaperWidth);
        } else {
            printSheetDetail(itemList);
        }
    }

    /**
     * Stocktake version: sets the line width, then prints the check header and the stocktake body,
     * whose own footer cuts the paper.
     */
    public void printSheet(PdSheetPrintData itemList, boolean isDH, int printerPaperWidth) {
        bytesOfLine = printerPaperWidth;
        printSheetHead(itemList.master,isDH);
        printSheetDetail(itemList);
    }

    /**
     * Picking sheet: header, then detail with footer. The WifiPrinter case runs both steps in
     * order on one background thread.
     */
    public void printJhSheet(SelectJhSheetSingleResponse rpResponse) {
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> {
                printJHSheetHead(rpResponse.master);
                printJHSheetDetail(rpResponse);
            });
        }else{
            printJHSheetHead(rpResponse.master);
            printJHSheetDetail(rpResponse);
        }

    }
    private void printJHSheetHead(t_jh_sheet_master master) {
        if (SystemSettingUtils.getIsPrintCompanyName()) {
            setPrint2Y();
            PrintTitle(DbDao.getSysParms("comanyName"));
            setPrint1Y();
        }

        String branchName = DbDao.getSysParms("SheetPrtBranchName");
        if (!TextUtils.isEmpty(branchName)) {
            SendLineText(makeAlignCenter(branchName));
        }

        // allocate_way "2" chooses one centred title, and any other value chooses the other. The
        // source-document line prints voucher_list as given.
        if(master.allocate_way.equals(String.valueOf(2)) ){
            PrintCenterString("播种式拣货单");
        }else {
            PrintCenterString("摘果式拣货单");
        }

        PrintLeftString("NO.:" + master.sheet_no);
        PrintLeftString("源单号:" + master.voucher_list);
        // The branch line needs branch_no. The branch name is added only when it is also non-null.
        if (master.branch_no != null && master.branch_name != null) {
            PrintLeftString("发货门店：[" + master.branch_no.trim() + "]" + master.branch_name.trim());
        } else if (master.branch_no != null) {
            PrintLeftString("发货门店：[" + master.branch_no.trim() + "]");
        }


        PrintOneLine();
    }
    /**
     * Four columns: name, item number, branch and quantity, printed with
     * makeListItemGeneral_LeftFull. Quantities are added up for the footer.
     */
    private void printJHSheetDetail(SelectJhSheetSingleResponse rpResponse) {
        List<t_jh_sheet_detail> details = rpResponse.detailList;

        double dX1 = bytesOfLine;
        int x1 = (int) Math.ceil(dX1 * 0.4);

        double dX3;
        double dX4;
        int x3;
        int x4;
        // Both branches compute 20% for the two narrow columns. For 32 bytes the widths are name
        // ceil(12.8)=13, then 7 and 7, leaving 5 for the item number.
        if (SystemSettingUtils.getPrinterPaperWidth() > 32) {
            dX3 = bytesOfLine;
            x3 = (int) Math.ceil(dX3 * 0.2);
            dX4 = bytesOfLine;
            x4 = (int) Math.ceil(dX4 * 0.2);
        } else {
            dX3 = bytesOfLine;
            x3 = (int) Math.ceil(dX3 * 0.2);
            dX4 = bytesOfLine;
            x4 = (int) Math.ceil(dX4 * 0.2);
        }

        int x5 = bytesOfLine - x4 - x3 - x1;

        // The array order is name, item number (x5), branch (x4), quantity (x3), matching the
        // header titles.
        int[] len1 = {x1, x5, x4, x3};
        String[] pos1 = {"L", "R", "R", "R"};

        PrintLeftString(makeListItemGeneral_LeftFull(new String[]{"品名", "货号", "分店", "数量"}, pos1, len1));
        PrintOneLine();
        double totalQty = 0;

        for (int i = 0; i < details.size(); i++) {
            t_jh_sheet_detail detail = details.get(i);

            totalQty += detail.real_qty;
            String name = String.valueOf(i + 1) + "." + detail.item_name;
            if (!TextUtils.isEmpty(detail.unit_no)) {
                name += (" " + detail.unit_no.trim());
            }

            String qty = ExtFunc.formatDoubleValue4(detail.real_qty);
            try {
                // A trailing space is added to the item number. Any exception while building a row
                // is logged and that row is skipped.
                PrintLeftString(makeListItemGeneral_LeftFull(new String[]{name, detail.item_no + " ", detail.d_branch_name, qty}, pos1, len1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A newly built master goes to the shared footer with the quantity total in the amount
        // slot and -1 as the quantity, so no separate quantity line prints.
        printSheetFoot1(new t_pm_sheet_master(), totalQty, -1);
    }

    /**
     * Presale or transfer slip. isTransfer only changes the title. Threading follows the usual
     * WifiPrinter rule, and no completion signal is given.
     */
    public void printBookSheet(final String sheetNo, final String sheetTime, final List<SaleFlow> list, final String collectionSalesMan, final boolean isTransfer) {//isTransfer false预售    true转结
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> printBookSheet1(sheetNo,sheetTime,list,collectionSalesMan,isTransfer));
        }else{
            printBookSheet1(sheetNo, sheetTime, list, collectionSalesMan, isTransfer);
        }

    }
    /**
     * Prints a title, the number, the time, an optional operator, then a name/quantity list. Some
     * devices also get a barcode or QR code of the sheet number, then blank lines and a cut.
     */
    public void printBookSheet1(String sheetNo, String sheetTime, List<SaleFlow> list, String collectionSalesMan, boolean isTransfer){


        setPrint2Y();
        PrintTitle(isTransfer ? "转结单" : "预售单");
        setPrint1Y();
        PrintLeftString("单号:" + sheetNo);
        PrintLeftString("时间:" + sheetTime);
        if (!TextUtils.isEmpty(collectionSalesMan))
            PrintLeftString("操作员:" + collectionSalesMan);
        PrintOneLine();

        double dX1 = bytesOfLine;
        // Name 75%, quantity the rest. For 32 bytes that is 24 and 8. Names whose encoded bytes
        // exceed 24 print on their own line.
        int len_name = (int) Math.ceil(dX1 * 0.75);
        int len_qty = bytesOfLine - len_name;

        int PRINT_LEN[] = new int[]{len_name, len_qty};
        String posInfo[] = new String[]{"L", "R"};

        PrintLeftString(makeListItemGeneral(new String[]{"品名", "数量"}, posInfo, PRINT_LEN));
        PrintOneLine();
        for (int i = 0, j = list.size(); i < j; i++) {
            SaleFlow flowObject = list.get(i);
            String tempName = String.valueOf(i + 1) + "." + flowObject.item_name;
            String tempQty = ExtFunc.formatDoubleValue4(flowObject.sale_qnty);

            try {
                if (tempName.getBytes(encodingType).length > len_name) {
                    PrintLeftString(tempName);
                    PrintLeftString(makeListItemGeneral(new String[]{"", tempQty}, posInfo, PRINT_LEN));
                } else {//不超过长度直接打印
                    PrintLeftString(makeListItemGeneral(new String[]{tempName, tempQty}, posInfo, PRINT_LEN));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
        // LAKALA devices cut before the code, so the barcode or QR code comes out as a separate
        // slip.
        if ((deviceType == SystemSettingUtils.DeviceType.LAKALA)|| (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8)){
            PrintCut();
        }

        // A leading "PT" is removed before encoding. For example, "PT000123" is encoded as
        // "000123". The change affects only the local copy.
        if (sheetNo.startsWith("PT")) {
            sheetNo = sheetNo.substring(2);
        }

        // WOBOX and LAKALA get a barcode, and LAKALA_V8 gets a QR code. Other devices get no code.
        if(deviceType == SystemSettingUtils.DeviceType.WOBOX || deviceType == SystemSettingUtils.DeviceType.LAKALA){
            PrintBarCode(sheetNo);
        }

        if(deviceType == SystemSettingUtils.DeviceType.LAKALA_V8){
            PrintQrCode(sheetNo);
        }


        // The printer is re-initialised after the code is printed and before the trailing feed.
        InitPrinter();

        // Every device except AISINO_A90_01 feeds the configured blank lines plus one more.
        // AISINO_A90_01 instead gets a line of three spaces before the cut.
        if (deviceType != SystemSettingUtils.DeviceType.AISINO_A90_01) {
            int printWhiteLineNum = SystemSettingUtils.getPrintWhiteLineNumber();
            while (printWhiteLineNum-- > 0) {
                PrintLeftString("\n");
            }
            PrintLeftString("\n");
        } else {
            PrintLeftString("   ");
        }

        PrintCut();
    }

    public void printSuspendSheet(final String sheetNo, final String sheetTime, final List<SaleFlow> list, final String collectionSalesMan){
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> printSuspendSheet1(sheetNo,sheetTime,list,collectionSalesMan));
        }else{
            printSuspendSheet1(sheetNo, sheetTime, list, collectionSalesMan);
        }
    }
    /**
     * Held-order slip. It has the same layout and device handling as printBookSheet1, but with a
     * fixed title and a separator after the item list.
     */
    public void printSuspendSheet1(String sheetNo, String sheetTime, List<SaleFlow> list, String collectionSalesMan){

        setPrint2Y();
        PrintTitle("挂单");
        setPrint1Y();
        PrintLeftString("单号:" + sheetNo);
        PrintLeftString("时间:" + sheetTime);
        if (!TextUtils.isEmpty(collectionSalesMan))
            PrintLeftString("操作员:" + collectionSalesMan);
        PrintOneLine();

        double dX1 = bytesOfLine;
        int len_name = (int) Math.ceil(dX1 * 0.75);
        int len_qty = bytesOfLine - len_name;

        int PRINT_LEN[] = new int[]{len_name, len_qty};
        String posInfo[] = new String[]{"L", "R"};

        PrintLeftString(makeListItemGeneral(new String[]{"品名", "数量"}, posInfo, PRINT_LEN));
        PrintOneLine();
        for (int i = 0, j = list.size(); i < j; i++) {
            SaleFlow flowObject = list.get(i);
            String tempName = String.valueOf(i + 1) + "." + flowObject.item_name;
            String tempQty = ExtFunc.formatDoubleValue4(flowObject.sale_qnty);

            try {
                if (tempName.getBytes(encodingType).length > len_name) {
                    PrintLeftString(tempName);
                    PrintLeftString(makeListItemGeneral(new String[]{"", tempQty}, posInfo, PRINT_LEN));
                } else {//不超过长度直接打印
                    PrintLeftString(makeListItemGeneral(new String[]{tempName, tempQty}, posInfo, PRINT_LEN));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        PrintOneLine();

        SystemSettingUtils.DeviceType deviceType = SystemSettingUtils.getDeviceType();
        if ((deviceType == SystemSettingUtils.DeviceType.LAKALA)|| (deviceType == SystemSettingUtils.DeviceType.LAKALA_V8)){
            PrintCut();
        }

        if (sheetNo.startsWith("PT")) {
            sheetNo = sheetNo.substring(2);
        }

        if(deviceType == SystemSettingUtils.DeviceType.WOBOX || deviceType == SystemSettingUtils.DeviceType.LAKALA){
            PrintBarCode(sheetNo);
        }

        if(deviceType == SystemSettingUtils.DeviceType.LAKALA_V8){
            PrintQrCode(sheetNo);
        }


        InitPrinter();
        if (deviceType != SystemSettingUtils.DeviceType.AISINO_A90_01) {
            int printWhiteLineNum = SystemSettingUtils.getPrintWhiteLineNumber();
            while (printWhiteLineNum-- > 0) {
                PrintLeftString("\n");
            }
            PrintLeftString("\n");
        } else {
            PrintLeftString("   ");
        }
        PrintCut();
    }


    public void printExchangeBill(final String cashier, final String vip_no, final double totalPoint, final double totalNumber, final ArrayList<VipGood> goodList){
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> printExchangeBill1(cashier,vip_no,totalPoint,totalNumber,goodList));
        }else{
            printExchangeBill1(cashier, vip_no, totalPoint, totalNumber, goodList);
        }
    }
    /**
     * Point-exchange slip: optional company title, fixed title, operator, member number, current
     * time, the item list, and quantity and point totals. It ends with a fixed feed of two blank
     * lines and a cut, without the configurable blank-line count.
     */
    public void printExchangeBill1(String cashier, String vip_no, double totalPoint, double totalNumber, ArrayList<VipGood> goodList){

        String title = DbDao.getSysParms("comanyName");
        if (!TextUtils.isEmpty(title))
            PrintTitle(title);
        PrintTitle("积分兑换单");

        PrintOneLine();
        PrintLeftString("操作员:" + cashier);
        PrintLeftString("会员号:" + vip_no);
        PrintLeftString("时间:" + ExtFunc.getFormatDateString("yyyy-MM-dd HH:mm"));
        print_GoodInfo3(goodList);
        PrintLeftString("合计数量:" + ExtFunc.formatDoubleValue(totalNumber));
        PrintLeftString("合计积分:" + ExtFunc.formatDoubleValue(totalPoint));
        PrintOneLine();
        PrintCenterString("欢迎光临");
        PrintLeftString("\n\n");
        PrintCut();
    }

    /**
     * Name 50%, quantity 20%, points the rest. For 32 bytes: 16, 7 and 9. Rows are not wrapped, so
     * fitting overlong names is left to makeListItemGeneral.
     */
    private void print_GoodInfo3(ArrayList<VipGood> goodInfos) {
        double dX1 = bytesOfLine;
        int len_name = (int) Math.ceil(dX1 * 0.5);
        double dX2 = bytesOfLine;
        int len_qty = (int) Math.ceil(dX2 * 0.2);
        int len_spe = bytesOfLine - len_name - len_qty;

        int PRINT_LEN[] = new int[]{len_name, len_qty, len_spe};
        String posInfo[] = new String[]{"L", "R", "R"};

        PrintLeftString(makeListItemGeneral(new String[]{"名称", "数量", "积分"}, posInfo, PRINT_LEN));

        PrintOneLine();

        for (int i = 0, j = goodInfos.size(); i < j; i++) {
            VipGood tempVipGood = goodInfos.get(i);

            PrintLeftString(makeListItemGeneral(new String[]{String.valueOf(i + 1) + "." + tempVipGood.item_name, tempVipGood.vg_num + "", ExtFunc.formatDoubleValue(tempVipGood.vg_vip_num) + ""}, posInfo, PRINT_LEN));
        }
    }

    public void printCashierCheck(final String title, final ArrayList<String>  infoList){
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> printCashierCheck1(title,infoList));
        }else{
            printCashierCheck1(title, infoList);
        }
    }
    /**
     * Prints the title and every info line once for each copy, forcing one copy on the devices
     * selected by isPrintOneType.
     */
    public void printCashierCheck1(String title, ArrayList<String>  infoList){
        int printCount=this.printCount;
        if (isPrintOneType()){
          printCount=1;
        }
        for (int i = 0; i < printCount; i++) {
            PrintTitle(title + "\n");

            for (String info : infoList) {
                // Entries whose text is exactly "null", in any case, are skipped.
                if (info.equalsIgnoreCase("null")) continue;
                PrintLeftString(info);
            }

            PrintLeftString("\n\n\n");

            PrintCut();
        }
    }

    public void jfcj(final MemberInfo memberInfo, final double price, final String fulu){
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> {jfcj1(memberInfo,price,fulu);});
        }else{
            jfcj1(memberInfo, price, fulu);
        }
    }
    /**
     * Member point adjustment slip, one block per copy. The balance shown is computed here from
     * vip_accnum and price, not read back after the change.
     */
    public void jfcj1(MemberInfo memberInfo, double price, String fulu) {
        int printCount=this.printCount;
        if (isPrintOneType()){
            printCount=1;
        }
        for (int i = 0; i < printCount; i++) {
            PrintCenterString("积分充减");
            PrintLeftString("会员号：" + memberInfo.card_id);
            PrintLeftString("姓名：" + memberInfo.vip_name);
            PrintLeftString("类型：" + memberInfo.card_type);
            PrintLeftString("状态：" + memberInfo.card_status);



            // fulu "2" is treated as an award and adds price. Any other value is treated as a
            // deduction and subtracts it. With vip_accnum 100 and price 20, the balance shown is
            // 120 or 80.
            if (fulu.equalsIgnoreCase("2")) {
                PrintLeftString("本次奖励：" + ExtFunc.formatDoubleValue(price));
                PrintLeftString("剩余积分：" + ExtFunc.formatDoubleValue(memberInfo.vip_accnum + price));
            } else {
                PrintLeftString("本次冲减：" + ExtFunc.formatDoubleValue(price));
                PrintLeftString("剩余积分：" + ExtFunc.formatDoubleValue(memberInfo.vip_accnum - price));
            }

            PrintLeftString("\n\n\n");

            PrintCut();
        }
    }

    public void vipChange(final MemberInfo memberInfo, final String chg_amt, final String accept_cash_total){
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> vipChange1(memberInfo,chg_amt,accept_cash_total));
        }else{
            vipChange1(memberInfo, chg_amt, accept_cash_total);
        }

    }

    /**
     * Member top-up slip, one block per copy. chg_amt and accept_cash_total are printed exactly as
     * passed in, with no formatting.
     */
    public void vipChange1(MemberInfo memberInfo, String chg_amt, String accept_cash_total) {
        int printCount=this.printCount;
        if (isPrintOneType()){
            printCount=1;
        }
        for (int i = 0; i < printCount; i++) {
            PrintTitle("会员充值凭证\n");

            // A null member still prints the slip, with a blank card number and a blank balance.
            PrintLeftString("充值会员：" + (memberInfo == null ? "" : memberInfo.card_id));

            PrintLeftString("充值时间：" + ExtFunc.getSimpleDateTime());
            PrintLeftString("充值金额：" + chg_amt);
            PrintLeftString("实付金额：" + accept_cash_total);
            PrintLeftString("当前余额：" + (memberInfo == null ? "" : ExtFunc.formatDoubleValue(memberInfo.residual_amt)));

            PrintLeftString("\n\n\n");

            PrintCut();
        }
    }

    /**
     * Test page: two titles, ten numbered lines (0 to 9), three newlines and a cut. It runs on a
     * background thread for a WifiPrinter, otherwise inline.
     */
    public void printTest() {
        if(this instanceof WifiPrinter){
            GCD.dispatch_async_in_thread(() -> {
                PrintTitle("测试打印");
                PrintTitle("测试打印标题1");

                for (int i = 0; i < 10; i++) {
                    PrintLeftString("打印测试内容" + i);
                }

                PrintLeftString("\n\n\n");

                PrintCut();
            });
        }else{
            PrintTitle("测试打印");
            PrintTitle("测试打印标题1");

            for (int i = 0; i < 10; i++) {
                PrintLeftString("打印测试内容" + i);
            }

            PrintLeftString("\n\n\n");

            PrintCut();
        }

    }
}
