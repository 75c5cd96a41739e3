/*
 * Plain pair with no behaviour; master and detail are set independently, and nothing here ties the
 * lines to the master.
 */
package com.taltetro.data;

import java.util.List;

/**
 * 盘点差异单据详情: the batch master and its summary lines. Either one may be null until set.
 */
public class PdSheetSelResponseSingle {
    public t_im_check_init master;
    public List<t_im_check_sum> detail;
}
