package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

import app.config.AppHelper;
import app.analytics.EventLogger;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

//Interstitial Ad Management
//Handles the loading and displaying of interstitial ads with state tracking
public class InterstitialAdManager {
    public static String logTag = "j.a.a.m.d";
    /**
     * Calls allowed through without an ad between requests; compared with requestCount in showAd.
     */
    public static int requestFrequency = 0;
    /**
     * Cooldown length in milliseconds, started after an interstitial is dismissed.
     */
    public static int cooldownMillis = 0;
    public static boolean cooldownActive = false;
    /**
     * Cap compared with showCount; loadAd raises it to 2 the first time both are 0.
     */
    public static int maxShowCount = 0;

    public static int showCount = 0;
    public static int requestCount = 0;
    /**
     * Created anew by each showAd call and dismissed by whichever callback runs first.
     */
    public static Dialog loadingDialog;

    public static boolean firstAdShown = false;

    public static InterstitialAd interstitialAd;


    public static void loadAd(final Activity activity, final String adUnitId, final String placement,
                              final Intent intent, final int requestCode, final boolean finishAfter) {
        // Marks a full-screen flow in progress before loading; the failure and navigation paths
        // clear it again.
        AppOpenManagerNew.isShowingAd = true;
        // Check if the ad count meets the state condition
        if (showCount == maxShowCount) {
            EventLogger.logEvent(PlayerApplication.analytics, "return");
            // Only go on if showCount is exactly 0
            if (showCount != 0 || maxShowCount != 0) {
                return;  // Exit if showCount and maxShowCount are non-zero and equal
            }
            // Action if showCount equals 0
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Equal at 0: this is the first setup, so maxShowCount moves to 2 and the load still goes
            // ahead below.
            AppOpenManagerNew.isShowingAd = false;

            maxShowCount = 2;

            YandexMetrica.reportEvent("G_inter_return_init");

            if (PlayerApplication.analytics != null) {
                EventLogger.logEvent(PlayerApplication.analytics, "AppOpenAds_init");
            }
        }
        // The dialog stays up while the ad loads; the load and show callbacks dismiss it.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            loadingDialog.show();
        }

        PlayerApplication.analytics.logEvent("G_inter_init", new Bundle());

        YandexMetrica.reportEvent("G_inter_init");
        Bundle extras = new Bundle();
        // The content rating travels as an AdMob network extra, so the request carries
        // AppHelper.ratingCode.
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);
        // The callback carries the navigation target, so the user still moves on when loading
        // fails.
        InterstitialAd.load(activity, adUnitId,
                new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(),
                new AdLoadCallback(activity, requestCode, intent, finishAfter, placement));

    }

    //Load callback; keeps what is needed to go on once the ad is closed
    static class AdLoadCallback extends InterstitialAdLoadCallback {
        final Activity activity;
        final int requestCode;
        final Intent intent;
        final boolean finishAfter;
        final String placement;

        AdLoadCallback(Activity activity, int requestCode, Intent intent, boolean finishAfter, String placement) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.intent = intent;
            this.finishAfter = finishAfter;
            this.placement = placement;
        }

        @Override
        // Called when the ad is successfully loaded.
        public void onAdLoaded(InterstitialAd ad) {
            PlayerApplication.analytics.logEvent("G_inter_onAdLoaded", new Bundle());
            YandexMetrica.reportEvent("G_inter_onAdLoaded");
            interstitialAd = ad;
            // Set before show, so the callback hears the showed and failed-to-show events.
            interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
            // Shows at once only when isInitialized is false and the process lifecycle is at least
            // STARTED. Otherwise the ad is kept in interstitialAd and not shown here.
            if (!PlayerApplication.isInitialized) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    ad.show(activity);
                }
            } else {
                AppOpenManagerNew.isShowingAd = false;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        //Ad Failed to load
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            adError.getMessage();
            PlayerApplication.analytics.logEvent("G_inter_onAdFailed", new Bundle());
            YandexMetrica.reportEvent("G_inter_onAdFailed" + adError.getCode());
            interstitialAd = null;
            AppOpenManagerNew.isShowingAd = false;
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A failed load still goes on to the target screen, using the same branches as the
            // show callbacks.
            if (requestCode == 0) {
                activity.startActivity(intent);
                if (finishAfter) {
                    activity.finish();
                }
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    //Ad Show
    public static void showAd(final Activity activity, final String adUnitId, final String placement, final Intent intent, final int requestCode, final boolean finishAfter) {
        // adClickLocked is a click guard. It is set on entry and cleared 1000 ms
        // later, so repeat calls within that second do nothing.
        if (!AppHelper.adClickLocked) {
            loadingDialog = new Dialog(activity);
            loadingDialog.setContentView(R.layout.onclick_ad_dialog_loading);
            loadingDialog.getWindow().
                    setGravity(Gravity.CENTER);
            loadingDialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setCancelable(false);
            AppHelper.adClickLocked = true;


            // Before any ad has been shown, every call requests one; after that, frequency,
            // cooldown and the showCount cap apply.
            if (!firstAdShown) {
                PlayerApplication.analytics.logEvent("adclick_firsttime", new Bundle());
                YandexMetrica.reportEvent("G_inter_TOtal_req");
                YandexMetrica.reportEvent("G_inter_req_" + placement);
                loadAd(activity, adUnitId, placement, intent, requestCode, finishAfter);
            } else {
                // requestCount rises on every call. For example, with requestFrequency 2, the
                // third call since the last reset loads (3 > 2), if no cooldown is running and
                // showCount differs from maxShowCount.
                if (++requestCount > requestFrequency && !cooldownActive &&
                        (showCount != maxShowCount)) {
                    requestCount = 0;
                    PlayerApplication.analytics.logEvent("G_inter_TOtal_req", new Bundle());
                    YandexMetrica.reportEvent("G_inter_TOtal_req");
                    YandexMetrica.reportEvent("G_inter_req_" + placement);
                    loadAd(activity, adUnitId, placement, intent, requestCode, finishAfter);
                } else {
                    // No ad this time: the flag is cleared and navigation runs directly.
                    AppOpenManagerNew.isShowingAd = false;
                    if (requestCode == 0) {
                        activity.startActivity(intent);
                        if (finishAfter) {
                            activity.finish();
                        }
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            }
        }
        //To prevent from being clicking again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.adClickLocked = false;
            }
        }, 1000);

    }


}
