/*
 * Callback contract that live-URL loaders report back through. It covers a ready source, an error
 * with a geo flag, URL data to apply, web content to load with its encoding and URLs, and found
 * URL lists with an index.
 */
package app.video.core.listener;

import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;

import app.live.loader.LiveUrlLoader;

import java.util.ArrayList;

/**
 * Callbacks of the live loading screen (LiveVideoLoadingAct) that the loaders, the page
 * loading threads and LiveWebViewClient report to.
 */
public interface LoadListener {

    void onSourceReady(LiveUrlLoader source);

    void showLoadError(boolean geoIssue);

    void applyUrlData(String url, LiveVideoUrlData data);

    void loadWebContent(String content, String mime, String encoding, String baseUrl, String historyUrl);

    void onPageLoaded(ArrayList<String> found, String url, int index);

    void onUrlRequested(ArrayList<String> found, String url, int index);
}
