/*
 * Public fields with no logic. The sender fills master and detail, and the receiver reads them
 * after getSerializable and a cast.
 */
package com.taltetro.data;

import java.io.Serializable;
import java.util.List;

/**
 * 算码单/盘点单单据详情: a master and its detail lines. It travels in a Bundle through
 * putSerializable, so both parts must stay Serializable. Either one may be null until set.
 */
public class CrSheetSelResponseSingle implements Serializable {
    public t_im_check_master master;
    public List<t_im_check_detail> detail;
}
