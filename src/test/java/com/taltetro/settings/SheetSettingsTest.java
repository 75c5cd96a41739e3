/*
 * Tests the 单据设置 function. For each test, setUp starts a PosApp and a NetPrinterServer on a free
 * port that writes received bytes to a temp file; tearDown stops both and deletes the file. Tests
 * log in as 1001 and open 单据设置. They check that clicking business options writes the matching
 * system parameters. They also check that a purchase sheet printed through PrinterUtils follows
 * the chosen print items only once the custom print setting is switched on.
 */
package com.taltetro.settings;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.taltetro.dao.DbDao;
import com.taltetro.data.SheetPrintData;
import com.taltetro.data.t_pm_sheet_detail;
import com.taltetro.data.t_pm_sheet_master;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printer.PrinterUtils;
import com.taltetro.printerstub.NetPrinterServer;
import com.taltetro.sheet.settings.SheetPrintSettingsFrag;
import com.taltetro.sheet.settings.SheetSoftSettingsFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 单据设置: the business options are stored; the print items chosen for the paper width are what sheets print once switched on. */
@RunWith(RobolectricTestRunner.class)
public class SheetSettingsTest {
    private PosApp app;
    private NetPrinterServer printer;
    private Path out;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
        out = Files.createTempFile("printer", ".bin");
        printer = NetPrinterServer.start(0, out);
    }

    @After
    public void tearDown() throws Exception {
        printer.stop();
        app.close();
        Files.deleteIfExists(out);
    }

    /**
     * Returns the first fragment of the given type that has a created view, or null, so callers
     * can wait until a page is actually shown.
     */
    static <T extends Fragment> T page(MainPageActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Opens 单据设置 and returns its business options page. */
    private static View softSettings(MainPageActivity main) {
        // Waits for the page to appear, because opening the function does not create it at once.
        PosApp.openFunction(main, "单据设置");
        Ui.waitUntil("sheet settings", () -> page(main, SheetSoftSettingsFrag.class) != null);
        return page(main, SheetSoftSettingsFrag.class).getView();
    }

    /** Prints a purchase receipt sheet the way the sheet screens do: initPrinter, then printSheet. */
    private String printSheet(MainPageActivity main) throws Exception {
        // Empties the output file so each call reads only the bytes of its own print.
        Files.write(out, new byte[0]);
        t_pm_sheet_master m = new t_pm_sheet_master();
        m.trans_no = "PI";
        m.sheet_no = "PI2612150001";
        m.branch_no = PosApp.BRANCH;
        m.branch_name = "总店";
        m.supcust_no = "S001";
        m.supcust_name = "可乐供应商";
        t_pm_sheet_detail d = new t_pm_sheet_detail();
        d.item_no = "100001";
        d.item_name = "可乐";
        d.valid_price = 2.2;
        d.sale_price = 3.5;
        d.real_qty = 12;
        SheetPrintData data = new SheetPrintData();
        data.master = m;
        data.details = Arrays.asList(d);
        // initPrinter reports through the callback; printSheet is called on the printer it hands
        // back, whatever the ok flag says.
        PrinterUtils.initPrinter(main, new Handler(Looper.getMainLooper()), null, false, (ok, printFun, info) -> printFun.printSheet(data));
        // Waits for the item name, then idles 300 ms so the rest of the sheet has arrived before
        // the whole file is read.
        Ui.waitUntil("sheet printed", () -> SystemSettingsTest.printed(out).contains("可乐"));
        Ui.idle(300);
        return SystemSettingsTest.printed(out);
    }

    @Test
    public void chosenPrintItemsArePrintedOnceSwitchedOn() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        // Points printing at the local server before any sheet is printed.
        SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.network);
        SystemSettingUtils.setNetworkPrinterAddress("127.0.0.1");
        SystemSettingUtils.setNetworkPrinterPort(printer.port());

        PosApp.openFunction(main, "单据设置");
        Ui.waitUntil("sheet settings", () -> page(main, SheetSoftSettingsFrag.class) != null && page(main, SheetPrintSettingsFrag.class) != null);
        // Choosing the false option stores "0"; the default "1" given to getSysParms shows a value
        // was written.
        Ui.click(page(main, SheetSoftSettingsFrag.class).getView().findViewById(R.id.radioButtonSheetAccumulationModeFalse));
        assertEquals("0", DbDao.getSysParms("sheet_accumulation_mode", "1"));

        View print = page(main, SheetPrintSettingsFrag.class).getView();
        // The 58 paper width is preselected; the print item list below belongs to that width.
        assertTrue(((RadioButton) print.findViewById(R.id.rb_print_58)).isChecked());
        ListView items = print.findViewById(R.id.lv_print_detail);
        // Each click toggles that row's checkbox. The later asserts show the outcome: 零售价 printed
        // and 单价 not.
        Ui.click(OperatorPermissionTest.row(items, "零售价").findViewById(R.id.checkbox_is_print));
        Ui.click(OperatorPermissionTest.row(items, "单价").findViewById(R.id.checkbox_is_print));

        String fixed = printSheet(main);
        // While the custom print setting is off, the chosen items have no effect, so 零售价 is
        // absent.
        assertFalse(fixed, fixed.contains("零售价"));

        CheckBox start = print.findViewById(R.id.cb_start_print_settings);
        assertFalse(start.isChecked());
        Ui.click(start);
        String chosen = printSheet(main);
        // 3.5 is the detail's sale_price, and 2.2 its valid_price, which must not be printed.
        assertTrue(chosen, chosen.contains("零售价") && chosen.contains("3.5"));
        assertFalse(chosen, chosen.contains("单价") || chosen.contains("2.2"));
    }

    @Test
    public void addingUnscannedGoodsShowsAndStoresItsSetting() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        // Set before the page opens, so the page shows the stored Y as its checked option.
        DbDao.setSysParms("isAddWithoutScanGoods", "Y");
        View soft = softSettings(main);
        assertEquals(View.VISIBLE, soft.findViewById(R.id.isAddWithoutGoods).getVisibility());
        assertTrue(((RadioButton) soft.findViewById(R.id.isAddWithoutGoodsTrue)).isChecked());
        Ui.click(soft.findViewById(R.id.isAddWithoutGoodsFalse));
        // Clicking the false option stores N; the default Y passed to getSysParms shows the value
        // was written.
        assertEquals("N", DbDao.getSysParms("isAddWithoutScanGoods", "Y"));
    }

    @Test
    public void subCodeModeShowsAndStoresItsSetting() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        // Preset to "1" so the detail option shows checked when the page opens; choosing normal
        // stores "0".
        DbDao.setSysParms("isSubCodeModuleDetail", "1");
        View soft = softSettings(main);
        assertTrue(((RadioButton) soft.findViewById(R.id.isSubCodeModuleDetail)).isChecked());
        Ui.click(soft.findViewById(R.id.isSubCodeModuleNormal));
        assertEquals("0", DbDao.getSysParms("isSubCodeModuleDetail", "1"));
    }
}
