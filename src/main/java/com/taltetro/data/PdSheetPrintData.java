/*
 * Groups a count master record with its detail rows for printing.
 */
package com.taltetro.data;

import java.util.List;

public class PdSheetPrintData
{
    public t_im_check_master master;
    public List<t_im_check_detail> details;
}
