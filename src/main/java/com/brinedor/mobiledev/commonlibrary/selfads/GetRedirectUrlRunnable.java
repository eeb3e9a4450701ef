package com.brinedor.mobiledev.commonlibrary.selfads;

import android.os.Bundle;
import android.os.Message;

import com.b.a.ai;
import com.b.a.al;
import com.b.a.an;
import com.b.a.ap;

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
        ai okHttpClient = new ai();
        al request = new an().a(this.finalUrl).a();
        try {
            // This is a blocking network call, so run this runnable off the main thread.
            ap response = okHttpClient.a(request).a();
            String url = response.a("Location");
            // The ad travels as the message obj and the header value travels under "url". On
            // IOException nothing is sent, so the handler gets no message.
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
