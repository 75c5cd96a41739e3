package com.taltetro.commom;

/**
 * Preference keys. The string values are what gets stored, so renaming a value loses access to
 * data saved under the old key.
 */
public class SPCommons {
    /**
     * 后台主数据更新时 判定是否下载基础数据 t=>true 下载
     */
    public static final String GET_ACCOUNTSETTLE_NO = "GET_ACCOUNTSETTLE_NO";

    /**
     * DC分拣 主数据
     */
    public static final String DC_MASTER_DATA = "DC_MASTER_DATA";

    /**
     * 盘点 主数据
     */
    public static final String PD_MASTER_DATA = "PD_MASTER_DATA";
    /**
     * 快速盘点 主数据
     */
    public static final String QUICK_PD_MASTER_DATA = "QUICK_PD_MASTER_DATA";
    /**
     * 盘点单号偏移记录
     */
    public static final String Last_pd_sheet_no = "last_pd_sheet_no";

    /**
     * 盘点
     */
    public static final String PD_FunctionFlag = "FunctionFlag";

    /**
     * 下载基础数据完成判定 true=已完成
     */
    public static final String DOWNLOAD_DATA_COMPLETE = "DownloadDataComplete";

    /**
     * 盘点 上传 页码
     */
    public static final String PD_UPLOAD_PAGENUM = "PD_UPLOAD_PAGENUM";

    /**
     * 拣货 管理 选择 包装号
     */
    public static final String JH_SHEET_LAST_SELECT_PACKGATNO = "JH_SHEET_LAST_SELECT_PACKGATNO";

}
