/*
 * Base AppCompat activity that fills fixed placeholders in its subclasses' layouts: an in-house ad
 * read from the cached player config, a banner, and a native ad handed to a list adapter or a
 * frame. It owns the banner and the latest native ad, ties them to pause, resume and destroy, and
 * sets destroyed so that a native ad arriving late is released rather than kept. A dialog stored
 * in the dialog field is dismissed on stop.
 */
package app.videoui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalveRel.videoplayer.MainVideoListActivity;
import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.VideoPlayerActivity;
import com.RalveRel.videoplayer.views.IVVideoThumbView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.util.MediaUtils;
import app.media.adapters.NativeAdAdapter;
import app.ads.AdInfo;
import app.promo.config.ConfigLoader;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class VideoAdActivity extends AppCompatActivity {

    /**
     * Created once by loadBannerAd and reused afterwards; null until a banner was added.
     */
    public AdView adView;
    public InterstitialAd interstitialAd;

    public final void hookAds() {
    }

    /**
     * Reads the cached config's in-house ad and builds one of two layouts into the
     * in_house_ad_placeholder view. It returns silently when config or ad is missing, when the
     * subclass's bit test fails, or when position is neither 1 nor 2, and any exception is
     * swallowed.
     */
    public void bindInHouseAd() {
        try {
            ConfigLoader config = MediaUtils.getPlayersConfigCached();
            if (config == null) {
                return;
            }
            AdInfo inHouse = config.cache;
            if (inHouse == null) {
                return;
            }
            // Each subclass checks its own bits in count: the list screen needs bit 1, so 3 passes
            // and 2 fails; the player needs both bits of 10, so 11 passes since 11 & 10 = 10,
            // while 8 fails since 8 & 10 = 8.
            if (this instanceof MainVideoListActivity) {
                if ((inHouse.count & 1) != 1) {
                    return;
                }
            }
            if (this instanceof VideoPlayerActivity) {
                if ((inHouse.count & 10) != 10) {
                    return;
                }
            }
            LinearLayout adRoot = findViewById(R.id.in_house_ad_placeholder);
            // Position 1 shows a bare image. A positive ratio is taken as a height in dp, so ratio
            // 60 on a screen of density 2.0 gives 120 pixels; otherwise the height wraps its
            // content.
            if (inHouse.position == 1) {
                int adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (inHouse.ratio > 0) {
                    adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inHouse.ratio, getResources().getDisplayMetrics());
                }

                LinearLayout.LayoutParams adImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, adHeight);
                adImageParams.gravity = Gravity.CENTER_HORIZONTAL;
                IVVideoThumbView adImage = new IVVideoThumbView(this);
                adImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                adImage.setAdjustViewBounds(true);
                // Clearing first means repeated calls replace the ad instead of stacking copies.
                adRoot.removeAllViews();
                adRoot.addView(adImage, adImageParams);
                // The image source is the ad's title field, while a click opens its name field as
                // a URL.
                adImage.setUrl(inHouse.title);
                MediaUtils.loadThumbnail(adImage, true);
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openInHouseAd(inHouse);
                    }
                });
            } else if (inHouse.position == 2) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View adItem = inflater.inflate(R.layout.player_video_in_media_directory_item, adRoot, false);
                IVVideoThumbView adImage = adItem.findViewById(R.id.iv_preview_video);
                adItem.findViewById(R.id.ll_more_holder).setVisibility(View.GONE);

                TextView sourceText = adItem.findViewById(R.id.txt_video_file_name);
                TextView lengthText = adItem.findViewById(R.id.txt_no_of_video);
                if (inHouse.label != null) {
                    sourceText.setText(inHouse.label);
                    sourceText.setVisibility(View.VISIBLE);
                } else {
                    sourceText.setVisibility(View.GONE);
                }

                if (inHouse.description != null) {
                    lengthText.setText(inHouse.description);
                    lengthText.setVisibility(View.VISIBLE);
                } else {
                    lengthText.setVisibility(View.GONE);
                }

                int adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (inHouse.ratio > 0) {
                    adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inHouse.ratio, getResources().getDisplayMetrics());
                }

                LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, adHeight);
                adRoot.removeAllViews();
                adRoot.addView(adItem, adParams);
                adImage.setUrl(inHouse.title);
                MediaUtils.loadThumbnail(adImage, true);
                adItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openInHouseAdItem(inHouse);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Both open handlers pass the ad's name field to MediaUtils.openUrl; being public and
     * non-final, either may be overridden per layout.
     */
    public void openInHouseAd(AdInfo inHouse) {
        MediaUtils.openUrl(this, inHouse.name);
    }

    public void openInHouseAdItem(AdInfo inHouse) {
        MediaUtils.openUrl(this, inHouse.name);
    }

    public final InterstitialAd getInterstitialAd() {
        return null;
    }


    /**
     * A config with hidden set turns the banner off, and with no cached config the banner is
     * shown. The banner is added to ll_admob_banner_ad_placeholder only on the first call, and
     * each call requests a fresh ad.
     */
    public void loadBannerAd() {
        boolean enabled = true;
        ConfigLoader config = MediaUtils.getPlayersConfigCached();
        if (config != null && config.hidden) {
            enabled = false;
        }
        if ((!enabled)) {
            return;
        }
        if (adView == null) {
            adView = MediaUtils.addBannerToLinearLayout(this, findViewById(R.id.ll_admob_banner_ad_placeholder), "_ca-app-pub-0000000000000000/0000000000");
        }
        // A null result from addBannerToLinearLayout just skips loading.
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * The most recently loaded native ad, destroyed when it is replaced or when the activity is
     * destroyed.
     */
    public UnifiedNativeAd nativeAd;


    /**
     * Requests one native ad whose video starts muted. It goes ahead when either an adapter or the
     * fl_native_adplaceholder frame exists, and returns only when both are missing.
     */
    public void loadNativeAd(NativeAdAdapter adapter) {
        FrameLayout frameLayout = findViewById(R.id.fl_native_adplaceholder);
        if (adapter == null && frameLayout == null) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(this, "");

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // The previous ad is released before the new one is examined, even when the
                // activity is already destroyed.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // Once the activity is destroyed, the new ad is released, neither stored nor shown.
                if (destroyed) {
                    unifiedNativeAd.destroy();
                    return;
                }
                nativeAd = unifiedNativeAd;
                // With an adapter the ad goes into the list and the adapter redraws; without one
                // the placeholder frame is only cleared.
                if (adapter != null) {
                    adapter.nativeAd = unifiedNativeAd;
                    adapter.notifyDataSetChanged();
                } else {
                    View holder = findViewById(R.id.fl_native_adplaceholder);
                    if (holder != null) {
                        ((FrameLayout) holder).removeAllViews();
                    }
                }
            }

        });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        String nativeName = this.getClass().getName();
        // Set before super.onDestroy so that an ad callback arriving afterwards sees it and
        // destroys its ad.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Read by the native ad callback, which can arrive after the activity has gone.
     */
    public boolean destroyed;
    public AlertDialog dialog;

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner paused in onPause refreshes again.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Any error from dismissing is swallowed, so stopping is never interrupted.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

}
