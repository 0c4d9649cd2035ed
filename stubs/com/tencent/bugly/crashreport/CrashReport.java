// Stand-in for Tencent Bugly's crash reporting (a reporting service that can't be reached here):
// keeps the app id and strategy it is started with.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static String appId;
    public static UserStrategy strategy;

    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
    }

    public static class UserStrategy {
        public boolean uploadProcess;
        public String channel, version, packageName;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean upload) {
            uploadProcess = upload;
        }

        public void setAppChannel(String appChannel) {
            channel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            version = appVersion;
        }

        public void setAppPackageName(String name) {
            packageName = name;
        }
    }
}
