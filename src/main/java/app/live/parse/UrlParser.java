package app.live.parse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.player.entity.LiveVideoUrlData;

import app.http.HttpUtils;
import app.util.MediaUtils;

import java.util.HashMap;

/**
 * Parsing helpers used by the live-stream pipeline.
 *
 * The custom "$http-"-separated URL format bundles the stream URL and all of its
 * request metadata (referer, user-agent, extra headers, ...) into a single string.
 */
public class UrlParser {

    /**
     * Returns the substring between {@code start} and {@code end} markers, or
     * {@code null} when the markers are absent. When {@code decode} is true the
     * substring is Base64-decoded.
     */
    public static String extractBetween(final String src, final String start, final String end,
            final boolean decode) {
        // Stays null when either marker is missing or Base64 decoding fails, so callers cannot
        // tell these cases apart.
        String temp = null;
        int startIndex = src.indexOf(start);
        if (startIndex > -1) {
            // The end marker is searched after the start marker, so it may also occur inside it.
            int endIndex = src.indexOf(end, startIndex + start.length());
            if (endIndex > startIndex) {
                // Example: src "a[x]b" with start "[" and end "]" gives startIndex=1 and endIndex=3, so
                // substring(2, 3) is "x".
                temp = src.substring(startIndex + start.length(), endIndex);
                if (temp != null) {
                    if (decode) {
                        String decodedTemp = null;
                        try {
                            // If the text is not valid Base64, decodedTemp stays null and the
                            // method returns null rather than the raw text.
                            decodedTemp = new String(Base64.decode(temp, Base64.DEFAULT), "UTF-8");
                        } catch (Exception ignored) {
                        }
                        temp = decodedTemp;
                    }
                }
            }
        }
        return temp;
    }

    /** Parses {@code value} as an int, returning {@code def} on any failure. */
    public static int parseIntOr(final String value, final int def) {
        if (value != null) {
            try {
                // Surrounding whitespace is allowed, so " 42 " gives 42. Values outside the int
                // range fall back to def.
                return Integer.parseInt(value.trim());
            } catch (Exception ignored) {
            }
        }
        return def;
    }

