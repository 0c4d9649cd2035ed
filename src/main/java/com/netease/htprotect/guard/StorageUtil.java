/*
 * Holds the marker file name and a table of paths, both built by decode when the class loads, and
 * creates the marker in the app's private files directory. GuardStarter deletes the marker at
 * start and calls createMarkerFile when the guard service is ready or disabled, so the file's
 * presence records that outcome.
 */
package com.netease.htprotect.guard;

import android.content.Context;

import java.io.File;

public final class StorageUtil {

    // Decodes an embedded obfuscated string.
    public static String decode(char[] data, String key) {
        int keyLen = key.length();
        for (int i = 0; i < data.length; i++) {
            char ch = data[i];
            if (ch > '\u00ff') {
                data[i] = (char) ((ch ^ 0xff & key.charAt(i % keyLen)) & 0xffff);
            } else {
                // Same scheme as the other decoders, with offsets 96 and -160.
                int step1 = ((((ch << 7 | ch >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 96 & 0xff;
                int step2 = ((step1 << 7 & 0xff ^ step1 >> 1 & 0xff) & 0xff) - 160 & 0xff;
                data[i] = (char) (((step2 << 5 & 0xff | step2 >> 3 & 0xff) & 0xff ^ key.charAt(i % keyLen)) & 0xff & 0xff);
            }
        }
        return new String(data);
    }

    /**
     * Computed during class initialisation, so the first use of StorageUtil runs all eight decode
     * calls.
     */
    public static final String markerName = decode(new char[]{}, "");
    public static final String[] paths = new String[] {decode(new char[]{}, ""),
                                                       decode(new char[]{}, ""),
                                                       decode(new char[]{}, ""),
                                                       decode(new char[]{}, ""),
                                                       decode(new char[]{}, ""),
                                                       decode(new char[]{}, ""),
                                                       decode(new char[]{}, "")};

    public static boolean createMarkerFile(Context context) {
        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, markerName);
            // Returns true only when this call created the file. An existing file, an I/O error or
            // a security error gives false.
            return file.exists() ? false : file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }
}
