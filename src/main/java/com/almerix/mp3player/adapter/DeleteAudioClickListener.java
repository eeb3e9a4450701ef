package com.almerix.mp3player.adapter;

import android.view.View;

import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.PlayListAudioDao;
import com.almerix.greendao.RecentPlayDao;
import com.almerix.mp3player.view.CreatPlayListDialog;

import java.io.File;

/**
 * Confirmed delete: removes the file if present, then the song row, its recent-play rows and
 * playlist links, then drops it from the list shown.
 */
class DeleteAudioClickListener implements View.OnClickListener {
    final AudioActionClickListener parentListener;
    final AudioInfo audio;
    final CreatPlayListDialog dialog;

    DeleteAudioClickListener(AudioActionClickListener parentListener, AudioInfo audio, CreatPlayListDialog dialog) {
        this.parentListener = parentListener;
        this.audio = audio;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        File file = new File(audio.getPath());
        // A missing path or a directory skips the file step. The result of delete() is ignored,
        // and the database rows are removed regardless.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        parentListener.adapter.daoSession.getAudioInfoDao().delete(audio);
        parentListener.adapter.daoSession.getRecentPlayDao().deleteInTx(parentListener.adapter.daoSession.getRecentPlayDao().queryBuilder().where(RecentPlayDao.Properties.AudioKey.eq(audio.getPathHash())).list());
        parentListener.adapter.daoSession.getPlayListAudioDao().deleteInTx(parentListener.adapter.daoSession.getPlayListAudioDao().queryBuilder().where(PlayListAudioDao.Properties.AudioKey.eq(audio.getPathHash())).list());
        // The song leaves the list shown, which the fragment shares, before the redraw.
        parentListener.adapter.audios.remove(audio);
        parentListener.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
