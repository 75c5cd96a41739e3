/*
 * Adds no behaviour to ItemBase; subclasses inherit memo alongside the inherited item fields.
 */
package com.taltetro.data;

/**
 * Common base of GoodItemInfo (sale lines) and SheetGoodItemInfo (sheet lines): the item fields of
 * ItemBase plus the line memo. Like the ItemBase strings, memo starts as "".
 */
public class ItemInfo extends ItemBase {
    public String memo = "";//备注
}
