/*
 * Resolves a live stream by following a chain of pages. The "searchtermforurl" setting is split on
 * & into one search term per hop. start fetches the raw URL with the first term, and each parsed
 * response gives the URL and referer for the next term. After the last term, the final URL is
 * fetched with a JavascriptFunctionReplacerData parser, and its web data goes to the loading
 * activity. When a response reports the expected content absent, the same request is retried after
 * a delay until the count runs out. stop sets a flag that makes later successful responses do
 * nothing.
 */
package app.live.loader;

import android.os.Handler;

import com.RalveRel.videoplayer.LiveVideoLoadingAct;
import com.RalveRel.videoplayer.player.entity.JavascriptFunctionReplacerData;
import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;
import com.RalveRel.videoplayer.player.entity.M3u8LiveVideoDecodeData;

import j.a.a.network.StringParser;
import app.player.LoadingView;
import app.live.parse.UrlParser;
import app.util.MediaUtils;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class M3u8LiveLoader extends LiveUrlLoader {

    public Handler handler;
    public String baseUrl;

    /**
     * Index of the search term for the page being fetched; it moves forward before each new hop.
     */
    public int segmentIndex;
    public String refererUrl;
    public String searchTerm;
    public HashMap<String, String> headers;

    public String[] searchTerms;
    public boolean cancelled;

    public M3u8LiveLoader(String pageUrl, LoadingView view) {
        super(pageUrl, view);
    }

    /**
     * Set in init. It defaults to 1 when "time" is missing, which allows no retry.
     */
    public int retriesLeft;

    @Override
    public void init() {
        LiveVideoUrlData data = UrlParser.parseLiveUrl(pageUrl);

        urlData = data;
        // With time=3, the same page is retried twice after delays before the error is shown.
        retriesLeft = UrlParser.parseIntOr(data.getValue("time"), 1);
        applyUrlData(urlData);
    }

    @Override
    public void start() {
        handler = new Handler();

        String rawUrl = urlData.getValue("raw");
        String multiTerm = urlData.getValue("searchtermforurl");
        baseUrl = urlData.getValue("vbaseurl");
        // "searchtermforurl" must be present. For example, "a&b" gives two hops: the raw page is
        // searched for a, then the next page for b.
        searchTerms = multiTerm.split("&");
        segmentIndex = 0;
        loadPage(rawUrl,urlData.getHeader(), searchTerms[segmentIndex]);
    }

    @Override
    public void stop() {
        cancelled = true;
    }

    public void loadPage(String url, HashMap<String, String> headers, String searchTerm) {
        // These values are saved so M3u8RetryTask can repeat exactly this request.
        this.refererUrl = url;
        this.headers = headers;
        this.searchTerm = searchTerm;

        M3u8LiveVideoDecodeData m3u8LiveVideoDecodeData = new M3u8LiveVideoDecodeData(searchTerm);
        // The parser is seeded with this URL and hands a referer back through getNextRefererUrl
        // for the following request.
        m3u8LiveVideoDecodeData.setNextReferer(url);
        MediaUtils.sendRequest(url, m3u8LiveVideoDecodeData, this, this, headers);
    }

    @Override
    public void onLoaded(Object data) {
        StringParser parsed = ((StringParser)data);

        if (this.cancelled) {
            return;
        }

        if (parsed instanceof M3u8LiveVideoDecodeData) {
            M3u8LiveVideoDecodeData decodeData = ((M3u8LiveVideoDecodeData) parsed);

            // The expected content was not found in the page, so this request is retried rather
            // than moving on.
            if (decodeData.mIsNotPresentAtStart) {

                long delay = UrlParser.parseLongOr(urlData.getValue("delay"), 3000L);

                if (retriesLeft > 1) {
                    retriesLeft--;
                    if (!cancelled && handler != null) {
                        // A new task is posted on each retry, and it replays the refererUrl,
                        // headers and searchTerm saved by loadPage.
                        handler.postDelayed(new M3u8RetryTask(this), delay);
                    }
                } else {

                    if (view != null) {
                        ((LiveVideoLoadingAct) view).showLoadError(decodeData.mIsGovBlocked);
                    }
                }

            } else if (++segmentIndex < searchTerms.length) {
                // segmentIndex was advanced in the condition above. With two terms, the first
                // response lands here (1 < 2) and the second goes to the final branch. The first
                // URL found in the page is followed.
                String url = decodeData.getUrlsInPage().get(0);
                String refererLink = decodeData.getNextRefererUrl();
                // put new referer
                HashMap<String, String> headers = new HashMap<>(urlData.getHeader());
                // The headers are copied from urlData's map before Referer is set, so each hop's
                // referer does not change that map.
                headers.put("Referer", refererLink);
                loadPage(url, headers, searchTerms[segmentIndex]);

            } else {
                String finalurl = decodeData.getUrlsInPage().get(0);

                // No script text is passed here, unlike in JsLiveLoader.
                JavascriptFunctionReplacerData javascriptFunctionReplacerData =
                        new JavascriptFunctionReplacerData(
                                urlData.getValue("jsfuctionstart"),
                                urlData.getValue("jsfuctionend"),
                                urlData.getValue("jsrlwebkey"),
                                null,
                                UrlParser.parseIntOr(urlData.getValue("playingindex"), 0));

                // put new referer
                String refererLink = decodeData.getNextRefererUrl();
                HashMap<String, String> headers = new HashMap<>(urlData.getHeader());
                headers.put("Referer", refererLink);
                MediaUtils.sendRequest(finalurl, javascriptFunctionReplacerData, this, this, headers);
            }
        } else {
            // Any other parser type is treated as the final JavascriptFunctionReplacerData
            // response.
            JavascriptFunctionReplacerData jsfuncData = (JavascriptFunctionReplacerData) parsed;
            // null goes where JsLiveLoader passes its raw URL.
            if (view != null)
                ((LiveVideoLoadingAct) view).loadWebContent(
                        jsfuncData.getmWebData(),
                        "text/html",
                        "UTF-8",
                        baseUrl,
                        null);
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (view != null) {
            ((LiveVideoLoadingAct) view).showLoadError(false);
        }
    }
}
