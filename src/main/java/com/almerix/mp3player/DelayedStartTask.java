package com.almerix.mp3player;

import android.content.Intent;

class DelayedStartTask
   implements Runnable {

    DelayedStartTask(WelcomeActivity wa)
    {
    	this.activity = wa;
    }

    /**
     * Ends the splash: opens the home screen, then closes the splash so Back does not return to it.
     */
    public void run()
    {
        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
        this.activity.finish();
    }

	final WelcomeActivity activity;
}
