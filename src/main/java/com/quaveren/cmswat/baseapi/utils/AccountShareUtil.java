package com.quaveren.cmswat.baseapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AccountShareUtil {
    /** The password stays in memory for this process only; the preferences keep the name. */
    private static String psw = "";

    public static void record(Context activity, String un, String pwd) {
        SharedPreferences sp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        sp.edit().putString("un", un).remove("psw").commit();
        psw = pwd;
    }


    public static String[] get(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        return new String[]{sp.getString("un", ""), psw};
    }
}
