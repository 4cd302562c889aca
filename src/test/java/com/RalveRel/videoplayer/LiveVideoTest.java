/*
 * Exercises live-stream playback end to end under Robolectric: the chooser screen, the loading
 * screen that resolves a scheme-prefixed live URL into a playable stream, the loaders and page
 * parsers behind it, and the Volley string request that feeds them. Each test starts an in-process
 * HTTP server whose fixed pages stand in for the sites, plus a config server whose URL is stored
 * in the default preferences before any activity launches. Live URLs are built with payload() and
 * handed to LiveVideoLoadingAct. The helpers then idle the main looper while real server threads
 * answer, until a player intent, an error dialog or a WebView client appears.
 */
package com.RalveRel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.RalveRel.videoplayer.player.entity.JavascriptFunctionReplacerData;
import com.RalveRel.videoplayer.player.entity.LiveVideoPKDecodeData;
import com.RalveRel.videoplayer.player.entity.LiveVideoTokenUrlData;
import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;
import com.RalveRel.videoplayer.player.entity.LoadBalanceData;
import com.RalveRel.videoplayer.player.entity.M3u8LiveVideoDecodeData;
import com.RalveRel.videoplayer.player.entity.TokenRequestDecodeData;
import com.RalveRel.videoplayer.player.entity.WebPageDataDownloader;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.http.HttpUtils;
import app.live.loader.JsLiveLoader;
import app.live.loader.LoadBalanceLoader;
import app.live.loader.M3u8LiveLoader;
import app.live.loader.M3u8Loader;
import app.live.loader.PkDecodeLoader;
import app.live.loader.TokenLiveLoader;
import app.live.parse.LiveWebViewClient;
import app.live.parse.UrlParser;
import j.a.a.network.RequestManager;
import j.a.a.network.StringParser;
import j.a.a.network.StringRequest;
import replacement.ConfigServer;

