package com.almerix.mp3player.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinedor.music.player.R;
import com.almerix.mp3player.service.AlarmService;
import com.almerix.mp3player.util.ConfigPrefs;

/**
 * Sleep timer: stops the music a chosen number of minutes from now. The running choice is kept in
 * ConfigPrefs under "stop_time" (minutes, 0 when off) and shown checked.
 */
public class StopCountTimeDialog {

    /**
     * The choices in minutes, in list order; 0 is "off".
     */
    private static final int[] STOP_TIMES = {10, 20, 30, 60, 90, 0};

    public static Dialog createDialog(final Context context) {
        String[] labels = new String[STOP_TIMES.length];
        int checked = -1;
        int stopTime = ConfigPrefs.getInstance(context).preferences.getInt("stop_time", 0);
        for (int i = 0; i < STOP_TIMES.length; i++) {
            if (STOP_TIMES[i] == 0) {
                labels[i] = context.getString(R.string.dialog_stop_time_off);
            } else {
                labels[i] = context.getString(R.string.dialog_stop_time_minutes, STOP_TIMES[i]);
            }
            if (STOP_TIMES[i] == stopTime) {
                checked = i;
            }
        }

        return new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_stop_time_title)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int minutes = STOP_TIMES[which];
                        Intent intent = new Intent(context, AlarmService.class);
                        if (minutes == 0) {
                            // AlarmService cancels its alarm and clears "stop_time" in onDestroy;
                            // the value is cleared here too for when the service is not running.
                            context.stopService(intent);
                            ConfigPrefs.getInstance(context).put("stop_time", 0);
                        } else {
                            // A new alarm from AlarmService replaces the one already set.
                            ConfigPrefs.getInstance(context).put("stop_time", minutes);
                            intent.putExtra("stop_time", minutes);
                            context.startService(intent);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
