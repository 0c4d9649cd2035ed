package com.mobile.fps.cmstrike.com.plus.obb;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Fetches the APK expansion (OBB) file from Google Play, checked with the app's licence key.
 */
public class GoogleDownloaderService extends DownloaderService {
    public static String BASE64_PUBLIC_KEY = "";
}
