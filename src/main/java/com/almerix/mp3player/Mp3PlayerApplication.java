/*
 * Sets up app-wide services when the process starts: analytics, crash reporting and the Fresco
 * image pipeline. It then opens the SQLite database and builds a DAO session, kept in a static
 * field that activities read through getDaoSession. On the first launch it inserts a default empty
 * playlist and then clears the first-launch flag.
 */
package com.almerix.mp3player;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.greendao.DaoMaster;
import com.almerix.greendao.DaoSession;
import com.almerix.greendao.DatabaseOpenHelper;
import com.almerix.greendao.PlayList;
import com.almerix.mp3player.util.ConfigPrefs;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class Mp3PlayerApplication extends Application
{
    private DaoMaster daoMaster;
    /**
     * Static, and null until onCreate has run initDatabase.
     */
    private static DaoSession daoSession;
    private SQLiteDatabase database;
    private boolean firstLaunch;

    ArrayList<String> pathList=new ArrayList<String>();

    // 应用上下文实例
    private static Context appContext;

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
        // 初始化 flurry
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        // Sessions resumed within 90,000 ms (90 s) count as the same analytics session.
        FlurryAgent.setContinueSessionMillis(90000L);
        FlurryAgent.setCaptureUncaughtExceptions(false);

        // 初始化 crashlytics
        Fabric.with(this, new Crashlytics());

        // 初始化 Fresco 图片加载库
        Fresco.initialize(this);
        initDatabase();
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    private void initDatabase()
    {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(this, "notes-db", null);
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

        // The flag defaults to true when it has never been stored, so a fresh install takes the
        // first-launch branch.
        firstLaunch = ConfigPrefs.getInstance(
                getApplicationContext()).preferences.getBoolean("isfrist",true);
        if (firstLaunch)
        {
            PlayList pl = new PlayList();
            pl.setName(getApplicationContext().getResources().getString(R.string.default_list));
            pl.setAudioCount(0L);
            daoSession.getPlayListDao().insert(pl);
        }

        // Written as false on every start, after the check, so the default playlist is inserted
        // only once per install.
        ConfigPrefs.getInstance(
                getApplicationContext()).put("isfrist", false);
    }


    public static DaoSession getDaoSession()
    {
        return daoSession;
    }

}