    /** Parses {@code value} as a long, returning {@code def} on any failure. */
    public static long parseLongOr(final String value, final long def) {
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (Exception ignored) {
            }
        }
        return def;
    }

    /**
     * Splits a "$http-"-separated handler URL into key/value pairs and the request
     * metadata maps used by the player.
     */
    public static LiveVideoUrlData parseLiveUrl(final String url) {
        // split takes a regex, so "$" is escaped. Trailing empty pieces are dropped.
        String[] sep = url.replace("httphost://", "").split("\\$http-");
        Bundle plheader = null;
        HashMap<String, String> extraVals = new HashMap<>(11);
        HashMap<String, String> reqProps = new HashMap<>();
        HashMap<String, String> tokenHeaders = new HashMap<>();
        HashMap<String, String> shortMap = new HashMap<>();
        if (sep != null) {
            final int len = sep.length;
            for (int i = 0; i < len; i++) {
                final String element = sep[i];
                // Only the first "=" splits a piece, so "a=b=c" gives key "a" and value "b=c".
                // Pieces without "=" are ignored.
                int indexOf = element.indexOf("=");
                if (indexOf > -1) {
                    String key = element.substring(0, indexOf);
                    String value = element.substring(indexOf + 1);
                    if (key != null && value != null) {
                        if (!TextUtils.isEmpty(key.trim())) {
                            try {
                                // A value that names an earlier "mmshead-" entry is swapped for
                                // that entry's hex-decoded text. Only pieces after the mmshead-
                                // piece see the mapping.
                                if (shortMap.containsKey(value)) {
                                    value = shortMap.get(value);
                                }
                            } catch (Exception ignored) {
                            }
                            // A repeated key overwrites the earlier value. extraVals keeps the
                            // value as it is here, before the Referer rewrite below.
                            extraVals.put(key, value);
                            if (key.startsWith("sphead-")) {
                                // replace strips every occurrence of the prefix inside the key,
                                // not only the leading one.
                                reqProps.put(key.replace("sphead-", ""), value);
                            } else if (key.startsWith("sptknhead-")) {
                                String val = value;
                                String ky = key.replace("sptknhead-", "");
                                // For User-Agent, an empty value gives the fixed fallback and "0"
                                // gives the app default. Any other value goes through
                                // decodeUserAgent.
                                if (ky.equalsIgnoreCase("User-Agent")) {
                                    if (val == null || TextUtils.isEmpty(val)) {
                                        val = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0";
                                    } else if (val.equalsIgnoreCase("0")) {
                                        val = HttpUtils.getDefaultUserAgent(PlayerApplication.appContext);
                                    } else {
                                        val = HttpUtils.decodeUserAgent(val);
                                    }
                                }
                                tokenHeaders.put(ky, val);
                            } else if (key.startsWith("plhead-")) {
                                if (plheader == null) {
                                    plheader = new Bundle(2);
                                }
                                String plk = key.replace("plhead-", "");
                                if (plk.equalsIgnoreCase("Referer")) {
                                    // "url" and "ref" read the "raw" and "refferer" values parsed
                                    // so far. If those keys come later in the string, the result
                                    // is null.
                                    if (value.equalsIgnoreCase("url")) {
                                        value = extraVals.get("raw");
                                    } else if (value.equalsIgnoreCase("ref")) {
                                        value = extraVals.get("refferer");
                                    }
                                }
                                // plheader stays null unless at least one plhead- entry exists.
                                plheader.putString(plk, value);
                            } else if (key.startsWith("mmshead-")) {
                                try {
                                    // A value that fails hex decoding is skipped and leaves no
                                    // mapping.
                                    shortMap.put(key.replace("mmshead-", ""),
                                            MediaUtils.hexDecode(value));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }
        HashMap<String, String> conn = new HashMap<>(8);
        // Lookups are case-sensitive; only the user-agent key also tries a capitalised spelling.
        final String referer = extraVals.get("refferer");
        String userAgent = extraVals.get("user-agent");
        if (userAgent == null) {
            userAgent = extraVals.get("User-Agent");
        }
        final String forwardedfor = extraVals.get("x-forwarded-for");
        final String origin = extraVals.get("origin");
        final String etag = extraVals.get("If-None-Match");
        final String accept = extraVals.get("Accept");
        if (referer != null && !TextUtils.isEmpty(referer)) {
            conn.put("Referer", referer);
        }
        // "0" means conn gets no User-Agent. A missing or empty value gets the fixed fallback.
        if (userAgent != null && !TextUtils.isEmpty(userAgent)) {
            if (!userAgent.equalsIgnoreCase("0")) {
                conn.put("User-Agent", HttpUtils.decodeUserAgent(userAgent));
            }
        } else {
            conn.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0");
        }
        if (forwardedfor != null && !TextUtils.isEmpty(forwardedfor)) {
            conn.put("X-Forwarded-For", forwardedfor);
        }
        if (origin != null && !TextUtils.isEmpty(origin)) {
            conn.put("origin", origin);
        }
        if (etag != null && !TextUtils.isEmpty(etag)) {
            conn.put("If-None-Match", etag);
        }
        if (accept != null && !TextUtils.isEmpty(accept)) {
            conn.put("Accept", accept);
        }
        // sphead- entries are added last, so they overwrite same-named headers set above.
        if (!reqProps.isEmpty()) {
            conn.putAll(reqProps);
        }
        return new LiveVideoUrlData(extraVals, conn, tokenHeaders, plheader);
    }

    /**
     * Splits an RTMP-style URL at the {@code $rtmp-raw=} marker and parses
     * everything before it with the standard live-URL parser. Returns null
     * when the marker is absent.
     */
    public static LiveVideoUrlData parseRtmpUrl(final String url) {
        LiveVideoUrlData videoPlayUrlData = null;
        int markerIndex = url.indexOf("$rtmp-raw=");
        if (markerIndex > -1) {
            String rawPart = url.substring(markerIndex + "$rtmp-raw=".length());
            // Everything after the marker, including further "$http-" pieces, is stored unparsed
            // under "$rtmp-raw=".
            videoPlayUrlData = parseLiveUrl(url.substring(0, markerIndex));
            videoPlayUrlData.putKeyValue("$rtmp-raw=", rawPart);
        }
        return videoPlayUrlData;
    }

    /**
     * Decodes a flag string: {@code false} when {@code value} is the literal
     * {@code "0"}, otherwise returns {@code def}.
     */
    public static boolean parseFlag(final String value, final boolean def) {
        boolean temp = def;
        // Only "0" (any case) turns the flag off. Any other text, including "false", returns def.
        if (value != null && value.equalsIgnoreCase("0")) {
            temp = false;
        }
        return temp;
    }

    /** Returns {@code value} when non-null and non-empty, otherwise {@code def}. */
    public static String nonEmptyOr(final String value, final String def) {
        // A whitespace-only string counts as non-empty and is returned.
        return value == null || TextUtils.isEmpty(value) ? def : value;
    }
}
