package com.almerix.mp3player.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Plain dialog without a title bar. Callers set its content to creat_playlist_dialog and wire the
 * name field and the buttons themselves, also when it serves as a confirmation or notice.
 */
public class CreatPlayListDialog extends Dialog {

    public CreatPlayListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
