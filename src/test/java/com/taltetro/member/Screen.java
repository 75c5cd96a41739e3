/*
 * Finds and reads the screens of the main page for the member and price tests. open routes a
 * function title through the home page's presentFunctionView. top finds the visible fragment, and
 * next waits for a different one. The static helpers look up a fragment's views, type, click,
 * touch, and read adapter rows as strings, so tests can wait on text.
 */
package com.taltetro.member;

import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.testsupport.Ui;
import com.taltetro.util.urlsession.WposHomePagerRect;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/** The home page's route to a screen and the views of the screen on top (the member and price tests). */
public final class Screen {
    private final MainPageActivity main;

    public Screen(MainPageActivity main) {
        this.main = main;
    }

    /** Opens a function as the home page does (WposHomePagerRect.presentFunctionView) and returns the screen on top. */
    public BaseFragment open(String title) {
        // Passes the same arguments the home page does. The short idle lets the fragment
        // transaction run before top() looks for the new screen.
        new WposHomePagerRect().presentFunctionView(main, title, false, main, null, false);
        Ui.idle(50);
        return top();
    }

    /** The fragment on top of the activity's stack (the screen the user sees). */
    public BaseFragment top() {
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        // Scans from the end of the fragment list and takes the last BaseFragment that is not
        // hidden. Other fragments are skipped, and an empty match fails the test.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) instanceof BaseFragment && !all.get(i).isHidden()) {
                return (BaseFragment) all.get(i);
            }
        }
        throw new AssertionError("no screen");
    }

    /** Waits until a screen other than this one is on top and returns it. */
    public BaseFragment next(BaseFragment from) {
        // Compares by identity, so it waits for any other fragment instance, even one of the same
        // class.
        Ui.waitUntil("next screen after " + from.getClass().getSimpleName(), () -> top() != from);
        return top();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T in(Fragment f, int id) {
        // The cast is unchecked. A wrong T only fails at the caller's assignment. f must already
        // have a view.
        T v = (T) f.getView().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " in " + f);
        }
        return v;
    }

    public static void type(Fragment f, int id, String text) {
        Ui.type((TextView) in(f, id), text);
    }

    public static void click(Fragment f, int id) {
        Ui.click(in(f, id));
    }

    public static String text(Fragment f, int id) {
        return ((TextView) in(f, id)).getText().toString();
    }

    /** A tap (down and up), for views that act in an OnTouchListener. */
    public static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp at point (1, 1) with no meta state. Each event is
        // obtained fresh and not recycled.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Ui.idle(20);
    }

    /** Each row: "key=value" for key/value rows, else the row view's texts. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Items that are Pairs become "first=second". Any other item is turned into its row
            // view, built fresh, with its texts joined by spaces.
            if (o instanceof Pair) {
                out.add(((Pair<?, ?>) o).first + "=" + ((Pair<?, ?>) o).second);
            } else {
                out.add(String.join(" ", Ui.texts(list.getAdapter().getView(i, null, list))));
            }
        }
        return out;
    }

    public static List<String> waitRows(AdapterView<?> list, String expected) {
        // Matches against the whole list's string form, so expected may be a substring of any row
        // or span the list's separators.
        Ui.waitUntil("row " + expected, () -> rows(list).toString().contains(expected));
        return rows(list);
    }

    public static void clickRow(AdapterView<?> list, int i) {
        // Clicks with a freshly built view, the position and the adapter's id for it, then idles
        // so the item listener can act.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        Ui.idle(20);
    }

    /** The texts joined, without blanks (rows written with &nbsp; and padding). */
    public static String flat(List<String> texts) {
        return String.join(",", texts).replaceAll("[\\s\\u00a0]", "");
    }
}
