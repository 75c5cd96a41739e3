/*
 * Works the 退货申请单 screen with the server seed set to product version "16". The broadcast scanner
 * is switched on so that codes sent by scan() reach the screen. One test mixes a typed line with
 * two scans of one barcode, checks the amounts and the total, and saves. It then confirms that the
 * purchase return list shows the server-made returns. The other test checks that a fresh-style
 * code for an ordinary item is refused without adding a line.
 */
package com.taltetro.sheet;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.RA.RASheetCreateBaseFrag;
import com.taltetro.sheet.RO.ROSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** 退货申请单 (RA, product 16): lines typed and scanned, sent as a return request; the server makes one purchase return per supplier. */
@RunWith(RobolectricTestRunner.class)
public class ReturnRequestSheetJobTest {
    /**
     * This stays null if startWithProduct throws, hence the check in tearDown.
     */
    private PosApp app;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void returnRequestOfScannedAndTypedItemsBecomesAReturnPerSupplier() throws Exception {
        app = SheetSteps.startWithProduct("16");
        // The controller is kept because useBroadcastScanner pauses and resumes the activity
        // through it.
        ActivityController<MainPageActivity> controller = app.loginAs("1001", "1001");
        MainPageActivity main = controller.get();
        SheetSteps ui = new SheetSteps(main);
        SheetSteps.useBroadcastScanner(controller);

        ui.open("退货申请单");
        RASheetCreateBaseFrag ra = ui.frag(RASheetCreateBaseFrag.class);
        assertEquals("[" + PosApp.BRANCH + "]总店", SheetSteps.text(ra, R.id.tv_d_branch));
        Ui.click(ra.getView().findViewById(R.id.btn_save));
        // Saving with no lines is refused before anything is added.
        Ui.waitToast("请添加商品！");

        // 200001 (supplier S002) typed, 100001 (S001) scanned twice: the scans add up on one line
        ui.addItemByCode(ra, "200001", "3");
        // 3 at the purchase price 3.2
        assertEquals(9.6, DbDao.queryPmSheetDetail(main, "").get(0).sub_amt, 1e-6);
        ui.scan("6900000000017");
        // The first scan adds a second row next to the typed one.
        Ui.waitUntil("scanned line", () -> DbDao.queryPmSheetDetail(main, "").size() == 2);
        ui.scan("6900000000017");
        // The second scan raises that row's real_qty to 2.
        Ui.waitUntil("second scan added", () -> DbDao.queryPmSheetDetail(main, "").stream()
                .anyMatch(d -> "100001".equals(d.item_no.trim()) && d.real_qty == 2));
        // 3 typed plus 2 scanned gives 5.
        assertEquals("合计数量：5", SheetSteps.text(ra, R.id.tv_qty));

        Ui.click(ra.getView().findViewById(R.id.btn_save));
        // Two suppliers give two returns, and two different items give two kinds.
        Ui.waitToast("生成退货单2张, 退货2种");
        Ui.waitUntil("sheet cleared", () -> DbDao.queryPmSheetDetail(main, "").isEmpty());

        // the purchase return list shows the two returns the server made
        ui.leaveSheet(ra);
        ui.open("采购退货单");
        ROSheetFrag list = ui.frag(ROSheetFrag.class);
        Ui.click(Ui.findText(main, "查单"));
        RecyclerView rv = list.getView().findViewById(R.id.xlv_master);
        // the list's adapter holds the refresh row and one row per sheet; the first shown is a return
        Ui.waitUntil("two returns listed", () -> rv.getAdapter().getItemCount() == 3 && rv.getChildCount() > 1);
        for (int i = 0; i < rv.getChildCount(); i++) {
            android.widget.TextView t = rv.getChildAt(i).findViewById(R.id.tv_sheet_no);
            // Children without a sheet number, such as the refresh row, are skipped.
            if (t != null) {
                org.junit.Assert.assertTrue(t.getText().toString(), t.getText().toString().startsWith("RO"));
            }
        }
    }

    @Test
    public void freshCodeOfAnOrdinaryItemAddsNoLine() throws Exception {
        app = SheetSteps.startWithProduct("16");
        ActivityController<MainPageActivity> controller = app.loginAs("1001", "1001");
        MainPageActivity main = controller.get();
        SheetSteps ui = new SheetSteps(main);
        SheetSteps.useBroadcastScanner(controller);

        ui.open("退货申请单");
        ui.frag(RASheetCreateBaseFrag.class);
        // a 13-digit fresh code (prefix 2, amount 12.50) whose item 100001 is an ordinary item
        ui.scan("2100001012505");
        Ui.waitSweetDialog("该商品为普通商品，非生鲜商品");
        // The pause gives the scan time to add a line if it were going to. The table must still be
        // empty afterwards.
        Ui.idle(200);
        assertEquals(0, DbDao.queryPmSheetDetail(main, "").size());
    }
}
