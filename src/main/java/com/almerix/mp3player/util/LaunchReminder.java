package com.almerix.mp3player.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brinedor.music.player.R;
import com.almerix.mp3player.WelcomeActivity;

/**
 * Remembers when the app was last launched and sets one reminder alarm some days ahead. Each
 * schedule replaces the alarm set before, so the reminder fires only after that many days
 * without a launch.
 */
public class LaunchReminder {

    private static final String LAUNCH_TIME_KEY = "last_launch_time";
    private static final int NOTIFICATION_ID = 1002;

    /**
     * 0 when no launch has been saved yet.
     */
    public static long getLastLaunchTime(Context context) {
        return ConfigPrefs.getInstance(context).preferences.getLong(LAUNCH_TIME_KEY, 0);
    }

    public static void saveLaunchTime(Context context) {
        ConfigPrefs.getInstance(context).preferences.edit().putLong(LAUNCH_TIME_KEY, System.currentTimeMillis()).commit();
    }

    public static void schedule(Context context, int days) {
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                System.currentTimeMillis() + days * 24L * 60 * 60 * 1000, broadcast);
    }

    /**
     * Shows the reminder; tapping it opens WelcomeActivity.
     */
    public static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PendingIntent open = PendingIntent.getActivity(context, 0,
                    new Intent(context, WelcomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon_cover_default)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentIntent(open)
                    .setAutoCancel(true);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(NOTIFICATION_ID, builder.build());
        }
    }
}
