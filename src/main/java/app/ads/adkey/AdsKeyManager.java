/*
 * Holds the shared state of the ad-key load and turns the decrypted server reply into app
 * settings. CountdownTask advances elapsedSeconds on handler while AdsKeyCallback waits for the
 * reply. applyConfig walks the reply's data and config arrays and copies known keys into static
 * fields of AppHelper, InterstitialAdManager and SplashAct. It saves most string values through
 * AppHelper.putString, then stops the countdown and asks a SplashAct to show its update dialog.
 * stopCountdown is reached from the success, error, failure and timeout paths, and it also makes
 * sure a SplashOpenAds has been created. activity must be set before applyConfig runs, because
 * every preference write and the SplashAct check use it.
 */
package app.ads.adkey;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.ads.SplashOpenAds;
import com.yandex.metrica.YandexMetrica;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.InterstitialAdManager;
import app.config.AppHelper;

public class AdsKeyManager {
    /**
     * While true, CountdownTask adds one to elapsedSeconds on each tick; stopCountdown sets it to
     * false only when tickTask is set.
     */
    public static boolean counting = true;

    /**
     * Context for every preference write in applyConfig and the target of the update dialog; it
     * must be set before applyConfig runs.
     */
    public static Activity activity;
    /**
     * Ticks counted by CountdownTask; the timing events on success, error, failure and timeout
     * append this value to their names.
     */
    public static int elapsedSeconds;
    /**
     * Created when the class loads, so it is bound to the looper of the thread that first touches
     * AdsKeyManager; CountdownTask reposts itself here.
     */
    public static final Handler handler = new Handler();
    /**
     * The Runnable that stopCountdown removes from handler; while it is null, stopCountdown leaves
     * both the handler and counting untouched.
     */
    public static Runnable tickTask;
    public static String tag;
    public static AdsKeyApi api;
    /**
     * Set by AdsKeyCallback on any 200 reply, before the body is parsed.
     */
    public static boolean loaded;

    static {
        AdsKeyManager.tag = AdsKeyManager.class.getName();
        AdsKeyManager.loaded = false;
    }

