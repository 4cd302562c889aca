/*
 * Gates entry to the drawer screen behind the storage permissions and prepares a non-cancelable
 * exit dialog that carries a native ad. onCreate measures the screen, resets the static app-open
 * ad state, wires the start button, builds the exit dialog and, when online, starts the ad load. A
 * start tap animates the button, then either moves on through an interstitial or requests the
 * permissions, whose outcome arrives in onRequestPermissionsResult. Repeated denials lead to a
 * dialog that opens the app's system settings. The awaitingSettingsReturn flag makes onResume
 * re-check the permissions once the user comes back from there.
 */
package com.RalveRel.videoplayer.act;

import android.Manifest;
import android.Manifest.permission;
import android.animation.Animator;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import app.ads.InterstitialAdManager;
import app.config.AppHelper;
import app.listeners.BounceExitListener;
import app.listeners.PermissionClickListener;
import app.listeners.StoragePermissionDismissClick;
import app.listeners.StoragePermissionStartClick;

public class Storage_permision extends AppCompatActivity {
    /**
     * Ad slot inside the exit dialog. onCreate makes it visible, and it is hidden once a loaded
     * native ad takes over the placeholder.
     */
    public FrameLayout bigAdContainer;
    public Space spaceView;  // Declare Space object
    /**
     * Set in onCreate before any ad load; a 2400 px tall screen gives 480 px for both the spacer
     * and the ad media height.
     */
    public int screenHeight;  // To store the screen height

    /**
     * Static, so every instance shares it and each onCreate replaces it; loadNativeAd looks up its
     * placeholder here, so the dialog must be built first.
     */
    public static Dialog exitDialog;
    public TextView yesTextView, noTextView;
    public Button startButton;


    /**
     * Counts rationale-style denials below Android R and is reset to 1 after each re-request; on R
     * and above it stays 0.
     */
    public int retryCount = 0;

    /**
     * Static, so the count survives activity recreation within the process; it is raised each time
     * a denied permission still allows a rationale.
     */
    public static int deniedCount = 0;
    /**
     * The ad currently shown, destroyed when a newer one replaces it and in onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * Kept so showPermissionDialog can refuse to stack a second copy while one is showing.
     */
    public android.app.AlertDialog permissionDialog;
    /**
     * Set just before opening the system settings screen so onResume knows to re-check the
     * permissions.
     */
    public boolean awaitingSettingsReturn = false;



    /**
     * Limits the fallback ad unit to a single attempt per activity instance.
     */
    public boolean fallbackAdRequested = false;

