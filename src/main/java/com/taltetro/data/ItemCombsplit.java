/*
 * Plain holder for one component of a combined item; its fields start as null or 0.
 */
package com.taltetro.data;

public class ItemCombsplit {
      public String item_no;
      public String item_name;
      public String item_size;
      public String item_unit;
      public double sale_price;
      public String comb_item_no;
      public double item_qty;
      public double price;
}
