/*
 * Runnable that plays the file whose path comes from the data URI of the intent that launched the
 * activity.
 */
package com.almerix.mp3player;

import com.almerix.mp3player.util.MediaFileLoader;

class MainIntentLoader
   implements Runnable {

    MainIntentLoader(MainActivity ma) 
    {
    	this.activity = ma;
    }
    
    public void run()
    {
      // Assumes the launching intent carries a data URI.
      new MediaFileLoader().playFile(this.activity.getIntent().getData().getPath());
    }
    
    final MainActivity activity;
}
