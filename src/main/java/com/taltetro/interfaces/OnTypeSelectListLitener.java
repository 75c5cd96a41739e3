/*
 * Callback that passes a list of selected TypeData entries to its listener.
 */
package com.taltetro.interfaces;

import com.taltetro.data.TypeData;

import java.util.ArrayList;

public interface OnTypeSelectListLitener {
    void onTypeSelect(ArrayList<TypeData> arrayList);
}
