/*
 * Plain data holder for one grant column of a menu; every field is a string except the owning
 * menu's index.
 */
package com.taltetro.frags.permissionControl.bean;

/**
 * One grant column of a menu. grant is "1" (granted) or "0"; columns with display_flag "0" are
 * not shown. parentPos is the index of the owning menu within its group, set on download.
 */
public class t_ipad_pos_menu_column {
    public String column_id;
    public String column_name;
    public String grant;
    public String display_flag;
    public int parentPos;
}
