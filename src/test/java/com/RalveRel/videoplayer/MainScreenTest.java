/*
 * Drives DrawerScreen, the main folder screen, against real files written to Robolectric's
 * emulated external storage, then checks the scan, grouping and sort rules of MediaUtils and the
 * comparators directly. Each test starts from an emptied storage root and cleared static state. It
 * builds files with chosen modification times, waits for DrawerScreen's background scanTask and
 * reads what the RecyclerView lays out. Folder rows are tapped to capture the intent that opens
 * CollectionVideoListActivity, and that screen is then built from the same intent, so it is tested
 * as the main screen starts it.
 */
package com.RalveRel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.act.AllVideoListAct;
import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.act.SettingAct;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.RalveRel.videoplayer.ads.SplashOpenAds;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.player.entity.VideoCollectionData;
import com.RalveRel.videoplayer.whatsapp.WPMainActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppHelper;
import app.media.adapters.PlayerVideoAdapter;
import app.media.adapters.VideoCollectionAdapter;
import app.sort.PhoneVideoFileComparator;
import app.sort.VideoCollectionComparator;
import app.util.MediaUtils;

/** The main screen over videos on the emulated external storage, then the rules its jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application, used for permissions, preferences and string resources.
     */
    private Application app;
    /**
     * Emulated external storage root; every file a test writes goes under it.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front so the screens run with storage access
        // from their first start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        // Storage is not assumed empty between tests. The tree is deleted and the root made again,
        // so only the files this test writes are scanned.
        AppStartTest.deleteTree(root);
        root.mkdirs();
        // The static caches of MediaUtils are cleared so a folder list, settings map or players
        // config left by an earlier test cannot carry into this one.
        MediaUtils.collectionList = null;
        MediaUtils.settingsMap = null;
        MediaUtils.playersConfig = null;
        AppStartTest.resetAdGuard();
        // AppHelper's ad counter, exit flag and deletion flag are static, so they are set back to
        // fixed values here.
        AppHelper.adCounter = 0;
        AppHelper.exitInterstitialShow = "yes";
        AppHelper.videosDeleted = false;
        // Cleared so sort order, nomedia inclusion and the other preferences start at their
        // defaults.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Inside the players-config one-minute window: the app fetches nothing from the network.
        PlayerApplication.getDefaultPreferences().edit().clear()
                .putLong("CONFIG_DOWNLODED_TIME", System.currentTimeMillis()).commit();
    }

    @After
    public void tearDown() {
        // DrawerScreen's onCreate sets the splash's static flags as after a real splash; later test classes start afresh.
        SplashOpenAds.isSplashShown = false;
        SplashOpenAds.adsDisabled = false;
        AppOpenManagerNew.isShowingAd = false;
    }

    /**
     * Writes a four-byte file in the given folder under the root and sets its modification time,
     * which the date sorts read. The listing tests show such a file is counted as a video by its
     * extension alone.
     */
    private File video(String folder, String name, long modified) throws Exception {
        File dir = new File(root, folder);
        dir.mkdirs();
        File f = new File(dir, name);
        java.nio.file.Files.write(f.toPath(), new byte[]{0, 0, 0, 24});
        f.setLastModified(modified);
        return f;
    }

    /** Alpha: 2 videos, newer; Zeta: 1 video (and a text file), older. */
    private void twoFolders() throws Exception {
        video("Alpha", "a1.mp4", 3_000_000_000_000L);
        video("Alpha", "a2.mkv", 3_000_000_000_000L);
        video("Zeta", "z1.mp4", 2_000_000_000_000L);
        video("Zeta", "notes.txt", 2_000_000_000_000L);
        // Folder times are set after their files are written, since adding a file to a directory
        // changes the directory's own modification time.
        new File(root, "Alpha").setLastModified(3_000_000_000_000L);
        new File(root, "Zeta").setLastModified(2_000_000_000_000L);
    }

    /**
     * Advances the main looper's clock by ms, running the posted and delayed work that falls due
     * in that span on the test thread.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits up to 20 s for the background scan, then idles the main looper so the results it
     * posted reach the views.
     */
    private static DrawerScreen waitScan(DrawerScreen screen) throws InterruptedException {
        screen.scanTask.join(20000);
        idle(100);
        return screen;
    }

    private DrawerScreen drawer() throws InterruptedException {
        // setup() runs create, start and resume, which starts the scan; waitScan then waits for it
        // to finish.
        return waitScan(Robolectric.buildActivity(DrawerScreen.class).setup().get());
    }

    /** Each row as "title|count" (folders) or "title" (videos), as shown. */
    private static List<String> rows(RecyclerView rv) {
        // Children exist only after a measure and layout pass, so the list is laid out at a fixed
        // 1080 by 1920 first. Only rows that fit in that height are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            String text = ((TextView) row.findViewById(R.id.txt_video_file_name)).getText().toString();
            TextView count = row.findViewById(R.id.txt_no_of_video);
            // A missing or hidden count view leaves the title alone, which is how video rows come
            // out without a "|count" suffix.
            if (count != null && count.getVisibility() == View.VISIBLE) {
                text += "|" + count.getText();
            }
            out.add(text);
        }
        return out;
    }

    private static RecyclerView folderList(Activity a) {
        return a.findViewById(R.id.rv_video_collection_list);
    }

    /** Selects an item of the screen's own options menu (the toolbar's), sub-menus included. */
    private static void menu(Activity a, int id) {
        // Idles first so any menu setup posted to the looper has run before the item is looked up.
        idle(50);
        Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction on an absent id would do nothing, so an absent item fails here
        // with a message instead.
        assertNotNull("menu item not offered", m.findItem(id));
        m.performIdentifierAction(id, 0);
    }

    private static AlertDialog latestAlert() {
        // Robolectric records every dialog shown; the cast holds for the AppCompat alerts these
        // screens raise.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheTwoFoldersWithTheirCounts() throws Exception {
        twoFolders();
        DrawerScreen screen = drawer();
        // "2 Videos" against "1 Video" shows the count text uses the singular for exactly one.
        assertEquals(Arrays.asList("Alpha|2 Videos", "Zeta|1 Video"), rows(folderList(screen)));
        assertEquals(View.GONE, screen.emptyText.getVisibility());
        assertEquals(View.GONE, screen.progressIndicator.getVisibility());
        assertFalse(screen.swipeRefresh.isRefreshing());
    }

    @Test
    public void sortMenuReordersTheFolders() throws Exception {
        twoFolders();
        DrawerScreen screen = drawer();
        assertEquals(Arrays.asList("Alpha|2 Videos", "Zeta|1 Video"), rows(folderList(screen)));
        // Date ascending puts the older Zeta first, name ascending puts Alpha first, and length
        // ascending puts Zeta first, the folder with fewer and smaller files. scanTask is awaited
        // after each choice before the rows are read.
        menu(screen, R.id.sort_date_asc);
        waitScan(screen);
        assertEquals(Arrays.asList("Zeta|1 Video", "Alpha|2 Videos"), rows(folderList(screen)));
        menu(screen, R.id.sort_name_asc);
        waitScan(screen);
        assertEquals(Arrays.asList("Alpha|2 Videos", "Zeta|1 Video"), rows(folderList(screen)));
        menu(screen, R.id.sort_length_asc);
        waitScan(screen);
        assertEquals(Arrays.asList("Zeta|1 Video", "Alpha|2 Videos"), rows(folderList(screen)));
    }

    @Test
    public void tappingAFolderOpensItsVideosWhoseSearchFiltersAndSortsReorderAfterIt() throws Exception {
        // b0.mp4 is older than both a-files, so the folder's default order lists it first even
        // though by name it sorts last.
        video("Alpha", "b0.mp4", 1_000_000_000_000L);
        twoFolders();
        DrawerScreen screen = drawer();
        // Row 0 is Alpha; its click starts the folder screen for a result with request code 201.
        folderList(screen).getChildAt(0).performClick();
        idle(100);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(201, started.requestCode);
        assertEquals(CollectionVideoListActivity.class.getName(), started.intent.getComponent().getClassName());

        // Built from the captured intent so the folder screen gets exactly the extras the main
        // screen sent.
        CollectionVideoListActivity folder = Robolectric.buildActivity(CollectionVideoListActivity.class, started.intent).setup().get();
        assertEquals("Alpha", folder.getSupportActionBar().getTitle());
        RecyclerView list = folder.findViewById(R.id.recycle_view_browser_history_list);
        assertEquals(Arrays.asList("b0.mp4", "a1.mp4", "a2.mkv"), rows(list));

        idle(50);
        // The search item's action view is the SearchView that filters the list.
        SearchView search = (SearchView) ((Toolbar) folder.findViewById(R.id.toolbar)).getMenu().findItem(R.id.video_search).getActionView();
        // The upper-case query still matches a2.mkv, so the filter ignores case.
        search(search, "A2.MKV", list, 1);
        assertEquals(Collections.singletonList("a2.mkv"), rows(list));

        // Once the search is cleared, a sort reorders the rows shown.
        search(search, "", list, 3);
        // Name order gives a1, a2, b0, moving b0 from first to last compared with the default date
        // order.
        menu(folder, R.id.sortbyname);
        assertEquals(Arrays.asList("a1.mp4", "a2.mkv", "b0.mp4"), rows(list));
    }

    /** Types a query into the search and waits (up to 4 s) until the list shows that many rows. */
    private static void search(SearchView search, String query, RecyclerView list, int rows) throws InterruptedException {
        // With submit false only the text is set, so the filtering comes from the query-change
        // path, not a submit.
        search.setQuery(query, false);
        // Polls for at most 100 rounds of 20 ms looper time plus 20 ms real sleep, about 4 s. The
        // real sleep gives work off the main thread time to finish. It returns without failing on
        // timeout and leaves the caller's assertion to report a wrong count.
        for (int i = 0; i < 100 && rows(list).size() != rows; i++) {
            idle(20);
            Thread.sleep(20);
        }
    }

    /** The folder screen of Alpha (a1.mp4, a2.mkv), started as the main screen starts it. */
    private CollectionVideoListActivity alphaFolder() throws Exception {
        twoFolders();
        DrawerScreen screen = drawer();
        folderList(screen).getChildAt(0).performClick();
        idle(100);
        // The next started-for-result intent is the one from the tap. If the click started nothing
        // it is null and reading .intent throws.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CollectionVideoListActivity.class, open).setup().get();
    }

    /** Chooses an item of a video row's popup (its holder's handler: rename and delete are hidden on API 30+). */
    private static void videoAction(CollectionVideoListActivity folder, String name, int item) {
        RecyclerView list = folder.findViewById(R.id.recycle_view_browser_history_list);
        // The row index comes from the laid-out titles, so the named video must be on screen.
        View row = list.getChildAt(rows(list).indexOf(name));
        // A fresh popup from the same menu resource supplies real MenuItems with the ids the
        // holder's handler expects. It is never shown.
        PopupMenu popup = new PopupMenu(folder, row);
        popup.inflate(R.menu.player_video_popup_options);
        ((PlayerVideoAdapter.VideoViewHolder) list.getChildViewHolder(row)).onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void folderUpAfterARenameReturnsTheRenamedVideo() throws Exception {
        CollectionVideoListActivity folder = alphaFolder();
        videoAction(folder, "a1.mp4", R.id.action_rename_video);
        ((EditText) latestAlert().findViewById(R.id.et_rename_file_name)).setText("first");
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Home finishes the folder screen with RESULT_OK and the renamed entries under
        // FOLDER_UPDATED_VIDEOS_EXTRA, so the caller gets them back.
        shadowOf(folder).clickMenuItem(android.R.id.home);
        assertTrue(folder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        List<?> renamed = (List<?>) shadowOf(folder).getResultIntent().getSerializableExtra("FOLDER_UPDATED_VIDEOS_EXTRA");
        assertEquals("first.mp4", ((PhoneVideoFileData) renamed.get(0)).getName());
    }

    @Test
    public void folderDeleteOfAVideoMediaStoreHasNotIndexedLeavesNoRow() throws Exception {
        CollectionVideoListActivity folder = alphaFolder();
        // Registers VideoLibraryTest's provider under the "media" authority. It holds no row for
        // a1.mp4, so the delete must still remove the file and leave the provider without it.
        VideoLibraryTest.MediaStoreProvider media = Robolectric.setupContentProvider(VideoLibraryTest.MediaStoreProvider.class, "media");
        videoAction(folder, "a1.mp4", R.id.action_delete_download);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        File a1 = new File(root, "Alpha/a1.mp4");
        assertFalse(a1.exists());
        assertFalse(media.holds(a1));
    }

    @Test
    public void folderPopupDeleteRemovesTheFiles() throws Exception {
        twoFolders();
        DrawerScreen screen = drawer();
        RecyclerView rv = folderList(screen);
        // Lays the list out so row 1 exists; it is Zeta, the older folder.
        rows(rv);
        View row = rv.getChildAt(1);
        // Opens the real popup first, as a user would, before its handler is driven directly.
        row.findViewById(R.id.iv_action_more_options).performClick();
        // The popup hides its delete item on API 30+ (scoped storage); its handler is the holder's menu listener.
        PopupMenu popup = new PopupMenu(screen, row);
        popup.inflate(R.menu.player_directory_popup_options);
        ((VideoCollectionAdapter.CollectionViewHolder) rv.getChildViewHolder(row))
                .onMenuItemClick(popup.getMenu().findItem(R.id.action_delete_download));
        // Confirms the deletion dialog, which performs the delete.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(new File(root, "Zeta/z1.mp4").exists());
        // Only video files are deleted. notes.txt stays in Zeta and Alpha is untouched, while
        // Zeta's row leaves the list once it has no videos.
        assertTrue(new File(root, "Zeta/notes.txt").exists());
        assertTrue(new File(root, "Alpha/a1.mp4").exists());
        assertEquals(Collections.singletonList("Alpha|2 Videos"), rows(rv));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        // Empty storage is enough here, since only the navigation menu is used.
        DrawerScreen screen = drawer();
        Menu nav = screen.navigationView.getMenu();
        // (WhatsApp status is hidden from the drawer on API 30+; its item still answers.)
        int[] ids = {R.id.all_video, R.id.wpstatus, R.id.setting};
        // screens[i] is the activity ids[i] must start, in the same order.
        Class<?>[] screens = {AllVideoListAct.class, WPMainActivity.class, SettingAct.class};
        for (int i = 0; i < ids.length; i++) {
            nav.performIdentifierAction(ids[i], 0);
            // A full second of looper time lets any delayed start run before the next started
            // activity is read.
            idle(1000);
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        nav.performIdentifierAction(R.id.sharelayout, 0);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must carry the package name, and rate-us opens the store's market URI for
        // that package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        nav.performIdentifierAction(R.id.rateuslayout, 0);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(screen).getNextStartedActivity().getData());

        // Robolectric's package manager resolves no activity by default, so a browser entry is
        // registered for exactly this view intent. The privacy item must then start an intent with
        // the same data.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/2021/09/privacy-policy.html"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "test.browser";
        browser.activityInfo.name = "test.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        nav.performIdentifierAction(R.id.privacy, 0);
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(browse.getData(), privacy.getData());
    }

    @Test
    public void backShowsTheExitDialogWhoseNoStaysAndYesLeaves() throws Exception {
        DrawerScreen screen = drawer();
        // exitDialog is static on DrawerScreen, so the same instance is read after each back
        // press.
        screen.onBackPressed();
        idle(100);
        assertTrue(DrawerScreen.exitDialog.isShowing());
        // No dismisses the dialog and keeps the screen. The second press shows it again, and Yes
        // finishes the activity.
        DrawerScreen.exitDialog.findViewById(R.id.tv_no).performClick();
        idle(1000);
        assertFalse(DrawerScreen.exitDialog.isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        idle(100);
        assertTrue(DrawerScreen.exitDialog.isShowing());
        DrawerScreen.exitDialog.findViewById(R.id.tv_yes).performClick();
        idle(1000);
        assertFalse(DrawerScreen.exitDialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyStorageShowsTheEmptyText() throws Exception {
        // Storage holds only the empty root, so the scan finds nothing.
        DrawerScreen screen = drawer();
        assertEquals(0, rows(folderList(screen)).size());
        // With no folders the empty text becomes visible with the "no video found" string, unlike
        // the GONE state seen when folders exist.
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());
        assertEquals(app.getString(R.string.no_video_found_in_your_phone), screen.emptyText.getText().toString());
    }

    @Test
    public void onlineVideoDialogStartsThePlayerWithTheUrl() throws Exception {
        DrawerScreen screen = drawer();
        // The online-video item raises an alert with a URL field; confirming it starts PlayerAct
        // with the URL under "data_url".
        menu(screen, R.id.action_online_video);
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(R.id.online_video_url)).setText("http://127.0.0.1:9/clip.mp4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerAct.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/clip.mp4", player.getStringExtra("data_url"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void scanSkipsNomediaFoldersUnlessIncludedAndIgnoresNonVideos() throws Exception {
        // Covers an upper-case extension, a dot-prefixed name, a non-video extension, a name with
        // no extension and a video inside a folder marked by a .nomedia file.
        video("Movies", "clip.MP4", 1000L);
        video("Movies", ".hidden.mp4", 1000L);
        video("Movies", "cover.jpg", 1000L);
        video("Movies", "noext", 1000L);
        video("Private", "secret.webm", 1000L);
        new File(root, "Private/.nomedia").createNewFile();

        // By default the nomedia video is listed and only clip.MP4 passes in Movies. So the
        // extension check ignores case, and dot-prefixed names are skipped.
        assertEquals(Arrays.asList("clip.MP4", "secret.webm"), names(MediaUtils.scanVideoFiles(app, null)));
        // Turning the include-nomedia switch off drops secret.webm. settingsMap is nulled so the
        // changed preference is read instead of a cached map.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("switch_pref_include_videos_in_nomedia", false).commit();
        MediaUtils.settingsMap = null;
        assertEquals(Collections.singletonList("clip.MP4"), names(MediaUtils.scanVideoFiles(app, null)));
    }

    private static List<String> names(List<PhoneVideoFileData> videos) {
        List<String> out = new ArrayList<>();
        for (PhoneVideoFileData v : videos) {
            out.add(v.getName());
        }
        return out;
    }

    private static PhoneVideoFileData file(String parent, String name, long size, long modified) {
        return new PhoneVideoFileData(name, parent + "/" + name, parent, null, size, modified);
    }

    @Test
    public void groupByFolderNamesByLastPathSegmentAndCounts() {
        // A parent of "/Top" and an empty parent both land in the "Video Files" group with 2
        // videos. /s/Movies and /s/Clips are named by their last segment, and the groups come back
        // as Clips, Movies, Video Files.
        ArrayList<PhoneVideoFileData> videos = new ArrayList<>(Arrays.asList(
                file("/s/Movies", "a.mp4", 1, 1), file("/s/Clips", "b.mp4", 1, 1), file("/s/Movies", "c.mp4", 1, 1),
                file("/Top", "d.mp4", 1, 1), new PhoneVideoFileData("e.mp4", "e.mp4", "", null, 1, 1)));
        List<String> shown = new ArrayList<>();
        for (VideoCollectionData c : MediaUtils.groupByFolder(videos)) {
            shown.add(c.getVideoFolderName() + "|" + c.getNoOfVideosTxt(false));
        }
        assertEquals(Arrays.asList("Clips|1 Video", "Movies|2 Videos", "Video Files|2 Videos"), shown);
    }

    @Test
    public void comparatorsFollowEachSortTypeAscendingAndDescending() {
        // Counts 3, 1, 2 and third arguments 30, 10, 20 give the same order, so types 1012 to 1015
        // here check only direction. The file sizes and dates below tell those types apart.
        VideoCollectionData a = new VideoCollectionData("apple", list(3), 30);
        VideoCollectionData b = new VideoCollectionData("Banana", list(1), 10);
        VideoCollectionData c = new VideoCollectionData("cherry", list(2), 20);
        // -1 sorts the same as 1010 in both lists.
        int[] types = {-1, 1010, 1011, 1012, 1013, 1014, 1015};
        String[] expected = {"apple Banana cherry", "apple Banana cherry", "cherry Banana apple", "Banana cherry apple",
                "apple cherry Banana", "Banana cherry apple", "apple cherry Banana"};
        PhoneVideoFileData x = file("/d", "x.mp4", 300, 1), y = file("/d", "Y.mp4", 100, 3), z = file("/d", "z.mp4", 200, 2);
        PhoneVideoFileData other = file("/c", "w.mp4", 1, 1);
        // 1010 and 1011 sort files by name with "Y" before "x" and "z", so file names compare
        // case-sensitively while folder names ("apple Banana cherry") do not. 1012 and 1013 follow
        // size (100, 200, 300) and 1014 and 1015 follow date (1, 2, 3). w, the only file in
        // another folder, leads in every type, even where name, size or date would put it last.
        String[] expectedFiles = {"w Y x z", "w Y x z", "w z x Y", "w Y z x", "w x z Y", "w x z Y", "w Y z x"};
        for (int i = 0; i < types.length; i++) {
            // The sort type is static state in MediaUtils that both comparators read, so it is set
            // before each pair of sorts.
            MediaUtils.setSortType(types[i]);
            // Fresh lists in scrambled order each round, so no result depends on the previous
            // sort.
            List<VideoCollectionData> folders = new ArrayList<>(Arrays.asList(c, a, b));
            Collections.sort(folders, new VideoCollectionComparator());
            assertEquals("type " + types[i], expected[i],
                    folders.get(0).getVideoFolderName() + " " + folders.get(1).getVideoFolderName() + " " + folders.get(2).getVideoFolderName());
            List<PhoneVideoFileData> files = new ArrayList<>(Arrays.asList(z, x, other, y));
            Collections.sort(files, new PhoneVideoFileComparator());
            assertEquals("type " + types[i], expectedFiles[i], String.join(" ", names(files)).replace(".mp4", ""));
        }
    }

    private static ArrayList<PhoneVideoFileData> list(int n) {
        ArrayList<PhoneVideoFileData> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Filler entries; only the list size matters to the folder's count.
            l.add(file("/f", i + ".mp4", 1, 1));
        }
        return l;
    }

    @Test
    public void mainVideoListActivityStartsScansTogglesItsSortMenuAndPlaysAUrl() throws Exception {
        twoFolders();
        // This activity loads on its own loadingThread and fills MediaUtils.collectionList, which
        // is read here in place of its views.
        MainVideoListActivity main = Robolectric.buildActivity(MainVideoListActivity.class).setup().get();
        main.loadingThread.join(20000);
        idle(100);
        List<String> folders = new ArrayList<>();
        for (VideoCollectionData c : MediaUtils.collectionList) {
            folders.add(c.getVideoFolderName() + "|" + c.getNoOfVideosTxt(false));
        }
        assertEquals(Arrays.asList("Alpha|2 Videos", "Zeta|1 Video"), folders);
        // Length ascending maps to type 1012 and descending to 1013. loadingThread is joined after
        // each so no load is still running when the next item is chosen.
        menu(main, R.id.sort_length_asc);
        assertEquals(1012, MediaUtils.getSortType());
        main.loadingThread.join(20000);
        menu(main, R.id.sort_length_desc);
        assertEquals(1013, MediaUtils.getSortType());
        main.loadingThread.join(20000);

        // The same online-video flow as DrawerScreen; a playlist-style address passes through
        // unchanged.
        menu(main, R.id.action_online_video);
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(R.id.online_video_url)).setText("http://127.0.0.1:9/live.m3u8");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerAct.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/live.m3u8", player.getStringExtra("data_url"));
    }
}
