/*
 * Runs the launch screen. It resets the shared ad-manager counters, plays a two-second entrance
 * animation and loads stored ad-unit ids from default preferences. When the device is online it
 * requests the remote ads-key configuration, and when it is offline it shows a dialog instead.
 * fetchAdsKey starts a CountdownTask on AdsKeyManager.handler, stores this activity in
 * AdsKeyManager.activity and enqueues a JSON POST whose reply goes to AdsKeyCallback on the main
 * thread. onPause closes both dialogs and cancels the pending delayed runnable, and onResume
 * continues from the stage that was reached by re-posting that runnable, fetching again or
 * re-showing the offline dialog.
 */
package com.RalveRel.videoplayer.act;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.RalveRel.videoplayer.ads.SplashOpenAds;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;

import app.listeners.ScaleAnimationListener;
import app.listeners.SplashCloseClick;
import app.listeners.SplashDismissClick;
import app.listeners.SplashStartClick;
import app.listeners.SplashSkipClick;
import app.listeners.SplashDialogDismissListener;
import app.config.AppHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.ads.InterstitialAdManager;
import app.ads.adkey.AdsKeyApi;
import app.ads.adkey.AdsKeyCallback;
import app.ads.adkey.AdsKeyManager;
import app.ads.adkey.CountdownTask;
import app.analytics.EventLogger;

public class SplashAct extends AppCompatActivity {

    /** Default-preferences key of the ads-key server's base URL (runs and tests point it at the replacement). */
    public static final String ADS_KEY_BASE_URL = "ads_key_base_url";
    /**
     * Set to the app_name string on every onCreate.
     */
    public static String appLabel;
    /**
     * Read only when "firsttime_load" is true, so a run without that flag keeps whatever the
     * static held before (0 in a fresh process).
     */
    public static int maxInterAdsShow;
    /**
     * Kept so showUpdateDialog can skip building a second dialog while one is visible, and so
     * onPause can dismiss it.
     */
    public Dialog updateDialog;

    @SuppressLint("StaticFieldLeak")
    public static SplashAct current;
    /**
     * Becomes true only when dismissOfflineDialog actually closes a visible dialog, and onResume
     * clears it before re-showing.
     */
    public boolean offlineDialogDismissed;
    /**
     * Reset to false in every onCreate, and onResume reads it to choose between re-showing the
     * dialog and retrying the fetch.
     */
    public static boolean offlineDialogShown;
    public static boolean splashFlag;

    /**
     * Not assigned in this class: onPause removes delayedRunnable from this handler and onResume
     * re-posts it with a 3000 ms delay once keys are loaded.
     */
    public Handler delayHandler;
    public Runnable delayedRunnable;
    /**
     * Relative path built from the standard downloads folder name, e.g. an app named Demo gives
     * "/Download/Demo".
     */
    public static String downloadPath;
    public static String appName;
    /**
     * Cleared in onCreate and set in onPause, so onResume's recovery branch runs only after a real
     * pause and not on the first resume after creation.
     */
    public static boolean wasPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        current = this;

        // Static ad state outlives the activity within a process, so every launch resets counters,
        // the cached app-open ad and the interstitial limits before anything can read them.
        AppHelper.adCounter = 0;
        SplashOpenAds.adsDisabled = false;
        SplashOpenAds.isLoadingAd = false;
        SplashOpenAds.appOpenAd = null;

        AppOpenManagerNew.isShowingAd = true;
        InterstitialAdManager.requestFrequency = 4;
        InterstitialAdManager.cooldownMillis = 5000;
        InterstitialAdManager.maxShowCount = 1;
        InterstitialAdManager.cooldownActive = false;
        InterstitialAdManager.showCount = 0;
        InterstitialAdManager.requestCount = 0;
        InterstitialAdManager.firstAdShown = false;


        SharedPreferences settings = getApplicationContext().getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        settings.getBoolean("firstrun", true);

        appName = getResources().getString(R.string.app_name);

        downloadPath = "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getString(R.string.app_name);

        appLabel = getString(R.string.app_name);

        AudienceNetworkAds.initialize(this);

        DisplayMetrics dm;

        try {
            dm = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
        } catch (Exception e) {
            e.printStackTrace();

        }
        ImageView logoImage = findViewById(R.id.rr);
        ImageView textImage = findViewById(R.id.tecxt);


