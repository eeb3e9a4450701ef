/*
 * Runs playback as a started service driven by intents: the static helpers send action.PLAY,
 * action.UP or action.DOWN, and onStartCommand turns them into a play-at-position, a pause/resume
 * toggle or a previous/next pick. The play list, current index, player, mode and broadcast manager
 * are static fields shared with the runnables and screens. Each position change goes through
 * playIndex, which records history on a new thread, plays the file, signals the UI handlers and
 * rebuilds the foreground notification. onDestroy unregisters both receivers, stops the progress
 * loop, closes the effect session and releases the player.
 */
package com.almerix.mp3player.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.DaoSession;
import com.almerix.mp3player.MainActivity;
import com.almerix.mp3player.activity.AudioPlayActivity;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.util.ConfigPrefs;
import com.almerix.mp3player.util.MediaFileLoader;
import com.almerix.mp3player.util.NotificationReciver;
import com.almerix.mp3player.util.ShakeDetector;

import java.util.ArrayList;
import java.util.List;

public class AudioService extends Service {

    /**
     * Set in onCreate; ShakeCutListener uses it to start the service, and setShakeCutEnabled uses
     * it to save the shake setting.
     */
    public static Context appContext;


    public static List<AudioInfo> playList = new ArrayList<AudioInfo>();  //当前歌单
    public static List<AudioInfo> playedList = new ArrayList<AudioInfo>();//已播放列表
    /**
     * Non-null only between onCreate and onDestroy; the progress thread, notification code and
     * getAudioSessionId all read it.
     */
    public static MediaFileLoader player = null;
    public static int currentIndex = 0;       //当前播放索引
    public static boolean listReady = false;  //播放列表是否初次加载完成
    public static Thread workerThread = null;
    public static LocalBroadcastManager localBroadcastManager = null;        //广播管理器
    public static boolean progressRunning = false;   //用于标记是否启动进度线程
    public static int playMode = 1;  //播放模式：1－列表循环模式，2－单曲循环模式，3—随机播放模式
    /**
     * Assigned by PlayListThread just before each history insert.
     */
    static  DaoSession daoSession;

    private ShakeReceiver shakeReceiver;
    private Notification notification;
    private ShakeDetector shakeDetector = null;
    /**
     * Each runnable is a single shared instance started on a fresh Thread when needed, and all of
     * them work only on the static fields.
     */
    static Runnable playListTask = new PlayListThread();
    static Runnable listInitTask = new PlayListInitTask();
    static Runnable progressTask = new PlayProgressThread();


    /**
     * Receives the global action_shake broadcast and passes its isShake flag, default false, to
     * onShakeChanged, which switches shake-to-skip and saves the choice.
     */
    public class ShakeReceiver extends BroadcastReceiver {

        final AudioService audioService ;

