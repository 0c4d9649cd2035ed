/*
 * Schedules and cancels a wake-up alarm that broadcasts to notifyClass five minutes before a game
 * starts. registNotify and unregistNotify build the same intent action from the type and game id,
 * so a cancel finds the alarm that was set for that pair. The extras carry what the receiver needs
 * to build its notification.
 */
package com.mobile.fps.cmstrike.com.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quaveren.cmswat.baseapi.utils.L;

import java.util.Calendar;

public class AlarmUtil {

    public static String INTENT_GAME_NAME = "game_name";
    public static String INTENT_NOTIFY_ID = "notify_id";
    public static String INTENT_GAME_ID = "game_id";
    public static String INTENT_CLASS = "object_class";
    /**
     * Negative because getTime adds it to the start time. NOTIFY_ADVANCE_STRING holds the same
     * amount as text for the notification message, so change both together.
     */
    public static int NOTIFY_ADVANCE = -5;//单位分钟，提前提醒
    public static String NOTIFY_ADVANCE_STRING = "5";

    static String ACTION = "nd_intent_notify_";
    /**
     * Target of the alarm broadcast. registNotify and unregistNotify must see the same value here
     * for a cancel to match.
     */
    public static Class<?> notifyClass = RegistReceiver.class;

    public static void registNotify(Context context, String mClass,int type, int gameId, String gameName, long startTime) {
        try {
            Intent intent = new Intent(context, notifyClass);
            String notifyId = AlarmUtil.getNotifyId(type, gameId);
            // The request code is always 0, so this per-pair action is what keeps alarms for
            // different games apart. Extras play no part in matching.
            intent.setAction(ACTION + notifyId);
            intent.putExtra(INTENT_GAME_NAME, gameName);
            intent.putExtra(INTENT_CLASS, mClass);
            intent.putExtra(INTENT_GAME_ID, gameId);
            intent.putExtra(INTENT_NOTIFY_ID, AlarmUtil.getNotifyId(type, gameId));
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            PendingIntent aheadNotifyIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
            if(AlarmUtil.getTime(startTime) == 0){
               L.d("过去时间，不提醒");
                return;
            }
            AlarmManager reminderservice = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            reminderservice.set(
                    AlarmManager.RTC_WAKEUP,
                    AlarmUtil.getTime(startTime), aheadNotifyIntent);
        } catch (Exception e) {
            e.printStackTrace();
            L.d("注冊定時器=失敗");
        }
        L.d("注冊定時器=成功");
    }

    public static void unregistNotify(Context context, String mClass,int type, int gameId) {
        try {
            Intent intent = new Intent(context, notifyClass);
            String notifyId = AlarmUtil.getNotifyId(type, gameId);
            intent.setAction(ACTION + notifyId);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            PendingIntent aheadNotifyIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager reminderservice = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            reminderservice.cancel(aheadNotifyIntent);
        } catch (Exception e) {
            e.printStackTrace();
            L.d("取消定時器=失敗");
        }
        L.d("取消定時器=成功");
    }


    public static String getNotifyId(int type, int gameId) {
        // For type 2 and game 37 this gives "2|37", which makes the action nd_intent_notify_2|37.
        return type + "|" + gameId;
    }

    /**
     * A start of 12:00 gives a reminder at 11:55. If the clock already reads 11:56, the result is
     * 0, which registNotify takes as no alarm.
     */
    public static long getTime(long startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.add(Calendar.MINUTE, NOTIFY_ADVANCE);
        if(System.currentTimeMillis()> calendar.getTimeInMillis()){
            return 0;
        }
        return calendar.getTimeInMillis();
    }
}
