/*
 * Pairs a code and a name with a check flag.
 */
package com.taltetro.data;

public class SelectBean {
    public String code;
    public String name;
    public Boolean isCheck;

    public SelectBean() {
        this.isCheck = false;
    }

    public SelectBean(String code, String name) {
        this.code = code;
        this.name = name;
        this.isCheck = true;
    }

    /**
     * Passes check through unchanged, so isCheck may be null here; the other two constructors fix
     * it at false or true.
     */
    public SelectBean(String code, String name,Boolean check) {
        this.code = code;
        this.name = name;
        this.isCheck = check;
    }
}
