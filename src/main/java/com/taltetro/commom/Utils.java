/*
 * Static helpers shared across the app: five SweetAlertDialog builders that differ only in dialog
 * type, whether a cancel button is set, the confirm label and whether a confirm listener is
 * attached; two helpers that write and read image bytes under the external storage root; and two
 * permission checks that read one character of a grant string fetched through DbDao. Every dialog
 * helper returns silently on a null context and shows its dialog at once. Both file helpers use
 * the same directory, so a name saved by addBitmapToDataDir can be read back with
 * readBitmapFromDataDir.
 */
package com.taltetro.commom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.dao.DbDao;
import com.taltetro.frags.permissionControl.bean.t_ipad_pos_menu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Utils {

    /**
     * 消息提示框
     *
     * @param context 上下文
     * @param title 标题
     * @param text 内容
     */
    public static void showMessageDialog(Context context, String title,
                                         String text) {

        // A null context produces no dialog and no exception; every dialog helper below repeats
        // this guard.
        if (context == null) {
            return;
        }

        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .setConfirmText("确定")
                .show();
    }

    /**
     * 错误提示框
     *
     * @param context 上下文
     * @param title 标题
     * @param text 内容
     */
    public static void showErrorDialog(Context context, String title,
                                         String text) {

        if (context == null) {
            return;
        }

        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .setConfirmText("确定")
                .show();
    }

    /**
     * 消息提示框 - 带回调
     *
     * @param context 上下文
     * @param title 标题
     * @param text 内容
     */
    public static void showMessageDialogWithCallback(Context context, String title,
                                                     String text, final SweetAlertDialog.OnSweetClickListener listener) {

        if (context == null) {
            return;
        }

        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .setConfirmText("确定")
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * 错误提示框 - 带回调
     *
     * @param context 上下文
     * @param title 标题
     * @param text 内容
     */
    public static void showErrorDialogWithCallback(Context context, String title,
                                                     String text, final SweetAlertDialog.OnSweetClickListener listener) {

        if (context == null) {
            return;
        }

        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .setConfirmText("确定")
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * 询问提示框 - 带回调
     *
     * @param context 上下文
     * @param title 标题
     * @param text 内容
     */
    public static void showOptionalDialog(Context context, String title,
                                            String text, final SweetAlertDialog.OnSweetClickListener listener) {

        if (context == null) {
            return;
        }

        // Unlike the message helpers, a cancel label is set, and the listener is attached only to
        // the confirm action.
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * 询问提示框 - 带回调（可自定义确定按钮名）
     *
     * @param context 上下文
     * @param title 标题
     * @param text 内容
     */
    public static void showOptionalDialogWithConfirmText(Context context, String title,
                                            String text, String confirmText, final SweetAlertDialog.OnSweetClickListener listener) {

        if (context == null) {
            return;
        }

        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .setCancelText("取消")
                .setConfirmText(confirmText)
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * 从外部存储目录读取bitmap图片
     */
    public static Bitmap readBitmapFromDataDir(String imageName) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that null goes straight back to the caller.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageName;
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Stores the bytes exactly as given, with no decoding or compression, under the same root that
     * readBitmapFromDataDir reads.
     */
    public static void addBitmapToDataDir(String imageName, byte[] bitmap) {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), imageName);
            // Recreating the file matters because RandomAccessFile writes from offset zero without
            // truncating, so a shorter image would otherwise keep trailing bytes of an older one.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            // Mode rwd makes writes to the file content reach the storage device synchronously.
            RandomAccessFile ranFile = new RandomAccessFile(file, "rwd");
            ranFile.write(bitmap);
            ranFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * index is 1-based: position n is character n-1, so it must be at least 1; a menu with no
     * stored row counts as granted.
     */
    public static boolean hasMenuGrant(String menuId, int index) {
        t_ipad_pos_menu menuInfo = DbDao.queryGransByMenuId(menuId);
        if (menuInfo == null) {
            return true;
        }

        // 权限串长度不足时视为有权限
        if (menuInfo.grants.length() < index) {
            return true;
        }

        // For grants "1011", index 2 reads '0' and returns false, index 4 returns true, and index
        // 5 exceeds length 4 and returns true.
        return menuInfo.grants.charAt(index - 1) == '1';
    }

    public static boolean hasNewGrant(int index) {
        // Defaults to an empty string, so with no stored value every index fails the length check
        // and counts as granted.
        String grants = DbDao.getSysParms(AccessKey.KCashierGrant, "");

        // 权限串长度不足时视为有权限
        if (grants.length() < index) {
            return true;
        }

        return grants.charAt(index - 1) == '1';
    }

    public static int getDrawResourceID(String name, Context context) {
        // Resources.getIdentifier returns 0 when no mipmap with that name exists.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
