/*
 * Checks the pda home page after login under Robolectric. Each test logs in through PosApp, waits
 * for HomePagePdaFragment, and reaches tab pages through page(), which asks the ViewPager's
 * HomePagerAdapter for the fragment at an index and takes its view. A page view can be null until
 * its fragment is created, so the waits check for null before reading it. waitHomeLists gates
 * every step that leaves the home page. The tests cover tab switching, a drag reorder in the
 * top-row editor saved through DatabaseManager, refusal of the cashier entry, the search screen,
 * and the back key and exit routes to login.
 */
package com.taltetro.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.taltetro.dao.DatabaseManager;
import com.taltetro.downloaddata.frags.DownDataManagerFrag;
import com.taltetro.frags.Home.HomePageEditFragment;
import com.taltetro.frags.Home.HomePagePdaFragment;
import com.taltetro.frags.Home.HomePagePdaSearchFragment;
import com.taltetro.frags.Home.HomePagerAdapter;
import com.taltetro.frags.query.QueryGoodsFrag;
import com.taltetro.mobilepos.LoginActivity;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The pda home page after login: its four tabs, their entries, the search box, and the ways back to login. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
    private PosApp app;

    @Before
    public void setUp() throws Exception {
        app = PosApp.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private static View page(MainPageActivity main, int index) {
        ViewPager pager = Ui.view(main, R.id.theContentPadFrameLayout);
        // getItem(index).getView() is null until that fragment has its view, which is why callers
        // test page(...) != null inside their waits.
        return ((HomePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The home pages fill their lists from the database on a worker thread: a user leaves after they show. */
    private static void waitHomeLists(MainPageActivity main) {
        // Both must hold: the text on page 0, and an adapter set on the list of page 1.
        Ui.waitUntil("home lists", () -> Ui.findText(page(main, 0), "盘点录入") != null
                && ((RecyclerView) page(main, 1).findViewById(R.id.theListView)).getAdapter() != null);
    }

    @Test
    public void fourTabsListTheirEntriesAndATapOpensTheScreen() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        Ui.waitTop(main, HomePagePdaFragment.class);
        BottomNavigationView nav = Ui.view(main, R.id.navigation);
        // The bottom bar must have exactly four items.
        assertEquals(4, nav.getMenu().size());
        Ui.waitUntil("first tab entries", () -> Ui.findText(page(main, 0), "盘点录入") != null);

        Ui.click(Ui.view(main, R.id.navigation_sale));
        ViewPager pager = Ui.view(main, R.id.theContentPadFrameLayout);
        // The sale tab maps to pager index 2, and the query tab maps to index 3.
        assertEquals(2, pager.getCurrentItem());
        Ui.waitUntil("销售 tab entries", () -> page(main, 2) != null && Ui.findText(page(main, 2), "POS销售") != null);
        // Each tab lists only its own entries: the query entry must not appear on the sale page.
        assertNull(Ui.findText(page(main, 2), "商品查询"));

        Ui.click(Ui.view(main, R.id.navigation_query));
        assertEquals(3, pager.getCurrentItem());
        Ui.waitUntil("查询 tab entries", () -> page(main, 3) != null && Ui.findText(page(main, 3), "商品查询") != null);
        assertNull(Ui.findText(page(main, 3), "POS销售"));
        Ui.tap(Ui.findText(page(main, 3), "商品查询"));
        Ui.waitTop(main, QueryGoodsFrag.class);
    }

    @Test
    public void topRowEditShowsIconsAndReordersByADragFromTheMark() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        Ui.waitTop(main, HomePagePdaFragment.class);
        waitHomeLists(main);
        Ui.tap(Ui.findText(page(main, 0), "替换"));
        HomePageEditFragment edit = Ui.waitTop(main, HomePageEditFragment.class);
        // The drag needs a first and a second cell, so the test waits until the grid has laid out
        // more than one child.
        Ui.waitUntil("top row cells", () -> ((GridView) edit.getView().findViewById(R.id.theGridView)).getChildCount() > 1);
        GridView grid = edit.getView().findViewById(R.id.theGridView);
        View first = grid.getChildAt(0), second = grid.getChildAt(1), mark = first.findViewById(R.id.theActionImageView);
        String a = ((TextView) first.findViewById(R.id.theTextView)).getText().toString();
        String b = ((TextView) second.findViewById(R.id.theTextView)).getText().toString();
        // A nonzero image height shows that the cell icons are laid out.
        assertTrue(first.findViewById(R.id.theImageView).getHeight() > 0);
        // Cell positions are relative to the grid and the mark's position is relative to its cell,
        // so the sums give the mark's centre in grid coordinates; e.g. a cell left of 0 and a mark
        // left of 120 with width 40 give x = 140.
        float x = first.getLeft() + mark.getLeft() + mark.getWidth() / 2f, y = first.getTop() + mark.getTop() + mark.getHeight() / 2f;
        float x2 = second.getLeft() + second.getWidth() / 2f, y2 = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One gesture: every event shares downTime t, and their event times step by 50 ms from the
        // mark to the centre of the second cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
        // A short idle lets the grid lay out again before the new first cell is read.
        Ui.idle(50);
        // After the drag, the second cell's label b is in the first place.
        assertEquals(b, ((TextView) grid.getChildAt(0).findViewById(R.id.theTextView)).getText().toString());
        Ui.click(edit.getView().findViewById(R.id.theCompleteButton));
        // The new order is saved only after Complete is pressed: b first, then a.
        assertEquals(b, DatabaseManager.queryHomePageFunctionItemsTop().get(0).itemName);
        assertEquals(a, DatabaseManager.queryHomePageFunctionItemsTop().get(1).itemName);
    }

    @Test
    public void cashierEntryIsRefusedToANonCashier() throws Exception {
        // Account 1003 logs in but is not a cashier, so the POS sale entry must be refused.
        MainPageActivity main = app.loginAs("1003", "5678").get();
        Ui.waitTop(main, HomePagePdaFragment.class);
        Ui.click(Ui.view(main, R.id.navigation_sale));
        Ui.waitUntil("销售 tab entries", () -> page(main, 2) != null && Ui.findText(page(main, 2), "POS销售") != null);
        Ui.tap(Ui.findText(page(main, 2), "POS销售"));
        Ui.waitSweetDialog("您登录的账号非收银员");
        // The refusal leaves the home page on top.
        assertTrue(Ui.topFragment(main) instanceof HomePagePdaFragment);
    }

    @Test
    public void searchFindsAnEntryByName() throws Exception {
        MainPageActivity main = app.loginAs("1001", "1001").get();
        Ui.waitTop(main, HomePagePdaFragment.class);
        Ui.waitUntil("search box", () -> page(main, 0) != null && page(main, 0).findViewById(R.id.et_search) != null);
        Ui.click(page(main, 0).findViewById(R.id.et_search));
        HomePagePdaSearchFragment search = Ui.waitTop(main, HomePagePdaSearchFragment.class);
        EditText box = search.getView().findViewById(R.id.et_search);
        Ui.type(box, "没有这个功能");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the search key on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name that matches nothing gives a toast, not an empty list.
        Ui.waitToast("未查询到结果");
        Ui.type(box, "下载");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.waitUntil("search result", () -> Ui.findText(search.getView(), "数据下载") != null);
        Ui.tap(Ui.findText(search.getView(), "数据下载"));
        Ui.waitTop(main, DownDataManagerFrag.class);
    }

    @Test
    public void backKeyAndSafeExitReturnToLogin() throws Exception {
        app.openLogin();
        app.bindQuick();
        // Remember-password is ticked before logging in, which is why the login form is filled in
        // again later.
        Ui.click(app.login, R.id.cb_rember_ps);
        ActivityController<MainPageActivity> c = app.login("1001", "1001");
        MainPageActivity main = c.get();
        Ui.waitTop(main, HomePagePdaFragment.class);
        waitHomeLists(main);
        main.onBackPressed();
        // The first back press is answered with cancel, so the main page must stay open.
        Ui.cancel(Ui.waitSweetDialog("返回登录界面？"));
        Ui.idle(50);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        Ui.confirm(Ui.waitSweetDialog("返回登录界面？"));
        // The second back press, confirmed, leads to login, where the saved name and password are
        // shown.
        LoginActivity login = app.returnToLogin(c);
        assertEquals("1001", ((EditText) login.findViewById(R.id.theUserNameEditText)).getText().toString());
        assertEquals("1001", ((EditText) login.findViewById(R.id.thePasswdEditText)).getText().toString());

        app.typeAndLogin("1001", "1001");
        ActivityController<MainPageActivity> again = app.waitMainPage();
        waitHomeLists(again.get());
        // The exit entry is tested on a second login, after waiting for the home lists again.
        TextView exit = Ui.findText(again.get(), "安全退出");
        assertNotNull(exit);
        Ui.tap(exit);
        app.returnToLogin(again);
    }
}
