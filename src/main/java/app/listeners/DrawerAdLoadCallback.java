package app.listeners;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

import app.config.AppHelper;

public class DrawerAdLoadCallback extends InterstitialAdLoadCallback {
    public final DrawerScreen drawerScreen;

    public DrawerAdLoadCallback(DrawerScreen drawerScreen) {

        this.drawerScreen = drawerScreen;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Stored either way, with DrawerAdCallback attached before any show, so the show and a
        // later one return to the exit flow.
        DrawerScreen.exitInterstitialAd = interstitialAd;
        DrawerScreen.exitInterstitialAd.setFullScreenContentCallback(new DrawerAdCallback(this));
        // While AppHelper.drawerPaused is false, the ad is shown at once. Otherwise only the loading
        // dialog closes.
        if (!AppHelper.drawerPaused) {
            // only show the ad while the lifecycle state is at least STARTED
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                interstitialAd.show(drawerScreen);
            }

        } else {
            if (DrawerScreen.exitLoadingDialog != null &&
                    DrawerScreen.exitLoadingDialog.isShowing())
                DrawerScreen.exitLoadingDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        loadAdError.getMessage();
        loadAdError.getCode();
        // The code is appended to the event name: code 3 reports "exit_inter_show onAdFailed_3".
        // The exit dialog still follows.
        YandexMetrica.reportEvent("exit_inter_show onAdFailed_" + loadAdError.getCode());
        DrawerScreen.exitInterstitialAd = null;
        if (DrawerScreen.exitLoadingDialog != null &&
                DrawerScreen.exitLoadingDialog.isShowing())
            DrawerScreen.exitLoadingDialog.dismiss();
        drawerScreen.showExitDialog();
    }
}
