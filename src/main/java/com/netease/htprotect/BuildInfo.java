/*
 * Build constants for this package: release build type, hostCn flavor, debug off.
 */
package com.netease.htprotect;

public final class BuildInfo {
    public static final String packageName = "com.netease.htprotect";
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final String flavor = "hostCn";
    public static final String versionName = "5.2.6";
}
