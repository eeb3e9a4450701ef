/*
 * Runs the action chosen in a song's "more" dialog on the song at the adapter's clickedPosition,
 * which AudioMoreClickListener sets before showing that dialog. Depending on the clicked view id,
 * it queues the song, makes it the ringtone, asks to confirm a delete, or removes it from
 * favorites or from the current playlist. Each branch logs a Flurry event. The "more" dialog is
 * closed after any branch.
 */
package com.almerix.mp3player.adapter;

import android.media.RingtoneManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.PlayListAudio;
import com.almerix.greendao.PlayListAudioDao;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.view.CreatPlayListDialog;

import java.util.List;

class AudioActionClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;

    AudioActionClickListener(AudioListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch, so every branch, and the delete dialog's listener, work on
        // the same AudioInfo object.
        AudioInfo audio =adapter.audios.get(adapter.clickedPosition);

        switch (v.getId()) {
            case R.id.ll_add:
                FlurryAgent.logEvent("AllAdd");
                AudioService.playList.add(audio);
                // The song is appended first, so normalizePlayList sees it, and its result
                // replaces the static play list held by AudioService.
                AudioService.playList = AlbumArtUris.normalizePlayList(AudioService.playList);
                break;
            case R.id.ll_set_ringtone:
                FlurryAgent.logEvent("AllSetRingtone");
                AlbumArtUris.setRingtone(audio.getPath(), RingtoneManager.TYPE_RINGTONE,adapter.context);


                break;
            case R.id.ll_delete:
                FlurryAgent.logEvent("AllDelete");
                // The create-playlist dialog layout doubles as a confirmation: the name field is
                // hidden, the save button reads confirm and the tip shows the delete notice.
                final CreatPlayListDialog dialog = new CreatPlayListDialog(adapter.context);
                dialog.setContentView(R.layout.creat_playlist_dialog);
                EditText fileName = (EditText) dialog.findViewById(R.id.etFileName);
                Button saveButton = (Button) dialog.findViewById(R.id.btnSave);
                saveButton.setText(R.string.confirm);
                Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
                TextView tips = (TextView) dialog.findViewById(R.id.tv_file_tips);
                tips.setText(R.string.delete_notice);
                fileName.setVisibility(View.GONE);

                saveButton.setOnClickListener(new DeleteAudioClickListener(this, audio, dialog));
                cancelButton.setOnClickListener(new CancelDeleteClickListener(this, dialog));
                dialog.show();
                break;
            case R.id.ll_remove:
                FlurryAgent.logEvent("AllRemoveFromFavorite");
                // type 3 lists the favorites, type 4 the songs of one playlist
                if (adapter.type == 3) {
                    // "0" clears the flag, and the song drops out of view.
                    audio.setFavorite("0");
                    adapter.daoSession.getAudioInfoDao().update(audio);
                    adapter.audios.remove(audio);

                    adapter.notifyDataSetChanged();
                } else if(adapter.type == 4) {
                    // Matching on both the song key and the adapter's playlistId deletes only this
                    // playlist's links; playlistId is set only by the four-argument adapter
                    // constructor.
                    List<PlayListAudio> relations = adapter.daoSession.getPlayListAudioDao().queryBuilder().where(PlayListAudioDao.Properties.AudioKey.eq(audio.getPathHash()),
                            PlayListAudioDao.Properties.PlaylistId.eq(adapter.playlistId)).list();
                    adapter.daoSession.getPlayListAudioDao().deleteInTx(relations);
                    adapter.audios.remove(audio);
                    adapter.notifyDataSetChanged();

                }
                break;

        }

        // Runs for every branch, so in the delete branch the "more" dialog closes while the
        // confirmation dialog stays open.
        adapter.moreDialog.dismiss();
    }
}
