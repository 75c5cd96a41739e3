/*
 * Persists and reads the POS app's device and printer settings as strings in DbDao's
 * system-parameter store, each under a fixed key. Each setting has a static setter that turns its
 * input into text and a getter that turns the stored text back. Enums go through their integer
 * codes, booleans through "Y"/"N" or "1"/"0", and numbers through Integer.parseInt. The class
 * keeps no state of its own, so every getter rereads the store and sees whatever value was last
 * written under that key. A setter and getter pair must share the same key string, and in several
 * pairs that key differs from the method names.
 */
package com.taltetro.mobilepos;

import android.text.TextUtils;

import com.taltetro.commom.ProductFunction;
import com.taltetro.dao.DbDao;

public class SystemSettingUtils {
    /**
     * Device models, each carrying the integer code that setDeviceType writes to the store.
     */
    public enum DeviceType {
        CELLPHONE(0),                //手机
        WOBOX(1),
        LAKALA(2),                     //拉卡拉
        HUIPOS_S300(3),            //汇pos S300
        LAKALA_V8(4),     //拉卡拉
        JIULEI_POS(5),        //久磊pos
        BASEWINP200L(6),        //BASEWINP200L
        LANDIAPOSA8(7),        //兰迪
        OUBAMAPOS(8),
        UXB_I9100(9),
        AISINO_A90(10),//航信A90
        CHENGWEI_1D(11),
        CHENGWEI_2D(12),
        JOVN_POS(13),
        AISINO_A90_01(14),//航信A90
        WTK(15),
        X990(16),
        WTKC70(17),
        Hi10(18),
        SQ51C(19);
        private int value;

        DeviceType(int value) {
            this.setValue(value);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Maps a stored code back to its model: codes 1 to 19 give the matching constant, and
         * every other value, including 0, negatives and 20 or more, falls through to CELLPHONE.
         * For example 19 gives SQ51C and 25 gives CELLPHONE. A new constant needs its own branch
         * here, or it will read back as CELLPHONE.
         */
        public static DeviceType fromValue(int val) {
            if (val == 1)
                return WOBOX;
            else if (val == 2)
                return LAKALA;
            else if (val == 3)
                return HUIPOS_S300;
            else if (val == 4)
                return LAKALA_V8;
            else if (val == 5)
                return JIULEI_POS;
            else if (val == 6)
                return BASEWINP200L;
            else if (val == 7)
                return LANDIAPOSA8;
            else if (val == 8)
                return OUBAMAPOS;
            else if (val == 9)
                return UXB_I9100;
            else if (val == 10)
                return AISINO_A90;
            else if (val == 11)
                return CHENGWEI_1D;
            else if (val == 12)
                return CHENGWEI_2D;
            else if (val == 13)
                return JOVN_POS;
            else if (val == 14)
                return AISINO_A90_01;
            else if (val == 15)
                return WTK;
            else if (val == 16)
                return X990;
			else if (val == 17)
                return WTKC70;
			else if (val == 18)
                return Hi10;
			else if (val == 19)
                return SQ51C;
            return CELLPHONE;
        }
    }
public static  void setDeviceType(DeviceType deviceType) 
   {
       // Stores the enum's integer code as text, not its name, so changing a constant's code
       // changes what previously stored values read back as.
       DbDao.setSysParms("deviceType",String.valueOf(deviceType.getValue()));
   }

    public static DeviceType getDeviceType() {
        String deviceType = DbDao.getSysParms("deviceType", "0");
        // An empty stored string is treated as 0, so it reads as CELLPHONE instead of making
        // parseInt throw; any other non-numeric text still throws NumberFormatException.
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "0";
        }
        return DeviceType.fromValue(Integer.parseInt(deviceType));
    }

    public static   void setPrinterType(PrinterType printerType) 
   {
       DbDao.setSysParms("printerType", String.valueOf(printerType.getValue()));
   }

