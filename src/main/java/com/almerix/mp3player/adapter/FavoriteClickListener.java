/*
 * When the favorite entry of the add-to-playlist dialog is tapped, marks the song at
 * clickedPosition as a favorite by storing "1" and updating its row. Any click closes that dialog.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;

class FavoriteClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;

    FavoriteClickListener(AudioListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AudioInfo audio = adapter.audios.get(adapter.clickedPosition);
        switch (v.getId()) {
            case R.id.ll_add_to_favorite:
                audio.setFavorite("1");
                adapter.daoSession.getAudioInfoDao().update(audio);
                break;

        }

        adapter.addToPlaylistDialog.dismiss();
    }
}
