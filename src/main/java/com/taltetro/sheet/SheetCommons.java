/*
 * Shared sheet constants: online/offline flags and operation-state codes. `checkMemoProduct`
 * decides per sheet type whether the memo feature applies, by consulting the matching
 * `ProductFunction` switch.
 */
package com.taltetro.sheet;

import com.taltetro.commom.ProductFunction;

public class SheetCommons {
  //服务器单据
  public static final boolean isOnline = false;

  //离线单据
  public static final boolean isOffline = true;

  /**
   * 单据操作的状态
   */
  public static class OperaState {
    public  static final Integer Normal = 0;    //正常
    public static final Integer Exit = 1;       //退出
    public static final Integer NewCreate = 2;  //新建
  }

  /**
   * 根据单据类型检查对应的产品功能开关
   *
   * @param mSheetType 单据类型
   */
  public static boolean checkMemoProduct(int mSheetType) {
    boolean result = true;
    // Types 1, 2, 3 and 10 defer to their `ProductFunction` switch, type 19 is always true, and
    // every other type is false (for example 5). The initial true is overwritten in every branch.
    switch (mSheetType) {
      case 1:
        result = ProductFunction.isYHSuccessionProduct();
        break;
      case 2:
        result = ProductFunction.displayMiMeno();
        break;
      case 3:
        result = ProductFunction.displayMoMeno();
        break;
      case 10:
        result = ProductFunction.displayIoMeno();
        break;
      case 19:
        result = true;
        break;
      default:
        result = false;
        break;
    }
    return result;
  }

}
