/*
 * Shows a vertical list of native-ad cards under a toolbar whose title comes from the launching
 * intent, and picks between native and banner ads from the cached player config. In onCreate it
 * starts a config fetch, then reads the cached config twice: once to choose native or banner, and
 * once to decide whether to request an interstitial. A click forwards the incoming extras to
 * LiveVideoLoadingAct through the interstitial manager. When the Listener callback onFinished
 * fires, the in-house ad is bound on the UI thread.
 */
package com.RalveRel.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;

import androidx.recyclerview.widget.DividerItemDecoration;

import app.videoui.VideoAdActivity;
import app.media.adapters.NativeAdAdapter;
import app.ads.InterstitialAdManager;
import app.config.AppHelper;
import app.promo.config.ConfigLoader;
import app.listener.Listener;
import app.util.MediaUtils;

public class VideoPlayerActivity extends VideoAdActivity implements View.OnClickListener, Listener {

    /**
     * Only forwards onAdClosed to the base listener and adds no behaviour of its own.
     */
    public AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }
    };

    @Override
    public void onFinished() {
        // Called on the config download thread; the in-house ad adds views, so it runs on the UI thread.
        runOnUiThread(this::bindInHouseAd);
    }

    @Override
    public void onBackPressed() {
        // If the inherited back handling throws, the activity is still closed by finishing it
        // directly.
        try {
            super.onBackPressed();
        } catch (Exception e1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent video = new Intent();
        // Copies every extra of the incoming intent, such as "name", so the loading screen gets
        // the same data this screen was opened with.
        video.putExtras(getIntent());
        video.setClass(this, LiveVideoLoadingAct.class);
        // The prepared intent goes to the interstitial manager instead of being started here, so
        // that manager decides how the loading screen is launched.
        InterstitialAdManager.showAd(this, AppHelper.interstitialAdUnitA, "LiveVideoLoadingAct", video, 0, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video_ads);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Intent intent = getIntent();
            String title = null;
            // The title falls back to "Live Video" when there is no intent or it has no "name"
            // extra.
            if (intent != null)
                title = intent.getStringExtra("name");
            if (title == null)
                title = "Live Video";
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // set layouts
        RecyclerView recyclerView = findViewById(R.id.list);
        // set adapter to recycler view
        NativeAdAdapter cardAdapter = new NativeAdAdapter(this);
        recyclerView.setAdapter(cardAdapter);
        // set layout manager to recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The divider takes its orientation from the separately built manager, which is also
        // vertical, so it matches the manager installed on the list.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));

        // The checks below read whatever config is cached at this moment, and a null cache counts
        // as visible and active.
        ConfigLoader.fetchConfig(this);
        boolean showNativeAds = true;
        {
            ConfigLoader conf = MediaUtils.getPlayersConfigCached();
            // Native ads are the default; only a cached config with visible == false switches to a
            // banner. A null config therefore still shows native ads.
            if (conf != null && !conf.visible) {
                showNativeAds = false;
            }
        }

        if (showNativeAds) {
            loadNativeAd(cardAdapter);
        } else {
            loadBannerAd();
        }

        {
            ConfigLoader config = MediaUtils.getPlayersConfigCached();
            boolean requestInterstitial = true;
            // The interstitial is skipped only when a cached config exists and its active flag is
            // false.
            if ((config != null && !config.active))
                requestInterstitial = false;

            // The inherited interstitial is fetched and hooked once; if it is already set,
            // returning to onCreate does not request or hook it again.
            if (requestInterstitial && (interstitialAd == null)) {
                interstitialAd = getInterstitialAd();
                hookAds();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home closes the screen, but the item is still passed on to the base handler.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
