package com.almerix.mp3player;

import com.almerix.mp3player.util.BackgroundPrefs;
import com.almerix.mp3player.util.ConfigPrefs;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own Application, as it starts in a new process: the settings singletons, which outlive
 * a test's application in the one JVM, start empty. Every test runs it (robolectric.properties).
 */
public class NewProcessApp extends Mp3PlayerApplication {
    @Override
    public void onCreate() {
        newProcess();
        super.onCreate();
    }

    /** Forgets the settings singletons, as a restarted app does. */
    static void newProcess() {
        ReflectionHelpers.setStaticField(ConfigPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(BackgroundPrefs.class, "instance", null);
    }
}
