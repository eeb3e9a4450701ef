/*
 * Cancel button of the delete confirmation built by AudioActionClickListener: it only dismisses
 * the dialog, so the file and the database rows stay untouched.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.almerix.mp3player.view.CreatPlayListDialog;

class CancelDeleteClickListener implements View.OnClickListener {
    final AudioActionClickListener parentListener;
    final CreatPlayListDialog dialog;

    CancelDeleteClickListener(AudioActionClickListener parentListener, CreatPlayListDialog dialog) {
        this.parentListener = parentListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
