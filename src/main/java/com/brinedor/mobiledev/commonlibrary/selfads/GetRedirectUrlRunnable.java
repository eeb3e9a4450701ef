/*
 * Resolves an ad link to its redirect target with a blocking request, so it must run off the main
 * thread, and reports the target to the flash view's handler as a WHAT_ADS_GET message that
 * carries the ad.
 */
package com.brinedor.mobiledev.commonlibrary.selfads;

import android.os.Bundle;
import android.os.Message;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Fetches the ad link and hands its "Location" header to the view's handler.
 */
class GetRedirectUrlRunnable implements Runnable {
    final SelfAd selfAd;
    final AdsFlashView flashView;
    final String finalUrl;

    GetRedirectUrlRunnable(AdsFlashView flashView, String s, SelfAd selfAd) {
        this.flashView = flashView;
        this.finalUrl = s;
        this.selfAd = selfAd;
    }

    @Override
    public void run() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Redirects are not followed, so the 3xx response itself comes back and its Location
        // header can be read.
        okHttpClient.setFollowRedirects(false);
        Request request = new Request.Builder().url(this.finalUrl).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // This is null when the response has no Location header, and the bundle then carries a
            // null url.
            String url = response.header("Location");
            response.body().close();
            Message message = flashView.mHandler.obtainMessage(Constants.WHAT_ADS_GET, selfAd);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            message.setData(bundle);
            this.flashView.mHandler.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
