/*
 * Backs up the system parameter table to a file and restores it on first start. saveSysParmsTable
 * turns the parameters into a sorted "key:value,key:value" string, Base64-encodes it and writes it
 * with FileUtils; getSysParmsTable reverses these steps. isFrist reads the backup named SysParms.
 * If it holds entries and the BakFirstSetting flag is not Y, it asks the user whether to load
 * them. On every path the flag is set, the log switch is refreshed and the block is called.
 * firstRun separately marks device setup as done and opens the settings screen once.
 */
package com.taltetro.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.AsyncCompleteBlockEx;
import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.ApplicationContext;
import com.taltetro.mobilepos.SettingActivity;
import com.taltetro.mobilepos.SystemSettingUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

public class SysParmsDataUtil {
    private static SysParmsDataUtil instance;

    public static SysParmsDataUtil getInstance() {
        if (instance == null) {
            instance = new SysParmsDataUtil();
        }
        return instance;
    }

    /**
     * 保存基本参数表
     *
     * @param sPath
     */
    public void saveSysParmsTable(String sPath) {
        HashMap<String, String> map = DbDao.getSysParmsAll();
        // A null or empty table writes nothing, so any earlier backup file stays as it was.
        if (map != null && map.size() > 0) {
            try {
                // Exceptions from encoding or writing are printed and otherwise ignored.
                FileUtils.savaFileToSD(sPath, setEncryption(getMapToString(map)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 取基本参数表
     *
     * @param sPath
     * @return
     */
    public HashMap<String, String> getSysParmsTable(String sPath) {
        String sValue = "";

        try {
            sValue = FileUtils.readFromSD(sPath);
            // A read IOException or empty content gives an empty map, which BakFirstSetting treats
            // as no backup.
            if (!TextUtils.isEmpty(sValue)) {

                return getStringToMap(setDecrypt(sValue));
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * 首次安装先取下本地备份的参数表
     *
     * @param context
     */
    public void isFrist(final Context context, AsyncCompleteBlockEx block) {
        BakFirstSetting(context, getSysParmsTable("SysParms"), block);
    }

    /**
     * 备份数据
     *
     * @param context
     * @param map
     */
    private void BakFirstSetting(final Context context, final HashMap<String, String> map, AsyncCompleteBlockEx block) {
        // The prompt shows only once, because both buttons and the else branch set BakFirstSetting
        // to Y. An empty backup skips the prompt.
        if (map.size() > 0 && !DbDao.getSysParms("BakFirstSetting", "").equalsIgnoreCase("Y")) {
            // show returns at once, and block.onComplete runs later from a button handler, so the
            // caller must wait for the callback rather than for this method to return.
            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("检测到有历史版本数据是否使用？")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .setCancelClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismiss();
                        DbDao.setSysParms("BakFirstSetting", "Y");//消息关闭
                        setSystem(context);

                        block.onComplete(true, "");
                    }).setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismiss();
                // Only the confirm path writes the backed-up values into the parameter table;
                // cancel keeps the current ones.
                DbDao.setSysParms(context, map);
                DbDao.setSysParms("BakFirstSetting", "Y");
                // setSystem runs after the restore, so the log switch follows the restored
                // AndoridWriteLog value.
                setSystem(context);
                block.onComplete(true, "");

            }).show();
        } else {
            DbDao.setSysParms("BakFirstSetting", "Y");
            setSystem(context);
            block.onComplete(true, "");
        }
    }

    /**
     * 清除数据
     *
     * @param context
     */
    private void clearData(Context context) {
        //清空数据
        // 1.应用存储的SharedPreferences文件（xml文件：/data/data/package_name/shared_prefs）
        String rootPath = context.getFilesDir().getParent();
        // Each of the four steps deletes only the entries directly inside its folder. Deleting a
        // non-empty subfolder has no effect, so nested contents remain.
        File rootFile = new File(rootPath + "/shared_prefs");
        if (rootFile.exists()) {
            File[] file = rootFile.listFiles();
            for (int i = 0; i < file.length; i++) {
                file[i].delete();
            }
        }

        //2. 应用cache目录（比如：/data/data/package_name/cache／http）
        File cacheFile = context.getCacheDir();
        if (cacheFile.exists()) {
            File[] caches = cacheFile.listFiles();
            for (int i = 0; i < caches.length; i++) {
                caches[i].delete();
            }

        }

        //3.应用files目录下数据（比如：/data/data/package_name/files）
        File filesFile = new File(rootPath + "/files");
        if (filesFile.exists()) {
            File[] files = filesFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        //4.应用数据库目录（比如：/data/data/package_name/databases）
        File databasesFile = new File(rootPath + "/databases");
        if (databasesFile.exists()) {
            File[] databases = databasesFile.listFiles();
            for (int i = 0; i < databases.length; i++) {
                databases[i].delete();
            }
        }

        //退出当前应用程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 根据数据判断开关是否开启
     */
    private void setSystem(Context context) {
        // A missing AndoridWriteLog parameter defaults to Y, so logging stays on unless the value
        // is set to something else.
        ApplicationContext.enableWriteLog = (DbDao.getSysParms("AndoridWriteLog", "Y").equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * 安装初始化打印机设置
     *
     * @param context
     */
    public void firstRun(Context context) {
        // deviceInit defaults to N, so the first run after install, or after the parameter table
        // is emptied, enters this block.
        String str = DbDao.getSysParms("deviceInit", "N");

        if (str.equalsIgnoreCase("N")) {
            // When either check is true, the printer type is set to serial before the settings
            // screen opens.
            if (ApplicationContext.isJianHangAisino() || ApplicationContext.isICBCAisino()) {
                SystemSettingUtils.setPrinterType(SystemSettingUtils.PrinterType.serial);
            }

            // The flag is set before the activity starts, so later calls skip this block even if
            // the user leaves settings without saving.
            DbDao.setSysParms("deviceInit", "Y");
            context.startActivity(new Intent(context, SettingActivity.class));

        }
    }

    public String setEncryption(String sValue) {
        try {
            // Plain Base64 of the UTF-8 bytes, with no line breaks, so the whole table stays on
            // one line. An UnsupportedEncodingException yields an empty string.
            return Base64.encodeToString(sValue.getBytes("utf-8"), Base64.NO_WRAP);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String setDecrypt(String sValue) {
        try {
            // Reverses setEncryption, turning the Base64 text back into the UTF-8 "key:value"
            // string.
            return new String(Base64.decode(sValue, Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 将map转成string
     */

    public String getMapToString(HashMap<String, String> map) {
        // Example: {b=2, a=1, c=" "} gives "a:1,b:2,". Keys are sorted and values trimmed, and a
        // blank value is dropped while the comma before it stays. A null value is written as the
        // text null.
        Set<String> keySet = map.keySet();
        //将set集合转换为数组
        String[] key = keySet.toArray(new String[keySet.size()]);
        //给数组排序(升序)
        Arrays.sort(key);
        //因为String拼接效率会很低的，所以转用StringBuilder
        StringBuilder sb = new StringBuilder();
        //遍历排序后的数组，将它们的值组装到StringBuilder
        for (int i = 0; i < key.length; i++) {
            if (String.valueOf(map.get(key[i])).trim().length() > 0) {
                //组装value值
                sb.append(key[i]).append(":").append(String.valueOf(map.get(key[i])).trim());
            }
            //如果不是最后一个元素，追加分隔符“,”
            if (i != key.length - 1) {//最后一个元素后面没有分隔符
                sb.append(",");
            }
        }
        return sb.toString();

    }

    public HashMap<String, String> getStringToMap(String str) {
        // Splits on every comma, then each piece on every colon, keeping only s[0] and s[1]. Keys
        // and values must therefore contain neither ':' nor ','. Pieces without a colon are
        // skipped.
        String[] t = str.split(",");
        HashMap<String, String> map = new HashMap<>();
        for(int i=0;i<t.length;i++){
            String[] s=t [i].split(":");
            if (s!=null&&s.length>1) {
                map.put(s[0],s[1]);
            }
        }
        return map;
    }
}
