// Stand-in for the Google Mobile Ads SDK (AdMob, play-services-ads 20.x), which cannot be had here:
// the listener of banner and native-ad loads. Every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
