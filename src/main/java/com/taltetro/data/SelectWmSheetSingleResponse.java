/*
 * Serializable reply for one sheet: a master record, its detail lines and two string flags.
 */
package com.taltetro.data;

import java.io.Serializable;
import java.util.List;

public class SelectWmSheetSingleResponse implements Serializable {
    public t_pm_sheet_master master;
    public List<t_pm_sheet_detail> detailList;
    public String isIntroducePosID;
    public String isIntroduceLock;
}
