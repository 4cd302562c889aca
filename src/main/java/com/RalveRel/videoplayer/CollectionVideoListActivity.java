/*
 * Shows one video folder, passed in the intent under "mediaitems", as a single-column list sorted
 * oldest first by last-modified time, with a search filter, sort menu items and a play button. The
 * adapter calls back into this activity for play, rename, info and delete; renames and deletes are
 * collected in two lists, which Back or Up turn into a RESULT_OK intent that also carries the
 * collection. On create, a native ad is requested when the network is available, with one retry on
 * a second ad unit if loading fails. Each resume gives the delete view model a fresh LiveData for
 * intent senders, and rebuilds the views once a shared flag reports deleted videos.
 */
package com.RalveRel.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yandex.metrica.YandexMetrica;

import app.videoui.VideoAdActivity;
import app.videoui.VideoDeleteViewModel;
import app.videoui.IntentSenderLauncher;
import app.media.adapters.VideoFilter;
import app.media.adapters.PlayerVideoAdapter;
import app.config.AppHelper;
import app.util.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the adapter's action listener, so every play, rename, info and delete in the list
 * reaches the callbacks at the end of this class.
 */
public class CollectionVideoListActivity extends VideoAdActivity implements PlayerVideoAdapter.VideoActionListener {
    public RecyclerView recyclerView;
    public SearchView searchView;
    public VideoCollectionData videoCollection;
    /**
     * Filled by the ad-loaded callback; assigned in onCreate after setupViews, before any ad
     * request starts.
     */
    public FrameLayout adPlaceholder;
    public FrameLayout tempLayout;
    public PlayerVideoAdapter videoAdapter;

    /**
     * Stays null until the first delete; Back and Up set a result only once this or updatedVideos
     * is non-null.
     */
    public ArrayList<PhoneVideoFileData> deletedVideos;
    /**
     * Renamed videos, each kept once with the latest rename last; the reference is also published
     * through deleteStatusLiveData when setupViews runs.
     */
    public ArrayList<PhoneVideoFileData> updatedVideos;

