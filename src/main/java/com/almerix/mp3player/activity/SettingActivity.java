/*
 * Shows the app settings as tappable rows, all handled in onClick. The rows open
 * SearchResourceActivity, open the system audio-effects panel for the player's session, show a
 * StopCountTimeDialog, or flip the "shake_cut_song" preference and broadcast the new value.
 * applySkin, which BaseActivity calls on start and on skin changes, paints the root layout from
 * BackgroundPrefs. A Flurry session runs from onStart to onStop and logs the visible time.
 */
package com.almerix.mp3player.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.BackgroundPrefs;
import com.almerix.mp3player.util.ConfigPrefs;
import com.almerix.mp3player.view.StopCountTimeDialog;

import java.io.File;
import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout scanLayout;
    private LinearLayout equalizerLayout;
    private LinearLayout alarmLayout;
    private LinearLayout shakeLayout;
    private long startTime;
    private Context context;
    /**
     * Changed only when the shake row is tapped; onCreate does not read the saved preference, so
     * the layout image shows until the first tap.
     */
    private ImageView shakeIcon;
    /**
     * The root ll_main layout that applySkin paints; it is assigned in onCreate, which runs before
     * onStart calls applySkin.
     */
    private LinearLayout backgroundLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context=this;
        backButton = (ImageView)findViewById(R.id.iv_back);
        scanLayout = (LinearLayout)findViewById(R.id.ll_scan);
        equalizerLayout = (LinearLayout)findViewById(R.id.ll_equalizer);
        alarmLayout = (LinearLayout)findViewById(R.id.ll_alarmclock);
        shakeLayout = (LinearLayout)findViewById(R.id.ll_shake);
        backgroundLayout = (LinearLayout)findViewById(R.id.ll_main);
        shakeIcon = (ImageView)findViewById(R.id.iv_shake);
        backButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        equalizerLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        shakeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_scan:
                FlurryAgent.logEvent("SetScan");
                startActivity(new Intent(this, SearchResourceActivity.class));
                break;
            case R.id.ll_equalizer:
                FlurryAgent.logEvent("SetE");
                openEqualizer(this);
                break;
            case R.id.ll_alarmclock:
                FlurryAgent.logEvent("SetAlarmClock");
                StopCountTimeDialog.createDialog(context).show();
                break;
            case R.id.ll_shake:
                FlurryAgent.logEvent("SetShake");
                // Reads the saved flag, defaulting to false, and writes its opposite. For example,
                // stored false becomes true, which shows icon_shake and the shake_on toast.
                boolean oldShakeConfig = ConfigPrefs.getInstance(context).preferences.getBoolean("shake_cut_song", false);
                ConfigPrefs.getInstance(context).put("shake_cut_song", !oldShakeConfig);
                boolean shakeCutSong = !oldShakeConfig;
                if (shakeCutSong) {
                    shakeIcon.setBackgroundResource(R.drawable.icon_shake);
                    Toast.makeText(context, context.getResources().getString(R.string.shake_on), Toast.LENGTH_SHORT).show();
                } else {
                    shakeIcon.setBackgroundResource(R.drawable.icon_shake_off);
                    Toast.makeText(context, context.getResources().getString(R.string.shake_off), Toast.LENGTH_SHORT).show();
                }
                    // Broadcasts action "action_shake" with the boolean extra "isShake", so any
                    // registered receiver learns the new setting.
                    Intent it = new Intent();
                    it.setAction("action_shake");
                    it.putExtra("isShake", shakeCutSong);
                    sendBroadcast(it);
                    break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        long end=System.currentTimeMillis();//记录结束时间
        // For example, 45900 ms on screen becomes "45" in the SettingActivity event.
        long time=(end - startTime) / 1000;//毫秒数/1000等于秒数
        HashMap<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("duration",""+ time);
        FlurryAgent.logEvent("SettingActivity",paraMap);
        FlurryAgent.onEndSession(this);
    }
    private void openEqualizer(Activity activity) {
        try {
            // Asks the system for an audio-effect control panel tied to the player's audio
            // session; if no activity handles it, the ActivityNotFoundException becomes a short
            // toast.
            Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                   AudioService.getAudioSessionId());
            activity.startActivityForResult(effects, 666);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "Equalizer not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void applySkin() {
        // The skin value is either a file path ending in "jpg" or a drawable resource id written
        // as decimal text. Null or empty leaves the background unchanged, and any other text makes
        // parseInt throw.
        String currentSkin = BackgroundPrefs.getInstance(context).getSkinPath();
        if (!TextUtils.isEmpty(currentSkin)) {
            if (currentSkin.endsWith("jpg")) {
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable. If the file cannot be decoded, createFromPath returns
                // null and the background is cleared.
                if (Build.VERSION.SDK_INT >= 16) {
                    backgroundLayout.setBackground(Drawable.createFromPath(new File(currentSkin).getAbsolutePath()));
                } else {
                    backgroundLayout.setBackgroundDrawable(Drawable.createFromPath(new File(currentSkin).getAbsolutePath()));
                }
            } else {
                backgroundLayout.setBackgroundResource(Integer.parseInt(currentSkin));
            }
        }
    }

}
