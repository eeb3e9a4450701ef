package com.almerix.mp3player.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinedor.music.player.R;

/**
 * More options for one song: add to the play queue, set as ringtone, delete, and remove from the
 * list. Every row goes to the one listener, which tells them apart by id.
 */
public class AudioMoreDialog extends Dialog {

    /**
     * type 3 is the favourites list and type 4 the songs of one playlist; only these show the
     * remove row.
     */
    public AudioMoreDialog(Context context, String title, View.OnClickListener listener, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_audio_more);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        findViewById(R.id.ll_add).setOnClickListener(listener);
        findViewById(R.id.ll_set_ringtone).setOnClickListener(listener);
        findViewById(R.id.ll_delete).setOnClickListener(listener);
        View removeRow = findViewById(R.id.ll_remove);
        removeRow.setOnClickListener(listener);
        removeRow.setVisibility(type == 3 || type == 4 ? View.VISIBLE : View.GONE);
    }
}
