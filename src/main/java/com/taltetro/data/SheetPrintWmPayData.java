/*
 * Pairs a sheet master record with its payment-flow lines.
 */
package com.taltetro.data;

import java.util.ArrayList;

public class SheetPrintWmPayData {
    public t_pm_sheet_master master;
    public ArrayList<PayFlow> details;
}