    /**
     * Called from onCreate and again from onResume after a deletion, so each run reads the intent
     * extra again and builds a new adapter and scroll listener.
     */
    public void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        videoCollection = (VideoCollectionData) this.getIntent().getSerializableExtra("mediaitems");
        final FloatingActionButton fab = this.findViewById(R.id.fab_add_new_download);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Plays the video last chosen through onPlay, else the folder's first video at
                    // index 0; with an empty folder, get(0) throws and the catch ends the click.
                    PhoneVideoFileData videoFileData = AppHelper.selectedVideo;
                    if (videoFileData != null) {
                        MediaUtils.openPlayerWithPath(CollectionVideoListActivity.this, CollectionVideoListActivity.this, videoFileData, 0, videoCollection);

                    } else {
                        MediaUtils.openPlayerWithPath(CollectionVideoListActivity.this, CollectionVideoListActivity.this, videoCollection.getVideoList().get(0), 0, videoCollection);

                    }


                } catch (Exception e) {
                }

            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(videoCollection.getVideoFolderName());
            // The count is taken at setup time, e.g. a folder of 12 items shows "12 Videos".
            actionBar.setSubtitle(videoCollection.getVideoList().size() + " Videos");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A new LiveData on each run, seeded with the current updatedVideos reference, which is
        // still null before any rename.
        VideoDeleteViewModel.deleteStatusLiveData = new MutableLiveData<>();
        VideoDeleteViewModel.deleteStatusLiveData.setValue(updatedVideos);

        // Ascending by last-modified time; the three-way comparison returns only -1, 0 or 1, e.g.
        // 500 against 900 gives -1, so the older video comes first.
        Collections.sort(videoCollection.getVideoList(), new Comparator<PhoneVideoFileData>() {
            @Override
            public int compare(PhoneVideoFileData o1, PhoneVideoFileData o2) {
                long l = o1.getLastModified();
                long l2 = o2.getLastModified();
                return l < l2 ? -1 : (l == l2 ? 0 : 1);
            }
        });

        recyclerView = findViewById(R.id.recycle_view_browser_history_list);
        // A span count of 1 gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The adapter is given the collection's own list; the sorts in onOptionsItemSelected also
        // reorder the adapter's lists, which a search replaces.
        videoAdapter = new PlayerVideoAdapter(videoCollection.getVideoList(), this);
        recyclerView.setAdapter(videoAdapter);

        // Hide the button while scrolling down, show it again while scrolling up; a rerun of
        // setupViews replaces the listener of the run before.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // A positive dy means the list moved down; the return skips the show check for
                    // that event.
                    if (dy > 0 && fab.isShown()) {
                        fab.hide();
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                if (dy < 0 && !fab.isShown()) {
                    fab.show();
                }
            }
        });
    }

    public NativeAd loadedNativeAd;
    public boolean fallbackAdTried = false;

    /**
     * Initializes the ads SDK, then requests one native ad for the given unit. A loaded ad
     * replaces any earlier one, hides the temporary layout and is shown in the placeholder. A
     * failure retries once with nativeAdUnitD; fallbackAdTried is never reset, so an activity
     * instance makes at most two requests.
     */
    public final void loadNativeAd(String adunitId) {

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(this, adunitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The previous ad is destroyed before the field is overwritten, so only the newest
                // ad stays held.
                if (loadedNativeAd != null) {
                    loadedNativeAd.destroy();
                }
                loadedNativeAd = nativeAd;


                NativeAdView adView;
                tempLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.VISIBLE);
                adView = (NativeAdView) getLayoutInflater().inflate(R.layout.google_smallad, null);
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                // A missing body or call to action turns INVISIBLE and keeps its space, while a
                // missing icon turns GONE and frees it.
                if (nativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }

                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }

                // Attaches the ad only after every asset view has been filled, then swaps it in as
                // the placeholder's only child.
                adView.setNativeAd(nativeAd);
                adPlaceholder.removeAllViews();

                adPlaceholder.addView(adView);
            }

        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (!fallbackAdTried) {
                    fallbackAdTried = true;
                    loadNativeAd(AppHelper.nativeAdUnitD);
                }
            }
        }).build();

        // The content-rating limit from AppHelper travels as a network extra for the AdMob adapter
        // on every request, including the retry.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AppHelper.ratingCode);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Adds each list only when it is non-empty, always adds the collection, and sets RESULT_OK;
     * finishing is left to the caller.
     */
    public final void returnResultLists() {
        Intent data = new Intent();

        if (deletedVideos != null && !deletedVideos.isEmpty())
            data.putExtra("FOLDER_DELETED_VIDEOS_EXTRA", deletedVideos);

        if (updatedVideos != null && !updatedVideos.isEmpty())
            data.putExtra("FOLDER_UPDATED_VIDEOS_EXTRA", updatedVideos);

        data.putExtra("mediaitems", videoCollection);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If request code 7 comes back without RESULT_OK, the activity finishes.
        if (requestCode == 7 && resultCode != RESULT_OK) {
            finish();
        }
        // When request code 4147 returns RESULT_OK, the pending delete is retried and the action
        // bar is refreshed with the count text from getNoOfVideosTxt(false).
        if (resultCode == Activity.RESULT_OK && requestCode == 4147) {
            VideoDeleteViewModel.retryPendingDelete();
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.setTitle(videoCollection.getVideoFolderName());
                actionbar.setSubtitle(videoCollection.getNoOfVideosTxt(false));
                actionbar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Once either list exists, a result is set before the activity closes, so the caller
        // learns of renames and deletes.
        if (deletedVideos != null) {
            returnResultLists();
            finish();
        }

        if (updatedVideos != null) {
            returnResultLists();
            finish();
        }
        super.onBackPressed();
        YandexMetrica.reportEvent("CollectionVideoListAct_onBackPressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_in_collection);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_menu));
        YandexMetrica.reportEvent("CollectionVideoListAct_onCreate");
        setupViews();
        hookAds();
        // Both layouts are looked up here; the ad callback, which runs after loading completes,
        // toggles them.
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        tempLayout = findViewById(R.id.lytTemp);

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);

        // Without a network connection, no ad request is made and the temporary layout stays as
        // laid out.
        if (AppHelper.isNetworkAvailable(this)) {
            loadNativeAd(AppHelper.nativeAdUnitC);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchmenu, menu);
        MenuItem searchItem = menu.findItem(R.id.video_search);
        // The search view comes from the inflated menu item, so the filter listeners exist only
        // after the options menu is built.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search Video");
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_baseline_close_24);
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.black));
        searchText.setHintTextColor(getResources().getColor(R.color.colorGray));

        // The close button clears focus and the query, then hides the keyboard for whichever view
        // still has focus.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.clearFocus();
                searchView.setQuery("", false);
                Activity activity = CollectionVideoListActivity.this;
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            }

        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // A query starting with a space shows an error on the field instead of filtering;
                // returning false leaves the default submit handling to SearchView.
                if (searchText.getText().toString().startsWith(" ")) {
                    searchText.setError("No Spaces Allowed");
                } else {
                    try {
                        new VideoFilter(videoAdapter).filter(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change filters the adapter through a new VideoFilter, so the list
                // follows each keystroke.
                new VideoFilter(videoAdapter).filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the ad held in loadedNativeAd before the activity is destroyed.
        if (loadedNativeAd != null) {
            loadedNativeAd.destroy();
        }
        super.onDestroy();
        YandexMetrica.reportEvent("CollectionVideoListAct_onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Up without any rename or delete just finishes, with no result set.
        if (itemId == android.R.id.home) {

            // Up sets a result once a delete or a rename has happened, as Back does.
            if (deletedVideos != null || updatedVideos != null) {
                returnResultLists();
                finish();
            } else {
                finish();
            }
        }

        if (item.getItemId() == R.id.sortbyname) {
            Comparator<PhoneVideoFileData> byName = new Comparator<PhoneVideoFileData>() {
                @Override
                public int compare(PhoneVideoFileData o1, PhoneVideoFileData o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            };
            // The same comparator orders both the collection's list, used by the play button and
            // the result intent, and the adapter's lists.
            Collections.sort(videoCollection.getVideoList(), byName);
            videoAdapter.sort(byName);
            Toast.makeText(this, "Sort by name", Toast.LENGTH_SHORT).show();
        }

        if (item.getItemId() == R.id.sortbymodified) {
            Comparator<PhoneVideoFileData> byModified = new Comparator<PhoneVideoFileData>() {
                @Override
                public int compare(PhoneVideoFileData o1, PhoneVideoFileData o2) {
                    long l = o1.getLastModified();
                    long l2 = o2.getLastModified();
                    // Same three-way timestamp comparison as the initial sort, putting the oldest
                    // video first.
                    return l < l2 ? -1 : (l == l2 ? 0 : 1);
                }
            };
            Collections.sort(videoCollection.getVideoList(), byModified);
            videoAdapter.sort(byModified);
            Toast.makeText(this, "Sort by last modified...", Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("CollectionVideoListAct_onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new LiveData on each resume is stored in both static fields of the delete view model
        // and observed under this activity's lifecycle, so each value it receives goes to
        // IntentSenderLauncher.
        MutableLiveData intentSenderData = new MutableLiveData<>();
        VideoDeleteViewModel.intentSenderSource = intentSenderData;
        VideoDeleteViewModel.intentSenderLiveData = intentSenderData;
        intentSenderData.observe(this, new IntentSenderLauncher(this));

        // The flag is cleared before the rebuild, so one deletion triggers only one setupViews
        // run.
        if (AppHelper.videosDeleted) {
            AppHelper.videosDeleted = false;
            setupViews();
        }
        YandexMetrica.reportEvent("CollectionVideoListAct_onResume");
    }

    @Override
    public void onPlay(PhoneVideoFileData file, int index, ArrayList<PhoneVideoFileData> list) {

        // Remembered so the play button later opens this same video.
        AppHelper.selectedVideo = file;
        new StringBuilder("onListAdapterInteraction:iiii   ").append(videoCollection.getVideoList()).toString();
        videoCollection.getPath();
        file.getPath();
        // Passes the adapter's list and index, which may be a filtered subset, along with the
        // whole collection.
        MediaUtils.openPlayerWithList(CollectionVideoListActivity.this, CollectionVideoListActivity.this, file, index, videoCollection, list);


    }


    @Override
    public void onRenamed(PhoneVideoFileData file, int position) {
        if (updatedVideos == null)
            updatedVideos = new ArrayList<PhoneVideoFileData>();

        if (updatedVideos.contains(file))
            updatedVideos.remove(file);

        updatedVideos.add(file);
    }

    @Override
    public void onInfo(PhoneVideoFileData file) {
        MediaUtils.openVideoInfo(CollectionVideoListActivity.this, CollectionVideoListActivity.this, file);
    }

    @Override
    public void onDeleted(PhoneVideoFileData file, int position) {
        if (deletedVideos == null)
            deletedVideos = new ArrayList<PhoneVideoFileData>();

        if (updatedVideos != null && updatedVideos.contains(file))
            updatedVideos.remove(file);

        deletedVideos.add(file);
    }
}
