/*
 * Starts PlayerAct through the app's own entry points: a folder row tap, openPlayerWithPath,
 * openFavouriteVideo and openPlayerWithHeaders. Each test captures the intent the call started and
 * builds the player from it, then checks the playlist, current item, orientation, resume position,
 * and exit and error dialogs. A local HttpServer on a free loopback port answers every path and
 * records each request's path and headers, so tests see what was fetched and how. Paths under
 * /hold block until tearDown releases a latch, and every built activity is kept so tearDown can
 * destroy what a test left running.
 */
package com.RalveRel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.player.entity.FavouriteVideoData;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.player.entity.VideoCollectionData;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
import org.robolectric.android.controller.ActivityController;

import app.ads.InterstitialAdManager;
import app.config.AppHelper;
import app.util.MediaUtils;
import net.butterflytv.rtmp_client.RtmpClient;

/** The player screen as the app's own "play" calls start it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Typed as PlayerApplication because the tests call its HTTP data source factory and read its
     * userAgent.
     */
    private PlayerApplication app;
    private HttpServer server;
    private String base;
    /** Paths and headers of the requests the server received, in order. */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final List<Headers> headers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Released only in tearDown, so a request to a /hold path stays open for the whole test, up to
     * the handler's 20 s wait.
     */
    private final CountDownLatch hold = new CountDownLatch(1);
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * A bare activity passed as both context arguments of the MediaUtils play calls.
     */
    private Activity host;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = (PlayerApplication) RuntimeEnvironment.getApplication();
        AppStartTest.resetAdGuard();
        AppHelper.selectedVideo = null;
        MediaUtils.settingsMap = null;
        MediaUtils.resumePositions = null;
        MediaUtils.currentCollection = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The videos live in a Movies folder on emulated external storage, so their parent and
        // path take the same form as scanned ones.
        dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        // Port 0 asks the system for a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Recorded before any wait or reply, so a held request is visible to the test at once.
            paths.add(exchange.getRequestURI().getPath());
            headers.add(exchange.getRequestHeaders());
            if (exchange.getRequestURI().getPath().startsWith("/hold")) {
                try {
                    hold.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // Every answer is 64 zero bytes with status 200, whatever was asked; the header tests
            // read only the request.
            byte[] body = new byte[64];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The caller the play helpers start the player from, kept for teardown like every other
        // activity.
        host = keep(Robolectric.buildActivity(Activity.class).setup()).get();
    }

    @After
    public void tearDown() {
        // Releases any held handler first, so no request thread is left blocked on the latch.
        hold.countDown();
        for (ActivityController<?> c : controllers) {
            // The resume test destroys its first player itself, so activities already destroyed
            // are skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop(0);
    }

    /**
     * Registers a controller for teardown and returns it unchanged, so it can wrap a build call
     * inline.
     */
    private <T extends ActivityController<?>> T keep(T controller) {
        controllers.add(controller);
        return controller;
    }

    /**
     * Writes size zero bytes; only the file's existence, name and path matter to these tests.
     */
    private File video(String name, int size) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static PhoneVideoFileData data(File file, long lastModified) {
        // The last-modified value is passed in rather than read from disk, so each test fixes it.
        return new PhoneVideoFileData(file.getName(), file.getPath(), file.getParent(), null, file.length(), lastModified);
    }

    /**
     * Polls with 20 ms of looper time plus 20 ms of real sleep until the condition holds or ms
     * pass. It never fails by itself and leaves that to the assertion after it.
     */
    private static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The PlayerAct the app started after the given "play" call (through InterstitialAdManager.showAd). */
    private ActivityController<PlayerAct> play(Runnable call) throws Exception {
        call.run();
        // Waits, with 5000 as the limit, for the intent the call started, since the start may be
        // posted rather than immediate.
        Intent started = AppStartTest.nextStarted(app, 5000);
        assertNotNull("no screen started", started);
        assertEquals(PlayerAct.class.getName(), started.getComponent().getClassName());
        // setup() creates and resumes the player, which builds act.player with its playlist.
        return keep(Robolectric.buildActivity(PlayerAct.class, started).setup());
    }

    private static Uri itemUri(PlayerAct act) {
        // The URI of the item ExoPlayer is on shows which file or URL the intent resolved to.
        return act.player.getCurrentMediaItem().localConfiguration.uri;
    }

    private static String message(PlayerAct act) {
        // exitDialog serves both the exit question and the playback error, told apart by its
        // message text.
        return ((TextView) act.exitDialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void tappingAVideoOfAFolderPlaysTheFolderListFromThatVideo() throws Exception {
        // The folder lists a, b and c in that order; tapping position 1 must play the whole list
        // starting at b.
        ArrayList<PhoneVideoFileData> list = new ArrayList<>();
        list.add(data(video("a.mp4", 100), 1000));
        list.add(data(video("b.mp4", 100), 2000));
        list.add(data(video("c.mp4", 100), 3000));
        Intent folder = new Intent(app, CollectionVideoListActivity.class)
                .putExtra("mediaitems", new VideoCollectionData("Movies", list, 3000));
        CollectionVideoListActivity screen = keep(Robolectric.buildActivity(CollectionVideoListActivity.class, folder).setup()).get();
        RecyclerView recycler = screen.findViewById(R.id.recycle_view_browser_history_list);
        // Raw sizes are read as UNSPECIFIED measure specs. That still lays out the rows, so
        // position 1 has a holder to click.
        recycler.measure(1080, 1920);
        recycler.layout(0, 0, 1080, 1920);
        PlayerAct act = play(() -> recycler.findViewHolderForAdapterPosition(1).itemView.performClick()).get();

        assertEquals(3, act.player.getMediaItemCount());
        assertEquals(1, act.player.getCurrentMediaItemIndex());
        assertEquals(Uri.fromFile(new File(dir, "b.mp4")), itemUri(act));
        // With no rotation preference set, the player requests portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
    }

    @Test
    public void playFromAllVideosPlaysThatFile() throws Exception {
        File file = video("all.mp4", 100);
        PlayerAct act = play(() -> MediaUtils.openPlayerWithPath(host, host, data(file, 1), 0, null)).get();

        assertEquals(1, act.player.getMediaItemCount());
        assertEquals(Uri.fromFile(file), itemUri(act));
    }

    @Test
    public void openingAFavouritePlaysItsFileInTheChosenOrientation() throws Exception {
        // A rotation preference of "0" makes the player request landscape, as the last assertion
        // shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("list_pref_player_screen_rotation", "0").commit();
        File file = video("fav.mp4", 100);
        // The favourite is built from the same file data, so it must play the same path.
        FavouriteVideoData favourite = FavouriteVideoData.getFavItem(data(file, 1));
        PlayerAct act = play(() -> MediaUtils.openFavouriteVideo(host, host, favourite)).get();

        assertEquals(1, act.player.getMediaItemCount());
        assertEquals(Uri.fromFile(file), itemUri(act));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
    }

    @Test
    public void onlineVideoIsFetchedWithTheGivenHeaders() throws Exception {
        Bundle given = new Bundle();
        given.putString("User-Agent", "PlayerTest-Agent");
        given.putString("Referer", "http://127.0.0.1/page");
        String url = base + "/live/stream.mp4";
        // The Bundle entries are sent as request headers to a URL on the local server.
        PlayerAct act = play(() -> MediaUtils.openPlayerWithHeaders(host, host, url, given, false, -1)).get();

        assertEquals(Uri.parse(url), itemUri(act));
        // The fetch runs off the test thread, so the test waits up to 10 s for the first request
        // to arrive.
        waitFor(() -> !paths.isEmpty(), 10000);
        assertEquals("/live/stream.mp4", paths.get(0));
        assertEquals("PlayerTest-Agent", headers.get(0).getFirst("User-Agent"));
        assertEquals("http://127.0.0.1/page", headers.get(0).getFirst("Referer"));
    }

    @Test
    public void leavingStoresThePositionAndTheNextOpenResumesThere() throws Exception {
        File file = video("resume.mp4", 100);
        ActivityController<PlayerAct> first = play(() -> MediaUtils.openPlayerWithPath(host, host, data(file, 1), 0, null));
        assertEquals(0, first.get().player.getCurrentPosition());
        // The position is saved when the player is torn down; MediaUtils.resumePositions maps the
        // file path to it.
        first.get().player.seekTo(4321);
        first.pause().stop().destroy();
        assertEquals(Long.valueOf(4321), MediaUtils.resumePositions.get(file.getPath()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // showAd's click guard
        // The same file opened the same way starts at the saved 4321 ms instead of 0.
        PlayerAct again = play(() -> MediaUtils.openPlayerWithPath(host, host, data(file, 1), 0, null)).get();
        assertEquals(4321, again.player.getCurrentPosition());
    }

    @Test
    public void backAsksAndExitFinishesThePlayer() throws Exception {
        // The /hold URL keeps the load pending, so the player neither ends nor fails while back is
        // tested.
        PlayerAct act = play(() -> MediaUtils.openPlayerWithHeaders(host, host, base + "/hold.mp4", null, false, -1)).get();
        act.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(act.exitDialog.isShowing());
        // Back shows the exit question instead of finishing at once.
        assertEquals(app.getString(R.string.player_exit_message), message(act));
        assertTrue(!act.isFinishing());
        // The positive button confirms, and the activity finishes.
        act.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void headerUserAgentOverridesTheDefaultAndOtherHeadersAreSent() throws Exception {
        Bundle named = new Bundle();
        // A lower-case "user-agent" key still replaces the default User-Agent, and other keys such
        // as X-Token are sent as given.
        named.putString("user-agent", "Header-Agent");
        named.putString("X-Token", "t1");
        Headers sent = fetch(app.createHttpDataSourceFactory(false, named));
        assertEquals("Header-Agent", sent.getFirst("User-Agent"));
        assertEquals("t1", sent.getFirst("X-Token"));

        Bundle noAgent = new Bundle();
        noAgent.putString("X-Token", "t2");
        sent = fetch(app.createHttpDataSourceFactory(false, noAgent));
        // Without a user-agent entry the factory sends app.userAgent.
        assertEquals(app.userAgent, sent.getFirst("User-Agent"));
        assertEquals("t2", sent.getFirst("X-Token"));

        Bundle okHttp = new Bundle();
        okHttp.putString("User-Agent", "OkHttp-Header-Agent");
        // The factory built with true honours the Bundle's User-Agent as well.
        assertEquals("OkHttp-Header-Agent", fetch(app.createHttpDataSourceFactory(true, okHttp)).getFirst("User-Agent"));
    }

    private Headers fetch(DataSource.Factory factory) throws Exception {
        // Opening the source sends one real request to the local server. The headers recorded last
        // belong to it, because the handler records them before replying.
        DataSource source = factory.createDataSource();
        source.open(new DataSpec(Uri.parse(base + "/h.mp4")));
        source.close();
        return headers.get(headers.size() - 1);
    }

    @Test
    public void rtmpStreamGoesToTheRtmpSourceAndItsFailureShowsTheErrorDialog() throws Exception {
        PlayerAct act = play(() -> MediaUtils.openPlayerWithHeaders(host, host, "rtmp://127.0.0.1/live/x", null, false, -1)).get();
        waitFor(() -> act.player.getPlayerError() != null, 10000);

        assertNotNull(act.player.getPlayerError());
        assertTrue(act.player.getPlayerError().getCause() instanceof RtmpClient.RtmpIOException);
        // The failure reuses exitDialog with the unknown-error message.
        assertTrue(act.exitDialog.isShowing());
        assertEquals(app.getString(R.string.unknown_error_while_playing), message(act));
    }
}
