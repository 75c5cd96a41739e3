/*
 * Points the app's network printer at a local NetPrinterServer that writes whatever it receives
 * into a temp file. The test then checks that printing an unsaved RO sheet is refused and writes
 * nothing. After saving, the printed text must carry the sheet number, the supplier and the
 * warehouse.
 */
package com.taltetro.sheet;

import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printerstub.NetPrinterServer;
import com.taltetro.sheet.RO.ROSheetCreateFrag;
import com.taltetro.sheet.RO.ROSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 打印 on a sheet screen: the saved sheet is printed on the network printer with what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class SheetPrintJobTest {
    private PosApp app;
    private NetPrinterServer printer;
    private Path out;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        out = Files.createTempFile("printer", ".bin");
        // Port 0 lets the server take a free port, which is read back through port() when the app
        // is configured.
        printer = NetPrinterServer.start(0, out);
    }

    @After
    public void tearDown() throws Exception {
        printer.stop();
        app.close();
        Files.deleteIfExists(out);
    }

    private String printed() throws Exception {
        // The whole file is read again on each call and decoded as GB2312 so the Chinese text can
        // be matched.
        return new String(Files.readAllBytes(out), "GB2312");
    }

    @Test
    public void savedReturnSheetIsPrintedUnsavedOneIsRefused() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        // The printer settings are set after login and before the first print attempt.
        SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.network);
        SystemSettingUtils.setNetworkPrinterAddress("127.0.0.1");
        SystemSettingUtils.setNetworkPrinterPort(printer.port());
        SheetSteps ui = new SheetSteps(main);
        ui.open("采购退货单");
        Ui.click(ui.frag(ROSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        ROSheetCreateFrag ro = ui.frag(ROSheetCreateFrag.class);
        Ui.waitUntil("new RO header", () -> com.taltetro.dao.DbDao.queryPmSheetMaster(main, "RO") != null);
        ui.pickSupplier(ro, "S002");
        ui.addItemByCode(ro, "200001", "3");

        ui.menu(ro, "打印");
        Ui.confirm(Ui.waitSweetDialog("打印前请保存或审核单据"));
        // The refused print must not have sent any bytes.
        assertEquals(0, Files.size(out));

        Ui.click(ro.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        String no = SheetSteps.text(ro, R.id.tv_sheet_no);
        ui.menu(ro, "打印");
        // The wait polls until the item name is in the file, since the bytes arrive over the
        // socket after the menu tap.
        Ui.waitUntil("sheet printed", () -> printed().contains("薯片原味70g"));
        String text = printed();
        // The whole printout is the assert message, so a failed match shows what was printed.
        assertTrue(text, text.contains("采购退货:" + no) && text.contains("供应商编号:S002") && text.contains("退货仓库:[" + PosApp.BRANCH + "]"));
    }
}
