/*
 * Start screen activity for the video player. onCreate sizes the layout from the screen height,
 * builds a non-cancelable exit dialog, and loads two native ads: one into the dialog and one into
 * the activity's own layout. Each ad slot retries once with a second ad unit if the first load
 * fails. Tapping the logo runs mainintent, which plays a bounce animation, then checks storage
 * permissions and opens DrawerScreen once they are granted. Denials are handled in
 * onRequestPermissionsResult, which can send the user to the app's system settings through
 * showPermissionDialog; awaitingSettingsReturn lets onResume check again when the user comes back.
 */
package com.RalveRel.videoplayer.act;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.RalveRel.videoplayer.ads.SplashOpenAds;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.NativeAdLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yandex.metrica.YandexMetrica;

import app.config.AppHelper;
import app.listeners.FirstActStartClick;
import app.listeners.FirstActRateClick;
import app.listeners.FirstActCloseClick;
import app.listeners.FirstActExitClick;

public class FirstAct extends AppCompatActivity {

    /**
     * tempBigFrame is the placeholder in the exit dialog and tempBigFrameAlt the one in the
     * activity layout. The ad callbacks hide them, so both must be assigned before their loads
     * start.
     */
    public FrameLayout tempBigFrameAlt, tempBigFrame;
    /**
     * Static so the dialog's container can be reached without an activity reference; each onCreate
     * replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout mainExitLayout;
    /**
     * Static and rebuilt in every onCreate; onBackPressed shows it and onDestroy dismisses it if
     * it is still on screen.
     */
    @SuppressLint("StaticFieldLeak")
    public static Dialog exitDialog;

    public TextView yesText, noText;

    /**
     * Currently shown ads, kept so they can be destroyed when replaced or when the activity is
     * destroyed.
     */
    public NativeAd nativeAdBottom, nativeAdTop;
    /**
     * One-shot retry flags: the first failure in a slot sets its flag and retries with
     * nativeAdUnitB, and a second failure stops there.
     */
    public boolean adFailedBottom = false,  adFailedTop = false;
    /**
     * Full display height in pixels, read in onCreate before any ad or spacer is sized from it.
     */
    public int screenHeight;

    public ImageView startLogo;

    public Space spaceExit, spaceExitAlt;

    public Handler handler;
    public Runnable showExitDialogRunnable;

    /**
     * Static, so it counts rationale-eligible denials across activity instances in the same
     * process; on Android 11 and above a value of at least 1 switches a plain denial to the
     * settings dialog.
     */
    public static int deniedCount;
    /**
     * Only changed below Android 11, where it paces re-requests after denials that still allow a
     * rationale.
     */
    public int permissionAttempts = 0;
    public AlertDialog permissionDialog;

    /**
     * Set when the user is sent to app settings so onResume checks permissions again on return.
     */
    public boolean awaitingSettingsReturn = false;

