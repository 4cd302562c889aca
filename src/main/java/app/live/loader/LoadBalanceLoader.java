/*
 * Resolves a live stream address in two steps: init parses the page url into urlData, then start
 * sends a request to the "loadbl" value, which must begin with "http", and LoadBalanceData parses
 * the reply. onLoaded joins the prefix, the returned balance address, the optional appstr and the
 * "$rtmp-raw=" value into one url and hands it to the view's startPlayback. A failed request, a
 * missing address or an unusable loadbl value each end in showLoadError(false). init must run
 * before start, since start reads urlData.
 */
package app.live.loader;

import com.RalveRel.videoplayer.LiveVideoLoadingAct;
import com.RalveRel.videoplayer.player.entity.LoadBalanceData;

import app.player.LoadingView;
import app.live.parse.UrlParser;
import j.a.a.network.StringParser;
import app.util.MediaUtils;
import com.android.volley.VolleyError;

public class LoadBalanceLoader extends LiveUrlLoader<StringParser> {

    /**
     * Set by stop and checked only just before playback, so the error branches still reach the
     * view after stopping.
     */
    public boolean cancelled;

    public LoadBalanceLoader(String pageUrl, LoadingView view) {
        super(pageUrl, view);
    }

    @Override
    public void onLoaded(StringParser data) {
        LoadBalanceData balanceData = (LoadBalanceData) data;
        String url = urlData.getValue("$rtmp-raw=");
        if (balanceData.mLoadBalanceAddress != null) {
            String prefix = UrlParser.nonEmptyOr(urlData.getValue("prefixip"), "rtmp://");
            String appStr = urlData.getValue("appstr");
            String host = prefix + balanceData.mLoadBalanceAddress;
            if (appStr != null) {
                host = host + appStr;
            }

            url = host + url;
            if (!cancelled && view != null) {
                ((LiveVideoLoadingAct) view).startPlayback(url, urlData.getPlayerHeader(), useOkHttp, admPosition);
            }
        } else if (view != null) {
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
        urlData = UrlParser.parseRtmpUrl(pageUrl);
    }

    @Override
    public void start() {
        applyUrlData(urlData);
        // A null urlData sends no request and goes straight to the error branch.
        String loadblUrl = urlData != null ? urlData.getValue("loadbl") : null;
        if (loadblUrl != null && loadblUrl.startsWith("http")) {
            MediaUtils.sendRequest(loadblUrl, new LoadBalanceData(), this, this, urlData.getHeader());
        } else if (view != null) {
            ((LiveVideoLoadingAct) view).showLoadError(false);
        }
    }

    @Override
    public void stop() {
        cancelled = true;
    }
}
