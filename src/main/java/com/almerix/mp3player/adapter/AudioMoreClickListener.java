/*
 * Opens the "more" dialog for one song row, titled with the song and given the adapter's type and
 * actionListener. It stores the row index in clickedPosition, which AudioActionClickListener
 * reads.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.almerix.mp3player.view.AudioMoreDialog;

class AudioMoreClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;
    final int position;

    AudioMoreClickListener(AudioListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.moreDialog = new AudioMoreDialog(adapter.context, adapter.audios.get(position).getTitle(), adapter.actionListener, adapter.type);
        adapter.clickedPosition = position;
        adapter.moreDialog.show();
    }
}
