// Stand-in for the Google Mobile Ads SDK (AdMob, play-services-ads 20.x), which cannot be had here:
// helper of the stand-in (not an SDK class): delivers a "no fill" answer later on the main looper,
// as the SDK delivers its load callbacks asynchronously on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private NoFill() {
    }

    public interface Receiver {
        void onNoFill(LoadAdError error);
    }

    public static void post(final Receiver receiver) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onNoFill(LoadAdError.noFill());
            }
        });
    }
}
