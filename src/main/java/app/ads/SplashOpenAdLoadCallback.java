/*
 * Receives the result of loading the splash app-open ad and records it in the static state of
 * SplashOpenAds. On success it stores the ad with its load time and, if the splash is still
 * waiting in the foreground, passes it to SplashOpenAds.showOrLoadAd. On failure it schedules a
 * 3500 ms fallback on a new handler. That fallback moves SplashAct.current on to DrawerScreen or
 * Storage_permision, unless the splash has already moved on, the app is in the background, or
 * updateNow is "yes".
 */
package app.ads;

import android.content.Intent;
import android.os.Handler;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.act.Storage_permision;
import com.RalveRel.videoplayer.ads.SplashOpenAds;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

import java.util.Date;

import app.analytics.EventLogger;

public final class SplashOpenAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public SplashOpenAdLoadCallback() {
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        SplashOpenAds.appOpenAd = ad;
        SplashOpenAds.isLoadingAd = false;
        // Records the moment of loading in epoch milliseconds, next to the ad itself.
        SplashOpenAds.loadTime = (new Date()).getTime();

        YandexMetrica.reportEvent("SplashOpenAds_onAdLoaded");
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, "SplashOpenAds_onAdLoaded");
        }
        EventLogger.startMessage("onAdLoaded----.").append(SplashAct.current).toString();
        // Shows only while the splash is current and has not moved on, in the foreground, and
        // updateNow is not exactly "yes"; matches needs the whole string to match.
        if (!SplashOpenAds.isSplashShown && !app.config.AppHelper.updateNow.matches("yes") && SplashAct.current != null) {
            // Availability and the background flag are checked again here, because the load
            // completes asynchronously and the app may have left the foreground in the meantime.
            if (SplashOpenAds.isAdAvailable() && !SplashOpenAds.isInBackground) {
                SplashOpenAds.showOrLoadAd(SplashAct.current);
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        SplashOpenAds.isLoadingAd = false;
        loadAdError.getMessage();
        String message = "onAdFailedToLoad::: " + SplashOpenAds.instance.handler;
        YandexMetrica.reportEvent("SplashOpenAds_onAdFailed_" + loadAdError.getCode());
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, EventLogger.startMessage("SplashOpenAds_onAdFailed_").append(loadAdError.getCode()).toString());
        }
        // A new Handler replaces the previous one. The runnable is also kept in
        // instance.timeoutRunnable, so code holding the instance can reach the pending fallback.
        SplashOpenAds.instance.handler = new Handler();
        SplashOpenAds instance = SplashOpenAds.instance;
        Runnable timeoutRunnable = new Runnable() {
            public void run() {
                // These conditions are read when the 3500 ms have passed, not at the time of the
                // failure. A splash that moved on or went to the background in the meantime is
                // therefore left alone.
                if (!SplashOpenAds.isSplashShown && !SplashOpenAds.isInBackground && !app.config.AppHelper.updateNow.matches("yes") && SplashAct.current != null) {
                    SplashOpenAds.isSplashShown = true;
                    if (SplashOpenAds.hasStoragePermissions(SplashAct.current)) {
                        SplashAct.current.startActivity(new Intent(SplashAct.current, DrawerScreen.class));
                        SplashAct.current.finish();
                    } else {
                        SplashAct.current.startActivity(new Intent(SplashAct.current, Storage_permision.class));
                        SplashAct.current.finish();
                    }

                    YandexMetrica.reportEvent("SplashOpenAds_onAdFailed_Intent");
                    if (PlayerApplication.analytics != null) {
                        EventLogger.logEvent(PlayerApplication.analytics, "SplashOpenAds_onAdFailed_Intent");
                    }
                }

            }
        };
        instance.timeoutRunnable = timeoutRunnable;
        instance.handler.postDelayed(timeoutRunnable, 3500);
    }
}
