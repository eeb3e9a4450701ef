/*
 * Closes the new-playlist dialog without creating anything. The stored fragment is never used in
 * onClick.
 */
package com.almerix.mp3player.fragment;

import android.view.View;

import com.almerix.mp3player.view.CreatPlayListDialog;

class CreatePlaylistCancelListener implements View.OnClickListener {
	final MainFragment fragment;
	final CreatPlayListDialog dialog;

	CreatePlaylistCancelListener(MainFragment fragment, CreatPlayListDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
