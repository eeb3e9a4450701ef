/*
 * Handles the add button on a song row. It logs a Flurry event and builds the add-to-playlist
 * dialog with the adapter's playlist and favorite listeners. It then records the row as
 * clickedPosition and shows the dialog.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.almerix.mp3player.view.AddToPlayListDialog;

class AddToPlayListClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;
    final int position;

    AddToPlayListClickListener(AudioListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        FlurryAgent.logEvent("AllAddPlayList");
        adapter.addToPlaylistDialog = new AddToPlayListDialog(adapter.context, adapter.playlistItemListener, adapter.favoriteListener);
        adapter.clickedPosition = position;
        adapter.addToPlaylistDialog.show();
    }
}
