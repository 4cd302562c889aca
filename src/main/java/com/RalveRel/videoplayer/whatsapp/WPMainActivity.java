/*
 * Hosts three tabs (status videos, status images and saved items) in a ViewPager linked to a
 * TabLayout, plus a native ad slot. onCreate fills the pager adapter with fragment and title
 * pairs, then attaches it to the pager and the tabs. It requests an ad only when a network is
 * available. The ad flow matches ImageAct.loadNativeAd: it tries one fallback unit on failure and
 * destroys the ad when it is replaced or in onDestroy.
 */
package com.RalveRel.videoplayer.whatsapp;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.RalveRel.videoplayer.R;
import com.facebook.ads.NativeAdLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import app.config.AppHelper;
import app.status.ui.WpVideoFragment;
import app.status.ui.WhatsAppImageFragment;
import app.status.ui.WpSaveFragment;

import java.util.ArrayList;

public class WPMainActivity extends AppCompatActivity {
    public ImageView backButton;
    public SectionsPagerAdapter sectionsAdapter;
    public TabLayout tabLayout;
    /**
     * The tab labels come from the adapter's pageTitles, not from this list.
     */
    public ArrayList<String> tabTitles;
    public ViewPager viewPager;
    public FrameLayout adPlaceholder, tempAdLayout;
    /**
     * Never reset, so at most one fallback load per activity instance.
     */
    public boolean adRetried = false;
    public NativeAd nativeAd;

    /**
     * Initializes the SDK without waiting, loads a native ad into adPlaceholder, and on the first
     * failure calls itself once with nativeAdUnitD.
     */
    public final void loadNativeAd(String adUnitId) {
        MobileAds.initialize(WPMainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                // The previous ad is destroyed before the reference moves to the new one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;

                tempAdLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.VISIBLE);

                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_smallad, null);
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                // INVISIBLE keeps the body's space, while a missing icon below is set to GONE.
                if (ad.getBody() == null)
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(ad.getBody());
                }

                if (ad.getIcon() == null)
                    adView.getIconView().setVisibility(View.GONE);
                else {
                    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (ad.getCallToAction() == null)
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                }

                adView.setNativeAd(ad);

                // Clearing first keeps a single ad view when a later load succeeds.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The second failure sees the flag already set, which ends the retry chain.
                if(!adRetried){
                    adRetried = true;
                    loadNativeAd(AppHelper.nativeAdUnitD);
                }
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();
        Bundle extras = new Bundle();
        // Passes AppHelper.ratingCode as the maximum ad content rating through the AdMob adapter
        // extras.
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);

        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    /**
     * fragments and pageTitles are parallel lists. Entries must be added in pairs and in the same
     * order, or titles get misplaced and getPageTitle can go out of range.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<Fragment> fragments = new ArrayList<>();
        public ArrayList<String> pageTitles = new ArrayList<>();

        /**
         * FragmentPagerAdapter keeps each created fragment in the FragmentManager and calls
         * getItem only for positions it does not hold yet.
         */
        public SectionsPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in onCreate rather than creating a new fragment.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.pageTitles.get(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wpmain);
        this.tabTitles = new ArrayList<>();
        this.tabTitles.add("Video");
        this.tabTitles.add("Image");
        this.tabTitles.add("Save");
        this.tabLayout = findViewById(R.id.tabs);
        this.viewPager = findViewById(R.id.container);

        // Three pairs in the order Videos, Images and Save; the tab positions follow this order.
        this.sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        this.sectionsAdapter.fragments.add(new WpVideoFragment());
        this.sectionsAdapter.pageTitles.add("Videos");

        this.sectionsAdapter.fragments.add(new WhatsAppImageFragment());
        this.sectionsAdapter.pageTitles.add("Images");

        this.sectionsAdapter.fragments.add(new WpSaveFragment());
        this.sectionsAdapter.pageTitles.add("Save");

        this.viewPager.setAdapter(this.sectionsAdapter);
        // Called after setAdapter, so the tabs are built from the adapter's page titles.
        this.tabLayout.setupWithViewPager(this.viewPager);

        this.backButton = findViewById(R.id.img_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WPMainActivity.this.finish();
            }
        });

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempAdLayout = findViewById(R.id.lytTemp);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        // With no network no request is made and the ad slot stays in its layout state.
        if (AppHelper.isNetworkAvailable(this)) {
            loadNativeAd(AppHelper.nativeAdUnitC);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy so it does not outlive the activity.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }
}
