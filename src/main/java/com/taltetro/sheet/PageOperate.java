/*
 * Page-level actions: exit, create a new sheet, or open an existing one.
 */
package com.taltetro.sheet;

public enum PageOperate {
    /**
     * 退出
     */
   EXIT,
    /**
     * 新建单据
     */
    NEWSHEET,
   OPENSHEET
}
