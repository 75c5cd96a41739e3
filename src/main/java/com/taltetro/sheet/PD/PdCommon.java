/*
 * Holds the display titles for the stock-count and adjustment screens as shared string constants.
 */
package com.taltetro.sheet.PD;

public class PdCommon {
  public static final String PdSheetName = "盘点报表";
  public static final String PdDifferenceName = "盘点差异";
  public static final String PdRencentlyName = "最近盘点";
  public static final String PdApplyName = "盘点申请";
  public static final String PdEnteringName = "盘点录入";
  public static final String PAName = "预盘单";
  public static final String RQPDName = "日清商品盘点";
  public static final String InventoryAdjustName = "库存调整单";
}
