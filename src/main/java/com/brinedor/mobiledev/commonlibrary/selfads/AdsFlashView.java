package com.brinedor.mobiledev.commonlibrary.selfads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brinedor.mobiledev.commonlibrary.library.ViewIds;

import java.io.File;
import java.util.List;

/**
 * Self-ad banner: an AutoScrollViewPager (the child with id ViewIds.viewPager, made here when the
 * layout has none) showing the ads of a JSON list. initAdapter loads the list off the main thread,
 * falling back to this view's cached copy when the server cannot be reached. Tapping an ad
 * resolves its link's redirect and opens the target in the store.
 */
public class AdsFlashView extends FrameLayout {
    /**
     * Receives the runnables' results on the main thread: WHAT_ADS_FROM_SERVER with the ad list
     * (or null) as obj, WHAT_ADS_GET with the tapped ad as obj and the store link under "url".
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.WHAT_ADS_FROM_SERVER:
                    showAds((List<SelfAd>) msg.obj);
                    break;
                case Constants.WHAT_ADS_GET:
                    String url = msg.getData().getString("url");
                    // Without a "Location" header there is no store link to open.
                    if (!TextUtils.isEmpty(url)) {
                        Util.startGooglePlayByUrl(getContext(), url);
                    }
                    break;
            }
        }
    };

    private AutoScrollViewPager viewPager;
    private AdsPagerAdapter adapter;
    private SelfadsListener selfadsListener;

    public AdsFlashView(Context context) {
        super(context);
    }

    public AdsFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelfadsListener(SelfadsListener selfadsListener) {
        this.selfadsListener = selfadsListener;
    }

    /**
     * Fetches the ad list at url on a new thread; the ads it gets are shown through adapter. The
     * cached copy lives in the app's files dir, one file per url.
     */
    public void initAdapter(String url, AdsPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.flashView = this;
        String cacheFile = new File(getContext().getFilesDir(), "selfads/" + Integer.toHexString(url.hashCode()) + ".json").getPath();
        new Thread(new getSelfAdsRunnable(url, mHandler, cacheFile)).start();
    }

    private AutoScrollViewPager getViewPager() {
        if (viewPager == null) {
            viewPager = (AutoScrollViewPager) findViewById(ViewIds.viewPager);
            if (viewPager == null) {
                viewPager = new AutoScrollViewPager(getContext());
                viewPager.setId(ViewIds.viewPager);
                addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        return viewPager;
    }

    private void showAds(List<SelfAd> ads) {
        if (ads == null || ads.isEmpty()) {
            if (selfadsListener != null) selfadsListener.onSelfadsError("no self ads");
            return;
        }
        adapter.setAds(ads);
        AutoScrollViewPager pager = getViewPager();
        pager.setAdapter(adapter);
        pager.startAutoScroll();
        if (selfadsListener != null) selfadsListener.onSelfadsLoaded();
    }

    /**
     * Called by the adapter when an ad is tapped. The link is fetched on a new thread; its
     * "Location" header comes back as a WHAT_ADS_GET message.
     */
    void onAdClicked(SelfAd selfAd) {
        if (selfadsListener != null) selfadsListener.onSelfadsClicked(selfAd);
        if (TextUtils.isEmpty(selfAd.getUrl())) return;
        new Thread(new GetRedirectUrlRunnable(this, selfAd.getUrl(), selfAd)).start();
    }
}
