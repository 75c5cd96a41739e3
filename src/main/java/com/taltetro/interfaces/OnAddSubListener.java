/*
 * Two callbacks with the same arguments, one per button, neither returning a result.
 */
package com.taltetro.interfaces;

/**
 * Told by a goods list row when its plus or minus button is pressed: tag names the list, index the row.
 */
public interface OnAddSubListener {
    void add(int tag, int index);

    void sub(int tag, int index);
}
