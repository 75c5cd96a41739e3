/*
 * Keeps at most one ProgressFragment on screen, tracking it and its host activity in static fields
 * that all methods share. show(activity, message) builds a new dialog with the title and step bar
 * hidden. It adds the dialog at once on the main thread, or posts the add when called from another
 * thread. setMessage updates the current dialog, and dismiss removes it and clears both fields.
 */
package com.taltetro.util.widget;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Looper;

import com.taltetro.util.GCD;

public class ProgressFragmentUtils {

    /**
     * Both fields are null before the first show and again after dismiss has run; otherwise they
     * hold the most recent dialog and its activity.
     */
    private static ProgressFragment mProgressFragment;
    private static Activity mActivity;

    /**
     * 创建mProgressFragment对象，保证只能有一个
     *
     * @param activity
     * @param message
     */
    public static synchronized void show(Activity activity, String message) {
        // Any earlier dialog already added is dismissed before the new one replaces it, so only the
        // latest one stays shown.
        if (null != mProgressFragment && null != mActivity && null != mProgressFragment.getFragmentManager()) {
            mProgressFragment.dismissAllowingStateLoss();
        }
        mActivity = activity;
        mProgressFragment = ProgressFragment.newInstance(true, true, message);
        // Marked not cancelable, so the dialog stays until dismiss is called.
        mProgressFragment.setCancelable(false);
        if (!GCD.isMainThread()) {
            // The posted task adds its dialog only if no later show or dismiss has replaced it
            // in the meantime.
            final ProgressFragment fragment = mProgressFragment;
            GCD.dispatch_async_in_main_thread(() -> {
                synchronized (ProgressFragmentUtils.class) {
                    if (activity == null || fragment != mProgressFragment) {
                        return;
                    }
                    show();
                }
            });
        } else {
            // On the main thread the add happens at once; a null activity leaves the new fragment
            // stored but never added.
            if (null != mActivity) {
                show();
            }
        }
    }

    public static synchronized void show() {
        // Nothing is added while the activity is finishing. commitAllowingStateLoss lets the add
        // go through even after the activity has saved its state, but then the add is not part of
        // that saved state. The tag is the class's canonical name.
        if (null != mActivity && null != mProgressFragment && !mActivity.isFinishing()) {
            FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
            ft.add(mProgressFragment, mProgressFragment.getClass().getCanonicalName());
            ft.commitAllowingStateLoss();
        }
    }

    public static synchronized void setMessage(String message) {
        // Forwards to the fragment's setter, which needs the fragment's views to exist already.
        if (null != mActivity && null != mProgressFragment && !mActivity.isFinishing()) {
            mProgressFragment.setMessage(message);
        }
    }

    public static synchronized void dismiss() {
        if (mProgressFragment != null) {
            try {
                // Off the main thread, the removal and the clearing of both fields are posted to
                // the activity's UI thread. With no activity, nothing is posted and both fields
                // stay as they are.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(() -> {
                            if (mProgressFragment != null) {
                                mProgressFragment.dismissAllowingStateLoss();
                            }
                            mProgressFragment = null;
                            mActivity = null;
                        });
                    }
                } else {
                    // The fragment-manager check skips a fragment that was never added, for
                    // example one whose posted add has not run yet. The fields are cleared either
                    // way, so that pending add then finds a different fragment and returns.
                    if (mProgressFragment != null && mProgressFragment.getFragmentManager() != null) {
                        mProgressFragment.dismissAllowingStateLoss();
                    }
                    mProgressFragment = null;
                    mActivity = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
