/*
 * Tests the status saver screens on real files in the emulated external storage. setUp recreates
 * an empty statuses folder, removes the saved folder under Download/<app name>, and resets static
 * lists and fields that other tests may have changed. Helpers write small PNGs or placeholder
 * files, open WPMainActivity, switch tabs, and read each grid by binding its adapter rows
 * directly, so the names follow the adapter's order, not what is laid out. After a click, settle
 * advances the main looper by 1.5 s so posted work and dialog callbacks run. A custom
 * WallpaperManager shadow records each setBitmap, so each wallpaper choice is checked by the flags
 * it passed.
 */
package com.RalveRel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.act.FullImageViewDow;
import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.whatsapp.ImageAct;
import com.RalveRel.videoplayer.whatsapp.WPMainActivity;
import com.RalveRel.videoplayer.whatsapp.WhatsappVideoPlayer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config.FileScanner;
import app.status.ui.WpSaveFragment;
import app.util.MediaUtils;

/**
 * The WhatsApp status saver (WPMainActivity's Videos / Images / Save tabs), the image viewer, the saved-image
 * viewer with its wallpaper dialog and the status video pager, on files in the emulated external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatusSaverTest.WallpaperService.class)
public class StatusSaverTest {
    /**
     * Records each setBitmap. Robolectric 4.18.1's own ShadowWallpaperManager cannot load on SDK 35 (it names
     * android.app.wallpaper.WallpaperDescription, absent there), so WallpaperManager could not be initialised with it.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * The flags of each setBitmap call, in order. The list is static, so setUp clears it.
         */
        static final List<Integer> flags = new ArrayList<>();
        /**
         * The last bitmap passed in, used to check that the full 8×6 image reached the manager.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            // Returns the running call count, so the first call returns 1, the second 2.
            flags.add(which);
            bitmap = fullImage;
            return flags.size();
        }
    }

    private Application app;
    private File statuses;
    private File saved;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Granted so the activities read and write the folders without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The root of the emulated external storage; the statuses and saved folders are built
        // under it.
        File root = Environment.getExternalStorageDirectory();
        // As on a device: the public Download folder is <external storage>/Download.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        // What SplashAct.onCreate sets.
        SplashAct.appName = app.getString(R.string.app_name);
        // For example "/Download/<app name>", the same folder the saved field points at below.
        SplashAct.downloadPath = "/" + Environment.DIRECTORY_DOWNLOADS + "/" + app.getString(R.string.app_name);
        SplashAct.appLabel = app.getString(R.string.app_name);
        SplashAct.splashFlag = false;
        AppStartTest.resetAdGuard();
        // Set to null, as before any screen has filled them.
        MediaUtils.settingsMap = null;
        MediaUtils.resumePositions = null;
        ImageAct.sourceType = 0;
        WallpaperService.flags.clear();
        WallpaperService.bitmap = null;
        // The scanner's lists are static and shared by tests. Clearing them makes checks such as
        // the empty images list after a delete start from nothing.
        for (List<File> list : Arrays.asList(FileScanner.images, FileScanner.videos, FileScanner.audioFiles,
                FileScanner.statusImages, FileScanner.statusVideos)) {
            list.clear();
        }
        // saved matches SplashAct.downloadPath under the same root, so copies made by the app land
        // where the tests look.
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        saved = new File(root, Environment.DIRECTORY_DOWNLOADS + "/" + SplashAct.appName);
        // Both trees are deleted before mkdirs, so each test sees only the files it writes.
        // assertTrue fails setup if the folder can't be created.
        AppStartTest.deleteTree(new File(root, "WhatsApp"));
        AppStartTest.deleteTree(saved);
        assertTrue(statuses.mkdirs());
    }

    private static File image(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        // An 8×6 PNG; the wallpaper tests check these dimensions after the viewer decodes it.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static File file(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The content is text, not video. Tests only use the name, and copies are checked by
            // length.
            out.write(("not really a video: " + name).getBytes());
        }
        return f;
    }

    private static void settle() {
        // 1.5 s of looper time, enough for posted work and dialog dismissals to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private WPMainActivity openStatus() {
        // visible() attaches the window so the grids lay out their rows, which row() needs.
        WPMainActivity activity = Robolectric.buildActivity(WPMainActivity.class, new Intent(app, WPMainActivity.class))
                .setup().visible().get();
        settle();
        return activity;
    }

    private static void selectTab(WPMainActivity activity, int tab) {
        activity.tabLayout.getTabAt(tab).select();
        settle();
    }

    /** The grid of page (Videos 0, Images 1, Save 2 with its sub-page savedPage: Videos 0, Images 1). */
    private static RecyclerView grid(WPMainActivity activity, int page, int savedPage) {
        // getItem returns the page's fragment. Its view must already exist, as it does after
        // openStatus or selectTab.
        View view = activity.sectionsAdapter.getItem(page).getView();
        if (page == 2) {
            WpSaveFragment save = (WpSaveFragment) activity.sectionsAdapter.getItem(2);
            view = save.pagerAdapter.getItem(savedPage).getView();
        }
        // The Images page uses a different RecyclerView id from the Videos page and the two saved
        // sub-pages.
        return view.findViewById(page == 1 ? R.id.pv_recyclerView : R.id.videoImageRecyclerView);
    }

    /** The names the grid's rows show, in row order (each row bound by the grid's adapter as the grid binds it). */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = grid.getAdapter();
        // A grid with no adapter yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row gets a new holder bound off-screen, so every adapter item is included, not
            // only the rows that are laid out.
            RecyclerView.ViewHolder row = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    /**
     * Unlike names, this searches only laid-out children, so it returns the live row whose clicks
     * reach the app, and the row must be on screen.
     */
    private static View row(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // The failure message lists every adapter name, to show what the grid held instead.
        throw new AssertionError("no row " + name + " in " + names(grid));
    }

    private static TextView emptyView(WPMainActivity activity, int page) {
        return activity.sectionsAdapter.getItem(page).getView().findViewById(R.id.tv_no);
    }

    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The ACTION_SEND inside the chooser the activity started last. */
    private static Intent sent(Activity activity) {
        // Takes this activity's next started intent, which must be a chooser wrapping an
        // ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The saved-image viewer as the app opens it: Save tab, Images, tap on the row of name. */
    private FullImageViewDow openSavedImage(WPMainActivity activity, String name) throws Exception {
        selectTab(activity, 2);
        ((WpSaveFragment) activity.sectionsAdapter.getItem(2)).tabLayout.getTabAt(1).select();
        settle();
        row(grid(activity, 2, 1), name).findViewById(R.id.item).performClick();
        // Waits up to 5000 ms for the viewer's start.
        Intent next = AppStartTest.nextStarted(app, 5000);
        assertEquals(FullImageViewDow.class.getName(), next.getComponent().getClassName());
        FullImageViewDow viewer = (FullImageViewDow) AppStartTest.reach(next);
        // As a user acts on the picture once it shows: Glide loads it on its own threads.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (((ImageView) viewer.viewPager.getChildAt(0)).getDrawable() != null) {
                return viewer;
            }
        }
        throw new AssertionError("the saved image never showed");
    }

    @Test
    public void imageTabShowsTheTwoStatusImagesAndVideoTabTheTwoVideos() throws IOException {
        // Two images and two videos. The names are compared sorted because the test does not rely
        // on listing order.
        image(statuses, "a.jpg");
        image(statuses, "b.png");
        file(statuses, "c.mp4");
        file(statuses, "d.mp4");
        WPMainActivity activity = openStatus();
        assertEquals(Arrays.asList("c.mp4", "d.mp4"), sorted(names(grid(activity, 0, 0))));
        selectTab(activity, 1);
        assertEquals(Arrays.asList("a.jpg", "b.png"), sorted(names(grid(activity, 1, 0))));
    }

    @Test
    public void emptyStatusesFolderShowsTheEmptyViews() {
        WPMainActivity activity = openStatus();
        assertEquals(View.VISIBLE, emptyView(activity, 0).getVisibility());
        assertEquals("No Video !", emptyView(activity, 0).getText().toString());
        // The empty message shows, and the adapter also holds no rows.
        assertEquals(0, names(grid(activity, 0, 0)).size());
        selectTab(activity, 1);
        assertEquals(View.VISIBLE, emptyView(activity, 1).getVisibility());
        assertEquals("No Image !", emptyView(activity, 1).getText().toString());
    }

    @Test
    public void saveCopiesAStatusImageIntoDownloadAppNameAndTheSavedTabListsIt() throws IOException {
        File status = image(statuses, "a.jpg");
        WPMainActivity activity = openStatus();
        selectTab(activity, 1);
        row(grid(activity, 1, 0), "a.jpg").findViewById(R.id.save).performClick();
        confirmDialog();
        File copy = new File(saved, "a.jpg");
        assertTrue(copy.exists());
        // Equal lengths show the whole file was copied.
        assertEquals(status.length(), copy.length());
        // Once the status is saved, its row hides the save button.
        assertEquals(View.GONE, row(grid(activity, 1, 0), "a.jpg").findViewById(R.id.save).getVisibility());

        selectTab(activity, 2);
        ((WpSaveFragment) activity.sectionsAdapter.getItem(2)).tabLayout.getTabAt(1).select();
        settle();
        assertEquals(Collections.singletonList("a.jpg"), names(grid(activity, 2, 1)));
    }

    @Test
    public void imageActShareSendsTheImage() throws Exception {
        image(statuses, "a.jpg");
        WPMainActivity activity = openStatus();
        selectTab(activity, 1);
        // Tapping the thumbnail opens ImageAct with the status as its title.
        row(grid(activity, 1, 0), "a.jpg").findViewById(R.id.thumbnail).performClick();
        Intent next = AppStartTest.nextStarted(app, 5000);
        assertEquals(ImageAct.class.getName(), next.getComponent().getClassName());
        ImageAct imageAct = (ImageAct) AppStartTest.reach(next);
        assertEquals("a.jpg", imageAct.title.getText().toString());

        imageAct.share.performClick();
        Intent send = sent(imageAct);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is shared through the app's own provider authority, "<package>.provider".
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/WhatsApp/Media/.Statuses/a.jpg"));
    }

    @Test
    public void savedImageBecomesTheHomeWallpaperAndIsDeleted() throws Exception {
        File savedImage = image(saved, "s.png");
        WPMainActivity activity = openStatus();
        FullImageViewDow viewer = openSavedImage(activity, "s.png");
        assertEquals("s.png", viewer.titleText.getText().toString());

        viewer.setWallButton.performClick();
        assertTrue(viewer.wallpaperDialog.isShowing());
        // Home maps to FLAG_SYSTEM, and the full 8×6 bitmap is passed; picking a choice also
        // closes the dialog.
        viewer.setHomeText.performClick();
        assertEquals(Collections.singletonList(WallpaperManager.FLAG_SYSTEM), WallpaperService.flags);
        assertEquals(8, WallpaperService.bitmap.getWidth());
        assertEquals(6, WallpaperService.bitmap.getHeight());
        assertFalse(viewer.wallpaperDialog.isShowing());

        viewer.deleteButton.performClick();
        confirmDialog();
        // Confirming the delete removes the file, finishes the viewer and leaves
        // FileScanner.images empty.
        assertFalse(savedImage.exists());
        assertTrue(viewer.isFinishing());
        assertTrue(FileScanner.images.isEmpty());
    }

    @Test
    public void statusVideoOpensThePlayerWithThatFile() throws Exception {
        file(statuses, "c.mp4");
        File d = file(statuses, "d.mp4");
        WPMainActivity activity = openStatus();
        row(grid(activity, 0, 0), "d.mp4").findViewById(R.id.vvr).performClick();
        Intent next = AppStartTest.nextStarted(app, 5000);
        assertEquals(PlayerAct.class.getName(), next.getComponent().getClassName());
        ArrayList<PhoneVideoFileData> list = (ArrayList<PhoneVideoFileData>) next.getSerializableExtra("array_list");
        // MEDIA_FOLDER_POSITION indexes into array_list; a missing extra gives -1 and get throws.
        assertEquals(d.getPath(), list.get(next.getIntExtra("MEDIA_FOLDER_POSITION", -1)).getPath());

        ActivityController<PlayerAct> player = Robolectric.buildActivity(PlayerAct.class, next).setup();
        assertEquals(Uri.fromFile(d), player.get().player.getCurrentMediaItem().localConfiguration.uri);
        // The player is torn down so its threads don't outlive the test.
        player.pause().stop().destroy();
    }

    @Test
    public void whatsappVideoPlayerPlaysPausesSharesAndSavesTheCurrentVideo() throws IOException {
        File v1 = file(statuses, "v1.mp4");
        File v2 = file(statuses, "v2.mp4");
        // The list is stored as Gson JSON under "video_array", where the player reads it; "pos" 1
        // selects v2.
        app.getSharedPreferences("video_array", Context.MODE_PRIVATE).edit()
                .putString("video_array", new Gson().toJson(new ArrayList<>(Arrays.asList(v1, v2)))).commit();
        WhatsappVideoPlayer player = Robolectric.buildActivity(WhatsappVideoPlayer.class,
                new Intent(app, WhatsappVideoPlayer.class).putExtra("pos", 1)).setup().visible().get();
        settle();
        try {
            assertNotNull(player.exoPlayer);
            assertEquals(Uri.parse(v2.getPath()), player.exoPlayer.getCurrentMediaItem().localConfiguration.uri);
            assertTrue(player.exoPlayer.getPlayWhenReady());
            WhatsappVideoPlayer.VideoAdapter.VideoViewHolder page = player.currentHolder;
            assertEquals("v2.mp4", page.nameText.getText().toString());
            assertEquals(View.GONE, page.playIcon.getVisibility());

            // Each container tap toggles playWhenReady and the play icon.
            page.container.performClick();
            assertFalse(player.exoPlayer.getPlayWhenReady());
            assertEquals(View.VISIBLE, page.playIcon.getVisibility());
            page.container.performClick();
            assertTrue(player.exoPlayer.getPlayWhenReady());
            assertEquals(View.GONE, page.playIcon.getVisibility());

            page.shareButton.performClick();
            Intent share = sent(player);
            assertEquals("video/mp4", share.getType());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(stream.getPath(), stream.getPath().endsWith("/WhatsApp/Media/.Statuses/v2.mp4"));
            // Sharing also pauses playback.
            assertFalse(player.exoPlayer.getPlayWhenReady());

            // Download copies only the current page's video.
            page.downloadButton.performClick();
            assertEquals(v2.length(), new File(saved, "v2.mp4").length());
            assertFalse(new File(saved, "v1.mp4").exists());
            assertEquals(View.GONE, page.downloadButton.getVisibility());
        } finally {
            if (player.exoPlayer != null) {
                player.exoPlayer.release();
            }
        }
    }

    @Test
    public void statusTabsSplitFilesByExtensionAndSkipOthers() throws IOException {
        // jpg, jpeg and png in either case all go to Images.
        for (String name : new String[] {"a.jpg", "b.JPG", "c.jpeg", "d.JPEG", "e.png", "f.PNG"}) {
            image(statuses, name);
        }
        // Only lowercase mp4 and gif show under Videos; MP4, txt and .nomedia appear on neither
        // tab.
        for (String name : new String[] {"g.mp4", "h.gif", "i.MP4", "j.txt", ".nomedia"}) {
            file(statuses, name);
        }
        WPMainActivity activity = openStatus();
        assertEquals(Arrays.asList("g.mp4", "h.gif"), sorted(names(grid(activity, 0, 0))));
        selectTab(activity, 1);
        assertEquals(Arrays.asList("a.jpg", "b.JPG", "c.jpeg", "d.JPEG", "e.png", "f.PNG"), sorted(names(grid(activity, 1, 0))));
    }

    @Test
    public void savedTabListsNewestFirstImagesAndVideosApart() throws IOException {
        // Ages are in hours. Each file's modification time is set back so the saved lists can be
        // checked newest first.
        long hour = 3_600_000L;
        long now = System.currentTimeMillis();
        String[][] ages = {{"old.jpg", "3"}, {"new.png", "1"}, {"mid.JPG", "2"}, {"clip.mp4", "2"}, {"anim.gif", "1"},
                {"song.mp3", "1"}, {"notes.txt", "1"}};
        for (String[] age : ages) {
            // The regex picks the names written as real PNGs, so the viewer can decode them.
            File f = age[0].matches(".*[.](jpg|JPG|png)") ? image(saved, age[0]) : file(saved, age[0]);
            assertTrue(f.setLastModified(now - hour * Long.parseLong(age[1])));
        }
        WPMainActivity activity = openStatus();
        selectTab(activity, 2);
        // The gif (1 h) comes before the mp4 (2 h); the mp3 and txt files are listed on neither
        // sub-page.
        assertEquals(Arrays.asList("anim.gif", "clip.mp4"), names(grid(activity, 2, 0)));
        ((WpSaveFragment) activity.sectionsAdapter.getItem(2)).tabLayout.getTabAt(1).select();
        settle();
        assertEquals(Arrays.asList("new.png", "mid.JPG", "old.jpg"), names(grid(activity, 2, 1)));
    }

    @Test
    public void statusVideoSaveGoesToTheSameFolderAndSavedStatusesHideTheirSaveButtons() throws IOException {
        image(statuses, "a.jpg");
        // A file of the same name already in the saved folder is enough to hide the status's save
        // button.
        image(saved, "a.jpg");
        File video = file(statuses, "c.mp4");
        WPMainActivity activity = openStatus();
        View more = row(grid(activity, 0, 0), "c.mp4").findViewById(R.id.more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        confirmDialog();
        assertEquals(video.length(), new File(saved, "c.mp4").length());
        assertEquals(View.GONE, more.getVisibility());
        selectTab(activity, 1);
        assertEquals(View.GONE, row(grid(activity, 1, 0), "a.jpg").findViewById(R.id.save).getVisibility());

        // A fresh activity computes the state again from the files and still hides the button.
        WPMainActivity again = openStatus();
        assertEquals(View.GONE, row(grid(again, 0, 0), "c.mp4").findViewById(R.id.more).getVisibility());
    }

    @Test
    public void lockAndBothWallpaperChoicesSetTheirScreens() throws Exception {
        image(saved, "s.png");
        FullImageViewDow viewer = openSavedImage(openStatus(), "s.png");
        viewer.setWallButton.performClick();
        viewer.setLockText.performClick();
        viewer.setWallButton.performClick();
        viewer.setBothText.performClick();
        assertEquals(Arrays.asList(WallpaperManager.FLAG_LOCK, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK),
                WallpaperService.flags);
        assertEquals(8, WallpaperService.bitmap.getWidth());
    }

    @Test
    public void whatsappVideoPlayerOpensWithoutAListRebindsDownloadAndReleasesThePlayerOnBack() throws Exception {
        // With no extras and no stored list, the adapter is empty and the activity still opens and
        // closes.
        ActivityController<WhatsappVideoPlayer> none = Robolectric.buildActivity(WhatsappVideoPlayer.class).setup().visible();
        settle();
        assertEquals(0, none.get().adapter.getItemCount());
        none.pause().stop().destroy();

        File v1 = file(statuses, "v1.mp4");
        File v2 = file(statuses, "v2.mp4");
        file(saved, "v1.mp4");
        app.getSharedPreferences("video_array", Context.MODE_PRIVATE).edit()
                .putString("video_array", new Gson().toJson(new ArrayList<>(Arrays.asList(v1, v2)))).commit();
        ActivityController<WhatsappVideoPlayer> controller = Robolectric.buildActivity(WhatsappVideoPlayer.class).setup().visible();
        settle();
        WhatsappVideoPlayer player = controller.get();
        // A page holder scrolled out is bound again for the next video.
        WhatsappVideoPlayer.VideoAdapter.VideoViewHolder holder =
                (WhatsappVideoPlayer.VideoAdapter.VideoViewHolder) player.adapter.createViewHolder(player.recyclerView, 0);
        // Binding the same holder to position 0 and then 1 shows the download button is reset on
        // each bind: v1 is already saved, v2 is not.
        player.adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.downloadButton.getVisibility());
        player.adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.downloadButton.getVisibility());

        // The playback thread is taken before back so it can be joined afterwards. Its end within
        // 5 s shows the player was released.
        Thread playback = player.exoPlayer.getPlaybackLooper().getThread();
        player.findViewById(R.id.back).performClick();
        controller.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void saveOfAStatusGoneSinceListingReportsNoSuccessAndLeavesNoFile() throws Exception {
        File video = file(statuses, "c.mp4");
        File picture = image(statuses, "a.jpg");
        WPMainActivity activity = openStatus();
        View more = row(grid(activity, 0, 0), "c.mp4").findViewById(R.id.more);
        // The file is deleted after listing, so the row still offers a save.
        assertTrue(video.delete()); // WhatsApp drops a status after a day
        more.performClick();
        confirmDialog();
        // No success toast, the button stays visible, and no copy is left behind.
        assertFalse(ShadowToast.showedToast("Download Successfully!!"));
        assertEquals(View.VISIBLE, more.getVisibility());
        assertFalse(new File(saved, "c.mp4").exists());

        selectTab(activity, 1);
        row(grid(activity, 1, 0), "a.jpg").findViewById(R.id.thumbnail).performClick();
        ImageAct imageAct = (ImageAct) AppStartTest.reach(AppStartTest.nextStarted(app, 5000));
        assertTrue(picture.delete());
        // Download from the viewer and save from the grid both leave no copy once the image is
        // gone.
        imageAct.btnDownload.performClick();
        assertFalse(new File(saved, "a.jpg").exists());
        row(grid(activity, 1, 0), "a.jpg").findViewById(R.id.save).performClick();
        confirmDialog();
        assertFalse(new File(saved, "a.jpg").exists());
    }

    @Test
    public void saveDialogsDismissedWithBackOpenAgainOnTheNextTap() throws IOException {
        image(statuses, "a.jpg");
        file(statuses, "c.mp4");
        WPMainActivity activity = openStatus();
        View more = row(grid(activity, 0, 0), "c.mp4").findViewById(R.id.more);
        more.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // cancel() takes the same path as back or a tap outside the dialog.
        first.cancel(); // back, or a tap outside the dialog
        settle();
        more.performClick();
        // Each tap builds a new dialog, so a cancelled one does not block the next.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().cancel();

        selectTab(activity, 1);
        View save = row(grid(activity, 1, 0), "a.jpg").findViewById(R.id.save);
        save.performClick();
        first = ShadowDialog.getLatestDialog();
        first.cancel();
        settle();
        save.performClick();
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }
}