    /**
     * Loads one native ad for the given unit and, on success, inflates google_bigads into the exit
     * dialog's placeholder; a failure triggers one retry with unit B.
     */
    public final void loadNativeAd(String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(Storage_permision.this, adUnitId);

        // Captured for the callback, which runs later on load; this lookup needs exitDialog to
        // already exist.
        FrameLayout placeholder = exitDialog.findViewById(R.id.fl_adplaceholder_Exit);


        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Releases the earlier ad before the reference is overwritten, since only one is
                // kept.
                if (Storage_permision.this.nativeAd != null) {
                    Storage_permision.this.nativeAd.destroy();
                }
                Storage_permision.this.nativeAd = nativeAd;

                // Show placeholder if it's hidden
                if (placeholder.getVisibility() == View.GONE) {
                    placeholder.setVisibility(View.VISIBLE);
                    // The swap only happens while the placeholder is GONE, so a second load does
                    // not touch bigAdContainer again.
                    bigAdContainer.setVisibility(View.GONE);
                    placeholder.setBackgroundDrawable(ContextCompat.getDrawable(Storage_permision.this, R.drawable.bordergoogle));
                }

                // Inflate and show AdMob UnifiedNativeAdView
                com.google.android.gms.ads.nativead.NativeAdView adView = (com.google.android.gms.ads.nativead.NativeAdView) getLayoutInflater()
                        .inflate(R.layout.google_bigads, null);
                // Registers the asset views with the ad view so they can be bound and tracked as
                // ad assets.
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));

                // Media view takes a fifth of the screen height
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
                // Integer division, so 2340 px gives 468 px.
                mediaParams.height = screenHeight / 5;
                mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.setLayoutParams(mediaParams);
                adView.setMediaView(mediaView);
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                // A missing icon collapses its space with GONE, while a missing body or call to
                // action uses INVISIBLE and keeps the layout size.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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
                // Attached only after every asset view is filled in.
                adView.setNativeAd(nativeAd);

                // Clearing first keeps at most one ad view in the placeholder.
                placeholder.removeAllViews();
                placeholder.addView(adView);
            }
        });


        AdListener baseAdListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String message = "onAdFailedToLoad..... google  native Ad ......." + adError;
                // The recursive call builds a new loader with a new listener; if the fallback also
                // fails, the flag is already true, so loading stops there.
                if (!fallbackAdRequested) {
                    fallbackAdRequested = true; // Mark as already retried
                    loadNativeAd(AppHelper.nativeAdUnitB); // Try fallback ad
                }
            }
        };


        AdLoader adLoader = builder.withAdListener(baseAdListener)
                        .build();

        Bundle bundle = new Bundle();
        // The content rating is passed to AdMob as a network extra taken from
        // AppHelper.ratingCode.
        bundle.putString("max_ad_content_rating", AppHelper.ratingCode);

        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build());
    }


    /**
     * Shows a non-cancelable dialog with two choices: opening this app's system settings, or a
     * second confirmation. Returns early if a previous copy is still showing.
     */
    public void showPermissionDialog(Context ctx, String title, String message, String settings, String cancel) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return; // Already visible, don't show again
        }
        // Show your permission dialog here
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Must be set before startActivity, because onResume fires when the user returns
                // and reads it.
                awaitingSettingsReturn = true; // Set flag before opening Settings

                Intent intent = new Intent();
                // Opens the details page for this package using a "package:" URI built from
                // getPackageName().
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // With NO_HISTORY and EXCLUDE_FROM_RECENTS, the settings screen is not kept in the
                // back stack or the recents list once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                startActivity(intent);
            }
        });

        // Declining leads to a second, non-cancelable prompt: "Yes" sends the user back toward
        // granting, and "No" finishes this activity.
        dialogBuilder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Storage_permision.this);
                builder.setMessage("Give permission to access all video audio and image").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {

                                dialog.cancel();

                                // On R and above the settings dialog is shown again, since the
                                // first one was dismissed by its button; older versions get a
                                // runtime request with code 1, which is handled in
                                // onRequestPermissionsResult.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    showPermissionDialog(Storage_permision.this, null, "You must allow permission to access videos on your device from Settings", "Settings", "Cancel");
                                } else {
                                    ActivityCompat.requestPermissions(Storage_permision.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 1);
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                Storage_permision.this.finish();
                            }
                        });
                final android.app.AlertDialog alert = builder.create();
                alert.show();
                alert.setCancelable(false);

            }
        });

        // Stored so the guard at the top can detect a visible dialog.
        permissionDialog = dialogBuilder.create();
        permissionDialog.show();
        permissionDialog.setCancelable(false);
        return;
    }



    /**
     * Handles only request code 1 with non-empty results and checks each requested permission in
     * turn. It follows one of three paths: re-request or send the user to settings after a
     * rationale denial, move on once a permission is granted, or handle the no-rationale denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int sdkVersion = Build.VERSION.SDK_INT;
        Intent intent;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0) {
            for (String permissionName : permissions) {
                // A rationale is shown when the permission was denied but can still be asked for
                // again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
                    deniedCount++;
                    if (sdkVersion >= Build.VERSION_CODES.R) {
                        showPermissionDialog(Storage_permision.this, null, "You must allow permission to access videos on your device from Settings", "Settings", "Cancel");
                    } else {
                        // Trace: starting at 0, the first rationale denial gives 1 and nothing
                        // happens; the next gives 2, which re-requests and resets to 1, so every
                        // later rationale denial re-requests.
                        int nextRetry = this.retryCount + 1;
                        this.retryCount = nextRetry;
                        if (nextRetry == 2 || nextRetry == 3) {
                            if (nextRetry != 3) {
                                ActivityCompat.requestPermissions(Storage_permision.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 1);
                                retryCount=1;
                                awaitingSettingsReturn = false;
                            } else {
                                return;

                            }
                        }
                    }
                } else if (ContextCompat.checkSelfPermission(this, permissionName) == PackageManager.PERMISSION_GRANTED) {
                    // Skips navigation when the activity is already finishing.
                    if (!isFinishing()) {
                        intent = new Intent(this, DrawerScreen.class);
                        // Hands the DrawerScreen intent to InterstitialAdManager along with
                        // interstitial unit A, the same route used by the start button.
                        InterstitialAdManager.showAd(
                                Storage_permision.this,
                                AppHelper.interstitialAdUnitA,
                                "DrawerScreen",
                                intent,
                                0,
                                false
                        );

                        Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                        // Returning ends the loop, so two granted permissions still produce only
                        // one navigation.
                        return;
                    }
                } else if (sdkVersion >= Build.VERSION_CODES.R) {
                        if (deniedCount >= 1) {
                            // retryCount is always 0 on this path, so this reads grantResults[0],
                            // the first requested permission's result.
                            if (grantResults[this.retryCount] != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(this, "Read and write storage is not allowed\uff01", Toast.LENGTH_SHORT).show();
                                showPermissionDialog(Storage_permision.this, null, "You must allow permission to access videos on your device from Settings", "Settings", "Cancel");
                            }
                        } else {
                            // With no earlier rationale denial, the request is simply made again.
                            ActivityCompat.requestPermissions(Storage_permision.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }

                } else {
                    // Below R, a denial without a rationale sends the user to the settings dialog.
                    showPermissionDialog(Storage_permision.this, null, "You must allow permission to access videos on your device from Settings", "Settings", "Cancel");
                }
            }
        }
    }




    /**
     * Reports whether both storage permissions are held. When they are not, it also launches the
     * request, so a false return means a result will arrive later in onRequestPermissionsResult
     * with code 1.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;  // No need to check permissions for Android versions below Marshmallow
        }

        // Check if permissions are granted
        boolean writeStoragePermissionGranted = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
        boolean readStoragePermissionGranted = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;

        if (writeStoragePermissionGranted && readStoragePermissionGranted) {
            return true;  // Permissions already granted
        } else {
            // Request permissions
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1 // Request code
            );
            return false;
        }
    }






    /**
     * Plays a 200 ms bounce on the tapped view, and the permission decision runs only when the
     * animation ends.
     */
    public void mainintent(View view) {
        YoYo.AnimationComposer bounce = YoYo.with(Techniques.BounceIn);

        bounce.delay(0);
        bounce.duration(200);
        bounce.onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // A false return means the request has already been launched; the event is logged
                // and the settings flag is cleared.
                if (checkStoragePermission() == false) {
                    checkStoragePermission();

                    YandexMetrica.reportEvent("FirstAct__permission_Dilog");
                    awaitingSettingsReturn = false;

                } else {
                    // Permissions are held, so this takes the same interstitial-then-drawer route
                    // as a granted result.
                    Intent intent = new Intent(Storage_permision.this, DrawerScreen.class);
                    InterstitialAdManager.showAd(
                            Storage_permision.this,
                            AppHelper.interstitialAdUnitA,
                            "DrawerScreen",
                            intent,
                            0,
                            false
                    );

                    YandexMetrica.reportEvent("FirstAct__Start_Intent");


                }
            }
        });
        bounce.playOn(view);
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();


        // Logged after the dispatcher has handled the back press.
        YandexMetrica.reportEvent("FirstAct_onBackPressed");

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.storage_permision);


        // Height in pixels from the default display; it must be set before the spacer sizing and
        // the ad load further down.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        // Clears the static splash-ad state held in SplashOpenAds so no splash ad carries over to
        // this screen.
        SplashOpenAds.adsDisabled = true;
        SplashOpenAds.isSplashShown = true;
        SplashOpenAds.appOpenAd = null;


        AppOpenManagerNew.isShowingAd=false;
        // A new AppOpenManagerNew is created only when no app-open ad is cached and the
        // application instance exists.
        if (AppOpenManagerNew.appOpenAd == null) {
            if (PlayerApplication.instance != null) {

                new AppOpenManagerNew(PlayerApplication.instance);

            }
        }

        YandexMetrica.reportEvent("FirstAct_onCreate");


        this.startButton = findViewById(R.id.StartLogo);
        this.startButton.setOnClickListener(new StoragePermissionStartClick(this));


        SplashOpenAds.appOpenAd = null;
        // Rebuilt on every onCreate; with cancelable off, only its own buttons close it.
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.exit);
        exitDialog.setCancelable(false);
        // Width matches the parent and height wraps the content. The transparent window lets the
        // layout's own background show.
        exitDialog.getWindow().setGravity(Gravity.CENTER);
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yesTextView = exitDialog.findViewById(R.id.tv_yes);
        noTextView = exitDialog.findViewById(R.id.tv_no);
        // The yes, rate and no actions each receive this activity through their own listener
        // classes.
        yesTextView.setOnClickListener(new BounceExitListener(this));
        exitDialog.findViewById(R.id.rateapp).setOnClickListener(new PermissionClickListener(this));
        noTextView.setOnClickListener(new StoragePermissionDismissClick(this));

        bigAdContainer = exitDialog.findViewById(R.id.lytTempBig_Exit);
        NativeAdLayout nativeAdLayout = exitDialog.findViewById(R.id.native_ad_container_Exit);

        spaceView = exitDialog.findViewById(R.id.space_Exit);

        ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();

        // The spacer takes a fifth of the screen height, matching the ad media height.
        layoutParams.height = screenHeight / 5;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spaceView.setLayoutParams(layoutParams);  // Reapply the layout parameters
        // The ad is requested only when the network is available; the container is made visible
        // either way.
        if (AppHelper.isNetworkAvailable(this)) {
            bigAdContainer.setVisibility(View.VISIBLE);
            loadNativeAd(AppHelper.nativeAdUnitA);
        } else {
            bigAdContainer.setVisibility(View.VISIBLE);


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the held ad and dismisses a still-showing exit dialog so neither outlives the
        // activity's window.
        if (nativeAd != null) {
            nativeAd.destroy();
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


        // After returning from settings, a still-missing permission triggers a new request and
        // clears the flag; if the permissions are now held, nothing happens here and the user taps
        // start to continue.
        if (awaitingSettingsReturn) {
            if (checkStoragePermission() == false) {
                checkStoragePermission();
                awaitingSettingsReturn = false;
            }
        }


        YandexMetrica.reportEvent("FirstAct_onResume");
    }
}
