/*
 * Loads the native library ndenc on first use of the class; get forwards its arguments to the
 * native method.
 */
package com.mobile.fps.cmstrike.com.utils;

public class NdJni {

    static {
        System.loadLibrary("ndenc");
    }

    public static String get(String pkg, String ngid) {
        return NdJni.MonoJNICall(pkg, ngid);
    }

    public static native String MonoJNICall(String processName, String ngid);

}
