package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * The player's balances: diamonds (paid) and gold.
 */
public class UserInfo {
    public long diamondnum;
    public long goldnum;
}