    /**
     * Expects JSON shaped like {"data":[{"config":[{"key":...,"value":...}]}]}. Keys not matched
     * below are ignored, and for a repeated key the last entry wins. A JSONException anywhere,
     * such as an entry without a value field, ends the parse and skips the update dialog, but
     * settings applied before it stay. Integer.parseInt errors are NumberFormatExceptions, not
     * JSONExceptions, so they are not caught here and pass to the caller.
     */
    public static void applyConfig(String decrypted) {
        try {
            JSONArray dataArray = new JSONObject(decrypted).getJSONArray("data");
            String prefKey;
            AppHelper appHelper;
            // Each data element carries its own config list; the steps after the inner loop run
            // once per element.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONArray configArray = dataArray.getJSONObject(i).getJSONArray("config");
                int len = configArray.length();
                for (int j = 0; j < len; j++) {
                    JSONObject obj = configArray.getJSONObject(j);
                    String key = obj.getString("key");
                    String value = obj.getString("value");

                    // Ad unit strings are copied into AppHelper and saved under the same key only
                    // when they differ from the current field, so a reply with unchanged units
                    // writes no preferences.
                    if (key.equals("google_appopen")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!AppHelper.appOpenAdUnitB.equals(s)) {
                                AppHelper.appOpenAdUnitB = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_appopen", AppHelper.appOpenAdUnitB);
                            }
                        }
                    } else if (key.equals("SPLASH_APPOPENADS")) {
                        if (value != null) {
                            String s = "" + obj.getString("value");
                            if (!s.equals(AppHelper.appOpenAdUnitA)) {
                                AppHelper.appOpenAdUnitA = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "SPLASH_APPOPENADS", AppHelper.appOpenAdUnitA);
                            }
                        }
                    } else if (key.equals("google_interstitial")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.interstitialAdUnitA)) {
                                AppHelper.interstitialAdUnitA = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_interstitial", AppHelper.interstitialAdUnitA);
                            }
                        }
                    } else if (key.equals("google_interstitial_error")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.interstitialAdUnitB)) {
                                AppHelper.interstitialAdUnitB = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_interstitial_error", AppHelper.interstitialAdUnitB);
                            }
                        }
                    } else if (key.equals("google_interstitial_extra")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.interstitialAdUnitC)) {
                                AppHelper.interstitialAdUnitC = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_interstitial_extra", AppHelper.interstitialAdUnitC);
                            }
                        }
                    } else if (key.equals("google_banner")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.bannerAdUnitA)) {
                                AppHelper.bannerAdUnitA = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_banner", AppHelper.bannerAdUnitA);
                            }
                        }
                    } else if (key.equals("google_banner_extra")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.bannerAdUnitB)) {
                                AppHelper.bannerAdUnitB = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_banner_extra", AppHelper.bannerAdUnitB);
                            }
                        }
                    } else if (key.equals("google_native")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.nativeAdUnitA)) {
                                AppHelper.nativeAdUnitA = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_native", AppHelper.nativeAdUnitA);
                            }
                        }
                    } else if (key.equals("google_native_extra")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.nativeAdUnitB)) {
                                AppHelper.nativeAdUnitB = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_native_extra", AppHelper.nativeAdUnitB);
                            }
                        }
                    } else if (key.equals("google_native_banner")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.nativeAdUnitC)) {
                                AppHelper.nativeAdUnitC = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_native_banner", AppHelper.nativeAdUnitC);
                            }
                        }
                    } else if (key.equals("google_native_banner_extra")) {
                        if (value != null) {
                            String s = obj.getString("value");
                            if (!s.equals(AppHelper.nativeAdUnitD)) {
                                AppHelper.nativeAdUnitD = s;
                                AppHelper.instance.putString(AdsKeyManager.activity, "google_native_banner_extra", AppHelper.nativeAdUnitD);
                            }
                        }
                    } else if (key.equals("ginter_max_inter_ads_show")) {
                        // Numeric settings go only to static fields and are never saved, so they
                        // last until the process ends. For example, a value of "3" sets
                        // maxShowCount to 3, and a value that is not an integer throws
                        // NumberFormatException.
                        if (value != null) {
                            int n = Integer.parseInt(obj.getString("value"));
                            if (n != InterstitialAdManager.maxShowCount) {
                                InterstitialAdManager.maxShowCount = n;
                            }
                        }
                    } else if (key.equals("ginter_max_inter_ads_show2")) {
                        if (value != null) {
                            int n = Integer.parseInt(obj.getString("value"));
                            if (n != SplashAct.maxInterAdsShow) {
                                SplashAct.maxInterAdsShow = n;
                            }
                        }
                    } else if (key.equals("ginter_gapbetweentwointer")) {
                        if (value != null) {
                            int n = Integer.parseInt(obj.getString("value"));
                            if (n != InterstitialAdManager.requestFrequency) {
                                InterstitialAdManager.requestFrequency = n;
                            }
                        }
                    } else if (key.equals("ginter_CountDownTimer")) {
                        if (value != null) {
                            int n = Integer.parseInt(obj.getString("value"));
                            if (n != InterstitialAdManager.cooldownMillis) {
                                InterstitialAdManager.cooldownMillis = n;
                            }
                        }
                    } else if (key.equals("firsttime")) {
                        // Boolean.parseBoolean gives true only for "true", ignoring case; any
                        // other text, such as "yes" or "1", gives false.
                        if (value != null) {
                            InterstitialAdManager.firstAdShown =
                                    Boolean.parseBoolean(obj.getString("value"));
                        }
                    } else if (key.equals("online_splash_appopen")) {
                        // These four strings are assigned and saved on every reply, whether or not
                        // they changed.
                        if (value != null) {
                            AppHelper.onlineSplashAppOpen = obj.getString("value");
                            prefKey = "online_splash_appopen";
                            appHelper = AppHelper.instance;
                            appHelper.putString(AdsKeyManager.activity, prefKey,
                                    AppHelper.onlineSplashAppOpen);
                        }
                    } else if (key.equals("splash_appopen_show")) {
                        if (value != null) {
                            AppHelper.splashAppOpenShow = obj.getString("value");
                            prefKey = "splash_appopen_show";
                            appHelper = AppHelper.instance;
                            appHelper.putString(AdsKeyManager.activity, prefKey,
                                    AppHelper.splashAppOpenShow);
                        }
                    } else if (key.equals("splash_inter_show")) {
                        if (value != null) {
                            AppHelper.splashInterstitialShow = obj.getString("value");
                            prefKey = "splash_inter_show";
                            appHelper = AppHelper.instance;
                            appHelper.putString(AdsKeyManager.activity, prefKey,
                                    AppHelper.splashInterstitialShow);
                        }
                    } else if (key.equals("max_ad_content_rating")) {
                        if (value != null) {
                            AppHelper.ratingCode = obj.getString("value");
                            prefKey = "max_ad_content_rating";
                            appHelper = AppHelper.instance;
                            appHelper.putString(AdsKeyManager.activity, prefKey,
                                    AppHelper.ratingCode);
                        }
                    } else if (key.equals("updatenow")) {
                        // updatenow, playstore_link and exit_inter_show are kept in memory only
                        // and never saved, so they hold only for this run of the process.
                        if (value != null) {
                            AppHelper.updateNow = obj.getString("value");
                        }
                    } else if (key.equals("playstore_link")) {
                        if (value != null) {
                            AppHelper.playStoreLink = obj.getString("value");
                        }
                    } else if (key.equals("exit_inter_show") && value != null) {
                        AppHelper.exitInterstitialShow = obj.getString("value");
                    }
                }

                // The default shared preferences are loaded lazily if AppHelper has none yet.
                // firsttime_load is then written as true only when it is still false, so later
                // replies skip the write.
                appHelper = AppHelper.instance;
                Activity activity = AdsKeyManager.activity;
                if (appHelper.prefs == null) {
                    appHelper.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                }
                boolean firstLoad = appHelper.prefs.getBoolean("firsttime_load", false);
                if (!firstLoad) {
                    appHelper = AppHelper.instance;
                    appHelper.putBoolean(AdsKeyManager.activity, "firsttime_load", true);
                }

                // Reports the ticks counted so far; a reply parsed after three ticks sends
                // GETADSKEY_LOADDATA_SUCESSTIME_3.
                YandexMetrica.reportEvent("GETADSKEY_LOADDATA_SUCESSTIME_" + AdsKeyManager.elapsedSeconds);
                if (PlayerApplication.analytics != null) {
                    PlayerApplication.analytics.logEvent("GETADSKEY_LOADDATA_SUCESSTIME_" + AdsKeyManager.elapsedSeconds, new Bundle());
                }

                // Stopping here, inside the data loop, means a reply whose data array is empty
                // never stops the countdown from this method; CountdownTask then runs until its
                // 15-tick limit.
                stopCountdown();
            }
            // The reply may have set updatenow=yes: the splash shows the update dialog now.
            if (AdsKeyManager.activity instanceof SplashAct) {
                ((SplashAct) AdsKeyManager.activity).showUpdateDialog();
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Ends the tick loop. When tickTask is set, it clears counting, so a tick that is already
     * running adds no second, then removes any pending posts of tickTask from handler. Before
     * that, it creates a SplashOpenAds with the application whenever SplashOpenAds.appOpenAd is
     * still null, so this step runs on every path that calls stopCountdown.
     */
    public static void stopCountdown() {
        if (SplashOpenAds.appOpenAd == null) {
            new SplashOpenAds(PlayerApplication.instance);
        }
        Handler handler = AdsKeyManager.handler;
        if (handler != null) {
            Runnable runnable = AdsKeyManager.tickTask;
            if (runnable != null) {
                AdsKeyManager.counting = false;
                handler.removeCallbacks(runnable);
            }
        }
    }
}
