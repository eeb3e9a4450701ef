package com.almerix.mp3player.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.almerix.greendao.AudioInfo;
import com.almerix.mp3player.activity.AudioPlayActivity;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.view.VedioPlayView;

import java.util.ArrayList;

/**
 * Gets the control notification's buttons (previous, play/pause, next, stop) and passes them to
 * AudioService. AudioService also registers it with LocalBroadcastManager for the in-process
 * news: a changed play state or song is shown on the player screen.
 */
public class NotificationReciver extends BroadcastReceiver {

    public static final String ACTION_LIST_READY = "com.brinedor.music.player.action.LIST_READY";
    public static final String ACTION_PLAY_STATE = "com.brinedor.music.player.action.PLAY_STATE";
    public static final String ACTION_SONG_CHANGED = "com.brinedor.music.player.action.SONG_CHANGED";
    public static final String ACTION_PLAY_MODE = "com.brinedor.music.player.action.PLAY_MODE";
    public static final String ACTION_PREV = "com.brinedor.music.player.action.PREV";
    public static final String ACTION_NEXT = "com.brinedor.music.player.action.NEXT";
    public static final String ACTION_PLAY_PAUSE = "com.brinedor.music.player.action.PLAY_PAUSE";
    public static final String ACTION_STOP = "com.brinedor.music.player.action.STOP";

    /**
     * AudioService shows its notification under this id.
     */
    public static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v("action", "NotificationReciver " + action);
        if (ACTION_PLAY_PAUSE.equals(action)) {
            AudioService.play(context);
        } else if (ACTION_NEXT.equals(action)) {
            AudioService.playNext(context);
        } else if (ACTION_PREV.equals(action)) {
            AudioService.playPrevious(context);
        } else if (ACTION_STOP.equals(action)) {
            context.stopService(new Intent(context, AudioService.class));
            // The screens take a non-empty queue to mean a live player: the stopped service leaves none.
            AudioService.playList = new ArrayList<AudioInfo>();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        } else if (ACTION_PLAY_STATE.equals(action)) {
            // The player screen shows the playing or the paused icon.
            if (AudioPlayActivity.playerHandler != null) {
                boolean playing = AudioService.player != null && AudioService.player.isPlaying();
                AudioPlayActivity.playerHandler.sendEmptyMessage(playing ? VedioPlayView.MSG_PLAYING : VedioPlayView.MSG_PAUSED);
            }
        } else if (ACTION_SONG_CHANGED.equals(action)) {
            // 1 loads the song at AudioService.currentIndex and turns the player screen to it.
            if (AudioPlayActivity.playerHandler != null) {
                AudioPlayActivity.playerHandler.sendEmptyMessage(1);
            }
        }
        // ACTION_LIST_READY and ACTION_PLAY_MODE change no view: the list state is in
        // AudioService.listReady and the mode in AudioService.playMode.
    }
}
