/*
 * Exercises the picking (JH) and re-check (CH) screens under Robolectric, each fed from a
 * distribution-out (MO) sheet that the test first creates and approves through the UI. setUp
 * starts the app with product "9", logs in, and routes scans through broadcasts. It also points
 * the network printer setting at a local stub server that writes to a temporary file, so printouts
 * can be read back as text. Screen steps go through a shared SheetSteps helper, and local lines
 * are read from DbDao by sheet type.
 */
package com.taltetro.sheet;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printerstub.NetPrinterServer;
import com.taltetro.sheet.CH.ChSheetFrag;
import com.taltetro.sheet.CH.ChSheetOperaFrag;
import com.taltetro.sheet.IM.ImIntroduceSheetFrag;
import com.taltetro.sheet.JH.JhIntroduceSheetFrag;
import com.taltetro.sheet.JH.JhSheetFrag;
import com.taltetro.sheet.JH.JhSheetOperaFrag;
import com.taltetro.sheet.MO.MoSheetCreateFrag;
import com.taltetro.sheet.MO.MoSheetFrag;
import com.taltetro.sheet.bean.t_jh_sheet_detail;
import com.taltetro.sheet.bean.t_jh_sheet_master;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking (JH) and its re-check (CH) on product 9, from an approved distribution out (MO), counted with the built-in scanner, printed on the network printer. */
@RunWith(RobolectricTestRunner.class)
public class PickingSheetJobTest {
    private PosApp app;
    /**
     * Started on port 0, so the system picks a free port. The port it gets is then written into
     * the printer setting.
     */
    private NetPrinterServer printer;
    /**
     * The temporary file the stub printer writes everything it receives to. It is deleted in
     * tearDown.
     */
    private Path out;
    private MainPageActivity main;
    private SheetSteps ui;

