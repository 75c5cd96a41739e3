package com.taltetro.data;

/**
 * 品牌信息
 */
public class BrandInfo {
    /**
     * Plain field holder. Both fields start null.
     */
    public String item_brandno;     //品牌编号
    public String item_brandname;   //品牌名字
}
