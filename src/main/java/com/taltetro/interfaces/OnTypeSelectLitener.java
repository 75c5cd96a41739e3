/*
 * A single-method callback carrying the chosen TypeData, with no return value.
 */
package com.taltetro.interfaces;

import com.taltetro.data.TypeData;

/**
 * Callback that hands one selected TypeData entry to the implementing class.
 */
public interface OnTypeSelectLitener {
    void onTypeSelect(TypeData data);
}
