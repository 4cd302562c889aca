// Stand-in for the Google Mobile Ads SDK (AdMob, play-services-ads 20.x), which cannot be had here:
// banner sizes; SMART_BANNER is full width (-1) by automatic height (-2).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Width and height are dropped in this stub; the SDK's AdSize keeps them for getWidth and
     * getHeight.
     */
    public AdSize(int width, int height) {
    }
}