        public ShakeReceiver(AudioService service) {
            super();
            this.audioService = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && "action_shake".equals(intent.getAction())) {
                boolean isShaked = intent.getBooleanExtra("isShake", false);
                Log.d("---", "--- shake receiver " + isShaked);
                audioService.onShakeChanged(isShaked);
            }
        }
    }
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Sends the list position under extra.PATH; the presence of that extra is what makes
     * onStartCommand play a position instead of toggling.
     */
    public static void playAt(Context context,int position)
    {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction("action.PLAY");
        intent.putExtra("extra.PATH",position);
        context.startService(intent);
    }

    /**
     * Without extra.PATH, action.PLAY toggles between pause and resume.
     */
    public static void play(Context context) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction("action.PLAY");
        context.startService(intent);
    }

    public static void playPrevious(Context context)
    {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction("action.UP");
        Log.v("action","startActionUp");
        context.startService(intent);
    }

    public static void playNext(Context context)
    {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction("action.DOWN");
        Log.v("action","startActionDown");
        context.startService(intent);
    }

    /**
     * Sets the shared index first because the history task started next reads currentIndex rather
     * than taking the position as an argument. Any failure, such as a position outside the list,
     * is caught and printed, so currentIndex keeps the new value while the UI is not updated.
     */
    void playIndex(int position)
    {
        try
        {
            this.currentIndex = position;
            new Thread(playListTask).start();

            String path = playList.get(position).getPath();
            player.playFile(path);

            //向主activiy发消息，修改当前歌曲信息
            MainActivity.uiHandler.sendEmptyMessage(1);

            //向播放器界面发打开歌曲信息
            if(AudioPlayActivity.playerHandler != null)
                AudioPlayActivity.playerHandler.sendEmptyMessage(2);
            //更新notification
            updateNotification();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks the player state at call time, so the same intent pauses during playback and resumes
     * otherwise. The notification is then rebuilt so that its button icon matches.
     */
    private void togglePlayPause()
    {
        if(player.isPlaying())
            player.pause();
        else
            player.resume();
        //更新notification
        updateNotification();
        // The player screen shows the new state, also when the notification toggled it.
        localBroadcastManager.sendBroadcast(new Intent(NotificationReciver.ACTION_PLAY_STATE));
    }

    /**
     * In modes 1 and 2, steps back one place and wraps from 0 to the last index, e.g. index 0 in a
     * 5-song list goes to 4. Mode 3 picks any index from 0 to size-1 at random, possibly the
     * current one. With an empty list, playIndex fails inside its catch.
     */
    private void selectPrevious()
    {
        switch (playMode)
        {
            case 1:
                if(this.currentIndex - 1 < 0)
                    this.currentIndex = playList.size() - 1;
                else
                    this.currentIndex--;
                break;
            case 2:
                if(this.currentIndex - 1 < 0)
                    this.currentIndex = playList.size() - 1;
                else
                    this.currentIndex--;
                break;
            case 3:
                this.currentIndex = (int)(Math.random()*playList.size());
                break;
        }

        Log.v("action","handleActionUp"+this.currentIndex);

        playIndex(this.currentIndex);
    }

    /**
     * Mirrors selectPrevious going forward: modes 1 and 2 wrap from the last index to 0, e.g.
     * index 4 of 5 goes to 0, and mode 3 picks a random index. Any other playMode value leaves the
     * index unchanged and replays the current song.
     */
    void selectNext()
    {
        switch (playMode)
        {
            case 1:
                if(this.currentIndex + 1 >= playList.size())
                    this.currentIndex = 0;
                else
                    this.currentIndex++;
                break;
            case 2:
                if(this.currentIndex + 1 >= playList.size())
                    this.currentIndex = 0;
                else
                    this.currentIndex++;
                break;
            case 3:
                this.currentIndex = (int)(Math.random()*playList.size());
                break;
        }
        Log.v("action","handleActionDown"+this.currentIndex);
        playIndex(this.currentIndex);
    }

    /**
     * Local receiver for the UI and control actions; it is registered in onCreate and unregistered
     * in onDestroy.
     */
    public NotificationReciver notificationReceiver;


    @Override
    public void onCreate() {
        //创建广播接收器，用于与Activity、NotificiationReceiver通信
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        notificationReceiver = new NotificationReciver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(NotificationReciver.ACTION_LIST_READY);
        filter.addAction(NotificationReciver.ACTION_PLAY_STATE);
        filter.addAction(NotificationReciver.ACTION_SONG_CHANGED);
        filter.addAction(NotificationReciver.ACTION_PLAY_MODE);
        filter.addAction(NotificationReciver.ACTION_PREV);
        filter.addAction(NotificationReciver.ACTION_NEXT);
        filter.addAction(NotificationReciver.ACTION_PLAY_PAUSE);
        filter.addAction(NotificationReciver.ACTION_STOP);
        localBroadcastManager.registerReceiver(notificationReceiver, filter);

        appContext = getApplicationContext();
        player = new MediaFileLoader();
        player.setOnCompletionListener(new PlayCompletionListener(this));

        // Both threads read static fields assigned above: the progress loop polls player, and the
        // list task broadcasts through localBroadcastManager. These starts must therefore stay
        // after those assignments.
        new Thread(progressTask).start();
        new Thread(listInitTask).start();

        //摇一摇切歌
        setShakeCutEnabled(ConfigPrefs.getInstance(this).preferences.getBoolean("shake_cut_song", false));

        // Shake toggles arrive as a global broadcast, not through the local manager, so they need
        // a separate registerReceiver call that onDestroy undoes.
        IntentFilter filterShake = new IntentFilter();
        filterShake.addAction("action_shake");
        shakeReceiver = new ShakeReceiver(this);
        registerReceiver(shakeReceiver, filterShake);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(playList != null && playList.size() > 0)
        Log.i("syso",""+playList.get(0));
        if(intent != null)
        {
            String action = intent.getAction();
            if ("action.DOWN".equals(action))
                selectNext();
            else if ("action.UP".equals(action))
                selectPrevious();
            else if ("action.PLAY".equals(action))

            {
                // getIntExtra falls back to 0 only when the extra exists but does not hold an int.
                if(intent.hasExtra("extra.PATH"))
                    playIndex(intent.getIntExtra("extra.PATH", 0));
                else
                    togglePlayPause();
            }
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // another start intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(notificationReceiver);
        unregisterReceiver(shakeReceiver);
        if (null != shakeDetector) {
            shakeDetector.stop();
        }
        // The progress loop exits after its current one-second sleep.
        progressRunning = false;
        // The effect session is closed with the player's session id, so this broadcast must come
        // before player.release() and the null assignment.
        Intent intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        sendBroadcast(intent);

        player.release();
        player = null;
    }

    /**
     * Reads the static player, so it works only while the service is alive.
     */
    public static int getAudioSessionId()
    {
        return player.getAudioSessionId();
    }

    /**
     * 摇一摇切歌开关
     * @param enabled 启用摇一摇切歌
     */
    private void setShakeCutEnabled(boolean enabled) {
        if (enabled) {
            // A running detector is stopped before it is replaced, so two detectors never run at
            // once.
            if (null != shakeDetector) shakeDetector.stop();
            shakeDetector = new ShakeDetector(this);
            shakeDetector.start();
            shakeDetector.setOnShakeListener(new ShakeCutListener(this));
        } else {
            if(null != shakeDetector){
                shakeDetector.stop();
                shakeDetector.setOnShakeListener(null);
            }
        }
        // The choice is saved on every call, including the call from onCreate that writes back the
        // value it has just read.
        ConfigPrefs.getInstance(appContext).put("shake_cut_song", enabled);
    }

    public void onShakeChanged(boolean isChecked) {
        // Serialises toggles on the service instance, so one toggle cannot replace the detector
        // while another is stopping it.
        synchronized (this) {
            setShakeCutEnabled(isChecked);
        }
    }

    /**
     * Rebuilds the whole RemoteViews and notification from the current song on each call; an empty
     * list leaves any existing notification as it was.
     */
    private void updateNotification() {
        if (playList == null || playList.isEmpty()) {
            return;
        }
        AudioInfo audioInfo = playList.get(this.currentIndex);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_control1);
        ComponentName componentName = new ComponentName(getPackageName(),
                NotificationReciver.class.getName());
        Intent buttonIntent = new Intent();
        buttonIntent.setComponent(componentName);
        buttonIntent.setAction(NotificationReciver.ACTION_PLAY_PAUSE);
        // Request codes 1 to 4, together with distinct actions, give each button its own
        // PendingIntent, so FLAG_UPDATE_CURRENT refreshes one button without affecting the others.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 1,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_pause, pendingIntent);
        buttonIntent.setAction(NotificationReciver.ACTION_NEXT);
        pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 2, buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_next, pendingIntent);
        buttonIntent.setAction(NotificationReciver.ACTION_STOP);
        pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 3, buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_stop, pendingIntent);
        buttonIntent.setAction(NotificationReciver.ACTION_PREV);
        pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 4, buttonIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_prev, pendingIntent);

        // Media-store songs get their art from the album id, which must parse as a long, while
        // scanned songs use their stored cover URI or the default cover. Other source types leave
        // the icon as the layout sets it.
        if ("SrcFromSysDb".equals(audioInfo.getSourceType())) {

            Uri uri = ContentUris.withAppendedId(AlbumArtUris.ALBUM_ART_URI,
                    Long.parseLong(audioInfo.getAlbumId()));
            if (uri != null) {
                remoteViews.setImageViewUri(R.id.iv_notifi_icon, uri);
            } else {
                remoteViews.setImageViewResource(R.id.iv_notifi_icon, R.drawable.icon_cover_default);
            }

        } else if ("SrcFromScan".equals(audioInfo.getSourceType())) {
            String s = audioInfo.getCoverUri();
            if (TextUtils.isEmpty(s)) {
                remoteViews.setImageViewResource(R.id.iv_notifi_icon, R.drawable.icon_cover_default);
            } else {
                remoteViews.setImageViewUri(R.id.iv_notifi_icon, Uri.parse(s));
            }
        }

        // While playing, the button shows the pause icon; otherwise it shows the play icon.
        if (player.isPlaying()) {
            remoteViews.setImageViewResource(R.id.iv_notifi_pause, R.drawable.icon_play_pause_small_geay);
        } else {
            remoteViews.setImageViewResource(R.id.iv_notifi_pause, R.drawable.icon_play_grey);
        }

        remoteViews.setTextViewText(R.id.tv_notifi_title,
                audioInfo.getTitle());
        remoteViews.setTextViewText(R.id.tv_notifi_singer,
                audioInfo.getArtist());

        notification = new Notification.Builder(this).getNotification();
        notification.contentView = remoteViews;
        notification.flags = Notification.FLAG_ONGOING_EVENT; // can't delete
        // the
        // notification
        notification.icon = R.drawable.icon_cover_default;
        notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(
                this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK), 0);
        // The fixed id makes each call replace the same notification.
        startForeground(NotificationReciver.NOTIFICATION_ID, notification);

    }
}
