/*
 * Shows the phone's video list screen: it checks the storage permission, then runs one background
 * BitmapLoadThread at a time, with this activity passed as its callback, and drives the
 * pull-to-refresh spinner around that load. The toolbar menu offers an online-URL dialog,
 * favourites and a sort submenu whose entries toggle with the sort type stored in MediaUtils. Each
 * sort choice stores the new type, rebuilds the menu and reloads. Results from other screens can
 * rebuild the menu or close the screen, and onFinished moves the in-house ad binding onto the UI
 * thread.
 */
package com.RalveRel.videoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.player.entity.VideoCollectionData;

import app.util.MediaUtils;
import app.videoui.ConfirmClickListener;
import app.videoui.VideoAdActivity;
import app.events.LoadCallback;
import app.promo.config.ConfigLoader;
import app.listener.Listener;
import app.thumb.BitmapLoadThread;

import java.util.ArrayList;

public class MainVideoListActivity extends VideoAdActivity implements SwipeRefreshLayout.OnRefreshListener, Listener, LoadCallback {
    public TextView emptyMessageView;

    public SwipeRefreshLayout refreshLayout;

    public View progressIndicator;

    /**
     * Guard for startLoading: a new load starts only when this is null or its thread has ended, so
     * at most one load runs at a time.
     */
    public BitmapLoadThread loadingThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_video_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressIndicator = findViewById(R.id.progress_indicator);
        emptyMessageView = findViewById(R.id.txt_no_videos_found_msg);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The activity handles the pull gesture itself; its handling is in onRefresh() below.
        refreshLayout.setOnRefreshListener(this);
        // Set up the RecyclerView
        RecyclerView recyclerView = findViewById(R.id.rv_video_collection_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        recyclerView.setAdapter(null);
        emptyMessageView.setText(R.string.no_video_found_in_your_phone);
        // First load happens here, or a permission prompt appears whose answer comes back through
        // onRequestPermissionsResult.
        checkPermissionAndLoad();
        ConfigLoader.fetchConfig(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to request code 11 are handled. A grant re-runs checkPermissionAndLoad,
        // which now passes its check. A denial, or an empty result array as returned when the
        // request is cancelled, shows a toast and closes the screen.
        if (requestCode == 11) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                checkPermissionAndLoad();
            } else {
                Toast.makeText(this, R.string.permission_required_for_functioning_of_app, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Called from onCreate, after a permission grant and after each sort choice; only
     * WRITE_EXTERNAL_STORAGE is tested. The spinner is switched on only when startLoading actually
     * created a thread, so a sort chosen while a load is still running leaves the spinner as it
     * is.
     */
    public final void checkPermissionAndLoad() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            boolean started = startLoading(false);
            if (started) {
                refreshLayout.setRefreshing(true);
            }
        } else {
            MediaUtils.requestStoragePermission(this);
        }
    }


    /**
     * The field is looked up inside the given view, not the activity, so the caller must pass a
     * view containing online_video_url. The text is passed on as typed, with no trimming or check
     * for an empty string.
     */
    public void playOnlineVideo(View view) {
        EditText videoUrlEditText = view.findViewById(R.id.online_video_url);
        String videoUrl = videoUrlEditText.getText().toString();
        MediaUtils.openPlayerWithHeaders(this, this, videoUrl, null, false, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String videoFolder = null;
        if ((requestCode == 101) && (resultCode == Activity.RESULT_OK)) {
            Uri uri = data.getData();
            videoFolder = uri != null ? uri.getPath() : "null";
            if (videoFolder != null) {
                if (videoFolder.contains("file://")) {
                    videoFolder = videoFolder.replace("file://", "");
                }
            }
        } else {
            // A 201 result returns from the method whatever its extras hold, so it never reaches
            // the 303 and 304 checks below.
            if ((data != null) && (resultCode == Activity.RESULT_OK) && (requestCode == 201)) {
                VideoCollectionData collection;
                ArrayList<PhoneVideoFileData> deletedVideos = null;
                ArrayList<PhoneVideoFileData> updatedVideos = null;
                try {
                    if (data.hasExtra("FOLDER_DELETED_VIDEOS_EXTRA")) {
                        deletedVideos = (ArrayList) data.getSerializableExtra("FOLDER_DELETED_VIDEOS_EXTRA");
                    }

                    if (data.hasExtra("FOLDER_UPDATED_VIDEOS_EXTRA")) {
                        updatedVideos = (ArrayList) data.getSerializableExtra("FOLDER_UPDATED_VIDEOS_EXTRA");
                    }

                    collection = (VideoCollectionData) data.getSerializableExtra("mediaitems");
                } catch (Exception e) {
                    return;
                }
                if (collection != null) {

                    if (deletedVideos != null) {
                        if (!deletedVideos.isEmpty()) {
                            return;
                        }
                    }

                    if (updatedVideos == null) {
                        return;
                    }

                    if (!updatedVideos.isEmpty()) {
                        return;
                    }
                }
                return;
            }
            // 303 rebuilds the options menu, so the sort submenu is recreated from the current
            // MediaUtils sort type.
            if (requestCode == 303) {
                invalidateOptionsMenu();
            } else if (requestCode == 304 && resultCode != RESULT_OK) {
                Toast.makeText(MainVideoListActivity.this, "Please enter the proper password to view this app.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_main, menu);

        // Add sort options
        SubMenu sortMenu = menu.addSubMenu(Menu.NONE, R.id.sort_submenu, 99, R.string.sort_by);

        // The submenu offers the opposite direction of the active sort for its own criterion and
        // the default direction for the other two. Example: choosing sort_length_asc stores 1012,
        // so the menu then shows name, length_desc and date; choosing length again stores 1013,
        // and case 1013 offers length ascending once more. Any value not listed, including 1010,
        // lands in default and offers name_desc.
        int sortType = MediaUtils.getSortType();

        switch (sortType) {
            case 1011:
            case 1013:
            case 1015:
                sortMenu.add(Menu.NONE, R.id.sort_name_asc, Menu.NONE, R.string.name);
                sortMenu.add(Menu.NONE, R.id.sort_length_asc, Menu.NONE, R.string.length);
                sortMenu.add(Menu.NONE, R.id.sort_date_asc, Menu.NONE, R.string.date);
                break;
            case 1012:
                sortMenu.add(Menu.NONE, R.id.sort_name_asc, Menu.NONE, R.string.name);
                sortMenu.add(Menu.NONE, R.id.sort_length_desc, Menu.NONE, R.string.length_desc);
                sortMenu.add(Menu.NONE, R.id.sort_date_asc, Menu.NONE, R.string.date);
                break;
            case 1014:
                sortMenu.add(Menu.NONE, R.id.sort_name_asc, Menu.NONE, R.string.name);
                sortMenu.add(Menu.NONE, R.id.sort_length_asc, Menu.NONE, R.string.length);
                sortMenu.add(Menu.NONE, R.id.sort_date_desc, Menu.NONE, R.string.date_desc);
                break;
            default:
                sortMenu.add(Menu.NONE, R.id.sort_name_desc, Menu.NONE, R.string.name_desc);
                sortMenu.add(Menu.NONE, R.id.sort_length_asc, Menu.NONE, R.string.length);
                sortMenu.add(Menu.NONE, R.id.sort_date_asc, Menu.NONE, R.string.date);
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The positive button's listener is given the inflated layout; the negative button has no
        // listener, so it only dismisses the dialog.
        if (id == R.id.action_online_video) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_layout_online_url_video_edittext, null);
            builder.setView(dialogLayout);
            Toolbar dialogToolbar = dialogLayout.findViewById(R.id.toolbar);
            dialogToolbar.setTitle(R.string.play_online_video);
            builder.setPositiveButton(R.string.play, new ConfirmClickListener(this, dialogLayout));
            builder.setNegativeButton(R.string.cancel, null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else if (id == R.id.action_favourite) {
            MediaUtils.openFavourites(this);
        } else if (id == R.id.sort_name_asc) {
            MediaUtils.setSortType(1010);
            invalidateOptionsMenu();
            checkPermissionAndLoad();
        } else if (id == R.id.sort_name_desc) {
            MediaUtils.setSortType(1011);
            invalidateOptionsMenu();
            checkPermissionAndLoad();
        } else if (id == R.id.sort_length_asc) {
            MediaUtils.setSortType(1012);
            invalidateOptionsMenu();
            checkPermissionAndLoad();
        } else if (id == R.id.sort_length_desc) {
            MediaUtils.setSortType(1013);
            invalidateOptionsMenu();
            checkPermissionAndLoad();
        } else if (id == R.id.sort_date_asc) {
            MediaUtils.setSortType(1014);
            invalidateOptionsMenu();
            checkPermissionAndLoad();
        } else if (id == R.id.sort_date_desc) {
            MediaUtils.setSortType(1015);
            invalidateOptionsMenu();
            checkPermissionAndLoad();
        }

        // Every item, handled here or not, is still passed to the superclass, and its return value
        // is used.
        return super.onOptionsItemSelected(item);
    }

    /*******************************************************************
     Misc functions
     *******************************************************************/
    @Override
    public void onVideosLoaded(ArrayList videoCollectionDataArrayList, boolean fromBroadcast) {
    }

    @Override
    public void onRefresh() {
        boolean started = startLoading(false);
        if (!started) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns true only when it created and started a new thread. isListAvailable is true when
     * MediaUtils.collectionList already holds at least one entry; a null or empty list gives
     * false. It is computed before the thread starts and passed to the constructor along with
     * forceUpdate.
     */
    public final boolean startLoading(boolean forceUpdate) {
        boolean started;
        // A new object is created for every load instead of restarting the previous one.
        if ((loadingThread == null) || (!loadingThread.isAlive())) {
            started = true;
            boolean isListAvailable = ((MediaUtils.collectionList != null) && !(MediaUtils.collectionList.isEmpty()));
            //-- reset views
            resetLoadState();
            //-- create thread
            loadingThread = new BitmapLoadThread(forceUpdate, this, isListAvailable);
            //-- load data
            loadingThread.start();
        } else {
            started = false;
        }
        return started;
    }

    public final void resetLoadState() {
    }

    /**
     * Called through LoadCallback, possibly off the UI thread. runOnUiThread runs the ad binding
     * at once when already on the UI thread and posts it otherwise. Only exceptions thrown while
     * posting are swallowed here; one thrown later inside run() is not covered by this catch.
     */
    @Override
    public void onFinished() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindInHouseAd();
                }
            });
        } catch (Exception e) {
        }
    }
}
