/*
 * Callback that hands a chosen DepartmentInfo back to its listener.
 */
package com.taltetro.interfaces;

import com.taltetro.data.DepartmentInfo;

public interface OnDepartmentSelectListener {

    void OnDepartmentSelect(DepartmentInfo info);
}
