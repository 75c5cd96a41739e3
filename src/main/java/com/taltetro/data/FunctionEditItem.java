/*
 * A plain holder for a category label, its FunctionItem list and the adapter that shows the list;
 * all stay null until assigned.
 */
package com.taltetro.data;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 首页功能编辑分组: one category of home-page functions with its items, and the grid adapter that
 * shows them once the edit list has created it (null until then).
 */
public class FunctionEditItem {
    public String category;
    public ArrayList<FunctionItem> items;
    public BaseAdapter adapter;
}
