/*
 * Static User-Agent helpers. One reads the system WebView default string, one finds a User-Agent
 * key in a header bundle ignoring letter case, and one returns its argument unchanged.
 */
package app.http;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;

/**
 * User-Agent helpers for the live-URL parser (UrlParser) and the player's HTTP data sources
 * (PlayerApplication).
 */
public class HttpUtils {

    /** The device's default browser User-Agent. */
    public static String getDefaultUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * The User-Agent entry of the player headers, whatever the letter case of its name; null when
     * the bundle is null or holds none.
     */
    public static String getHeaderUserAgent(Bundle headers) {
        if (headers == null) {
            return null;
        }
        for (String key : headers.keySet()) {
            // The comparison ignores case, so "user-agent" and "USER-AGENT" both match. If several
            // keys match, the first in keySet iteration order wins.
            if (key.equalsIgnoreCase("User-Agent")) {
                // getString gives null when the matching entry holds a non-string value.
                return headers.getString(key);
            }
        }
        return null;
    }

    /**
     * A User-Agent value taken from a live URL. UrlParser passes the value as it stands in the
     * already decoded URL text (after MediaUtils.shiftChars and the mmshead- aliases), so it is
     * returned as it is.
     */
    public static String decodeUserAgent(String userAgent) {
        // Identity: no unescaping or decoding is done here.
        return userAgent;
    }
}
