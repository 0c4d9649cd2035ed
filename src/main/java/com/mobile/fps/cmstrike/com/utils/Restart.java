/*
 * Relaunches the app and sends messages to Unity by reflection, through one shared instance. The
 * constructor locates the UnityPlayer class, its currentActivity field and its static
 * UnitySendMessage method, then caches the current activity. getInstance must run before
 * getInstanceInActivity returns anything but null. Restarting schedules the package launch intent
 * with AlarmManager, finishes the activity and kills the process, so the alarm starts a fresh
 * process.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.quaveren.cmswat.baseapi.utils.L;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于重启调用
 */
public class Restart {

    private static final String TAG = "restart";
    public Activity _activity;
    /**
     * The first getInstance call sets this field. Later calls return it unchanged and ignore their
     * gameObject argument.
     */
    private static Restart _instance;
    private Class<?> _unityPlayerClass;
    private Field _unityPlayerActivityField;
    private Method _unitySendMessageMethod;
    /**
     * Name of the Unity game object that receives every UnitySendMessage call from this instance.
     */
    private String gameObject;

    public static Restart getInstanceInActivity() {
        return _instance;
    }

    public static Restart getInstance(String gameObject) {
        if (_instance == null) {
            _instance = new Restart(gameObject);
        }
        return _instance;
    }

    private Restart(String gameObject) {
        this.gameObject = gameObject;
        // A failed reflective lookup leaves its field null and is only logged, so the instance is
        // still created.
        try {
            _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
            _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
        } catch (ClassNotFoundException e) {
            L.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            L.i(TAG, "could not find currentActivity field: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            L.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
        } catch (Exception e) {
            L.i(TAG, "unkown exception occurred locating getActivity(): " + e.getMessage());
        }
        getActivity();
    }

    public Activity getActivity() {
        // The activity is cached once found; while it is null, each call tries again.
        if (_activity == null) {
            try {
                // currentActivity is static, so Field.get ignores the object passed as the target.
                _activity = (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
            } catch (IllegalArgumentException e) {
                L.i(TAG, "error getting currentActivity: " + e.getMessage());
            } catch (IllegalAccessException e) {
                L.i(TAG, "error getting currentActivity: " + e.getMessage());
            }
        }
        return _activity;
    }

    public void UnitySendMessage(String functionName, String message) {
        if (_unitySendMessageMethod != null) {
            try {
                // The method is static, so it is invoked with a null receiver, taking the game
                // object, function and message as its three string arguments.
                _unitySendMessageMethod.invoke(null, gameObject, functionName, message);
            } catch (IllegalArgumentException e) {
                L.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            } catch (IllegalAccessException e) {
                L.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            } catch (InvocationTargetException e) {
                L.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
            }
        } else {
            // Without the Unity method, the message is only logged, not delivered.
            L.i(TAG, "UnitySendMessage: " + gameObject + ", " + functionName + ", " + message);
        }
    }


    /**
     * 重启应用
     */
    public void restart() {
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        // The system holds the alarm, so it still fires after the process below is killed. RTC
        // uses wall-clock time and does not wake the device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用

        getActivity().finish();
        Process.killProcess(Process.myPid());
    }

    public void restart(int time) {
        // Nonpositive delays fall back to ten seconds: restart(0) relaunches after 10000 ms, and
        // restart(3000) after 3000 ms.
        int t = (time <= 0) ? 10000 : time;
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, (System.currentTimeMillis() + t), pendingIntent); // t毫秒后重启应用，默认10秒

        getActivity().finish();
        Process.killProcess(Process.myPid());
    }

}
