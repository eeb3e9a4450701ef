/*
 * Click listener that dismisses the playlist dialog given to its constructor whenever the attached
 * view is clicked.
 */
package com.almerix.mp3player;

import android.view.View;

import com.almerix.mp3player.view.CreatPlayListDialog;

class DialogDismissListener implements android.view.View.OnClickListener 
{

	DialogDismissListener(MainActivity ma, CreatPlayListDialog cpld) 
	{
		this.activity = ma;
		this.dialog = cpld;
	}

	public void onClick(View view) 
	{
	   // Closes the dialog and does nothing else.
	   this.dialog.dismiss();
	}

	final CreatPlayListDialog dialog; 
	final MainActivity activity;
	
}
