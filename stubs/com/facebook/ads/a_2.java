// Stand-in for the Facebook Audience Network's ad interface as its listeners receive it (the ad
// service is not served here): the interstitial (m) and the native ads (NativeAd) are both a_2.
package com.facebook.ads;

public interface a_2 extends Ad {
}
