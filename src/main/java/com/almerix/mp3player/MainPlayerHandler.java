/*
 * Handler that refreshes the activity's mini player bar from the track at
 * AudioService.currentIndex in the shared static playList. Message 1 sets the play/pause icon,
 * loads the album art and writes the title and artist. Message 0 and any other code do nothing
 * beyond the base Handler behaviour.
 */
package com.almerix.mp3player;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brinedor.music.player.R;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;

class MainPlayerHandler
  extends Handler
{
    /**
     * The default Handler constructor binds to the looper of the creating thread, so construct
     * this on a thread that has one, normally the UI thread.
     */
    MainPlayerHandler(MainActivity ma) {
        this.activity = ma;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 0:
                return;
            case 1:
                this.activity.playButton.setBackgroundResource(R.drawable.icon_play_pause_small);
                // Tracks from the system media database get their art from the album art content
                // URI with the album id appended. Other tracks use their own cover URI, or the
                // bundled default cover when that URI is null or empty.
                if ("SrcFromSysDb".equals(AudioService.playList.get(AudioService.currentIndex).getSourceType()))
                {
                    // Long.parseLong throws if the album id is not a decimal number.
                    Uri uri = ContentUris.withAppendedId(AlbumArtUris.ALBUM_ART_URI, Long.parseLong(AudioService.playList.get(AudioService.currentIndex).getAlbumId()));
                    this.activity.albumArt.setImageURI(uri);
                }
                else
                {
                    String url = AudioService.playList.get(AudioService.currentIndex).getCoverUri();
                    if (!TextUtils.isEmpty(url)) {
                        this.activity.albumArt.setImageURI(Uri.parse(url));
                    } else {
                        this.activity.albumArt.setImageURI(Uri.parse("res:///" + R.drawable.icon_cover_default));
                    }
                }
                this.activity.smallTitleText.setText(AudioService.playList.get(AudioService.currentIndex).getTitle());
                this.activity.smallSingerText.setText(AudioService.playList.get(AudioService.currentIndex).getArtist());
        }
    }

    final MainActivity activity;
}
