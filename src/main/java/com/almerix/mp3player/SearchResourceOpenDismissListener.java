/*
 * Click listener that opens the resource search screen from the main activity and then closes the
 * playlist dialog it was given.
 */
package com.almerix.mp3player;

import android.content.Intent;
import android.view.View;

import com.almerix.mp3player.activity.SearchResourceActivity;
import com.almerix.mp3player.view.CreatPlayListDialog;

class SearchResourceOpenDismissListener
   implements android.view.View.OnClickListener
{

    SearchResourceOpenDismissListener(MainActivity ma, CreatPlayListDialog cpld) 
    {
    	this.activity = ma;
    	this.dialog = cpld;
    }
    
    public void onClick(View view) 
    {
        // The intent is built against the main activity as its context, so the search screen
        // launches from there.
        Intent intent = new Intent(this.activity, SearchResourceActivity.class);
        this.activity.startActivity(intent);
        // startActivity only queues the launch, so the dialog is dismissed in the same click.
        this.dialog.dismiss();
    }
    
	final CreatPlayListDialog dialog; 
	final MainActivity activity;
}
