/*
 * Handles the confirm button of the dialog that renames an existing playlist. A non-empty name is
 * set on the PlayList and saved through the adapter's DAO session. An empty name only shows a
 * toast. The dialog closes in both cases.
 */
package com.almerix.mp3player.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brinedor.music.player.R;
import com.almerix.greendao.PlayList;
import com.almerix.mp3player.view.CreatPlayListDialog;

class CreatePlaylistClickListener implements View.OnClickListener {
	final PlaylistAdapter playlistAdapter;
	final EditText nameInput;
	final PlayList playlist;
	final CreatPlayListDialog dialog;

	CreatePlaylistClickListener(PlaylistAdapter adapter, EditText nameInput,
			PlayList playlist, CreatPlayListDialog dialog) {
		playlistAdapter = adapter;
		this.nameInput = nameInput;
		this.playlist = playlist;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (nameInput.getText() != null && !"".equals(nameInput.getText().toString())) {
			// Prefixing an empty string turns the editor's text into a plain String.
			playlist.setName("" + nameInput.getText());
			playlistAdapter.daoSession
					.getPlayListDao().update(playlist);
			playlistAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(playlistAdapter.context,
					R.string.creat_playlist_toast, Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
