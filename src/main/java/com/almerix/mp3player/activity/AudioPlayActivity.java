/*
 * Shows the now-playing screen, reading and driving the static playback state held in
 * AudioService. onCreate wires every button to onClick and attaches a SeekBarListener. It also
 * creates an AudioPlayHandler, stores it in the static playerHandler and gives it to the
 * VedioPlayView, then fills the title, times, favorite icon and cover from the song at
 * AudioService.currentIndex. In onClick, the transport buttons call AudioService first and then
 * step the VedioPlayView to match, the mode button cycles AudioService.playMode, and favorite
 * flips a flag saved through the DAO session. onStart and onStop bracket a Flurry session and log
 * how long the screen was visible.
 */
package com.almerix.mp3player.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.DaoSession;
import com.almerix.mp3player.MainActivity;
import com.almerix.mp3player.Mp3PlayerApplication;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.view.NowPlayPopWindow;
import com.almerix.mp3player.view.VedioPlayView;

import java.util.HashMap;

public class AudioPlayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView favoriteButton;
    private ImageView playModeButton;
    private ImageView playListButton;
    private ImageView prevButton;
    ImageView playButton;
    private ImageView nextButton;

    SeekBar seekBar;
    TextView startTimeView;
    TextView endTimeView;

    Context context;

    /**
     * Public static and reassigned by every onCreate, so it holds the handler of the most recently
     * created instance of this screen.
     */
    public static Handler playerHandler;
    TextView titleView;
    LinearLayout mainLayout;
    Bitmap coverBitmap;
    VedioPlayView videoView;
    AudioInfo currentSong;
    private DaoSession daoSession;
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Replaced by a new popup on each press of the play-list button.
     */
    NowPlayPopWindow playlistPopup;
    /**
     * Started on a background thread from onCreate when the playlist is non-empty, and again by
     * AudioPlayHandler for each song it loads (message 2).
     */
    Runnable coverLoadTask = new CoverLoadTask(this);
    /**
     * Set in onStart and read in onStop to work out the visible time in seconds.
     */
    private long startTime ;
    private View.OnClickListener clickListener = new DismissClickListener(this);
    /**
     * Passed to each NowPlayPopWindow to handle taps on its playlist rows.
     */
    AdapterView.OnItemClickListener playlistItemListener = new PlaylistItemClickListener(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // Only on API 19 and above do these flags make the status and navigation bars translucent,
        // so the layout can draw behind them.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        context = this;
        // Fetched once here; the favorite toggle uses it to save changes to the current song.
        daoSession = Mp3PlayerApplication.getDaoSession();
        videoView = (VedioPlayView) findViewById(R.id.mpv);
        prevButton = (ImageView) findViewById(R.id.btn_prev);
        prevButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        favoriteButton = (ImageView) findViewById(R.id.iv_favorite);
        favoriteButton.setOnClickListener(this);
        playModeButton = (ImageView) findViewById(R.id.btn_play_mode);
        playModeButton.setOnClickListener(this);
        playListButton = (ImageView) findViewById(R.id.btn_play_list);
        playListButton.setOnClickListener(this);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        titleView=(TextView)findViewById(R.id.tv_play_title);
        seekBar = (SeekBar) findViewById(R.id.play_seekbar);
        startTimeView = (TextView) findViewById(R.id.tv_seekbar_start);
        endTimeView = (TextView) findViewById(R.id.tv_seekbar_end);

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        // The handler is built and given to the view before the song state below is applied, so
        // the view already has it when play() or pause() is called.
        playerHandler = new AudioPlayHandler(this);
        videoView.setUiHandler(playerHandler);

        // Matches the icon to AudioService.playMode: 1 gives icon_liebiao, 2 icon_danqu, 3
        // icon_suiji; any other value keeps the layout's default image.
        if (AudioService.playMode==1){
            playModeButton.setImageResource(R.drawable.icon_liebiao);
        }else if (AudioService.playMode==2){
            playModeButton.setImageResource(R.drawable.icon_danqu);
        }else if (AudioService.playMode==3){
            playModeButton.setImageResource(R.drawable.icon_suiji);
        }

        // With a null or empty playlist the views keep their layout defaults and no cover thread
        // starts; currentIndex must be a valid index or get() throws.
        if (AudioService.playList != null && !AudioService.playList.isEmpty()) {
            currentSong = AudioService.playList.get(AudioService.currentIndex);
            AudioInfo song = currentSong;
            // Duration is stored as text, so parseInt throws NumberFormatException on non-numeric
            // text. The same number sets the seek bar maximum and the end label, while the
            // player's current position sets the progress and start label.
            String total = song.getDuration();
            int totalTime = Integer.parseInt(total);
            seekBar.setMax(totalTime);
            seekBar.setProgress(AudioService.player.getCurrentPosition());
            titleView.setText(song.getTitle());
            startTimeView.setText(AlbumArtUris.formatTime(AudioService.player.getCurrentPosition()));
            endTimeView.setText(AlbumArtUris.formatTime(totalTime));
            // Only the exact string "1" counts as a favorite; null or any other value shows the
            // empty icon.
            if ("1".equals(song.getFavorite())) {
                favoriteButton.setImageResource(R.drawable.icon_favorite);
            } else {
                favoriteButton.setImageResource(R.drawable.icon_favorite_no);
            }
            // Both branches reset isInited and set the cover the same way. A playing song shows
            // icon_play_pause and calls videoView.play(); a paused one shows icon_play and calls
            // pause().
            if (AudioService.player.isPlaying()) {
                playButton.setImageResource(R.drawable.icon_play_pause);
                videoView.isInited = false;
                // "SrcFromSysDb" songs fetch artwork by numeric song and album ids, and parseLong
                // throws if either is not numeric. Other songs pass their cover path, as
                // AudioPlayHandler does.
                if ("SrcFromSysDb".equals(song.getSourceType())) {
                    Bitmap bitmap1 = AlbumArtUris.getArtwork(context, Long.parseLong(song.getSongId()), Long.parseLong(song.getAlbumId()), false, false);
                    videoView.setCover(bitmap1);
                } else {
                    String filePath = song.getCoverUri();
                    videoView.setCover(filePath);
                }
                videoView.play();
            } else {
                videoView.isInited = false;
                if ("SrcFromSysDb".equals(song.getSourceType())) {
                 Bitmap bitmap1 = AlbumArtUris.getArtwork(context, Long.parseLong(song.getSongId()), Long.parseLong(song.getAlbumId()), false, false);
                    videoView.setCover(bitmap1);
                }else {
                    String filePath = song.getCoverUri();
                    videoView.setCover(filePath);
                }
                playButton.setImageResource(R.drawable.icon_play);
                videoView.pause();
            }
            new Thread(coverLoadTask).start();
        }
    }

    @Override
    protected void applySkin() {

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after BaseActivity.onStart, which has already applied the skin and registered the
        // preference listener.
        startTime = System.currentTimeMillis();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        long end=System.currentTimeMillis();//记录结束时间
        // Integer division drops the remainder, so 90500 ms on screen is logged as duration "90".
        long time=(end - startTime) / 1000;//毫秒数/1000等于秒数
        HashMap<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("duration",""+ time);
        FlurryAgent.logEvent("AudioPlayActivity",paraMap);
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_favorite:
                FlurryAgent.logEvent("PlayFavrite");
                // If onCreate found no playlist, currentSong is null and the tap only logs the
                // event. currentSong is the same object as the playlist entry, so flipping its
                // flag changes that entry too before update() writes it to the database.
                if (currentSong != null) {
                    if ("1".equals(currentSong.getFavorite())) {
                        favoriteButton.setImageResource(R.drawable.icon_favorite_no);
                        currentSong.setFavorite("0");
                        daoSession.getAudioInfoDao().update(currentSong);
                    } else {
                        favoriteButton.setImageResource(R.drawable.icon_favorite);
                        currentSong.setFavorite("1");
                        daoSession.getAudioInfoDao().update(currentSong);
                    }
                }
                break;
            case R.id.btn_play_mode:
                FlurryAgent.logEvent("PlayPlayMode");
                // Cycles 1 → 2 → 3 → 1 and sets the static mode and its icon together; a value
                // outside 1–3 is left as it is and the icon does not change.
                if (AudioService.playMode==1){
                    AudioService.playMode=2;
                    playModeButton.setImageResource(R.drawable.icon_danqu);
                }else if (AudioService.playMode==2){
                    AudioService.playMode=3;
                    playModeButton.setImageResource(R.drawable.icon_suiji);
                }else if (AudioService.playMode==3){
                    AudioService.playMode=1;
                    playModeButton.setImageResource(R.drawable.icon_liebiao);
                }
                break;
            case R.id.btn_prev:
                FlurryAgent.logEvent("PlayPrev");
                // The service moves to the previous song first, then videoView.prev() steps the
                // view; with no playlist the tap does nothing.
                if (AudioService.playList != null && !AudioService.playList.isEmpty()) {
                    AudioService.playPrevious(context);
                    videoView.prev();
                }
                break;
            case R.id.btn_play:
                FlurryAgent.logEvent("PlayPlayOrPause");
                if (AudioService.playList != null && !AudioService.playList.isEmpty()) {
                    // The first press after MainActivity.defaultPlayed is cleared starts index 0
                    // and sets the flag, so later presses go to AudioService.play instead.
                    if (!MainActivity.defaultPlayed) {
                        MainActivity.defaultPlayed = true;
                        AudioService.playAt(context, 0);
                    } else {
                        AudioService.play(context);
                    }
                    // The view flips according to its own isPlay() state, not the player's, so
                    // every press toggles it whatever AudioService did.
                    if (videoView.isPlay()) {
                        videoView.pause();
                    } else {
                        videoView.play();
                    }
                }
                break;
            case R.id.btn_next:
                // Same order as previous: the service advances first, then videoView.next()
                // updates the view.
                FlurryAgent.logEvent("PlayNext");
                if (AudioService.playList != null && !AudioService.playList.isEmpty()) {
                    AudioService.playNext(context);
                    videoView.next();
                }
                break;
            case R.id.btn_play_list:
                FlurryAgent.logEvent("PlayPlayList");
                 // A new popup is built on every press from the current static playlist;
                 // btn_play_mode is only the anchor view, and the popup sits at the bottom centre
                 // with no offset.
                 playlistPopup = new NowPlayPopWindow(AudioPlayActivity.this,AudioService.playList,playlistItemListener);
                playlistPopup.showAtLocation((View) findViewById(R.id.btn_play_mode),
                        Gravity.BOTTOM|Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
    }
}
