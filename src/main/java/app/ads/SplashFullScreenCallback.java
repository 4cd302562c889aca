/*
 * Handles the full-screen events of the splash app-open ad held in SplashOpenAds, moving the app
 * on from SplashAct.current when the ad ends. A dismissal or a failed show clears the ad, then
 * opens DrawerScreen if storage permission is held and Storage_permision otherwise, and finishes
 * the splash. SplashOpenAds.adsDisabled is set while the ad shows and cleared if it fails to show.
 */
package app.ads;

import android.content.Intent;
import android.os.Handler;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.act.Storage_permision;
import com.RalveRel.videoplayer.ads.SplashOpenAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

import app.analytics.EventLogger;

public final class SplashFullScreenCallback extends FullScreenContentCallback {
    public SplashFullScreenCallback() {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        SplashOpenAds.appOpenAd = null;

        YandexMetrica.reportEvent("SplashOpenAds_onAdDismissed");
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, "SplashOpenAds_onAdDismissed");
        }

        Handler handler = new Handler();
        // Navigation waits 50 ms after the dismissal. isSplashShown is set inside the runnable,
        // right before the splash is replaced, rather than at dismissal time.
        handler.postDelayed(new Runnable() {
            public void run() {
                SplashOpenAds.isSplashShown = true;
                if (SplashOpenAds.hasStoragePermissions(SplashAct.current)) {
                    SplashAct.current.startActivity(new Intent(SplashAct.current, DrawerScreen.class));
                    SplashAct.current.finish();
                } else {
                    SplashAct.current.startActivity(new Intent(SplashAct.current, Storage_permision.class));
                    SplashAct.current.finish();
                }

            }
        }, 50);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.adsDisabled = false;

        YandexMetrica.reportEvent("SplashOpenAds_onAdFailedToShow");
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, "SplashOpenAds_onAdFailedToShow");
        }
        // Unlike a dismissal, a failed show moves on only when the app is in the foreground and
        // the splash has not already moved on. isSplashShown is set first, so other paths that
        // check it treat the splash as handled.
        if (!SplashOpenAds.isInBackground && !SplashOpenAds.isSplashShown) {
            SplashOpenAds.isSplashShown = true;
            if (SplashOpenAds.hasStoragePermissions(SplashAct.current)) {
                SplashAct.current.startActivity(new Intent(SplashAct.current, DrawerScreen.class));
                SplashAct.current.finish();
            } else {
                SplashAct.current.startActivity(new Intent(SplashAct.current, Storage_permision.class));
                SplashAct.current.finish();
            }

        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        SplashOpenAds.adsDisabled = true;
        YandexMetrica.reportEvent("SplashOpenAds_onAdShowed");
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, "SplashOpenAds_onAdShowed");
        }

    }
}