        // All three animations run together for 2000 ms: the logo drops from 1000 px above while
        // fading in, and the text slides in from 200 px to the left.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(logoImage, "translationY", new float[]{-1000, 0}),
                ObjectAnimator.ofFloat(logoImage, "alpha", new float[]{0, 1f}),
                ObjectAnimator.ofFloat(textImage, "translationX", -200, 0)
        );
        set.setDuration(2000).addListener(new ScaleAnimationListener(this, logoImage));
        set.start();

        wasPaused = false;
        offlineDialogShown = false;

        // Marks keys as not yet fetched, which sends onResume to its online/offline branch rather
        // than the delayed-runnable one.
        AdsKeyManager.loaded = false;

        AppHelper helper = AppHelper.instance;
        // AppHelper.instance may not have preferences yet, so they are attached lazily before the
        // first read.
        if (helper.prefs == null) {
            helper.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // Ad-unit ids are copied from stored values only after a "firsttime_load" flag has been
        // saved, and on a first run the statics stay as they were.
        if (helper.prefs.getBoolean("firsttime_load", false)) {
            AppHelper.appOpenAdUnitB = AppHelper.instance.getString(this, "google_appopen");
            AppHelper.appOpenAdUnitA = AppHelper.instance.getString(this, "SPLASH_APPOPENADS");
            AppHelper.interstitialAdUnitA = AppHelper.instance.getString(this, "google_interstitial");
            AppHelper.interstitialAdUnitB = AppHelper.instance.getString(this, "google_interstitial_error");
            AppHelper.interstitialAdUnitC = AppHelper.instance.getString(this, "google_interstitial_extra");
            AppHelper.bannerAdUnitA = AppHelper.instance.getString(this, "google_banner");
            AppHelper.bannerAdUnitB = AppHelper.instance.getString(this, "google_banner_extra");
            AppHelper.nativeAdUnitA = AppHelper.instance.getString(this, "google_native");
            AppHelper.nativeAdUnitB = AppHelper.instance.getString(this, "google_native_extra");
            AppHelper.nativeAdUnitC = AppHelper.instance.getString(this, "google_native_banner");
            AppHelper.nativeAdUnitD = AppHelper.instance.getString(this, "google_native_banner_extra");

            helper = AppHelper.instance;
            if (helper.prefs == null) {
                helper.prefs = PreferenceManager.getDefaultSharedPreferences(this);
            }
            // Falls back to 0 when the key was never stored.
            maxInterAdsShow = helper.prefs.getInt("ginter_max_inter_ads_show2", 0);
        }


        this.isOnline();
        YandexMetrica.reportEvent("SplashAct_onCreate");

        // The online path fetches the config, and the offline path builds a dialog whose buttons
        // and dismiss listener receive this activity.
        if (this.isOnline()) {
            YandexMetrica.reportEvent("SplashAct_Online_User");
            this.isOnline();
            fetchAdsKey();


        } else {
            YandexMetrica.reportEvent("SplashAct_Offline_User");
            YandexMetrica.reportEvent("SplashAct_showinternetdialog");
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.my_dialog, viewGroup, false);


            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setView(dialogView);

            // Assigned only on the offline path, so on online launches it stays null, which is why
            // showOfflineDialog and dismissOfflineDialog check it first.
            offlineDialog = builder.create();

            Button startButton = dialogView.findViewById(R.id.buttonOk);

            startButton.setOnClickListener(new SplashStartClick(this));
            Button skip = dialogView.findViewById(R.id.skip);
            skip.setOnClickListener(new SplashSkipClick(this));

            offlineDialog.setOnDismissListener(new SplashDialogDismissListener(this));

            showOfflineDialog();
        }
    }

    /**
     * Can run more than once per launch, from onCreate and again from onResume, and each call
     * builds a fresh client and request.
     */
    public final void fetchAdsKey() {
        // Flags the countdown as running and posts a new CountdownTask before the request, so the
        // timer starts alongside the network call.
        AdsKeyManager.counting = true;
        YandexMetrica.reportEvent("GETADSKEY_LOADDATA");
        FirebaseAnalytics mFirebaseAnalytics = PlayerApplication.analytics;
        if (mFirebaseAnalytics != null) {
            EventLogger.logEvent(mFirebaseAnalytics, "GETADSKEY_LOADDATA");
        }
        AdsKeyManager.tickTask = new CountdownTask();
        AdsKeyManager.handler.post(AdsKeyManager.tickTask);
        System.currentTimeMillis();

        // Connect, write and read each allow up to five minutes, so a slow server delays the
        // callback rather than failing quickly.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(this).getString(ADS_KEY_BASE_URL, "http://203.0.113.10/firebase/api/"))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                // Replies reach AdsKeyCallback on the main thread, as Retrofit does on a device
                // (it tells Android by the VM name, which a JVM host such as Robolectric lacks).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .client(okHttpClient).build();

        AdsKeyManager.api = retrofit.create(AdsKeyApi.class);
        // Stored before enqueue so the reply handler can reach this activity through
        // AdsKeyManager.
        AdsKeyManager.activity = this;

        JSONObject jsonBody = new JSONObject();
        // put throws only for a null name, so the catch exists only to satisfy the checked
        // exception.
        try {
            jsonBody.put("package_name", AdsKeyManager.activity.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json");
        // The body is a one-field object, e.g. {"package_name":"com.example"}.
        RequestBody requestBody = RequestBody.create(JSON, jsonBody.toString());

        Call<ResponseBody> request = AdsKeyManager.api.fetchKey(requestBody);
        // enqueue sends the request off the main thread and returns at once, and the reply arrives
        // later through the main-looper executor set above.
        request.enqueue(new AdsKeyCallback());

        // Runs before any reply, using the updateNow value already known, so a forced update
        // stored earlier blocks the splash immediately.
        showUpdateDialog();
    }

    /**
     * The forced-update dialog, shown while the config says updatenow=yes: here with the value
     * known so far, and by AdsKeyManager.applyConfig once the reply has set it.
     */
    public void showUpdateDialog() {
        // Shown only while updateNow is "yes" and no update dialog is visible, so repeated calls
        // never stack dialogs.
        if (AppHelper.updateNow.equals("yes") && (updateDialog == null || !updateDialog.isShowing())) {
            // Turns off splash app-open ads while the update prompt is up.
            SplashOpenAds.adsDisabled = true;
            YandexMetrica.reportEvent("SplashAct_updatenow_yes");
            YandexMetrica.reportEvent("SplashAct_openAppUpdateDialog");
            updateDialog = new Dialog(SplashAct.this);
            updateDialog.setContentView(R.layout.dialog_common);
            updateDialog.getWindow().setGravity(Gravity.CENTER);
            updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so back or an outside tap cannot close it, and only the two click
            // listeners below act on it.
            updateDialog.setCancelable(false);
            updateDialog.show();

            View lytDialog = updateDialog.findViewById(R.id.lytDialog);
            lytDialog.setOnClickListener(new SplashCloseClick(this));

            View btnUpdateApp = updateDialog.findViewById(R.id.btnUpdateApp);
            btnUpdateApp.setOnClickListener(new SplashDismissClick(this));
        }
    }

    public void showOfflineDialog() {

        if (offlineDialog != null && !offlineDialog.isShowing()) {
            offlineDialog.show();
        }
    }


    public AlertDialog offlineDialog;

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as online, and no active network counts as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this dismissal isShowing is false, so the next showUpdateDialog call builds a new
        // dialog.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        dismissOfflineDialog();
        wasPaused = true;
        // Removing the pending runnable stops it from firing while paused, and onResume re-posts
        // it with a 3000 ms delay.
        if (this.delayHandler != null && this.delayedRunnable != null) {
            this.delayHandler.removeCallbacks(this.delayedRunnable);
        }
        YandexMetrica.reportEvent("SplashAct_onPause");
    }

    public void dismissOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.dismiss();
            offlineDialogDismissed = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached app-open ad so a later splash starts without it.
        SplashOpenAds.appOpenAd = null;
        YandexMetrica.reportEvent("SplashAct_onDestroy");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing on this screen apart from the event.
        YandexMetrica.reportEvent("SplashAct_onBackPressed");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (wasPaused) {
            wasPaused = false;

            // With keys loaded, a saved runnable resumes 3 s later, and without one the fetch runs
            // again.
            if (AdsKeyManager.loaded) {

                if (this.delayHandler != null && this.delayedRunnable != null) {
                    this.delayHandler.postDelayed(this.delayedRunnable, 3000);
                } else {
                    fetchAdsKey();
                }

            } else {

                // Without keys, an online device closes any offline dialog and fetches.
                if (isOnline()) {
                    dismissOfflineDialog();
                    fetchAdsKey();
                } else {

                    // Offline and not yet flagged as shown, the dialog comes back; once flagged,
                    // the fetch is retried anyway.
                    if (!offlineDialogShown) {
                        offlineDialogDismissed = false;
                        showOfflineDialog();
                    } else {
                        dismissOfflineDialog();
                        fetchAdsKey();
                    }
                }
            }
        }
        YandexMetrica.reportEvent("SplashAct_onResume");
    }

    public void openUpdateLink() {
        try {
            // Opens playStoreLink with any app that handles ACTION_VIEW.
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(AppHelper.playStoreLink));
            startActivity(webIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the default browser app when no handler takes the link
            Intent selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            selectorIntent.setData(Uri.parse(AppHelper.playStoreLink));
            startActivity(selectorIntent);
        }
    }
}
