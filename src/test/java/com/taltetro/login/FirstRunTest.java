/*
 * Launches the login activity of a fresh app and checks the form, the camera permission, and the
 * first-run SettingActivity. The test expects login to start SettingActivity by itself and to
 * leave deviceInit set to "Y". It then saves a network printer by leaving through back, relaunches
 * login, and checks that settings are not started a second time.
 */
package com.taltetro.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.LoginActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.mobilepos.SettingActivity;
import com.taltetro.mobilepos.SystemSettingUtils;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** First start: the login form, the permission requests, and the first-run settings screen (once). */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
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
    public void loginFormShowsAndFirstRunSettingsOpenOnceAndAreSaved() {
        LoginActivity login = app.launchLogin();
        // Every control in this list must exist and be visible; the resource entry name serves as
        // the assertion message, so a failure names the view.
        int[] form = {R.id.theUserNameEditText, R.id.thePasswdEditText, R.id.cb_read_agree, R.id.cb_rember_ps,
                R.id.rb_ps, R.id.theLoginButton, R.id.theOfflineLogin, R.id.theConnectSettingButton};
        for (int id : form) {
            View v = login.findViewById(id);
            assertNotNull(login.getResources().getResourceEntryName(id), v);
            assertEquals(login.getResources().getResourceEntryName(id), View.VISIBLE, v.getVisibility());
        }
        // The camera permission must already be granted when the form shows.
        assertEquals(PackageManager.PERMISSION_GRANTED, login.checkSelfPermission(Manifest.permission.CAMERA));
        EditText password = login.findViewById(R.id.thePasswdEditText);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // rb_ps switches the password field from hidden to shown.
        Ui.click(login, R.id.rb_ps);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // No button is pressed: the test expects login itself to have started SettingActivity.
        ActivityController<SettingActivity> settings = Ui.startNext(SettingActivity.class);
        // deviceInit is already "Y" while settings are open, and on the next launch no settings
        // screen is started.
        assertEquals("Y", DbDao.getSysParms("deviceInit", ""));
        SettingActivity s = settings.get();
        Ui.waitUntil("hardware page", () -> Ui.view(s, R.id.radioButtonPrinterNetwork) != null);
        Ui.click(s, R.id.radioButtonPrinterNetwork);
        Ui.type(s, R.id.editTextNetworkPrinterAddress, "127.0.0.1");
        Ui.type(s, R.id.editTextNetworkPrinterPort, "9100");
        // Leaving through back is enough to store the printer type, address and port.
        Ui.click(s, R.id.ib_back);
        Ui.waitUntil("settings closed", s::isFinishing);
        settings.pause().stop().destroy();
        assertEquals(SystemSettingUtils.PrinterType.network, SystemSettingUtils.getPrinterType());
        assertEquals("127.0.0.1", DbDao.getSysParms("networkPrinterAddress", ""));
        assertEquals("9100", DbDao.getSysParms("networkPrinterPort", ""));

        app.loginController.pause().stop().destroy();
        app.launchLogin();
        // The idle gives the second login time to start settings if it were going to.
        Ui.idle(200);
        assertFalse(Ui.wasStarted(SettingActivity.class));
    }
}
