/*
 * Handles the save button of the new-playlist dialog. A non-empty name inserts a PlayList with a
 * count of 0, reloads every playlist into the fragment and hands the list to its adapter. An empty
 * name only shows a toast. The dialog closes either way.
 */
package com.almerix.mp3player.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brinedor.music.player.R;
import com.almerix.greendao.PlayList;
import com.almerix.mp3player.view.CreatPlayListDialog;

class CreatePlaylistConfirmListener implements View.OnClickListener {
	final MainFragment fragment;
	final EditText input;
	final CreatPlayListDialog dialog;

	CreatePlaylistConfirmListener(MainFragment fragment, EditText editText,
			CreatPlayListDialog dialog) {
		this.fragment = fragment;
		input = editText;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (input.getText() != null && !"".equals(input.getText().toString())) {
			PlayList playlist = new PlayList();
			playlist.setName("" + input.getText());
			playlist.setAudioCount(0L);
			fragment.daoSession.getPlayListDao()
					.insert(playlist);
			// The fragment's list is replaced by a new one from loadAll, so the fragment and the
			// adapter end up sharing the fresh list.
			fragment.playlists = fragment.daoSession
					.getPlayListDao()
					.loadAll();
			fragment.adapter
					.setPlaylists(fragment.playlists);
			fragment.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(fragment.context, R.string.creat_playlist_toast,
					Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
