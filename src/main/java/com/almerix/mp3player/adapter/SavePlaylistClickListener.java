/*
 * Saves a new playlist from the name typed in the create-playlist dialog. An empty name only shows
 * a toast. In both cases the dialog closes, so the user must reopen it to try again. Only a
 * PlayList row is inserted here, with no songs linked.
 */
package com.almerix.mp3player.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brinedor.music.player.R;
import com.almerix.greendao.PlayList;
import com.almerix.mp3player.view.CreatPlayListDialog;

class SavePlaylistClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;
    final EditText nameInput;
    final CreatPlayListDialog dialog;

    SavePlaylistClickListener(AudioListAdapter adapter, EditText nameInput, CreatPlayListDialog dialog) {
        this.adapter = adapter;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A name of only spaces is not empty and is saved as typed.
        if (nameInput.getText() != null && !"".equals(nameInput.getText().toString())) {

            PlayList playListItem = new PlayList();
            playListItem.setName(nameInput.getText() + "");
            adapter.daoSession.getPlayListDao().insert(playListItem);
        } else {
            Toast.makeText(adapter. context, R.string.creat_playlist_toast, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
