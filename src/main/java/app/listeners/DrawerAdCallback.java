/*
 * Reacts to the full-screen events of the exit interstitial that DrawerAdLoadCallback loads for
 * DrawerScreen. Each event reports a YandexMetrica event and closes the shared static loading
 * dialog if it is showing. Dismissal and failure to show then open the exit dialog through the
 * owner's DrawerScreen, while showing the ad sets AppOpenManagerNew.isShowingAd.
 */
package app.listeners;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

public class DrawerAdCallback extends FullScreenContentCallback {
    /**
     * The load callback that attached this one; its drawerScreen is the activity whose exit dialog
     * is opened.
     */
    public final DrawerAdLoadCallback owner;

    public DrawerAdCallback(DrawerAdLoadCallback loadCallback) {

        owner = loadCallback;
    }


    @Override
    public void onAdDismissedFullScreenContent() {
        YandexMetrica.reportEvent("exit_inter_show onAdDismissed");
        if (DrawerScreen.exitLoadingDialog != null &&
                DrawerScreen.exitLoadingDialog.isShowing())
            DrawerScreen.exitLoadingDialog.dismiss();
        // The exit dialog only appears after the ad closes, so the ad comes before the choice to
        // exit.
        owner.drawerScreen.showExitDialog();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError e) {
        YandexMetrica.reportEvent("exit_inter_show onAdFailedToShow");
        // Drops the static instance that failed to show.
        DrawerScreen.exitInterstitialAd = null;
        if (DrawerScreen.exitLoadingDialog != null &&
                DrawerScreen.exitLoadingDialog.isShowing())
            DrawerScreen.exitLoadingDialog.dismiss();
        owner.drawerScreen.showExitDialog();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // DrawerCloseClick sets this shared flag back to false when the exit dialog is closed.
        AppOpenManagerNew.isShowingAd = true;
        YandexMetrica.reportEvent("exit_inter_show onAdShowed");
        if (DrawerScreen.exitLoadingDialog != null &&
                DrawerScreen.exitLoadingDialog.isShowing())
            DrawerScreen.exitLoadingDialog.dismiss();
     }
}
