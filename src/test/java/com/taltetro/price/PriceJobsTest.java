/*
 * Runs the pricing screens after setUp has logged in as operator 1001, with a new PosApp started
 * and closed around each test. priceSheet takes a price-change sheet through scanning, a formula,
 * a direct line edit, save and approval, and queriedPrice reads the outcome back from the item
 * query. approvedPlan builds and approves a branch special-price plan that two tests then stop,
 * query and sell against. rtLabelPrinter sets up a paired Bluetooth label printer whose output
 * file the label tests read through printed. Screens are opened by title with Screen, and the
 * fragment pushed on top of another is reached with screen.next.
 */
package com.taltetro.price;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.taltetro.dao.DbDao;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.downloaddata.db.DownloadDataDbDao;
import com.taltetro.member.Screen;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sale.SaleScreens;
import com.taltetro.sheet.special.SpecialSheetMasterFrag;
import com.taltetro.sheet.special.t_pub_plan_branch;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.urlsession.WposHomePagerRect;
import com.taltetro.view.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.taltetro.member.Screen.click;
import static com.taltetro.member.Screen.clickRow;
import static com.taltetro.member.Screen.in;
import static com.taltetro.member.Screen.text;
import static com.taltetro.member.Screen.type;
import static com.taltetro.member.Screen.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Price changes (调价单, 调批发价单), special prices (特价单), price tags (价签单) and label prices (标签临时改价). */
@RunWith(RobolectricTestRunner.class)
public class PriceJobsTest {
    private PosApp app;
    private MainPageActivity main;
    private Screen screen;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        main = app.loginAs("1001", "1001").get();
        screen = new Screen(main);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Types a number on the app's number pad dialog (NumberInputFragment) and confirms it. */
    private void numberPad(String number) {
        // The pad is open once its OK button can be found.
        Ui.waitUntil("number pad", () -> Ui.view(main, R.id.btn_ok) != null);
        for (char c : number.toCharArray()) {
            // Digits map to the views btn_0 to btn_9 by resource name, and "." maps to btn_dot;
            // "1.1" clicks btn_1, btn_dot, btn_1.
            int id = c == '.' ? R.id.btn_dot : main.getResources().getIdentifier("btn_" + c, "id", main.getPackageName());
            Ui.click(main, id);
        }
        Ui.click(main, R.id.btn_ok);
        Ui.idle(20);
    }

    /** A price the item query (商品查询) shows for a barcode (tv_sale_price, tv_wholesale_price ...). */
    private String queriedPrice(String barcode, int priceView) {
        BaseFragment q = screen.open("商品查询");
        type(q, R.id.et_search, barcode);
        click(q, R.id.ib_search);
        // The item has loaded once its name is no longer empty.
        Ui.waitUntil("item shown", () -> !text(q, R.id.tv_item_name).isEmpty());
        String price = text(q, priceView);
        // The query screen is removed so the next call opens a fresh one.
        main.remove(q);
        Ui.idle(20);
        return price;
    }

