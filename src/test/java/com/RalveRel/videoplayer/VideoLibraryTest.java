/*
 * Robolectric tests that drive the all-videos screen, its row popup actions, the video info screen
 * and the favourites screen against an in-memory video table registered under the authority
 * "media". setUp clears static app state, registers that provider, and writes three small files
 * into Movies with set modification times, plus a row whose file does not exist. Tests find rows
 * by their shown name, open a row's popup menu by searching the window list for its menu adapter,
 * and confirm the latest dialog. They also wait on the main looper and the AsyncTask serial
 * executor before asserting. The favourites tests read the DAO table directly with a fresh
 * connection each time.
 */
package com.RalveRel.videoplayer;

import static com.RalveRel.videoplayer.AppStartTest.nextStarted;
import static com.RalveRel.videoplayer.AppStartTest.reach;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.act.AllVideoListAct;
import com.RalveRel.videoplayer.player.entity.FavouriteVideoData;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.config.AppHelper;
import app.db.FavouriteDao;
import app.favourite.task.DeleteFavouriteTask;
import app.util.MediaUtils;
import app.videoui.VideoDeleteViewModel;

/** The all-videos screen over an emulated MediaStore, its row actions, video info and favourites. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    /** The emulated MediaStore video table (authority "media"). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The order of these names fixes where each value sits in the row arrays that add builds.
         * query maps each projected name back to its index here, so a projected column not in this
         * list gives index -1 and fails with an array index error.
         */
        static final List<String> COLUMNS = asList("_id", "_data", "duration", "date_modified", "_display_name", "_size", "resolution");
        final List<Object[]> rows = new ArrayList<>();
        /**
         * One-shot failure for the next delete call, set by a test before it triggers a delete.
         */
        SecurityException denyNextDelete;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        /**
         * New ids start at 100 plus the current row count, so with the four setUp rows an insert
         * gets id 104. The "_data" path need not exist on disk: add then stores length and
         * lastModified as 0.
         */
        @Override public Uri insert(Uri u, ContentValues v) {
            long id = 100 + rows.size();
            add(new File(v.getAsString("_data")), id);
            return ContentUris.withAppendedId(u, id);
        }

        /**
         * Sort order and the text of the selection are ignored. Rows come out in insertion order,
         * and any non-null selection is treated as "path equals args[0]".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // A non-null selection requires at least one argument, or args[0] throws.
                if (selection != null && !row[1].equals(args[0])) continue;
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) out[i] = row[COLUMNS.indexOf(projection[i])];
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The field is cleared before the throw so that only one delete fails. The consent
            // test relies on this: the retry after RESULT_OK then succeeds.
            SecurityException denied = denyNextDelete;
            denyNextDelete = null;
            if (denied != null) throw denied;
            long id = ContentUris.parseId(uri);
            // With a selection, its first argument must equal the id at the end of the uri, or
            // nothing is deleted.
            if (selection != null && !args[0].equals(String.valueOf(id))) return 0;
            // Ids are unique in setUp, so at most one row goes and the result is 1 or 0.
            return rows.removeIf(r -> (Long) r[0] == id) ? 1 : 0;
        }

        void add(File file, long id) {
            // Duration and resolution are fixed for every row. date_modified is stored in seconds,
            // turning the file's millisecond time back into the value given to video.
            rows.add(new Object[]{id, file.getAbsolutePath(), "65000", file.lastModified() / 1000, file.getName(), file.length(), "1920x1080"});
        }

        /**
         * Matches on absolute path only, so it reports whether a file still has a table row,
         * whatever its id.
         */
        boolean holds(File file) {
            return rows.stream().anyMatch(r -> r[1].equals(file.getAbsolutePath()));
        }
    }

    private Application app;
    private MediaStoreProvider media;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Static fields of the app keep their values between tests in the same process, so each is
        // reset here before the screen is built.
        app = RuntimeEnvironment.getApplication();
        AppStartTest.resetAdGuard();
        AppHelper.selectedVideo = null;
        AppHelper.videosDeleted = false;
        VideoDeleteViewModel.pendingDeletePath = null;
        MediaUtils.listThumbnailWorker = null;
        // Registering under "media" routes resolver calls with that authority to this provider
        // instance, which the test keeps to inspect rows and arm denials.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        // Date order city, beach, alps; name order the reverse; gone.mp4 has a row but no file.
        video("city.mp4", 1, 1000);
        video("beach.mp4", 2, 2000);
        video("alps.mp4", 3, 3000);
        // This row has length 0 and lastModified 0 because no file is written. The listing test
        // expects only three rows, so the screen must leave it out.
        media.add(new File(dir, "gone.mp4"), 4);
    }

    /**
     * Writes 2048 zero bytes, which the info test expects to show as 2.00 kB (2048 / 1024). The
     * time is given in seconds and set in milliseconds.
     */
    private void video(String name, long id, long modifiedSeconds) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(modifiedSeconds * 1000);
        media.add(file, id);
    }

    private static void idle() {
        // Advances the main looper's virtual clock by 100 ms, running every task posted for that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until background work (AsyncTask, Filter) makes cond true. */
    private static void until(String what, BooleanSupplier cond) throws InterruptedException {
        // The limit is wall-clock time, since the awaited work runs on real background threads.
        // Each pass idles the looper, rechecks, and sleeps 20 ms to let those threads progress.
        long end = System.currentTimeMillis() + 10000;
        for (idle(); !cond.getAsBoolean(); idle()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the AsyncTasks started so far have run (they run one after another), so that
     * the test reads the table only after the app's own task has let go of it.
     */
    private static void tasksDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A task queued on the serial executor runs only after every task queued there earlier.
        // The latch therefore covers only tasks on that executor.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue("background tasks", done.await(10, TimeUnit.SECONDS));
    }

    /** The names the rows show, top to bottom. */
    private static List<String> names(RecyclerView list) {
        // Idling first applies pending adapter updates and layout before the rows are read.
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Positions that are not laid out give null and are recorded as null. The list size
            // thus still equals the adapter's item count.
            View row = list.getLayoutManager().findViewByPosition(i);
            out.add(row == null ? null : text(row.findViewById(R.id.txt_video_file_name)));
        }
        return out;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static FavouriteVideoData fav(int id, String name, long time) {
        // Both path fields get the same made-up path; nothing here needs the file to exist.
        return new FavouriteVideoData(id, name, "/x/" + name, "/x/" + name, time, null);
    }

    private static View row(RecyclerView list, String name) {
        // An absent name gives index -1, and the null row makes the caller's next call fail.
        return list.getLayoutManager().findViewByPosition(names(list).indexOf(name));
    }

    /** Taps the row's options button and returns the menu of the popup window it shows. */
    private static Menu popup(RecyclerView list, String name) throws Exception {
        // The click goes through the row's own options button, so it exercises the same listener a
        // user would.
        row(list, name).findViewById(R.id.iv_action_more_options).performClick();
        idle();
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.callInstanceMethod(windows, "getWindowViews");
        // Windows are scanned newest first so that the popup just shown wins over older windows.
        for (int i = views.size() - 1; i >= 0; i--) {
            ListView items = listView(views.get(i));
            if (items != null) {
                ListAdapter adapter = items.getAdapter();
                // The popup's list may wrap the menu adapter, for example for header or footer
                // views, so the wrapped adapter is checked too.
                if (adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
                // Returning the Menu lets tests call performIdentifierAction, which runs an item's
                // handler even when that item is not visible.
                if (adapter instanceof MenuAdapter) return ((MenuAdapter) adapter).getAdapterMenu();
            }
        }
        throw new AssertionError("no popup menu shown");
    }

    private static ListView listView(View view) {
        // Depth-first search that returns the first ListView found under view.
        if (view instanceof ListView) return (ListView) view;
        ListView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = listView(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** The all-videos screen, started as the drawer's "all videos" item starts it. */
    private AllVideoListAct open() {
        // setup() runs the activity through create, start and resume before the test reads its
        // views.
        AllVideoListAct act = Robolectric.buildActivity(AllVideoListAct.class, new Intent(app, AllVideoListAct.class)).setup().get();
        idle();
        return act;
    }

    private static EditText nameInput() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.et_rename_file_name);
    }

    /** Types text into the rename field (if given) and presses the dialog's positive button. */
    private static void confirm(String text) {
        // A null text leaves the field as it is, which is how delete confirmations are pressed.
        if (text != null) nameInput().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<FavouriteVideoData> favourites() {
        FavouriteDao dao = new FavouriteDao(app);
        dao.openDatabase();
        // A fresh DAO is opened for each read and its helper is closed in finally, so the test's
        // connection is not left open alongside the app's own.
        try {
            return dao.getFavourites();
        } finally {
            dao.dbHelper.close();
        }
    }

    private FavouriteVideoAct openFavourites(Activity from) throws Exception {
        MediaUtils.openFavourites(from);
        FavouriteVideoAct favs = (FavouriteVideoAct) reach(nextStarted(app, 5000));
        // The hidden progress indicator is the signal that the favourites load has finished.
        until("loaded", () -> favs.progressIndicator.getVisibility() == View.GONE);
        return favs;
    }

    @Test
    public void listsTheMediaStoreVideosPresentAsFiles() {
        AllVideoListAct act = open();
        // The default order matches the modified sort, oldest first here (1000 s, then 2000 s,
        // then 3000 s). gone.mp4 is absent, and the subtitle counts only the three shown videos.
        assertEquals(asList("city.mp4", "beach.mp4", "alps.mp4"), names(act.recyclerView));
        assertEquals("3 Videos", act.getSupportActionBar().getSubtitle());
    }

    @Test
    public void searchFiltersByPathAndBothSortsReorderDuringAndAfterItWithoutDeletedRows() throws Exception {
        AllVideoListAct act = open();
        var screen = shadowOf(act);
        screen.clickMenuItem(R.id.sortbyname);
        assertEquals(asList("alps.mp4", "beach.mp4", "city.mp4"), names(act.recyclerView));
        screen.clickMenuItem(R.id.sortbymodified);
        assertEquals(asList("city.mp4", "beach.mp4", "alps.mp4"), names(act.recyclerView));

        // "BEA" matches beach.mp4 regardless of case.
        act.searchView.setQuery("BEA", false);
        until("search", () -> names(act.recyclerView).equals(asList("beach.mp4")));
        // "movies" matches all three rows only through the directory part of their paths, which
        // shows the filter looks at the path and ignores case.
        search(act, "movies", 3);
        // A sort reorders the rows of an open search; a video deleted there stays out of later searches.
        screen.clickMenuItem(R.id.sortbyname);
        assertEquals(asList("alps.mp4", "beach.mp4", "city.mp4"), names(act.recyclerView));
        // city.mp4 is deleted while the search is open.
        popup(act.recyclerView, "city.mp4").performIdentifierAction(R.id.action_delete_download, 0);
        confirm(null);
        screen.clickMenuItem(R.id.sortbymodified);
        // After the delete, "BEA" still finds one row. The empty query then gives two rows, not
        // three, so the deleted file does not come back.
        search(act, "BEA", 1);
        search(act, "", 2);
        // The cleared list keeps the last sort, and a sort reorders it.
        assertEquals(asList("beach.mp4", "alps.mp4"), names(act.recyclerView));
        screen.clickMenuItem(R.id.sortbyname);
        assertEquals(asList("alps.mp4", "beach.mp4"), names(act.recyclerView));
    }

    /** Types a query into the screen's search and waits until that many rows are shown. */
    private static void search(AllVideoListAct act, String query, int rows) throws InterruptedException {
        // Passing false means no submit: the rows change only through the query-text listener.
        act.searchView.setQuery(query, false);
        until("search " + query, () -> names(act.recyclerView).size() == rows);
    }

    @Test
    public void playStartsThePlayerWithTheTappedFile() throws Exception {
        AllVideoListAct act = open();
        row(act.recyclerView, "beach.mp4").performClick();
        Intent play = nextStarted(app, 5000);
        assertEquals(PlayerAct.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(dir, "beach.mp4").getAbsolutePath(), play.getStringExtra("MEDIA_FOLDER_VIDEO_PATH"));
        // Position 1 is beach.mp4 in the default order city, beach, alps. The list of three passed
        // along also excludes gone.mp4.
        assertEquals(1, play.getIntExtra("MEDIA_FOLDER_POSITION", -1));
        assertEquals(3, ((ArrayList<?>) play.getSerializableExtra("array_list")).size());
    }

    @Test
    public void infoShowsNamePathSizeAndDuration() throws Exception {
        File city = new File(dir, "city.mp4");
        // The duration must be registered before the screen opens so the retriever finds it. 65000
        // ms is 65 s, shown as "1:05".
        ShadowMediaMetadataRetriever.addMetadata(city.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        AllVideoListAct act = open();
        popup(act.recyclerView, "city.mp4").performIdentifierAction(R.id.action_information, 0);
        VideoInfoActivity info = (VideoInfoActivity) reach(nextStarted(app, 5000));
        until("metadata", () -> info.findViewById(R.id.progress_indicator).getVisibility() == View.GONE);
        assertEquals("city.mp4", info.getSupportActionBar().getTitle());
        assertEquals(city.getAbsolutePath(), text(info.findViewById(R.id.txt_video_source_path)));
        assertEquals("1:05", text(info.findViewById(R.id.txt_video_duration)));
        assertEquals("File size: 2.00 kB", text(info.findViewById(R.id.txt_video_file_size)));
    }

    @Test
    public void renameRenamesTheFileAndRefusesAnExistingName() throws Exception {
        AllVideoListAct act = open();
        // The item is hidden from API 30 on; it is invoked through the popup's menu.
        popup(act.recyclerView, "beach.mp4").performIdentifierAction(R.id.action_rename_video, 0);
        // The field is prefilled with the name without its extension.
        assertEquals("beach", text(nameInput()));
        // "alps" plus the kept extension names an existing file, so the rename is refused and
        // beach.mp4 stays.
        confirm("alps");
        assertEquals("This file name is already present", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "beach.mp4").exists());

        popup(act.recyclerView, "beach.mp4").performIdentifierAction(R.id.action_rename_video, 0);
        confirm("sea");
        assertEquals("Video renamed successfully...", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "beach.mp4").exists());
        assertTrue(new File(dir, "sea.mp4").exists());
        // The renamed row moves to the end of the list.
        assertEquals(asList("city.mp4", "alps.mp4", "sea.mp4"), names(act.recyclerView));
    }

    @Test
    public void renameEdgeCases() throws Exception {
        video("clip.part1.mp4", 5, 500);
        AllVideoListAct act = open();
        // The name is cut at the last dot; the rest is kept as the extension.
        popup(act.recyclerView, "clip.part1.mp4").performIdentifierAction(R.id.action_rename_video, 0);
        // For "clip.part1.mp4" the cut at the last dot leaves "clip.part1", and ".mp4" is added
        // back, giving take.mp4.
        assertEquals("clip.part1", text(nameInput()));
        confirm("take");
        assertTrue(new File(dir, "take.mp4").exists());
        // An empty name is refused.
        popup(act.recyclerView, "city.mp4").performIdentifierAction(R.id.action_rename_video, 0);
        confirm("");
        assertEquals("Not able to rename the file: the name is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "city.mp4").exists());
        // A file gone since the list was read cannot be renamed.
        new File(dir, "alps.mp4").delete();
        popup(act.recyclerView, "alps.mp4").performIdentifierAction(R.id.action_rename_video, 0);
        confirm("peak");
        assertEquals("Error in renaming the file", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "peak.mp4").exists());
    }

    @Test
    public void deleteRemovesTheFileTheRowAndTheMediaStoreEntry() throws Exception {
        AllVideoListAct act = open();
        File city = new File(dir, "city.mp4");
        // A successful delete must remove the file, its table row and its list row, all checked
        // below.
        popup(act.recyclerView, "city.mp4").performIdentifierAction(R.id.action_delete_download, 0);
        confirm(null);
        assertFalse(city.exists());
        assertFalse(media.holds(city));
        assertEquals(asList("beach.mp4", "alps.mp4"), names(act.recyclerView));
    }

    @Test
    public void deleteEdgeCases() throws Exception {
        AllVideoListAct act = open();
        // A refusal that asks no consent: no request, and the file is deleted directly.
        media.denyNextDelete = new SecurityException("read-only");
        popup(act.recyclerView, "city.mp4").performIdentifierAction(R.id.action_delete_download, 0);
        confirm(null);
        assertNull(shadowOf(act).getLastIntentSenderRequest());
        assertFalse(new File(dir, "city.mp4").exists());
        // A double tap on Delete.
        popup(act.recyclerView, "beach.mp4").performIdentifierAction(R.id.action_delete_download, 0);
        Button delete = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // Two clicks on the same button: only beach.mp4 must go, leaving alps.mp4 alone after the
        // earlier city.mp4 delete.
        delete.performClick();
        delete.performClick();
        assertEquals(asList("alps.mp4"), names(act.recyclerView));
        // The row left, bound when it was third, plays its own file.
        row(act.recyclerView, "alps.mp4").performClick();
        // alps.mp4 was bound at position 2 and is now at position 0. Tapping it must still play
        // its own path, so the click must not use a stale position.
        assertEquals(new File(dir, "alps.mp4").getAbsolutePath(), nextStarted(app, 5000).getStringExtra("MEDIA_FOLDER_VIDEO_PATH"));
    }

    @Test
    public void aBannerPausedWithTheScreenResumesWithIt() {
        var screen = Robolectric.buildActivity(AllVideoListAct.class, new Intent(app, AllVideoListAct.class)).setup();
        boolean[] paused = {false};
        // The banner is swapped after setup for a subclass that only records pause and resume, so
        // the lifecycle calls below can be observed.
        screen.get().adView = new AdView(app) {
            @Override public void pause() { paused[0] = true; }
            @Override public void resume() { paused[0] = false; }
        };
        screen.pause();
        assertTrue(paused[0]);
        screen.resume();
        assertFalse(paused[0]);
    }

    @Test
    public void deleteNeedingConsentLaunchesTheIntentSenderAndRetriesOnOk() throws Exception {
        AllVideoListAct act = open();
        File city = new File(dir, "city.mp4");
        // The RemoteAction wraps this PendingIntent, and its IntentSender is what the screen must
        // launch. The 1x1 bitmap icon only satisfies the RemoteAction constructor.
        PendingIntent allow = PendingIntent.getActivity(app, 0, new Intent("allow.delete"), PendingIntent.FLAG_IMMUTABLE);
        media.denyNextDelete = new RecoverableSecurityException(new SecurityException("not owner"), "Allow?",
                new RemoteAction(Icon.createWithBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), "Allow", "Allow", allow));
        popup(act.recyclerView, "city.mp4").performIdentifierAction(R.id.action_delete_download, 0);
        confirm(null);
        var request = shadowOf(act).getLastIntentSenderRequest();
        assertEquals(4147, request.requestCode);
        assertEquals(allow.getIntentSender(), request.intentSender);
        // While consent is pending, the table row is still there.
        assertTrue(media.holds(city));

        // A cancelled result must not retry the delete.
        act.onActivityResult(4147, Activity.RESULT_CANCELED, null);
        assertTrue(media.holds(city));
        // On RESULT_OK the delete is retried. It succeeds because the provider's one-shot denial
        // was already used, and the pending path is then cleared.
        act.onActivityResult(4147, Activity.RESULT_OK, null);
        assertFalse(media.holds(city));
        assertNull(VideoDeleteViewModel.pendingDeletePath);
    }

    @Test
    public void shareSendsAContentUriOfTheAppProvider() throws Exception {
        AllVideoListAct act = open();
        popup(act.recyclerView, "alps.mp4").performIdentifierAction(R.id.action_share_download, 0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is a content URI of the app's own provider, not a file path.
        assertEquals("com.RalveRel.videoplayer.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Movies/alps.mp4"));
    }

    @Test
    public void addToFavouritesStoresItAndTheFavouritesScreenListsAndPlaysIt() throws Exception {
        AllVideoListAct act = open();
        String beach = new File(dir, "beach.mp4").getAbsolutePath();
        popup(act.recyclerView, "beach.mp4").performIdentifierAction(R.id.action_add_liked, 0);
        assertEquals("Video added to favourite list...", ShadowToast.getTextOfLatestToast());
        // The add runs on an AsyncTask, so the table is read only after the serial executor
        // drains.
        tasksDone();
        assertEquals(1, favourites().size());
        assertEquals(beach, favourites().get(0).getUrl());

        FavouriteVideoAct favs = openFavourites(act);
        RecyclerView list = favs.findViewById(R.id.recycle_view_browser_history_list);
        assertEquals(asList("beach.mp4"), names(list));
        assertEquals(View.GONE, favs.noVideosMessage.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // showAd's 1 s click guard
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent play = nextStarted(app, 5000);
        assertEquals(PlayerAct.class.getName(), play.getComponent().getClassName());
        assertEquals(beach, play.getStringExtra("data_url"));
    }

    @Test
    public void removeTakesTheFavouriteOutOfTheListAndTheTable() throws Exception {
        FavouriteDao dao = new FavouriteDao(app);
        dao.openDatabase();
        // The favourite is stored before any screen opens, so the favourites screen loads it from
        // the table.
        dao.saveFavourite(fav(7, "city.mp4", 1));
        dao.dbHelper.close();
        FavouriteVideoAct favs = openFavourites(open());
        RecyclerView list = favs.findViewById(R.id.recycle_view_browser_history_list);
        assertEquals(asList("city.mp4"), names(list));
        popup(list, "city.mp4").performIdentifierAction(R.id.action_remove_liked, 0);
        // The row leaves the list at once and the empty text shows. The table delete runs in the
        // background and is waited for before checking.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favs.noVideosMessage.getVisibility());
        tasksDone();
        assertTrue(favourites().isEmpty());
    }

    @Test
    public void anEmptyFavouritesTableShowsTheEmptyText() throws Exception {
        // No favourites are saved in this test, so the table is empty when the screen loads.
        FavouriteVideoAct favs = openFavourites(open());
        assertEquals(View.VISIBLE, favs.noVideosMessage.getVisibility());
        assertEquals("Your favourite list is empty", favs.noVideosMessage.getText().toString());
    }

    @Test
    public void favouriteDaoAddsOnceListsNewestFirstAndDeletes() throws Exception {
        FavouriteDao dao = new FavouriteDao(app);
        // Before openDatabase the DAO returns null rather than an empty list.
        assertNull("a DAO never opened lists nothing", dao.getFavourites());
        dao.openDatabase();
        dao.saveFavourite(fav(1, "a.mp4", 10));
        // A negative id is accepted like any other.
        dao.saveFavourite(fav(-2, "b.mp4", 20));
        // Listed newest first: time 20 before time 10.
        assertEquals(asList("b.mp4", "a.mp4"), favouriteNames(dao));
        // Saving an existing id only refreshes its time.
        dao.saveFavourite(fav(1, "a.mp4", 30));
        // Re-saving id 1 with time 30 moves a.mp4 to the front and still gives two entries.
        assertEquals(asList("a.mp4", "b.mp4"), favouriteNames(dao));
        dao.dbHelper.close();
        // Index 1 is b.mp4, the older entry at time 20. It is deleted through the task on a
        // separate DAO.
        new DeleteFavouriteTask(new FavouriteDao(app)).execute(favourites().get(1));
        tasksDone();
        assertEquals(1, favourites().size());
        assertEquals("a.mp4", favourites().get(0).getName());
    }

    private static List<String> favouriteNames(FavouriteDao dao) {
        // getFavourites is cast to a List of FavouriteVideoData so its names can be streamed in
        // order.
        return ((List<FavouriteVideoData>) dao.getFavourites()).stream().map(FavouriteVideoData::getName).collect(Collectors.toList());
    }
}
