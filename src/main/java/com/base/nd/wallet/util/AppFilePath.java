package com.base.nd.wallet.util;

import android.content.Context;

import java.io.File;

/**
 * Where the wallet keeps its files: keystores in the app's private files, exported keystores in
 * the app's external files, where the player can reach them.
 */
public class AppFilePath {
    public static String Wallet_DIR;
    public static String Export_DIR;

    public static void init(Context context) {
        Wallet_DIR = new File(context.getFilesDir(), "keystore").getAbsolutePath();
        File external = context.getExternalFilesDir(null);
        Export_DIR = new File(external != null ? external : context.getFilesDir(), "keystore_export").getAbsolutePath();
        new File(Wallet_DIR).mkdirs();
        new File(Export_DIR).mkdirs();
    }
}