    /**
     * A price-change sheet: new sheet, two items scanned, every line's new price = the old one (the
     * expression editor's left column leftColumn) x factor, then the first line's new price typed
     * directly; saved and approved.
     */
    private void priceSheet(String title, int leftColumn, String factor, int newPriceView, String firstPrice) {
        BaseFragment master = screen.open(title);
        click(master, R.id.theAddButton);
        BaseFragment sheet = screen.next(master);
        AdapterView<?> lines = in(sheet, R.id.theGoodListView);
        sheet.scannerResult("6900000000017");
        // Each scan's row is awaited before the next scan, so both lines are on the sheet before
        // editing.
        waitRows(lines, "矿泉水550ml");
        sheet.scannerResult("6900000000024");
        waitRows(lines, "绿茶500ml");

        click(sheet, R.id.theEditButton);
        // The menu entry text contains a full-width space between its two characters.
        Ui.click(Ui.findText(main, "公　式"));
        BaseFragment expr = screen.next(sheet);
        ((Spinner) in(expr, R.id.theColNameSpinner)).setSelection(leftColumn);
        ((Spinner) in(expr, R.id.theOperatorSpinner)).setSelection(0);
        click(expr, R.id.theExpressionValueEditText);
        numberPad(factor);
        click(expr, R.id.theConfirmButton);
        Ui.idle(20);

        // Row 0 is the water, so its typed price overrides the formula result for that line only.
        clickRow(lines, 0);
        BaseFragment edit = screen.next(sheet);
        click(edit, newPriceView);
        numberPad(firstPrice);
        click(edit, R.id.theSaveButton);
        Ui.idle(20);

        // approval is refused until the lines are saved
        click(sheet, R.id.theAuditButton);
        // Approving first without saving proves the sheet must be saved before approval.
        Ui.confirm(Ui.waitSweetDialog("请保存后再审核"));
        click(sheet, R.id.theSaveButton);
        Ui.confirm(Ui.waitSweetDialog("保存成功"));
        click(sheet, R.id.theAuditButton);
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        // The scale push is checked only when useElectronicScale2 is "1"; the default "0" skips
        // it.
        if ("1".equals(DbDao.getSysParms("useElectronicScale2", "0"))) {
            // 审核成功 asks 是否传秤: 是 pushes the sheet to the scales; 传秤结果 answers for the sheet from that push
            Ui.waitToast("传秤成功");
            Ui.idle(600);
            click(sheet, R.id.theFunctionButton);
            Ui.click(Ui.findText(main, "传秤结果"));
            // The second 传秤成功 toast comes from the 传秤结果 request, on top of the one from the push.
            Ui.waitUntil("传秤结果", () -> java.util.Collections.frequency(Ui.toasts(), "传秤成功") == 2);
        }
        // The bill number is read before the sheet is removed, because it is needed to find the
        // sheet on the list.
        String sheetNo = text(sheet, R.id.theBillNoEditText);
        main.remove(sheet);
        Ui.idle(300);
        // back on the list: the approved sheets hold it
        click(master, R.id.theAuditRadioButton);
        // The sheet number must appear among the approved sheets.
        waitRows(in(master, R.id.theBillListView), sheetNo);
    }

    @Test
    public void retailPriceChangeIsApprovedAndTheItemQueryShowsTheNewSalePrices() {
        DbDao.setSysParms("useElectronicScale2", "1"); // the back office's warehouse scales take the retail prices
        priceSheet("调价单", 1, "1.1", R.id.theNewSalePriceEditText, "2.5");
        // Water shows 2.50, the typed price, and not its formula value.
        assertEquals("￥2.50", queriedPrice("6900000000017", R.id.tv_sale_price));
        assertEquals("￥3.85", queriedPrice("6900000000024", R.id.tv_sale_price));
    }

    @Test
    public void wholesalePriceChangeIsApprovedAndTheItemQueryShowsTheNewWholesalePrices() {
        priceSheet("调批发价单", 0, "1.2", R.id.theNewBasePriceTextView, "1.6");
        assertEquals("￥1.60", queriedPrice("6900000000017", R.id.tv_wholesale_price));
        // Green tea's wholesale 3.60 comes from the 1.2 factor, while the water keeps the typed
        // 1.60.
        assertEquals("￥3.60", queriedPrice("6900000000024", R.id.tv_wholesale_price));
        // A wholesale sheet leaves the water's retail price at its old 2.00.
        assertEquals("￥2.00", queriedPrice("6900000000017", R.id.tv_sale_price));
    }

