/*
 * Lists playlists with their song counts, plus one extra row at the end that offers to add a
 * playlist. A blank PlayList is appended to the list passed in, so the last position is always
 * that row and gets its own view type; the caller's list gains that item too. Each real row's menu
 * button opens a "more" dialog through PlaylistMoreClickListener, which records clickedPosition
 * first. The adapter also loads a playlist's songs and shows the rename dialog.
 */
package com.almerix.mp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.DaoSession;
import com.almerix.greendao.PlayList;
import com.almerix.greendao.PlayListAudio;
import com.almerix.greendao.PlayListAudioDao;
import com.almerix.mp3player.Mp3PlayerApplication;
import com.almerix.mp3player.view.CreatPlayListDialog;
import com.almerix.mp3player.view.PlayListMoreDialog;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class PlaylistAdapter extends BaseAdapter {
    Context context;
    List<PlayList> playlists;
    private LayoutInflater inflater;
    private PlaylistViewHolder holder;
    PlayListMoreDialog moreDialog;
    DaoSession daoSession;
    View.OnClickListener itemListener = new PlaylistMenuClickListener(this);
    int clickedPosition;

    public PlaylistAdapter(Context context, List playlists) {
        this.context = context;
        this.playlists = playlists;
        // trailing placeholder item for the "add playlist" row
        PlayList item = new PlayList();
        this.playlists.add(item);
        this.inflater = LayoutInflater.from(context);
        this.daoSession = Mp3PlayerApplication.getDaoSession();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three playlists plus the placeholder give size 4, so position 3 is type 1 and
        // positions 0 to 2 are type 0.
        return playlists.size() - 1 == position ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep separate recycle pools, so a placeholder row is never handed back for a
        // playlist row, whose holder fields would then be unset.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new PlaylistViewHolder();
            switch (type) {
                case 0:
                    convertView = this.inflater.inflate(R.layout.playlist_item, null);
                    holder.countView = (TextView) convertView.findViewById(R.id.tv_playlist_count);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_playlist_name);
                    holder.container = (LinearLayout) convertView.findViewById(R.id.ll_playlist_more);
                    break;
                case 1:
                    convertView = this.inflater.inflate(R.layout.playlist_add_item, null);
                    break;
            }
            // The add row also gets an empty holder, so the getTag cast works when that row is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) convertView.getTag();
        }
        switch (type) {
            case 0:
                // The count is followed by a fixed suffix character.
                holder.countView.setText(playlists.get(position).getAudioCount()+"\u9996");
                holder.titleView.setText(playlists.get(position).getName());
                holder.container.setOnClickListener(new PlaylistMoreClickListener(this, position));
                break;
            case 1:
                break;
        }

        return convertView;

    }


    @Override
    public int getCount() {
        return this.playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return this.playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPlaylists(List<PlayList> playlists) {
        this.playlists = playlists;
        // The placeholder is appended here as well, so a list set this way keeps the add row last;
        // the list passed in is changed.
        PlayList item = new PlayList();
        this.playlists.add(item);
        notifyDataSetChanged();
    }

    public List<AudioInfo> loadPlaylistAudios(Long playlistId) {
        QueryBuilder<AudioInfo> audioBuilder = daoSession.getAudioInfoDao().queryBuilder();
        // The greenDAO join ties each AudioInfo to PlayListAudio rows through AudioKey, and the
        // where clause keeps only links with this playlistId, so the result is that playlist's
        // songs.
        audioBuilder.join(PlayListAudio.class, PlayListAudioDao.Properties.AudioKey).where(PlayListAudioDao.Properties.PlaylistId.eq(playlistId));
        return audioBuilder.list();
    }

    public void showRenameDialog(PlayList playlist) {
        CreatPlayListDialog dialog = new CreatPlayListDialog(this.context);
        dialog.setContentView(R.layout.creat_playlist_dialog);
        EditText fileName = (EditText) dialog.findViewById(R.id.etFileName);
        Button saveButton = (Button) dialog.findViewById(R.id.btnSave);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tips = (TextView) dialog.findViewById(R.id.tv_file_tips);
        tips.setText(R.string.playlist_rename);
        // The field starts with the current name, and saving goes to CreatePlaylistClickListener
        // along with the field, the playlist and the dialog.
        fileName.setText(playlist.getName());

        saveButton.setOnClickListener(new CreatePlaylistClickListener(this, fileName, playlist, dialog));
        cancelButton.setOnClickListener(new CancelPlaylistClickListener(this, dialog));
        dialog.show();
    }
}
