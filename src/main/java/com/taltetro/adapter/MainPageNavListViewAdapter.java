/*
 * Reuses the member-management navigation adapter unchanged for the main page drawer, narrowing
 * the context type to MainPageActivity.
 */
package com.taltetro.adapter;

import com.taltetro.data.NavigationItem;
import com.taltetro.mobilepos.MainPageActivity;

import java.util.ArrayList;

/**
 * 主界面侧滑菜单的导航项：图标和名称（与会员管理的导航项相同）
 */
public class MainPageNavListViewAdapter extends MemberManageNavListViewAdapter {

    public MainPageNavListViewAdapter(MainPageActivity context, ArrayList<NavigationItem> navigationItems) {
        super(context, navigationItems);
    }
}
