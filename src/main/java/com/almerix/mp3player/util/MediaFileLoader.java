package com.almerix.mp3player.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The one player AudioService keeps, over a single MediaPlayer. playFile replaces whatever was
 * loaded before; release ends the player for good.
 */
public class MediaFileLoader {

    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Loads the file and starts it at once. A file that cannot be read is printed and leaves the
     * player idle.
     */
    public void playFile(String path) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void resume() {
        mediaPlayer.start();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * In milliseconds, the unit of the seek bar and of formatTime.
     */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * Told when a song plays to its end. Null removes it.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    public void release() {
        mediaPlayer.release();
    }
}