    public static  PrinterType getPrinterType() 
   {
       // Unlike getDeviceType there is no empty-string guard here, so stored text that is not an
       // integer makes parseInt throw NumberFormatException.
       return PrinterType.fromValue(Integer.parseInt(DbDao.getSysParms("printerType", "0")));
   }

    public enum PrinterType {
        none(0),
        bluetouch(1),
        network(2),
        serial(3);
        private int value;

        PrinterType(int value) {
            this.setValue(value);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Codes 0, 1 and 2 map to none, bluetouch and network; any other integer, such as 3, -1 or
         * 7, yields serial, so serial rather than none is the catch-all.
         */
        public static PrinterType fromValue(int val) {
            PrinterType pt = none;
            if (val == 0) {
                pt = PrinterType.none;
            } else if (val == 1) {
                pt = PrinterType.bluetouch;
            } else if (val == 2) {
                pt = PrinterType.network;
            } else {
                pt = PrinterType.serial;
            }
            return pt;
        }
    }

    public static void setBluetouchPrinterName(String val) 
   {
       DbDao.setSysParms("bluetouchPrinterName", val);
   }

    public static  String getBluetouchPrinterName() 
   {
       // Passes a placeholder label as the default name rather than an empty string.
       return DbDao.getSysParms("bluetouchPrinterName", "未指定");
   }

    public static void setPI_PrinterRotation180(String val) 
   {
       // Stored as given with no conversion; the matching getter returns the raw string with "N"
       // as its default rather than a boolean.
       DbDao.setSysParms("pi_printer_rotation180", val);
   }

 public static String getPI_Printer_Rotation180() 
   {
       return DbDao.getSysParms("pi_printer_rotation180", "N");
   }

    public static void setIM_ShowVisibleBox(String val) 
   {
       DbDao.setSysParms("im_show_visible_box", val);
   }

 public static String getIM_ShowVisibleBox() 
   {
       return DbDao.getSysParms("im_show_visible_box", "N");
   }
    public static void setCH_PlaySound(String val) 
   {
       DbDao.setSysParms("ch_play_sound", val);
   }

 public static String getCH_PlaySound() 
   {
       return DbDao.getSysParms("ch_play_sound", "N");
   }

    public static void setNetworkPrinterAddress(String address) 
   {
       DbDao.setSysParms("networkPrinterAddress", address);
   }

    public static String getNetworkPrinterAddress() 
   {
       return DbDao.getSysParms("networkPrinterAddress", "");
   }

    public static void setNetworkPrinterPort(int val) 
   {
       DbDao.setSysParms("networkPrinterPort", String.valueOf(val));
   }

    public static int getNetworkPrinterPort() 
   {
       // The port is kept as text; the default "9100" or any stored value goes through parseInt,
       // so a non-numeric stored value throws NumberFormatException.
       return Integer.parseInt(DbDao.getSysParms("networkPrinterPort",
               "9100"));
   }

    public static void setIsPrintCompanyName(boolean checked) 
   {
       // Boolean flags are written as "Y" or "N"; the getters compare with equalsIgnoreCase("Y"),
       // so "y" also reads as true and any other text reads as false.
       DbDao.setSysParms("isPrintCompanyName", checked ? "Y" : "N");
   }

    public static boolean getIsPrintCompanyName() 
   {
       // Passing "Y" as the default makes this flag read as true whenever the store returns the
       // default.
       return DbDao.getSysParms("isPrintCompanyName", "Y")
               .equalsIgnoreCase("Y");
   }

    public static void setIsPrintItemCode(boolean checked) 
   {
       // Writes key "printItemCode", which getIsPrintItemCode reads with default "N".
       DbDao.setSysParms("printItemCode", checked ? "Y" : "N");
   }

    public static void setIsDisplayItemSubno(boolean checked) 
   {
       DbDao.setSysParms("display_itemsubno", checked ? "Y" : "N");
   }

