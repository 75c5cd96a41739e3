/*
 * Pairs one replenishment sheet header with its list of detail rows.
 */
package com.taltetro.sheet.bean;

import java.util.List;

/**
 * Description：分批补货接口 返回对象
 */

public class SelectJhSheetSingleResponse {

    public t_jh_sheet_master master;
    public List<t_jh_sheet_detail> detailList;


}
