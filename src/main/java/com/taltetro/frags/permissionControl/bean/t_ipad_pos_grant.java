/*
 * Plain data holder for one menu group: its name, its menus and the two screen flags, with no
 * behaviour.
 */
package com.taltetro.frags.permissionControl.bean;

import java.util.List;

/**
 * A group of menus on the permission settings screen. isCheaked is the group's check box,
 * isSlected marks the group whose menus are shown.
 */
public class t_ipad_pos_grant {
    public String menu_name;
    public List<t_ipad_pos_menu> menu_list;
    public boolean isCheaked;
    public boolean isSlected;
}
