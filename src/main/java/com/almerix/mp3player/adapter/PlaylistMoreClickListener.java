/*
 * Opens the "more" dialog for one playlist row, titled with the playlist's name and wired to the
 * adapter's itemListener. The row index is stored in clickedPosition first.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.almerix.mp3player.view.PlayListMoreDialog;

class PlaylistMoreClickListener  implements  View.OnClickListener{
    final PlaylistAdapter adapter;
    final int  position;

    PlaylistMoreClickListener(PlaylistAdapter adapter,int position)
    {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        adapter.clickedPosition = position;

        adapter.moreDialog = new PlayListMoreDialog(adapter.context, adapter.playlists.get(position).getName(), adapter.itemListener);
        adapter.moreDialog.show();
    }
}
