// Stand-in for the Facebook Audience Network's native ad as NativeAdsManager hands it out (the ad
// service is not served here): a NativeAd; all its members are NativeAd's.
package com.facebook.ads;

public class t extends NativeAd {
    t(String placementId, int number) {
        super(placementId, number);
    }
}
