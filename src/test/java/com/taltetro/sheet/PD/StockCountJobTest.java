/*
 * Drives the stocktake screens under Robolectric the way an operator would. Each test opens a home
 * function by its title, finds the fragment that is showing, then taps, types or scans into it. It
 * then checks the local count lines, the texts on screen or the server's answer. Setup starts the
 * app, sets the scanner device type and logs in; teardown closes the app. The activity returned by
 * the login is the shared state that the instance helpers read. Several tests create their batches
 * and counts directly through PdActions, so only the screen under test is driven through the UI.
 */
package com.taltetro.sheet.PD;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.urlsession.WposHomePagerRect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stock count (PD family): batch apply, count entry (CR), differences, reports, pre-count (AP), stock adjustment (IA), daily count (DC), as an operator runs them. */
@RunWith(RobolectricTestRunner.class)
public class StockCountJobTest {
    /**
     * The running app fixture; it is started before each test and closed after it, so no state
     * carries over from one test to the next.
     */
    private PosApp app;
    /**
     * The logged-in main activity. Fragments are looked up in its fragment manager, broadcasts are
     * sent from it, and PdActions and GUIDs are built against it.
     */
    private MainPageActivity main;

    @Before
    public void setUp() throws Exception {
        // The device type must be set after the app starts and before the login. The count screens
        // built after the login then listen for the scanner's broadcast, which is what scan sends.
        app = PosApp.start();
        // the handheld's scanner (SQ51C: its scans arrive as a broadcast)
        com.taltetro.dao.DbDao.setSysParms("deviceType", "19");
        main = app.loginAs("1001", "1001").get();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Walks the apply screen's checks in order. It first applies with no range, then with the
     * class range but no class, and expects a prompt each time. Then it applies for real, and
     * finally applies again to get the duplicate warning.
     */
    @Test
    public void applyBatchForClassAppearsInBatchList() {
        open("盘点申请");
        PdSheetNoApplyFrag apply = frag(PdSheetNoApplyFrag.class);
        Ui.click(view(apply, R.id.btn_apply));
        Ui.confirm(Ui.waitSweetDialog("请选择盘点范围！"));
        Ui.click(view(apply, R.id.tv_range));
        pickType("类别盘点");
        Ui.click(view(apply, R.id.btn_apply));
        Ui.confirm(Ui.waitSweetDialog("请选择类别！"));
        // the class picker (several classes may be ticked): 日用品
        Ui.click(view(apply, R.id.tv_brand));
        pickType("日用品");
        Ui.click(view(frag(com.taltetro.frags.TypeSelectFrag.class), R.id.theConfirmButton));
        // The picker confirms asynchronously, so the test waits for the chosen class name to
        // appear before applying. Applying earlier would hit the missing-class prompt again.
        Ui.waitUntil("class chosen", () -> "日用品".contentEquals(((TextView) view(apply, R.id.tv_brand)).getText()));
        Ui.click(view(apply, R.id.btn_apply));
        TextView batch = view(apply, R.id.tv_batch_number);
        // A new batch number is recognised by its PD prefix. The success toast is checked only
        // after the number is shown.
        Ui.waitUntil("batch number", () -> batch.getText().toString().startsWith("PD"));
        Ui.waitToast("申请成功！");
        Ui.click(view(apply, R.id.btn_apply));
        Ui.confirm(Ui.waitSweetDialog("请勿重复申请！"));

        // the batch is in the batch list the count entry picks from
        Ui.click(view(apply, R.id.btn_pdstart));
        Ui.click(view(frag(PdSheetNoSelectFrag.class), R.id.tv_sheet_no));
        AdapterView<?> rows = view(frag(PdSheetNoListFrag.class), R.id.xlv_master);
        Ui.waitUntil("batch listed", () -> rowOf(rows, batch.getText().toString()) >= 0);
        // The listed master is read straight from the adapter. For a class count the test expects
        // oper_range "2", and for 日用品 it expects class code "02" with its name.
        com.taltetro.data.t_im_check_master listed = (com.taltetro.data.t_im_check_master) rows.getAdapter().getItem(rowOf(rows, batch.getText().toString()));
        assertEquals("2", listed.oper_range);
        assertEquals("02", listed.check_cls);
        assertEquals("日用品", listed.check_cls_name);
    }

    @Test
    public void countEntryScanTypeWeighCorrectSaveReopenApprove() throws Exception {
        // The batch is created through the apply screen. The back button then leaves that screen
        // so the count-entry function can be opened next.
        String batch = applyBatch("分店仓库盘点");
        Ui.click(view(frag(PdSheetNoApplyFrag.class), R.id.ib_back));

        // 盘点录入: a new count sheet on the batch picked from the batch list
        open("盘点录入");
        Ui.click(view(frag(PdSheetListFrag.class), R.id.ib_add));
        PdSheetNoSelectFrag select = frag(PdSheetNoSelectFrag.class);
        Ui.click(view(select, R.id.tv_sheet_no));
        PdSheetNoListFrag batches = frag(PdSheetNoListFrag.class);
        AdapterView<?> rows = view(batches, R.id.xlv_master);
        Ui.waitUntil("batch in the list", () -> rowOf(rows, batch) >= 0);
        int row = rowOf(rows, batch);
        // performItemClick needs a row view. One is made with getView for the adapter position,
        // which counts the list's header row because rowOf returns adapter indexes.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Ui.idle(20);
        Ui.click(view(frag(PdSheetNoSelectFrag.class), R.id.btn_next));
        PdSheetDetailFrag count = frag(PdSheetDetailFrag.class);
        assertEquals(batch, ((TextView) view(count, R.id.tv_batch_number)).getText().toString());

        // by scan (auto accumulate: +1 a scan), by typed code, a weighed item through the weight dialog
        scan("6900000000017");
        Ui.waitUntil("scanned line", () -> lines().size() == 1);
        scan("6900000000017");
        Ui.waitUntil("second scan adds 1", () -> qty("100001") == 2);
        Ui.click(view(count, R.id.btn_scan_goods));
        com.taltetro.sheet.SheetAddGoodsFrag add = frag(com.taltetro.sheet.SheetAddGoodsFrag.class);
        Ui.type((TextView) view(add, R.id.et_search), "200001");
        Ui.click(view(add, R.id.ib_search));
        // The quantity field becomes enabled only once the search has loaded an item. The test
        // waits until the form's private info field holds 200001 before typing, or the typed
        // quantity could go into an empty form.
        Ui.waitUntil("item on the form", () -> ((TextView) view(add, R.id.et_qty)).isEnabled()
                && "200001".equals(String.valueOf(fieldOf(add, "info", "item_no"))));
        Ui.type((TextView) view(add, R.id.et_qty), "40");
        Ui.click(view(add, R.id.btn_confirm));
        Ui.waitUntil("typed line", () -> qty("200001") == 40);
        scan("6900000000079");
        Ui.waitUntil("weighed line", () -> lines().size() == 3);
        tapRowButton(count, "400001", R.id.iv_add);
        // The weight dialog is the last dialog that is showing. Its input of 12.345 is expected to
        // be stored rounded to two decimals, as 12.35.
        android.app.Dialog weigh = Ui.showingDialogs().get(Ui.showingDialogs().size() - 1);
        Ui.type((TextView) weigh.findViewById(R.id.et_weight), "12.345");
        Ui.click(weigh.findViewById(R.id.btn_ok));
        assertEquals(12.35, qty("400001"), 0.001);

        // correct a line: the quantity dialog replaces the count
        tapRowButton(count, "100001", R.id.widget32);
        // The quantity dialog belongs to the activity, not to the count fragment. A box quantity
        // of 0 and a single quantity of 118 replace the previous count of 2 with 118, instead of
        // adding to it.
        Ui.type((TextView) Ui.view(main, R.id.editTextBoxQty), "0");
        Ui.type((TextView) Ui.view(main, R.id.editTextSingleQty), "118");
        Ui.click(main, R.id.buttonConfirm);
        assertEquals(118, qty("100001"), 0.001);

        Ui.click(view(count, R.id.btn_save));
        TextView sheetNo = view(count, R.id.tv_sheet_no);
        // Saving is done once the sheet number gets the CR prefix and the success dialog is
        // showing. The dialog is then dismissed so the back button can reach the screen.
        Ui.waitUntil("saved", () -> sheetNo.getText().toString().startsWith("CR") && PosApp.dialogNow().contains("保存成功"));
        String cr = sheetNo.getText().toString();
        Ui.confirm(Ui.sweetDialog());

        // leave, then 最近盘点 reopens the saved sheet from the server
        Ui.click(view(count, R.id.ib_back)); // the first back leaves scanner mode
        Ui.click(view(count, R.id.ib_back));
        Ui.confirm(Ui.waitSweetDialog("退出盘点界面吗"));
        // The next step reopens the sheet, so the test waits until the count fragment is detached,
        // which unlocks the sheet.
        Ui.waitUntil("count screen closed (sheet unlocked)", () -> !count.isAdded());
        open("最近盘点");
        PdSheetDetailFrag again = frag(PdSheetDetailFrag.class);
        // The reopened sheet is loaded from the server. The test waits for both the same CR number
        // and all three lines before comparing quantities.
        Ui.waitUntil("reopened lines", () -> cr.equals(((TextView) view(again, R.id.tv_sheet_no)).getText().toString()) && lines().size() == 3);
        assertEquals(118, qty("100001"), 0.001);
        assertEquals(40, qty("200001"), 0.001);

        // approve through the menu
        Ui.click(view(again, R.id.ib_scan));
        // The approve entry lives in the menu that the scan button opens, and it is found by its
        // text in the activity.
        Ui.click(Ui.findText(main, "审核"));
        Ui.confirm(Ui.waitSweetDialog("审核单据"));
        Ui.waitSweetDialog("审核成功");
        // Approval is checked on the server by the flag in SelectCrSheetSingle, not by the dialog
        // alone.
        assertTrue(serverApproved(cr));
    }

    @Test
    public void differenceHandlingShowsServerCountsAndApprovalMovesTickedStock() throws Exception {
        // Range "1" with an empty class list creates a whole-store batch, and the count is saved
        // and approved through PdActions. The difference screen then has server data to show.
        String batch = batchViaApp("1", "分店仓库盘点", "");
        countViaApp(batch, "100001", 100, "200001", 50);

        open("盘点差异");
        PdDifferenceDealFrag deal = openBatch(batch);
        AdapterView<?> rows = view(deal, R.id.lv_pd_report);
        Ui.waitUntil("difference rows", () -> sums(rows).size() == 2);
        com.taltetro.data.t_im_check_sum water = sums(rows).get("100001");
        // The fixture's book stock for 100001 is 120 and the count is 100, so the balance is 100 −
        // 120 = −20. Process status "1" marks the row as ticked for handling.
        assertEquals(120, water.stock_qty, 0.001);
        assertEquals(100, water.check_qty, 0.001);
        assertEquals(-20, water.balance_qty, 0.001);
        assertEquals("1", water.process_status);

        // untick the chips: their difference stays unhandled
        int chips = indexOfSum(rows, "200001");
        View row = rows.getAdapter().getView(chips, null, rows);
        Ui.click(row.findViewById(R.id.cb_check));
        // Without this pause the next tap would land within the screen's 500 ms tap guard and be
        // ignored.
        Ui.idle(600); // the screen takes one tap per 500 ms
        Ui.click(view(deal, R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据"));
        Ui.waitUntil("approved", () -> "已审核".contentEquals(((TextView) view(deal, R.id.tv_approve)).getText()));
        // Only the ticked item is adjusted, so the toast counts one item. 100001 moves to its
        // counted 100, while the unticked 200001 keeps its stock of 45 although it was counted at
        // 50.
        assertTrue(Ui.toasts().toString(), Ui.toasts().contains("审核成功，1个商品库存已按盘点数调整"));
        assertEquals(100, serverStock("100001"), 0.001);
        assertEquals(45, serverStock("200001"), 0.001);
    }

    @Test
    public void reportsShowDifferencesAsApprovedAndUncountedItemsOfTheRange() throws Exception {
        // Two batches are prepared. The whole-store batch is counted, with 200001 at its book
        // stock of 45 so it has no difference, and is then approved. The class 0101 batch counts
        // only 100001.
        String done = batchViaApp("1", "分店仓库盘点", "");
        countViaApp(done, "100001", 100, "200001", 45);
        approveBatchViaApp(done);
        String drinks = batchViaApp("2", "类别盘点", "0101");
        countViaApp(drinks, "100001", 120);

        open("盘点管理"); // the stocktake hub
        pickMenu(frag(PdMenuFrag.class), "盘点报表");
        pickMenu(frag(PdReportMenuFrag.class), "盘点差异");
        PdReportFrag report = openReport(done);
        // The difference report lists only items whose count differs from stock. So only 100001 is
        // expected, at stock 120 and balance −20.
        Ui.waitUntil("difference report", () -> reportRows(report).size() == 1);
        com.taltetro.data.t_im_check_sum row = reportRows(report).get(0);
        assertEquals("100001", row.item_no);
        assertEquals(120, row.stock_qty, 0.001);
        assertEquals(-20, row.balance_qty, 0.001);

        Ui.click(view(report, R.id.ib_back));
        // Two backs, from the report and then from its batch list, return to the report menu.
        Ui.click(view(frag(PdSheetNoListFrag.class), R.id.ib_back));
        pickMenu(frag(PdReportMenuFrag.class), "漏盘报表");
        PdReportFrag lost = openReport(drinks);
        // The uncounted report for the class 0101 batch lists 100002, the item in that class that
        // was not counted, with its stock of 60.
        Ui.waitUntil("lost report", () -> reportRows(lost).size() == 1);
        assertEquals("100002", reportRows(lost).get(0).item_no);
        assertEquals(60, reportRows(lost).get(0).stock_qty, 0.001);
    }

    @Test
    public void unsavedCountIsOfferedBackWhenCountEntryReopens() {
        String batch = applyBatch("分店仓库盘点");
        // Starting the count from the apply screen carries the new batch straight into the
        // selection screen, so no batch needs to be picked here.
        Ui.click(view(frag(PdSheetNoApplyFrag.class), R.id.btn_pdstart));
        Ui.click(view(frag(PdSheetNoSelectFrag.class), R.id.btn_next));
        PdSheetDetailFrag count = frag(PdSheetDetailFrag.class);
        scan("6900000000024");
        Ui.waitUntil("scanned line", () -> qty("100002") == 1);
        Ui.click(view(count, R.id.ib_back)); // leaves scanner mode
        Ui.click(view(count, R.id.ib_back));
        // Cancelling the save prompt leaves the scanned line in the local count table instead of
        // discarding it. That table is what the restore offer reads later.
        Ui.cancel(Ui.waitSweetDialog("当前有数据未保存，是否保存？")); // 退出: kept for later

        open("盘点录入");
        // Confirming the offer to restore the unsaved count must build a new count fragment that
        // carries the same batch and its one line.
        Ui.confirm(Ui.waitSweetDialog("之前有未保存的盘点"));
        PdSheetDetailFrag again = frag(PdSheetDetailFrag.class);
        assertTrue(again != count);
        Ui.waitUntil("restored sheet", () -> batch.contentEquals(((TextView) view(again, R.id.tv_batch_number)).getText()));
        assertEquals(1, lines().size());
        assertEquals(1, qty("100002"), 0.001);
    }

    @Test
    public void scanOfUnknownOrOutOfRangeItemAddsNothing() {
        String drinks = batchViaApp("2", "类别盘点", "0101");
        open("盘点录入");
        Ui.click(view(frag(PdSheetListFrag.class), R.id.ib_add));
        Ui.click(view(frag(PdSheetNoSelectFrag.class), R.id.tv_sheet_no));
        tapBatch(drinks);
        Ui.click(view(frag(PdSheetNoSelectFrag.class), R.id.btn_next));
        frag(PdSheetDetailFrag.class);

        // An item outside the batch's class gets the same "does not exist" dialog as an unknown
        // barcode. Neither adds a line, which the count of 0 lines confirms.
        scan("6900000000031"); // chips: class 0102, outside the batch
        Ui.confirm(Ui.waitSweetDialog("商品[6900000000031]不存在"));
        scan("6999999999999");
        Ui.confirm(Ui.waitSweetDialog("商品[6999999999999]不存在"));
        assertEquals(0, lines().size());
        // A barcode in class 0101 is then counted normally, which shows the sheet still accepts
        // scans after both refusals.
        scan("6900000000017");
        Ui.waitUntil("drink counted", () -> qty("100001") == 1);
    }

    @Test
    public void preCountSheetCreateSaveApproveAndDelete() throws Exception {
        open("预盘单");
        // The add button is only reachable through a private field, so fieldView reads it by
        // reflection.
        Ui.click(fieldView(frag(ApSheetListFrag.class), "mTvAddSheet"));
        ApSheetFrag ap = frag(ApSheetFrag.class);
        // A new pre-count sheet first asks where the cursor should go after a scan, and that
        // prompt must be confirmed before goods can be added.
        Ui.confirm(Ui.waitSweetDialog("请选择扫商品后光标默认定位在")); // 复盘
        Ui.click(view(ap, R.id.btn_scan_goods));
        addByCode("100001", R.id.et_c_qty, "118");
        // The line is read from the local AP detail table, and its c_qty must match the 118 typed
        // into the et_c_qty field.
        Ui.waitUntil("pre-count line", () -> apLines().size() == 1 && apLines().get(0).c_qty == 118);
        Ui.click(view(ap, R.id.btn_save));
        Ui.confirm(Ui.waitSweetDialog("保存成功"));
        String sheet = ((TextView) view(ap, R.id.tv_sheet_no)).getText().toString().trim();
        assertTrue(sheet, sheet.startsWith("AP"));

        Ui.click(view(ap, R.id.btn_approve));
        Ui.confirm(Ui.waitSweetDialog("审核单据"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        // The server reports approve_flag "1" for the approved sheet.
        assertEquals("1", apOnServer(sheet).optString("approve_flag"));

        // a second sheet: 新增, add, save, then 删单
        Ui.click(view(ap, R.id.tv_refresh));
        Ui.click(Ui.findText(main, "新增"));
        Ui.click(view(ap, R.id.btn_scan_goods));
        addByCode("100002", R.id.et_c_qty, "3");
        Ui.waitUntil("second sheet's line", () -> apLines().size() == 1 && "100002".equals(apLines().get(0).item_no.trim()));
        Ui.click(view(ap, R.id.btn_save));
        Ui.confirm(Ui.waitSweetDialog("保存成功"));
        String second = ((TextView) view(ap, R.id.tv_sheet_no)).getText().toString().trim();
        Ui.click(view(ap, R.id.tv_refresh));
        Ui.click(Ui.findText(main, "删单"));
        Ui.confirm(Ui.waitSweetDialog("确定要删除"));
        Ui.waitSweetDialog("删除成功");
        // After the delete, the second sheet no longer appears in the server's list, while the
        // first, approved sheet is still listed.
        assertEquals(null, apOnServer(second));
        assertTrue(apOnServer(sheet) != null);
    }

    @Test
    public void stockAdjustmentOutApprovedTakesStock() throws Exception {
        open("库存调整单");
        Ui.click(fieldView(frag(IASheetListFrag.class), "mTvAddSheet"));
        InventoryAdjustFrag ia = frag(InventoryAdjustFrag.class);
        // The sheet's master is created asynchronously, so the test waits until the private
        // mMaster field exists before changing the spinner.
        Ui.waitUntil("new sheet", () -> fieldOf(ia, "mMaster", "db_no") != null);
        Ui.idle(100);
        ((android.widget.Spinner) view(ia, R.id.tv_way)).setSelection(1); // 出库
        Ui.waitUntil("way 出库", () -> "-".equals(fieldOf(ia, "mMaster", "db_no")));
        Ui.click(view(ia, R.id.btn_scan_goods));
        addByCode("300001", R.id.et_qty, "5");
        Ui.waitUntil("line on the sheet", () -> ia.detailList.size() == 1);
        Ui.idle(200); // the sheet then reloads its master from the database on a worker thread
        Ui.click(view(ia, R.id.btn_save));
        Ui.confirm(Ui.waitSweetDialog("保存成功"));
        Ui.click(view(ia, R.id.btn_approve));
        Ui.confirm(Ui.waitSweetDialog("审核单据"));
        Ui.waitSweetDialog("审核成功");
        // The fixture stock for 300001 is 18, so taking 5 out leaves 13.
        assertEquals(13, serverStock("300001"), 0.001);
    }

    @Test
    public void dailyFreshCountSaveApproveSetsStock() throws Exception {
        open("日清商品盘点");
        Ui.click(fieldView(frag(DCSheetListFrag.class), "mTvAddSheet"));
        DCSheetFrag dc = frag(DCSheetFrag.class);
        // the screen reads or makes its header on a worker thread first
        Ui.waitUntil("header ready", () -> fieldOf(dc, "mMaster", "rowStatus") != null);
        Ui.click(view(dc, R.id.btn_scan_goods));
        addByCode("400001", R.id.et_qty, "20.5");
        // The daily line is checked in the local DC detail table. The save that follows has no
        // confirm step, so it is detected by the DC prefix on the sheet number.
        Ui.waitUntil("daily line", () -> com.taltetro.dao.DbDao.queryPdDetail("DC").size() == 1);
        Ui.click(view(dc, R.id.btn_save));
        TextView sheetNo = view(dc, R.id.tv_sheet_no);
        Ui.waitUntil("saved", () -> sheetNo.getText().toString().startsWith("DC"));
        Ui.click(view(dc, R.id.btn_approve));
        Ui.confirm(Ui.waitSweetDialog("审核单据"));
        // Approving a daily count sets the server stock to the counted quantity, 20.5, instead of
        // adding to it. The test waits for that value instead of a dialog.
        Ui.waitUntil("approved", () -> serverStock("400001") == 20.5);
    }

    @Test
    public void detailRowShowsBookAndCountedQuantity() {
        // The adapter is tested on its own, with no fragment, so the row binding can be checked
        // without any server data.
        com.taltetro.adapter.PdSheetDetailAdapter adapter = new com.taltetro.adapter.PdSheetDetailAdapter(main, null);
        com.taltetro.data.t_im_check_detail line = new com.taltetro.data.t_im_check_detail();
        line.item_name = "绿茶500ml";
        line.stock_qty = 12;
        line.real_qty = 10;
        adapter.setDatas(java.util.Collections.singletonList(line));
        View row = adapter.getView(0, null, null);
        assertEquals("12", ((TextView) row.findViewById(R.id.tv_stock_qty)).getText().toString());
        // Whole quantities are expected without decimals: a book quantity of 12 shows "12" and a
        // counted quantity of 10 shows "10".
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** In the add-goods screen: types the code, searches, fills the quantity field, confirms. */
    private void addByCode(String code, int qtyField, String qty) throws Exception {
        // The add-goods screen must already be showing. frag waits for it, so this helper can be
        // called right after the button that opens it.
        com.taltetro.sheet.SheetAddGoodsFrag add = frag(com.taltetro.sheet.SheetAddGoodsFrag.class);
        Ui.type((TextView) view(add, R.id.et_search), code);
        Ui.click(view(add, R.id.ib_search));
        // The item is known to be loaded once the form's private info field holds the searched
        // code. Typing the quantity earlier would leave it on an empty form.
        Ui.waitUntil("item " + code + " on the form", () -> code.equals(String.valueOf(fieldOf(add, "info", "item_no"))));
        Ui.type((TextView) view(add, qtyField), qty);
        Ui.click(view(add, R.id.btn_confirm));
        // Closing is detected by any of three states, because the fragment may be removing,
        // detached or without a view when the condition is checked.
        Ui.waitUntil("add-goods closed", () -> add.getView() == null || add.isRemoving() || !add.isAdded());
    }

    private static java.util.List<com.taltetro.data.t_im_check_detail> apLines() {
        // The pre-count lines are read from the same local detail table as count lines, selected
        // by the sheet type AP.
        return com.taltetro.dao.DbDao.queryPdDetail("AP");
    }

    /** The pre-count sheet's master as the server lists it, or null. */
    private static org.json.JSONObject apOnServer(String sheetNo) throws Exception {
        org.json.JSONObject body = new org.json.JSONObject().put("sheet_no", sheetNo).put("branch_no", PosApp.BRANCH);
        // The master list is searched for the exact sheet number because the server answer is a
        // list. Null here means the sheet is not listed, which is how the test detects the delete.
        org.json.JSONArray rows = call("call/ABSheet/SelectABMaster/ABMasterRequest", body).getJSONObject("Data").getJSONArray("master");
        for (int i = 0; i < rows.length(); i++) {
            if (sheetNo.equals(rows.getJSONObject(i).optString("sheet_no"))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static View fieldView(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, so a field
        // inherited from a superclass throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (View) f.get(o);
    }

    /** A batch applied through the app's PdActions (as the apply screen sends it). */
    private String batchViaApp(String range, String rangeName, String cls) {
        com.taltetro.data.PdSheetSaveRequest request = new com.taltetro.data.PdSheetSaveRequest();
        // The request carries the device GUID and today's time, as the apply screen fills them. An
        // empty sheet_no asks the server for a new batch number.
        request.iPadUid = com.taltetro.util.GuidUtil.getGuid(main);
        com.taltetro.data.t_im_check_init init = new com.taltetro.data.t_im_check_init();
        init.sheet_no = "";
        init.oper_date = com.taltetro.util.DateUtil.getTodayTime();
        init.oper_range = range;
        init.oper_range_name = rangeName;
        init.check_cls = cls;
        init.branch_no = PosApp.BRANCH;
        init.branch_name = com.taltetro.dao.DbDao.getSysParms("BranchName");
        init.oper_id = "1001";
        request.master = init;
        Object[] out = new Object[2];
        // The result is written to out[1] before out[0] because the wait checks only out[0]. Once
        // that flag is set, the data is already in place for the assertion and the cast.
        actions().pdSheetNoApplyAction(request, (ok, data) -> {
            out[1] = data;
            out[0] = ok;
        });
        Ui.waitUntil("batch applied", () -> out[0] != null);
        assertTrue(String.valueOf(out[1]), (Boolean) out[0]);
        // On success the callback's data is a check master whose sheet_no is the new batch number.
        return ((com.taltetro.data.t_im_check_master) out[1]).sheet_no;
    }

    /** A count sheet of the batch (item, qty, ...) saved and approved through PdActions. */
    private void countViaApp(String batch, Object... itemQty) {
        com.taltetro.data.CrSheetSaveRequest save = new com.taltetro.data.CrSheetSaveRequest();
        save.sheet_no = "";
        save.iPadUid = com.taltetro.util.GuidUtil.getGuid(main);
        com.taltetro.data.t_im_check_master m = new com.taltetro.data.t_im_check_master();
        // trans_no "CR" and the batch number as check_no tie this count sheet to the batch. An
        // empty sheet_no makes the save create a new sheet.
        m.trans_no = "CR";
        m.check_no = batch;
        m.branch_no = PosApp.BRANCH;
        m.oper_id = "1001";
        save.master = m;
        save.detail = new java.util.ArrayList<>();
        for (int i = 0; i < itemQty.length; i += 2) {
            com.taltetro.data.t_im_check_detail d = new com.taltetro.data.t_im_check_detail();
            d.item_no = (String) itemQty[i];
            d.real_qty = ((Number) itemQty[i + 1]).doubleValue();
            save.detail.add(d);
        }
        Object[] out = new Object[2];
        actions().saveCrSheetAction(save, (ok, data, code) -> {
            out[1] = data;
            out[0] = ok;
        });
        Ui.waitUntil("count saved", () -> out[0] != null);
        assertTrue(String.valueOf(out[1]), (Boolean) out[0]);
        com.taltetro.data.CrSheetApproveRequest approve = new com.taltetro.data.CrSheetApproveRequest();
        // The new count sheet's number comes from the save response's master, and that sheet is
        // approved at once. The batch's difference and report screens then see the count.
        approve.sheet_no = ((com.taltetro.data.CrSheetSelResponseSingle) out[1]).master.sheet_no;
        approve.trans_no = "CR";
        approve.oper_id = "1001";
        Object[] done = new Object[2];
        actions().approveCrSheetAction(approve, (ok, data) -> {
            done[1] = data;
            done[0] = ok;
        });
        Ui.waitUntil("count approved", () -> done[0] != null);
        assertTrue(String.valueOf(done[1]), (Boolean) done[0]);
    }

    private void approveBatchViaApp(String batch) {
        com.taltetro.data.PdSheetApproveRequest request = new com.taltetro.data.PdSheetApproveRequest();
        request.sheet_no = batch;
        Object[] out = new Object[2];
        // Approving the batch is what the report test needs so that the whole-store batch counts
        // as approved.
        actions().approvePdSheetSingleDetailAction(request, (ok, data) -> {
            out[1] = data;
            out[0] = ok;
        });
        Ui.waitUntil("batch approved", () -> out[0] != null);
        assertTrue(String.valueOf(out[1]), (Boolean) out[0]);
    }

    private com.taltetro.util.PdActions actions() {
        // A handler on the main looper is passed, so the PdActions callbacks run on the thread
        // that the Robolectric waits drive.
        return com.taltetro.util.PdActions.shareInstance(main, new android.os.Handler(android.os.Looper.getMainLooper()));
    }

    /** In a PdSheetNoListFrag (difference handling), taps the batch. */
    private PdDifferenceDealFrag openBatch(String batch) {
        // The caller must already be on a batch list that opens the difference screen when a batch
        // is tapped.
        tapBatch(batch);
        return frag(PdDifferenceDealFrag.class);
    }

    private PdReportFrag openReport(String batch) {
        // The same batch tap opens the report screen when the list was reached from the report
        // menu.
        tapBatch(batch);
        return frag(PdReportFrag.class);
    }

    private void tapBatch(String batch) {
        AdapterView<?> rows = view(frag(PdSheetNoListFrag.class), R.id.xlv_master);
        Ui.waitUntil("batch " + batch + " listed", () -> rowOf(rows, batch) >= 0);
        int row = rowOf(rows, batch);
        // Without this pause the tap could fall within the list's 500 ms guard after an earlier
        // tap and be ignored.
        Ui.idle(600); // the list takes one tap per 500 ms
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Ui.idle(20);
    }

    private void pickMenu(Fragment menu, String name) {
        AdapterView<?> list = view(menu, R.id.lv_menu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only NavigationItem rows are compared, by their name. A menu with no matching entry
            // ends the test with an AssertionError.
            if (item instanceof com.taltetro.data.NavigationItem && name.equals(((com.taltetro.data.NavigationItem) item).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Ui.idle(20);
                return;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    private static java.util.Map<String, com.taltetro.data.t_im_check_sum> sums(AdapterView<?> list) {
        java.util.Map<String, com.taltetro.data.t_im_check_sum> out = new java.util.LinkedHashMap<>();
        // The null check on the adapter lets the helper be used in a wait before the list has
        // data; in that case it returns an empty map.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.taltetro.data.t_im_check_sum) {
                // The LinkedHashMap keeps the adapter's order, and a later row with the same item
                // number replaces the earlier one.
                out.put(((com.taltetro.data.t_im_check_sum) item).item_no, (com.taltetro.data.t_im_check_sum) item);
            }
        }
        return out;
    }

    private static int indexOfSum(AdapterView<?> list, String itemNo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The index returned is the adapter position, so it can be passed straight to getView
            // for the difference list's rows.
            if (item instanceof com.taltetro.data.t_im_check_sum && itemNo.equals(((com.taltetro.data.t_im_check_sum) item).item_no)) {
                return i;
            }
        }
        return -1;
    }

    private static java.util.List<com.taltetro.data.t_im_check_sum> reportRows(PdReportFrag report) {
        // The report's rows are returned in adapter order, using the same item-keyed map as the
        // difference screen.
        return new java.util.ArrayList<>(sums(view(report, R.id.xlv_pd_report)).values());
    }

    /** 盘点申请 for a range without a class list; returns the new batch number, the apply screen stays open. */
    private String applyBatch(String range) {
        open("盘点申请");
        PdSheetNoApplyFrag apply = frag(PdSheetNoApplyFrag.class);
        Ui.click(view(apply, R.id.tv_range));
        pickType(range);
        Ui.click(view(apply, R.id.btn_apply));
        TextView batch = view(apply, R.id.tv_batch_number);
        // The batch number is read once it has the PD prefix, and the apply screen is left open so
        // the test can start the count from it.
        Ui.waitUntil("batch number", () -> batch.getText().toString().startsWith("PD"));
        return batch.getText().toString();
    }

    /** A scan from the handheld's scanner (SQ51C broadcast). */
    private void scan(String code) {
        // The intent action and the barcode_string extra are what the count screens listen for
        // once the scanner device type is set. The short idle lets the receiver handle the scan.
        main.sendBroadcast(new android.content.Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", code));
        Ui.idle(50);
    }

    /** The count sheet's local lines (the working copy the screen shows). */
    private static java.util.List<com.taltetro.data.t_im_check_detail> lines() {
        // The local CR detail table is the working copy, so these lines reflect scans and edits
        // before any save.
        return com.taltetro.dao.DbDao.queryPdDetail("CR");
    }

    private static double qty(String itemNo) {
        for (com.taltetro.data.t_im_check_detail d : lines()) {
            // The item number is trimmed before comparing because the stored value may carry
            // padding. −1 means no line, which keeps the waits on quantity false until the line
            // exists.
            if (itemNo.equals(d.item_no.trim())) {
                return d.real_qty;
            }
        }
        return -1;
    }

    /** Taps a view of the count list's row that shows this item. */
    private void tapRowButton(PdSheetDetailFrag count, String itemNo, int id) {
        androidx.recyclerview.widget.RecyclerView list = view(count, R.id.smlv_goods);
        int pos = -1;
        java.util.List<com.taltetro.data.t_im_check_detail> l = lines();
        for (int i = 0; i < l.size(); i++) {
            // The row position is taken from the local lines, assuming the list shows them in the
            // same order. If an item occurs twice, the last match is used.
            if (itemNo.equals(l.get(i).item_no.trim())) {
                pos = i;
            }
        }
        assertTrue("row " + itemNo, pos >= 0);
        // The RecyclerView is measured and laid out at 1080 by 4000 so that its rows are bound.
        // Without a layout pass, findViewHolderForAdapterPosition returns null and there is no row
        // view to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        int p = pos;
        Ui.waitUntil("row view", () -> list.findViewHolderForAdapterPosition(p) != null);
        Ui.click(list.findViewHolderForAdapterPosition(p).itemView.findViewById(id));
        Ui.idle(20);
    }

    private static Object fieldOf(Object o, String name, String sub) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object v = f.get(o);
        // A null outer field gives null instead of an exception, so waits can poll a field that is
        // set later on a worker thread.
        if (v == null) {
            return null;
        }
        // Unlike the outer lookup, getField finds only public fields, including inherited ones.
        java.lang.reflect.Field g = v.getClass().getField(sub);
        return g.get(v);
    }

    /** Row index (with the list's header) of the batch in a PdSheetNoListFrag list. */
    private static int rowOf(AdapterView<?> list, String sheetNo) {
        // The null check on the adapter lets the helper be polled before the batch list is filled.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.taltetro.data.t_im_check_master && sheetNo.equals(((com.taltetro.data.t_im_check_master) item).sheet_no)) {
                return i;
            }
        }
        return -1;
    }

    /** One ERP call as the app makes it; the whole answer. */
    private static org.json.JSONObject call(String path, org.json.JSONObject body) {
        org.json.JSONObject[] answer = new org.json.JSONObject[1];
        String[] error = new String[1];
        // The request is posted encrypted to the long web API path, with the callback on the main
        // looper.
        com.taltetro.util.urlsession.URLSession.shareInstance().startPostTaskWithEncrypt(
                com.taltetro.mobilepos.ApplicationContext.getLongWebApi(path), body,
                org.robolectric.RuntimeEnvironment.getApplication(), new android.os.Handler(android.os.Looper.getMainLooper()), false,
                (code, response, message) -> {
                    // A null response is replaced by an empty object, so the wait still ends when
                    // the call fails. The caller's getJSONObject or getJSONArray then throws a
                    // JSONException instead of the test hanging.
                    answer[0] = response == null ? new org.json.JSONObject() : response;
                    error[0] = message;
                });
        Ui.waitUntil(path, () -> answer[0] != null);
        return answer[0];
    }

    /** Whether the server lists this count sheet as approved (SelectCrSheetSingle). */
    private static boolean serverApproved(String sheetNo) throws Exception {
        org.json.JSONObject a = call("call/PdSheet/SelectCrSheetSingle", new org.json.JSONObject().put("sheet_no", sheetNo));
        // A sheet counts as approved only when the master's approve_flag is "1"; a missing flag
        // reads as "" and gives false.
        return "1".equals(a.getJSONObject("Data").getJSONObject("master").optString("approve_flag"));
    }

    /** The server's stock of an item in the branch (StockQuery). */
    private static double serverStock(String itemNo) throws Exception {
        com.taltetro.data.GeneralQueryRequest r = new com.taltetro.data.GeneralQueryRequest("StockQuery");
        r.addParam(new com.taltetro.data.GeneralQueryParam("branchNo", PosApp.BRANCH));
        r.addParam(new com.taltetro.data.GeneralQueryParam("itemNo", itemNo));
        // StockQuery is filtered by branch and item. The matching row is still picked by item_no,
        // and an item with no row fails the test instead of returning 0.
        org.json.JSONArray rows = call("call/GeneralQuery/Request", r.toJson()).getJSONArray("Data");
        for (int i = 0; i < rows.length(); i++) {
            if (itemNo.equals(rows.getJSONObject(i).optString("item_no"))) {
                return rows.getJSONObject(i).getDouble("stock_qty");
            }
        }
        throw new AssertionError("no stock row for " + itemNo);
    }


    /** Opens a home function the way the home page's entries do. */
    private void open(String title) {
        // The boolean flags and the null argument are passed as the home page's entries pass them.
        // The idle lets the function's first screen be added.
        new WposHomePagerRect().presentFunctionView(main, title, false, main, null, false);
        Ui.idle(50);
    }

    /** The newest fragment of this class that the activity shows. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T frag(Class<T> type) {
        Object[] found = new Object[1];
        // The loop keeps the last match in the fragment manager's list, so the newest visible
        // instance wins. Fragments that are hidden or have no view are skipped, so the returned
        // fragment always has a view.
        Ui.waitUntil(type.getSimpleName() + " shown", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && !f.isHidden()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Fragment f, int id) {
        // f.getView() must not be null. Fragments from frag satisfy this, but any other caller
        // must make sure the view exists.
        V v = f.getView().findViewById(id);
        if (v == null) {
            // A missing id fails with the id and the fragment's class name, which is clearer than
            // a later NullPointerException.
            throw new AssertionError("no view " + id + " in " + f.getClass().getSimpleName());
        }
        return v;
    }

    /** Waits for the TypeSelectFrag list and taps the row with this name. */
    private void pickType(String name) {
        com.taltetro.frags.TypeSelectFrag types = frag(com.taltetro.frags.TypeSelectFrag.class);
        AdapterView<?> list = view(types, R.id.lv_member_types);
        // The type list loads asynchronously, so the tap waits until a row with the exact name
        // exists. Without the wait, indexOf would return −1 and getView would be called with an
        // invalid position.
        Ui.waitUntil("type '" + name + "'", () -> indexOf(list, name) >= 0);
        int i = indexOf(list, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Ui.idle(20);
    }

    private static int indexOf(AdapterView<?> list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only TypeData rows are matched, by their exact type_name, so a name that differs in
            // any way is never found.
            if (item instanceof com.taltetro.data.TypeData && name.equals(((com.taltetro.data.TypeData) item).type_name)) {
                return i;
            }
        }
        return -1;
    }
}
