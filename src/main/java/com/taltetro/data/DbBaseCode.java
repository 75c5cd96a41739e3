/*
 * Row of a base code table: type, id, name, order and group. Both constructors set every string to
 * empty and the order to zero, except that the second takes the id and name from its arguments.
 */
package com.taltetro.data;

/**
 * 基础编码库表
 */
public class DbBaseCode {
    public String type_no;             // 基础编码类型
    public String code_id;             // 编号
    public String code_name;           // 名字
    public int code_order;          // 顺序号
    public String size_group_id;       // 所属集合

    public DbBaseCode() {
        type_no = "";
        code_id = "";
        code_name = "";
        code_order = 0;
        size_group_id = "";
    }

    public DbBaseCode(String id, String name) {
        type_no = "";
        code_id = id;
        code_name = name;
        code_order = 0;
        size_group_id = "";
    }
}
