package com.belrador.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login screen's remembered account, password and last way of logging in. The password stays
 * in memory for this process only.
 */
public class Ini {
    private static String psw = "";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("ugame_login", Context.MODE_PRIVATE);
    }

    /** The remembered user name and password; "" where none. */
    public static String[] get_un_psw(Context context) {
        return new String[]{sp(context).getString("un", ""), psw};
    }

    public static void record_un_psw(Context context, String username, String password) {
        sp(context).edit().putString("un", username).remove("psw").apply();
        psw = password;
    }

    public static String getLastLoginType(Context context) {
        return sp(context).getString("last_login_type", "");
    }

    public static void record_LastLoginType(Context context, String type) {
        sp(context).edit().putString("last_login_type", type).apply();
    }
}
