/*
 * Signals completion only; no sheet data is passed along with the call.
 */
package com.taltetro.interfaces;

/**
 * Told by an introduce-sheet page when the chosen source sheet has been taken into the current sheet.
 */
public interface OnInstroduceSheetListener {
    void OnInstroduceComplete();
}
