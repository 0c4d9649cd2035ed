/*
 * Remembers the last login. The user name goes to the private "login" preferences, where any
 * stored "psw" entry is removed. The password stays only in a static field, so after a process
 * restart get returns an empty password next to the stored name.
 */
package com.base.nd.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AccountShareUtil {
    /** The password stays in memory for this process only; the preferences keep the name. */
    private static String psw = "";

    public static void record(Context context, String username, String password) {
        SharedPreferences sp = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
        sp.edit().putString("un", username).remove("psw").commit();
        psw = password;
    }

    public static String[] get(Activity context) {
        String[] unpsw = new String[2];
        SharedPreferences sp = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
        unpsw[0] = sp.getString("un", "");
        unpsw[1] = psw;
        return unpsw;
    }
}
