/*
 * Drives the loss, requisition, distribution and wholesale sheet screens in Robolectric, approves
 * a one-line sheet on each, and checks that printing it sends the sheet header and item name to a
 * local network printer server. Each test must call loginOnProduct first. It starts the app with
 * the given product and logs in. It also creates a temporary file that the printer server writes
 * its received bytes into, and points the app's printer settings at that server. printApproved
 * empties the file before each print, so every check reads only that print's bytes. tearDown stops
 * the server, deletes the file and closes the app.
 */
package com.taltetro.sheet;

import androidx.fragment.app.Fragment;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printerstub.NetPrinterServer;
import com.taltetro.sheet.JO.JOSheetFrag;
import com.taltetro.sheet.JO.JOSheetOperaFrag;
import com.taltetro.sheet.KO.KOSheetFrag;
import com.taltetro.sheet.KO.KOSheetOperaFrag;
import com.taltetro.sheet.MO.MoSheetCreateFrag;
import com.taltetro.sheet.MO.MoSheetFrag;
import com.taltetro.sheet.SS.SsSheetCreateFrag;
import com.taltetro.sheet.SS.SsSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertTrue;

/**
 * 打印 from the sheet screens whose print code is their own (Im, Wm, loss and requisition screens; the Pm family is
 * in SheetPrintJobTest, picking in PickingSheetJobTest): an approved sheet reaches the network printer.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetTypesPrintTest {
    private PosApp app;
    private NetPrinterServer printer;
    private Path out;
    private MainPageActivity main;
    private SheetSteps ui;

    private void loginOnProduct(String productVer) throws Exception {
        app = SheetSteps.startWithProduct(productVer);
        main = app.loginAs("1001", "1001").get();
        ui = new SheetSteps(main);
        out = Files.createTempFile("printer", ".bin");
        // The port actually used is read back from port() when the settings are written below,
        // rather than being assumed from the argument.
        printer = NetPrinterServer.start(0, out);
        SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.network);
        SystemSettingUtils.setNetworkPrinterAddress("127.0.0.1");
        SystemSettingUtils.setNetworkPrinterPort(printer.port());
    }

    @After
    public void tearDown() throws Exception {
        // printer is still null when a test failed before loginOnProduct reached the server start;
        // in that case both the server stop and the file deletion are skipped.
        if (printer != null) {
            printer.stop();
            Files.deleteIfExists(out);
        }
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void distributionWholesaleAndLossSheetsPrint() throws Exception {
        // One test runs three sheet types in turn. After each one it leaves the sheet and backs
        // out of the list screen, so the next ui.open starts from the home page.
        loginOnProduct("9");

        ui.open("配送出库");
        Ui.click(ui.frag(MoSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        MoSheetCreateFrag mo = ui.frag(MoSheetCreateFrag.class);
        // The add tap creates the new sheet's master row; waiting for that row makes the steps
        // below act on the new sheet.
        Ui.waitUntil("new MO header", () -> DbDao.queryPmSheetMaster(main, "MO") != null);
        ui.pickBranch(mo, R.id.ll_branch_no, "0002");
        ui.addItemByCode(mo, "100001", "4");
        printApproved(mo, "MO", "配送出库:", "矿泉水550ml");
        ui.leaveSheet(mo);
        Ui.click(ui.frag(MoSheetFrag.class).getView().findViewById(R.id.ib_back));

        ui.open("批发订单");
        Ui.click(ui.frag(SsSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        SsSheetCreateFrag ss = ui.frag(SsSheetCreateFrag.class);
        Ui.waitUntil("new SS header", () -> DbDao.queryPmSheetMaster(main, "SS") != null);
        ui.pickCustomer(ss, "C001");
        // The customer must show on the header before items are added, so the line is priced and
        // saved against C001.
        Ui.waitUntil("customer shown", () -> SheetSteps.text(ss, R.id.tv_d_branch).startsWith("[C001]"));
        ui.addItemByCode(ss, "100002", "6");
        printApproved(ss, "SS", "批发订单:", "绿茶500ml");
        ui.leaveSheet(ss);
        Ui.click(ui.frag(SsSheetFrag.class).getView().findViewById(R.id.ib_back));

        ui.open("报损单");
        Ui.click(ui.frag(JOSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        JOSheetOperaFrag jo = ui.frag(JOSheetOperaFrag.class);
        Ui.waitUntil("new JO header", () -> DbDao.queryPmSheetMaster(main, "JO") != null);
        ui.pickBranch(jo, R.id.ll_send_branch, "0001");
        ui.addItemByCode(jo, "300001", "2");
        // The loss sheet's printed header is "NO." followed directly by the sheet number, so the
        // header-plus-number check in printApproved still holds.
        printApproved(jo, "JO", "NO.", "洗洁精1kg");
    }

    @Test
    public void requisitionForOwnUsePrintsItsDepartment() throws Exception {
        loginOnProduct("27");
        ui.open("领用单");
        Ui.click(ui.frag(KOSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        KOSheetOperaFrag ko = ui.frag(KOSheetOperaFrag.class);
        Ui.waitUntil("new KO header", () -> DbDao.queryPmSheetMaster(main, "KO") != null);
        ui.pickDepartment(ko, "01");
        ui.addItemByCode(ko, "300001", "3");
        // The requisition header is checked for its department label only; printApproved skips the
        // header-plus-number check for "KO".
        printApproved(ko, "KO", "领用部门:", "洗洁精1kg");
    }

    /** Approves the sheet with its one line, prints it from its menu and checks the header and the line on paper. */
    private void printApproved(Fragment sheet, String transNo, String header, String itemName) throws Exception {
        // Approval waits until exactly one detail row is stored for this sheet type, so the
        // printed sheet has one line.
        Ui.waitUntil("line on the sheet", () -> DbDao.queryPmSheetDetail(main, transNo).size() == 1);
        Ui.click(sheet.getView().findViewById(R.id.btn_audit));
        Ui.confirm(Ui.waitSweetDialog("审核单据?"));
        Ui.confirm(Ui.waitSweetDialog("审核成功"));
        // The sheet number is read after approval and must start with the sheet type, for example
        // "MO" for a distribution sheet.
        String no = SheetSteps.text(sheet, R.id.tv_sheet_no);
        assertTrue(no, no.startsWith(transNo));
        // Truncating the file means the output of an earlier sheet in the same test cannot satisfy
        // the checks below.
        Files.write(out, new byte[0]);
        ui.menu(sheet, "打印");
        // The printer bytes are decoded as GB2312 so the Chinese item name can be matched; its
        // appearance shows the print reached the server.
        Ui.waitUntil(transNo + " printed", () -> new String(Files.readAllBytes(out), "GB2312").contains(itemName));
        String text = new String(Files.readAllBytes(out), "GB2312");
        // For MO, for example, the text must contain "配送出库:" directly followed by the sheet
        // number; for KO the label "领用部门:" alone is enough.
        assertTrue(text, text.contains(header) && ("KO".equals(transNo) || text.contains(header + no)));
    }
}
