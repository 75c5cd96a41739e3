/*
 * Drives the 电子秤 screen on a fresh PosApp per test, which setUp starts and tearDown closes. The
 * test logs in as 1001 at the default branch and checks the branch label. It then taps download
 * and waits for the success toast. Finally it queries and reads the one result row.
 */
package com.taltetro.query;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 电子秤: the server is asked to push the branch's PLUs to its scales; the push and its result list are shown. */
@RunWith(RobolectricTestRunner.class)
public class ElectronicScaleTest {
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
    public void pushPlusToScalesThenQueryResult() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        PosApp.openFunction(main, "电子秤");
        TextView branch = Ui.view(main, R.id.tv_branchNo);
        // The label's own text is the failure message, so a wrong branch is shown as it appeared.
        assertTrue(branch.getText().toString(), branch.getText().toString().startsWith("[" + PosApp.BRANCH + "]"));

        Ui.click(main, R.id.btn_download);
        Ui.waitToast("下传成功");

        // Gives pending work 600 ms to settle before the query is tapped.
        Ui.idle(600);
        Ui.click(main, R.id.btn_query);
        RecyclerView list = Ui.view(main, R.id.result_list);
        Ui.waitUntil("scale results", () -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list at 1000×2000 makes it bind its row as a child view.
        // Ui.texts reads those children, so an unlaid list would yield no texts.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(Ui.texts(list).toString(), Ui.texts(list).contains("门店：" + PosApp.BRANCH));
        assertTrue(Ui.texts(list).toString(), Ui.texts(list).contains("结果：已传"));
        // 方式 is looked up in the whole activity rather than through the list's texts.
        assertEquals("方式：全量传秤", Ui.findText(main, "方式：全量传秤").getText().toString());
    }
}
