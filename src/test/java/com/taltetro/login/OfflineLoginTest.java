/*
 * Tests offline login from operators stored by a prior full data download: log in online, download
 * everything, go back to the login screen, then use the offline login button. A wrong password and
 * operator "1002" are each refused with a toast and open no main page, and only then does "1001"
 * reach the offline home. Each test gets a fresh app from PosApp.start() in setUp, which tearDown
 * closes.
 */
package com.taltetro.login;

import android.view.View;

import com.taltetro.frags.Home.HomePageOfflineFragment;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Offline login from the downloaded operators (LoginActivity.OfflineLogin) to HomePageOfflineFragment. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLoginTest {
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
    public void afterDownloadOperatorLogsInOfflineCashierAndWrongPasswordAreRefused() throws Exception {
        ActivityController<MainPageActivity> online = app.loginAs("1001", "1001");
        MainPageActivity main = online.get();
        PosApp.openFunction(main, "数据下载");
        Ui.waitUntil("download menu", () -> Ui.findText(main, "全部数据下载") != null);
        Ui.click(((View) Ui.findText(main, "全部数据下载").getParent()).findViewById(R.id.btn_download));
        // Waits up to 30000 ms for SPUtil's "DownloadDataComplete" flag, because offline login
        // checks against the operators this download stores.
        Ui.waitUntil("full download", () -> SPUtil.getBoolean("DownloadDataComplete", false), 30000);
        // Two back presses, then confirming "返回登录界面？", leave the main page, and returnToLogin
        // brings the login screen back. offlineLogin types into app.login, so this must come
        // first.
        main.onBackPressed();
        main.onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("返回登录界面？"));
        app.returnToLogin(online);

        offlineLogin("1001", "wrong");
        Ui.waitToast("账号或密码输入有误");
        offlineLogin("1002", "1234");
        Ui.waitToast("收银员不可以离线登录");
        // Checked after both refusals, so neither the wrong password nor the cashier opened a main
        // page.
        assertFalse(Ui.wasStarted(MainPageActivity.class));

        offlineLogin("1001", "1001");
        MainPageActivity offline = app.waitMainPage().get();
        // The static ApplicationContext.isOfflineLogin flag tells this session apart from an
        // online one.
        assertTrue(ApplicationContext.isOfflineLogin);
        Ui.waitUntil("offline home", () -> offline.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomePageOfflineFragment));
        Ui.waitUntil("offline entries", () -> Ui.findText(offline, "商品查询") != null);
        // The offline home offers an "在线登录" entry, which the online home is not expected to show.
        assertNotNull(Ui.findText(offline, "在线登录"));
    }

    /**
     * Fills both fields and taps the offline button without waiting, so callers wait for the toast
     * or the main page themselves.
     */
    private void offlineLogin(String user, String password) {
        Ui.type(app.login, R.id.theUserNameEditText, user);
        Ui.type(app.login, R.id.thePasswdEditText, password);
        Ui.click(app.login, R.id.theOfflineLogin);
    }
}
