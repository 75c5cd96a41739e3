/*
 * Base Application that replaces the default uncaught-exception handler. On a crash it renders the
 * stack trace into a message, logs it to DbLog against the current bill number, opens
 * CrashInfoActivity with that message, and then ends the process.
 */
package com.taltetro.mobilepos;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.taltetro.db.DbLog;
import com.taltetro.util.BillNoUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ApplicationWithErrorLog extends Application {
    private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobilepos/log/";
    /**
     * Evaluated once when the class loads, so this name keeps that day's date for the life of the
     * process.
     */
    private static final String LOG_NAME = getCurrentDateString() + ".txt";

    private ArrayList<Activity> list = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclasses must call super.onCreate, as ApplicationContext does, or the handler is never
        // installed.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * 获取当前的日期字符
     */
    private static String getCurrentDateString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        return formatter.format(date);
    }

    Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

        // The message is built before logging, so the same text goes to DbLog and to the crash
        // screen; if logging fails, the error is printed and the screen still opens.
        public void uncaughtException(Thread thread, Throwable ex) {
            String info = "很抱歉，程序由于非预料的原因崩溃了，若您需要技术支持，请提供以下错误信息，谢谢合作。\n";

            ByteArrayOutputStream baos = null;
            PrintStream printStream = null;
            try {
                baos = new ByteArrayOutputStream();
                printStream = new PrintStream(baos);
                ex.printStackTrace(printStream);
                byte[] data = baos.toByteArray();
                info = info + new String(data);
                DbLog.writeLog("未知异常", BillNoUtil.getCurrentBillNo(), info);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (printStream != null) {
                        printStream.close();
                    }
                    if (baos != null) {
                        baos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(getApplicationContext(), CrashInfoActivity.class);
            intent.putExtra("info", info);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // Ends the process after the crash screen is requested, so the failed state does not
            // continue running.
            exit();
        }

    };

    public void exit() {
        // Finishes each non-null tracked activity, then kills the process by its own pid.
        for (Activity activity : list) {
            if (activity != null) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
