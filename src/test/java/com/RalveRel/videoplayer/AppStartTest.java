/*
 * Robolectric test of the start sequence. Before each test it starts two local HTTP servers on
 * free ports and writes their URLs into the default preferences. The test then resolves the single
 * launcher activity, builds it, and follows each activity that gets started, using nextStarted and
 * reach. Storage permissions are granted through the shadow application before the storage
 * screen's button is tapped, and both servers are stopped after each test.
 */
package com.RalveRel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.act.SplashAct;
import com.RalveRel.videoplayer.act.Storage_permision;
import com.sun.net.httpserver.HttpServer;

import app.ads.InterstitialAdManager;
import app.config.AppHelper;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.AdsKeyServer;
import replacement.ConfigServer;

/**
 * The app's start as the README's start command runs it: the ads-key and players-config replacements on 127.0.0.1, the manifest's
 * Application and launcher activity, then each screen the start sequence reaches, printed as it is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Both servers live for a single test; stopReplacement shuts them down.
     */
    private HttpServer server;
    private HttpServer configServer;
    private Application app;

    @Before
    public void startReplacement() throws Exception {
        // Port 0 lets the system pick a free port, and the URL given to the app is read back from
        // the running server.
        server = AdsKeyServer.start(0);
        configServer = ConfigServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the URLs are stored before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SplashAct.ADS_KEY_BASE_URL, AdsKeyServer.baseUrl(server))
                .putString("players_config_url", ConfigServer.url(configServer)).commit();
        // What the system does at process start on a device (aapt merges no library manifests, Robolectric
        // starts no manifest providers): the lifecycle-process provider of the manifest.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.RalveRel.videoplayer.lifecycle-process");
    }

    @After
    public void stopReplacement() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
        configServer.stop(0);
    }

    /** Idles the main looper in step with real time until the current screen starts the next one. */
    static Intent nextStarted(Application app, long timeoutMillis) throws InterruptedException {
        // A wall-clock deadline, because the screens wait on replies served from other threads.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper clock by 50 ms, running delayed posts such as timers,
            // and then sleeps 50 ms of real time. A 30000 ms limit therefore allows about 300
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity consumes the intent, so each started screen is returned only
            // once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** showAd's one-second click guard and its counters live in static fields; every launch starts from a clean state. */
    static void resetAdGuard() {
        AppHelper.adClickLocked = false;
        InterstitialAdManager.firstAdShown = false;
        InterstitialAdManager.showCount = 0;
        InterstitialAdManager.maxShowCount = 0;
        InterstitialAdManager.requestCount = 0;
        InterstitialAdManager.cooldownActive = false;
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    static Activity reach(Intent intent) throws ClassNotFoundException {
        // The class name comes from the started intent's component, so the test follows whichever
        // screen the app chose; asSubclass throws if that class is not an activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume to visible before returning
        // it.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Reached: " + screen.getName());
        return activity;
    }

    @Test
    public void launcherGoesThroughTheSplashToTheStorageScreenThenToTheFolderList() throws Exception {
        assertTrue(app instanceof PlayerApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher must resolve; its activity name becomes the explicit component of
        // the first screen.
        assertEquals(1, launchers.size());
        Activity splash = reach(main.setClassName(app, launchers.get(0).activityInfo.name));
        assertTrue(splash instanceof SplashAct);

        Intent next = nextStarted(app, 30000);
        assertNotNull("the splash went nowhere", next);
        // The splash must have fetched the ads key exactly once from the local server.
        assertEquals(1, AdsKeyServer.requestCount);
        Activity storage = reach(next);
        assertTrue(storage instanceof Storage_permision);

        // Granted before the tap, so the storage screen finds the permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage.findViewById(R.id.StartLogo).performClick();
        // The storage screen gets 10 s to start the next screen.
        next = nextStarted(app, 10000);
        assertNotNull("the storage screen went nowhere", next);
        assertTrue(reach(next) instanceof DrawerScreen);
    }
}
