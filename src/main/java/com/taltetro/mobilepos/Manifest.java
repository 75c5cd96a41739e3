/*
 * Declares the app's custom permission name as a string constant.
 */
package com.taltetro.mobilepos;

public final class Manifest {
  public static final class permission {
    public static final String bankapp="com.icbc.smartpos.bankapp";
  }
}
