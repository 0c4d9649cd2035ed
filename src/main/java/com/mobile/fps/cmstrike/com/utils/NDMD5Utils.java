/*
 * Hashes a string's UTF-8 bytes or a file's contents with MD5 into 32 lower-case hex characters;
 * both return "" when anything throws.
 */
package com.mobile.fps.cmstrike.com.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 in lower-case hex, of a string (UTF-8) or of a file's bytes.
 */
public class NDMD5Utils {

    public static String MD5(String s) {
        try {
            // A null s throws inside the try and so also yields "".
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFileMD5(File file) {
        // Feeding 8 KB chunks to update keeps memory flat for large files.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns byte -1 into 255, printed "ff"; %02x pads 10 to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
