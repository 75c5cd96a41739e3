package com.taltetro.frags.other;

/**
 * 储位信息中的类型
 */

public class ShelfLoclOperTypeCommons {
    /**
     * * 数据标记
     * 0:新增
     * 1:修改
     * 2:删除
     */
    public static String NewData = "0"; // 0:新增
    /**
     * The flags are strings, so compare them with equals, not ==.
     */
    public static String Update = "1"; //1:修改
    public static String Delete = "2"; //2:删除

}
