/*
 * Lists the device's videos from MediaStore in a searchable, sortable single-column list with a
 * native ad above it, and returns rename and delete results to the caller. onCreate fills the
 * shared static videoList, but only with rows whose file still exists, and re-sorts it by file
 * modification time. It then hands that list to PlayerVideoAdapter and to VideoDeleteViewModel's
 * LiveData. Adapter callbacks (play, rename, info, delete) update videoList and deletedVideos.
 * setResultData packs both lists into the result when the screen is left by back or home. onResume
 * re-observes the view model's intent-sender LiveData and rebuilds the adapter when AppHelper
 * reports that videos were deleted.
 */
package com.RalveRel.videoplayer.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yandex.metrica.YandexMetrica;

import androidx.lifecycle.MutableLiveData;

import app.common.ads.views.EventLogger;
import app.videoui.VideoAdActivity;
import app.videoui.VideoDeleteViewModel;
import app.media.adapters.PlayerVideoAdapter;
import app.media.adapters.VideoFilter;
import app.config.AppHelper;
import app.util.MediaUtils;
import app.listeners.AllVideoIntentSenderCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AllVideoListAct extends VideoAdActivity
        implements PlayerVideoAdapter.VideoActionListener {
    /**
     * Static, so it outlives this activity instance and is shared with other code; onCreate clears
     * and refills it each time.
     */
    public static ArrayList<PhoneVideoFileData> videoList = new ArrayList<PhoneVideoFileData>();
    /**
     * Holds the native ad currently on screen, so it can be destroyed when a newer ad arrives or
     * the activity is destroyed.
     */
    public NativeAd loadedNativeAd;
    public SearchView searchView;
    /**
     * Stays null until the first delete callback, and setResultData only adds it once it is
     * non-empty.
     */
    public ArrayList<PhoneVideoFileData> deletedVideos;
    public FrameLayout tempLayout;
    public RecyclerView recyclerView;
    public FrameLayout adPlaceholder;
    public Dialog loadingDialog;
    public int videoCount;
    public PlayerVideoAdapter adapter;
    /**
     * Limits native ad loading to one fallback attempt per activity instance.
     */
    public boolean adRetried = false;
    /**
     * Scratch index that is reassigned for each column read in the MediaStore loop.
     */
    public int columnIndex;
    public Cursor cursor;

    /**
     * Loads one native ad for the given unit and binds it into adPlaceholder, replacing the
     * temporary layout. On the first failure it retries once with nativeAdUnitD.
     */
    public final void loadNativeAd(String unitId) {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdLoader adLoader = new AdLoader.Builder(this, unitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // A new ad replaces the old one, so the previous ad is destroyed before the
                // reference is overwritten.
                if (loadedNativeAd != null) {
                    loadedNativeAd.destroy();
                }
                loadedNativeAd = nativeAd;
                tempLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.VISIBLE);

                final NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.google_smallad, null);

                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

                // With no headline bound, the body is made INVISIBLE rather than GONE, so it still
                // keeps its space in the small ad layout.
                if (EventLogger.bindHeadline(nativeAd, (TextView) adView.getHeadlineView()) == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) EventLogger.showBodyView(adView, 0)).setText(nativeAd.getBody());
                }

                // A missing icon is removed with GONE, so the text can take its space.
                if (nativeAd.getIcon() == null) {    // If ad Icon is null
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    EventLogger.bindIcon(nativeAd, (ImageView) adView.getIconView(), adView, 0);
                }

                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) EventLogger.showCallToActionView(adView, 0)).setText(nativeAd.getCallToAction());
                }


                // The ad is attached only after all asset views are registered and filled in.
                adView.setNativeAd(nativeAd);
                // Clears any earlier ad view so the placeholder holds at most one ad.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);

            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Retry once with the fallback ad unit
                if (!adRetried) {
                    adRetried = true;
                    // Sets the flag before the call, so a failure of the fallback unit lands here
                    // with adRetried true and stops instead of looping.
                    loadNativeAd(AppHelper.nativeAdUnitD);
                }
            }
        }).build();
        Bundle extras = new Bundle();
        // Passes the app's content rating to AdMob through the mediation extras bundle.
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);
        AdRequest request = (new AdRequest.Builder()).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adLoader.loadAd(request);
    }

    /**
     * Builds the OK result: each video list is added only when non-null and non-empty, while
     * "mediaitems" is always put with a null value.
     */
    public final void setResultData() {
        Intent resultIntent = new Intent();

        // If videos were deleted, add them to result
        if (deletedVideos != null && !deletedVideos.isEmpty()) {
            resultIntent.putExtra("FOLDER_DELETED_VIDEOS_EXTRA", deletedVideos);
        }
        if (videoList != null && !videoList.isEmpty()) {
            resultIntent.putExtra("FOLDER_UPDATED_VIDEOS_EXTRA", videoList);
        }
        resultIntent.putExtra("mediaitems", (Serializable) null);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 7 with anything other than RESULT_OK closes this screen as well.
        if (requestCode == 7 && resultCode != RESULT_OK) {
            finish();
        }
        // A successful return for request 4147 lets the view model retry its pending delete.
        if (resultCode == RESULT_OK && requestCode == 4147) {
            VideoDeleteViewModel.retryPendingDelete();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing, so the caller receives the deleted and updated
        // lists. The base back handling and the analytics event still run afterwards.
        if (deletedVideos != null) {
            setResultData();
            finish();
        }
        if (videoList != null) {
            setResultData();
            finish();
        }
        super.onBackPressed();
        YandexMetrica.reportEvent("AllVideoListAct_onBackPressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list_in_collection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        YandexMetrica.reportEvent("AllVideoListAct_onCreate");
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_menu));
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dataload);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loadingDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

        // Clears the shared list first, so a re-created activity does not append duplicates.
        videoList.clear();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.RESOLUTION};
        // The query orders rows newest first, but the sort below re-orders the list by file time,
        // oldest first.
        cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        videoCount = cursor.getCount();
        for (int i = 0; i < videoCount; i++) {
            columnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            // Each column is read after moving to row i; getColumnIndex gives -1 for an unknown
            // column, while the OrThrow variants throw.
            cursor.moveToPosition(i);
            String videoId = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            cursor.moveToPosition(i);
            String videoPath = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            cursor.moveToPosition(i);
            String videoName = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            cursor.moveToPosition(i);
            String videoDuration = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            cursor.moveToPosition(i);
            String videoResolution = cursor.getString(columnIndex);
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            cursor.moveToPosition(i);
            long videoSize = cursor.getLong(columnIndex);

            // The modification time comes from the file, not from the MediaStore DATE_MODIFIED
            // column.
            File videoFile = new File(videoPath);
            Date lastModDate = new Date(videoFile.lastModified());
            // Rows whose file is gone are skipped. For example, 10 rows with 2 missing files give
            // 8 entries and a "8 Videos" subtitle.
            if (videoFile.exists()) {
                PhoneVideoFileData videoModel = new PhoneVideoFileData(videoName, videoPath, null, null, videoSize, videoFile.lastModified());
                videoModel.setName(videoName);
                videoModel.setPath(videoPath);
                videoModel.setLastModified(videoFile.lastModified());
                videoList.add(videoModel);
            }
        }

        //Sorting List
        Collections.sort(videoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                long l1 = ((PhoneVideoFileData) o1).getLastModified();
                long l2 = ((PhoneVideoFileData) o2).getLastModified();
                if (l1 < l2) {
                    return -1;
                } else if (l1 == l2) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        final FloatingActionButton fabAddNewDownload = findViewById(R.id.fab_add_new_download);
        fabAddNewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the last played video, or else the first in the list. Errors are
                // swallowed, so with an empty list the IndexOutOfBoundsException from get(0) does
                // nothing.
                try {
                    if (AppHelper.selectedVideo != null)
                        MediaUtils.openPlayerWithPath(AllVideoListAct.this, AllVideoListAct.this, AppHelper.selectedVideo, 0, null);
                    else
                        MediaUtils.openPlayerWithPath(AllVideoListAct.this, AllVideoListAct.this, videoList.get(0), 0, null);
                } catch (Exception ignored) {

                }

            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(videoList.size() + " " + "Videos");
        }


        // A fresh LiveData per creation carries the current list to the delete view model.
        VideoDeleteViewModel.deleteStatusLiveData = new MutableLiveData<>();
        VideoDeleteViewModel.deleteStatusLiveData.setValue(videoList);
        recyclerView = findViewById(R.id.recycle_view_browser_history_list);
        // A grid with a span count of 1 lays the items out as a single column.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(AllVideoListAct.this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new PlayerVideoAdapter(videoList, this);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // Scrolling down hides the button and scrolling up shows it; the isShown
                    // checks avoid repeating the animation.
                    if (dy > 0 && fabAddNewDownload.isShown()) {
                        fabAddNewDownload.hide();
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                if (dy < 0 && !fabAddNewDownload.isShown()) {
                    fabAddNewDownload.show();
                }
            }

        });
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempLayout = findViewById(R.id.lytTemp);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);

        // The native ad is requested only when a network is available; otherwise the temporary
        // layout stays in place.
        if (AppHelper.isNetworkAvailable(this)) {
            loadNativeAd(AppHelper.nativeAdUnitC);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.searchmenu, menu);
        MenuItem menuItem = menu.findItem(R.id.video_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint("Search Video");
        // Uses the SearchView's close button and text field by their view ids to restyle them.
        ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.ic_baseline_close_24);
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.black));
        searchText.setHintTextColor(getResources().getColor(R.color.colorGray));
        // Clears the query and drops focus, then hides the keyboard only if some view still holds
        // focus.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.clearFocus();
                searchView.setQuery("", false);
                Activity activity = AllVideoListAct.this;
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke builds a new filter over the adapter, so results follow the text
                // as it is typed. Returning false leaves the default handling in place.
                VideoFilter filter = new VideoFilter(adapter);
                filter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // The field's text is checked rather than the query argument: a query starting
                // with a space only shows an error and is not filtered.
                if (searchText.getText().toString().startsWith(" ")) {
                    searchText.setError("No Spaces Allowed");
                } else {
                    try {
                        VideoFilter filter = new VideoFilter(adapter);
                        filter.filter(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // The held native ad is destroyed before super.onDestroy.
        if (loadedNativeAd != null) {
            loadedNativeAd.destroy();
        }
        super.onDestroy();
        YandexMetrica.reportEvent("AllVideoListAct_onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home sets a result only when something was deleted, unlike back, which also sets it
            // for a non-null videoList; both paths then finish.
            if (deletedVideos != null) {
                setResultData();
                finish();
            } else {
                finish();
            }

        }
        if (item.getItemId() == R.id.sortbyname) {
            // Uses plain String.compareTo, so names must be non-null and the order is
            // case-sensitive: "B.mp4" sorts before "a.mp4" because uppercase letters have lower
            // code points.
            Comparator byName = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    String l1 = ((PhoneVideoFileData) o1).getName();
                    String l2 = ((PhoneVideoFileData) o2).getName();
                    return l1.compareTo(l2);
                }
            };
            // Sorts the shared list as well, so later result data and the FAB's first-item
            // fallback use the new order.
            Collections.sort(videoList, byName);
            // The rows shown and the search source follow, with a full refresh because sorting
            // can move every position.
            adapter.sort(byName);
            Toast.makeText(this, "Sort by name...", Toast.LENGTH_SHORT).show();
        }
        if (item.getItemId() == R.id.sortbymodified) {
            // The same oldest-first ordering as the initial sort in onCreate.
            Comparator byModified = new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    long l1 = ((PhoneVideoFileData) o1).getLastModified();
                    long l2 = ((PhoneVideoFileData) o2).getLastModified();
                    if (l1 < l2) {
                        return -1;
                    } else if (l1 == l2) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            };
            Collections.sort(videoList, byModified);
            adapter.sort(byModified);
            Toast.makeText(this, "Sort by last modified...", Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();

        YandexMetrica.reportEvent("AllVideoListAct_onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both view model fields get one new LiveData each time the screen resumes. The observer
        // is bound to this activity's lifecycle, so it stops with the activity.
        VideoDeleteViewModel.intentSenderSource = VideoDeleteViewModel.intentSenderLiveData = new MutableLiveData<>();

        VideoDeleteViewModel.intentSenderSource.observe(this, new AllVideoIntentSenderCallback(this));

        // The flag is reset before the rebuild, so one deletion triggers only one new adapter and
        // subtitle refresh.
        if (AppHelper.videosDeleted) {
            AppHelper.videosDeleted = false;
            VideoDeleteViewModel.deleteStatusLiveData = new MutableLiveData<>();
            VideoDeleteViewModel.deleteStatusLiveData.setValue(videoList);
            adapter = new PlayerVideoAdapter(videoList, this);
            recyclerView.setAdapter(adapter);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setSubtitle(videoList.size() + " " + "Videos");
            }
        }
        YandexMetrica.reportEvent("AllVideoListAct_onResume");
    }

    @Override
    public void onPlay(PhoneVideoFileData data, int index, ArrayList<PhoneVideoFileData> videos) {
        // Remembers the played item so the floating button can reopen it.
        AppHelper.selectedVideo = data;
        MediaUtils.openPlayerWithList(this, this, data, index, null, videos);
    }

    @Override
    public void onRenamed(PhoneVideoFileData data, int index) {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        // Removes the matching entry and appends the renamed one, so it moves to the end: [A, B,
        // C] with B renamed becomes [A, C, B'], as judged by PhoneVideoFileData equality.
        if (videoList.contains(data)) {
            videoList.remove(data);
        }
        videoList.add(data);
        // A full refresh is used because both the size and the positions may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInfo(PhoneVideoFileData video) {
        MediaUtils.openVideoInfo(this, this, video);
    }

    @Override
    public void onDeleted(PhoneVideoFileData data, int index) {
        if (deletedVideos == null) {
            deletedVideos = new ArrayList<>();
        }
        // Drops the item from the shared list and records it for the result; no adapter
        // notification happens here.
        if (videoList != null && videoList.contains(data)) {
            videoList.remove(data);
        }
        deletedVideos.add(data);
    }
}
