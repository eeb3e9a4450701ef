/*
 * Scans device storage for audio files and saves what it finds. The scan button only asks for the
 * write-storage permission; the permission callback then starts a MediaScanner set up by three
 * toggle icons, or tells a running scanner to stop. saveResults takes the found list, writes it to
 * the database in one transaction and updates the labels. The scanning flag links these steps and
 * freezes the filter toggles while a scan runs.
 */
package com.almerix.mp3player.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.DaoSession;
import com.almerix.mp3player.Mp3PlayerApplication;
import com.almerix.mp3player.scan.MediaScanner;
import com.almerix.mp3player.view.RadarView;

import java.util.HashMap;
import java.util.List;

public class SearchResourceActivity extends BaseActivity {

    Button scanButton;
    RadarView radarView;
    private LinearLayout mainLayout;
    private DaoSession daoSession;
    MediaScanner scanner;
    /**
     * A boxed Boolean, set to false in onCreate before any click can unbox it; it is true from the
     * start of a scan until saveResults.
     */
    Boolean scanning;
    TextView scanPathText;
    private long startTime;
    private Context context;
    private LinearLayout timeChooseLayout;
    private LinearLayout sizeChooseLayout;
    private LinearLayout allScanLayout;
    /**
     * Marks the storage permission request; permission results with any other code are ignored.
     */
    private final int requestCode = 1;
    ImageView timeChooseIcon;
    ImageView sizeChooseIcon;
    ImageView allScanIcon;

    /**
     * Handed to each MediaScanner this screen creates.
     */
    Handler scanHandler = new ScanResultHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_resource);
        context = this;
        radarView = (RadarView) findViewById(R.id.radar_view);
        scanButton = (Button) findViewById(R.id.bt_scan);
        scanButton.setOnClickListener(clickListener);
        scanning = false;
        timeChooseLayout = (LinearLayout) findViewById(R.id.ll_choose_time);
        sizeChooseLayout = (LinearLayout) findViewById(R.id.ll_choose_size);
        allScanLayout = (LinearLayout) findViewById(R.id.ll_choose_all_scan);
        sizeChooseLayout.setOnClickListener(clickListener);
        timeChooseLayout.setOnClickListener(clickListener);
        allScanLayout.setOnClickListener(clickListener);
        timeChooseIcon = (ImageView)findViewById(R.id.ll_choose_time_img);
        // Defaults: the duration and size filters start on and the full-scan option starts off.
        timeChooseIcon.setSelected(true);
        sizeChooseIcon = (ImageView)findViewById(R.id.ll_choose_size_img);
        sizeChooseIcon.setSelected(true);
        allScanIcon = (ImageView)findViewById(R.id.ll_all_scan_img);
        allScanIcon.setSelected(false);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        scanPathText = (TextView) findViewById(R.id.scan_path_text);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_scan:
                    FlurryAgent.logEvent("Scan");
                    // Tapping scan never starts the scan itself; onRequestPermissionsResult starts
                    // or stops it after the permission answer comes back.
                    String[] permStr = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(SearchResourceActivity.this, permStr, requestCode);
                break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.ll_choose_all_scan:
                    // Each filter toggle is ignored while scanning, so the settings cannot change
                    // while a scan is running.
                    if (scanning) {
                        break;
                    }
                    if (allScanIcon.isSelected()) {
                        allScanIcon.setSelected(false);
                    } else {
                        allScanIcon.setSelected(true);
                    }
                    break;
                case R.id.ll_choose_size:
                    if (scanning) {
                        break;
                    }
                    if (sizeChooseIcon.isSelected()) {
                        sizeChooseIcon.setSelected(false);
                    } else {
                        sizeChooseIcon.setSelected(true);
                    }
                    break;
                case R.id.ll_choose_time:
                    if (scanning) {
                        break;
                    }
                    if (timeChooseIcon.isSelected()) {
                        timeChooseIcon.setSelected(false);
                    } else {
                        timeChooseIcon.setSelected(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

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
        long end = System.currentTimeMillis();//记录结束时间
        // For example, 125300 ms on screen becomes "125" for the SearchResourceActivity event.
        long time = (end - startTime) / 1000;//毫秒数/1000等于秒数
        HashMap<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("duration", "" + time);
        FlurryAgent.logEvent("SearchResourceActivity",paraMap);
        FlurryAgent.onEndSession(this);
    }

    /**
     * Clears the scanning state and saves the list with greenDAO's insertOrReplaceInTx, so rows
     * with an existing key are replaced rather than added twice. The label shows the count, for
     * example 12 for a 12-item list, and the button switches to re_scanning. An empty list still
     * runs the transaction and reports 0.
     */
    void saveResults(List<AudioInfo> list) {
        scanning = false;
        radarView.setSearching(false);
        daoSession = Mp3PlayerApplication.getDaoSession();
        daoSession.getAudioInfoDao().insertOrReplaceInTx(list);
        scanPathText.setText(String.format(getString(R.string.scan_finished), list.size()));
        scanButton.setText(R.string.re_scanning);
        scanning = false;
        radarView.setSearching(false);
    }

    @Override
    protected void applySkin() {

    }

    //6.0适配，权限请求的回调函数
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionGranted(requestCode, grantResults);
    }

    private void onPermissionGranted(int requestCode, int[] grantResults) {
        // Acts only on this screen's request code when the first result is a grant; a denial or an
        // empty result array, as when the dialog is cancelled, changes nothing.
        if (requestCode == this.requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanButton.setText(R.string.scanning);
            if (!scanning) {
                scanning = true;
                // A null limit means no filter. A selected time icon sets the minimum duration to
                // "60", a selected size icon sets the minimum size to "100", and onlyMusic goes
                // from 1 to 2 when full scan is selected.
                String minSize = null;
                String minDuration = null;
                int onlyMusic = 1;
                if (timeChooseIcon.isSelected()) {
                    minDuration = "60";
                }
                if (sizeChooseIcon.isSelected()) {
                    minSize = "100";
                }
                if (allScanIcon.isSelected()) {
                    onlyMusic = 2;
                }
                // Scans from "/storage" (Environment.getStorageDirectory() from API 30). Results come
                // back through scanHandler.
                scanner = new MediaScanner(SearchResourceActivity.this, Build.VERSION.SDK_INT >= 30 ? Environment.getStorageDirectory().getPath() : "/storage", minDuration, minSize, scanHandler, onlyMusic);
                scanner.start();
                // The radar animation starts with the scan and is switched off again in
                // saveResults.
                radarView.setSearching(true);
            } else {
                // A grant that arrives while scanning asks the current scanner to stop; scanning
                // stays true here.
                if (scanner != null) {
                    scanner.setStopped(true);
                }
            }
        }
    }


}