    //小票商品价格
     public static boolean getIsPrintBillItemPrice() 
   {
       return DbDao.getSysParms("isPrintBillItemPrice", "N")
               .equalsIgnoreCase("Y");
   }

    public static boolean getIsPrintBillItemTotal() 
   {
       return DbDao.getSysParms("isPrintBillItemTotal", "Y")
               .equalsIgnoreCase("Y");
   }

    public static boolean getIsScanGoodTotal() 
   {
       // The default here is "", which reads as false just like "N".
       return DbDao.getSysParms("isScanGoodTotal", "")
               .equalsIgnoreCase("Y");
  }

    public static boolean getIsVerificationScran() 
   {
       return DbDao.getSysParms("isVerificationScran", "Y")
               .equalsIgnoreCase("Y");
  }

    public static boolean getIsSheetCumulationUnitBox() 
  {
      return DbDao.getSysParms("isSheetCumulationUnitBox", "N").equalsIgnoreCase("Y");
  }
    public static boolean getIsSheetIntroduceAddExraTrue() 
  {
      return DbDao.getSysParms("isSheetIntroduceAddExraTrue", "Y").equalsIgnoreCase("Y");
  }

    public static boolean getIsSheetShowItemNoTrue() 
  {
      // Reads key "isShowItemNo", the same key setisSheetShowItemNoTrue writes, not a key matching
      // this method's name.
      return DbDao.getSysParms("isShowItemNo", "Y").equalsIgnoreCase("Y");
  }

    public static boolean getIsSheetPrintItemNoTrue() 
  {
      return DbDao.getSysParms("isPrintItemNo", "Y").equalsIgnoreCase("Y");
  }
    
     public static boolean getIsAddWithoutScanGoodsTrue() 
  {
      return DbDao.getSysParms("isAddWithoutScanGoods", "N").equalsIgnoreCase("Y");
  }

    public static void setIsPrintBillItemPrice(boolean checked) 
   {
       DbDao.setSysParms("isPrintBillItemPrice", checked ? "Y" : "N");
   }

    public static void setIsPrintBillItemTotal(boolean checked) 
   {
       DbDao.setSysParms("isPrintBillItemTotal", checked ? "Y" : "N");
   }

    public static void setIsScanGoodTotal(boolean checked) 
   {
       DbDao.setSysParms("isScanGoodTotal", checked ? "Y" : "N");
   }

    public static void setIsVerificationScran(boolean checked) 
   {
       DbDao.setSysParms("isVerificationScran", checked ? "Y" : "N");
   }

    public static void setIsSheetCumulationUnitBox(boolean checked) 
  {
      DbDao.setSysParms("isSheetCumulationUnitBox", checked ? "Y" : "N");
  }

    public static void setisSheetIntroduceAddExraTrue(boolean checked) 
  {
      DbDao.setSysParms("isSheetIntroduceAddExraTrue", checked ? "Y" : "N");
  }

    public static void setisSheetShowItemNoTrue(boolean checked) 
  {
      DbDao.setSysParms("isShowItemNo", checked ? "Y" : "N");
  }

    public static void setisSheetPrintItemNoTrue(boolean checked) 
  {
      DbDao.setSysParms("isPrintItemNo", checked ? "Y" : "N");
  }
      public static void setisAddWithoutScanGoods(boolean checked) 
  {
      DbDao.setSysParms("isAddWithoutScanGoods", checked ? "Y" : "N");
  }

    public static void setisPrintSalePrice(boolean checked) 
  {
      // Writes "isPrintSalePriceTrue", the key that getIsPrintSale reads back.
      DbDao.setSysParms("isPrintSalePriceTrue", checked ? "Y" : "N");
  }

    public   static boolean getIsPrintItemCode() 
   {
       return DbDao.getSysParms("printItemCode", "N").equalsIgnoreCase(
               "Y");
    }

