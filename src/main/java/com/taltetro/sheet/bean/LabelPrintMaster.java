package com.taltetro.sheet.bean;

/**
 * Label Print Parameters Entity Class
 */

public class LabelPrintMaster {
    //版本型号
    public String vesion= "";
    //桌面类型 ，1为台式,2为手持型
    public String type= "";
    //标签打印规格
    public String spec= "";
    //打印id
    public String Id= "";
    //打印方案编号
    public String Model_Name= "";
    //宽度
    public int width;
    //高度
    public int height;
}
