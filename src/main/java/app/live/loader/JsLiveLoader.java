/*
 * Loads a live stream page by pairing a script with a fetched page. init parses pageUrl into
 * key-value settings, and start gets the script either inline or by downloading it. loadScript
 * then requests the raw page with a JavascriptFunctionReplacerData parser. If that parse finds no
 * function names, the request is retried after a delay until the count runs out, and then an error
 * is shown. Otherwise the parsed web data goes to the loading activity to render. stop only sets a
 * flag that makes later successful responses and pending retries do nothing.
 */
package app.live.loader;

import android.os.Handler;

import com.RalveRel.videoplayer.LiveVideoLoadingAct;
import com.RalveRel.videoplayer.player.entity.JavaScriptData;
import com.RalveRel.videoplayer.player.entity.JavascriptFunctionReplacerData;
import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;

import j.a.a.network.StringParser;
import app.player.LoadingView;
import app.live.parse.UrlParser;
import app.util.MediaUtils;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class JsLiveLoader extends LiveUrlLoader {

    public String rawUrl;
    public String baseUrl;
    public String javascript;

    public int retriesLeft;
    public boolean cancelled;

    public Runnable retryTask;
    public Handler handler;

    public JsLiveLoader(String pageUrl, LoadingView view) {
        super(pageUrl, view);
    }

    @Override
    public void init() {
        // urlData must be set here before start, because start reads it without checking.
        LiveVideoUrlData urlData = UrlParser.parseLiveUrl(pageUrl);
        this.urlData = urlData;
        this.baseUrl = urlData.getValue("vbaseurl");
        applyUrlData(urlData);
    }

    @Override
    public void start() {

        // The handler is created in start, so delayed retries run on the thread that called start,
        // since Handler() binds to that thread's Looper.
        handler = new Handler();

        // to get the js content
        String javascriptUrl = urlData.getValue("jsdowndurl");
        // A missing "time" gives -1, which fails the retriesLeft > 1 check, so no retry happens.
        // With time=3, the first two empty results each schedule a retry (3 to 2, 2 to 1), and the
        // third shows the error.
        retriesLeft = UrlParser.parseIntOr(urlData.getValue("time"), -1);
        javascript = urlData.getValue("js_script");
        if (javascriptUrl == null) {
            loadScript(javascript);
        } else {
            // The response comes back to onLoaded as JavaScriptData, which then calls loadScript
            // with the downloaded text.
            MediaUtils.sendRequest(javascriptUrl, new JavaScriptData(), this, this, null);
        }
    }

    @Override
    public void stop() {
        cancelled = true;
    }

    @Override
    public void onLoaded(Object data) {
        StringParser parsed = (StringParser) data;


        // This check runs before any branch, so a stopped loader neither renders nor schedules
        // retries.
        if (cancelled) {
            return;
        }

        if (parsed instanceof JavascriptFunctionReplacerData) {
            JavascriptFunctionReplacerData jsfuncData = (JavascriptFunctionReplacerData) parsed;

            ArrayList<String> functionNameList = jsfuncData.getFunctionNameList();

            if (functionNameList == null || functionNameList.isEmpty()) {
                if (retriesLeft > 1) {
                    retriesLeft--;
                    // Retries wait 3000 ms when "delay" is missing.
                    long delay = UrlParser.parseLongOr(urlData.getValue("delay"), 3000L);
                    // One retry task is reused for every retry, and it reads javascript when it
                    // runs, so it gets the current script.
                    if (retryTask == null) {
                        retryTask = new JsRetryTask(this);
                    }
                    if (handler != null) {
                        handler.postDelayed(retryTask, delay);
                    }
                } else {
                    if (view != null) {
                        // isNotHtml on the fetched body decides the flag that showLoadError
                        // receives.
                        boolean govBlocked = MediaUtils.isNotHtml(jsfuncData.getmWebData());
                        ((LiveVideoLoadingAct) view).showLoadError(govBlocked);
                    }
                }
            } else {

                // baseUrl comes from "vbaseurl", and rawUrl is the one stored by the last
                // loadScript call.
                if (view != null) {
                    ((LiveVideoLoadingAct) view).loadWebContent(
                            jsfuncData.getmWebData(),
                            "text/html",
                            "UTF-8",
                            baseUrl,
                            rawUrl);
                }
            }

        } else if (parsed instanceof JavaScriptData) {

            // The downloaded script is kept in the field so retries reuse it instead of
            // downloading it again.
            javascript = ((JavaScriptData)parsed).getJavaScriptdata();
            loadScript(javascript);
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (view != null) {
            ((LiveVideoLoadingAct) view).showLoadError(false);
        }
    }

    public void loadScript(String scriptText) {

        // rawUrl is stored on the field because onLoaded passes it to loadWebContent later.
        this.rawUrl = urlData.getValue("raw");
        String rlwebKey = urlData.getValue("jsrlwebkey");
        // A missing "playingindex" defaults to 0.
        int playingIndex = UrlParser.parseIntOr(urlData.getValue("playingindex"), 0);

        if (rawUrl != null) {
            JavascriptFunctionReplacerData javascriptFunctionReplacerData =
                    new JavascriptFunctionReplacerData(
                            urlData.getValue("jsfuctionstart"),
                            urlData.getValue("jsfuctionend"),
                            rlwebKey,
                            scriptText,
                            playingIndex);
            MediaUtils.sendRequest(rawUrl, javascriptFunctionReplacerData, this, this, urlData.getHeader());
        } else {
            // Without a "raw" URL there is nothing to fetch, so the error is shown at once.
            if (view != null) {
                ((LiveVideoLoadingAct) view).showLoadError(false);
            }
        }

    }
}