/** The live link chooser, the loading screen, its loaders and the Volley request path, on pages served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    /**
     * Base64 of a port-less URL; the "/tok" page carries it so the token loader must decode it,
     * and the test without decoding expects it back unchanged.
     */
    private static final String B64_PREFIX = Base64.getEncoder().encodeToString("http://127.0.0.1/tok.flv?t=".getBytes(StandardCharsets.UTF_8));
    /**
     * Pages served by path; any other path gets 404 with an empty body, which is how an unknown
     * URL fails fast.
     */
    private static final Map<String, String> PAGES = Map.of(
            "/good", "<html><script>var src = \"http://127.0.0.1/live/stream.m3u8\";</script></html>",
            "/bad", "<html><body>nothing to play</body></html>",
            "/tok", "<html><script>var base = \"" + B64_PREFIX + "\";\nvar tk = \"token\";</script></html>",
            "/token", "{\"token\":\"abc\"}",
            "/pk", "<html><script>var u = \"stream?pk=a1b2c3\";</script></html>",
            "/lb", "{\"channelsList\":[{\"fmsUrl\":\"\"},{\"fmsUrl\":\"10.0.0.1:1935\"}]}",
            "/late", "<html><body>jwplayer({\"file\": getUrl()})</body></html>");
    /**
     * Request count per path, raised before the page is chosen, so the "/late" handler and the
     * retry tests read the same count.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Last Referer header seen per path, so a test can check which page a follow-up request
     * claimed to come from.
     */
    private final Map<String, String> referers = new ConcurrentHashMap<>();
    private HttpServer pages;
    private HttpServer config;
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        AppStartTest.resetAdGuard();
        // Port 0 lets the system pick a free port; base then carries that port into every page
        // URL.
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            String ref = ex.getRequestHeaders().getFirst("Referer");
            if (ref != null) referers.put(path, ref);
            // "/late" has its function only from the second request on.
            String page = path.equals("/late") && hits.get(path) == 1 ? PAGES.get("/bad") : PAGES.getOrDefault(path, "");
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(PAGES.containsKey(path) ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        pages.start();
        base = "http://127.0.0.1:" + pages.getAddress().getPort();
        // The config server must be running and its URL saved before any activity starts, since
        // the activities read "players_config_url" from the default preferences.
        config = ConfigServer.start(0);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("players_config_url", ConfigServer.url(config)).commit();
    }

    @After
    public void tearDown() {
        pages.stop(0);
        config.stop(0);
        // RequestManager.instance is static, so its queue is stopped and the field cleared;
        // otherwise the next test would reuse a queue bound to servers already stopped.
        if (RequestManager.instance != null) {
            RequestManager.instance.requestQueue.stop();
            RequestManager.instance = null;
        }
    }

    /** The inverse of MediaUtils.shiftChars (each char +3, odd positions read back from the front): the payload form of the live URLs. */
    static String payload(String text) {
        int n = text.length(), odd = n / 2;
        char[] c = new char[n];
        for (int k = 0; k < n; k++) {
            c[k < odd ? 2 * (odd - 1 - k) + 1 : 2 * (k - odd)] = (char) (text.charAt(k) + 3);
        }
        return new String(c);
    }

    /**
     * resetAdGuard runs again here because eachSchemeGetsItsLoader launches several screens in one
     * test.
     */
    private LiveVideoLoadingAct launch(String url) {
        AppStartTest.resetAdGuard();
        Intent intent = new Intent(app, LiveVideoLoadingAct.class).putExtra("data_url", url);
        return Robolectric.buildActivity(LiveVideoLoadingAct.class, intent).setup().get();
    }

    /**
     * Fails unless the loading screen starts PlayerAct within 10 s; the returned intent lets the
     * test check the stream URL and headers the loader produced.
     */
    private Intent playerStarted(String url) throws Exception {
        launch(url);
        Intent next = AppStartTest.nextStarted(app, 10000);
        assertNotNull("no screen was started for " + url, next);
        assertEquals(PlayerAct.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Polls for up to 10 s, idling the main looper 50 ms at a time while sleeping 20 ms of real
     * time so the server threads can answer. Returns the shown dialog's title, or null on timeout,
     * which the callers' assertEquals then reports.
     */
    private static String dialogTitle(LiveVideoLoadingAct act) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (act.errorDialog != null && act.errorDialog.isShowing()) {
                return ((TextView) act.errorDialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
            }
        }
        return null;
    }

    /** Idles the main looper until the check gives a value, for at most 10 s. */
    private static <T> T await(Supplier<T> check) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = check.get();
            if (value != null) return value;
        }
        return null;
    }

    /**
     * Takes only a client different from old, so await(() -> liveClient(act, client)) waits for
     * the reload to install a fresh LiveWebViewClient instead of returning the current one.
     */
    private static LiveWebViewClient liveClient(LiveVideoLoadingAct act, LiveWebViewClient old) {
        WebViewClient client = shadowOf(act.webView).getWebViewClient();
        return client instanceof LiveWebViewClient && client != old ? (LiveWebViewClient) client : null;
    }

    @Test
    public void chooserShowsTheTitleAndItsRowsAndARowOpensTheLoadingScreen() throws Exception {
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("name", "Sports Live").putExtra("data_url", "httphost://x/abc");
        VideoPlayerActivity chooser = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sports Live", ((Toolbar) chooser.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = chooser.findViewById(R.id.list);
        // RecyclerView creates its row views only during layout, so it is measured and laid out by
        // hand before its children are counted.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) list.getChildAt(i).findViewById(R.id.txt_live_video_title)).getText().toString());
        }
        // The second row is clicked; the started loading screen must get the chooser's own
        // data_url and name, not a per-row value.
        list.getChildAt(1).performClick();
        Intent next = AppStartTest.nextStarted(app, 10000);
        assertNotNull(next);
        assertEquals(LiveVideoLoadingAct.class.getName(), next.getComponent().getClassName());
        assertEquals("httphost://x/abc", next.getStringExtra("data_url"));
        assertEquals("Sports Live", next.getStringExtra("name"));
    }

    @Test
    public void httphostPageGivesItsStreamToThePlayerWithThePlheadHeaders() throws Exception {
        // plhead-Referer=url makes the player's Referer the page URL itself, useokhttp=1 turns
        // into the OkHttp boolean extra and adm-pos=2 becomes the banner ad position.
        Intent player = playerStarted("httphost://x/" + payload("raw=" + base + "/good$http-plhead-Referer=url$http-plhead-User-Agent=UA1"
                + "$http-useokhttp=1$http-adm-pos=2"));
        assertEquals("http://127.0.0.1/live/stream.m3u8", player.getStringExtra("data_url"));
        Bundle headers = player.getBundleExtra("StartActivityUtility.player_headers");
        assertEquals(base + "/good", headers.getString("Referer"));
        assertEquals("UA1", headers.getString("User-Agent"));
        assertTrue(player.getBooleanExtra("is_use_ok_http_library", false));
        assertEquals(2, player.getIntExtra("INTENT_EXTRA_BANNER_AD_POS", -1));
    }

    @Test
    public void mmshbBuildsTheStreamFromThePagePrefixAndTheTokenPage() throws Exception {
        // bsstart and tknstart mark the variables holding the prefix and the token page;
        // tknrspstart marks the token in that page's JSON. The stream is the decoded prefix plus
        // "abc".
        Intent player = playerStarted("mmshb://x/" + payload("raw=" + base + "/tok$http-bsstart=varbase=\"$http-tknstart=vartk=\""
                + "$http-tknrspstart=\"token\":\"$http-plhead-X-Live=1"));
        assertEquals("http://127.0.0.1/tok.flv?t=abc", player.getStringExtra("data_url"));
        assertEquals("1", player.getBundleExtra("StartActivityUtility.player_headers").getString("X-Live"));
        // The token request must send the page it was found on as its Referer.
        assertEquals(base + "/tok", referers.get("/token"));
    }

    @Test
    public void mmsheBuildsTheRtmpStreamFromThePkAndTheLoadBalancer() throws Exception {
        Intent player = playerStarted("mmshe://x/" + payload("raw=" + base + "/pk$http-remove=1&3$http-loadbl=" + base + "/lb"
                + "$http-appstr=/live$http-plhead-X-Live=2$rtmp-raw=/ch1?"));
        assertEquals("rtmp://10.0.0.1:1935/live/ch1?pk=abc3", player.getStringExtra("data_url"));
        assertEquals("2", player.getBundleExtra("StartActivityUtility.player_headers").getString("X-Live"));
    }

    @Test
    public void pageWithoutTheMarkerEndsInCannotPlayVideoAfterItsRetries() throws Exception {
        // time=2 allows two requests to "/bad", 200 ms apart; only after both fail does the error
        // dialog appear, and no screen is started.
        LiveVideoLoadingAct act = launch("httphost://x/" + payload("raw=" + base + "/bad$http-time=2$http-delay=200"));
        assertEquals("Cannot play video", dialogTitle(act));
        assertEquals(Integer.valueOf(2), hits.get("/bad"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachSchemeGetsItsLoader() throws Exception {
        // Each row is a scheme, its payload text and the loader class expected in act.source. All
        // of them fail against "/bad" or missing data, so each must end in the error dialog rather
        // than a crash.
        Object[][] cases = {
                {"mmsha://x/", "raw=" + base + "/bad$http-searchtermforurl=m3u8", M3u8LiveLoader.class},
                {"mmshb://x/", "raw=" + base + "/bad", TokenLiveLoader.class},
                {"mmshd://x/", "vbaseurl=" + base, JsLiveLoader.class},
                {"mmshf://x/", "raw=" + base + "/bad", M3u8Loader.class},
                {"mmshg://x/", "loadbl=none$rtmp-raw=/ch", LoadBalanceLoader.class},
                {"rtmphost://x/", "raw=" + base + "/bad$rtmp-raw=/ch", PkDecodeLoader.class},
                // rtmp forms without their "$rtmp-raw=" part have no data to load: an error, no crash.
                {"mmshe://x/", "raw=" + base + "/pk", PkDecodeLoader.class},
                {"mmshg://x/", "loadbl=" + base + "/lb", LoadBalanceLoader.class}};
        for (Object[] c : cases) {
            LiveVideoLoadingAct act = launch(c[0] + payload((String) c[1]));
            // The payload text is the failure message, so a failing row names itself.
            assertEquals(c[1].toString(), "Cannot play video", dialogTitle(act));
            assertEquals(c[2], act.source.getClass());
        }
        // mmshh plays its raw URL at once; a URL of no live scheme goes to the player with the intent's own extras.
        Intent player = playerStarted("mmshh://x/" + payload("raw=http://127.0.0.1/direct.m3u8$http-plhead-Referer=url"));
        assertEquals("http://127.0.0.1/direct.m3u8", player.getStringExtra("data_url"));
        assertEquals("http://127.0.0.1/direct.m3u8", player.getBundleExtra("StartActivityUtility.player_headers").getString("Referer"));
        assertEquals("http://127.0.0.1/plain.mp4", playerStarted("http://127.0.0.1/plain.mp4").getStringExtra("data_url"));
    }

    @Test
    public void mmshdRetriesWithItsInlineScript() throws Exception {
        // "/late" answers with the function only on its second request, so time=2 is needed for
        // the retry to find getUrl(). The js_script placeholder is then replaced by that function
        // call.
        LiveVideoLoadingAct act = launch("mmshd://x/" + payload("raw=" + base + "/late$http-vbaseurl=" + base
                + "$http-js_script=<script>go(%%funcplacehold%%)</script>$http-time=2$http-delay=100"));
        // Success shows as a page loaded into the WebView with loadDataWithBaseURL, not as a
        // started player.
        ShadowWebView.LoadDataWithBaseURL page = await(() -> shadowOf(act.webView).getLastLoadDataWithBaseURL());
        assertEquals(Integer.valueOf(2), hits.get("/late"));
        assertTrue(page.data, page.data.endsWith("<script>go(getUrl())</script></body></html>"));
    }

    @Test
    public void webPageBlocksOnlyItsRestrictedTermsAndPlaysTheStreamOnItsDomainAfterTheRetries() throws Exception {
        LiveVideoLoadingAct act = launch("mmshi://x/" + payload("raw=" + base + "/good$http-restricted=ads&&track"
                + "$http-urldomain=good.example$http-time=1"));
        LiveWebViewClient client = await(() -> liveClient(act, null));
        // shouldInterceptRequest returns null to let the WebView load a request and a non-null
        // response to block it; only URLs containing a restricted term are blocked.
        assertNull(client.shouldInterceptRequest(act.webView, base + "/player.js"));
        assertNotNull(client.shouldInterceptRequest(act.webView, "http://ads.example/a.js"));
        // A stream on another domain reloads the page (time=1: once); the reload's stream is on the domain.
        client.shouldInterceptRequest(act.webView, "http://other.example/a.m3u8");
        LiveWebViewClient reloaded = await(() -> liveClient(act, client));
        reloaded.shouldInterceptRequest(act.webView, "http://good.example/a.m3u8");
        Intent next = AppStartTest.nextStarted(app, 10000);
        assertNotNull(next);
        assertEquals("http://good.example/a.m3u8", next.getStringExtra("data_url"));
    }

    @Test
    public void urlParserReadsTheLiveUrlForms() {
        // One URL carries every header form: refferer and user-agent go into the request headers,
        // sphead- adds a named header, sptknhead- sets the token headers, and plhead- sets the
        // player headers, where "url" means the raw URL. The part with no '=' must be skipped
        // without failing.
        LiveVideoUrlData data = UrlParser.parseLiveUrl("httphost://raw=http://h/p$http-refferer=http://r/$http-user-agent=UA$http-sphead-X-Key=k"
                + "$http-sptknhead-User-Agent=0$http-plhead-Referer=url$http-plhead-Origin=o$http-mmshead-a=414243$http-origin=a$http-noequals");
        assertEquals("http://h/p", data.getValue("raw"));
        Map<String, String> header = data.getHeader();
        assertEquals("http://r/", header.get("Referer"));
        assertEquals("UA", header.get("User-Agent"));
        assertEquals("k", header.get("X-Key"));
        assertEquals("BAC", header.get("origin"));
        // sptknhead-User-Agent=0 gives the token request the default user agent from HttpUtils.
        assertEquals(HttpUtils.getDefaultUserAgent(app), data.getTokenHeaders().get("User-Agent"));
        assertEquals("http://h/p", data.getPlayerHeader().getString("Referer"));
        assertEquals("o", data.getPlayerHeader().getString("Origin"));
        // No user-agent gives the fixed fallback, "0" gives none; no plhead- gives no player headers.
        assertTrue(UrlParser.parseLiveUrl("raw=a").getHeader().get("User-Agent").startsWith("Mozilla/5.0"));
        assertFalse(UrlParser.parseLiveUrl("raw=a$http-user-agent=0").getHeader().containsKey("User-Agent"));
        assertNull(UrlParser.parseLiveUrl("raw=a").getPlayerHeader());
        // Everything after "$rtmp-raw=", later "$http-" parts included, is one value stored under
        // that key; without that key parseRtmpUrl returns null.
        LiveVideoUrlData rtmp = UrlParser.parseRtmpUrl("raw=a$http-appstr=/app$rtmp-raw=/live/x$http-b=c");
        assertEquals("/live/x$http-b=c", rtmp.getValue("$rtmp-raw="));
        assertEquals("/app", rtmp.getValue("appstr"));
        assertNull(UrlParser.parseRtmpUrl("raw=a$http-b=c"));
    }

    @Test
    public void pageParsersFindTheStreamPartsOnlyWhereTheMarkerIs() {
        // A null search term behaves as "m3u8"; every quoted string containing the term is
        // collected, in page order, with either quote style.
        M3u8LiveVideoDecodeData m3u8 = new M3u8LiveVideoDecodeData(null);
        m3u8.parse("<html>a = \"http://h/1.m3u8\"; b = \"http://h/2.m3u8\";</html>");
        assertEquals(Arrays.asList("http://h/1.m3u8", "http://h/2.m3u8"), m3u8.getUrlsInPage());
        m3u8 = new M3u8LiveVideoDecodeData("mp4");
        m3u8.parse("<html>src='rel/3.mp4' x=\"y\"</html>");
        assertEquals(Collections.singletonList("rel/3.mp4"), m3u8.getUrlsInPage());
        m3u8 = new M3u8LiveVideoDecodeData(null);
        m3u8.parse("<html>a = 'http://h/1.m3u8'; b = 'http://h/2.m3u8';</html>");
        assertEquals(Arrays.asList("http://h/1.m3u8", "http://h/2.m3u8"), m3u8.getUrlsInPage());
        m3u8 = new M3u8LiveVideoDecodeData(null);
        // A page without the term gives no URLs and sets mIsNotPresentAtStart; only the "blocked"
        // page sets mIsGovBlocked.
        m3u8.parse("<html>offline</html>");
        assertTrue(m3u8.getUrlsInPage().isEmpty());
        assertTrue(m3u8.mIsNotPresentAtStart);
        assertFalse(m3u8.mIsGovBlocked);
        m3u8 = new M3u8LiveVideoDecodeData(null);
        m3u8.parse("blocked");
        assertTrue(m3u8.mIsGovBlocked);

        // The pk is cut between the given markers and then loses the characters at indexes 1 and
        // 3; the IP URL is the quoted string containing "ip.php".
        LiveVideoPKDecodeData pk = new LiveVideoPKDecodeData("1&3", "pk=", "pk=", "ip.php", null);
        pk.parse("<html>u = 'stream?pk=a1b2c3'; ip = 'http://10.0.0.2/ip.php?c=';</html>");
        assertEquals("pk=abc3", pk.getPkString());
        assertEquals("http://10.0.0.2/ip.php?c=", pk.getIpUrl());
        pk = new LiveVideoPKDecodeData(null, "pk=", "pk=", null, null);
        pk.parse("<html>none</html>");
        assertNull(pk.getPkString());
        assertFalse(pk.mIsGovBlocked);

        LiveVideoTokenUrlData token = new LiveVideoTokenUrlData(UrlParser.parseLiveUrl("raw=http://h/dir/page$http-bsstart=varbase=\"$http-tknstart=vartk=\""));
        token.parse(PAGES.get("/tok"));
        assertEquals("http://127.0.0.1/tok.flv?t=", token.mUrlPrefix);
        assertEquals("http://h/dir/token", token.mTokenUrlpart);
        // bslink=0 keeps the prefix as found, without decoding, and a later page without the
        // marker resets mUrlPrefix to null.
        token = new LiveVideoTokenUrlData(UrlParser.parseLiveUrl("raw=http://h/p$http-bsstart=varbase=\"$http-bslink=0"));
        token.parse(PAGES.get("/tok"));
        assertEquals(B64_PREFIX, token.mUrlPrefix);
        token.parse("<html></html>");
        assertNull(token.mUrlPrefix);
        TokenRequestDecodeData tokenAnswer = new TokenRequestDecodeData(UrlParser.parseLiveUrl("tknrspstart=\"token\":\""));
        tokenAnswer.parse(PAGES.get("/token"));
        assertEquals("abc", tokenAnswer.mToken);
        // An end marker equal to the start marker's last character is searched after the start marker.
        tokenAnswer = new TokenRequestDecodeData(UrlParser.parseLiveUrl("tknrspstart=\"token\":\"$http-tknrspend=\""));
        tokenAnswer.parse(PAGES.get("/token"));
        assertEquals("abc", tokenAnswer.mToken);
        assertEquals("x", UrlParser.extractBetween("a|x|b", "|", "|", false));
        // With no token markers, the whole response body is taken as the token.
        tokenAnswer = new TokenRequestDecodeData(UrlParser.parseLiveUrl("raw=a"));
        tokenAnswer.parse("xyz");
        assertEquals("xyz", tokenAnswer.mToken);

        // LoadBalanceData reads both the JSON channel list, using the first non-empty fmsUrl, and
        // a plain "server=" answer.
        LoadBalanceData lb = new LoadBalanceData();
        lb.parse(PAGES.get("/lb"));
        assertEquals("10.0.0.1:1935", lb.mLoadBalanceAddress);
        lb.parse("server=10.0.0.3:1935");
        assertEquals("10.0.0.3:1935", lb.mLoadBalanceAddress);

        // Every argument null or 0: the function found in the jwplayer "file" entry is passed to
        // window.LIVEVIDEOLOADER.parseVideoLink in a script appended before the closing body tag.
        JavascriptFunctionReplacerData js = new JavascriptFunctionReplacerData(null, null, null, null, 0);
        js.parse("<html><body>jwplayer({\"file\": getUrl()})</body></html>");
        assertEquals(Collections.singletonList("getUrl()"), js.getFunctionNameList());
        assertTrue(js.getmWebData().endsWith("<script>window.LIVEVIDEOLOADER.parseVideoLink(getUrl())</script></body></html>"));
        js = new JavascriptFunctionReplacerData(null, null, null, "<script>go(%%funcplacehold%%)</script>", 0);
        js.parse("<html><body>p({\"file\": $(v)})</body></html>");
        assertTrue(js.getmWebData().endsWith("<script>go($(v))</script></body></html>"));
        // A page without a "file" entry is kept unchanged as the web data.
        js.parse("<html><body>none</body></html>");
        assertEquals("<html><body>none</body></html>", js.getmWebData());
        // Fragments after each "f(" are trimmed and keep their closing parenthesis; the case pins
        // that the list holds "x)" and "y)" only.
        WebPageDataDownloader fragments = new WebPageDataDownloader("f(", null);
        fragments.parse("a f( x ) f(y) f(z)");
        assertEquals(Arrays.asList("x)", "y)"), fragments.mFunctionNameList);
    }

    @Test
    public void stringRequestDecodesTheBodyInItsCharset() {
        byte[] latin1 = "<html>caf\u00e9</html>".getBytes(StandardCharsets.ISO_8859_1);
        byte[] utf8 = "<html>caf\u00e9</html>".getBytes(StandardCharsets.UTF_8);
        // With no Content-Type the bytes decode as ISO-8859-1, so Latin-1 bytes still read as
        // "café"; a declared charset wins when it is present.
        assertEquals("<html>caf\u00e9</html>", body(latin1, Collections.emptyMap()));
        assertEquals("<html>caf\u00e9</html>", body(utf8, Map.of("Content-Type", "text/html; charset=UTF-8")));
        // An unknown charset name gives a failed Response carrying a ParseError, not an exception
        // out of parseNetworkResponse.
        Response<StringParser> bad = new StringRequest("http://h/", new M3u8LiveVideoDecodeData(null), null, null, null)
                .parseNetworkResponse(new NetworkResponse(latin1, Map.of("Content-Type", "text/html; charset=no-such-charset")));
        assertFalse(bad.isSuccess());
        assertTrue(bad.error instanceof ParseError);
        // A parser that fails on the page (marker without quotes) is a ParseError too, which the loaders report as a load error.
        Response<StringParser> broken = new StringRequest("http://h/", new M3u8LiveVideoDecodeData(null), null, null, null)
                .parseNetworkResponse(new NetworkResponse("<html>m3u8</html>".getBytes(StandardCharsets.UTF_8)));
        assertTrue(broken.error instanceof ParseError);
    }

    private static String body(byte[] data, Map<String, String> headers) {
        JavascriptFunctionReplacerData parser = new JavascriptFunctionReplacerData(null, null, null, null, 0);
        // The request parses with the parser it was given and returns that same instance as the
        // result, so the decoded text is read back from the parser.
        Response<StringParser> response = new StringRequest("http://h/", parser, null, null, null).parseNetworkResponse(new NetworkResponse(data, headers));
        assertTrue(response.isSuccess());
        assertEquals(parser, response.result);
        return parser.getmWebData();
    }
}
