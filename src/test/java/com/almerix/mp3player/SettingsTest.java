/*
 * Exercises three Settings rows against a running AudioService: the equalizer launcher, the sleep
 * timer and shake-to-skip. Before each test, the app is launched and the AudioService it starts is
 * built by hand from that start intent. Two ten-minute shadow tracks are queued, the first is
 * played, and Settings is opened from the main screen's right toolbar button. Queued service start
 * intents reach the controller only when runStartedAudio passes the next one on, so each playback
 * change is followed by that call. The service is destroyed after every test.
 */
package com.almerix.mp3player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.os.SystemClock;

import com.almerix.greendao.AudioInfo;
import com.almerix.mp3player.activity.SettingActivity;
import com.almerix.mp3player.service.AlarmService;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.ConfigPrefs;
import com.brinedor.music.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private ShadowApplication shadowApp;
    private ServiceController<AudioService> audio;
    private Activity settings;

    /** Launches the app, runs the AudioService it starts on two songs (the first playing), opens Settings. */
    @Before
    public void openSettings() throws Exception {
        // AudioService keeps its playlist, history and index in statics, so they are reset here to
        // give each test fresh lists starting at index 0.
        AudioService.playList = new ArrayList<AudioInfo>();
        AudioService.playedList = new ArrayList<AudioInfo>();
        AudioService.currentIndex = 0;
        AudioService.playMode = 1;
        app = RuntimeEnvironment.getApplication();
        Activity main = AppStart.launch();
        shadowApp = shadowOf(app);
        // The first service start queued by the launch becomes the controller's intent; create()
        // alone does not run onStartCommand.
        audio = Robolectric.buildService(AudioService.class, shadowApp.getNextStartedService()).create();
        for (String path : new String[]{"/music/a.mp3", "/music/b.mp3"}) {
            // Registers each path with ShadowMediaPlayer as a 600000 ms (10 minute) source with no
            // preparation delay, so the player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
            AudioInfo song = new AudioInfo();
            song.setPathHash(path);
            song.setPath(path);
            song.setTitle(path);
            AudioService.playList.add(song);
        }
        AudioService.playAt(app, 0);
        runStartedAudio();
        assertTrue(AudioService.player.isPlaying());
        while (shadowApp.getNextStartedActivity() != null) ;
        // Earlier activity starts were drained just above, so the next started activity read after
        // this click is Settings.
        main.findViewById(R.id.ll_top_tools_right).performClick();
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopAudio() throws Exception {
        audio.destroy();
    }

    private void runStartedAudio() {
        // Hands the next queued AudioService start intent to the running controller, then idles
        // the main looper so the resulting player work completes.
        audio.withIntent(shadowApp.getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void equalizerOpensEffectPanelForPlayerSessionOrToastsWhenNone() {
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, and the
        // row turns that failure into the Equalizer not found toast.
        shadowApp.checkActivities(true);
        settings.findViewById(R.id.ll_equalizer).performClick();
        assertEquals("Equalizer not found", ShadowToast.getTextOfLatestToast());

        // Registers a fake panel activity for the effect-panel action with the default category.
        // The second click then resolves and sends the player's audio session id, after the old
        // starts are drained.
        ComponentName panel = new ComponentName("fx.app", "fx.app.Panel");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(panel);
        IntentFilter filter = new IntentFilter(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(panel, filter);
        while (shadowApp.getNextStartedActivity() != null) ;
        settings.findViewById(R.id.ll_equalizer).performClick();
        Intent sent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, sent.getAction());
        assertEquals(AudioService.getAudioSessionId(), sent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }

    @Test
    public void sleepTimerStopsMusicAfterChosenMinutesAndOffCancelsIt() {
        // With auto-schedule on, alarms fire as the shadow clock advances, which the ten-minute
        // case relies on.
        ShadowAlarmManager.setAutoSchedule(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        // 30 minutes (third choice) sets the alarm; the dialog then shows it; Off stops AlarmService
        Intent thirty = chooseStopTime(2);
        assertEquals(30, thirty.getIntExtra("stop_time", 0));
        // The alarm is ELAPSED_REALTIME_WAKEUP at now + 30 × 60000 = 1800000 ms, and the choice is
        // stored as stop_time 30.
        ServiceController<AlarmService> alarm = Robolectric.buildService(AlarmService.class, thirty).create().startCommand(0, 1);
        assertEquals(SystemClock.elapsedRealtime() + 30 * 60000, sleepAlarm(alarms).triggerAtTime);
        assertEquals(30, ConfigPrefs.getInstance(app).preferences.getInt("stop_time", 0));
        // Reopening the dialog shows the stored 30-minute choice checked at position 2.
        settings.findViewById(R.id.ll_alarmclock).performClick();
        assertEquals(2, ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        ShadowAlertDialog.getLatestDialog().dismiss();
        // Item 5 is Off. It stops AlarmService, and destroying that service leaves no wakeup alarm
        // scheduled.
        chooseStopTime(5);
        assertEquals(AlarmService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        alarm.destroy();
        assertNull(sleepAlarm(alarms));
        // 10 minutes: still playing just before, stopped after; AlarmService ends and clears stop_time
        alarm = Robolectric.buildService(AlarmService.class, chooseStopTime(0)).create().startCommand(0, 1);
        // Advancing 9 min 59 s leaves playback on. One more second reaches the ten-minute alarm,
        // which pauses playback and makes AlarmService stop itself; stop_time then reads 0 once
        // the service is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).minusSeconds(1));
        assertTrue(AudioService.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AudioService.player.isPlaying());
        assertEquals(AlarmService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        alarm.destroy();
        assertEquals(0, ConfigPrefs.getInstance(app).preferences.getInt("stop_time", -1));
    }

    private static ShadowAlarmManager.ScheduledAlarm sleepAlarm(AlarmManager alarms) {
        // Returns the first elapsed-wakeup alarm, or null when none is scheduled.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
            if (a.type == AlarmManager.ELAPSED_REALTIME_WAKEUP) return a;
        return null;
    }

    /**
     * Opens the stop-time dialog, picks the item by index and returns the next service start it
     * queued, or null if none was queued.
     */
    private Intent chooseStopTime(int item) {
        settings.findViewById(R.id.ll_alarmclock).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        return shadowApp.getNextStartedService();
    }

    @Test
    public void shakeToggleSwitchesDetectionAndShakeSkipsOnlyWhilePlaying() {
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Adds an accelerometer so that turning shake on can register exactly one listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);

        settings.findViewById(R.id.ll_shake).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.shake_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_shake, shadowOf(settings.findViewById(R.id.iv_shake).getBackground()).getCreatedFromResId());
        assertTrue(ConfigPrefs.getInstance(app).preferences.getBoolean("shake_cut_song", false));
        assertEquals(1, shadowSensors.getListeners().size());

        // A shake while playing queues a next-song start; delivering it moves playback to index 1
        // and keeps it playing.
        shake(shadowSensors, accelerometer);
        runStartedAudio();
        assertEquals(1, AudioService.currentIndex);
        assertTrue(AudioService.player.isPlaying());

        // play() here leaves playback paused. After 2 s on the shadow clock, a shake while paused
        // queues no service start.
        AudioService.play(app);
        runStartedAudio();
        assertFalse(AudioService.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shake(shadowSensors, accelerometer);
        assertNull(shadowApp.getNextStartedService());

        // Turning the row off again shows the shake_off toast, writes false and unregisters the
        // listener.
        settings.findViewById(R.id.ll_shake).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.shake_off), ShadowToast.getTextOfLatestToast());
        assertFalse(ConfigPrefs.getInstance(app).preferences.getBoolean("shake_cut_song", true));
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    private static void shake(ShadowSensorManager sensors, Sensor accelerometer) {
        // Sends a resting reading, then one whose x value jumps from 0 to 25 on the same sensor;
        // this pair is what triggers the skip asserted above.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{25, 0, 9.8f}).build());
    }
}
