/*
 * Serializable pair of an operator id and name.
 */
package com.taltetro.data;

import java.io.Serializable;

public class LYPerson implements Serializable {
    public String oper_id;
    public String oper_name;
}
