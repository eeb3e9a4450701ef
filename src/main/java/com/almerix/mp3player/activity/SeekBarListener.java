/*
 * While the thumb is dragged only the elapsed-time label follows it; the song moves once, on
 * release, through the shared AudioService.player. Progress is in milliseconds, the unit of both
 * formatTime and seekTo.
 */
package com.almerix.mp3player.activity;

import android.widget.SeekBar;

import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;

/**
 * Moves the song to the point where the user lets go of the progress bar.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPlayActivity activity;

    SeekBarListener(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser leaves out progress set by code, so only the user's drag rewrites the label,
        // e.g. 95400 as 01:35.
        if (fromUser) {
            activity.startTimeView.setText(AlbumArtUris.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // With no player the released position is dropped.
        if (AudioService.player != null) {
            AudioService.player.seekTo(seekBar.getProgress());
        }
    }
}
