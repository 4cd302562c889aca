/*
 * Builds a stream url in two requests that share one listener. The first request goes to "raw",
 * and LiveVideoPKDecodeData parses the reply into a pk string and an address url. The second
 * request goes to that address and is parsed by LoadBalanceData. onLoaded tells the stages apart
 * by the result's type, and the pkString field carries the first stage's value into the second. An
 * empty pk string is retried after a delay through PkRetryRunnable while the budget lasts. A
 * stop() makes onLoaded ignore the results of both stages.
 */
package app.live.loader;

import android.os.Handler;

import com.RalveRel.videoplayer.LiveVideoLoadingAct;
import com.RalveRel.videoplayer.player.entity.LiveVideoPKDecodeData;
import com.RalveRel.videoplayer.player.entity.LoadBalanceData;

import app.player.LoadingView;
import app.live.parse.UrlParser;
import j.a.a.network.StringParser;
import app.util.MediaUtils;
import com.android.volley.VolleyError;

public class PkDecodeLoader extends LiveUrlLoader<StringParser> {

    /**
     * Same budget as in M3u8Loader: time=3 gives three pk requests before the error is shown.
     */
    public int retryCount;
    public String pkString;
    /**
     * Created only in start, so the retry path checks it for null.
     */
    public Handler handler;
    public boolean cancelled;

    public PkDecodeLoader(String pageUrl, LoadingView view) {
        super(pageUrl, view);
    }

    @Override
    public void onLoaded(StringParser result) {
        if (cancelled) {
            return;
        }

        // Any result that is not a LiveVideoPKDecodeData is treated as the second-stage
        // LoadBalanceData reply.
        if (result instanceof LiveVideoPKDecodeData) {
            LiveVideoPKDecodeData pkData = (LiveVideoPKDecodeData) result;
            String pkString = pkData.getPkString();
            if (pkString != null && !pkString.isEmpty()) {
                String ipUrl = pkData.getIpUrl();
                String id = urlData.getValue("id");
                if (ipUrl == null) {
                    ipUrl = urlData.getValue("loadbl");
                } else if (id != null) {
                    ipUrl = ipUrl + id;
                }

                this.pkString = pkString;
                if (ipUrl != null && ipUrl.startsWith("http")) {
                    MediaUtils.sendRequest(ipUrl, new LoadBalanceData(), this, this, urlData.getHeader());
                } else if (view != null) {
                    ((LiveVideoLoadingAct) view).showLoadError(false);
                }
            } else if (retryCount > 1) {
                retryCount--;
                long delay = UrlParser.parseLongOr(urlData.getValue("delay"), 3000);
                if (handler != null) {
                    handler.postDelayed(new PkRetryRunnable(this), delay);
                }
            } else if (view != null) {
                ((LiveVideoLoadingAct) view).showLoadError(pkData.mIsGovBlocked);
            }

            return;
        }

        LoadBalanceData balanceData = (LoadBalanceData) result;
        String url = urlData.getValue("$rtmp-raw=");
        String pkString = this.pkString;
        if (balanceData.mLoadBalanceAddress != null) {
            String prefix = UrlParser.nonEmptyOr(urlData.getValue("prefixip"), "rtmp://");
            String appStr = urlData.getValue("appstr");
            String host = prefix + balanceData.mLoadBalanceAddress;
            if (appStr != null) {
                host = host + appStr;
            }

            url = host + url + pkString;
            // Passes the inherited playerHeader field here, not urlData.getPlayerHeader(), and
            // does not check cancelled at this point.
            if (view != null) {
                ((LiveVideoLoadingAct) view).startPlayback(url, playerHeader, useOkHttp, admPosition);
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
        // applyUrlData runs here in init, before start, for this loader.
        applyUrlData(urlData);
        // If parsing yields null, start() reports a load error without sending a request.
        if (urlData != null) {
            retryCount = UrlParser.parseIntOr(urlData.getValue("time"), 1);
        }
    }

    @Override
    public void start() {
        handler = new Handler();
        if (urlData != null) {
            sendPkRequest();
        } else if (view != null) {
            ((LiveVideoLoadingAct) view).showLoadError(false);
        }
    }

    @Override
    public void stop() {
        cancelled = true;
    }

    public void sendPkRequest() {
        // "pkkey" and "key" both fall back to "pk=" through nonEmptyOr.
        MediaUtils.sendRequest(urlData.getValue("raw"), new LiveVideoPKDecodeData(
                urlData.getValue("remove"),
                UrlParser.nonEmptyOr(urlData.getValue("pkkey"), "pk="),
                UrlParser.nonEmptyOr(urlData.getValue("key"), "pk="),
                urlData.getValue("jkip"),
                urlData.getValue("snip")
        ), this, this, urlData.getHeader());
    }
}
