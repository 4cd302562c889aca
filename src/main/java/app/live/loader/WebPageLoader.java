/*
 * Downloads the page at "raw" with a WebPageDataDownloader set up with the JavaScript function
 * start and end markers from the url data. onLoaded records the function name at the chosen index
 * in the activity's urlParams, keyed by the raw url. It then loads the page HTML into the view
 * with the base url and calls onUrlRequested for the raw url. A failed request or missing page
 * data shows showLoadError(false), and after stop() results are ignored.
 */
package app.live.loader;

import com.RalveRel.videoplayer.LiveVideoLoadingAct;
import com.RalveRel.videoplayer.player.entity.WebPageDataDownloader;

import app.player.LoadingView;
import app.live.parse.UrlParser;
import j.a.a.network.StringParser;
import app.util.MediaUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public class WebPageLoader extends LiveUrlLoader<StringParser> {

    /**
     * Read from "indexoffuns" and defaults to 0; when the name list has no entry at this index, no
     * name is recorded, but the page still loads.
     */
    public int functionIndex;
    public boolean cancelled;
    public String rawUrl;
    public String baseUrl;
    public String functionStart;
    public String functionEnd;

    public WebPageLoader(String pageUrl, LoadingView view) {
        super(pageUrl, view);
    }

    @Override
    public void onLoaded(StringParser result) {
        if (cancelled) {
            return;
        }

        WebPageDataDownloader webData = (WebPageDataDownloader) result;
        if (view == null) {
            return;
        }

        if (webData.mWebData != null) {
            ArrayList<String> funcList = webData.mFunctionNameList;
            // A list of 2 names with index 2 fails this check, so only the page load happens.
            if (funcList != null && funcList.size() > functionIndex) {
                LiveVideoLoadingAct activity = (LiveVideoLoadingAct) view;
                String functionName = funcList.get(functionIndex);
                try {
                    // The map is created on first use and shared through the activity; any
                    // exception here is swallowed so that the page still loads.
                    if (activity.urlParams == null) {
                        activity.urlParams = new HashMap<>();
                    }
                    activity.urlParams.put(rawUrl, functionName);
                } catch (Exception e) {
                    // remembering the function name is optional
                }
            }

            ((LiveVideoLoadingAct) view).loadWebContent(webData.mWebData, "text/html", "UTF-8", baseUrl, rawUrl);
            ((LiveVideoLoadingAct) view).onUrlRequested(null, rawUrl, 0);
        } else {
            ((LiveVideoLoadingAct) view).showLoadError(false);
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
        urlData = UrlParser.parseLiveUrl(pageUrl);
        applyUrlData(urlData);
    }

    @Override
    public void start() {
        // Reads urlData without a null check, so init must have parsed it first.
        rawUrl = urlData.getValue("raw");
        baseUrl = urlData.getValue("vbaseurl");
        functionStart = urlData.getValue("jsfuctionstart");
        functionEnd = urlData.getValue("jsfuctionend");
        functionIndex = MediaUtils.parseIntOr(urlData.getValue("indexoffuns"), 0);
        MediaUtils.sendRequest(rawUrl, new WebPageDataDownloader(functionStart, functionEnd), this, this, urlData.getHeader());
    }

    @Override
    public void stop() {
        cancelled = true;
    }
}