    public static boolean getIsDisplayItemSubno() 
   {
       return DbDao.getSysParms("display_itemsubno", "N")
               .equalsIgnoreCase("Y");
   }

    public static boolean getIsPrintSource() 
   {
       // Uses the overload of getSysParms that takes no default value, unlike most getters here.
       return DbDao.getSysParms("IsPrintSource").equalsIgnoreCase("Y");
   }

    public static boolean getIsPrintSale() 
   {
       return DbDao.getSysParms("isPrintSalePriceTrue").equalsIgnoreCase("Y");
   }

    public static int getPrinterPaperWidth() 
   {
       // A stored 0 is replaced by 32, so "0" and the default both give 32 while "48" gives 48;
       // negative values are returned unchanged.
       int pw = Integer.parseInt(DbDao.getSysParms("printerPaperWidth",
               "32"));
       if (pw == 0)
           pw = 32;
       return pw;
   }

    public static void setPrinterPaperWidth(int val) 
   {
       DbDao.setSysParms("printerPaperWidth", String.valueOf(val));
   }

  // 开始打印
     public static boolean getStartPrinterSheetSettings() 
   {
       return DbDao.getSysParms("startPrinterSheetSettings",
               "N").equalsIgnoreCase("Y");
  }

    public static void setStartPrinterSheetSettings(boolean checked) 
   {
       DbDao.setSysParms("startPrinterSheetSettings",
               checked ? "Y" : "N");
   }

  // 空行行数
     public static int getPrintWhiteLineNumber() 
   {
       // Same pattern with 3: a stored "0" yields 3 blank lines and "5" yields 5; negative values
       // pass through.
       int pw = Integer.parseInt(DbDao.getSysParms("printWhiteLineNumber",
               "3"));
       if (pw == 0)
           pw = 3;
       return pw;
   }

    public static void setPrintWhiteLineNumber(int val) 
   {
       DbDao.setSysParms("printWhiteLineNumber", String.valueOf(val));
   }

    public static boolean getSheetSoAutoPrint() 
   {
       // This flag uses "1" for true rather than "Y", with "0" as the default.
       return DbDao.getSysParms("wpos_sheetSoAutoPrt", "0").equalsIgnoreCase("1");
   }
	//是否弹出选择申请类型窗口
	public static boolean isShowApType() {
       // The default "1" makes this read true unless other text is stored; the setter below stores
       // its string unchanged, so only "1" (ignoring case) reads as true.
       return DbDao.getSysParms("isShowApSelectType", "1").equalsIgnoreCase("1");
   }
	public static void setShowApType(String isShowApType) {
       DbDao.setSysParms("isShowApSelectType", isShowApType);
   }
	//是否删除数量为0的商品
	public static boolean isDeleteQtyZero() {
      // The default "" reads as false; only a stored "1" enables deleting zero-quantity items.
      return DbDao.getSysParms("isDeleteQtyZero", "").equalsIgnoreCase("1");
  }

	public static void setDeleteQtyZero(String isDeleteQtyZero) {
      DbDao.setSysParms("isDeleteQtyZero", isDeleteQtyZero);
  }

	//是否检查生产期和有效期数据
 public static boolean isCheckPIManuFactureData() {
      // Requires the stored flag to equal exactly "1" and ProductFunction.isProduct("15") to
      // return true; because && short-circuits, isProduct is only called when the flag is "1".
      return DbDao.getSysParms("validity_check","").equals("1") && ProductFunction.isProduct("15");
  }

	  //是否开启快速Pd模式
  public static boolean isOpenQickPdModle() {
       // Stored as "1"/"0" text like isShowApType, with "0" as default; setOpenQickPdModle writes
       // its argument unchanged, so callers must pass "1" to turn it on.
       return DbDao.getSysParms("isOpenQickPdModle", "0").equalsIgnoreCase("1");
   }
    public static void setOpenQickPdModle(String isCheck) {
       DbDao.setSysParms("isOpenQickPdModle", isCheck);
   }
}
