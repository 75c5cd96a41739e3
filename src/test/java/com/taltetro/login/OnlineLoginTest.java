/*
 * Drives the login screen end to end under Robolectric, with setUp starting a PosApp and tearDown
 * closing it around each test. Each test logs in through loginAs or types credentials itself. It
 * then checks what the user meets: SweetAlert dialogs, toasts, whether MainPageActivity was
 * started, and the system parameters DbDao holds afterwards. A good login fills the operator,
 * company, branch and payment settings. Each refusal either stops the chain with a 登录失败 dialog or,
 * in the last test, stops it before anything is sent.
 */
package com.taltetro.login;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** LoginRect's online chain against the ERP stand-in: success, and the refusals a user meets. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLoginTest {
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
    public void seededOperatorReachesHomePage() throws Exception {
        // loginAs runs the whole chain with user "1001" and password "1001", and get() hands back
        // the home activity it reached.
        MainPageActivity main = app.loginAs("1001", "1001").get();
        assertEquals("1001", DbDao.getSysParms("user_name", ""));
        assertEquals("1001", DbDao.getSysParms("OperId", ""));
        assertEquals("塔特零售演示公司", DbDao.getSysParms("comanyName", ""));
        // The print branch is filled from the bound branch, the same PosApp.BRANCH value the other
        // tests bind to.
        assertEquals(PosApp.BRANCH, DbDao.getSysParms("PrintBranchNo", ""));
        assertFalse(DbDao.queryPaymentInfos().isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void wrongPasswordEndsInLoginFailedDialog() throws Exception {
        app.openLogin();
        // Binding first lets the chain get past the device check and reach the password check;
        // unregisteredDeviceIsRefusedByDeviceCheck skips this call and is stopped earlier.
        app.bindQuick();
        app.typeAndLogin("1001", "9999");
        SweetAlertDialog d = Ui.waitSweetDialog("登录失败");
        assertTrue(Ui.dialogText(d), d.getContentText().contains("密码错误"));
        assertFalse(Ui.wasStarted(MainPageActivity.class));
    }

    @Test
    public void bindingThatDiffersFromLocalSettingsAsksBeforeSwitching() throws Exception {
        app.openLogin();
        app.bindQuick();
        // A local POS number of "02" differs from the bound PosApp.POS, and that difference is
        // what raises the switch prompt.
        DbDao.setSysParms("PosId", "02");
        app.typeAndLogin("1001", "1001");
        // The dialog title is matched against "切换产品|门店仓库|POS机号"; cancelling turns the login into a
        // 登录失败 that names 取消登录.
        Ui.cancel(Ui.waitSweetDialog("切换产品|门店仓库|POS机号"));
        assertTrue(Ui.dialogText(Ui.waitSweetDialog("登录失败")).contains("取消登录"));
        // Cancelling keeps the local setting untouched.
        assertEquals("02", DbDao.getSysParms("PosId", ""));
        // The failure dialog is confirmed away before the retry, so the next waitSweetDialog finds
        // the new prompt.
        Ui.confirm(Ui.sweetDialog());
        Ui.click(app.login, R.id.theLoginButton);
        Ui.confirm(Ui.waitSweetDialog("切换产品|门店仓库|POS机号"));
        app.waitMainPage();
        // Confirming the switch replaces the local "02" with the bound POS number.
        assertEquals(PosApp.POS, DbDao.getSysParms("PosId", ""));
    }

    @Test
    public void serverThatDoesNotServeThisVersionWarnsAndLetsTheUserChoose() throws Exception {
        app.close();
        // The first PosApp is closed so a new one can start with a seed whose
        // settings.client_versions is "2.6.9". The app reports 2.6.8, as the dialog text shows, so
        // the versions differ.
        app = PosApp.startWithSeed(seed -> seed.getAsJsonObject("settings").addProperty("client_versions", "2.6.9"));
        app.openLogin();
        app.bindQuick();
        app.typeAndLogin("1001", "1001");
        // As with the binding prompt, cancelling the version warning ends the login with 取消登录, and
        // the retry below confirms it instead.
        Ui.cancel(Ui.waitSweetDialog("服务端支持的APK版本为2.6.9，当前APK版本2.6.8"));
        assertTrue(Ui.dialogText(Ui.waitSweetDialog("登录失败")).contains("取消登录"));
        assertFalse(Ui.wasStarted(MainPageActivity.class));
        Ui.confirm(Ui.sweetDialog());
        Ui.click(app.login, R.id.theLoginButton);
        Ui.confirm(Ui.waitSweetDialog("服务端支持的APK版本为2.6.9"));
        app.waitMainPage();
        assertEquals("1001", DbDao.getSysParms("OperId", ""));
    }

    @Test
    public void unregisteredDeviceIsRefusedByDeviceCheck() {
        app.openLogin();
        app.typeAndLogin("1001", "1001");
        SweetAlertDialog d = Ui.waitSweetDialog("登录失败");
        assertTrue(Ui.dialogText(d), d.getContentText().contains("设备号异常"));
        // A device refused by the check is flagged in the local settings with IsDeviceAbnormal =
        // "1".
        assertEquals("1", DbDao.getSysParms("IsDeviceAbnormal", ""));
    }

    @Test
    public void emptyFieldsAndUntickedAgreementGetPromptsAndSendNothing() throws Exception {
        app.openLogin();
        app.bindQuick();
        Ui.type(app.login, R.id.theUserNameEditText, "");
        Ui.type(app.login, R.id.thePasswdEditText, "1001");
        Ui.click(app.login, R.id.theLoginButton);
        Ui.waitToast("请输入账号或密码");
        Ui.type(app.login, R.id.theUserNameEditText, "1001");
        Ui.type(app.login, R.id.thePasswdEditText, "");
        Ui.click(app.login, R.id.theLoginButton);
        // Toasts accumulate, so the prompt for the empty password shows up as a second matching
        // entry rather than a new one to wait for.
        assertEquals(2, Ui.toasts().stream().filter("请输入账号或密码"::equals).count());
        Ui.type(app.login, R.id.thePasswdEditText, "1001");
        Ui.click(app.login, R.id.theLoginButton);
        Ui.waitToast("请阅读并同意使用协议、隐私政策");
        // The 300 ms idle gives any request or dialog time to appear before the check that none
        // did.
        Ui.idle(300);
        assertTrue(Ui.dialogTexts().toString(), Ui.showingDialogs().isEmpty());
        assertFalse(Ui.wasStarted(MainPageActivity.class));
        // OperId stays empty because no login ran.
        assertEquals("", DbDao.getSysParms("OperId", ""));
    }
}
