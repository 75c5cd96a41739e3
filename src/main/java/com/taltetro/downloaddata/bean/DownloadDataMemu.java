/*
 * String constants holding the user-visible labels of the download menu, from full and incremental
 * item downloads through supplier, brand and category downloads to cancelling the running task.
 */
package com.taltetro.downloaddata.bean;

public class DownloadDataMemu {

    public static final String AllItemInfo="全部数据下载";          //下载所有数据
    public static final String BreakDownInfo="商品信息增量下载";     //增量下载
    public static final String PDNoInfo="最近盘点批号下载";         //盘点批号下载
    public static final String SupcustInfo="供应商/客户信息下载";   //供应商，客户信息下载
    public static final String BrandItemInfo="分品牌下载商品数据";  //分品牌下载商品信息
    public static final String ClsItemInfo="分类别下载商品数据";
    public static final String CancleDown="取消下载";               //取消界面正在下载的任务
}
