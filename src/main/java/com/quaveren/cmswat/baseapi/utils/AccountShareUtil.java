package com.quaveren.cmswat.baseapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AccountShareUtil {


    public static void record(Context activity, String un, String pwd) {
        SharedPreferences sp = activity.getSharedPreferences("login", 0);
        sp.edit().putString("un", un).putString("psw", pwd).commit();
    }


    public static String[] get(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("login", 0);
        return new String[]{sp.getString("un", ""), sp.getString("psw", "")};
    }
}