    /**
     * Shows a permission prompt whose positive button opens this app's settings page. The negative
     * button leads to a second confirmation that either asks again or closes the activity. The
     * title argument is not applied to the builder.
     */
    public void showPermissionDialog(final Context context, String title, String message,
                                     String positiveButtonText, String negativeButtonText) {
        // Skips building when a prompt is already visible, so repeated denial callbacks do not
        // stack dialogs.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);

            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Set before leaving so that onResume can tell this return apart from an
                    // ordinary resume.
                    awaitingSettingsReturn = true;

                    // Open this app's system settings page
                    Intent intent = new Intent();

                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getPackageName()));

                    // NO_HISTORY drops the settings screen from the back stack once the user
                    // leaves it, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            });

            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(FirstAct.this);
                    confirmBuilder.setMessage("Give permission to access all video audio and image")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();

                                    // On Android 11 and above the flow goes back to the settings
                                    // prompt instead of a runtime request. Tapping a dialog button
                                    // dismisses the first prompt, so the isShowing guard lets it
                                    // reappear.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        showPermissionDialog(FirstAct.this, null,
                                                "You must allow permission to access videos on your device from Settings",
                                                "Settings", "Cancel");

                                    } else {
                                        // Below Android 11 it asks again for write access only,
                                        // using request code 1, which onRequestPermissionsResult
                                        // accepts.
                                        ActivityCompat.requestPermissions(FirstAct.this,
                                                new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                },
                                                1);
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Declining here closes the start screen.
                                    finish();
                                }
                            });
                    AlertDialog alert = confirmBuilder.create();
                    alert.show();
                    // Made non-cancelable after show, so the back key and outside taps cannot
                    // dismiss it without a choice.
                    alert.setCancelable(false);
                }

            });
            permissionDialog = builder.create();
            permissionDialog.show();
            permissionDialog.setCancelable(false);
        }
    }

    /**
     * Loads the native ad for the exit dialog's ad container. It requires exitDialog to have its
     * content view already set, because the container is looked up in the dialog when this method
     * runs.
     */
    public final void loadTopNativeAd(String adUnitId) {
        @SuppressLint("VisibleForTests") AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);

        // Captured once here and reused by the load callback, including on the retry.
        final FrameLayout frameLayout = exitDialog.findViewById(R.id.fl_adplaceholder_Exit);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        // Releases any earlier ad in this slot before keeping the new one.
                        if (nativeAdTop != null) {

                            nativeAdTop.destroy();
                        }
                        nativeAdTop = nativeAd;

                        // The placeholder is swapped out only the first time the container goes
                        // from hidden to visible; later loads just replace the ad inside it.
                        if (frameLayout.getVisibility() == View.GONE) {

                            frameLayout.setVisibility(View.VISIBLE);
                            tempBigFrame.setVisibility(View.GONE);
                            frameLayout.setBackgroundDrawable(ContextCompat.getDrawable(FirstAct.this, R.drawable.bordergoogle));
                        }

                        // Inflated with no parent; it is attached to frameLayout at the end of
                        // this callback.
                        @SuppressLint("VisibleForTests") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_bigads, null);


                        MediaView mediaViewBig = adView.findViewById(R.id.ad_media);


                        ViewGroup.LayoutParams params = mediaViewBig.getLayoutParams();
                        // Media height is a fifth of the screen, so a screen 1920 px tall gives
                        // 384 px.
                        params.height = screenHeight / 5;
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mediaViewBig.setLayoutParams(params);


                        // Set other ad assets.
                        adView.setMediaView(mediaViewBig);
                        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                        adView.setBodyView(adView.findViewById(R.id.ad_body));
                        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                        // The headline and mediaContent are guaranteed to be in every NativeAd.


                        // These assets aren't guaranteed to be in every NativeAd, so it's important to
                        // check before trying to display them.
                        if (nativeAd.getIcon() == null) {
                            // A missing icon collapses its space with GONE, while a missing body
                            // or button below uses INVISIBLE and keeps its space, so the card
                            // layout does not shift.
                            adView.getIconView().setVisibility(View.GONE);
                        } else {
                            ((ImageView) adView.getIconView()).setImageDrawable(
                                    nativeAd.getIcon().getDrawable());
                            adView.getIconView().setVisibility(View.VISIBLE);
                        }

                        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        if (nativeAd.getBody() == null) {
                            adView.getBodyView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getBodyView().setVisibility(View.VISIBLE);
                            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                        }
                        if (nativeAd.getCallToAction() == null) {
                            adView.getCallToActionView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getCallToActionView().setVisibility(View.VISIBLE);
                            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        }

                        // Called after every asset view is registered, so the SDK ties clicks and
                        // impressions to those views.
                        adView.setNativeAd(nativeAd);

                        // Clears the previous ad view so a reload replaces it instead of stacking
                        // a second one.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String error = "onAdFailedToLoad..... google  native Ad ......." + adError;
                // Retries only once: the retry with nativeAdUnitB runs with adFailedTop already
                // true, so a second failure ends the chain.
                if (!adFailedTop) {
                    adFailedTop = true;
                    loadTopNativeAd(AppHelper.nativeAdUnitB);
                }
            }
        }).build();

        Bundle extras = new Bundle();
        // Passed to the AdMob adapter to cap the content rating of the ads served; the value comes
        // from AppHelper.
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());

    }

    /**
     * Same loading flow as loadTopNativeAd, but the container is looked up in the activity's own
     * layout, and it uses its own ad field and retry flag.
     */
    public final void loadBottomNativeAd(String adUnitId) {

        @SuppressLint("VisibleForTests") AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);

        final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder_Exit);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        if (nativeAdBottom != null) {

                            nativeAdBottom.destroy();
                        }
                        nativeAdBottom = nativeAd;

                        if (frameLayout.getVisibility() == View.GONE) {
                            frameLayout.setVisibility(View.VISIBLE);
                            // Unlike the dialog slot, no border background is applied here.
                            tempBigFrameAlt.setVisibility(View.GONE);
                        }

                        @SuppressLint("VisibleForTests") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_bigads, null);


                        MediaView mediaViewBig = adView.findViewById(R.id.ad_media);


                        ViewGroup.LayoutParams params = mediaViewBig.getLayoutParams();
                        // Uses the same fifth-of-screen media height as the dialog slot.
                        params.height = screenHeight / 5;
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mediaViewBig.setLayoutParams(params);


                        // Set other ad assets.
                        adView.setMediaView(mediaViewBig);
                        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                        adView.setBodyView(adView.findViewById(R.id.ad_body));
                        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                        // The headline and mediaContent are guaranteed to be in every NativeAd.


                        // These assets aren't guaranteed to be in every NativeAd, so it's important to
                        // check before trying to display them.
                        if (nativeAd.getIcon() == null) {
                            adView.getIconView().setVisibility(View.GONE);
                        } else {
                            ((ImageView) adView.getIconView()).setImageDrawable(
                                    nativeAd.getIcon().getDrawable());
                            adView.getIconView().setVisibility(View.VISIBLE);
                        }

                        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        if (nativeAd.getBody() == null) {
                            adView.getBodyView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getBodyView().setVisibility(View.VISIBLE);
                            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                        }
                        if (nativeAd.getCallToAction() == null) {
                            adView.getCallToActionView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getCallToActionView().setVisibility(View.VISIBLE);
                            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        }

                        adView.setNativeAd(nativeAd);

                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Allows at most one fallback load to nativeAdUnitB for this slot per activity
                // instance.
                if (!adFailedBottom) {
                    adFailedBottom = true;
                    loadBottomNativeAd(AppHelper.nativeAdUnitB);
                }
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());

    }

    /**
     * Returns true only when both read and write storage are granted. When either is missing it
     * also starts a runtime request with request code 1 and returns false; the outcome arrives
     * later in onRequestPermissionsResult.
     */
    public boolean hasStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            if (writePermission == PackageManager.PERMISSION_GRANTED &&
                    readPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        1);
                return false;

            }
        } else {

            // Before Android 6.0 permissions are granted at install time, so no check is needed.
            return true;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        DisplayMetrics metrics  = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read before the spacers and ad media views are sized. For example, 1920 px gives 384 px
        // for each.
        screenHeight = metrics.heightPixels;

        SplashOpenAds.adsDisabled =true;
        SplashOpenAds.isSplashShown =true;
        AppOpenManagerNew.isShowingAd = false;
        // An AppOpenManagerNew is constructed only when no app-open ad is held and the application
        // instance exists.
        if (AppOpenManagerNew.appOpenAd == null) {
            PlayerApplication myApplication = PlayerApplication.instance;

            if (myApplication != null) {
                new AppOpenManagerNew(myApplication);
            }
        }

        YandexMetrica.reportEvent("FirstAct_onCreate");

        startLogo =  findViewById(R.id.StartLogo);
        startLogo.setOnClickListener(new FirstActStartClick(this));

        SplashOpenAds.appOpenAd = null;


        // The dialog's content view is set here, before loadTopNativeAd looks up the ad container
        // inside it.
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.exit);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setGravity(Gravity.CENTER);
        exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yesText = exitDialog.findViewById(R.id.tv_yes);
        noText = exitDialog.findViewById(R.id.tv_no);
        ImageView rateApp = exitDialog.findViewById(R.id.rateapp);

        mainExitLayout = exitDialog.findViewById(R.id.main_fExit);

        yesText.setOnClickListener(new FirstActExitClick(this));
        rateApp.setOnClickListener(new FirstActRateClick(this));
        noText.setOnClickListener(new FirstActCloseClick(this));

        // Assigned before loadTopNativeAd starts, because its load callback hides this
        // placeholder.
        tempBigFrame = exitDialog.findViewById(R.id.lytTempBig_Exit);
        NativeAdLayout nativeAdLayout = exitDialog.findViewById(R.id.native_ad_container_Exit);
        spaceExit = exitDialog.findViewById(R.id.space_Exit);

        // The spacer takes a fifth of the screen height, the same as the ad media area.
        ViewGroup.LayoutParams spaceParams = spaceExit.getLayoutParams();
        spaceParams.height = screenHeight / 5;
        spaceParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spaceExit.setLayoutParams(spaceParams);


        // The placeholder is shown whether or not there is a network connection; only the online
        // branch starts an ad load.
        if (AppHelper.isNetworkAvailable(this)) {
            tempBigFrame.setVisibility(View.VISIBLE);

          loadTopNativeAd(AppHelper.nativeAdUnitA);

        } else {
            tempBigFrame.setVisibility(View.VISIBLE);
        }

        // The same view IDs are looked up in the activity's own layout rather than in the dialog,
        // which gives the second ad slot used by loadBottomNativeAd.
        tempBigFrameAlt = findViewById(R.id.lytTempBig_Exit);
        NativeAdLayout nativeAdLayoutAlt =  findViewById(R.id.native_ad_container_Exit);
        spaceExitAlt =  findViewById(R.id.space_Exit);

        ViewGroup.LayoutParams spaceAltParams = spaceExitAlt.getLayoutParams();
        spaceAltParams.height = screenHeight / 5;
        spaceAltParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spaceExitAlt.setLayoutParams(spaceAltParams);

        if (AppHelper.isNetworkAvailable(this)) {
            tempBigFrameAlt.setVisibility(View.VISIBLE);

            loadBottomNativeAd(AppHelper.nativeAdUnitA);
        } else {
            tempBigFrameAlt.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Plays a 200 ms bounce on the tapped view with no delay, and acts only after the animation
     * ends.
     */
    public void mainintent(View v) {


        YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceIn);
        composer.delay(0L);
        composer.duration(200L);
        YoYo.AnimatorCallback listener = new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {

                // When permission is missing, the check has already sent the runtime request.
                // Clearing awaitingSettingsReturn keeps onResume from checking again on the next
                // resume.
                if (!hasStoragePermissions()) {
                    hasStoragePermissions();
                    YandexMetrica.reportEvent("FirstAct__permission_Dilog");

                    awaitingSettingsReturn=false;
                } else {

                    // With storage granted, moves on to DrawerScreen; this activity stays in the
                    // back stack.
                    startActivity(new Intent(FirstAct.this, DrawerScreen.class));

                    YandexMetrica.reportEvent("FirstAct__Start_Intent");

                }

            }
        };
        composer.onEnd(listener);
        composer.playOn(v);


    }

    /**
     * Does not call super, so the back key never closes this activity directly; it opens the exit
     * dialog instead.
     */
    @Override
    public void onBackPressed() {

        // The dialog's ad area is shown only while a connection is available.
        if (AppHelper.isNetworkAvailable(this)) {
            mainExitLayout.setVisibility(View.VISIBLE);
        } else {
            mainExitLayout.setVisibility(View.GONE);
        }

            // The dialog is shown 100 ms later through a Handler created on the UI thread. Each
            // back press posts a new runnable.
            handler = new Handler();
            showExitDialogRunnable = new Runnable() {
                public void run() {
                    exitDialog.show();
                }
            };
            handler.postDelayed(showExitDialogRunnable, 100);

        YandexMetrica.reportEvent("FirstAct_onBackPressed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both native ads, and dismisses a dialog still on screen so its window does not
        // outlive the activity.
        if (nativeAdTop != null) {
            nativeAdTop.destroy();
        }
        if (nativeAdBottom != null) {
            nativeAdBottom.destroy();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        YandexMetrica.reportEvent("FirstAct_onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("FirstAct_onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the settings prompt sent the user away. If permission is still missing,
        // the check asks again and the flag is cleared, so this happens once per trip to settings.
        if (awaitingSettingsReturn) {
            if (!hasStoragePermissions()) {
                hasStoragePermissions();
                awaitingSettingsReturn = false;
            }

        }
        YandexMetrica.reportEvent("FirstAct_onResume");
    }

    /**
     * Handles results for request code 1 one permission at a time. Permissions that may still show
     * a rationale count as soft denials; the others are either granted, which opens DrawerScreen,
     * or hard-denied, which leads to settings or another request depending on the Android version.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        int versionInt = Build.VERSION.SDK_INT;
        // Ignores other request codes and empty results, for example when a request was
        // interrupted. This also guarantees that grantResults has an index 0 below.
        if (requestCode != 1 || grantResults.length <= 0) return;

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permission)) {

                // Counted once per denied permission, so denying both read and write in one
                // request adds 2.
                deniedCount = deniedCount + 1;
                if (versionInt >= Build.VERSION_CODES.R) {

                    showPermissionDialog(this, null, "You must allow permission to access videos on your device from Settings", "Settings", "Cancel");
                }
                else {
                    // Below Android 11 the first soft denial moves the counter from 0 to 1 with no
                    // new request. The next one moves it to 2, asks again for write access and
                    // resets it to 1. With both permissions denied in one result, the loop hits
                    // both steps in the same call.
                    permissionAttempts++;
                    if (permissionAttempts == 2 || permissionAttempts == 3) {
                        if (permissionAttempts == 3) {
                            return;
                        }
                        ActivityCompat.requestPermissions(FirstAct.this,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                1);

                        permissionAttempts = 1;
                        awaitingSettingsReturn = false;
                    }
                }
            } else {
                // The first granted permission in the list opens DrawerScreen and returns, so the
                // remaining entries are not examined.
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {

                    if (!isFinishing()) {

                        startActivity(new Intent(FirstAct.this, DrawerScreen.class));
                        Toast.makeText(
                                        this,
                                        "Permission granted",
                                        Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                } else {

                    if (versionInt >= Build.VERSION_CODES.R) {
                        if (deniedCount >= 1) {
                            // The result checked is at index permissionAttempts, which stays 0 on
                            // Android 11 and above because that counter only changes below Android
                            // 11.
                            if (grantResults[permissionAttempts] != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(
                                                this,
                                                "Read and write storage is not allowed！",
                                                Toast.LENGTH_SHORT
                                        )
                                        .show();
                                showPermissionDialog(this, null, "You must allow permission to access videos on your device from Settings", "Settings", "Cancel");
                            }
                        }
                        else {
                            // With no earlier soft denial counted, it asks again for write access
                            // instead of showing the settings prompt.
                            ActivityCompat.requestPermissions(FirstAct.this,
                                    new String[]
                                            {
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            },
                                    1);
                        }
                    }
                    else {

                        // Below Android 11, a denial that cannot show a rationale goes straight to
                        // the settings prompt.
                        showPermissionDialog(this, null, "You must allow permission to access videos on your device from Settings", "Settings", "Cancel");
                    }
                }
            }
        }
    }
}
