/*
 * All three values are fixed by the constructor and only read afterwards, since the class has no
 * setters.
 */
package com.taltetro.data;

/**
 * 菜单项: one entry of a navigation or function menu, with its id, title and icon resource.
 */
public class NavigationItem {
    private int ID;
    private String name;
    private int resID;

    public NavigationItem(int ID, String name, int resID) {
        this.ID = ID;
        this.name = name;
        this.resID = resID;
    }

    public int getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public int getResID() {
        return resID;
    }
}
