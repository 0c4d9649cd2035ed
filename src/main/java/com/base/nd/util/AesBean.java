/*
 * Plain holder for a user token and its expiry string; expires_in defaults to 86400 (60*60*24) and
 * scope defaults to "sdk".
 */
package com.base.nd.util;

public class AesBean {
    public String user_token="";
    public int expires_in=60*60*24;
    public String scope="sdk";
    public String expire_at="";

    public AesBean(String user_token, String expire_at) {
        this.user_token = user_token;
        this.expire_at = expire_at;
    }
}
