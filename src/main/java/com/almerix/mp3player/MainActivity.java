/*
 * Runs the main screen. A fragment container switches between the home fragment and a song list
 * fragment. The left toolbar button acts as the skin chooser or as a back button. A mini player
 * bar reads and drives AudioService's static playback state. On creation it binds the views, adds
 * the home fragment and may start a rotating native ad pager. It also imports device songs from
 * MediaStore into the local database once read-storage permission is granted, and records the
 * launch time. The static isOnMainPage flag tracks which fragment is shown and decides what the
 * left toolbar button does.
 */
package com.almerix.mp3player;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.mobiledev.commonlibrary.selfads.AutoScrollViewPager;
import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.DaoSession;
import com.almerix.mp3player.activity.AudioPlayActivity;
import com.almerix.mp3player.activity.BaseActivity;
import com.almerix.mp3player.activity.SettingActivity;
import com.almerix.mp3player.activity.SkinActivity;
import com.almerix.mp3player.adapter.NativeAdsPagerAdapter;
import com.almerix.mp3player.fragment.AudioListFragment;
import com.almerix.mp3player.fragment.MainFragment;
import com.almerix.mp3player.fragment.OnGotoListListener;
import com.almerix.mp3player.fragment.OnPlaylistActionListener;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.util.BackgroundPrefs;
import com.almerix.mp3player.util.HashUtil;
import com.almerix.mp3player.util.LaunchReminder;
import com.almerix.mp3player.util.TimeFormatter;
import com.almerix.mp3player.view.CreatPlayListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks of its own views (clicks, volume seek bar, list item clicks) and of its
 * fragments (opening a category or a playlist), so the fragments reach it through the listener
 * interfaces.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, OnGotoListListener, OnPlaylistActionListener
{
    /**
     * The code of ensureDefaultPlaylist's permission request. handlePermissionResult ignores
     * answers with any other code.
     */
    private final int permissionRequestCode = 1;
    public static InterstitialAd interstitialAd;
    /**
     * Static, so it outlives a single activity instance. While false, the mini play button starts
     * index 0 instead of resuming.
     */
    public static boolean defaultPlayed = false;
    private Context context;
    private RelativeLayout voiceLayout;
    private SeekBar voiceSeekBar;
    private ImageView prevButton, nextButton, leftToolIcon, rightToolIcon, topToolsMiddleIcon;
    ImageView playButton;
    private LinearLayout playSmallBottom, topToolsLeftLayout, topToolsRightLayout, mainLayout, gotoPlayLayout;
    private TextView titleText;
    TextView smallTitleText, smallSingerText;
    private Animation pushUpInAnim, pushUpOutAnim;
    private AudioManager audioManager;
    private int maxVolume, currentVolume;

    AutoScrollViewPager adPager;
    NativeAdsPagerAdapter adPagerAdapter;
    private LayoutInflater layoutInflater;
    NativeAdsManager nativeAd;
    private String nativeAdId;

    private FragmentManager fragmentManager;
    /**
     * Static flag that is true while the home fragment is in fg_main. openCategory and
     * openPlaylist set it false, and the left toolbar button sets it back.
     */
    public static boolean isOnMainPage = true;
    private MainFragment mainFragment;
    private AudioListFragment audioListFragment;
    private String launchAction;
    /**
     * Static handler, replaced on every onCreate, so it always points at the most recently created
     * instance.
     */
    public static Handler uiHandler;
    private DaoSession daoSession;
    private String interstitialAdId;
    /**
     * Set true only when SkinActivity returns RESULT_OK for request code 2.
     */
    private boolean skinChanged = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views in it.
        setContentView(R.layout.activity_main);
        context = this;

        // Must run before refreshMiniPlayer, which writes to playButton, albumArt and the mini
        // title views.
        bindViews();

        launchAction = getIntent().getAction();
        refreshMiniPlayer();
        fragmentManager = getSupportFragmentManager();
        if(null == mainFragment)mainFragment = new MainFragment();
        // The home fragment is added here; every later switch uses replace on the same container,
        // fg_main.
        fragmentManager.beginTransaction().add(R.id.fg_main, mainFragment).commit();

        uiHandler = new MainPlayerHandler(MainActivity.this);
        if(Intent.ACTION_VIEW.equals(launchAction))
        {
            // Only ACTION_VIEW launches post MainIntentLoader, and it runs 350 ms later rather
            // than at once.
            new Handler().postDelayed(new MainIntentLoader(this), 350);
        }

        // Both ad ids are read before setupNativeAd, which hands nativeAdId to the ad manager.
        nativeAdId = getResources().getString(R.string.ad_main_native);
        interstitialAdId = getResources().getString(R.string.ad_main_inter);
        Log.d(logTag, "id "+nativeAdId);
        setupNativeAd();
        noop();
        // Imports songs now if read permission is held; otherwise it asks and continues in
        // handlePermissionResult.
        ensureDefaultPlaylist();

        // report when the app has not been launched for about three days
        long launchTime = LaunchReminder.getLastLaunchTime(this);
        // A stored time of 0 or less skips the check.
        if(launchTime>0)
        {
            long currentMilliseconds = System.currentTimeMillis();
            // 259,100,000 ms is 100 seconds short of 72 hours (259,200,000 ms). For example, a
            // last launch 73 hours ago gives 262,800,000 ms and logs the event.
            if(currentMilliseconds-launchTime>259100000L)
            {
                FlurryAgent.logEvent("AlarmLaunchBadgenum");
            }
        }
        // Saved only after the comparison above, so the next launch measures from this one.
        LaunchReminder.saveLaunchTime(this);
        LaunchReminder.schedule(MainActivity.this, 3);
    }
    private void noop(){}
    private void setupNativeAd()
    {
        // If either check fails, the method returns before anything is built, leaving adPager,
        // adPagerAdapter and nativeAd null.
        if (!TimeFormatter.isAdEnabled(this)) return;
        if (!TimeFormatter.canLoadAds(this)) return;
        adPagerAdapter = new NativeAdsPagerAdapter(context, null);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adPager = (AutoScrollViewPager) findViewById(R.id.native_ad_container);
        adPager.setAdapter(adPagerAdapter);
        // Pages advance every 10,000 ms.
        adPager.setInterval(10000);
        adPager.startAutoScroll();
        // Requests up to 5 ads for the placement; the results arrive at MainNativeAdListener.
        nativeAd = new NativeAdsManager(context, nativeAdId, 5);
        nativeAd.setListener(new MainNativeAdListener(this));
        nativeAd.loadAds();
        FlurryAgent.logEvent("LoadMainNativeAd");
    }

    /**
     * Binds the views and registers this activity as their listener. The background is set in
     * applySkin.
     */
    public void bindViews()
    {
        voiceLayout = (RelativeLayout) findViewById(R.id.layout_voice);
        voiceSeekBar = (SeekBar) findViewById(R.id.seekbar_voice);
        prevButton = (ImageView) findViewById(R.id.btn_paly_up);
        nextButton = (ImageView) findViewById(R.id.btn_play_down);
        playButton = (ImageView) findViewById(R.id.btn_play);
        playSmallBottom = (LinearLayout) findViewById(R.id.play_small_bottom);
        albumArt = (SimpleDraweeView) findViewById(R.id.fiv_audio);
        gotoPlayLayout = (LinearLayout) findViewById(R.id.ll_goto_play);
        leftToolIcon = (ImageView) findViewById(R.id.iv_top_tools_left);
        topToolsLeftLayout = (LinearLayout) findViewById(R.id.ll_top_tools_left);
        topToolsRightLayout = (LinearLayout) findViewById(R.id.ll_top_tools_right);
        rightToolIcon = (ImageView) findViewById(R.id.iv_top_tools_right);
        topToolsMiddleIcon = (ImageView) findViewById(R.id.iv_top_tools_middle);
        titleText = (TextView) findViewById(R.id.tv_top_tools_middle);
        smallTitleText = (TextView) findViewById(R.id.tv_play_small_title);
        smallSingerText = (TextView) findViewById(R.id.tv_play_small_singer);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);

        // Every listener registered here is this activity, so each view's behaviour lives in the
        // onClick switch by view id.
        voiceSeekBar.setOnSeekBarChangeListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playSmallBottom.setOnClickListener(this);
        topToolsLeftLayout.setOnClickListener(this);
        topToolsRightLayout.setOnClickListener(this);
        gotoPlayLayout.setOnClickListener(this);
    }

    /**
     * Assigned in bindViews; refreshMiniPlayer loads the current cover into it.
     */
    SimpleDraweeView albumArt;
    public void refreshMiniPlayer(){
        // If the player is null or not playing, only the play icon is reset and the last title
        // stays on screen. If it is playing with an empty list, nothing changes.
        if(AudioService.player != null && AudioService.player.isPlaying()){
            if(AudioService.playList !=null&& !AudioService.playList.isEmpty())
            {
                playButton.setBackgroundResource(R.drawable.icon_play_pause_small);
                // Songs imported by loadLocalSongs carry this source type, and their album id was
                // stored as a decimal string. It is parsed back and appended to the album art URI,
                // so album id "42" gives ALBUM_ART_URI/42.
                if ("SrcFromSysDb".equals(AudioService.playList.get(AudioService.currentIndex).getSourceType())){
                    Uri uri = ContentUris.withAppendedId(AlbumArtUris.ALBUM_ART_URI, Long.parseLong(AudioService.playList.get(AudioService.currentIndex).getAlbumId()));
                    albumArt.setImageURI(uri);
                } else {
                    //获取歌曲封面图片URL
                    String urlFace = AudioService.playList.get(AudioService.currentIndex).getCoverUri();
                    // Other sources use their own cover URI. An empty or null one falls back to
                    // the bundled default cover drawable.
                    if (!TextUtils.isEmpty(urlFace)) {
                            //直接在控件上加载封面图
                            albumArt.setImageURI(Uri.parse(urlFace));
                    } else {
                        //本地没有封面，加载默认图片
                        Uri uri = Uri.parse("res:///" + R.drawable.icon_cover_default);
                        albumArt.setImageURI(uri);
                    }
                }
                smallTitleText.setText(AudioService.playList.get(AudioService.currentIndex).getTitle());
                smallSingerText.setText(AudioService.playList.get(AudioService.currentIndex).getArtist());
            }
        }else{
            playButton.setBackgroundResource(R.drawable.icon_play);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_play:
                FlurryAgent.logEvent("MainSmallPlayPlayOrPause");
                // Presses do nothing while the play list is null or empty.
                if (AudioService.playList !=null&& !AudioService.playList.isEmpty())
                {
                    // The icon is chosen from the state before the call: a playing player gets the
                    // play icon and a paused one the pause icon.
                    if(AudioService.player.isPlaying()){
                        playButton.setBackgroundResource(R.drawable.icon_play);
                    }else{
                        playButton.setBackgroundResource(R.drawable.icon_play_pause_small);
                    }
                    // The first press while the flag is false starts index 0 and sets the flag;
                    // later presses call play.
                    if(!defaultPlayed)
                    {
                        defaultPlayed = true;
                        AudioService.playAt(context, 0);
                        Log.i("player", "默认播放第一首");
                    }else{
                        Log.i("player", "meiyou默认播放第一首");
                        AudioService.play(context);
                    }
                }
                break;
            case R.id.btn_paly_up:
                FlurryAgent.logEvent("MainSmallPlayPrev");
                if (AudioService.playList !=null&& !AudioService.playList.isEmpty())
                {
                    AudioService.playPrevious(context);
                }
                break;
            case R.id.btn_play_down:
                FlurryAgent.logEvent("MainSmallPlayNext");
                if (AudioService.playList !=null&& !AudioService.playList.isEmpty())
                {
                    AudioService.playNext(context);
                }
                break;
            case R.id.ll_goto_play:
                FlurryAgent.logEvent("MainSmallPlayToPlayActivity");
                startActivity(new Intent(this,AudioPlayActivity.class));
                break;
            case R.id.ll_top_tools_left:
                // On the home page the left button opens the skin chooser; on list pages it works
                // as back.
                if(isOnMainPage)
                {
                    FlurryAgent.logEvent("MainSkin");
                    // Request code 2 is the value onActivityResult checks.
                    startActivityForResult(new Intent(this,SkinActivity.class), 2);
                }else{
                    // Undoes the toolbar changes made by openCategory and openPlaylist and puts
                    // the home fragment back.
                    if(mainFragment==null)mainFragment = new MainFragment();
                    leftToolIcon.setImageResource(R.drawable.icon_skin);
                    topToolsMiddleIcon.setVisibility(View.VISIBLE);
                    rightToolIcon.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                    isOnMainPage = true;
                    fragmentManager.beginTransaction().replace(R.id.fg_main, mainFragment).commit();
                }
                break;
            case R.id.ll_top_tools_right:
                FlurryAgent.logEvent("MainSetting");
                startActivity(new Intent(this,SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so volume changes made elsewhere show up. For example, a max of 15
        // and a current volume of 7 put the bar at 7 of 15.
        pushUpInAnim = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
        pushUpOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        voiceSeekBar.setMax(maxVolume);
        voiceSeekBar.setProgress(currentVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return or another request code leaves skinChanged as it was.
        if(requestCode==2 && resultCode==RESULT_OK)
        {
            skinChanged = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Marks playback as started, so the mini play button later resumes instead of restarting
        // at index 0.
        defaultPlayed = true;
        // The list position is used directly as the play list index.
        AudioService.playAt(this, position);
        AudioService.currentIndex = position;
        playButton.setBackgroundResource(R.drawable.btn_pause_selector);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        switch (seekBar.getId())
        {
            case R.id.seekbar_voice:
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void openCategory(int type) {
        Log.v("fragment", "onGotoList");
        Bundle bundle = new Bundle();
        // The type reaches AudioListFragment as the "type" argument. Cases 1, 2 and 3 differ only
        // in the analytics event and the title.
        bundle.putInt("type", type);
        switch (type) {
            case 1:
                FlurryAgent.logEvent("MainALL");
                leftToolIcon.setImageResource(R.drawable.icon_back_light);
                topToolsMiddleIcon.setVisibility(View.GONE);
                rightToolIcon.setVisibility(View.GONE);
                titleText.setText(R.string.all_songs);
                titleText.setVisibility(View.VISIBLE);
                isOnMainPage = false;
                // One AudioListFragment instance is reused for every category and playlist, with
                // its arguments replaced each time.
                if (audioListFragment == null) audioListFragment = new AudioListFragment();
                audioListFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.fg_main, audioListFragment).commit();
                break;
            case 2:
                FlurryAgent.logEvent("MainRecentPlay");
                leftToolIcon.setImageResource(R.drawable.icon_back_light);
                topToolsMiddleIcon.setVisibility(View.GONE);
                rightToolIcon.setVisibility(View.GONE);
                titleText.setText(R.string.recent_play);
                titleText.setVisibility(View.VISIBLE);
                isOnMainPage = false;
                if (audioListFragment == null) audioListFragment = new AudioListFragment();
                audioListFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.fg_main, audioListFragment).commit();
                break;
            case 3:
                FlurryAgent.logEvent("MainMyFavorite");
                leftToolIcon.setImageResource(R.drawable.icon_back_light);
                topToolsMiddleIcon.setVisibility(View.GONE);
                rightToolIcon.setVisibility(View.GONE);
                titleText.setText(R.string.my_favorite);
                titleText.setVisibility(View.VISIBLE);
                isOnMainPage = false;
                if (audioListFragment == null) audioListFragment = new AudioListFragment();
                audioListFragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.fg_main, audioListFragment).commit();
                break;
            // Any other type is ignored: the toolbar stays as it is and no fragment switch
            // happens.
            default:
                break;
        }
    }

    @Override
    public void openPlaylist(int type, String listName, Long pid) {
        FlurryAgent.logEvent("MainPlayList");
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // pid is unboxed for putLong, so a null id throws NullPointerException.
        bundle.putLong("playlistId", pid);
        leftToolIcon.setImageResource(R.drawable.icon_back_light);
        topToolsMiddleIcon.setVisibility(View.GONE);
        rightToolIcon.setVisibility(View.GONE);
        // The toolbar title shows the playlist's own name instead of a fixed string resource.
        titleText.setText(listName);
        titleText.setVisibility(View.VISIBLE);
        isOnMainPage = false;
        if (audioListFragment == null) audioListFragment = new AudioListFragment();
        audioListFragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.fg_main, audioListFragment).commit();
    }

    @Override
    protected void applySkin() {
        // The stored skin is either an image file path ending in "jpg" or the decimal string of a
        // drawable resource id. An empty or null value leaves the current background.
        BackgroundPrefs sp = BackgroundPrefs.getInstance(context);
        Log.v("playplay", "changeSkin");
        String path = sp.getSkinPath();
        if (!TextUtils.isEmpty(path)) {
            if (path.endsWith("jpg")) {
                // View.setBackground exists from API 16; older releases use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    mainLayout.setBackground(Drawable.createFromPath(new File(path).getAbsolutePath()));
                } else {
                    mainLayout.setBackgroundDrawable(Drawable.createFromPath(new File(path).getAbsolutePath()));
                }
            } else {
                // A value that does not end in "jpg" must parse as an int, or parseInt throws
                // NumberFormatException.
                mainLayout.setBackgroundResource(Integer.parseInt(path));
            }
        }
    }

    public void ensureDefaultPlaylist() {
        // Without READ_EXTERNAL_STORAGE nothing is imported now. The answer arrives in
        // onRequestPermissionsResult with permissionRequestCode, and handlePermissionResult
        // repeats the import and dialog below, so a change here needs the same change there.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
        } else {
            // Permission has already been granted
            daoSession = Mp3PlayerApplication.getDaoSession();
            List<AudioInfo> audioInfos = loadLocalSongs(context);
            // Writes the whole list in one transaction and replaces rows whose key already exists
            // rather than adding a second row.
            daoSession.getAudioInfoDao().insertOrReplaceInTx(audioInfos);

            daoSession = Mp3PlayerApplication.getDaoSession();
            // Reads every stored song. The dialog appears only when the table is still empty after
            // the import.
            List<AudioInfo> plAudioList = daoSession.getAudioInfoDao().queryBuilder().list();
            if (plAudioList == null || plAudioList.isEmpty()) {
                final CreatPlayListDialog playListSaveDialog = new CreatPlayListDialog(context);
                playListSaveDialog.setContentView(R.layout.creat_playlist_dialog);
                EditText etFileName = (EditText) playListSaveDialog.findViewById(R.id.etFileName);
                Button btnSave = (Button) playListSaveDialog.findViewById(R.id.btnSave);
                btnSave.setText(R.string.OK);
                Button btnCancel = (Button) playListSaveDialog.findViewById(R.id.btnCancel);
                btnCancel.setText(R.string.cancel);
                TextView textView = (TextView) playListSaveDialog.findViewById(R.id.tv_file_tips);
                textView.setText(R.string.noting_notice_dialog);
                // The name field of the playlist dialog layout is hidden, leaving the notice text
                // and the two buttons.
                etFileName.setVisibility(View.GONE);
                btnSave.setOnClickListener(new SearchResourceOpenListener(this, playListSaveDialog));
                btnCancel.setOnClickListener(new DialogDismissListener(this, playListSaveDialog));
                playListSaveDialog.show();
            }
        }
    }

    /**
     * Returns an empty list when the resolver is null, the query gives no cursor or there are no
     * rows.
     */
    public List<AudioInfo> loadLocalSongs(Context context)
    {
        // 读取本地歌曲
        List<AudioInfo> localSongs = new ArrayList<AudioInfo>();

        HashUtil hashUtil = new HashUtil();
        ContentResolver musicResolver = context.getContentResolver();
        if (musicResolver != null)
        {
            // A null projection fetches every column, and rows come back in MediaStore's default
            // sort order.
            Cursor musicCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

            // A missing cursor gives an empty list, and there is nothing to close.
            if (musicCursor == null)
            {
                return localSongs;
            }
            else if (musicCursor.moveToFirst())
            {
                // If moveToFirst returns false because there are no rows, the loop is skipped and
                // the list stays empty.
                do
                {
                    AudioInfo audioInfo = new AudioInfo();
                    String title = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)); // 音频的名称
                    String artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)); //歌手名
                    // Empty or null artist and album values are replaced by localized placeholder
                    // strings.
                    if(TextUtils.isEmpty(artist))artist=context.getResources().getString(R.string.unknow_singer);
                    String album = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));    //所在专辑
                    if (TextUtils.isEmpty(album))album = context.getResources().getString(R.string.unknow_album);
                    long size = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.SIZE));// 文件大小
                    long duration = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION)); // 时长
                    String path = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA)); // 路径
                    String fileName = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    long songId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID));// 歌曲的id
                    long albumId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));   //唱片ID
                    String fileType = fileName.substring(fileName.length() - 3, fileName.length());
                    // DURATION is in milliseconds and SIZE in bytes, so a row needs at least 61 ms
                    // and 101 bytes to be kept. For example, a row with duration 0 is skipped.
                    if (duration > 60 && size>100) {
                        audioInfo.setTitle(title);
                        audioInfo.setArtist(artist);
                        audioInfo.setAlbum(album);
                        // Numbers are stored as decimal strings, so size 3456789 becomes
                        // "3456789". refreshMiniPlayer parses the album id back with
                        // Long.parseLong.
                        audioInfo.setSize(size + "");
                        audioInfo.setDuration(duration + "");
                        audioInfo.setPath(path);
                        audioInfo.setFileName(fileName);
                        audioInfo.setSongId(songId + "");
                        audioInfo.setAlbumId(albumId + "");

                        audioInfo.setPathHash(hashUtil.hash(audioInfo.getPath()));
                        // refreshMiniPlayer checks this tag to build the cover from the album art
                        // URI.
                        audioInfo.setSourceType("SrcFromSysDb");
                        localSongs.add(audioInfo);
                    }
                }
                while (musicCursor.moveToNext());
            }
            // Reached only when the cursor is non-null. The early return has nothing to close.
            musicCursor.close();
        }

        return localSongs;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the answer to ensureDefaultPlaylist's request after the base class has seen it.
        handlePermissionResult(requestCode, grantResults);
    }

    private void handlePermissionResult(int requestCode, int[] grantResults)
    {
        if (requestCode == permissionRequestCode)
        {
            // An empty grantResults array counts as a denial. A denial does nothing here, and the
            // next onCreate asks again through ensureDefaultPlaylist.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // The same import and empty-library dialog as the granted branch of
                // ensureDefaultPlaylist, run once the user allows access.
                daoSession = Mp3PlayerApplication.getDaoSession();
                List<AudioInfo> audioInfos = loadLocalSongs(context);
                daoSession.getAudioInfoDao().insertOrReplaceInTx(audioInfos);

                daoSession = Mp3PlayerApplication.getDaoSession();
                List<AudioInfo> plAudioList = daoSession.getAudioInfoDao().queryBuilder().list();
                if (plAudioList == null || plAudioList.isEmpty())
                {
                    final CreatPlayListDialog playListSaveDialog = new CreatPlayListDialog(context);
                    playListSaveDialog.setContentView(R.layout.creat_playlist_dialog);
                    EditText etFileName = (EditText) playListSaveDialog.findViewById(R.id.etFileName);
                    Button btnSave = (Button) playListSaveDialog.findViewById(R.id.btnSave);
                    btnSave.setText(R.string.OK);
                    Button btnCancel = (Button) playListSaveDialog.findViewById(R.id.btnCancel);
                    btnCancel.setText(R.string.cancel);
                    TextView textView = (TextView) playListSaveDialog.findViewById(R.id.tv_file_tips);
                    textView.setText(R.string.noting_notice_dialog);
                    etFileName.setVisibility(View.GONE);
                    btnSave.setOnClickListener(new SearchResourceOpenDismissListener(this, playListSaveDialog));
                    btnCancel.setOnClickListener(new DialogDismissClickListener(this, playListSaveDialog));
                    playListSaveDialog.show();
                }
            }
        }
    }
}
