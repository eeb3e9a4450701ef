/*
 * Downloads the ad list JSON, passes the parsed ads to a handler as a WHAT_ADS_FROM_SERVER message
 * and keeps the server body in a local cache file. On a successful response run calls isUpdate,
 * which fills message.obj and decides whether the body is newer than the cached copy and should be
 * saved. A failed request instead fills message.obj from the cache. The message is sent from the
 * finally block, so a run that reaches the request delivers one message, whose obj is null when
 * neither source yields ads.
 */
package com.brinedor.mobiledev.commonlibrary.selfads;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.brinedor.mobiledev.commonlibrary.library.util.FileCache;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getSelfAdsRunnable implements Runnable {

    private Handler mHandler;
    private String url;
    private String localCacheFile;
    public final String TAG = getClass().getSimpleName() + "---";

    public getSelfAdsRunnable(String url, Handler handler, String localDir) {
        this.url = url;
        this.mHandler = handler;
        localCacheFile = localDir;
    }

    @Override
    public void run() {
        Message message = mHandler.obtainMessage();
        message.what = Constants.WHAT_ADS_FROM_SERVER;
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = httpClient.newCall(request).execute();
            // A non-success response is handled as a failed fetch: the cached ads, if any, are sent.
            if (response.isSuccessful()) {
                byte[] body = response.body().bytes();
                // The raw body is saved only when it is newer, so an equal or older server version
                // leaves the cache as it is while its ads are still sent.
                if (isUpdate(body, message)) FileCache.save(localCacheFile,body);
            } else {
                response.body().close();
                throw new IOException("HTTP " + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                // With no cache file the message goes out with obj null.
                if (FileCache.exists(localCacheFile)) {
                    String localCache = FileCache.read(localCacheFile);
                    JSONObject jsonObject = new JSONObject(localCache);
                    // A cache with no ads array throws JSONException and sends obj null.
                    JSONArray array = jsonObject.getJSONArray(Constants.ADS);
                    // Gson maps each array element to a SelfAd, and Arrays.asList wraps the result
                    // in a fixed-size list.
                    List<SelfAd> selfAds = Arrays.asList(new Gson().fromJson(array.toString(), SelfAd[].class));
                    message.obj = selfAds;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Puts the ads from the server data into the message and tells whether
     * that data is newer than the cached copy. Any failure is swallowed.
     */
    private boolean isUpdate(byte[] body, Message message) {
        boolean isUpdate = false;
        try {
            JSONObject jsonObject = new JSONObject(new String(body));
            // optInt gives 0 when the key is absent. For example, server 5 with cache 3 gives true
            // and a save, while server 3 with cache 3 gives false; with no cache file any version
            // gives true.
            int version = jsonObject.optInt(Constants.UPDATE_VERSION);
            if (FileCache.exists(localCacheFile)) {
                String localCache = FileCache.read(localCacheFile);
                int localVersion = new JSONObject(localCache).optInt(Constants.UPDATE_VERSION);
                if (version>localVersion) isUpdate = true;
            } else {
                isUpdate =true;
            }

            JSONArray array = jsonObject.optJSONArray(Constants.ADS);
            List<SelfAd> selfAds = Arrays.asList(new Gson().fromJson(array.toString(), SelfAd[].class));
            // This is set whether or not the data is newer, so after a successful parse the
            // handler gets the server's ads.
            message.obj = selfAds;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return isUpdate;
        }
    }
}
