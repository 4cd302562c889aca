/*
 * Manages the app-open ad used around the splash screen, keeping all state in static fields so
 * other classes can read and change it. showOrLoadAd either starts one load, guarded by
 * isLoadingAd, or shows the cached ad with a SplashFullScreenCallback. The process ON_START calls
 * showOrLoadAd with SplashAct.current until isSplashShown becomes true. Activity callbacks keep
 * isInBackground up to date and, on pause, cancel a pending timeoutRunnable on handler. This class
 * never sets isSplashShown, adsDisabled, loadTime or the ad, and it never resets isLoadingAd.
 */
package com.RalveRel.videoplayer.ads;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.act.SplashAct;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

import app.ads.SplashFullScreenCallback;
import app.ads.SplashOpenAdLoadCallback;
import app.config.AppHelper;

import java.util.Date;

public class SplashOpenAds implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Both stay null within this class; they are only used here to cancel a pending timeout.
     */
    public Handler handler = null;
    public Runnable timeoutRunnable;
    public static PlayerApplication application;
    public static AppOpenAd appOpenAd = null;
    /**
     * Set to true when a load starts and never reset in this class, so later calls here start no
     * new load until something else clears it.
     */
    public static boolean isLoadingAd = false;
    public static long loadTime;
    /**
     * adsDisabled starts false, so ads stay on unless it is set elsewhere.
     */
    public static boolean isInBackground = false, isSplashShown = false, adsDisabled;
    /**
     * Reassigned on construction, on every activity creation and on every foreground event, so it
     * always points at the latest instance.
     */
    public static SplashOpenAds instance;

    /**
     * A static version of the four-hour check, based on the static loadTime and appOpenAd that the
     * load callback is expected to fill.
     */
    public static boolean isAdAvailable() {
        // a loaded ad is only used for four hours
        return appOpenAd != null && new Date().getTime() - loadTime < 14400000L;
    }

    public SplashOpenAds(PlayerApplication application) {

        instance = this;
        SplashOpenAds.application = application;
        SplashOpenAds.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        YandexMetrica.reportEvent("SplashOpenAds_Call");
        if (PlayerApplication.analytics!=null) {
            PlayerApplication.analytics.logEvent("SplashOpenAds_Call", new Bundle());
        }
    }

    // Utility method to check access to the required permissions
    public static boolean hasStoragePermissions(Activity activty) {
        int readPermissions = ContextCompat.checkSelfPermission(activty, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermissions = ContextCompat.checkSelfPermission(activty, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both read and write must be granted; if either is denied the result is false.
        return readPermissions == PackageManager.PERMISSION_GRANTED && writePermissions == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        instance = this;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Cleared on any resume and set again on the next pause.
        isInBackground = false;
        YandexMetrica.reportEvent("SplashOpenAds_Resumed");
        if (PlayerApplication.analytics!=null) {
            PlayerApplication.analytics.logEvent("SplashOpenAds_Resumed", new Bundle());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        new StringBuilder().append("onActivityPaused: ").append(timeoutRunnable).toString();
        isInBackground = true;
        new StringBuilder().append("onActivityPausedmHandler:::: ").append(handler).toString();
        // Cancelling on pause keeps the timeout from firing while the app is in the background;
        // both null checks allow pauses before a timeout was ever posted.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        YandexMetrica.reportEvent("SplashOpenAds_Paused");
        if (PlayerApplication.analytics !=null) {
            PlayerApplication.analytics.logEvent("SplashOpenAds_Paused", new Bundle());
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {

        instance = this;
        // The splash ad is only attempted on foreground events until the splash counts as shown.
        if (!isSplashShown) {
            showOrLoadAd(SplashAct.current);
        }

        YandexMetrica.reportEvent("SplashOpenAds_onMoveToForeground");
        if (PlayerApplication.analytics !=null) {
            PlayerApplication.analytics.logEvent("SplashOpenAds_onMoveToForeground", new Bundle());
        }
    }

    public static void showOrLoadAd(Activity activity) {

        // When ads are disabled, nothing is loaded or shown.
        if (adsDisabled) {
            return;
        }

        if (!isAdAvailable()) {
            // Starts a load only if none is pending, then returns without showing anything, so the
            // loaded ad is shown by a later call.
            if (!isLoadingAd && !isAdAvailable()) {
                isLoadingAd = true;
                String code = AppHelper.ratingCode;
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", code);
                AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                // Uses ad unit A, separate from unit B used by AppOpenManagerNew.
                AppOpenAd.load(application, AppHelper.appOpenAdUnitA, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new SplashOpenAdLoadCallback());
            }
            return;
        }
        // A new callback is attached before every show.
        appOpenAd.setFullScreenContentCallback(new SplashFullScreenCallback());

        // Shows only while the process is STARTED or RESUMED.
        if ((ProcessLifecycleOwner.get().getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0)) {
            appOpenAd.show(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
