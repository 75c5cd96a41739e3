/*
 * Plain holder of a store department's number and name.
 */
package com.taltetro.data;

/**
 * 门店部门信息
 */
public class DepartmentInfo {
    public String dept_no;
    public String dept_name;
}
