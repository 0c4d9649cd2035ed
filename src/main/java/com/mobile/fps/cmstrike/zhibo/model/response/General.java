package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * A reply's status with the counts that follow, like and gift answers carry.
 */
public class General extends BaseResponse {
    public String accentionnumber;
    public String upnum;
    public long diamondnum;
    public long goldnum;

    public General() {
    }
}
