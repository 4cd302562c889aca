/*
 * Worker-thread job for the "mmshj" scheme. It builds and initialises a WebPageLoader into
 * activity.source and posts the ad choice. It then parses the loader's page URL into the
 * activity's timing settings and script map, and posts SourceReadyRunnable to set up the WebView
 * on the UI thread.
 */
package com.RalveRel.videoplayer;

import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;

import app.live.loader.WebPageLoader;
import app.live.parse.UrlParser;
import app.util.MediaUtils;

public class SourceLoadTask implements Runnable {
    public final LiveVideoLoadingAct activity;
    public final String url;
    
    public SourceLoadTask(LiveVideoLoadingAct activity, String url) {
        this.activity = activity;
        this.url = url;
    }
    
    @Override
    public void run() {
        activity.source = new WebPageLoader(MediaUtils.shiftChars(MediaUtils.skipPathSegments(url)), activity);
        activity.source.init();
        activity.onSourceReady(activity.source);
        
        final LiveVideoUrlData data = UrlParser.parseLiveUrl(activity.source.pageUrl);
        final String rawUrl = data.getValue("raw");
        final String jsList = data.getValue("urllistjsfuncall");
        final String jsCall = data.getValue("jsfuns");
        // Must follow the assignment of activity.source, because applyUrlData writes
        // source.playerHeader.
        activity.applyUrlData(rawUrl, data);
        activity.parseJsFunctions(rawUrl, jsCall, jsList);
        activity.runOnUiThread(new SourceReadyRunnable(this, data));
    }
}
