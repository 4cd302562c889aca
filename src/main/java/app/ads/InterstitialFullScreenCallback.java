/*
 * Handles the full-screen events of an interstitial loaded through
 * InterstitialAdManager.AdLoadCallback, reusing that callback's activity, intent, requestCode and
 * finishAfter to continue navigation once the ad ends. A dismissal and a failed show both close
 * the loading dialog, clear AppOpenManagerNew.isShowingAd, launch the pending intent and drop the
 * stored ad. Only a dismissal also starts the cooldown. A successful show adds to showCount and
 * marks the first ad as shown.
 */
package app.ads;

import android.os.Bundle;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

public class InterstitialFullScreenCallback extends FullScreenContentCallback {

    /**
     * Supplies the navigation target and the placement that were captured when the load was
     * requested.
     */
    public final InterstitialAdManager.AdLoadCallback loadCallback;

    public InterstitialFullScreenCallback(InterstitialAdManager.AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManagerNew.isShowingAd = false;
        PlayerApplication.analytics.logEvent("G_inter_onAdDismissed", new Bundle());
        YandexMetrica.reportEvent("G_inter_onAdDismissed");
        if (null != InterstitialAdManager.loadingDialog && InterstitialAdManager.loadingDialog.isShowing()) {
            InterstitialAdManager.loadingDialog.dismiss();
        }
        // A requestCode of 0 means a plain start, which may also finish the caller. Any other
        // value starts the activity for a result, and finishAfter is not applied in that case.
        if (loadCallback.requestCode == 0) {
            loadCallback.activity.startActivity(loadCallback.intent);
            if (loadCallback.finishAfter) {
                loadCallback.activity.finish();
            }
        } else {
            loadCallback.activity.startActivityForResult(loadCallback.intent, loadCallback.requestCode);
        }
        PlayerApplication.analytics.logEvent("G_inter_starttimner", new Bundle());
        YandexMetrica.reportEvent("G_inter_starttimner");
        // Cooldown starts only after a dismissal, not after a failed show. showAd skips loading
        // until CooldownTimer clears the flag cooldownMillis later.
        InterstitialAdManager.cooldownActive = true;
        // Counts down cooldownMillis with 1000 ms ticks. For example, a cooldownMillis of 30000
        // keeps cooldownActive true for 30 seconds, while 0 lets the timer finish almost at once.
        new CooldownTimer(InterstitialAdManager.cooldownMillis, 1000).start();
        // The used ad is released, so a later showAd must get a new one through loadAd.
        InterstitialAdManager.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        PlayerApplication.analytics.logEvent("G_inter_onAdFailedToShow", new Bundle());
        YandexMetrica.reportEvent("G_inter_onAdFailedToShow");
        AppOpenManagerNew.isShowingAd = false;
        if (null != InterstitialAdManager.loadingDialog && InterstitialAdManager.loadingDialog.isShowing()) {
            InterstitialAdManager.loadingDialog.dismiss();
        }
        if (loadCallback.requestCode == 0) {
            loadCallback.activity.startActivity(loadCallback.intent);
            if (loadCallback.finishAfter) {
                loadCallback.activity.finish();
            }
        } else {
            loadCallback.activity.startActivityForResult(loadCallback.intent, loadCallback.requestCode);
        }
        InterstitialAdManager.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (null != InterstitialAdManager.loadingDialog && InterstitialAdManager.loadingDialog.isShowing()) {
            InterstitialAdManager.loadingDialog.dismiss();
        }
        // Once firstAdShown is set, showAd leaves its first-time path and applies the frequency
        // and cooldown checks. showCount is what those checks compare with maxShowCount.
        InterstitialAdManager.firstAdShown = true;
        InterstitialAdManager.showCount++;
        AppOpenManagerNew.isShowingAd = true;
        PlayerApplication.analytics.logEvent("G_inter_TOtal_show", new Bundle());
        YandexMetrica.reportEvent("G_inter_TOtal_show");
        YandexMetrica.reportEvent("G_inter_show" + loadCallback.placement);
    }
}
