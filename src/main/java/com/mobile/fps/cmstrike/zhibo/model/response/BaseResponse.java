package com.mobile.fps.cmstrike.zhibo.model.response;

/**
 * The status every live server reply carries: result 0 is success, msg says why not.
 */
public class BaseResponse {
    public int result = -1;
    public String msg;
}