    @Before
    public void setUp() throws Exception {
        app = SheetSteps.startWithProduct("9");
        ActivityController<MainPageActivity> controller = app.loginAs("1001", "1001");
        main = controller.get();
        ui = new SheetSteps(main);
        // Takes the controller returned by login, so it can only run after loginAs.
        SheetSteps.useBroadcastScanner(controller);
        out = Files.createTempFile("printer", ".bin");
        printer = NetPrinterServer.start(0, out);
        // The printer type, address and port together send printing to the stub on this machine.
        SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.network);
        SystemSettingUtils.setNetworkPrinterAddress("127.0.0.1");
        SystemSettingUtils.setNetworkPrinterPort(printer.port());
    }

    @After
    public void tearDown() throws Exception {
        // The printer stops before the app closes and the output file is removed last.
        printer.stop();
        app.close();
        Files.deleteIfExists(out);
    }

    private String printed() throws Exception {
        // Decoded as GB2312 so that the Chinese headings and item names in the printout can be
        // matched as plain text.
        return new String(Files.readAllBytes(out), "GB2312");
    }

    @Test
    public void orderPickingOfADistributionIsCountedByScanSavedApprovedAndPrinted() throws Exception {
        // The source is an approved MO with 2 of 100001 for the picking to take in.
        String mo = approvedDistributionOut("100001", "2");

        ui.open("摘果式拣货单");
        Ui.click(ui.frag(JhSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        JhSheetOperaFrag jh = ui.frag(JhSheetOperaFrag.class);
        ui.menu(jh, "引单");
        JhIntroduceSheetFrag intro = ui.frag(JhIntroduceSheetFrag.class);
        Ui.click(intro.getView().findViewById(R.id.cb_sheet_mo));
        Ui.click(intro.getView().findViewById(R.id.tv_query_sheet));
        ListView rows = intro.getView().findViewById(R.id.xlv_master);
        // tick the source sheet's row
        Ui.waitUntil("source sheets", () -> rows.getAdapter() != null && rowOf(rows, mo) >= 0);
        int at = rowOf(rows, mo);
        Ui.click(rows.getAdapter().getView(at, null, rows).findViewById(R.id.cb_select));
        Ui.click(intro.getView().findViewById(R.id.btn_instroduce));
        Ui.confirm(Ui.waitSweetDialog("是否把引单商品直接引入？"));   // 普通模式: picked quantities start at 0
        Ui.waitUntil("lines brought in", () -> !intro.isAdded() && lines().size() == 1);
        // The source's 2 goes into org_real_qty, while the picked real_qty starts at 0.
        assertEquals(2.0, lines().get(0).org_real_qty, 0.001);
        assertEquals(0.0, lines().get(0).real_qty, 0.001);

        // each scan of the barcode picks one
        ui.scan("6900000000017");
        ui.scan("6900000000017");
        // Each scan adds one, so two scans bring real_qty to 2.
        Ui.waitUntil("two picked", () -> lines().get(0).real_qty == 2);

        Ui.click(jh.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        String no = SheetSteps.text(jh, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith("JH"));
        Ui.click(jh.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        ui.menu(jh, "打印");
        Ui.waitUntil("picking list printed", () -> printed().contains("矿泉水550ml"));
        String text = printed();
        // The printout must carry the title, this sheet's number and the source MO number.
        assertTrue(text, text.contains("摘果式拣货单") && text.contains("NO.:" + no) && text.contains("源单号:" + mo));

        // the picking list has it approved
        ui.leaveSheet(jh);
        JhSheetFrag list = ui.frag(JhSheetFrag.class);
        Ui.click(list.getView().findViewById(R.id.tv_query_sheet));
        // Ui.findText returns null until the text appears, so the wait needs both the number and
        // 已审核 on the list.
        Ui.waitUntil("listed approved", () -> Ui.findText(list.getView(), no) != null && Ui.findText(list.getView(), "已审核") != null);
    }

    @Test
    public void recheckOfADistributionWarnsOfAShortCountAndIsApprovedAndPrintedWhenComplete() throws Exception {
        String mo = approvedDistributionOut("100001", "2");

        ui.open("复核单");
        Ui.click(ui.frag(ChSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        ChSheetOperaFrag ch = ui.frag(ChSheetOperaFrag.class);
        ui.scan("6900000000017");
        // Scanning before any source sheet is brought in is refused with a toast.
        Ui.waitToast("请先引入单据");
        ui.menu(ch, "引单");
        ImIntroduceSheetFrag intro = ui.frag(ImIntroduceSheetFrag.class);
        Ui.idle(600); // the list takes no second query within half a second (LimitClickUtils)
        // After the idle, the 配送出库单 filter is tapped and then the MO's row.
        Ui.click(Ui.findText(main, "配送出库单"));
        ui.clickRow(intro, R.id.xlv_master, mo);
        // Takes the option that brings the lines in with a counted quantity of 0.
        Ui.click(Ui.findText(main, "商品数量为0引商品"));
        Ui.waitUntil("lines brought in", () -> !intro.isAdded() && DbDao.queryPmSheetDetail(main, "CH").size() == 1);

        // one scanned of two: approving shows the difference with the source
        ui.scan("6900000000017");
        Ui.waitUntil("one counted", () -> DbDao.queryPmSheetDetail(main, "CH").get(0).real_qty == 1);
        Ui.click(ch.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        // Cancelling opens the difference view instead of approving.
        Ui.cancel(Ui.waitSweetDialog("当前单据与源单存在差异是否审核"));   // 查看: the server's comparison with the source
        com.taltetro.sheet.CH.ChSheetDifferentDealFrag diff = ui.frag(com.taltetro.sheet.CH.ChSheetDifferentDealFrag.class);
        ListView diffRows = diff.getView().findViewById(R.id.ch_different_listview);
        // One line differs: 1 counted against 2 in the source.
        Ui.waitUntil("one line differs", () -> diffRows.getAdapter() != null && diffRows.getAdapter().getCount() == 1);
        Ui.click(diff.getView().findViewById(R.id.ib_back));
        Ui.waitUntil("back on the re-check", () -> !diff.isAdded());

        ui.scan("6900000000017");
        // A second scan completes the count at 2, so the next approve gets no difference prompt.
        Ui.waitUntil("two counted", () -> DbDao.queryPmSheetDetail(main, "CH").get(0).real_qty == 2);
        Ui.click(ch.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        String no = SheetSteps.text(ch, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith("CH"));
        ui.menu(ch, "打印");
        Ui.waitUntil("re-check printed", () -> printed().contains("矿泉水550ml"));
        assertTrue(printed(), printed().contains("复核单:" + no));
    }

    @Test
    public void turningTheRecheckSoundOffLeavesTheLabelPrintDirectionAlone() throws Exception {
        // Sets the rotation first so the test can show that changing the sound option leaves it as
        // it was.
        SystemSettingUtils.setPI_PrinterRotation180("Y");   // labels print turned 180 degrees

        ui.open("复核单");
        Ui.click(ui.frag(ChSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        ChSheetOperaFrag ch = ui.frag(ChSheetOperaFrag.class);
        ui.menu(ch, "是否播放提示音");
        Ui.waitUntil("sound dialog", () -> Ui.findText(main, "关闭") != null);
        Ui.tap(Ui.findText(main, "关闭"));
        Ui.click(Ui.findText(main, "确定"));

        // Only CH_PlaySound turns to N, and the rotation stays Y.
        assertEquals("N", SystemSettingUtils.getCH_PlaySound());
        assertEquals("Y", SystemSettingUtils.getPI_Printer_Rotation180());
    }

    private static int rowOf(ListView rows, String sheetNo) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            // Rows are matched as t_jh_sheet_master by trimmed sheet number. The adapter must
            // already be set, which the caller's wait checks.
            if (row instanceof t_jh_sheet_master && sheetNo.equals(((t_jh_sheet_master) row).sheet_no.trim())) {
                return i;
            }
        }
        return -1;
    }

    private List<t_jh_sheet_detail> lines() {
        // The local JH lines the picking screen works on.
        return DbDao.queryJhSheetDetails("JH", "1");
    }

    /** 配送出库 to branch 0002, one line, approved. */
    private String approvedDistributionOut(String code, String qty) {
        ui.open("配送出库");
        Ui.click(ui.frag(MoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        MoSheetCreateFrag mo = ui.frag(MoSheetCreateFrag.class);
        // Waits for the new local MO header before picking the branch and adding the line.
        Ui.waitUntil("new MO header", () -> DbDao.queryPmSheetMaster(main, "MO") != null);
        ui.pickBranch(mo, R.id.ll_branch_no, "0002");
        ui.addItemByCode(mo, code, qty);
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, "MO").size() == 1);
        Ui.click(mo.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        String no = SheetSteps.text(mo, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith("MO"));
        ui.leaveSheet(mo);
        // Closes the MO list as well as the sheet, then idles before the caller opens the next
        // screen.
        Ui.click(ui.frag(MoSheetFrag.class).getView().findViewById(R.id.ib_back));
        Ui.idle(100);
        return no;
    }
}
