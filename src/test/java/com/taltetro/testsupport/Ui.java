/*
 * Drives the app's screens under Robolectric's main looper. Every wait and action advances that
 * looper's clock in 10 ms turns while real time passes, so work posted from worker threads and the
 * in-process server gets run. Views are looked up in showing dialogs before the activity, newest
 * dialog first, so a dialog covers views with the same id beneath it. Activity start requests are
 * drained from the shadow application into a static list; startNext takes the first matching
 * request and builds the activity from it, and resetStarted must run at the start of each test.
 */
package com.taltetro.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screen helpers for tests: wait while the app's worker threads and the ERP stand-in run, find views
 * (in the activity and in showing dialogs), click, type, answer SweetAlertDialogs, read toasts and
 * start the activities the app asked for.
 */
public final class Ui {
    private Ui() {
    }

    /**
     * A condition that throws counts as not yet holding; waitUntil keeps the latest exception as
     * the cause of its timeout.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper (its clock moves 10 ms a turn) until the condition holds; fails after timeoutMs. */
    public static void waitUntil(String what, Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Exception last = null;
        while (true) {
            // Idles before the first check, so posted work runs before the condition is asked; the
            // condition is checked at least once, even with a timeout of 0.
            idleOnce();
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                // Thread stacks go to stderr before the failure, whose message also lists the
                // toasts and showing dialogs.
                printAppThreads();
                throw new AssertionError("timed out waiting for " + what + "; toasts " + toasts()
                        + "; dialogs " + dialogTexts(), last);
            }
            sleep(10);
        }
    }

    /** On a timeout: the stacks of the threads that are in the app's code, to stderr. */
    private static void printAppThreads() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StringBuilder sb = new StringBuilder();
            boolean app = false;
            for (StackTraceElement e : t.getValue()) {
                // A thread is printed whole, every frame, if any of its frames is in the app's
                // package.
                app |= e.getClassName().startsWith("com.taltetro");
                sb.append("\n    at ").append(e);
            }
            if (app) {
                System.err.println("thread " + t.getKey().getName() + sb);
            }
        }
    }

    /** waitUntil with 60 s: the first test of a run loads (instruments) the app's classes and can be slow. */
    public static void waitUntil(String what, Condition condition) {
        waitUntil(what, condition, 60000);
    }

    /** Lets the app run for ms of wall time (main looper idled meanwhile). */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The do-while runs at least one turn even for 0 ms, and the last idleOnce runs tasks
        // posted during the final sleep.
        do {
            idleOnce();
            sleep(10);
        } while (System.currentTimeMillis() < end);
        idleOnce();
    }

    private static void idleOnce() {
        // Advances the main looper's clock by 10 ms and runs what falls due, so clock time grows
        // by 10 ms per turn rather than by the wall time spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and the wait carries on with a shorter pause.
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------ views

    /** The view with this id: first in the showing dialogs (newest first), then in the activity. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, int id) {
        List<Dialog> dialogs = showingDialogs();
        // Searches the newest dialog first; the activity is searched only when no showing dialog
        // has the id.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).getWindow().getDecorView().findViewById(id);
            if (v != null) {
                return (T) v;
            }
        }
        // Returns null when the id is nowhere; click turns that into an AssertionError.
        return (T) activity.getWindow().getDecorView().findViewById(id);
    }

    public static void click(View v) {
        if (v == null) {
            throw new AssertionError("no view to click");
        }
        v.performClick();
        // One turn after the click runs what the click posted to the main looper.
        idleOnce();
    }

    /**
     * Taps a view as a finger would: inside an AdapterView (ListView, GridView) it clicks that row;
     * else it clicks the view or its nearest ancestor that has a click listener (e.g. a RecyclerView row).
     */
    public static void tap(View v) {
        if (v == null) {
            throw new AssertionError("no view to tap");
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // At each level, being a row of an AdapterView wins over the view's own click
            // listener.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                idleOnce();
                return;
            }
            if (c.hasOnClickListeners()) {
                click(c);
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + v);
    }

    public static void click(Activity activity, int id) {
        click(view(activity, id));
    }

    public static void type(TextView v, String text) {
        // The text is set directly after focus, without key events, so only text-change and focus
        // listeners see it.
        v.requestFocus();
        v.setText(text);
        idleOnce();
    }

    public static void type(Activity activity, int id, String text) {
        type((TextView) view(activity, id), text);
    }

    /** A visible TextView (or Button) whose text equals this text, in the showing dialogs or the activity. */
    public static TextView findText(Activity activity, String text) {
        List<Dialog> dialogs = showingDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView t = findText(dialogs.get(i).getWindow().getDecorView(), text);
            if (t != null) {
                return t;
            }
        }
        return activity == null ? null : findText(activity.getWindow().getDecorView(), text);
    }

    public static TextView findText(View root, String text) {
        // Invisible or gone subtrees are skipped with all their children.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the exact characters of the CharSequence, so spans do not matter
        // and partial text never matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Every visible text under root, in layout order (for checks of what a screen shows). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; views are visited depth-first, each parent before its
        // children.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the row of an AdapterView whose adapter item's text (toString) equals text. */
    public static void clickItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf makes a null item compare as "null". The first equal row is clicked,
            // its view rebuilt by getView without a recycled view.
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idleOnce();
                return;
            }
        }
        throw new AssertionError("no row '" + text + "' in the list");
    }

    /** The screen on top of a BaseActivity's fragment stack (its mCurrentFragment), or null. */
    public static com.taltetro.view.BaseFragment topFragment(Activity activity) {
        try {
            // mCurrentFragment is declared on BaseActivity, so the lookup goes through that class,
            // not the activity's own.
            Field f = com.taltetro.view.BaseActivity.class.getDeclaredField("mCurrentFragment");
            f.setAccessible(true);
            return (com.taltetro.view.BaseFragment) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the top fragment of the activity is of this type, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T> T waitTop(Activity activity, Class<T> type) {
        // The message is built once, at the call, so it names the fragment that was on top when
        // waiting began.
        waitUntil(type.getSimpleName() + " on top (now " + topFragment(activity) + ")",
                () -> type.isInstance(topFragment(activity)));
        return (T) topFragment(activity);
    }

    // ------------------------------------------------------------------ dialogs

    /** The dialogs shown in this test that are still showing, oldest first. */
    public static List<Dialog> showingDialogs() {
        List<Dialog> out = new ArrayList<>();
        // Robolectric keeps every dialog shown in the test; dismissed ones are filtered out here.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.add(d);
            }
        }
        return out;
    }

    /** The newest showing SweetAlertDialog, or null. */
    public static SweetAlertDialog sweetDialog() {
        List<Dialog> dialogs = showingDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof SweetAlertDialog) {
                return (SweetAlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Waits for a showing SweetAlertDialog whose title or content contains text. */
    public static SweetAlertDialog waitSweetDialog(String text) {
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        waitUntil("dialog '" + text + "'", () -> {
            // Scans oldest first and returns the first match, which may not be the newest.
            for (Dialog d : showingDialogs()) {
                if (d instanceof SweetAlertDialog && dialogText((SweetAlertDialog) d).contains(text)) {
                    found[0] = (SweetAlertDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Title and content of a SweetAlertDialog, as "title|content". */
    public static String dialogText(SweetAlertDialog d) {
        // A null title or content shows as "null".
        return d.getTitleText() + "|" + d.getContentText();
    }

    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : showingDialogs()) {
            // Other dialogs are described by their visible texts joined with "|".
            out.add(d instanceof SweetAlertDialog ? dialogText((SweetAlertDialog) d)
                    : String.join("|", texts(d.getWindow().getDecorView())));
        }
        return out;
    }

    public static void confirm(SweetAlertDialog d) {
        // Fails with "no view to click" if the dialog has no confirm button.
        click(d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    public static void cancel(SweetAlertDialog d) {
        click(d.findViewById(cn.pedant.SweetAlert.R.id.cancel_button));
    }

    // ------------------------------------------------------------------ toasts

    /** Texts of every toast shown in this test, oldest first. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            try {
                // Reads ShadowToast's private text field by reflection for each shown toast.
                Field f = ShadowToast.class.getDeclaredField("text");
                f.setAccessible(true);
                out.add(String.valueOf(f.get(Shadow.extract(t))));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    public static void waitToast(String text) {
        // Needs a toast whose whole text is equal, not one that only contains it.
        waitUntil("toast '" + text + "'", () -> toasts().contains(text));
    }

    // ------------------------------------------------------------------ activities

    private static final List<Intent> started = new ArrayList<>();

    /** Whether the app has asked to start this activity (and it has not been taken by startNext yet). */
    public static boolean wasStarted(Class<? extends Activity> type) {
        // Drains first, so requests made since the last call are seen.
        drainStarted();
        for (Intent i : started) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the app starts this activity, then creates, starts and resumes it from that intent. */
    public static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        waitUntil(type.getSimpleName() + " started", () -> wasStarted(type));
        Intent intent = null;
        // Takes the first queued request for this type; later requests for the same activity stay
        // queued for the next startNext.
        for (Intent i : started) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                intent = i;
                break;
            }
        }
        started.remove(intent);
        // Built from the app's intent so its extras reach the activity; setup runs create, start
        // and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        idleOnce();
        return c;
    }

    /** Forgets the start requests collected so far (a new test starts clean). */
    static void resetStarted() {
        started.clear();
        // Both lists are cleared, because the shadow's queue would otherwise be drained into the
        // next test's list.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void drainStarted() {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so each request enters the list
        // once.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(i);
        }
    }
}
