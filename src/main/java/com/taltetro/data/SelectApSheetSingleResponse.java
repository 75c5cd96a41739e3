/*
 * Serializable reply for one sheet: a master record, its check-detail lines and two string flags.
 */
package com.taltetro.data;

import java.io.Serializable;
import java.util.List;

public class SelectApSheetSingleResponse implements Serializable {
    public t_pm_sheet_master master;
    public List<t_im_check_detail> detailList;
    public String isIntroduceLock;
    public String isIntroducePosID;
}
