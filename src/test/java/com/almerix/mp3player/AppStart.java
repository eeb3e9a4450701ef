package com.almerix.mp3player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start. Starts the app under Robolectric as a launcher does (the
 * application, then the manifest's launcher activity, its splash run out) and prints the texts
 * that the main screen shows. Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mp3PlayerApplication.class)
public class AppStart {

    /** Launches the app and returns the activity that shows once the splash is over. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> welcome = Robolectric.buildActivity(splash, launcher).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        Class<? extends Activity> main = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(main, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shown;
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        StringBuilder texts = new StringBuilder();
        collectTexts(shown.getWindow().getDecorView(), texts);
        System.out.println("== " + shown.getClass().getSimpleName() + " shows ==\n" + texts);
    }
}
