package com.base.nd.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id for this installation, made once and kept, for guest accounts.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("nd_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
