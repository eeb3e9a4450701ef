/*
 * Binds a list of AudioInfo songs to rows showing cover, title and artist, and highlights one
 * selected row. The adapter also carries state that its click listeners share. The row listeners
 * write clickedPosition and the current "more" and add-to-playlist dialogs before a dialog shows,
 * and the action listeners read them when it is used. The type selects which remove action
 * applies, and playlistId is needed when removing from a playlist. Database work goes through the
 * application's DaoSession.
 */
package com.almerix.mp3player.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.DaoSession;
import com.almerix.mp3player.Mp3PlayerApplication;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.view.AddToPlayListDialog;
import com.almerix.mp3player.view.AudioMoreDialog;
import com.almerix.mp3player.view.CreatPlayListDialog;

import java.util.List;

public class AudioListAdapter extends BaseAdapter {
    List<AudioInfo> audios;
    Context context;
    private LayoutInflater inflater;
    private AudioItemViewHolder holder;
    /**
     * -1 means no row is highlighted, since no position is negative.
     */
    private int selectedPosition = -1;
    int type;
    AudioMoreDialog moreDialog;
    DaoSession daoSession;
    Long playlistId;
    View.OnClickListener favoriteListener = new FavoriteClickListener(this);
    View.OnClickListener actionListener = new AudioActionClickListener(this);
    AddToPlayListDialog addToPlaylistDialog;
    /**
     * Index into audios of the row whose button was last tapped; it is written before a dialog
     * opens and read by that dialog's listeners.
     */
    int clickedPosition;
    AdapterView.OnItemClickListener playlistItemListener = new PlaylistItemClickListener(this);

    public AudioListAdapter( Context context, List audios, int type) {
        this.context = context;
        // The list is kept, not copied, so removals done by the listeners also change the caller's
        // list.
        this.audios = audios;
        this.type = type;
        this.inflater = LayoutInflater.from( context);
        this.daoSession = Mp3PlayerApplication.getDaoSession();
    }

    /**
     * Only this constructor sets playlistId, which removal from a playlist (type 4) queries with;
     * with the other constructor it stays null.
     */
    public AudioListAdapter( Context context, List audios, int type, long id) {
        this.context = context;
        this.audios = audios;
        this.type = type;
        this.playlistId = id;
        this.inflater = LayoutInflater.from( context);
        this.daoSession = Mp3PlayerApplication.getDaoSession();
    }


    @Override
    public int getCount() {
        return this.audios.size();
    }

    @Override
    public Object getItem(int position) {
        return this.audios.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it shifts when songs before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new AudioItemViewHolder();
            convertView = this.inflater.inflate(R.layout.audio_item, null);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.fiv_audio);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.author = (TextView) convertView.findViewById(R.id.tv_author);
            holder.moreButton = (LinearLayout) convertView.findViewById(R.id.ll_more);
            holder.addButton = (LinearLayout) convertView.findViewById(R.id.ll_add);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            holder = (AudioItemViewHolder) convertView.getTag();
        }
        // Songs from the system media store take their album art from a content URI. getAlbumId must
        // parse as a long, or parseLong throws NumberFormatException.
        if("SrcFromSysDb".equals(audios.get(position).getSourceType())) {
            Uri albumArtUri = ContentUris.withAppendedId(AlbumArtUris.ALBUM_ART_URI, Long.parseLong(audios.get(position).getAlbumId()));
            holder.cover.setImageURI(albumArtUri);
        } else {
            String coverUrl = audios.get(position).getCoverUri();
            if( !TextUtils.isEmpty(coverUrl)) {
                Uri coverUri = Uri.parse(coverUrl);
                holder.cover.setImageURI(coverUri);
            } else {
                // default cover drawable
                holder.cover.setImageURI(Uri.parse("res:///" + R.drawable.icon_cover_default));

            }
        }

        holder.title.setText(this.audios.get(position).getTitle());
        holder.author.setText(this.audios.get(position).getArtist());
        // The listeners are created anew on each bind because a recycled row may now show a
        // different position.
        holder.moreButton.setOnClickListener(new AudioMoreClickListener(this, position));
        holder.addButton.setOnClickListener(new AddToPlayListClickListener(this, position));
        if (selectedPosition == position) {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.audio_item_bg));
        } else {
            // Zero is fully transparent; it must be set because a recycled row may still carry the
            // highlight from another position.
            holder.container.setBackgroundColor(0);
        }

        return convertView;

    }

    public void setAudios(List<AudioInfo> audios) {
        this.audios = audios;
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Only stores the index; the highlight appears once the list redraws, since no
        // notifyDataSetChanged is called here.
        this.selectedPosition = position;
    }



    public void showCreatePlaylistDialog() {
        CreatPlayListDialog dialog = new CreatPlayListDialog(this.context);
        dialog.setContentView(R.layout.creat_playlist_dialog);
        EditText fileName = (EditText) dialog.findViewById(R.id.etFileName);
        Button saveButton = (Button) dialog.findViewById(R.id.btnSave);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tips = (TextView) dialog.findViewById(R.id.tv_file_tips);
        tips.setText(R.string.creat_playlist);
        // The default name ends in the playlist count plus one; for example, with two playlists
        // saved the field is prefilled with the hint text followed by 3.
        int index= daoSession.getPlayListDao().loadAll().size()+1;
        fileName.setText(context.getResources().getString(R.string.creat_playlist_hint)+index);

        saveButton.setOnClickListener(new SavePlaylistClickListener(this, fileName, dialog));
        cancelButton.setOnClickListener(new CancelCreatePlaylistClickListener(this, dialog));
        dialog.show();
    }


}
