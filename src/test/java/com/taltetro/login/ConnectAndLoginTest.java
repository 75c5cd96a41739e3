/*
 * Exercises the connect settings screen and login against the local server PosApp starts, and
 * checks the result through the DbDao system parameters BranchNo, PosId, ProductVer and port. The
 * tests bind and then log in, reopen settings and confirm without verifying, enter a wrong admin
 * code, and point the app at a port where nothing listens. Each test runs on its own PosApp from
 * setUp, closed in tearDown.
 */
package com.taltetro.login;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.ConnectSettingActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.Ui;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.testsupport.PosApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new user: connect settings to this machine's ERP stand-in, then login, reaches the home page. */
@RunWith(RobolectricTestRunner.class)
public class ConnectAndLoginTest {
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void bindThroughConnectSettingsThenLogin() {
        app.openLogin();
        app.bindThroughConnectSettings();
        // A successful bind stores the branch and POS numbers that PosApp serves.
        assertEquals(PosApp.BRANCH, DbDao.getSysParms("BranchNo", ""));
        assertEquals(PosApp.POS, DbDao.getSysParms("PosId", ""));
        MainPageActivity main = app.login("1001", "1001").get();
        assertTrue(main != null);
    }

    @Test
    public void confirmWithoutVerifyKeepsTheBoundDeviceAndItsData() {
        app.openLogin();
        app.bindThroughConnectSettings();
        // ProductVer is saved before settings are reopened, so the test can show that confirming
        // leaves it unchanged.
        String productVer = DbDao.getSysParms("ProductVer", "");
        Ui.click(app.login, R.id.theConnectSettingButton);
        ActivityController<ConnectSettingActivity> c = Ui.startNext(ConnectSettingActivity.class);
        Ui.idle(600); // the confirm button ignores taps within 500 ms of the last one
        Ui.click(c.get(), R.id.theConfirmButton);
        // A short idle gives any dialog time to show before the check.
        Ui.idle(100);
        // no offer to wipe the local data for a product change that was never asked for
        for (android.app.Dialog d : Ui.showingDialogs()) {
            if (d instanceof SweetAlertDialog) {
                String text = Ui.dialogText((SweetAlertDialog) d);
                // The dialog text is the assertion message, so a failure shows what was offered.
                assertTrue(text, !text.contains("切换产品"));
            }
        }
        // The activity must finish on its own; the test then runs its lifecycle down to destroy.
        Ui.waitUntil("connect settings closed", c.get()::isFinishing);
        c.pause().stop().destroy();
        assertEquals(productVer, DbDao.getSysParms("ProductVer", ""));
        assertEquals(PosApp.BRANCH, DbDao.getSysParms("BranchNo", ""));
        assertEquals(PosApp.POS, DbDao.getSysParms("PosId", ""));
    }

    @Test
    public void wrongAdminCodeIsRefusedAndNothingIsBound() {
        app.openLogin();
        ActivityController<ConnectSettingActivity> c = app.connectSettingsWithCode("0000");
        Ui.waitToast("管理员验证码错误");
        // A refused code writes no branch number.
        assertEquals("", DbDao.getSysParms("BranchNo", ""));
        Ui.idle(600); // the back button ignores taps within 500 ms of the confirm tap
        Ui.click(c.get(), R.id.theBackImageButton);
        Ui.waitUntil("connect settings closed", c.get()::isFinishing);
        c.pause().stop().destroy();
        app.typeAndLogin("1001", "1001");
        // With no device bound, login fails with a device number error.
        assertTrue(Ui.waitSweetDialog("登录失败").getContentText().contains("设备号异常"));
    }

    @Test
    public void wrongAddressGivesNetworkErrorAndKeepsTheSavedOne() throws Exception {
        int closedPort;
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            // The socket closes at the end of the try block, so nothing listens on closedPort and
            // a connection to it is refused.
            closedPort = probe.getLocalPort();
        }
        app.openLogin();
        Ui.click(app.login, R.id.theConnectSettingButton);
        ConnectSettingActivity a = Ui.startNext(ConnectSettingActivity.class).get();
        Ui.type(a, R.id.thePortEditText, String.valueOf(closedPort));
        Ui.click(a, R.id.btn_cheak_site);
        SweetAlertDialog d = Ui.waitSweetDialog("获取已绑定的仓库POS机号失败");
        assertTrue(Ui.dialogText(d), d.getContentText().startsWith("[网络异常]"));
        // A failed check keeps the saved port as the server's real port.
        assertEquals(String.valueOf(app.port()), DbDao.getSysParms("port", ""));
        Ui.click(a, R.id.theBranchEditText);
        // The branch field cannot be used before the verify button succeeds.
        Ui.waitToast("请先点击验证按钮");
    }
}
