/*
 * Runs the home screen of a video player: a navigation drawer, a pull-to-refresh list of video
 * folders, a sort submenu, a dialog for playing an online URL, native ads, and a back-press exit
 * flow. onCreate wires the views and builds the exit dialog once. It then calls
 * checkStoragePermission, which calls loadVideos. loadVideos shows MediaUtils.collectionList at
 * once and starts a BitmapLoadThread; loaded results come back through onVideosLoaded, which posts
 * an UpdateVideoListTask to the UI thread. Sort choices store a type in MediaUtils, rebuild the
 * menu and reload the list. Much of the state is in static fields shared with SplashOpenAds,
 * AppOpenManagerNew, AppHelper and VideoDeleteViewModel, so the order of these calls matters.
 */
package com.RalveRel.videoplayer.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.RalveRel.videoplayer.ads.SplashOpenAds;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.player.entity.VideoCollectionData;
import com.facebook.ads.NativeAdLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.yandex.metrica.YandexMetrica;

import app.util.MediaUtils;
import app.videoui.VideoAdActivity;
import app.videoui.VideoDeleteViewModel;
import app.videoui.UpdateVideoListTask;
import app.listeners.DrawerCloseClick;
import app.listeners.DrawerNavigationListener;
import app.listeners.DrawerDialogClickListener;
import app.listeners.DrawerExitClick;
import app.listeners.DrawerIntentSenderCallback;
import app.listeners.DrawerRateClick;
import app.listeners.DrawerAdLoadCallback;
import app.media.adapters.VideoCollectionAdapter;
import app.config.AppHelper;
import app.promo.config.ConfigLoader;
import app.listener.Listener;
import app.events.LoadCallback;
import app.thumb.BitmapLoadThread;
import app.sort.VideoCollectionComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Besides the platform listeners, it is handed as a callback to its own adapter, to the scan
 * thread and to ConfigLoader; onVideosLoaded and onFinished are the entry points those helpers can
 * call back into.
 */
