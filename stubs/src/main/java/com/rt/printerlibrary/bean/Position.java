// Stand-in for com.rt.printerlibrary.bean.Position: a position in dots on an RT label.
package com.rt.printerlibrary.bean;

public class Position {
    private final int x;
    private final int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
