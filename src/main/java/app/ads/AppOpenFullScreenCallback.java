/*
 * Reacts to the full-screen events of an app-open ad managed by AppOpenManagerNew, updating that
 * class's static appOpenAd and isShowingAd fields. Each event is reported to YandexMetrica, and
 * also to EventLogger when PlayerApplication.analytics is set. A dismissal clears the ad and asks
 * the manager to load a new one, while a failed show is only reported.
 */
package app.ads;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

import app.analytics.EventLogger;

public class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final AppOpenManagerNew appOpenManager;

    public AppOpenFullScreenCallback(AppOpenManagerNew appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The ad and the showing flag are cleared before loadAd, so the next load starts with no
        // ad held and nothing marked as showing.
        AppOpenManagerNew.appOpenAd = null;
        AppOpenManagerNew.isShowingAd = false;
        appOpenManager.loadAd();

        YandexMetrica.reportEvent("AppOpen_onAdDismissed");
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, "AppOpen_onAdDismissed");
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        YandexMetrica.reportEvent("AppOpen_onAdFailedToShow");
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, "AppOpen_onAdFailedToShow");
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManagerNew.isShowingAd = true;
        YandexMetrica.reportEvent("AppOpen_onAdShowed");
        if (PlayerApplication.analytics != null) {
            EventLogger.logEvent(PlayerApplication.analytics, "AppOpen_onAdShowed");
        }
    }
}
