/*
 * Handles FirstAct's start button by showing an interstitial before moving on, or moving on at
 * once when offline. When online, it opens a progress dialog and loads ad unit A with a
 * content-rating extra. StartAdLoadCallback then either continues to FirstAct.mainintent on
 * failure, or shows the ad and hands its dialog and view to FirstActAdCallback, which continues
 * after the ad.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.RalveRel.videoplayer.act.FirstAct;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

import app.config.AppHelper;

public class FirstActStartClick implements View.OnClickListener {
    public final FirstAct firstAct;

    public FirstActStartClick(FirstAct firstAct) {

        this.firstAct = firstAct;
    }

    @Override
    public void onClick(View v) {
        YandexMetrica.reportEvent("FirstAct_Click_Start");

        // With no network the dialog and ad are skipped, and the flow goes straight to mainintent.
        if (AppHelper.isNetworkAvailable(firstAct)) {
            // User Is Online
            YandexMetrica.reportEvent("FirstAct_Ads_Init");
            // The fourth argument makes the dialog indeterminate; it is passed on to the
            // callbacks, which dismiss it.
            ProgressDialog progressDialog = ProgressDialog.show(firstAct, "Loading..",
                    "Please wait...", true);
            Bundle extras = new Bundle();
            // max_ad_content_rating is the AdMob network extra that caps the content rating of
            // returned ads; the value comes from AppHelper.ratingCode.
            extras.putString(
                    "max_ad_content_rating", AppHelper.ratingCode);
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(
                            AdMobAdapter.class,
                            extras).build();
             // Loading is asynchronous: onClick returns at once and the callback finishes the
             // flow.
             InterstitialAd.load(
                    firstAct,
                    AppHelper.interstitialAdUnitA, adRequest,
                    new StartAdLoadCallback(this, progressDialog, v));
        } else {
            // User is Offline
            YandexMetrica.reportEvent("FirstAct_Ads_Offline_User");
            firstAct.mainintent(v);
        }
    }

    // Load callback for the start interstitial; keeps the progress dialog and clicked view for FirstActAdCallback
    static class StartAdLoadCallback extends InterstitialAdLoadCallback {
        /**
         * The outer listener, kept so the callbacks can reach firstAct.
         */
        final FirstActStartClick owner;
        final ProgressDialog progressDialog;
        /**
         * The tapped view, passed unchanged to mainintent.
         */
        final View view;

        StartAdLoadCallback(FirstActStartClick owner, ProgressDialog progressDialog, View view) {
            this.owner = owner;
            this.progressDialog = progressDialog;
            this.view = view;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // A failed load lets the user go on, the same as the offline path.
            progressDialog.dismiss();
            owner.firstAct.mainintent(view);
            YandexMetrica.reportEvent(
                    "FirstAct_Ads_onAdFailed_" +
                    loadAdError.getCode());
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // The dialog closes before the ad shows; FirstActAdCallback dismisses it again on
            // later events.
            progressDialog.dismiss();
            YandexMetrica.reportEvent(
                    "FirstAct_Ads_onAdLoaded");
            // The callback reuses this loader's dialog and view, so FirstActAdCallback finishes the
            // same flow. It is set before show, so it hears the showed and failed-to-show events.
            interstitialAd.setFullScreenContentCallback(new FirstActAdCallback(this));
            interstitialAd.show(owner.firstAct);
         }
    }
}
