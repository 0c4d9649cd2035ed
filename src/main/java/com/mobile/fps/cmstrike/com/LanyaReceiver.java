/*
 * Receives Bluetooth ACL connect and disconnect broadcasts, keeps only devices whose major class
 * is peripheral, and records the device name, major class and a connected flag in the private
 * BluetoothDeviceRecord preferences. The two static readers return that stored state, so they
 * report the last event the receiver kept, with false and an empty name before any event.
 */
package com.mobile.fps.cmstrike.com;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quaveren.cmswat.baseapi.utils.L;

public class LanyaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device;
        String name = "";
        int majorClass=0;
        // If the extra, the device or its class is missing, the exception is swallowed and
        // majorClass stays 0, which is not PERIPHERAL, so the broadcast is ignored below.
        try {
            device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            name = device.getName();
            majorClass = device.getBluetoothClass().getMajorDeviceClass();
        }catch (Exception e){
        }
        if(majorClass!=BluetoothClass.Device.Major.PERIPHERAL){
            L.ly("蓝牙设备不是手柄:MajorDeviceClass"+majorClass);
            return;
        }
        if (action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
            // 当设备连接上时
            L.ly(name + "手柄连接上了");
            SharedPreferences sp = context.getSharedPreferences("BluetoothDeviceRecord", Context.MODE_PRIVATE);
            // Each write opens its own editor and commits synchronously, so the three values are
            // stored one after another rather than as one batch.
            sp.edit().putString("devicename", name).commit();
            sp.edit().putInt("MajorDeviceClass", majorClass).commit();
            sp.edit().putBoolean("connected", true).commit();
        }
        if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
            //当设备断开连接时
            L.ly(name + "断开链接了");
            SharedPreferences sp = context.getSharedPreferences("BluetoothDeviceRecord", Context.MODE_PRIVATE);
            sp.edit().putString("devicename", name).commit();
            sp.edit().putInt("MajorDeviceClass", majorClass).commit();
            sp.edit().putBoolean("connected", false).commit();
        }
    }

    public static boolean IsLinkBluetoothHandle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("BluetoothDeviceRecord", Context.MODE_PRIVATE);
        return sp.getBoolean("connected",false);
    }

    public static String getBluetoothName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("BluetoothDeviceRecord", Context.MODE_PRIVATE);
        return sp.getString("devicename","");
    }
}
