/*
 * Receives the alarm broadcast set up by AlarmUtil and, unless the app is in its Run state, posts
 * a notification that opens the activity named in the broadcast. It copies the extras into fields
 * and resolves the activity class by name. It drops the broadcast when a required extra is
 * missing. It then builds the notification one of two ways depending on the Android version, using
 * the game id as the notification id.
 */
package com.mobile.fps.cmstrike.com.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.mobile.fps.cmstrike.com.R;
import com.mobile.fps.cmstrike.com.ui.BaseMainActivity;
import com.mobile.fps.cmstrike.com.utils.ResUtil;
import com.quaveren.cmswat.baseapi.utils.L;

public class RegistReceiver extends BroadcastReceiver {

    /**
     * Channel id used on the newer path. Creating a channel again with the same id updates its
     * name rather than adding a second channel.
     */
    static final String CHANNEL = "nd_notify";
    public Class<?> objectActivity;
    int gameId;
    String gameName;
    String notifyId;
    String className;
    /**
     * Vibration pattern for setVibrate: wait 100 ms, vibrate 1000 ms, pause 100 ms, vibrate 1000
     * ms.
     */
    public static long[] VISIBLE = {
            100, 1000, 100, 1000
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("RegistReceiver");
        if (intent != null) {
            L.d(intent.getAction());
        }
        if (intent != null) {
            gameName = intent.getStringExtra(AlarmUtil.INTENT_GAME_NAME);
            // A missing game id reads as 0, which the checks below treat as no notification.
            gameId = intent.getIntExtra(AlarmUtil.INTENT_GAME_ID, 0);
            notifyId = intent.getStringExtra(AlarmUtil.INTENT_NOTIFY_ID);
            className = intent.getStringExtra(AlarmUtil.INTENT_CLASS);

            L.d("RegistReceiver\tgame_name=" + gameName);
            L.d("RegistReceiver\tgameId=" + gameId);
            L.d("RegistReceiver\tnotifyId=" + notifyId);
            L.d("RegistReceiver\tclassName=" + className);
        }

        // No notification is posted while the app is in the Run state; the alarm is simply
        // consumed.
        if (BaseMainActivity.appStatus == BaseMainActivity.AppStatus.Run) {
            L.d("RegistReceiver app is run");
            return;
        }
        // A class name that cannot be loaded stops here. An empty name skips loading and leaves
        // objectActivity as it is, and stops here too while there is none.
        if (!TextUtils.isEmpty(className)) {
            try {
                objectActivity = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                objectActivity = null;
            }
        }
        if (objectActivity == null) {
            L.d("RegistReceiver\tobjectActiviy == null");
            return;
        }

        if (TextUtils.isEmpty(gameName)) return;
        if (TextUtils.isEmpty(notifyId)) return;
        if (gameId == 0) return;
        title = context.getString(R.string.nd_notify_title);
        // Fills the content format with the game name and the minutes of advance from AlarmUtil.
        subTitle = String.format(context.getString(R.string.nd_notify_content), gameName, AlarmUtil.NOTIFY_ADVANCE_STRING);
        int currentVersion = Build.VERSION.SDK_INT;
        L.d("RegistReceiver\tcurrentVersion=" + currentVersion);
        //版本小于16
        if (currentVersion > Build.VERSION_CODES.HONEYCOMB && currentVersion < Build.VERSION_CODES.JELLY_BEAN) {
            Intent notificationIntent = new Intent(context, objectActivity);
            // The new-task flag is needed because a receiver has no task of its own to start the
            // activity in.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, notificationIntent, 0);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(getIcon(context)).setTicker(subTitle)
                    .setContentTitle(title).setContentText(subTitle)
                    .setContentIntent(pendingIntent).getNotification();
            // Auto-cancel removes the notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The game id is the notification id, so a second reminder for the same game replaces
            // one still showing, whatever its type.
            manager.notify(gameId, notification);
            L.d("RegistReceiver =>11 && <16 發起通知");
        } else if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent notificationIntent = new Intent(context, objectActivity);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 a notification shows only in a channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));

            Notification notification = new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(getIcon(context)).setTicker(subTitle) //手机状态栏的提示
                    .setContentTitle(title).setContentText(subTitle)
                    .setContentIntent(pendingIntent)
                    .setVibrate(VISIBLE)
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(gameId, notification);
            L.d("RegistReceiver >16  發起通知");
        }
    }

    String title;
    String subTitle;

    /**
     * Looks up a drawable named app_icon by name. A result of 0 means none exists, so the launcher
     * mipmap is used instead.
     */
    public int getIcon(Context context) {
        int id = ResUtil.getResByType(context, ResUtil.RES_TYPE_DRAWABLE, "app_icon");
        if (id == 0) {
            return R.mipmap.ic_launcher;
        }
        return id;
    }
}
