package com.base.nd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ND server's app token with the time it was issued, the audit switch that hides guest login,
 * the way the account last logged in and its wallet address.
 */
public class TokenSP {
    /** An app token is good for two hours from its issue. */
    public static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("nd_token", Context.MODE_PRIVATE);
    }

    public static void saveToken(Context context, String token, long time) {
        sp(context).edit().putString("token", token).putLong("token_time", time).apply();
    }

    public static String getToken(Context context) {
        return sp(context).getString("token", "");
    }

    /** True when there is no token or it is past its life. */
    public static boolean tokenInvalid(Context context) {
        return getToken(context).isEmpty()
                || System.currentTimeMillis() - sp(context).getLong("token_time", 0) > TOKEN_LIFE;
    }

    public static void saveGuestBtn(Context context, boolean hide) {
        sp(context).edit().putBoolean("guest_hidden", hide).apply();
    }

    /** True while the server's audit switch hides guest login. */
    public static boolean getGuestBtn(Context context) {
        return sp(context).getBoolean("guest_hidden", false);
    }

    public static void saveLoginWay(Context context, String way) {
        sp(context).edit().putString("login_way", way).apply();
    }

    public static String getLoginWay(Context context) {
        return sp(context).getString("login_way", "");
    }

    public static void saveWalletAdr(Context context, String address) {
        sp(context).edit().putString("wallet_address", address).apply();
    }

    public static String getWalletAdr(Context context) {
        return sp(context).getString("wallet_address", "");
    }
}
