/*
 * All fifteen methods have the same shape, one string in and one string out, so a caller can reach
 * any of them in the same way.
 */
package com.mobile.fps.cmstrike.com.interfaces;

/**
 * Values Unity reads from the native library, one getter a name.
 */
public interface NdCheck {
    String PlatFormGetName(String obj);

    String PlatFormGetPhone(String obj);

    String PlatFormGetCpu(String obj);

    String PlatFormGetSSD(String obj);

    String PlatFormGetPay(String obj);

    String PlatFormGetBoss(String obj);

    String PlatFormGetATM(String obj);

    String PlatFormGetLog(String obj);

    String PlatFormGetAndroid(String obj);

    String PlatFormGetIos(String obj);

    String PlatFormGetSymbian(String obj);

    String PlatFormGetStart(String obj);

    String PlatFormGetAPI(String obj);

    String PlatFormGetPlus(String obj);

    String PlatFormGetUpdate(String obj);
}
