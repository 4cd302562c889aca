/*
 * Filters and inspects the requests made by a page that hosts a live stream.
 * shouldInterceptRequest answers URLs that contain a restricted term with an empty body. It
 * collects distinct URLs that contain the search term and counts them in foundCount, and when that
 * count reaches playingIndex it hands the list to the loading activity. onReceivedError calls the
 * activity's timeout handler only while playback has not started.
 */
package app.live.parse;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.RalveRel.videoplayer.LiveVideoLoadingAct;
import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;

import app.player.LoadingView;
import app.util.MediaUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * Watches everything the player's WebView loads, looking for the stream URL
 * the page is actually using. When a matching URL is found (or when the page
 * finishes loading) it is reported back to the loading activity through
 * {@link LiveVideoLoadingAct#onPageLoaded} / {@link LiveVideoLoadingAct#onUrlRequested}.
 */
public class LiveWebViewClient extends WebViewClient {

    public final LoadingView activity;
    public final int playingIndex;
    /**
     * An '&'-separated list of substrings; a URL containing any non-empty one gets an empty
     * response.
     */
    public final String restrictedTerms;
    public final String urlSearchTerm;
    public ArrayList<String> foundUrls = new ArrayList<>();
    /**
     * Starts at -1, so the first distinct match makes it 0, which is that URL's index in
     * foundUrls.
     */
    public int foundCount = -1;

    public LiveWebViewClient(LiveVideoUrlData liveVideoUrlData, LoadingView activity) {
        // The zero-based number of the match that triggers onPageLoaded; a missing or unparsable
        // value selects the first match.
        int playingIndex = MediaUtils.parseIntOr(liveVideoUrlData.getValue("playingindex"), 0);
        String searchTerm = liveVideoUrlData.getValue("searchtermforurl");
        restrictedTerms = liveVideoUrlData.getValue("restricted");
        urlSearchTerm = searchTerm == null ? ".m3u8" : searchTerm;
        this.playingIndex = playingIndex;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        ((LiveVideoLoadingAct) this.activity).onUrlRequested(this.foundUrls, url, this.playingIndex);
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError webResError) {
        super.onReceivedError(view, request, webResError);
        final LiveVideoLoadingAct localAct = (LiveVideoLoadingAct) this.activity;
        try {
            if (!localAct.playbackStarted) {
                // With rawUrl set on API 23 or later, only a host-lookup failure of that exact URL
                // counts as a timeout. Otherwise, any error while no network is available counts.
                if (localAct.rawUrl != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int errCode = webResError.getErrorCode();
                    if (request.getUrl().toString().equalsIgnoreCase(localAct.rawUrl) && errCode == ERROR_HOST_LOOKUP) {
                        localAct.onLoadTimeout();
                    }
                } else if (!MediaUtils.isNetworkAvailable()) {
                    localAct.onLoadTimeout();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        WebResourceResponse webRes = null;
        try {
            final ByteArrayInputStream emptyInpStream = new ByteArrayInputStream("".getBytes());
            boolean filteredUrl = false;
            if (url != null && this.restrictedTerms != null) {
                for (String term : this.restrictedTerms.split("&")) {
                    if (!term.isEmpty() && url.contains(term)) {
                        filteredUrl = true;
                        break;
                    }
                }
            }
            if (filteredUrl) {
                webRes = new WebResourceResponse("text/plain", "utf-8", emptyInpStream);
            } else {
                // A matching URL is always answered with an empty body, whether or not it fires
                // the callback, so the WebView never fetches the stream itself.
                if (url != null && url.contains(this.urlSearchTerm)) {
                    if (!this.foundUrls.contains(url)) {
                        this.foundUrls.add(url);
                        ++this.foundCount;
                    }
                    // Example with playingIndex 1: the first distinct match makes foundCount 0 and
                    // the second makes it 1, which fires the callback and resets the count to 0.
                    // The next new match then brings it to 1 and fires again.
                    if (this.activity != null && this.playingIndex == this.foundCount) {
                        ((LiveVideoLoadingAct) this.activity).onPageLoaded(this.foundUrls, url, this.foundCount);
                        this.foundCount = 0;
                    }
                    webRes = new WebResourceResponse("text/plain", "utf-8", emptyInpStream);
                }
            }
        } catch (final Exception ignored) {
        }
        // A null response lets the WebView load the request normally.
        return webRes;
    }
}
