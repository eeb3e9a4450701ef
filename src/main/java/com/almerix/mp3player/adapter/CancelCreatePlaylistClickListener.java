/*
 * Cancel button of the create-playlist dialog: it dismisses the dialog and nothing else, so no
 * playlist row is inserted.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.almerix.mp3player.view.CreatPlayListDialog;

class CancelCreatePlaylistClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;
    final CreatPlayListDialog dialog;

    CancelCreatePlaylistClickListener(AudioListAdapter adapter, CreatPlayListDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
