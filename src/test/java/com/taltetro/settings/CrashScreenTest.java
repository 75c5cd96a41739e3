/*
 * Checks the app-wide crash path: an uncaught exception on a plain worker thread must bring up
 * CrashInfoActivity. Its text must start with the apology line and carry the exception class and
 * message. Its restart button must finish it and start LoginActivity. Each test gets a fresh
 * PosApp from setUp and closes it in tearDown.
 */
package com.taltetro.settings;

import android.widget.TextView;

import com.taltetro.mobilepos.CrashInfoActivity;
import com.taltetro.mobilepos.LoginActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/** A crash anywhere in the app opens CrashInfoActivity with the error text; its restart goes back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {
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
    public void crashOnAWorkerThreadShowsItsTextAndRestartOpensLogin() throws Exception {
        app.openLogin();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("库存数据异常");
        }, "app-worker");
        worker.start();
        // Waits at most 5 s for the worker to die from its uncaught throw, so the crash handling
        // has run before the started activity is looked up.
        worker.join(5000);

        ActivityController<CrashInfoActivity> crash = Ui.startNext(CrashInfoActivity.class);
        String text = ((TextView) Ui.view(crash.get(), R.id.textViewContent)).getText().toString();
        assertTrue(text, text.startsWith("很抱歉，程序由于非预料的原因崩溃了"));
        assertTrue(text, text.contains("IllegalStateException: 库存数据异常"));

        Ui.click(crash.get(), R.id.collapse_restart);
        assertTrue(crash.get().isFinishing());
        assertTrue(Ui.wasStarted(LoginActivity.class));
    }
}
