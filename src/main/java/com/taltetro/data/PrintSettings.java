/*
 * Describes one printable column of a sales-ticket layout and seeds the default layouts. Each row
 * ties a field key (item) to a caption, a width (print_len), an alignment, a print flag and a
 * header flag, and it is grouped as a main item (item_type 1) or an additional item (item_type 2).
 * Each of the three static methods asks DbDao for the rows of one print type and inserts a fixed
 * list of nine rows only if none come back, so repeated calls insert nothing after the first.
 */
package com.taltetro.data;

import com.taltetro.dao.DbDao;

import java.util.ArrayList;
import java.util.List;

public class PrintSettings {

    /**
     * Neither constructor sets _id, and toString leaves it out.
     */
    public int _id;                 //设置id
    public int print_type;          //打印类型 1 58  2 80  3 80_48
    public String item;             //项目字段名
    public String item_name;        //项目名称
    public int is_print;            //是否打印 0 不打印 1 打印
    public int is_print_head;       //是否为表头 0 不是 1 是
    public int print_len;           //打印长度
    public String print_dish;       //对齐方式 L R
    public int item_type;           //项目种类 1 主项  2  附加项
    public String item_type_name;   //种类名称
    public String sheet_type;

    /**
     * The no-arg constructor leaves every field at its Java default, for example strings null and
     * is_print 0.
     */
    public PrintSettings() {
    }

    /**
     * The parameters start with print_type, follow with the item fields and end with sheet_type;
     * every default row below passes an empty sheet_type.
     */
    public PrintSettings(int print_type, String item, String item_name, int is_print, int is_print_head, int print_len, String print_dish, int item_type, String item_type_name, String sheet_type) {
        this.print_type = print_type;
        this.item = item;
        this.item_name = item_name;
        this.is_print = is_print;
        this.is_print_head = is_print_head;
        this.print_len = print_len;
        this.print_dish = print_dish;
        this.item_type = item_type;
        this.item_type_name = item_type_name;
        this.sheet_type = sheet_type;
    }

    @Override
    public String toString() {
        return "PrintSettings{" +
                "print_type=" + print_type +
                ", item='" + item + '\'' +
                ", item_name='" + item_name + '\'' +
                ", is_print=" + is_print +
                ", is_print_head=" + is_print_head +
                ", print_len=" + print_len +
                ", print_dish='" + print_dish + '\'' +
                ", item_type=" + item_type +
                ", item_type_name=" + item_type_name +
                ", sheet_type='" + sheet_type + '\'' +
                '}';
    }

    /**
     * 创建58打印机默认项目
     */

    public static void create58SheetPrintDefaultItem() {
        // Any row returned for type 1 stops the seeding, so a layout that was partly deleted is
        // not topped up with the missing defaults.
        List<PrintSettings> mList = DbDao.queryPrintSettingsList(1);
        if (mList.size() > 0) {
            return;
        }
        ArrayList<PrintSettings> printsettings = new ArrayList<>();
        // The main items that print (is_print 1) have widths 14+6+6+6 = 32, while unit_no (4) and
        // sale_price (6) are stored but not printed.
        PrintSettings returnOrder = new PrintSettings(1, "item_name", "品名", 1, 1, 14, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(1, "unit_no", "单位", 0, 1, 4, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(1, "valid_price", "单价", 1, 1, 6, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(1, "real_qty", "数量", 1, 1, 6, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(1, "amountStr", "小计", 1, 1, 6, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(1, "sale_price", "零售价", 0, 1, 6, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        // item_no is the only row here with both is_print and is_print_head set to 0; gift_qty and
        // memo print at width 15.
        returnOrder = new PrintSettings(1, "item_no", "货号", 0, 0, 15, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(1, "gift_qty", "赠送", 1, 1, 15, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(1, "memo", "备注", 1, 1, 15, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);
        // The rows are passed in list order, and nothing is written when the early return above
        // fires.
        DbDao.insertPrintSettingsItems(printsettings);
    }

    /**
     * 创建80打印机默认项目
     */

    public static void create80SheetPrintDefaultItem() {
        // Follows the same pattern as the type 1 method with wider columns: the printed main
        // widths are 20+8+6+8 = 42, and the additional items use width 20.
        List<PrintSettings> mList = DbDao.queryPrintSettingsList(2);
        if (mList.size() > 0) {
            return;
        }
        ArrayList<PrintSettings> printsettings = new ArrayList<>();
        PrintSettings returnOrder = new PrintSettings(2, "item_name", "品名", 1, 1, 20, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(2, "unit_no", "单位", 0, 1, 4, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(2, "valid_price", "单价", 1, 1, 8, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(2, "real_qty", "数量", 1, 1, 6, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(2, "amountStr", "小计", 1, 1, 8, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(2, "sale_price", "零售价", 0, 1, 8, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);


        returnOrder = new PrintSettings(2, "item_no", "货号", 0, 0, 20, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(2, "gift_qty", "赠送", 1, 1, 20, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(2, "memo", "备注", 1, 1, 20, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);


        DbDao.insertPrintSettingsItems(printsettings);
    }


    /**
     * 创建80打印机(48)默认项目
     */

    public static void create80SheetPrintDefaultItem_48() {
        // Type 3 differs from type 2 only in item_name (24) and amountStr (10), so its printed
        // main widths total 24+8+6+10 = 48.
        List<PrintSettings> mList = DbDao.queryPrintSettingsList(3);
        if (mList.size() > 0) {
            return;
        }
        ArrayList<PrintSettings> printsettings = new ArrayList<>();
        PrintSettings returnOrder = new PrintSettings(3, "item_name", "品名", 1, 1, 24, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(3, "unit_no", "单位", 0, 1, 4, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(3, "valid_price", "单价", 1, 1, 8, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(3, "real_qty", "数量", 1, 1, 6, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(3, "amountStr", "小计", 1, 1, 10, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(3, "sale_price", "零售价", 0, 1, 8, "L", 1, "票明细主项", "");
        printsettings.add(returnOrder);


        returnOrder = new PrintSettings(3, "item_no", "货号", 0, 0, 20, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(3, "gift_qty", "赠送", 1, 1, 20, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);
        returnOrder = new PrintSettings(3, "memo", "备注", 1, 1, 20, "L", 2, "票明细附加项", "");
        printsettings.add(returnOrder);


        // All three methods insert the same nine field keys in the same order; only print_type and
        // the widths change.
        DbDao.insertPrintSettingsItems(printsettings);
    }
}
