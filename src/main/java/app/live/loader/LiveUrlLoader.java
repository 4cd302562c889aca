/*
 * Shared base for the live loaders. It holds the page URL, the view and the parsed settings, and
 * forwards Volley's success and error callbacks to onLoaded and onError, which subclasses
 * override. applyUrlData copies the player header, the OkHttp switch and an ad position from the
 * parsed settings into fields.
 */
package app.live.loader;

import android.os.Bundle;

import j.a.a.network.StringParser;
import app.player.LoadingView;
import app.util.MediaUtils;

import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Base for live loaders. init must fill urlData before start runs. Volley's responses come back
 * through onLoaded and onError.
 */
public abstract class LiveUrlLoader<T> implements Response.Listener<T>, Response.ErrorListener {

    public final String pageUrl;
    public final LoadingView view;

    public LiveVideoUrlData urlData;

    public boolean useOkHttp;
    public int admPosition = -1;
    public Bundle playerHeader;

    public LiveUrlLoader(String pageUrl, LoadingView view) {
        this.pageUrl = pageUrl;
        this.view = view;
    }

    public abstract void init();

    public abstract void start();

    public abstract void stop();

    /**
     * Volley calls this on success, and it forwards to onLoaded, where subclasses handle the
     * response.
     */
    public void onResponse(T response) { onLoaded(response); }

    public void onErrorResponse(VolleyError error) { onError(error); }

    public void onLoaded(T data) {}

    public void onError(VolleyError error) {}

    /**
     * Returns null both when urlData is unset and when the key is missing.
     */
    public String getUrlValue(String key) {
        String value = null;

        if (urlData != null) {
            value = urlData.getValue(key);
        }

        return value;
    }

    public void applyUrlData(LiveVideoUrlData urlData) {
        // A null argument leaves playerHeader, useOkHttp and admPosition at their previous values.
        if (urlData == null) {
            return;
        }

        this.playerHeader = urlData.getPlayerHeader();


        // use okhttp
        String useOkHttp = urlData.getValue("useokhttp");
        boolean enabled = false;
        if (useOkHttp != null) {
            try {
                // Only a value that parses to 1 turns this on; any other number leaves it false.
                enabled = (MediaUtils.parseIntOr(useOkHttp, 0) == 1);
            } catch (Exception exe) { /** IGNORE; default false */ }
        }
        this.useOkHttp = enabled;


        // AdM position
        this.admPosition = MediaUtils.parseIntOr(urlData.getValue("adm-pos"), -1);
    }
}
