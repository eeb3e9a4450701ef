/*
 * Tapping a playlist row plays it: the row position is used directly as the index into the service
 * playlist, MainActivity.defaultPlayed is set, and the index is stored after playAt returns.
 */
package com.almerix.mp3player.activity;

import android.view.View;
import android.widget.AdapterView;

import com.almerix.mp3player.MainActivity;
import com.almerix.mp3player.service.AudioService;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final AudioPlayActivity activity;

    PlaylistItemClickListener(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        MainActivity.defaultPlayed = true;
        AudioService.playAt(activity.context, position);
        AudioService.currentIndex = position;
    }
}
