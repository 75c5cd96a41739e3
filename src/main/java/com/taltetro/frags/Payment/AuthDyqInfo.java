/*
 * Holds a parsed response whose data object carries an access token.
 */
package com.taltetro.frags.Payment;

public class AuthDyqInfo extends DyqBaseInfo {
    public DataBean data ;

    public static class DataBean {
        public String access_token ;
    }
}
