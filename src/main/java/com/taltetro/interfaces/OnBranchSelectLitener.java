/*
 * A single-method callback carrying the chosen BranchInfo, with no return value.
 */
package com.taltetro.interfaces;

import com.taltetro.data.BranchInfo;

/**
 * Callback that hands one selected BranchInfo to the implementing class.
 */
public interface OnBranchSelectLitener {
    void onBranchSelect(BranchInfo branchInfo);
}
