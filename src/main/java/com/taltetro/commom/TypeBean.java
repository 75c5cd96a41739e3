/*
 * A mutable tag and value pair whose fields start as empty strings.
 */
package com.taltetro.commom;

public class TypeBean {
    public String tag;
    public String value;

    public TypeBean() {
        tag = "";
        value = "";
    }

}
