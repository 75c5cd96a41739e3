/*
 * Callback that delivers one selected LYPerson to its listener.
 */
package com.taltetro.interfaces;

import com.taltetro.data.LYPerson;

public interface OnLYPersonSelectListener {
    void OnLYPersonSelect(LYPerson s);
}
