/*
 * Loads an app-open ad and shows it whenever the whole app process returns to the foreground. The
 * constructor registers the instance for per-activity callbacks, which keep currentActivity on the
 * latest started or resumed activity, and for process lifecycle events, whose ON_START runs
 * onStart. onStart shows the cached ad in currentActivity when one is fresh and not already on
 * screen; otherwise it starts a load, so a foreground event with nothing cached only loads, and a
 * later one shows. The ad and isShowingAd are static and shared by every instance; this class
 * reads isShowingAd but never writes it.
 */
package com.RalveRel.videoplayer.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.RalveRel.videoplayer.PlayerApplication;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

import app.ads.AppOpenFullScreenCallback;
import app.config.AppHelper;

import java.util.Date;

public class AppOpenManagerNew implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Replaced by a new callback object on every load that gets past the freshness check.
     */
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public PlayerApplication application;
    public Activity currentActivity;
    /**
     * Static, so it outlives any one instance, while loadTime belongs to this instance and is what
     * isAdAvailable compares against.
     */
    public static AppOpenAd appOpenAd = null;
    public static boolean isShowingAd = false;
    public long loadTime = 0;

    public AppOpenManagerNew(PlayerApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        YandexMetrica.reportEvent("AppOpen_Call");
        if (PlayerApplication.analytics!=null) {
            PlayerApplication.analytics.logEvent("AppOpen_Call", new Bundle());
        }
    }

    /**
     * Returns at once if a fresh ad is cached; otherwise it issues a new request on every call,
     * since no in-flight flag is kept here.
     */
    public void loadAd() {

        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {

                        AppOpenManagerNew.appOpenAd = ad;
                        // Stamping the load time starts the freshness window that isAdAvailable
                        // checks.
                        AppOpenManagerNew.this.loadTime = (new Date()).getTime();
                        YandexMetrica.reportEvent("AppOpen_onAdLoaded");
                        if (PlayerApplication.analytics!=null) {
                            PlayerApplication.analytics.logEvent("AppOpen_onAdLoaded", new Bundle());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failure leaves appOpenAd unchanged, and the error code is appended to
                        // the event name, so code 3 is reported as AppOpen_onAdFailed_3.
                        YandexMetrica.reportEvent("AppOpen_onAdFailed_"+loadAdError.getCode());
                        if (PlayerApplication.analytics!=null) {
                            PlayerApplication.analytics.logEvent("AppOpen_onAdFailed_"+loadAdError.getCode(), new Bundle());
                        }
                    }
                };
        String code = AppHelper.ratingCode;
        Bundle extras = new Bundle();
        // The content rating from AppHelper is passed as an AdMob network extra, so the request is
        // limited to that rating.
        extras.putString("max_ad_content_rating", code);
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // Uses ad unit B in portrait, with the application rather than an activity as context.
        AppOpenAd.load(application,AppHelper.appOpenAdUnitB , request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    /**
     * Example: with loadTime 1,000,000 ms, the ad counts as available until the clock reaches
     * 15,399,999 ms; after that a new load is needed.
     */
    public boolean isAdAvailable() {
        // a loaded ad is only used for four hours
        return appOpenAd != null && new Date().getTime() - loadTime < 14400000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cleared on every resume and set on every pause, so it is true only between an activity
        // pausing and the next one resuming.
        PlayerApplication.isInitialized = false;
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PlayerApplication.isInitialized = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the field, even one that is not the tracked activity.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // An ad that is already showing is never shown again; that case falls through to loadAd,
        // which returns early while the cached ad is still fresh.
        if (!isShowingAd && isAdAvailable()) {
            AppOpenFullScreenCallback fullScreenContentCallback =
                    new AppOpenFullScreenCallback(this);
            // The callback is attached before show so it receives that show's events, and it gets
            // this manager.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Shows only when the process is at least STARTED.
            if ((ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0)) {
                appOpenAd.show(currentActivity);
            }
        } else {
            // Reached when an ad is showing or none is fresh.
            loadAd();
        }
    }

}