    /** The visible row of a RecyclerView (or LRecyclerView) whose texts contain text. */
    private static android.view.View rowWith(androidx.recyclerview.widget.RecyclerView rv, String text) {
        // The array lets the lambda hand back the matching row. Only rows currently laid out as
        // children are searched, and the search repeats until one matches.
        android.view.View[] found = new android.view.View[1];
        Ui.waitUntil("row " + text, () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (Ui.texts(rv.getChildAt(i)).toString().contains(text)) {
                    found[0] = rv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** 特价单: a plan for branch 0001 with 矿泉水550ml at the special price 1.5, saved and approved. */
    private void approvedPlan() {
        BaseFragment list = screen.open("特价单");
        click(list, R.id.add_sheet);
        BaseFragment menu = screen.next(list);
        click(menu, R.id.zj_special);
        BaseFragment plan = screen.next(menu);
        type(plan, R.id.edit_sp_name, "周末矿泉水特价");
        click(plan, R.id.sp_branch);
        BaseFragment branches = screen.next(plan);
        // The branch row labelled [0001] is ticked by its checkbox, and confirm returns to the
        // plan.
        android.view.View row = rowWith(in(branches, R.id.item_select), "[0001]");
        Ui.click(row.findViewById(R.id.cb_select));
        click(branches, R.id.confirm);
        Ui.idle(20);
        // The branch field then shows the chosen branch number.
        assertEquals("0001", text(plan, R.id.sp_branch));

        click(plan, R.id.add_sheet);
        plan.scannerResult("6900000000017");
        androidx.recyclerview.widget.RecyclerView lines = in(plan, R.id.detail_list);
        Ui.click(rowWith(lines, "矿泉水550ml").findViewById(R.id.root));
        BaseFragment line = screen.next(plan);
        type(line, R.id.et_vip_price, "1.5");
        click(line, R.id.btn_confirm);
        Ui.idle(20);
        String shown = Ui.texts(rowWith(lines, "矿泉水550ml")).toString();
        // The line's special price is written as 特价：1.5.
        assertTrue(shown, shown.contains("特价：1.5"));

        click(plan, R.id.save_sheet);
        Ui.confirm(Ui.waitSweetDialog("单据保存成功"));
        // Saving brings up two dialogs in turn, save then approval, and each is confirmed.
        Ui.confirm(Ui.waitSweetDialog("审核成功！"));
    }

    @Test
    public void specialPricePlanForABranchIsSavedApprovedAndStopped() {
        approvedPlan();
        // After approval the plan list is the screen on top.
        BaseFragment list2 = screen.top();
        androidx.recyclerview.widget.RecyclerView sheets = in(list2, R.id.sheetList);
        Ui.click(rowWith(sheets, "周末矿泉水特价"));
        BaseFragment detail = screen.next(list2);
        // The detail loads in the background, so the test waits until its status reads 已审核 before
        // stopping the plan.
        Ui.waitUntil("approved", () -> "已审核".equals(text(detail, R.id.approve_status)));
        click(detail, R.id.stop_sheet);
        Ui.confirm(Ui.waitSweetDialog("确定终止单据？"));
        Ui.confirm(Ui.waitSweetDialog("终止成功!"));

        // the list's 已终止 tab (server flag 2) holds it now
        BaseFragment list3 = screen.top();
        com.google.android.material.tabs.TabLayout tabs = in(list3, R.id.top_tab);
        // Tab 1 is the list's 已终止 tab.
        tabs.getTabAt(1).select();
        rowWith(in(list3, R.id.sheetList), "周末矿泉水特价");
    }

    /** 促销查询: the approved plan's special price, found for the item by the stand-in's stored plans. */
    @Test
    public void promotionQueryShowsTheApprovedSpecialPrice() {
        approvedPlan();
        BaseFragment report = screen.open("促销查询");
        type(report, R.id.et_search, "6900000000017");
        click(report, R.id.ib_search);
        String shown = Ui.texts(rowWith(in(report, R.id.rv_report), "促销价")).toString();
        assertTrue(shown, shown.contains("品名:矿泉水550ml") && shown.contains("促销价:1.5"));

        // a POS sale of the item at branch 0001 is priced by the plan, its line carrying the plan's number
        screen.open("POS销售");
        SaleScreens.search(main, "6900000000017");
        // The bill holds the item once the sale screen's quantity reaches 1.
        Ui.waitUntil("water on the bill", () -> SaleScreens.qty() == 1);
        com.taltetro.mobilepos.PaymentActivity pay = SaleScreens.pay(main);
        // The payment screen charges 1.50, the plan's price, instead of the usual 2.00.
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).contains("￥ 1.50 "));
        // The first sale line's special-sheet number starts with "PS", which ties the price to the
        // plan.
        assertTrue(com.taltetro.frags.Sale.SaleViewModel.shareInstance().getSaleFlows().get(0).spec_sheet_no.startsWith("PS"));
    }

    /**
     * The label printer: an RT RPP320 paired over Bluetooth (the app's printer setting), its
     * stand-in writing what it is sent to a file. Returns that file.
     */
    private java.nio.file.Path rtLabelPrinter() throws Exception {
        java.nio.file.Path out = java.nio.file.Files.createTempFile("labels", ".bin");
        // The system property tells the label printer where to write what it is sent.
        System.setProperty("rtprinter.out", out.toString());
        // The static rtPrinter field is cleared before the Bluetooth printer settings are stored.
        com.taltetro.printer.PrinterUtils.rtPrinter = null;
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Both Bluetooth permissions are granted in advance, so the connect and scan calls are not
        // refused.
        app.grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        org.robolectric.Shadows.shadowOf(adapter).setEnabled(true);
        android.bluetooth.BluetoothDevice device = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        org.robolectric.Shadows.shadowOf(device).setName("RPP320-A1");
        // The paired device's name matches the bluetouchPrinterName setting below, and that match
        // is how the printer is chosen.
        org.robolectric.Shadows.shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singletonList(device)));
        // printerType "1" is the Bluetooth printer setting.
        com.taltetro.dao.DbDao.setSysParms("printerType", "1");
        com.taltetro.dao.DbDao.setSysParms("bluetouchPrinterName", "RPP320-A1");
        return out;
    }

    private static String printed(java.nio.file.Path out) throws Exception {
        // The label bytes are decoded as GBK so the Chinese item names compare.
        return new String(java.nio.file.Files.readAllBytes(out), "GBK");
    }

    @Test
    public void priceTagSheetIsSavedAndItsLabelsPrinted() throws Exception {
        java.nio.file.Path out = rtLabelPrinter();
        BaseFragment list = screen.open("价签单");
        click(list, R.id.tv_add_sheet);
        BaseFragment sheet = screen.next(list);
        AdapterView<?> lines = in(sheet, R.id.lv_sheet_goods);
        sheet.scannerResult("6900000000017");
        waitRows(lines, "矿泉水550ml");
        sheet.scannerResult("6900000000024");
        waitRows(lines, "绿茶500ml");
        click(sheet, R.id.btn_save);
        // Saving assigns a sheet number starting with "PL".
        Ui.waitUntil("sheet number", () -> text(sheet, R.id.tv_sheet_no).startsWith("PL"));

        click(sheet, R.id.tv_refresh);
        Ui.click(Ui.findText(main, "标签打印"));
        // The wait ends when green tea's label has been printed; both labels are then checked in
        // the same output.
        Ui.waitUntil("labels printed", () -> printed(out).contains("绿茶500ml"));
        String labels = printed(out);
        // Each label prints name, retail price and item code on separate lines ending in CRLF, for
        // example water at 2 with code 100001.
        assertTrue(labels, labels.contains("矿泉水550ml\r\n2\r\n100001"));
        assertTrue(labels, labels.contains("绿茶500ml\r\n3.5\r\n100002"));
    }

    @Test
    public void aScaleCodeWithoutWeightScannedTwiceOnAPriceTagSheetCountsTwoLabels() throws Exception {
        BaseFragment list = screen.open("价签单");
        click(list, R.id.tv_add_sheet);
        BaseFragment sheet = screen.next(list);
        AdapterView<?> lines = in(sheet, R.id.lv_sheet_goods);
        // an 18-digit scale code for apples (400001) whose weight field reads 0
        sheet.scannerResult("240000101470000000");
        waitRows(lines, "散装红富士苹果");
        sheet.scannerResult("240000101470000000");
        // Scanning the same scale code a second time raises that row's real_qty to 2 instead of
        // adding a new row, as the size check confirms.
        Ui.waitUntil("two labels on the row", () -> DbDao.queryPmSheetDetail(main, "PL").get(0).real_qty == 2);
        assertEquals(1, DbDao.queryPmSheetDetail(main, "PL").size());
    }

    @Test
    public void labelPriceOfAWeighedItemIsChangedItsLabelPrintedAndTheSheetSaved() throws Exception {
        java.nio.file.Path out = rtLabelPrinter();
        BaseFragment list = screen.open("标签临时改价");
        click(list, R.id.tv_add_sheet);
        BaseFragment sheet = screen.next(list);
        // the screen makes its new local sheet in the background
        Ui.waitUntil("new sheet", () -> com.taltetro.dao.DbDao.queryPmSheetMaster(main, "TP") != null);
        // an 18-digit scale code: prefix 2, item 400001 (apples, 9.80/kg), amount 14.70, weight 1.500 kg
        sheet.scannerResult("240000101470015000");
        Ui.waitUntil("price dialog", () -> Ui.view(main, R.id.et_price) != null);
        // The typed 12 is the new amount for the scanned 1.5 kg.
        Ui.type(main, R.id.et_price, "12");
        Ui.click(main, R.id.btn_ok);
        Ui.waitUntil("label printed", () -> printed(out).contains("散装红富士苹果"));
        String labels = printed(out);
        // name, the old price, the new unit price (12.00 / 1.5 kg) and a scale code carrying the new amount
        assertTrue(labels, labels.contains("散装红富士苹果\r\n9.80\r\n8.00\r\n240000101200015000"));
        // The changed item is listed on the sheet, and saving gives it a number starting with
        // "TP".
        waitRows(in(sheet, R.id.lv_sheet_goods), "散装红富士苹果");
        click(sheet, R.id.btn_save);
        Ui.waitUntil("sheet number", () -> text(sheet, R.id.tv_sheet_no).startsWith("TP"));
    }

    @Test
    public void aLonePointAsLabelPriceIsAskedAgain() throws Exception {
        BaseFragment list = screen.open("标签临时改价");
        click(list, R.id.tv_add_sheet);
        BaseFragment sheet = screen.next(list);
        Ui.waitUntil("new sheet", () -> DbDao.queryPmSheetMaster(main, "TP") != null);
        sheet.scannerResult("240000101470015000");
        Ui.waitUntil("price dialog", () -> Ui.view(main, R.id.et_price) != null);
        Ui.type(main, R.id.et_price, ".");
        Ui.click(main, R.id.btn_ok);
        // A lone "." is not a price: a toast asks for one and the price dialog stays open.
        Ui.waitToast("请输入商品价格！");
        assertTrue(Ui.view(main, R.id.et_price).isShown());
    }

    @Test
    public void theOfflineLabelPriceListShowsTheLocalSheets() throws Exception {
        t_pm_sheet_master m = new t_pm_sheet_master();
        m.trans_no = "TP";
        // A master with trans_no "TP" and no lines is saved locally, and the call returns its
        // sheet number.
        String no = DownloadDataDbDao.save_PmSheetSelResponseSingle(m, new ArrayList<>());
        // The screen is opened directly through the home-page router instead of through Screen.
        new WposHomePagerRect().presentFunctionView(main, "标签临时改价", false, main, null, true);
        Ui.idle(50);
        BaseFragment list = screen.top();
        // The saved sheet's number must appear in the list's texts.
        Ui.waitUntil("offline sheet listed", () -> Ui.texts(in(list, R.id.xlv_master)).contains(no));
    }

    @Test
    public void aPlanHeaderOpenedWithoutAMasterIsRefused() throws Exception {
        Bundle args = new Bundle();
        ArrayList<t_pub_plan_branch> branches = new ArrayList<>();
        branches.add(new t_pub_plan_branch("总店", PosApp.BRANCH));
        // The only argument is the branch list; no sheet master is passed in.
        args.putParcelableArrayList("branchInfoList", branches);
        SpecialSheetMasterFrag header = new SpecialSheetMasterFrag();
        header.setArguments(args);
        header.setBaseFragmentListener(main);
        // The header is added straight to the activity with main as its listener, bypassing the
        // sheet list.
        main.add(header);
        Ui.idle(50);
        type(header, R.id.edit_sp_name, "周末特价");
        click(header, R.id.add_sheet);
        // With no master data, adding lines is refused with 促销单数据信息不存在.
        Ui.waitSweetDialog("促销单数据信息不存在");
    }
}
