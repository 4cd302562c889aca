/*
 * Robolectric tests of the players config, the in-house ad, the two settings screens and the
 * more-apps list. setUp starts local config and more-apps servers, points the preferences at them,
 * clears the cached config both in preferences and in MediaUtils static fields, and grants storage
 * permissions, so each test begins as a first run. Asynchronous work is awaited with waitFor,
 * which idles the main looper while real server and loader threads finish.
 */
package com.RalveRel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.act.SettingAct;
import com.RalveRel.videoplayer.views.IVVideoThumbView;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.config.AppHelper;
import app.promo.config.ConfigLoader;
import app.util.MediaUtils;
import app.videoui.VideoAdActivity;
import replacement.ConfigServer;
import replacement.MoreAppsServer;

/** Players config and in-house ad, the two settings screens, More apps. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSettingsTest {
    private Application app;
    /**
     * Replaced by a new server in the failed-download test, so tearDown stops whichever server is
     * current.
     */
    private HttpServer configServer;
    /**
     * Also replaced inside the more-apps test, for the same reason.
     */
    private HttpServer appsServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        configServer = ConfigServer.start(0);
        appsServer = MoreAppsServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("players_config_url", ConfigServer.url(configServer))
                .putString("more_apps_base_url", MoreAppsServer.baseUrl(appsServer)).commit();
        // Removing the cached config text and its download time forces a download on the first
        // drawer start.
        PlayerApplication.getDefaultPreferences().edit().remove("players_supported").remove("CONFIG_DOWNLODED_TIME").commit();
        // Static fields outlive a single test, so they are cleared to make the config be read
        // again.
        MediaUtils.playersConfig = null;
        MediaUtils.settingsMap = null;
        MediaUtils.collectionList = null;
        // Cleared so that a lock left by earlier taps does not swallow this test's clicks.
        AppHelper.adClickLocked = false;
        // Mounted storage and granted permissions let the screens run as on a device where access
        // was given.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        configServer.stop(0);
        appsServer.stop(0);
    }

    /** Idles the main looper in step with real time until the condition holds (or the time is up). */
    static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each round idles 50 ms of looper time and sleeps 20 ms of real time, so a 10000 ms
            // limit allows about 140 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked after idling, so work posted back to the main thread is
            // seen in the same round.
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private DrawerScreen startDrawer() {
        // setup drives the drawer through create to resumed.
        return Robolectric.buildActivity(DrawerScreen.class, new Intent(app, DrawerScreen.class)).setup().get();
    }

    /** The ad image in the placeholder once its bitmap has been set, else null. */
    private static IVVideoThumbView shownAdImage(Activity screen) {
        LinearLayout placeholder = screen.findViewById(R.id.in_house_ad_placeholder);
        // Only a single image child counts. It also needs its drawable set and to be visible, so a
        // placeholder whose bitmap is still loading gives null.
        if (placeholder.getChildCount() == 1 && placeholder.getChildAt(0) instanceof IVVideoThumbView) {
            IVVideoThumbView image = (IVVideoThumbView) placeholder.getChildAt(0);
            return image.getDrawable() != null && image.getVisibility() == View.VISIBLE ? image : null;
        }
        return null;
    }

    @Test
    public void drawerShowsTheInHouseImageAdOfTheConfigAndATapOpensItsLink() throws Exception {
        // CONFIG_REQUESTS is a static counter shared across tests, so each check is relative to
        // its value before the start.
        int before = ConfigServer.CONFIG_REQUESTS.get();
        DrawerScreen drawer = startDrawer();
        assertTrue("no in-house ad shown", waitFor(() -> shownAdImage(drawer) != null, 10000));
        // Exactly one download for the first start.
        assertEquals(before + 1, ConfigServer.CONFIG_REQUESTS.get());
        // Waits for the image thread to finish so its work cannot spill into later tests.
        assertTrue("the image loader keeps running", waitFor(() -> !MediaUtils.thumbnailWorker.isAlive(), 3000));
        shownAdImage(drawer).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The served config's link is promo.html beside config.txt on the same server.
        assertEquals(ConfigServer.url(configServer).replace("config.txt", "promo.html"), opened.getDataString());
    }

    @Test
    public void aSecondStartReadsTheCachedConfigWithoutADownload() throws Exception {
        int before = ConfigServer.CONFIG_REQUESTS.get();
        DrawerScreen first = startDrawer();
        assertTrue(waitFor(() -> shownAdImage(first) != null, 10000));
        MediaUtils.playersConfig = null; // a new process: only the preferences remain
        DrawerScreen second = startDrawer();
        assertTrue(waitFor(() -> shownAdImage(second) != null, 10000));
        // Still one request, because the second start read the config text kept in preferences.
        assertEquals(before + 1, ConfigServer.CONFIG_REQUESTS.get());
    }

    @Test
    public void settingsResumeAndRotationReachMediaUtilsAndResetRestoresThem() throws Exception {
        // EXTRA_SHOW_FRAGMENT opens the activity directly on the video settings fragment.
        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.VideoSettingsFragment.class.getName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling lets the fragment attach and its preferences bind before the defaults are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Defaults on a fresh run: resume on and portrait.
        assertTrue(MediaUtils.isResumeLastPlayed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, MediaUtils.getVideoScreenOrientation());
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.performItemClick(null, 1, 1); // "resume" switch
        // The switch change reaches MediaUtils at once, without idling.
        assertFalse(MediaUtils.isResumeLastPlayed());
        list.performItemClick(null, 0, 0); // "rotation" list: pick "Landscape"
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list preference's chooser is the latest dialog; item 1 is the second entry.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, MediaUtils.getVideoScreenOrientation());
        // The summary shows the text of the chosen entry.
        assertEquals("Landscape", String.valueOf(fragment.findPreference("list_pref_player_screen_rotation").getSummary()));

        // The reset menu item must restore both defaults.
        shadowOf(settings).clickMenuItem(R.id.action_reset_to_default);
        assertTrue(MediaUtils.isResumeLastPlayed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, MediaUtils.getVideoScreenOrientation());
    }

    private SettingAct startSettingAct() {
        return Robolectric.buildActivity(SettingAct.class, new Intent(app, SettingAct.class)).setup().get();
    }

    private Intent tapRow(SettingAct screen, int row) {
        screen.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the BounceIn animation, then the action
        // Returns the next started intent and consumes it, or null when the row started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingActShareRateAndPrivacyRowsSendTheirIntents() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        // Registers an activity for https VIEW intents, so such an intent resolves in the test
        // package manager.
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, web);
        SettingAct screen = startSettingAct();

        // Each tap's intent is read separately, in the order share, rate, privacy.
        Intent share = tapRow(screen, R.id.shareApp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must contain the store details link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        Intent rate = tapRow(screen, R.id.rateApp);
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        Intent privacy = tapRow(screen, R.id.privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
    }

    @Test
    public void moreAppsRowListsTheServedAppsAndATapOpensTheStorePage() throws Exception {
        SettingAct screen = startSettingAct();
        RecyclerView list = screen.findViewById(R.id.moreAppList);
        // More than one child means the adapter has bound rows, not just been attached.
        assertTrue("no apps listed", waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1, 10000));
        assertEquals(3, list.getAdapter().getItemCount());
        // The server records the account name from the last request, which must be the app's
        // string resource.
        assertEquals(app.getString(R.string.more_apps_account_name), MoreAppsServer.lastAccountName);
        assertEquals("Example Notes", ((TextView) list.getChildAt(0).findViewById(R.id.rv_textView)).getText().toString());
        assertEquals("Example Music", ((TextView) list.getChildAt(1).findViewById(R.id.rv_textView)).getText().toString());
        // The install button of the second row opens that app's market URI.
        list.getChildAt(1).findViewById(R.id.btn_ins).performClick();
        assertEquals("market://details?id=com.example.music", shadowOf(app).getNextStartedActivity().getDataString());

        // A server whose apps are all another account's answers the app's account with an empty list.
        Path otherAccount = Files.createTempFile("more-apps", ".json");
        // Every quoted occurrence of the account name is rewritten in a temporary copy; the served
        // file itself is left as it is.
        Files.writeString(otherAccount, Files.readString(Paths.get(MoreAppsServer.APPS_FILE))
                .replace("\"" + app.getString(R.string.more_apps_account_name) + "\"", "\"another-account\""));
        appsServer.stop(0);
        appsServer = MoreAppsServer.start(0, otherAccount.toFile());
        // The new server has a new port, so the preference is updated before the next screen
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("more_apps_base_url", MoreAppsServer.baseUrl(appsServer)).commit();
        RecyclerView empty = startSettingAct().findViewById(R.id.moreAppList);
        // Only the adapter is awaited, because an empty list has no children to wait for.
        assertTrue("no reply", waitFor(() -> empty.getAdapter() != null, 10000));
        assertEquals(0, empty.getAdapter().getItemCount());
    }

    /**
     * Builds a config holding only the in-house ad; type and mask go into ty and ws, which the
     * parse test shows land in position and count.
     */
    private static String inHouseConfig(int type, int mask) {
        return "{\"ouradinfo\":{\"ty\":" + type + ",\"iurl\":\"http://127.0.0.1:9/ad.png\",\"lurl\":\"https://promo.example/app\","
                + "\"ti\":\"Promo title\",\"des\":\"Promo text\",\"ws\":" + mask + ",\"ahi\":0}}";
    }

    @Test
    public void parsePlayersConfigReadsTheKeysWithTheirDefaults() throws Exception {
        // A config with every key present.
        ConfigLoader full = MediaUtils.parsePlayersConfig("{\"dplayers\":[\"a.b\",\"c.d\"],\"update\":{\"v\":3,\"vn\":\"3.0\",\"vu\":\"u\"},"
                + "\"ouradinfo\":{\"ty\":2,\"iurl\":\"img\",\"lurl\":\"link\",\"ti\":\"T\",\"des\":\"D\",\"ws\":10,\"ahi\":120},"
                + "\"mbase\":\"m\",\"pltitle\":\"PT\",\"pldesc\":\"PD\",\"hideintersial\":0,\"shvideointersial\":0,"
                + "\"premiumapp\":\"com.example.premium\",\"nadrecycle\":1}");
        assertEquals(2, full.supportedPlayers.size());
        assertNotNull(full.config);
        // The ad's short keys land in fields as they stand: ty in position, iurl in title, lurl in
        // name, ti in label, des in description, ws in count, ahi in ratio.
        assertEquals(2, full.cache.position);
        assertEquals("img", full.cache.title);
        assertEquals("link", full.cache.name);
        assertEquals("T", full.cache.label);
        assertEquals("D", full.cache.description);
        assertEquals(10, full.cache.count);
        assertEquals(120f, full.cache.ratio, 0f);
        // Top-level keys: mbase in version, pltitle in name, pldesc in label.
        assertEquals("m", full.version);
        assertEquals("PT", full.name);
        assertEquals("PD", full.label);
        // With both interstitial keys set to 0, priority is 0 and active is false; the bare config
        // below shows their defaults of 1 and true.
        assertEquals(0, full.priority);
        assertFalse(full.active);
        assertFalse("premium app not installed", full.hidden);
        assertTrue(full.visible);

        PackageInfo premium = new PackageInfo();
        premium.packageName = "com.example.premium";
        // Installing the named package makes hidden true, so hidden follows whether the premiumapp
        // package is present.
        shadowOf(app.getPackageManager()).installPackage(premium);
        assertTrue(MediaUtils.parsePlayersConfig("{\"premiumapp\":\"com.example.premium\"}").hidden);

        // absent keys: defaults; an update without "vu" is dropped alone
        ConfigLoader bare = MediaUtils.parsePlayersConfig("{\"update\":{\"v\":3,\"vn\":\"3.0\"}}");
        // A null config shows that the update block without vu was dropped.
        assertNull(bare.config);
        assertNull(bare.cache);
        assertNull(bare.supportedPlayers);
        // The default title when pltitle is absent.
        assertEquals("External player required", bare.name);
        assertEquals(1, bare.priority);
        assertTrue(bare.active);
        assertFalse(bare.hidden);
        assertFalse(bare.visible);
    }

    @Test
    public void inHouseAdPositionTwoIsAListItemAndOtherPositionsLeaveThePlaceholder() throws Exception {
        // Preloading the cached config means the drawer reads preferences and downloads nothing,
        // which the last check confirms.
        PlayerApplication.getDefaultPreferences().edit().putString("players_supported", inHouseConfig(2, 0)).commit();
        int before = ConfigServer.CONFIG_REQUESTS.get();
        DrawerScreen drawer = startDrawer();
        LinearLayout placeholder = drawer.findViewById(R.id.in_house_ad_placeholder);
        // Position 2 puts one list-style row in the placeholder instead of an image.
        assertTrue(waitFor(() -> placeholder.getChildCount() == 1, 10000));
        View item = placeholder.getChildAt(0);
        assertEquals("Promo title", ((TextView) item.findViewById(R.id.txt_video_file_name)).getText().toString());
        assertEquals("Promo text", ((TextView) item.findViewById(R.id.txt_no_of_video)).getText().toString());
        // The row's more-options holder is hidden for the ad.
        assertEquals(View.GONE, item.findViewById(R.id.ll_more_holder).getVisibility());
        item.performClick();
        assertEquals("https://promo.example/app", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(before, ConfigServer.CONFIG_REQUESTS.get());

        MediaUtils.playersConfig = MediaUtils.parsePlayersConfig(inHouseConfig(3, 0));
        drawer.bindInHouseAd();
        // Rebinding with position 3 leaves the existing row, the very same view object, in place.
        assertEquals(1, placeholder.getChildCount());
        assertTrue(placeholder.getChildAt(0) == item);
    }

    private int adsShown(Class<? extends VideoAdActivity> screenClass, int mask) throws Exception {
        // The preference and the static field hold the same config, so the screen sees it
        // whichever one it reads.
        PlayerApplication.getDefaultPreferences().edit().putString("players_supported", inHouseConfig(1, mask)).commit();
        MediaUtils.playersConfig = MediaUtils.parsePlayersConfig(inHouseConfig(1, mask));
        VideoAdActivity screen = Robolectric.buildActivity(screenClass, new Intent(app, screenClass)).setup().get();
        // Bound again directly with the config just set, after setup.
        screen.bindInHouseAd();
        return ((LinearLayout) screen.findViewById(R.id.in_house_ad_placeholder)).getChildCount();
    }

    @Test
    public void inHouseAdCountIsABitMaskPerScreen() throws Exception {
        // Each pair uses one mask that shows the ad on that screen and one that does not.
        assertEquals(1, adsShown(MainVideoListActivity.class, 1));
        assertEquals(0, adsShown(MainVideoListActivity.class, 10));
        assertEquals(1, adsShown(VideoPlayerActivity.class, 11));
        assertEquals(0, adsShown(VideoPlayerActivity.class, 2));
    }

    @Test
    public void aBannerAddedToALinearLayoutTakesTheCallersAdUnit() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(host);
        // The returned AdView carries the unit passed in, and it becomes the row's only child.
        assertEquals("unit-b", MediaUtils.addBannerAd(host, row, false, "unit-b").getAdUnitId());
        assertEquals(1, row.getChildCount());
    }

    @Test
    public void aFailedConfigDownloadLeavesTheAppWorkingAndIsRetriedAtTheNextStart() throws Exception {
        configServer.stop(0); // server down: the setting still names its port
        CountDownLatch told = new CountDownLatch(1);
        // fetchConfig is run directly; its callback must fire even though the download fails.
        ConfigLoader.fetchConfig(told::countDown);
        assertTrue("the failed download is not reported", told.await(10, TimeUnit.SECONDS));
        DrawerScreen drawer = startDrawer();
        // A condition that never holds just idles for 1.5 s, so any failed load can settle.
        waitFor(() -> false, 1500);
        assertFalse(drawer.isFinishing());
        assertEquals(0, ((LinearLayout) drawer.findViewById(R.id.in_house_ad_placeholder)).getChildCount());
        // The failure leaves no cached text, no download time and no cached config, so the next
        // start downloads again.
        assertEquals("", PlayerApplication.getDefaultPreferences().getString("players_supported", ""));
        assertFalse(PlayerApplication.getDefaultPreferences().contains("CONFIG_DOWNLODED_TIME"));
        assertNull(MediaUtils.getPlayersConfigCached());

        configServer = ConfigServer.start(0);
        // The restarted server has a new port, so the URL preference is rewritten before the next
        // start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("players_config_url", ConfigServer.url(configServer)).commit();
        DrawerScreen next = startDrawer();
        // The retried download succeeds and the image ad appears.
        assertTrue(waitFor(() -> shownAdImage(next) != null, 10000));
    }
}
