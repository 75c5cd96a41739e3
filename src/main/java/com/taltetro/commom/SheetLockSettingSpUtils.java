/*
 * Keeps the sheet lock setting list as one raw JSON string in SPUtil preferences under
 * SHEET_LOCK_SETTING_LIST. saveSheetLockListJSon stores the string unchanged.
 * getSheetLockSettingList and getIsInstructionSheetLock each parse it with Gson, with
 * NullStringToEmptyAdapterFactory registered, into t_ipad_pos_sheetlock_setting objects. The lock
 * check maps a sheet code to a menu id through a fixed switch, then searches the settings for that
 * menu id. A missing preference defaults to "[]", which parses to an empty list.
 */
package com.taltetro.commom;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.taltetro.data.t_ipad_pos_sheetlock_setting;
import com.taltetro.util.SPUtil;
import com.taltetro.util.urlsession.NullStringToEmptyAdapterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据锁定设置存取
 */
public class SheetLockSettingSpUtils {
    /**
     * key代表字符串，字符串内容为JSON原始字符串。
     */
    public static final String SHEET_LOCK_SETTING_LIST = "SheetLockSettingList";

    /**
     * 获取单据锁定设置列表
     *
     * @return ArrayList<t_ipad_pos_sheetlock_setting>
     */
    public static ArrayList<t_ipad_pos_sheetlock_setting> getSheetLockSettingList() {
        //获取原始的JSON字符串
        String JSonStr = SPUtil.getString(SHEET_LOCK_SETTING_LIST, "[]");
        //使用GSON调用泛型集合转换方法，将字符串转为集合返回
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        // The anonymous TypeToken subclass captures the full generic List type, so Gson builds
        // t_ipad_pos_sheetlock_setting elements rather than generic maps.
        java.lang.reflect.Type type = new TypeToken<List<t_ipad_pos_sheetlock_setting>>() {
        }.getType();
        // Copying into a new ArrayList hands callers a list they can modify. Malformed stored JSON
        // surfaces here as Gson's JsonSyntaxException.
        return new ArrayList<>(gson.<List<t_ipad_pos_sheetlock_setting>>fromJson(JSonStr, type));
    }


    /**
     * 保存单据锁定设置列表到偏好设置
     *
     * @param sheetLockSettingListSJson
     */
    public static void saveSheetLockListJSon(String sheetLockSettingListSJson) {
        // A null argument leaves the previously stored list untouched. Any other string is stored
        // without validation, so bad JSON only shows up when it is read.
        if (sheetLockSettingListSJson == null)
            return;
        SPUtil.setString(SHEET_LOCK_SETTING_LIST, sheetLockSettingListSJson);
    }

    /**
     * 判断传入的单别是否锁定
     */
    public static boolean getIsInstructionSheetLock(String tranNo) {
        //获取原始的JSON字符串
        String JSonStr = SPUtil.getString(SHEET_LOCK_SETTING_LIST, "[]");
        //使用GSON调用泛型集合转换方法，将字符串转为集合返回
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        java.lang.reflect.Type type = new TypeToken<List<t_ipad_pos_sheetlock_setting>>() {
        }.getType();
        // The preference is parsed again on every call, so the latest saved list always applies.
        ArrayList<t_ipad_pos_sheetlock_setting> sheetLockSettings = new ArrayList<>(gson.<List<t_ipad_pos_sheetlock_setting>>fromJson(JSonStr, type));
        //根据 单号 获取menuID
        String menu = getMenuByTranNo(tranNo);

        // The first setting whose menu_id matches decides the result, and later duplicates are
        // ignored. An unknown code maps to "", which matches no setting whose trimmed menu_id is
        // non-blank, so the method returns false.
        for (t_ipad_pos_sheetlock_setting s : sheetLockSettings) {
            // 设置list中有设置该单别的锁定
            if (!TextUtils.isEmpty(s.menu_id) && menu.equalsIgnoreCase(s.menu_id.trim())) {
                // Only grants equal to "1" count as locked. For example, tranNo "PI" maps to
                // "B002", and a setting with menu_id " b002 " and grants "1" returns true.
                return s.grants.equalsIgnoreCase("1");
            }
        }
        return false;
    }

    /**
     * 通过单号返回MenuID
     */
    private static String getMenuByTranNo(String tranNo) {
        String menuID = "";
        if (tranNo == null)
            return "";
        // The code is trimmed but compared case-sensitively, so "pi" maps to "".
        switch (tranNo.trim()) {
            //订货
            case "YH":
                menuID = "E001";
                break;
            //采购
            case "PI":
                menuID = "B002";
                break;
            //退货
            case "RO":
                menuID = "B003";
                break;
            //采购订单
            case "PO":
                menuID = "B001";
                break;
            //转账
            case "PX":
                menuID = "A001";
                break;
            //验货
            case "MI":
                menuID = "E002";
                break;
            //收货
            case "MO":
                menuID = "E003";
                break;
            //零售销售
            case "RI":
                menuID = "G003";
                break;
            //零售销售出库
            case "SO":
                menuID = "G002";
                break;
            //零售订单
            case "SS":
                menuID = "G001";
                break;
            //出货通知
            case "IO":
                menuID = "D007";
                break;
            //仓对仓交货
            case "CR":
                menuID = "D003";
                break;
            //其他出库
            case "OO":
                menuID = "D005";
                break;
            //销售出库
            case "JO":
                menuID = "D009";
                break;
            //价格调整
            case "PL":
                menuID = "A002";
                break;
            //仓库盘点
            case "CH":
                menuID = "H001";
                break;
        }
        // Codes that are not listed return "".
        return menuID;
    }
}
