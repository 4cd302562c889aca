// Stand-in for the Google Mobile Ads SDK (AdMob, play-services-ads 20.x), which cannot be had here:
// the status handed to OnInitializationCompleteListener (no members are read).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
