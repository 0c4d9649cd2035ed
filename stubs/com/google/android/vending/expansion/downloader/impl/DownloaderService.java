// Stand-in for Google Play's APK-expansion downloader service (a store service that can't be reached
// here): with no licence server to say where the expansion file lies, every download request ends
// unlicensed.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
    public static final int STATE_FAILED_UNLICENSED = 15;

    /** Asks for the app's expansion files; returns the state the download ended in. */
    public static int startDownloadServiceIfRequired(Context context, Class<? extends DownloaderService> service) {
        return STATE_FAILED_UNLICENSED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
