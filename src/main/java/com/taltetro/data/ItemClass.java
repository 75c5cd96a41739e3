/*
 * Holds a class code, a name and a parent code, and hands the name to the picker as its display
 * text.
 */
package com.taltetro.data;

import com.contrarywind.interfaces.IPickerViewData;

public class ItemClass implements IPickerViewData {
public ItemClass() {
}
public ItemClass(String no,String name,String parent) {
    item_clsno = no;
    item_clsname = name;
    cls_parent = parent;
}

public String item_clsno;
public String item_clsname;
public String cls_parent;

    @Override
    public String getPickerViewText() {
        return item_clsname;
    }

}
