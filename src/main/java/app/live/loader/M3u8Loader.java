/*
 * Finds a playable stream url in a page. init removes a "stretching=" option from the page url and
 * parses the rest into urlData. start makes a Handler, reads the retry budget and sends the
 * request, which M3u8LiveVideoDecodeData parses into a url list. onLoaded plays one of those urls.
 * If the list is empty it re-sends the request after a delay through M3u8RetryRunnable until the
 * budget runs out, then shows the parser's blocked flag as an error. start must run before any
 * retry, because it creates the handler that onLoaded posts to.
 */
package app.live.loader;

import android.os.Handler;
import android.text.TextUtils;

import com.RalveRel.videoplayer.LiveVideoLoadingAct;
import com.RalveRel.videoplayer.player.entity.M3u8LiveVideoDecodeData;

import app.player.LoadingView;
import app.live.parse.UrlParser;
import j.a.a.network.StringParser;
import app.util.MediaUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class M3u8Loader extends LiveUrlLoader<StringParser> {

    /**
     * Comes from "time" and counts the total attempts: time=3 allows two retries (3→2, 2→1), and a
     * third empty result shows the error.
     */
    public int retryCount;
    public String stretching;

    public Handler handler;
    public boolean cancelled;

    public M3u8Loader(String pageUrl, LoadingView view) {
        super(pageUrl, view);
    }

    @Override
    public void onLoaded(StringParser result) {
        M3u8LiveVideoDecodeData m3u8Data = (M3u8LiveVideoDecodeData) result;
        ArrayList<String> urlList = m3u8Data.getUrlsInPage();

        if (urlList != null && urlList.size() > 0) {
            int playingIndex = UrlParser.parseIntOr(urlData.getValue("playingindex"), 0);
            // The first url is used when there is one url or the index is negative; an index past
            // the end clamps to the last url, so with 3 urls and playingindex 5 it plays index 2.
            if (urlList.size() != 1 && playingIndex >= 0) {
                if (playingIndex < urlList.size()) {
                    playUrl(urlList.get(playingIndex));
                } else {
                    playUrl(urlList.get(urlList.size() - 1));
                }
            } else {
                playUrl(urlList.get(0));
            }
        } else if (retryCount > 1) {
            retryCount--;
            // The delay is in milliseconds and defaults to 3000 when "delay" is absent.
            long delay = UrlParser.parseLongOr(urlData.getValue("delay"), 3000);
            handler.postDelayed(new M3u8RetryRunnable(this), delay);
        } else if (view != null) {
            ((LiveVideoLoadingAct) view).showLoadError(m3u8Data.mIsGovBlocked);
        }
    }

    @Override
    public void onError(VolleyError result) {
        if (view != null) {
            ((LiveVideoLoadingAct) view).showLoadError(false);
        }
    }

    @Override
    public void init() {
        // Strip a trailing "stretching=" option off the page url before parsing it
        String filterUrl = pageUrl;
        int index;
        if ((index = pageUrl.indexOf("stretching=")) > -1) {
            String value = filterUrl.substring(index, filterUrl.length());
            value = value.replaceAll("stretching=", "").replaceAll("/", "");
            if (value != null && !TextUtils.isEmpty(value)) {
                stretching = value;
            }

            filterUrl = filterUrl.substring(0, index);
        }

        urlData = UrlParser.parseLiveUrl(filterUrl);
    }

    @Override
    public void start() {
        // A no-argument Handler binds to the calling thread's Looper, so the delayed retries run
        // on that thread.
        handler = new Handler();
        applyUrlData(urlData);
        retryCount = UrlParser.parseIntOr(urlData.getValue("time"), 1);
        sendRequest();
    }

    @Override
    public void stop() {
        cancelled = true;
    }

    public void sendRequest() {
        // stretching is null when init found no non-empty value.
        MediaUtils.sendRequest(urlData.getValue("raw"), new M3u8LiveVideoDecodeData(stretching), this, this, urlData.getHeader());
    }

    public void playUrl(String url) {
        // cancelled is checked only here; the retry and error branches of onLoaded do not consult
        // it.
        if (!cancelled && view != null) {
            ((LiveVideoLoadingAct) view).startPlayback(url, urlData.getPlayerHeader(), useOkHttp, admPosition);
        }
    }
}
