/*
 * Tests the hardware part of 系统设置 against a local printer stub that captures bytes in a temp file.
 * Choosing the network printer, address, port and 80 mm paper is saved when the screen is left
 * through its back button, and is shown again on reopening. The print test then sends a centred
 * title to that printer. With the stub stopped, the print test must report failure and leave the
 * file empty. printed is shared with SheetSettingsTest to read the captured bytes.
 */
package com.taltetro.settings;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.taltetro.frags.Settings.SettingsFragment;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.printerstub.NetPrinterServer;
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

/** 系统设置: the hardware tab saves the network printer, and its print test prints on that printer. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {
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

    static SettingsFragment settings(MainPageActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Checks isAdded rather than a view, so the wait after back sees the fragment go once
            // it is removed.
            if (f instanceof SettingsFragment && f.isAdded()) {
                return (SettingsFragment) f;
            }
        }
        return null;
    }

    static String printed(Path out) throws Exception {
        // Decodes as GB2312 so the Chinese strings in the assertions can match; bytes the charset
        // cannot map become replacement characters rather than an error.
        return new String(Files.readAllBytes(out), "GB2312");
    }

    @Test
    public void networkPrinterSavedOnLeavingAndPrintTestPrints() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "系统设置");
        Ui.waitUntil("settings shown", () -> settings(main) != null && Ui.view(main, R.id.radioButtonPrinterNetwork) != null);
        Ui.click(main, R.id.radioButtonPrinterNetwork);
        assertEquals(View.VISIBLE, Ui.view(main, R.id.layoutNetworkPrinterSetting).getVisibility());
        Ui.type(main, R.id.editTextNetworkPrinterAddress, "127.0.0.1");
        Ui.type(main, R.id.editTextNetworkPrinterPort, String.valueOf(printer.port()));
        Ui.click(main, R.id.radioButtonPaperWidth80);
        // The settings are saved on leaving, so they are asserted only after back has removed the
        // fragment.
        Ui.click(settings(main).getView().findViewById(R.id.ib_back));
        Ui.waitUntil("settings closed", () -> settings(main) == null);
        assertEquals(SystemSettingUtils.PrinterType.network, SystemSettingUtils.getPrinterType());
        assertEquals(printer.port(), SystemSettingUtils.getNetworkPrinterPort());

        PosApp.openFunction(main, "系统设置");
        Ui.waitUntil("settings shown again", () -> settings(main) != null && Ui.view(main, R.id.printTest) != null);
        assertEquals("127.0.0.1", Ui.<android.widget.TextView>view(main, R.id.editTextNetworkPrinterAddress).getText().toString());
        Ui.click(main, R.id.printTest);
        // Waits for 打印测试内容9 before checking the title line.
        Ui.waitUntil("test page printed", () -> printed(out).contains("打印测试内容9"));
        // the title is centred on the 80 mm paper's 42 columns: (42 - 8) / 2 spaces before it
        assertTrue(printed(out), printed(out).contains(" ".repeat(17) + "测试打印\n")
                && !printed(out).contains(" ".repeat(18) + "测试打印\n"));
    }

    @Test
    public void printTestOnAnUnreachablePrinterSaysSo() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        int port = printer.port();
        // Stopping the stub leaves nothing listening on the saved port, so the connection fails.
        printer.stop();
        SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.network);
        SystemSettingUtils.setNetworkPrinterAddress("127.0.0.1");
        SystemSettingUtils.setNetworkPrinterPort(port);
        PosApp.openFunction(main, "系统设置");
        Ui.waitUntil("settings shown", () -> settings(main) != null && Ui.view(main, R.id.printTest) != null);
        Ui.click(main, R.id.printTest);
        Ui.waitSweetDialog("打印小票失败，请检查选择的设备类型和打印机设置");
        // The file from createTempFile stays at 0 bytes, because nothing was printed.
        assertEquals(0, Files.size(out));
    }
}
