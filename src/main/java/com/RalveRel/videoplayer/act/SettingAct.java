/*
 * Shows the settings screen: rows that rate or share the app or open a privacy policy page, the
 * Downloads subfolder path the app uses, a list of other apps fetched from a server, and a large
 * native ad. onCreate wires the rows to this activity's own onClick, starts the app-list request,
 * sizes a spacer to a fifth of the screen height and, when a network is available, calls
 * loadNativeAd. Each handled row click plays a short bounce animation and runs its action only
 * when that animation ends. loadNativeAd tries one ad unit and then one fallback unit, and
 * onDestroy releases whichever ad is held.
 */
package com.RalveRel.videoplayer.act;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.RalveRel.videoplayer.R;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.model.MoreApp.APIClient;
import com.RalveRel.videoplayer.model.MoreApp.APIInterface;
import com.RalveRel.videoplayer.model.MoreApp.AppData;
import com.RalveRel.videoplayer.model.MoreApp.MoreAppnew;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.config.AppHelper;

/**
 * Acts as the click listener for its four rows itself, choosing the action by view id in onClick.
 */
public class SettingAct extends AppCompatActivity implements View.OnClickListener {


    public LinearLayout shareLayout, rateLayout, privacyLayout, moreLayout;
    public TextView pathText;
    public FrameLayout adContainer;
    public Space space;
    /**
     * Height in pixels, read in onCreate; both the spacer and the ad's media view are sized to a
     * fifth of it.
     */
    public int screenHeight;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        YandexMetrica.reportEvent("SettingAct_onBackPressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sertting);
        YandexMetrica.reportEvent("SettingAct_onCreate");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        shareLayout = findViewById(R.id.shareApp);
        rateLayout = findViewById(R.id.rateApp);
        privacyLayout = findViewById(R.id.privacy);
        moreLayout = findViewById(R.id.moreApp);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        // The More apps row lists the apps the server returns; Retrofit may answer off the UI thread.
        RecyclerView moreAppList = findViewById(R.id.moreAppList);
        // The request is asynchronous and onFailure does nothing, so after a network error the
        // list simply stays empty.
        APIClient.getClient().create(APIInterface.class).doGetAppList(getString(R.string.more_apps_account_name)).enqueue(new Callback<AppData>() {
            @Override
            public void onResponse(Call<AppData> call, Response<AppData> response) {
                // A null body, as for a non-success HTTP status, leaves the list without an
                // adapter; otherwise the adapter is built from getData() of the parsed AppData.
                if (response.body() != null) runOnUiThread(() -> moreAppList.setAdapter(new MoreAppnew(SettingAct.this, response.body().getData())));
            }

            @Override
            public void onFailure(Call<AppData> call, Throwable t) {
            }
        });

        pathText = findViewById(R.id.userPath);
        // Shows the public Downloads directory joined with SplashAct.appName; the path is only
        // displayed here, not created.
        pathText.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + SplashAct.appName);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // heightPixels from the default display; for example, a 2400-pixel display gives a
        // 480-pixel spacer on the line below.
        screenHeight = displayMetrics.heightPixels;
        adContainer = findViewById(R.id.lytTempBig_Exit);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container_Exit);
        space = findViewById(R.id.space_Exit);
        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
        layoutParams.height = (screenHeight / 5);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        space.setLayoutParams(layoutParams);
        // Both branches make adContainer visible, so it shows whether or not an ad is requested;
        // only the request itself depends on the network.
        if (AppHelper.isNetworkAvailable(SettingAct.this)) {
            adContainer.setVisibility(View.VISIBLE);
            loadNativeAd(AppHelper.nativeAdUnitA);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Held so that an older ad can be destroyed when a new one loads, and the last one in
     * onDestroy.
     */
    public NativeAd nativeAd;

    // set once the fallback ad unit has been requested
    public boolean adRetried = false;

    /**
     * Requests one large native ad from unitID and places it in the fl_adplaceholder_Exit frame.
     * On a failed load it calls itself once with nativeAdUnitB, and adRetried then blocks further
     * retries, so each instance makes at most two requests.
     */
    public final void loadNativeAd(String unitID) {
        AdLoader.Builder builder = new AdLoader.Builder(SettingAct.this, unitID);

        FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder_Exit);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {


            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                // Only while the ad frame is still GONE are the frames swapped: the ad frame is
                // shown and adContainer, made visible in onCreate, is hidden. Later loads leave
                // visibility as it is.
                if (adPlaceholder.getVisibility() == View.GONE) {
                    adPlaceholder.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.GONE);

                }

                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_bigads, null);

                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                // Sized like the spacer, to screenHeight / 5, so a 2400-pixel screen gives a
                // 480-pixel media area.
                layoutParams.height = (screenHeight / 5);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.setLayoutParams(layoutParams);
                // Lets the SDK render the ad's main image or video into this sized view.
                adView.setMediaView(mediaView);
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));


                if (ad.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);

                }


                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                if (ad.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(ad.getBody());

                }

                // The call-to-action view is cast to Button below, so ad_call_to_action in
                // google_bigads must be a Button or a subclass, or a ClassCastException is thrown
                // when an ad has one.
                if (ad.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

                }
                // Called after every asset is set, binding this ad to the populated view.
                adView.setNativeAd(ad);
                // Clearing first keeps the frame to a single ad view when a fallback or later ad
                // replaces an earlier one.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);


            }

        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (!adRetried) {
                    adRetried = true;
                    loadNativeAd(AppHelper.nativeAdUnitB);
                }
            }
        }).build();
        // Passes AppHelper.ratingCode as the max_ad_content_rating network extra for the AdMob
        // adapter, capping the rating of ads served for this request.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    @Override
    public void onClick(View view) {
        // Each case plays BounceIn for 200 ms with no delay and starts its action from onEnd, so
        // the action begins only after the animation finishes, while the analytics event is
        // reported at once, at click time.
        switch (view.getId()) {

            case R.id.rateApp:
                YoYo.AnimationComposer animatorBuilder = YoYo.with(Techniques.BounceIn);
                animatorBuilder.delay(0L);
                animatorBuilder.duration(200L);
                YoYo.AnimatorCallback simpleAnimatorListener = new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animation) {
                        AppHelper.rateApp(SettingAct.this);
                    }
                };

                animatorBuilder.onEnd(simpleAnimatorListener);
                animatorBuilder.playOn(view);

                YandexMetrica.reportEvent("SettingAct_Click_rateApp");
                break;
            case R.id.shareApp:
                YoYo.AnimationComposer animatorBuilder2 = YoYo.with(Techniques.BounceIn);
                animatorBuilder2.delay(0L);
                animatorBuilder2.duration(200L);
                YoYo.AnimatorCallback simpleAnimatorListener2 = new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animation) {
                        AppHelper.shareApp(SettingAct.this);

                    }
                };

                animatorBuilder2.onEnd(simpleAnimatorListener2);
                animatorBuilder2.playOn(view);
                YandexMetrica.reportEvent("SettingAct_Click_shareApp");
                break;
            case R.id.privacy:
                YoYo.AnimationComposer animatorBuilder3 = YoYo.with(Techniques.BounceIn);
                animatorBuilder3.delay(0L);
                animatorBuilder3.duration(200L);
                YoYo.AnimatorCallback simpleAnimatorListener3 = new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animation) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy-site.example/privacy-policy.html"));
                        // resolveActivity returns null when no installed app can handle the view
                        // intent, and startActivity is then skipped instead of throwing
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                };

                animatorBuilder3.onEnd(simpleAnimatorListener3);
                animatorBuilder3.playOn(view);
                YandexMetrica.reportEvent("SettingAct_Click_privacy");
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        YandexMetrica.reportEvent("SettingAct_onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("SettingAct_onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last ad shown; nativeAd stays null if no ad ever loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        YandexMetrica.reportEvent("SettingAct_onDestroy");
    }
}
