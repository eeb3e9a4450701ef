/*
 * Closes the playlist name dialog without saving anything. The adapter it is given is stored, but
 * onClick never uses it.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.almerix.mp3player.view.CreatPlayListDialog;

class CancelPlaylistClickListener implements View.OnClickListener {
	final PlaylistAdapter playlistAdapter;
	final CreatPlayListDialog dialog;

	CancelPlaylistClickListener(PlaylistAdapter adapter, CreatPlayListDialog dialog) {
		playlistAdapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
