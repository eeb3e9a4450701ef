/*
 * Handles a tap in the add-to-playlist dialog for the song at clickedPosition. A position below
 * the playlist count links the song to the playlist at that index of loadAll, unless a link with
 * the song's path hash already exists. The last position opens the create-playlist dialog instead.
 * Either way, the add-to-playlist dialog is then dismissed.
 */
package com.almerix.mp3player.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.PlayList;
import com.almerix.greendao.PlayListAudio;
import com.almerix.greendao.PlayListAudioDao;

import java.util.List;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final AudioListAdapter adapter;

    PlaylistItemClickListener(AudioListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // the item after the last playlist creates a new one
        if (adapter.daoSession.getPlayListDao().loadAll().size()  != position) {
            // The list position is used as an index into loadAll, so the dialog must list
            // playlists in that same order.
            List<PlayList> playlists = adapter.daoSession.getPlayListDao().loadAll();
            Long playlistId  = playlists.get(position).getId();
            AudioInfo audio = adapter.audios.get(adapter.clickedPosition);
            List<PlayListAudio> relations = adapter.daoSession.getPlayListAudioDao().queryBuilder().where(PlayListAudioDao.Properties.PlaylistId.eq(playlistId)).list();
            boolean alreadyAdded = false;
            // A linear scan of this playlist's links; an equal path hash means the song is already
            // there, and no duplicate is inserted.
            for ( int i = 0;  i<relations.size(); i++) {
                if (audio.getPathHash().equals(relations.get(i).getAudioKey())) {
                    alreadyAdded = true;
                    break;
                }
            }

            if (!alreadyAdded) {
                PlayListAudio relation = new PlayListAudio();
                relation.setAudioKey(audio.getPathHash());
                relation.setPlaylistId(playlistId);
                relation.setAudio(audio);
                relation.setPlayList(playlists.get(position));
                adapter.daoSession.getPlayListAudioDao().insert(relation);
            }
        } else {
            adapter.showCreatePlaylistDialog();
        }

        adapter.addToPlaylistDialog.dismiss();

    }
}
