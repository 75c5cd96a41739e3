/*
 * Plain pair with no behaviour; callers fill master and details before printing.
 */
package com.taltetro.data;

import java.util.List;

/**
 * Holds a sheet master and its detail lines for printing. Either one may be null until set.
 */
public class SheetPrintData
{
    public t_pm_sheet_master master;
    public List<t_pm_sheet_detail> details;
}
