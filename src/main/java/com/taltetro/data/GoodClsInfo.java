/*
 * Pairs a type code with a name and formats both as two labelled lines.
 */
package com.taltetro.data;

public class GoodClsInfo {
    public String type_no;
    public String type_name;
    public boolean isSelect;

    @Override
    public String toString() {
        // A null code or name prints as the text null.
        String info = "编码: " +type_no +"\n";
        info = info + "名称: " +type_name +"\n";
        return info;
    }
}