public class DrawerScreen extends VideoAdActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,
        Listener,
        LoadCallback {

    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public static Toolbar toolbar;
    public TextView emptyText;
    public VideoCollectionAdapter videoAdapter;
    /**
     * Set by loadVideos to the very list held in MediaUtils.collectionList, so it can be shared
     * with other code; it is null until the first load.
     */
    public ArrayList<VideoCollectionData> videoList;
    public View progressIndicator;
    /**
     * Only loadVideos assigns this here, and it starts a new thread only when this is null or no
     * longer alive, so this class runs at most one scan at a time.
     */
    public BitmapLoadThread scanTask;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Looks up online_video_url inside the given view, so the view must be the inflated
     * online-video dialog; if the field is not found, findViewById returns null and the call on it
     * throws.
     */
    public void playOnlineVideo(View view) {
        MediaUtils.openPlayerWithHeaders(this, this,
                ((EditText) view.findViewById(R.id.online_video_url)).getText().toString(),
                null, false, -1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_drawer_screen);

        // Resets the shared splash state: ads disabled, splash marked as shown, cached app-open ad
        // dropped and no app-open ad counted as showing.
        SplashOpenAds.adsDisabled = true;
        SplashOpenAds.isSplashShown = true;
        SplashOpenAds.appOpenAd = null;
        AppOpenManagerNew.isShowingAd = false;

        // Initialize AppOpenManagerNew
        if (AppOpenManagerNew.appOpenAd == null) {
            // A new AppOpenManagerNew is built only when no app-open ad is cached and the
            // application instance exists; the object itself is not kept by this class.
            PlayerApplication appInstance = PlayerApplication.instance;
            if (appInstance != null) {
                new AppOpenManagerNew(appInstance);
            }
        }

        CoordinatorLayout coordinatorLayout = findViewById(R.id.CoordinatorLayout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.bringToFront();

        // The height is kept in pixels because the exit dialog's spacer and the exit ad's media
        // view are both sized to a fifth of it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;

        drawerLayout = findViewById(R.id.drawerlayout);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        Menu navMenu = navigationView.getMenu();
        // The wpstatus drawer item is visible only below API 30 (Build.VERSION_CODES.R).
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) navMenu.findItem(R.id.wpstatus).setVisible(false);
        else navMenu.findItem(R.id.wpstatus).setVisible(true);

        // A NavigationView has a single item listener, so this replaces the activity set above,
        // and drawer taps go to DrawerNavigationListener.
        navigationView.setNavigationItemSelectedListener(new DrawerNavigationListener(DrawerScreen.this));
        Context context = getApplicationContext();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_more_menu);
        toolbar.setOverflowIcon(drawable);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressIndicator = findViewById(R.id.progress_indicator);
        emptyText = findViewById(R.id.txt_no_videos_found_msg);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(this);
        // A fresh delete-status live data is made on each creation and seeded with videoList,
        // which this class sets only in loadVideos, so it is null on a new instance at this point.
        VideoDeleteViewModel.deleteStatusLiveData = new MutableLiveData<>();
        VideoDeleteViewModel.deleteStatusLiveData.setValue(videoList);
        recyclerView = findViewById(R.id.rv_video_collection_list);

        // The divider reuses the list's vertical orientation.
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, ((LinearLayoutManager) lm).getOrientation()));
        VideoCollectionAdapter videoAdapter = new VideoCollectionAdapter(this, this);
        recyclerView.setAdapter(videoAdapter);
        this.videoAdapter = videoAdapter;
        this.emptyText.setText(R.string.no_video_found_in_your_phone);
        // The first load runs only after the list, the adapter and the empty-state text exist;
        // without the permission, MediaUtils requests it instead.
        checkStoragePermission();

        ConfigLoader.fetchConfig(DrawerScreen.this);

        // smallAdFrame receives the loaded native ad and smallAdPlaceholder is the placeholder
        // view; loadSmallNativeAd swaps their visibility when an ad arrives.
        smallAdFrame = findViewById(R.id.fl_adplaceholder);
        smallAdPlaceholder = findViewById(R.id.lytTemp);
        NativeAdLayout nativeAdContainer = findViewById(R.id.native_ad_container);

        // With no network, no small ad is requested and the placeholder stays as the layout sets
        // it.
        if (AppHelper.isNetworkAvailable(this)) {
            // Load the small native ad
            loadSmallNativeAd(AppHelper.nativeAdUnitC);
        }

        SplashOpenAds.appOpenAd = null;

        // Built once and stored in a static field; showExitDialog and loadExitNativeAd both read
        // it, so it must exist before either runs.
        exitDialog = new Dialog(DrawerScreen.this);
        exitDialog.setContentView(R.layout.exit);
        // Not cancelable, so back presses and outside taps do not close it; only the yes, no and
        // rate views have handlers.
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setGravity(Gravity.CENTER);
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yesButton = exitDialog.findViewById(R.id.tv_yes);
        noButton = exitDialog.findViewById(R.id.tv_no);
        adFrame_Exit = exitDialog.findViewById(R.id.main_fExit);
        yesButton.setOnClickListener(new DrawerExitClick(this));

        ImageView rateApp = exitDialog.findViewById(R.id.rateapp);
        rateApp.setOnClickListener(new DrawerRateClick(this));
        noButton.setOnClickListener(new DrawerCloseClick(this));

        adPlaceholderBig_Exit = exitDialog.findViewById(R.id.lytTempBig_Exit);

        NativeAdLayout nativeAdContainer_Exit = exitDialog.findViewById(R.id.native_ad_container_Exit);

        exitSpace = exitDialog.findViewById(R.id.space_Exit);
        ViewGroup.LayoutParams layoutParams_Exit = exitSpace.getLayoutParams();
        // A fifth of the screen height: for example, 2000 px gives a 400 px spacer.
        layoutParams_Exit.height = screenHeight / 5;
        layoutParams_Exit.width = ViewGroup.LayoutParams.MATCH_PARENT;
        exitSpace.setLayoutParams(layoutParams_Exit);

        // The exit ad is requested only when a network is available; in both branches the big
        // placeholder stays visible until a loaded ad hides it.
        if (AppHelper.isNetworkAvailable(this)) {
            adPlaceholderBig_Exit.setVisibility(View.VISIBLE);
            // Load the big native ad for the exit dialog
            loadExitNativeAd(AppHelper.nativeAdUnitA);
        } else {
            adPlaceholderBig_Exit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_main, menu);
        // set sort options, leaving out the currently active sort
        SubMenu sortMenu = menu.addSubMenu(0, R.id.sort_submenu, 99, R.string.sort_by);
        // Selecting an entry stores a type: sort_name_asc stores 1010, sort_length_asc 1012 and
        // sort_date_asc 1014. The entry for the stored type is replaced by a partner (sort_name_desc,
        // sort_length_desc or sort_date_desc)
        // that only shows a toast. For 1012 the menu reads name, length desc, date. Any other type
        // except 1011, 1013 and 1015 takes the sort_name_desc branch, and those three get all three
        // active entries.
        int sortType = MediaUtils.getSortType();
        if (sortType != 1011 && sortType != 1013 && sortType != 1015) {
            if (sortType == 1012) {
                sortMenu.add(0, R.id.sort_name_asc, 0, R.string.name);
                sortMenu.add(0, R.id.sort_length_desc, 0, R.string.length_desc);
                sortMenu.add(0, R.id.sort_date_asc, 0, R.string.date);
                return true;
            }
            // Type 1014 gets its own set: the date entry becomes its desc partner, while name and
            // length stay active.
            if (sortType == 1014) {
                sortMenu.add(0, R.id.sort_name_asc, 0, R.string.name);
                sortMenu.add(0, R.id.sort_length_asc, 0, R.string.length);
                sortMenu.add(0, R.id.sort_date_desc, 0, R.string.date_desc);
                return true;
            }
            // Used for 1010 and for any type not matched above.
            sortMenu.add(0, R.id.sort_name_desc, 0, R.string.name_desc);
            sortMenu.add(0, R.id.sort_length_asc, 0, R.string.length);
            sortMenu.add(0, R.id.sort_date_asc, 0, R.string.date);
            return true;
        }
        sortMenu.add(0, R.id.sort_name_asc, 0, R.string.name);
        sortMenu.add(0, R.id.sort_length_asc, 0, R.string.length);
        sortMenu.add(0, R.id.sort_date_asc, 0, R.string.date);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The home branch has no else, so the checks below still run, but none of them matches
        // android.R.id.home.
        if (itemId == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
        if (item.getItemId() == R.id.action_online_video) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with a null parent because the AlertDialog takes it as its content;
            // DrawerDialogClickListener gets this same view so it can read the entered URL.
            @SuppressLint("InflateParams") final View dialogView = inflater.inflate(
                    R.layout.dialog_layout_online_url_video_edittext,
                    null
            );
            builder.setView(dialogView);
            Toolbar toolbar = dialogView.findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.play_online_video);

            builder.setPositiveButton(
                    R.string.play, new DrawerDialogClickListener(this, dialogView)
            );

            builder.setNegativeButton(R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (item.getItemId() == R.id.action_favourite){
            MediaUtils.openFavourites(DrawerScreen.this);

        } else if (item.getItemId() == R.id.sort_name_asc){
            // Each ascending choice stores its type and calls invalidateOptionsMenu, so
            // onCreateOptionsMenu swaps in the desc partner; it then reloads the list.
            MediaUtils.setSortType(1010);
            invalidateOptionsMenu();
            checkStoragePermission();
            // checkStoragePermission may already have pointed videoList at the shared
            // MediaUtils.collectionList, so this sort reorders that shared object by the new type.
            if (DrawerScreen.this.videoList != null) {
                Collections.sort(DrawerScreen.this.videoList, new VideoCollectionComparator());
            }
            Toast.makeText(DrawerScreen.this, "Folder shorted by name...", Toast.LENGTH_SHORT).show();

        }else if (item.getItemId() == R.id.sort_name_desc){
            // Desc entries appear only for the type that is already active, so choosing one
            // changes nothing and just shows a toast.
            Toast.makeText(DrawerScreen.this, "Folder already shorted by name...", Toast.LENGTH_SHORT).show();

        }else if (item.getItemId() == R.id.sort_length_asc){
            MediaUtils.setSortType(1012);
            invalidateOptionsMenu();
            checkStoragePermission();
            if (DrawerScreen.this.videoList != null) {
                Collections.sort(DrawerScreen.this.videoList, new VideoCollectionComparator());
            }
            Toast.makeText(DrawerScreen.this, "Folder shorted by length...", Toast.LENGTH_SHORT).show();

        }else if (item.getItemId() == R.id.sort_length_desc){
            Toast.makeText(DrawerScreen.this, "Folder already shorted by length...", Toast.LENGTH_SHORT).show();

        }else if (item.getItemId() == R.id.sort_date_asc){
            MediaUtils.setSortType(1014);
            invalidateOptionsMenu();
            checkStoragePermission();
            if (DrawerScreen.this.videoList != null) {
                Collections.sort(DrawerScreen.this.videoList, new VideoCollectionComparator());
            }
            Toast.makeText(DrawerScreen.this, "Folder sorted by date...", Toast.LENGTH_SHORT).show();

        }else if (item.getItemId() == R.id.sort_date_desc){
            Toast.makeText(DrawerScreen.this, "Folder already sorted by date...", Toast.LENGTH_SHORT).show();
        }
        // Every branch ends here, so the superclass still sees each item, including home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result that is not OK for request 7 closes the screen.
        if (requestCode == 7 && resultCode != Activity.RESULT_OK) {
            this.finish();
        }
        // An OK result for 4147 retries the delete that VideoDeleteViewModel was holding.
        if (resultCode == Activity.RESULT_OK && requestCode == 4147) {
            VideoDeleteViewModel.retryPendingDelete();
        }
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Uri data = intent.getData();
            String path = "null";
            if (data != null) {
                path = data.getPath();
            }

            if (path != null && path.contains("file://")) {
                path = path.replace("file://", "");
            }

        } else {
            // Everything except an OK result for 201 with an intent stops in this block, after the
            // special handling of 303 and 304.
            if (intent == null || resultCode != Activity.RESULT_OK || requestCode != 201) {
                if (requestCode == 303) {
                    invalidateOptionsMenu();
                    return;
                } else if (requestCode == 304 && resultCode!= Activity.RESULT_OK) {
                    Toast.makeText(this, "Please enter the proper password to view this app.", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                } else {
                    // Other codes end here, including 7 and 4147 after their handling above.
                    return;
                }
            }

            // The extras are cast unchecked, so a mismatched type throws ClassCastException, and
            // the catch below turns that into a silent return.
            try {
                ArrayList<PhoneVideoFileData> deletedList;
                if (intent.hasExtra("FOLDER_DELETED_VIDEOS_EXTRA")) {
                    deletedList =
                            (ArrayList<PhoneVideoFileData>) intent.getSerializableExtra(
                                    "FOLDER_DELETED_VIDEOS_EXTRA"
                            );
                } else {
                    deletedList = null;
                }
                ArrayList<PhoneVideoFileData> updatedList;
                if (intent.hasExtra("FOLDER_UPDATED_VIDEOS_EXTRA")) {
                    updatedList =
                            (ArrayList<PhoneVideoFileData>) intent.getSerializableExtra(
                                    "FOLDER_UPDATED_VIDEOS_EXTRA"
                            );
                } else {
                    updatedList = null;
                }
                VideoCollectionData mediaItem =
                        (VideoCollectionData) intent.getSerializableExtra("mediaitems");
                if (mediaItem == null) {
                    return;
                } else {
                    // The adapter is updated only when something changed: for example, no deleted
                    // list and two updated videos passes, while both lists empty or absent
                    // returns.
                    boolean likelyNoChanges =
                            deletedList == null || deletedList.isEmpty();
                    if (likelyNoChanges) {
                        likelyNoChanges =
                                updatedList == null || updatedList.isEmpty();
                        if (likelyNoChanges) {
                            return;
                        }
                    }
                }
                // Read into a local once, so the null check and the update use the same adapter.
                VideoCollectionAdapter localAdapter = this.videoAdapter;
                if (localAdapter == null) {
                    return;
                } else {
                    localAdapter.updateCollection(mediaItem, deletedList, updatedList);
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; the exit flow runs only when the drawer is already
        // closed.
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            YandexMetrica.reportEvent("DrawerScreen_onBackPressed");

            // exitInterstitialShow must be non-null here, since equals is called on it.
            if (AppHelper.exitInterstitialShow.equals("yes")) {

                // The shared app-open flag is raised before either of the two paths below runs.
                AppOpenManagerNew.isShowingAd = true;

                // The counter grows only on this path: after the increment, values 1 and 2 show
                // the loading dialog and load an interstitial, and 3 or more go straight to the
                // exit dialog. Starting from 0, the first two presses load an ad.
                AppHelper.adCounter++;
                if (AppHelper.adCounter > 2) {
                    YandexMetrica.reportEvent("exit_inter_show init");
                    showExitDialog();
                } else {
                    exitLoadingDialog = new Dialog(DrawerScreen.this, R.style.Exi_diolog_theme);
                    exitLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    exitLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // setLayout takes pixels, so the loading dialog is 350 px wide on every screen
                    // density.
                    exitLoadingDialog.getWindow().setLayout(350, ViewGroup.LayoutParams.WRAP_CONTENT);
                    exitLoadingDialog.setContentView(R.layout.exit_dialog_loading);
                    exitLoadingDialog.setCancelable(false);
                    exitLoadingDialog.show();
                    YandexMetrica.reportEvent("exit_inter_show init");
                    Bundle extras = new Bundle();
                    // The content-rating extra is attached through AdMobAdapter, the same way as
                    // for both native ad requests.
                    extras.putString("max_ad_content_rating", AppHelper.ratingCode);
                    AdRequest request = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

                    // Load the exit interstitial
                    InterstitialAd.load(this, AppHelper.interstitialAdUnitA, request, new DrawerAdLoadCallback(this));
                }

            } else {
                // With the interstitial turned off, every back press with the drawer closed opens
                // the exit dialog.
                showExitDialog();
                YandexMetrica.reportEvent("exit_inter_show offline");

            }

        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void showExitDialog() {

        // Drops the cached app-open ad and raises the shared showing flag, so those shared values
        // match an open exit dialog.
        SplashOpenAds.appOpenAd = null;
        AppOpenManagerNew.isShowingAd = true;

        if (AppHelper.isNetworkAvailable(this)) {
            adFrame_Exit.setVisibility(View.VISIBLE);
        } else {
            adFrame_Exit.setVisibility(View.GONE);
        }

        // The isShowing check means that calling this again while the dialog is open does nothing.
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }
///////////==============>Ad Section<===============//////////

    public FrameLayout adPlaceholderBig_Exit;
    /**
     * Static, like exitDialog, so the value lives beyond the activity that set it; each onCreate
     * assigns both again.
     */
    public static FrameLayout adFrame_Exit;
    public static InterstitialAd exitInterstitialAd;
    public int screenHeight;
    public TextView yesButton;
    public TextView noButton;
    public Space exitSpace;
    public static Dialog exitLoadingDialog;
    public static Dialog exitDialog;

    @Override
    public void onResume() {
        super.onResume();

        // Cleared here and set in onPause, so it is false only while this screen is resumed.
        AppHelper.drawerPaused = false;


        // A new live data is created on every resume, stored in both VideoDeleteViewModel fields,
        // and observed with this activity as lifecycle owner, so LiveData removes the observer
        // when the activity is destroyed.
        MutableLiveData observable = new MutableLiveData<>();
        VideoDeleteViewModel.intentSenderSource = observable;
        VideoDeleteViewModel.intentSenderLiveData = observable;
        observable.observe(this, new DrawerIntentSenderCallback(this));

        // After videos were deleted elsewhere, the flag is cleared first so the rebuild happens
        // once; then the list gets a new layout manager and adapter and is reloaded, as in
        // onCreate.
        if (AppHelper.videosDeleted) {
            AppHelper.videosDeleted = false;
            VideoDeleteViewModel.deleteStatusLiveData = new MutableLiveData<>();
            VideoDeleteViewModel.deleteStatusLiveData.setValue(videoList);
            recyclerView = findViewById(R.id.rv_video_collection_list);

            RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(lm);
            // The divider from onCreate stays on the list, so none is added a second time.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(this, ((LinearLayoutManager) lm).getOrientation()));
            }
            VideoCollectionAdapter videoAdapter = new VideoCollectionAdapter(this, this);
            recyclerView.setAdapter(videoAdapter);
            this.videoAdapter = videoAdapter;
            this.emptyText.setText(R.string.no_video_found_in_your_phone);
            checkStoragePermission();

            ConfigLoader.fetchConfig(DrawerScreen.this);
        }

        YandexMetrica.reportEvent("DrawerScreen_onResume");
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            // Returning false leaves the tapped item unmarked as selected in the drawer.
            drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("DrawerScreen_onPause");
        AppHelper.drawerPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The native ads are destroyed to release their resources, and a dialog still showing is
        // dismissed, because destroying an activity with a showing dialog leaks its window.
        if (smallNativeAd != null) {
            smallNativeAd.destroy();
        }
        if (exitNativeAd != null) {
            exitNativeAd.destroy();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        YandexMetrica.reportEvent("DrawerScreen_onDestroy");
    }

    public final void checkStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked; the spinner turns on only when loadVideos
        // actually started a new scan.
        boolean hasPermission =
                ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            if (this.loadVideos(false)) {
                this.swipeRefresh.setRefreshing(true);
            }
        } else {
            MediaUtils.requestStoragePermission(this);
        }
    }

    public final void clearPendingState() {
        // Do nothing.
    }

    // Shows the cached collection right away, then rescans on a background thread.
    public final boolean loadVideos(boolean forceRefresh) {
        boolean result = true;
        BitmapLoadThread currentTask = this.scanTask;

        // A scan that is still alive means nothing new starts and false is returned, which lets
        // callers leave or stop the spinner.
        if (currentTask == null || !currentTask.isAlive()) {
            ArrayList<VideoCollectionData> collection = MediaUtils.collectionList;
            this.videoList = collection;
            // The third BitmapLoadThread argument records whether cached items were shown: a null
            // or empty cache passes false, while 12 cached items are shown at once and pass true.
            int collectionSize = collection == null? 0 : collection.size();

            if (collectionSize > 0) {
                this.onVideosLoaded(this.videoList, true);
            } else {
                result = false;
            }
            this.clearPendingState();
            BitmapLoadThread newTask = new BitmapLoadThread(forceRefresh, this, result);
            this.scanTask = newTask;
            newTask.start();
            // Once the thread has started, the method reports true whether or not cached items
            // were shown.
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // When a scan is already running, no new one starts and the pull-to-refresh spinner is
        // turned off here.
        if (!this.loadVideos(false)) {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onVideosLoaded(ArrayList videos, boolean isRefreshed) {
        // The scan runs on its own thread, so the list update is always posted to the UI thread
        // through UpdateVideoListTask, whichever thread calls this.
        runOnUiThread(new UpdateVideoListTask(this, videos, isRefreshed));
    }

    ///////////==============>Ad Section 1<===============//////////

    public final void loadSmallNativeAd(String adUnitId) {
        // Initialization runs on every call, including the retry, and the request below is sent
        // without waiting for it to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The previous ad is destroyed before it is replaced, so only one small ad is held
                // at a time.
                if (smallNativeAd != null) {
                    smallNativeAd.destroy();
                }
                smallNativeAd = nativeAd;
                smallAdPlaceholder.setVisibility(View.GONE);
                smallAdFrame.setVisibility(View.VISIBLE);

                 NativeAdView adView;
                adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_smallad, null);

                adView.setIconView(adView.findViewById(R.id.ad_app_icon));

                // Set other ad assets.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                // A missing body or call to action is made INVISIBLE, which keeps its space; a
                // missing icon is made GONE instead.
                if (nativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

                }
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ImageView icon = (ImageView) adView.getIconView();
                    icon.setImageDrawable(nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
                // The ad is bound only after all of its asset views have been set on the view.
                adView.setNativeAd(nativeAd);

                // Clearing the frame first keeps exactly one ad view in it when a later load
                // arrives.
                smallAdFrame.removeAllViews();
                smallAdFrame.addView(adView);

            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Retry once with the fallback ad unit.
                        if(!smallAdFailed)
                        {
                            // This class never clears smallAdFailed, so if the fallback unit or
                            // any later load fails, no further retry is made.
                            smallAdFailed = true;
                            loadSmallNativeAd(AppHelper.nativeAdUnitD);
                        }
                    }
                }).build();

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating",AppHelper.ratingCode);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adLoader.loadAd(adRequest);
    }

    public FrameLayout smallAdPlaceholder;
    public FrameLayout smallAdFrame;
    public NativeAd smallNativeAd;
    public boolean smallAdFailed = false;
    public boolean exitAdFailed = false;
    public NativeAd exitNativeAd;

    // Load the native ad for the exit dialog
    public final void loadExitNativeAd(String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        // Looked up in exitDialog, so onCreate must have built the dialog first; the listener
        // captures this frame, so the ad fills it even while the dialog is hidden.
        final FrameLayout frameLayout =
                exitDialog.findViewById(R.id.fl_adplaceholder_Exit);
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (exitNativeAd != null) {
                            exitNativeAd.destroy();
                        }
                        exitNativeAd = nativeAd;

                        // Show the ad.
                        if(frameLayout.getVisibility() == View.GONE) {
                            // The visibility swap and the border are applied only on the first
                            // load, while the frame is still GONE; later ads only replace the
                            // content.
                            frameLayout.setVisibility(View.VISIBLE);
                            adPlaceholderBig_Exit.setVisibility(View.GONE);
                            // Set the background border drawable when the Google ad is shown
                            frameLayout.setBackgroundDrawable(ContextCompat.getDrawable(DrawerScreen.this, R.drawable.bordergoogle));
                        }

                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_bigads, null);

                        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                        adView.setBodyView(adView.findViewById(R.id.ad_body));
                        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                        ViewGroup.LayoutParams layoutParams_exit = adView.getMediaView().getLayoutParams();
                        // The media height matches the exit spacer, a fifth of screenHeight, for
                        // example 400 px on a 2000 px screen.
                        layoutParams_exit.height = screenHeight / 5;
                        layoutParams_exit.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        adView.getMediaView().setLayoutParams(layoutParams_exit);
                        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                        if (nativeAd.getIcon() == null) {
                            adView.getIconView().setVisibility(View.GONE);
                        } else {
                            ImageView icon = (ImageView) adView.getIconView();
                            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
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
                String errorMessage = "onAdFailedToLoad..... google  native Ad ......."+ adError;
                // Retry once with the fallback ad unit.
                if(!exitAdFailed)
                {
                    // exitAdFailed is never cleared in this class either, so at most one retry,
                    // using nativeAdUnitB, is made.
                    exitAdFailed = true;
                    loadExitNativeAd(AppHelper.nativeAdUnitB);
                }
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating",AppHelper.ratingCode);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adLoader.loadAd(adRequest);
    }

    @Override
    public void onFinished() {
        try {
            // The in-house ad is bound on the UI thread, and any exception thrown while posting is
            // dropped.
            this.runOnUiThread(
                    new Runnable() {
                         @Override
                        public void run() {
                            DrawerScreen.this.bindInHouseAd();
                        }
                    }
            );
        } catch (Exception e) {
            // ignored
        }
    }
}
