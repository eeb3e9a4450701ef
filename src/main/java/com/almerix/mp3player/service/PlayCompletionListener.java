package com.almerix.mp3player.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.almerix.mp3player.util.NotificationReciver;

/**
 * Told by the player when a song plays to its end. Play mode 2 plays the same song again; modes 1
 * and 3 go on as selectNext picks (down the list, or at random). The player screen is then told
 * that the song changed by itself.
 */
final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioService service;

    PlayCompletionListener(AudioService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (AudioService.playMode == 2)
            service.playIndex(AudioService.currentIndex);
        else
            service.selectNext();
        AudioService.localBroadcastManager.sendBroadcast(new Intent(NotificationReciver.ACTION_SONG_CHANGED));
    }
}
