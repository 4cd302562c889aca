// Stand-in for the Google Mobile Ads SDK (AdMob, play-services-ads 20.x), which cannot be had here:
// the AdMob mediation adapter, used only as the key of AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
