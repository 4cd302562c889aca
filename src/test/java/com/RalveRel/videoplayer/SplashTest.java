/*
 * Drives the launcher splash and the screens it leads to on the main looper. Each test starts a
 * local ads-key server, points the app at it through a default shared preference, then checks
 * which screen starts next, which dialogs and toasts appear and which static ad settings were
 * applied. Timing checks count looper time from launchedAt, which is set just before the launch,
 * so the order is launch, then awaitReply or idleUntil, then nextScreen. freshProcess resets
 * static state before and after every test, because the JVM and the process lifecycle owner
 * outlive a test.
 */
package com.RalveRel.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.act.FirstAct;
import com.RalveRel.videoplayer.act.SettingAct;
import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.act.Storage_permision;
import com.RalveRel.videoplayer.ads.SplashOpenAds;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.ads.InterstitialAdManager;
import app.ads.adkey.AdsKeyManager;
import app.config.AppHelper;
import replacement.AdsKeyServer;

/** The splash's ads-key request and its way out, the storage-permission screen, the interstitial-then-navigate rule. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The order matters: the storage-screen test compares the requested permissions with this
     * array element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The expected message of the settings dialog, whether the permission is denied with a
     * rationale or denied for good.
     */
    private static final String SETTINGS_TEXT = "You must allow permission to access videos on your device from Settings";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds every server adsKeyServer starts, so tearDown can stop them even when a test fails
     * partway.
     */
    private final List<HttpServer> servers = new ArrayList<>();
    private Application app;
    /**
     * Looper uptime read just before each launch; idleUntil measures its offsets from it.
     */
    private long launchedAt;
    /**
     * The main looper's clock moves only through the idle calls made on this shadow.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before the provider is set up, so the provider starts from zeroed lifecycle
        // counters and a new registry.
        freshProcess(app);
        // The manifest's lifecycle-process provider, as AppStartTest sets it up.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.RalveRel.videoplayer.lifecycle-process");
    }

    @After
    public void tearDown() throws Exception {
        // Runs again after the test so later test classes in the same JVM don't inherit changed
        // keys, counters or lifecycle observers.
        freshProcess(app);
        for (HttpServer server : servers) {
            // A delay of 0 stops each server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Static state as at process start (the JVM is shared by all test classes). ProcessLifecycleOwner is one per JVM:
     * never-stopped activities of earlier tests keep its counters up (no ON_START then) and their observers stay.
     */
    static void freshProcess(Application app) throws ReflectiveOperationException {
        // Sets the static counters and flags of the splash, the ad managers and the storage screen
        // back to the values the assertions assume at start, for example one allowed interstitial
        // show and no requests counted yet.
        AdsKeyServer.requestCount = 0;
        AdsKeyManager.elapsedSeconds = 0;
        AdsKeyManager.loaded = false;
        SplashOpenAds.isSplashShown = false;
        SplashOpenAds.isInBackground = false;
        AppHelper.instance = new AppHelper(app);
        AppHelper.updateNow = "no";
        AppHelper.interstitialAdUnitA = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        AppHelper.adClickLocked = false;
        InterstitialAdManager.requestFrequency = 4;
        InterstitialAdManager.maxShowCount = 1;
        InterstitialAdManager.showCount = 0;
        InterstitialAdManager.requestCount = 0;
        InterstitialAdManager.cooldownActive = false;
        InterstitialAdManager.firstAdShown = false;
        Storage_permision.deniedCount = 0;
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // Writes these private ProcessLifecycleOwner fields by reflection, so a renamed field
        // makes getDeclaredField throw and setUp fail.
        for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent", "mRegistry"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
            field.setAccessible(true);
            // The value depends on the name's suffix: "mStartedCounter" gets 0, "mStopSent" gets
            // true, and "mRegistry" matches neither and gets a new registry, which drops observers
            // left by earlier tests.
            field.set(owner, name.endsWith("Counter") ? (Object) 0 : name.endsWith("Sent") ? (Object) true : new LifecycleRegistry(owner));
        }
    }

    /** An ads-key config file holding these keys for the app's package. */
    private File config(String... keyValues) throws Exception {
        return configFor(app.getPackageName(), keyValues);
    }

    private File configFor(String packageName, String... keyValues) throws Exception {
        // Builds the shape the server reads: the package name maps to an object whose data array
        // holds one entry with a config array of key/value objects. Values are appended without
        // escaping, so arguments must not contain quotes or backslashes.
        StringBuilder json = new StringBuilder("{\"" + packageName + "\":{\"data\":[{\"config\":[");
        // Reads the arguments in pairs, so an odd count makes keyValues[i + 1] throw.
        // ("a","1","b","2") gives {"key":"a","value":"1"},{"key":"b","value":"2"}.
        for (int i = 0; i < keyValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"key\":\"").append(keyValues[i]).append("\",\"value\":\"").append(keyValues[i + 1]).append("\"}");
        }
        // TemporaryFolder deletes the file after the test.
        File file = tmp.newFile();
        Files.write(file.toPath(), json.append("]}]}}").toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void pointAt(String baseUrl) {
        // Uses commit rather than apply, so the base URL is stored before the splash reads it
        // during the launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(SplashAct.ADS_KEY_BASE_URL, baseUrl).commit();
    }

    private HttpServer adsKeyServer(File config, String passphrase) throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl then points the app at it. The
        // passphrase is a parameter so a test can serve a reply the app cannot decrypt.
        HttpServer server = AdsKeyServer.start(0, config, passphrase);
        servers.add(server);
        pointAt(AdsKeyServer.baseUrl(server));
        return server;
    }

    /** The launcher activity, started as AppStartTest starts it. */
    private SplashAct launch() throws Exception {
        // Cleared before every launch, including repeated launches within one test, as at process
        // start.
        SplashOpenAds.isSplashShown = false;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher entry from the manifest, so the test starts whichever activity the
        // manifest declares. get(0) throws if none is declared.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Recorded right before the start, because the launch also sends the ads-key request and
        // idleUntil offsets count from it.
        launchedAt = SystemClock.uptimeMillis();
        return (SplashAct) AppStartTest.reach(main.setClassName(app, launcher.activityInfo.name));
    }

    /** Waits in real time, looper clock held, until the splash has handled the ads-key reply. */
    private void awaitReply() throws InterruptedException {
        // The request runs off the main thread, so this polls for up to 500 × 20 ms = 10 s of wall
        // time. looper.idle runs posted tasks without advancing the looper clock, so the splash's
        // countdowns don't fire while it waits.
        for (int i = 0; i < 500 && AdsKeyManager.counting && !AdsKeyManager.loaded; i++) {
            looper.idle();
            Thread.sleep(20);
        }
        // One more idle runs a reply handler posted after the last check.
        looper.idle();
    }

    /** Runs the main looper up to a looper time after the launch (= the ads-key request). */
    private void idleUntil(long millisAfterLaunch) {
        // Advances the looper to launchedAt plus the offset. Math.max keeps the duration at zero
        // when that moment has already passed. Launched at 1000 and now at 1500, an offset of
        // 14900 idles for 14400 ms.
        looper.idleFor(Duration.ofMillis(Math.max(0, launchedAt + millisAfterLaunch - SystemClock.uptimeMillis())));
    }

    /** The next activity started, past the system permission requests. */
    private Intent next() {
        Intent next;
        do {
            // Each call takes intents off the application's started-activity queue.
            // Permission-request intents are skipped, so the result is the first real screen or
            // null.
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private String nextScreen() {
        Intent next = next();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void servedAdKeysAreAppliedAndTheSplashGoesOn() throws Exception {
        adsKeyServer(config("google_interstitial", "served-interstitial", "ginter_max_inter_ads_show", "3"), AdsKeyServer.PASSPHRASE);
        // Granting storage up front sends the splash to DrawerScreen instead of the storage
        // screen.
        shadowOf(app).grantPermissions(STORAGE);
        SplashAct splash = launch();
        awaitReply();
        // The request body carries only the package name.
        assertEquals("{\"package_name\":\"com.RalveRel.videoplayer\"}", AdsKeyServer.lastRequestBody);
        assertEquals("served-interstitial", AppHelper.interstitialAdUnitA);
        assertEquals("served-interstitial", PreferenceManager.getDefaultSharedPreferences(app).getString("google_interstitial", null));
        assertEquals(3, InterstitialAdManager.maxShowCount);
        // Four seconds of looper time lets the splash's wait after the reply run out before the
        // next screen is checked.
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(DrawerScreen.class.getName(), nextScreen());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTheServerNotAnsweringTheSplashGoesOnAfterTheCountdown() throws Exception {
        // Connections to this socket are queued in its backlog of 5 but never accepted, so the
        // request hangs and only the splash's own countdown moves it on.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        pointAt("http://127.0.0.1:" + silent.getLocalPort() + "/firebase/api/");
        SplashAct splash = launch();
        // 14.9 s and 15.1 s bracket the 15 s countdown: no toast before it, "Not Get Data!" after.
        idleUntil(14900);
        assertNull(ShadowToast.getTextOfLatestToast());
        idleUntil(15100);
        assertEquals("Not Get Data!", ShadowToast.getTextOfLatestToast());
        // 18.5 s and 18.7 s bracket the navigation that follows the toast. Storage is not granted
        // here, so it goes to the storage screen.
        idleUntil(18500);
        assertNull(nextScreen());
        idleUntil(18700);
        assertEquals(Storage_permision.class.getName(), nextScreen());
        assertTrue(splash.isFinishing());
        // Let the pending request fail now, within this test.
        Object before = SplashOpenAds.instance;
        // Closing the socket makes the pending request fail. The loop then waits up to 250 × 20 ms
        // for SplashOpenAds.instance to change, so the failure is handled inside this test and not
        // in a later one.
        silent.close();
        for (int i = 0; i < 250 && SplashOpenAds.instance == before; i++) {
            looper.idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void offlineTheSplashShowsTheOfflineDialogWhoseButtonsAct() throws Exception {
        adsKeyServer(new File(AdsKeyServer.CONFIG_FILE), AdsKeyServer.PASSPHRASE);
        // Reporting a disconnected Wi-Fi network makes the splash show its offline dialog instead
        // of sending the request.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        SplashAct splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(splash.offlineDialog, dialog);
        assertTrue(dialog.isShowing());
        // Pressing OK while still offline only shows a toast, and the dialog stays open.
        dialog.findViewById(R.id.buttonOk).performClick();
        looper.idle();
        assertEquals("Please Check Your Connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // After 20 seconds there is still no request and no navigation: while the dialog is up,
        // nothing counts down.
        looper.idleFor(Duration.ofSeconds(20));
        assertEquals(0, AdsKeyServer.requestCount);
        assertNull(nextScreen());

        // Skip closes the dialog and sends the request even though offline. Storage is not
        // granted, so the splash goes on to the storage screen.
        dialog.findViewById(R.id.skip).performClick();
        assertFalse(dialog.isShowing());
        awaitReply();
        assertEquals(1, AdsKeyServer.requestCount);
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(Storage_permision.class.getName(), nextScreen());
    }

    @Test
    public void updateNowShowsTheUpdateDialogAndTheSplashStays() throws Exception {
        // updatenow set to yes makes the splash show the update dialog and stop there.
        adsKeyServer(config("updatenow", "yes", "playstore_link", "https://example.org/update"), AdsKeyServer.PASSPHRASE);
        SplashAct splash = launch();
        awaitReply();
        Dialog update = ShadowDialog.getLatestDialog();
        assertSame(splash.updateDialog, update);
        assertTrue(update.isShowing());
        // 30 s is longer than any countdown, and still nothing is started.
        looper.idleFor(Duration.ofSeconds(30));
        assertNull(nextScreen());
        assertFalse(splash.isFinishing());

        // The button closes the dialog and opens the link with ACTION_VIEW. next() consumes that
        // intent, so the nextScreen call afterwards sees only later starts.
        update.findViewById(R.id.btnUpdateApp).performClick();
        assertFalse(update.isShowing());
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.org/update"), link.getData());
        looper.idleFor(Duration.ofSeconds(10));
        assertNull(nextScreen());
    }

    @Test
    public void replyHandlingErrorsGoOnAndAnUnreadableReplyWaitsForTheCountdown() throws Exception {
        // The server holds no config for the app's package: HTTP 404, goes on at once (app-open no-fill, 3.5 s), keys untouched.
        adsKeyServer(configFor("com.example.other", "google_interstitial", "other-app-interstitial"), AdsKeyServer.PASSPHRASE);
        launch();
        awaitReply();
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(Storage_permision.class.getName(), nextScreen());
        // Only this one request reached the server, and nothing was loaded.
        assertEquals(1, AdsKeyServer.requestCount);
        assertFalse(AdsKeyManager.loaded);

        // No server at the address: the failure path goes on as well.
        AdsKeyManager.elapsedSeconds = 0;
        // Binding a socket and closing it at once leaves a port nothing listens on, so the
        // connection is refused right away.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        free.close();
        pointAt("http://127.0.0.1:" + free.getLocalPort() + "/firebase/api/");
        launch();
        awaitReply();
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(Storage_permision.class.getName(), nextScreen());

        // A 200 reply that cannot be decrypted: nothing applied, the splash waits for the 15 s countdown.
        AdsKeyManager.elapsedSeconds = 0;
        // A passphrase different from the app's makes decryption fail. loaded is still set, but no
        // key is applied.
        adsKeyServer(config("google_interstitial", "never-applied"), "another passphrase");
        launch();
        awaitReply();
        assertTrue(AdsKeyManager.loaded);
        // Same bracket as the unanswered-server case: the splash leaves only after the countdown.
        idleUntil(18500);
        assertNull(nextScreen());
        idleUntil(18700);
        assertEquals(Storage_permision.class.getName(), nextScreen());
        assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", AppHelper.interstitialAdUnitA);
    }

    @Test
    public void storageScreenDeniedLeadsToTheSettingsDialogGrantedToTheFolderList() throws Exception {
        // setup() runs create, start and resume. Tapping StartLogo asks for storage within the 500
        // ms idled next.
        ActivityController<Storage_permision> controller = Robolectric.buildActivity(Storage_permision.class).setup();
        Storage_permision storage = controller.get();
        ShadowActivity shadow = shadowOf(storage);
        storage.findViewById(R.id.StartLogo).performClick();
        looper.idleFor(Duration.ofMillis(500));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Request code 1 is the code passed to onRequestPermissionsResult below.
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(nextScreen());

        // Denied, may ask again: the settings dialog; "Settings" opens the app's details page.
        for (String permission : STORAGE) {
            // A rationale of true stands for denied but still askable, which selects the
            // settings-dialog path without a toast.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Delivers the denial directly, as the system would after its dialog.
        storage.onRequestPermissionsResult(1, STORAGE, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(SETTINGS_TEXT, shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
        Intent details = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), details.getData());
        // Back from Settings still denied: asked again.
        controller.pause().resume();
        // A different request object shows the screen asked again when it resumed.
        assertTrue(shadow.getLastRequestedPermission() != request);

        // Denied for good: toast and the settings dialog; Cancel, then No, closes the screen.
        for (String permission : STORAGE) {
            // A rationale of false stands for denied for good, which adds the toast before the
            // dialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        storage.onRequestPermissionsResult(1, STORAGE, denied);
        assertEquals("Read and write storage is not allowed\uff01", ShadowToast.getTextOfLatestToast());
        settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(SETTINGS_TEXT, shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        looper.idle();
        AlertDialog giveIt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Give permission to access all video audio and image", shadowOf(giveIt).getMessage().toString());
        // No in the second dialog finishes the screen without starting anything.
        giveIt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        looper.idle();
        assertTrue(storage.isFinishing());
        assertNull(next());

        // Granted in the system dialog: on to the folder list.
        Storage_permision second = Robolectric.buildActivity(Storage_permision.class).setup().get();
        // Grants the permissions in the shadow as well, so any check of the real permission state
        // agrees with the granted result array.
        shadowOf(app).grantPermissions(STORAGE);
        second.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        looper.idle();
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(DrawerScreen.class.getName(), nextScreen());
        assertFalse(second.isFinishing());
    }

    @Test
    public void showAdNavigatesAfterTheInterstitialAsAskedOnce() throws Exception {
        // A bare Activity is enough as the caller, since showAd only needs a context to start
        // from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent target = new Intent(host, DrawerScreen.class);
        // Before the first ad: an ad is requested; no fill → on to the target, finishAfter finishes the caller.
        InterstitialAdManager.showAd(host, "unit", "Test", target, 0, true);
        // While the ad loads, the loading dialog shows and navigation waits.
        assertTrue(InterstitialAdManager.loadingDialog.isShowing());
        assertNull(nextScreen());
        // A second tap within the second does nothing.
        InterstitialAdManager.showAd(host, "unit", "Test", new Intent(host, SettingAct.class), 0, false);
        // Idling lets the no-fill outcome run. Exactly one start follows, the first target, and
        // finishAfter=true finishes the host.
        looper.idle();
        assertEquals(DrawerScreen.class.getName(), nextScreen());
        assertNull(nextScreen());
        assertTrue(host.isFinishing());
        assertFalse(InterstitialAdManager.loadingDialog.isShowing());

        // requestCode != 0: started for a result; the caller stays.
        looper.idleFor(Duration.ofSeconds(1));
        // After a second has passed, a new call is accepted again.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager.showAd(caller, "unit", "Test", target, 7, false);
        looper.idle();
        ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(DrawerScreen.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(7, forResult.requestCode);
        assertFalse(caller.isFinishing());

        // After the first ad, calls within the frequency go straight on without an ad request.
        looper.idleFor(Duration.ofSeconds(1));
        // With firstAdShown set, no ad is requested, so the start happens inside the call with no
        // idle needed.
        InterstitialAdManager.firstAdShown = true;
        InterstitialAdManager.showAd(caller, "unit", "Test", target, 0, false);
        assertEquals(DrawerScreen.class.getName(), nextScreen());
        assertFalse(InterstitialAdManager.loadingDialog.isShowing());
    }

    @Test
    public void firstActStartLeadsToTheFolderListWhenStorageIsGranted() throws Exception {
        Intent intent = new Intent(app, FirstAct.class);
        // Checks that FirstAct is declared in the manifest before building it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        shadowOf(app).grantPermissions(STORAGE);
        FirstAct first = Robolectric.buildActivity(FirstAct.class, intent).setup().get();
        first.findViewById(R.id.StartLogo).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The progress dialog shows for under a second; it is gone before DrawerScreen starts,
        // because storage is granted.
        looper.idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DrawerScreen.class.getName(), nextScreen());
    }
}
