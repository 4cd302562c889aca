/*
 * Static helpers for a video player. Images and thumbnails come from weak in-memory maps, from
 * files in the external cache, or from the network, and missing thumbnails are queued on two
 * long-lived worker threads. scanVideoFiles gathers storage roots from the mount tables,
 * preferences and the system volume list, and walks them for videos. readVideoMetadata fills in
 * each video's duration and dimensions, and groupByFolder turns the result into folder
 * collections. A JSON config and a settings map are each read from preferences once and then
 * reused. The open* methods build intents and hand them to InterstitialAdManager.showAd instead of
 * starting activities themselves.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.RalveRel.videoplayer.CollectionVideoListActivity;
import com.RalveRel.videoplayer.FavouriteVideoAct;
import com.RalveRel.videoplayer.PlayerAct;
import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.R;
import com.RalveRel.videoplayer.VideoInfoActivity;
import com.RalveRel.videoplayer.player.entity.FavouriteVideoData;
import com.RalveRel.videoplayer.player.entity.PhoneVideoFileData;
import com.RalveRel.videoplayer.player.entity.VideoCollectionData;
import com.RalveRel.videoplayer.views.IVVideoThumbView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.AdInfo;
import app.ads.InterstitialAdManager;
import app.config.AppHelper;
import app.events.LoadCallback;
import app.events.Marker;
import app.media.FileNameUtils;
import app.files.VideoFileFilter;
import app.helpers.CancelPermissionListener;
import app.helpers.MediaFileFilter;
import app.helpers.RetryPermissionListener;
import j.a.a.network.RequestManager;
import j.a.a.network.StringParser;
import j.a.a.network.StringRequest;
import app.promo.config.ConfigLoader;
import app.promo.config.PromoItem;
import app.sort.PhoneVideoFileComparator;
import app.sort.VideoCollectionComparator;
import app.thumb.ImageCacheLoader;
import app.thumb.BitmapLoadThread;
import app.thumb.VideoThumbLoader;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. Every cache, worker and settings field below is process-wide and
 * shared by all callers, and is created lazily. The only locking is around the request manager in
 * sendRequest.
 */
public final class MediaUtils {

    /**
     * Returns -1, 0 or 1 by the order of x and y, the same result as Long.compare. It avoids the
     * overflow a subtraction x - y could cause, for example Long.MIN_VALUE against 1.
     */
    public static int compareLong(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * True as soon as one prefix matches. An empty prefix array gives false, an empty prefix
     * string matches any target, and a null target throws NullPointerException.
     */
    public static boolean startsWithAny(String[] prefixes, String target) {
        for (String prefix : prefixes) {
            if (target.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cache-first fetch. The file name is the decimal hashCode of url inside the external cache
     * folder imagecache, so urls with equal hash codes share one file. A non-empty cached file is
     * returned as is. Otherwise the bytes are downloaded only when a network is connected or
     * connecting, and are written back when cache is true. When external storage is not mounted,
     * nothing is read or downloaded. Any exception yields null.
     */
    public static byte[] loadImageBytes(Context context, String url, boolean cache) {
        byte[] data = null;
        try {
            String folder = "imagecache";
            String path = null;
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                path = cacheFilePath("" + url.hashCode(), PlayerApplication.appContext, folder);
            }
            if (path != null) {
                File f = new File(path);
                if (f.exists()) {
                    data = readFileBytes(f);
                    // readFileBytes gives null for an empty or unreadable cache file, so control
                    // falls through to a fresh download instead of returning nothing.
                    if (data != null)
                        return data;
                }
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                if (cm != null)
                    networkInfo = cm.getActiveNetworkInfo();
                // A network that is still connecting is accepted here, unlike isNetworkAvailable,
                // which requires isConnected.
                boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                if (isConnected) {
                    data = downloadBytes(url);
                    // data can be null after a failed download; saveCachedFile then writes
                    // nothing.
                    if (cache)
                        saveCachedFile(url, data, folder);
                }
            }
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Returns the full body only for HTTP 200. Any other status, or an empty body, gives null,
     * while I/O failures propagate as IOException. The connect and read steps each time out after
     * 60000 ms.
     */
    public static byte[] downloadBytes(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(60000);
        con.setReadTimeout(60000);
        // Reading a header makes the connection open, so the status check below refers to the same
        // response.
        String contentEncoding = con.getContentEncoding();

        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
            con.disconnect();
            return null;
        }
        InputStream is = con.getInputStream();
        // A gzip Content-Encoding is unwrapped here, so the returned bytes are the decoded body.
        if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
            is = new GZIPInputStream(is);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads until read returns -1. A zero-length read writes nothing and the loop goes on.
        do {
            len = is.read(buffer);
            if (len > 0) {
                os.write(buffer, 0, len);
            }
        } while (len >= 0);
        byte[] data = os.toByteArray();
        is.close();
        os.close();
        con.disconnect();
        if (data == null || data.length <= 0) {
            return null;
        }
        return data;
    }

    /**
     * Reads the whole file into memory. An empty file or any I/O failure gives null, and the input
     * stream is closed on both paths.
     */
    public static byte[] readFileBytes(File file) {
        byte[] data = null;
        int size;
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            byte[] buf = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            while ((size = inStream.read(buf)) > -1) {
                output.write(buf, 0, size);
            }
            data = output.toByteArray();
            inStream.close();
            output.close();
            if (data == null || data.length <= 0) return null;
            return data;
        } catch (Exception e) {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ex) {
                }
            }
            return null;
        }
    }

    /**
     * Writes under the hashed name that loadImageBytes reads. Skipped when storage is not mounted
     * or data is null; a failed write leaves no file.
     */
    public static void saveCachedFile(String url, byte[] data, String folder) {
        String path = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            path = cacheFilePath("" + url.hashCode(), PlayerApplication.appContext, folder);
        }
        if (path == null || data == null)
            return;
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(data);
            fos.flush();
        } catch (Exception ex) {
            // A part-written file would be read back as the image, so none is kept.
            new File(path).delete();
        }
    }

    /**
     * Reports true while the application context is not yet set, so callers go ahead as if online.
     * Otherwise it is true only for an active network that is fully connected.
     */
    public static boolean isNetworkAvailable() {
        if (PlayerApplication.appContext == null)
            return true;
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                PlayerApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivityManager != null)
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            isConnected = true;
        return isConnected;
    }

    /**
     * Builds <external cache dir>/<folder>/<fileName> and creates the folder when needed; mkdir
     * creates only the last level and its result is ignored. getExternalCacheDir returns null when
     * shared storage is unavailable, which makes this throw, so each shown caller checks
     * MEDIA_MOUNTED first.
     */
    public static String cacheFilePath(String fileName, Context context, String folder) {
        File mediaStorage = context.getExternalCacheDir();
        File mediaStorageDir = new File(mediaStorage.getPath() + "/" + folder);
        mediaStorageDir.mkdir();
        return mediaStorageDir.getPath() + "/" + fileName;
    }

    /**
     * Remembers a decoded image by url; null bitmaps are ignored. Values are weak references, so
     * the collector may clear an entry's bitmap once nothing else holds it.
     */
    public static void cacheBitmap(String url, Bitmap data) {
        if (data == null)
            return;
        if (bitmapCache == null) {
            bitmapCache = new HashMap<String, WeakReference<Bitmap>>();
        }
        bitmapCache.put(url, new WeakReference<Bitmap>(data));
    }

    /**
     * Unlike cacheBitmap, this also stores a null bitmap. loadThumbnail treats a null or cleared
     * reference as a miss and queues the view again.
     */
    public static void cacheThumbnail(String url, Bitmap data) {
        if (thumbnailCache == null) {
            thumbnailCache = new HashMap<String, WeakReference<Bitmap>>();
        }
        thumbnailCache.put(url, new WeakReference<Bitmap>(data));
    }

    /**
     * Shows the cached thumbnail when its weak reference still holds a bitmap. Otherwise it queues
     * the view on one of two background workers kept in static fields: inCache selects
     * ImageCacheLoader, which is fed weak view references, and false selects VideoThumbLoader,
     * which is fed the views themselves. A worker is created and started only when its field is
     * null or its thread has finished. While a worker runs, new views go onto its pending stack. A
     * view with an empty url is hidden and nothing is loaded.
     */
    public static void loadThumbnail(IVVideoThumbView view, boolean inCache) {
        if (thumbnailCache == null) {
            thumbnailCache = new HashMap<String, WeakReference<Bitmap>>();
        }
        String url = view.getUrl();
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        WeakReference<Bitmap> cached = thumbnailCache.get(url);
        if (cached != null && cached.get() != null) {
            view.setImageBitmap(cached.get());
            view.setVisibility(View.VISIBLE);
        } else {
            try {
                if (inCache) {
                    if (thumbnailWorker != null && thumbnailWorker.isAlive()) {
                        // hand the view to the running worker
                        ImageCacheLoader worker = thumbnailWorker;
                        worker.fromNetwork = true;
                        try {
                            Stack<WeakReference<IVVideoThumbView>> pending = worker.pendingViews;
                            if (pending != null) {
                                // When more than 15 views are waiting, the stack is emptied before
                                // the new one is added. At most 16 are held, and every earlier
                                // request is dropped.
                                if (pending.size() > 15) {
                                    worker.pendingViews.clear();
                                }
                                worker.pendingViews.add(new WeakReference<>(view));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // budget rises by one per call but never past 5.
                        int count = worker.budget;
                        if (count < 5) {
                            worker.budget = count + 1;
                        }
                    } else {
                        // The new worker gets this view through its constructor, so the view is
                        // not pushed on any pending stack.
                        thumbnailWorker = new ImageCacheLoader(view, true);
                        thumbnailWorker.start();
                    }
                } else {
                    if (listThumbnailWorker != null &&
                            listThumbnailWorker.isAlive()) {
                        VideoThumbLoader worker = listThumbnailWorker;
                        if (worker != null) {
                            // With more than 100 views waiting, the whole queue is dropped. Those
                            // views are not loaded by this worker unless loadThumbnail is called
                            // for them again.
                            if (worker.pendingViews.size() > 100) {
                                worker.pendingViews.clear();
                            }
                            Stack<IVVideoThumbView> pending = worker.pendingViews;
                            if (pending != null) {
                                // Removing an existing entry before the push moves a repeated view
                                // to the top of the stack instead of listing it twice.
                                if (pending.contains(view)) {
                                    worker.pendingViews.remove(view);
                                }
                                worker.pendingViews.push(view);
                            }
                        }
                    } else {
                        listThumbnailWorker = new VideoThumbLoader(view);
                        listThumbnailWorker.start();
                    }
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Unlike loadImageBytes, url is used as the file name itself, not its hashCode, so the two
     * readers share a file only when the caller passes the hashed name. Returns a down-sampled
     * bitmap, or null when storage is not mounted, the file is missing or empty, or anything
     * throws.
     */
    public static Bitmap loadCachedBitmap(String url, String folder) {
        try {
            String state = Environment.getExternalStorageState();
            String path = null;
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                path = cacheFilePath(url, PlayerApplication.appContext, folder);
            }
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    byte[] imageData = readFileBytes(file);
                    if (imageData != null)
                        return decodeSampledBitmap(imageData);
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Formats as h:mm:ss from one hour up, else m:ss; only minutes and seconds are zero-padded,
     * and negative input gets a leading minus. For 3,725,000 ms, 3725 s gives 5 s and 62 min,
     * which is 2 min and 1 h, so "1:02:05". -65,000 ms gives "-1:05". Sub-second parts are
     * truncated, and the US-locale formatter keeps ASCII digits whatever the device locale.
     */
    public static String formatDuration(long millis) {
        boolean negative = false;
        if (millis < 0) {
            negative = true;
        }
        long totalSeconds = Math.abs(millis) / 1000L;
        int seconds = (int) (totalSeconds % 60L);
        long totalMinutes = totalSeconds / 60L;
        int minutes = (int) (totalMinutes % 60L);
        long hours = totalMinutes / 60L;

        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if (hours > 0) {
            return (negative ? "-" : "") + (int) hours + ":" + format.format(minutes) + ":" + format.format(seconds);
        } else {
            return (negative ? "-" : "") + minutes + ":" + format.format(seconds);
        }
    }

    /**
     * Three pairs that decode to x, y and z give "yxz": x is appended, y prepended, z appended. A
     * fourth pair w would then give "wyxz". A trailing unpaired digit is ignored, a non-hex pair
     * throws NumberFormatException, and empty input returns "".
     */
    public static String hexDecode(String data) {
        String result = "";
        int num = 0;
        int last = -1;
        int i = 0, j = 1;
        // each pair of hex digits is one char; even positions are appended, odd ones prepended
        while (i < data.length() && j < data.length()) {
            char c = (char) Integer.parseInt("" + data.charAt(i) + data.charAt(j), 16);
            while (true) {
                if (num % 2 == 0)
                    result = result + c;
                else
                    result = c + result;
                if (num > last) {
                    last++;
                    num++;
                    i += 2;
                    j += 2;
                    break;
                }
                last--;
            }
        }
        return result;
    }

    /**
     * Uses the same alternating-ends order as hexDecode, over single characters lowered by 3 code
     * units. "def" becomes a, b, c and then "bac". A character below code unit 3 wraps around to
     * the top of the char range.
     */
    public static String shiftChars(String input) {
        String result = "";
        int num = 0;
        int last = -1;
        int i = 0;
        // each char is shifted down by 3; even positions are appended, odd ones prepended
        while (i < input.length()) {
            char ch = (char) (input.charAt(i) - 3);
            while (true) {
                if (num % 2 == 0) {
                    result = result + ch;
                } else {
                    result = ch + result;
                }
                if (num > last) {
                    last++;
                    num++;
                    i++;
                    break;
                }
                last--;
            }
        }
        return result;
    }

    /**
     * Returns defVal for null, and for any string Integer.parseInt rejects, such as "12a" or "".
     * The rejected strings also print a stack trace.
     */
    public static int parseIntOr(String value, int defVal) {
        if (value == null)
            return defVal;
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Builds a PlayerAct intent for a stream url with optional request headers and the OkHttp
     * flag; a stickybannerpos of -1 means no banner position extra is added. The class is resolved
     * against context, but the intent is not started here. It goes to InterstitialAdManager.showAd
     * together with lActivity.
     */
    public static void openPlayerWithHeaders(Context context, Activity lActivity,
                                             String url, Bundle streamHeaderParams, boolean isUseOkHttp, int stickybannerpos) {
        Intent intent = new Intent();
        intent.putExtra("data_url", url);
        intent.setClass(context, PlayerAct.class);
        if (streamHeaderParams != null)
            intent.putExtra("StartActivityUtility.player_headers", streamHeaderParams);
        intent.putExtra("is_use_ok_http_library", isUseOkHttp);
        if (stickybannerpos != -1) {
            intent.putExtra("INTENT_EXTRA_BANNER_AD_POS", stickybannerpos);
        }
        InterstitialAdManager.showAd(lActivity,
                AppHelper.interstitialAdUnitA, "PlayerAct",
                intent, 0, false);
    }



    /**
     * Finds video files on every storage root it can discover and returns them sorted with
     * PhoneVideoFileComparator. Roots come from /proc/mounts, from the colon-separated
     * custom_paths preference, and from removable volumes. Those volumes are found through
     * getExternalFilesDirs on KitKat and later, or through the mount command before it. Each
     * existing root is then walked breadth-first. A non-null lLoadingMarker is treated as a
     * BitmapLoadThread: partial results go to its callback, and a null callback stops the scan
     * early.
     */
    public static ArrayList<PhoneVideoFileData> scanVideoFiles(final Context context,
                                                               Marker lLoadingMarker) {
        Stack<File> dirsToScan = new Stack<File>();
        Set<String> scannedPaths = new HashSet<>();

        List<File> files = new ArrayList<>();

        final Set<String> realPaths = new HashSet<>();
        final List<String> mountPoints = new ArrayList<>();
        // The primary external storage path is always a root. Its presence also keeps a
        // /proc/mounts line with the same mount point from being added again.
        mountPoints.add(Environment.getExternalStorageDirectory().getPath());
        List<String> vfatFstypes = Arrays.asList(new String[]{"vfat", "exfat", "sdcardfs", "fuse"});
        List<String> ignoredFstypes = Collections.<String>singletonList("tmpfs");
        String[] validPointPrefixes = {"/mnt", "/Removable"};
        String[] ignoredPoints = {"/mnt/secure", "/mnt/shell", "/mnt/asec", "/mnt/obb", "/mnt/media_rw/extSdCard", "/mnt/media_rw/sdcard", "/storage/emulated"};
        String[] validDevicePrefixes = {"/dev/block/vold", "/dev/fuse", "/mnt/media_rw/extSdCard"};
        String[] mountPoint = null;

        BufferedReader bufReader = null;
        try {
            String line;
            String device;
            String point;
            String fstype;
            StringTokenizer tokens;
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            while ((line = bufReader.readLine()) != null) {
                tokens = new StringTokenizer(line, " ");
                // Each /proc/mounts line holds device, mount point, file system type and options,
                // in that order; only the first three tokens are used.
                device = tokens.nextToken();
                point = tokens.nextToken();
                fstype = tokens.nextToken();
                // Any mount point containing "usb" is accepted without the file system and device
                // checks below.
                if (point != null && point.contains("usb")) {
                    mountPoints.add(point);
                }
                // Any other point must not be tmpfs or under an ignored prefix, and must come from
                // a vold block device, /dev/fuse or the extSdCard path. It must also have a
                // FAT-family or FUSE type or sit under /mnt or /Removable. A /dev/block/vold
                // device on /storage/sdcard1 as vfat qualifies; the same device as ext4 on /data
                // does not.
                if (!mountPoints.contains(point)) {
                    if (!ignoredFstypes.contains(fstype) &&
                            !startsWithAny(ignoredPoints, point)) {
                        if (startsWithAny(validDevicePrefixes, device)
                                && (vfatFstypes.contains(fstype) ||
                                startsWithAny(validPointPrefixes, point))) {
                            mountPoints.add(point);
                        }
                    }
                }
            }

            mountPoint = new String[mountPoints.size()];
            for (int i = 0; i < mountPoints.size(); i++) {
                mountPoint[i] = mountPoints.get(i);
            }
        } catch (IOException e) {

        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            bufReader.close();
        } catch (IOException e) {
        }
        realPaths.addAll(Arrays.asList(mountPoint));
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String mountOutput = "";
        String custom = settings.getString("custom_paths", "");
        // An empty preference adds no path. Otherwise each colon-separated entry becomes a root,
        // so "/a:/b" adds /a and /b.
        realPaths.addAll(Arrays.asList(custom.equals("") ? new String[0] : custom.split(":")));

        int sdkInt = Build.VERSION.SDK_INT;
        Set<String> removableDirs = new HashSet<>();
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            Context appContext = PlayerApplication.appContext;
            // getExternalFilesDirs returns one app directory per shared volume, shaped like
            // <volume>/Android/data/<package>/files/external. The volume root is recovered below
            // by cutting at /Android/data.
            for (File file : appContext.getExternalFilesDirs("external")) {
                // Skip null files and the primary external storage
                if (file == null
                        || file.equals(appContext.getExternalFilesDir("external")))
                    continue;

                int index = file.getAbsolutePath().lastIndexOf("/Android/data");

                if (index >= 0) {
                    String path = file.getAbsolutePath().substring(0, index);

                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }

                    boolean removable;

                    // Check if external storage is removable (like a SD card)
                    if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                        removable = Environment.isExternalStorageRemovable(file);
                    } else {
                        String state;

                        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                            state = Environment.getExternalStorageState(file);
                        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                            state = Environment.getStorageState(file);
                        } else {
                            try {
                                if (file.getCanonicalPath().startsWith(
                                        Environment.getExternalStorageDirectory().getCanonicalPath())) {
                                    state = Environment.getExternalStorageState();
                                } else {
                                    state = "unknown";
                                }
                            } catch (IOException e) {
                                state = "unknown";
                            }
                        }

                        // On KitKat, where isExternalStorageRemovable(File) is not available, any
                        // secondary volume whose state is mounted counts as removable.
                        removable = Environment.MEDIA_MOUNTED.equals(state);
                    }

                    if (removable)
                        removableDirs.add(path);
                }
            }
        } else {
            // parse the output of the mount command
            try {
                Process process = new ProcessBuilder()
                        .command("mount")
                        .redirectErrorStream(true).start();

                process.waitFor();

                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    mountOutput = mountOutput + new String(buffer, 0, read);
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A line qualifies when it has no "asec" and, ignoring case, mentions vold, one of the
            // listed file system types and rw. Every token starting with "/" that is not the vold
            // device itself is then taken as a removable root.
            for (String line : mountOutput.split("\n")) {
                if (!line.toLowerCase(Locale.US).contains("asec")) {
                    if (line.matches(
                            "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")) {

                        for (String part : line.split(" ")) {
                            if (part.startsWith("/")) {
                                if (!part.toLowerCase(Locale.US).contains("vold"))
                                    removableDirs.add(part);
                            }
                        }
                    }
                }
            }
        }
        // realPaths is a Set, so a root reported by more than one source appears once. Paths that
        // do not exist are dropped in the loop below.
        realPaths.addAll(removableDirs);
        String paths[] = realPaths.toArray(new String[realPaths.size()]);

        for (String path : paths) {
            File f = new File(path);
            if (f.exists()) {
                files.add(f);
            }
        }

        dirsToScan.addAll(files);

        // vidFileFilter picks the entries scanned in each directory, both files and folders.
        // vidextFileFilter picks the thumbnail candidates that sit beside a video.
        MediaFileFilter vidFileFilter = new MediaFileFilter(null);

        VideoFileFilter vidextFileFilter = new VideoFileFilter();

        File[] list;
        File entry = null;
        ArrayList<PhoneVideoFileData> data = new ArrayList<PhoneVideoFileData>();
        PhoneVideoFileData fileData = null;
        // Taking element 0 while push adds at the end makes the Stack behave as a FIFO queue. The
        // walk is therefore breadth-first: all roots first, then their subdirectories level by
        // level.
        while (dirsToScan.isEmpty() == false) {
            entry = dirsToScan.firstElement();
            dirsToScan.removeElementAt(0);
            File file = null;
            String dirPath = null;
            dirPath = entry.getAbsolutePath();
            // skip kernel and device file systems
            if (dirPath.startsWith("/proc/")) continue;
            if (dirPath.startsWith("/sys/")) continue;
            if (dirPath.startsWith("/dev/")) continue;

            // Canonical paths make a directory reached through a symlink, or through two
            // overlapping roots, count only once in scannedPaths. If canonicalization fails, the
            // absolute path is kept.
            try {
                dirPath = entry.getCanonicalPath();
            } catch (IOException ignored) {
            }

            if (scannedPaths.contains(dirPath)) continue;
            scannedPaths.add(dirPath);
            File nomedia = new File(dirPath + "/.nomedia");

            // folders holding a .nomedia file are skipped unless the setting includes them
            if (nomedia.exists() &&
                    getSettingBoolean("INCLUDE_NO_MEDIA", true)
                            == false)
                continue;
            try {

                list = entry.listFiles(vidFileFilter);
                if (list != null) {

                    for (int i = 0; i < list.length; i++) {
                        file = list[i];
                        if (file.isFile()) {

                            // With exactly one candidate in the folder, it becomes the thumbnail
                            // for every video there. With several, the first whose base name
                            // equals or contains the video's base name, ignoring case, is chosen;
                            // for example, candidate "Trip_cover" matches video "trip". No match,
                            // or any exception, leaves the thumbnail path null.
                            File[] thumbList;
                            File thumbPath = null;
                            try {
                                File parent = file.getParentFile();
                                if (parent != null && parent.isDirectory()) {
                                    thumbList = parent.listFiles(vidextFileFilter);
                                    if (thumbList != null) {
                                        if (thumbList.length == 1) thumbPath = thumbList[0];
                                        else {
                                            for (File thumb : thumbList) {
                                                String thumbName = FileNameUtils.getBaseName(thumb);
                                                String videoName = FileNameUtils.getBaseName(file);
                                                if (thumbName != null && videoName != null) {
                                                    if (thumbName.equalsIgnoreCase(videoName) || (thumbName.toLowerCase().contains(videoName.toLowerCase()))) {
                                                        thumbPath = thumb;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e1) {
                                thumbPath = null;
                            }
                            fileData = new
                                    PhoneVideoFileData(file.getName(), file.getPath(), file.getParent(),
                                    thumbPath != null ? thumbPath.getPath() : null,
                                    file.length(), file.lastModified());
                            try {
                                // readVideoMetadata swallows its own failures, so a file whose
                                // metadata cannot be read is still added, without duration or
                                // dimensions.
                                readVideoMetadata(context, fileData.getPath(), fileData);
                                data.add(fileData);
                                if (lLoadingMarker != null) {
                                    // A Marker of another type throws ClassCastException here. The
                                    // catch below swallows it after the file has already been
                                    // added.
                                    BitmapLoadThread tracker = (BitmapLoadThread) lLoadingMarker;
                                    long now = System.currentTimeMillis();
                                    boolean keepScanning;
                                    // A null callback ends the scan at once and returns the files
                                    // gathered so far, which may not be sorted.
                                    if (tracker.callback == null) {
                                        keepScanning = false;
                                    } else {
                                        // publish intermediate results at most every 500 ms
                                        if (!tracker.hasCachedList && tracker.lastPublishTime + 500L < now) {
                                            tracker.lastPublishTime = now;
                                            Collections.sort(data, new PhoneVideoFileComparator());
                                            LoadCallback listener = tracker.callback;
                                            if (listener != null) {
                                                listener.onVideosLoaded(groupByFolder(data), true);
                                            }
                                        }
                                        keepScanning = true;
                                    }
                                    if (!keepScanning) {
                                        return data;
                                    }
                                }
                            } catch (Exception e) {

                            }
                        } else if (file.isDirectory()) {
                            // Subdirectories join the end of the queue and are scanned after
                            // everything already waiting.
                            dirsToScan.push(file);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        Collections.sort(data, new PhoneVideoFileComparator());

        return data;
    }

    public static void showToast(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets duration, and dimensions with rotation (0 when absent) when width and height exist.
     * Nothing is set unless the duration parses to a positive number; a duration of 125000 gives
     * the text "2:05". Every Exception and Error, such as a file the retriever cannot open, is
     * swallowed. fileData is then left unchanged or only partly filled.
     */
    public static void readVideoMetadata(Context context, String path, PhoneVideoFileData fileData) {
        MediaMetadataRetriever retriever = null;
        try {
            String durationTime;

            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, Uri.parse(path));
            durationTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String rotationTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (durationTime != null) {
                long time = Long.parseLong(durationTime);
                if (time > 0) {
                    String text = formatDuration(time);
                    fileData.setVideoTime(text, time);
                    if (height != null && width != null) {
                        int h = Integer.parseInt(height);
                        int w = Integer.parseInt(width);
                        int rotation = 0;
                        if (rotationTime != null)
                            rotation = Integer.parseInt(rotationTime);
                        fileData.setVideoDimension(h, w, rotation);
                    }
                }
            }
        } catch (Error | Exception e) {
        } finally {
            // Released whether or not the file could be read.
            try {
                if (retriever != null) retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Groups videos into collections titled by the last segment of their parent folder, so
     * "/storage/emulated/0/Movies" gives "Movies". An empty parent, or one whose last '/' is
     * missing or at index 0 as in "/Movies", falls back to "Video Files". Inside each collection,
     * videos keep the order of the input list. The collections are then sorted with
     * VideoCollectionComparator.
     */
    public static ArrayList<VideoCollectionData> groupByFolder(ArrayList<PhoneVideoFileData> data) {
        ArrayList<VideoCollectionData> collectionList = new ArrayList<VideoCollectionData>();

        PhoneVideoFileData fileData;
        String title;
        for (int i = 0; i < data.size(); i++) {
            fileData = data.get(i);
            String parent = fileData.getParent();
            if (TextUtils.isEmpty(parent)) {
                title = "Video Files";
                addVideoToCollection(collectionList, title, fileData);
            } else {
                try {
                    title = "Video Files";
                    int sep = parent.lastIndexOf("/");
                    if (sep > 0) {
                        title = parent.substring(sep + 1, parent.length());
                    }
                } catch (Exception e) {
                    title = "Video Files";
                }
                addVideoToCollection(collectionList, title, fileData);
            }

        }

        Collections.sort(collectionList, new VideoCollectionComparator());
        return collectionList;
    }

    /**
     * Looks for an existing collection with indexOf, which applies VideoCollectionData.equals to a
     * probe built from the title and the parent folder's modified time. A match that has a list
     * gets the video appended and its count refreshed. Otherwise a new collection holding just
     * this video is added. The time stays 0 when the folder's time cannot be read.
     */
    public static void addVideoToCollection(ArrayList<VideoCollectionData> collectionList, String title, PhoneVideoFileData fileData) {
        String parent = fileData.getParent();
        long time = 0;
        try {
            File file = new File(parent);
            time = file.lastModified();
        } catch (Exception e) {
        }

        VideoCollectionData collectionData = new VideoCollectionData(title, null, time);
        int idx = collectionList.indexOf(collectionData);
        VideoCollectionData collection;
        if (idx > -1) {
            collection = collectionList.get(idx);
            if (collection != null && collection.getVideoList() != null) {
                collection.getVideoList().add(fileData);
                collection.setNoOfVideos();
            } else {
                ArrayList<PhoneVideoFileData> list = new ArrayList<PhoneVideoFileData>();
                list.add(fileData);
                collection = new VideoCollectionData(title, list, time);
                collectionList.add(collection);
            }
        } else {
            ArrayList<PhoneVideoFileData> list = new ArrayList<PhoneVideoFileData>();
            list.add(fileData);
            collection = new VideoCollectionData(title, list, time);
            collectionList.add(collection);
        }
    }

    /**
     * Expects Base64 of a 16-byte salt, then a 12-byte GCM IV, then the ciphertext with its
     * 16-byte tag. The AES key is derived with PBKDF2-HMAC-SHA1 from key and the salt over 32767
     * iterations, giving 128 bits, and the plaintext is returned as UTF-8. Fewer than 28 decoded
     * bytes throws NegativeArraySizeException. A mismatching key or altered data fails the GCM tag
     * check with a BadPaddingException subtype.
     */
    public static String deserializeAesData(String dataString, String key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] encrypted = Base64.decode(dataString, Base64.DEFAULT);
        byte[] salt = new byte[16];
        byte[] ivAndCiphertext = new byte[encrypted.length - 16];
        System.arraycopy(encrypted, 0, salt, 0, 16);
        System.arraycopy(encrypted, 16, ivAndCiphertext, 0, ivAndCiphertext.length);

        PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray(), salt, 32767, 128);
        byte[] secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(pbeKeySpec).getEncoded();
        byte[] iv = new byte[12];
        byte[] ciphertext = new byte[ivAndCiphertext.length - 12];
        System.arraycopy(ivAndCiphertext, 0, iv, 0, 12);
        System.arraycopy(ivAndCiphertext, 12, ciphertext, 0, ciphertext.length);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        byte[] message = cipher.doFinal(ciphertext);
        return new String(message, StandardCharsets.UTF_8);
    }

    /**
     * Parses the stored config once and keeps the result in playersConfig. A null result or an
     * exception leaves the field null, so each later call tries again.
     */
    public static ConfigLoader getPlayersConfigCached() {
        if (playersConfig == null) {
            try {
                playersConfig = loadPlayersConfig();
            } catch (Exception e) {
            }
        }
        return playersConfig;
    }

    /**
     * Null until getPlayersConfigCached succeeds; setting it back to null makes the next call
     * parse the preference again.
     */
    public static ConfigLoader playersConfig;

    /**
     * Reads the JSON text saved under players_supported in the default preferences. Returns null
     * when there are no preferences or the text is empty, and lets malformed JSON throw
     * JSONException.
     */
    public static ConfigLoader loadPlayersConfig() throws JSONException {
        SharedPreferences preferences = PlayerApplication.getDefaultPreferences();
        String json = "";
        if (preferences != null)
            json = PlayerApplication.getDefaultPreferences().getString("players_supported", "");
        if (json != null && !json.isEmpty()) {
            return parsePlayersConfig(json);
        } else {
            return null;
        }
    }

    /**
     * Every top-level key is optional and has a default. dplayers, update and ouradinfo each give
     * null when missing or broken, and the player title and description get built-in English text.
     * hideintersial defaults to 1, shvideointersial to true, and premium status and nadrecycle to
     * false. The method throws only for invalid top-level JSON, or when dplayers, update or
     * ouradinfo holds the wrong kind of value.
     */
    public static ConfigLoader parsePlayersConfig(String rawJsonData) throws JSONException {
        JSONObject config = new JSONObject(rawJsonData);

        ArrayList<String> players = null;
        if (config.has("dplayers")) {
            JSONArray data = config.getJSONArray("dplayers");
            try {
                players = new ArrayList<String>();
                // One unreadable entry discards the whole list rather than being skipped.
                for (int i = 0; i < data.length(); i++) {
                    players.add(data.getString(i));
                }
            } catch (Exception e) {
                players = null;
            }
        }

        PromoItem newestExternal = null;
        if (config.has("update")) {
            JSONObject json = config.getJSONObject("update");
            try {
                // v, vn and vu are required; if any is missing, there is no update item. vt, vd
                // and pbtnlabel fall back to default text.
                int version = json.getInt("v");
                String versionName = json.getString("vn");
                String versionUrl = json.getString("vu");
                String versionTitle = "Please update app.";
                if (json.has("vt")) {
                    versionTitle = json.getString("vt");
                }
                String versionDescr = "We recommend to update the app to properly play video.";
                if (json.has("vd")) {
                    versionDescr = json.getString("vd");
                }
                // Only the presence of ve matters. Any value, even 0 or false, marks the update
                // essential.
                boolean essential = json.has("ve");
                String buttonText = "Install Update";
                if (json.has("pbtnlabel")) {
                    buttonText = json.getString("pbtnlabel");
                }
                newestExternal = new PromoItem(versionUrl, versionTitle, versionDescr, buttonText, version, versionName, essential);
            } catch (Exception e) {

            }
        }

        AdInfo model = null;
        if (config.has("ouradinfo")) {
            JSONObject json = config.getJSONObject("ouradinfo");
            // Every ad field is optional, defaulting to -1, null or false. ism3u counts as true
            // only for the integer 1, and ahi is read as a double and narrowed to float.
            if (json != null) {
                try {
                    int type = -1;
                    if (json.has("ty")) {
                        type = json.getInt("ty");
                    }
                    String iurl = null;
                    if (json.has("iurl")) {
                        iurl = json.getString("iurl");
                    }
                    String surl = null;
                    if (json.has("lurl")) {
                        surl = json.getString("lurl");
                    }
                    String title = null;
                    if (json.has("ti")) {
                        title = json.getString("ti");
                    }
                    String des = null;
                    if (json.has("des")) {
                        des = json.getString("des");
                    }
                    boolean ism3u = false;
                    if (json.has("ism3u")) {
                        ism3u = (json.getInt("ism3u") == 1);
                    }

                    int weightage = -1;
                    if (json.has("ws")) {
                        weightage = json.getInt("ws");
                    }

                    double ahi = -1;
                    if (json.has("ahi")) {
                        ahi = json.getDouble("ahi");
                    }

                    model = new AdInfo(type, iurl, surl, title, des, ism3u, weightage, (float) ahi);
                } catch (Exception e) {
                    model = null;
                }
            }
        }

        String mbase = null;
        if (config.has("mbase")) {
            mbase = config.getString("mbase");
        }

        String plTitle = "External player required";
        if (config.has("pltitle")) {
            plTitle = config.getString("pltitle");
        }

        String plDes = "The default Video Player in your phone does not support the video codec of the Video File. So Please install the recommended Video Player to smoothly play all the downloaded videos.";
        if (config.has("pldesc")) {
            plDes = config.getString("pldesc");
        }

        int hideinterstician = 1;
        if (config.has("hideintersial")) {
            // optInt gives 0 when the value cannot be read as a number, so a present but malformed
            // value turns the default 1 into 0.
            hideinterstician = config.optInt("hideintersial");
        }

        boolean shvideointersialfinal = true;
        if (config.has("shvideointersial")) {
            // Once the key exists, only a value of 1 keeps this true.
            shvideointersialfinal = config.optInt("shvideointersial") == 1;
        }

        // premium when the named package is installed
        boolean isPremium = false;
        if (config.has("premiumapp")) {
            String pappName = config.optString("premiumapp");
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which is the false case. The flag argument only shapes the returned info.
                PlayerApplication.appContext.getPackageManager().getPackageInfo(pappName, PackageManager.GET_ACTIVITIES);
                isPremium = true;
            } catch (Exception e) {
                isPremium = false;
            }
        }

        boolean nadrecycle = false;
        if (config.has("nadrecycle")) {
            nadrecycle = config.optInt("nadrecycle") == 1;
        }

        return new ConfigLoader(model, players, newestExternal, plTitle, plDes, mbase, hideinterstician, shvideointersialfinal, isPremium, nadrecycle);
    }

    /**
     * Uses a power-of-two inSampleSize that halves both sides while each is still above 480. For
     * 2000 x 1500, the loop gives 1000 x 750 at 2, then 500 x 375 at 4, so the image decodes at 4.
     * For 2000 x 400 it stays 1, because the height already fits. Bytes that are not an image give
     * an outWidth of -1, a sample of 1 and a null bitmap.
     */
    public static Bitmap decodeSampledBitmap(byte[] bytes) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int width = options.outWidth;
        int height = options.outHeight;
        final int reqWidth = 480;
        final int reqHeight = 480;
        int inSampleSize = 1;

        while (width > reqWidth && height > reqHeight) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSampleSize;
        options.inScaled = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }

    /**
     * Does nothing when the permission is already held. Otherwise shows a
     * rationale dialog whose buttons retry or cancel, or requests the permission directly with
     * request code 11, which the result callback receives.
     */
    public static void requestStoragePermission(Activity lActivity) {
        // Permission already granted
        if (ContextCompat.checkSelfPermission(lActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(lActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(lActivity);
            alert.setTitle(R.string.please_give_requested_permission);
            alert.setMessage(R.string.app_required_write_stoage_permission);
            alert.setPositiveButton(android.R.string.yes,
                    new RetryPermissionListener(lActivity));
            alert.setNegativeButton(android.R.string.no,
                    new CancelPermissionListener(lActivity));
            alert.show();
            return;
        }
        ActivityCompat.requestPermissions(lActivity,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                11);
    }

    /**
     * Uses 1024-based steps: whole bytes below 1024, then kB below 1048576, MB below 1073741824,
     * and GB above, each with two decimals. 1536 gives "1.50 kB" and 5,242,880 gives "5.00 MB".
     * String.format without a Locale uses the device default, so the decimal mark may be a comma.
     * Negative sizes fall into the bytes branch.
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long sizeBytes) {
        if (sizeBytes < 1024) {
            try {
                return String.format("%d B", sizeBytes);
            } catch (Exception ex) {
                return "NA";
            }
        }
        if (sizeBytes < 1048576) {
            return String.format("%.2f kB", sizeBytes / 1024.0F);
        } else if (sizeBytes < 1073741824) {
            return String.format("%.2f MB", sizeBytes / 1024.0F / 1024.0F);
        } else {
            return String.format("%.2f GB", sizeBytes / 1024.0F / 1024.0F / 1024.0F);
        }
    }

    public static void openVideoInfo(Context context, Activity lActivity, PhoneVideoFileData fileData) {
        Intent intent = new Intent();
        intent.putExtra("VIDEO_EXTRA", fileData);
        intent.setClass(context, VideoInfoActivity.class);
        InterstitialAdManager.showAd(lActivity, AppHelper.interstitialAdUnitA, "VideoInfoActivity", intent, 0, false);
    }

    public static void openCollectionVideoList(Context context,
                                               Activity lActivity,
                                               VideoCollectionData videoCollectionData) {
        Intent intent = new Intent();
        intent.putExtra("mediaitems", videoCollectionData);
        intent.setClass(context, CollectionVideoListActivity.class);
        // The Activity check is made on context, while showAd always receives lActivity. 201 is
        // passed only when context is an Activity, and 0 otherwise.
        if (context instanceof Activity) {
            InterstitialAdManager.showAd(lActivity, AppHelper.interstitialAdUnitA, "CollectionVideoListActivity", intent, 201, false);
        } else {
            InterstitialAdManager.showAd(lActivity, AppHelper.interstitialAdUnitA, "CollectionVideoListActivity", intent, 0, false);
        }
    }

    public static void openFavourites(Activity lActivity) {
        Intent intent = new Intent();
        intent.setClass(lActivity, FavouriteVideoAct.class);
        InterstitialAdManager.showAd(lActivity, AppHelper.interstitialAdUnitA, "FavouriteVideoAct", intent, 0, false);
    }

    /**
     * Opens url in any app that handles ACTION_VIEW. If no app can handle it, or anything else
     * throws, the exception is swallowed and nothing happens.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception e) {

        }
    }

    /**
     * Hands the whole list and the start index to PlayerAct under array_list and
     * MEDIA_FOLDER_POSITION. Unlike openPlayerWithList, no single video path is added.
     */
    public static void openPlayerList(Context context, Activity lActivity, int position, ArrayList<PhoneVideoFileData> fileData) {
        Intent intent = new Intent();
        intent.putExtra("array_list", fileData);
        intent.putExtra("MEDIA_FOLDER_POSITION", position);
        intent.setClass(context, PlayerAct.class);
        InterstitialAdManager.showAd(lActivity, AppHelper.interstitialAdUnitA, "PlayerAct", intent, 0, false);
    }

    /**
     * Only the favourite's url reaches PlayerAct, as data_url, the same extra
     * openPlayerWithHeaders uses, but without headers or the OkHttp flag.
     */
    public static void openFavouriteVideo(Context context, Activity lActivity,
                                          FavouriteVideoData fileData) {
        Intent intent = new Intent();
        intent.putExtra("data_url", fileData.getUrl());
        intent.setClass(context, PlayerAct.class);
        InterstitialAdManager.showAd(lActivity,
                AppHelper.interstitialAdUnitA, "PlayerAct",
                intent, 0, false);
    }

    /**
     * False for null or for any text containing the lowercase tag "<html>". The check is
     * case-sensitive, so text with "<HTML>" still returns true.
     */
    public static boolean isNotHtml(String url) {
        return url != null && !url.contains("<html>");
    }

    /**
     * Builds the map from preferences once and returns that same map afterwards. Later preference
     * edits are not seen unless made through setSortType, or after settingsMap is set back to
     * null. Keys are internal names read from preference keys, for example INCLUDE_NO_MEDIA from
     * switch_pref_include_videos_in_nomedia. Every boolean defaults to true.
     */
    public static HashMap<String, Object> getSettings() {
        if (settingsMap == null) {
            SharedPreferences settings =
                    PreferenceManager.getDefaultSharedPreferences(PlayerApplication.appContext);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("INCLUDE_NO_MEDIA", settings.getBoolean("switch_pref_include_videos_in_nomedia", true));
            map.put("RESUME_LAST_PLAYED", settings.getBoolean("switch_pref_resume_video_plaback", true));
            map.put("Settings.SORT_TYPE",
                    PlayerApplication.getDefaultPreferences().getInt("Settings.SORT_TYPE", -1));
            // The orientation is stored as a string preference, so it goes through parseIntOr and
            // becomes 1 when it cannot be read.
            map.put("VIDEO_SCREEN_ORIENTATION",
                    parseIntOr(settings.getString("list_pref_player_screen_rotation", "1"), 1));
            map.put("Settings.BLOCK_ADS_KEY",
                    settings.getBoolean("switch_pref_block_ads", true));
            map.put("Settings.STORE_BROWSING_HISTORY",
                    settings.getBoolean("switch_pref_store_history", true));
            settingsMap = map;
        }
        return settingsMap;
    }

    /**
     * Shared cache behind getSettings. Readers and setSortType work on the same map instance.
     */
    public static HashMap<String, Object> settingsMap;

    /**
     * Falls back to ActivityInfo.SCREEN_ORIENTATION_PORTRAIT only when the entry is missing or is
     * not an Integer. getSettings stores an Integer here, so the parsed preference is normally
     * returned.
     */
    public static int getVideoScreenOrientation() {
        Object value = getSettings().get("VIDEO_SCREEN_ORIENTATION");
        if (value != null && value instanceof Integer) {
            return ((Integer) value).intValue();
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Returns the cached Boolean under key. It returns defValue when the key is absent, holds
     * another type, or getSettings throws.
     */
    public static boolean getSettingBoolean(String key, boolean defValue) {
        try {
            Object valueObj = getSettings().get(key);
            if (valueObj != null && valueObj instanceof Boolean) {
                return (Boolean) valueObj;
            }
        } catch (Exception e) {

        }
        return defValue;
    }


    /**
     * Updates the cached map first so getSortType sees the new value at once, then saves it with
     * apply, which writes to disk asynchronously.
     */
    public static void setSortType(int sortBy) {
        getSettings().put("Settings.SORT_TYPE", sortBy);
        PlayerApplication.getDefaultPreferences().edit().putInt("Settings.SORT_TYPE", sortBy).apply();
    }

    /**
     * Only the path, an optional subtitle path and the index travel in the intent. The collection
     * itself is kept in the static currentCollection rather than in the intent.
     */
    public static void openPlayerWithPath(Context context, Activity lActivity,
                                          PhoneVideoFileData phoneVideoFileData, int pos, VideoCollectionData lCollection) {
        currentCollection = lCollection;
        Intent intent = new Intent();
        intent.putExtra("MEDIA_FOLDER_VIDEO_PATH", phoneVideoFileData.getPath());
        String path = phoneVideoFileData.getSubTitlePath();
        if (path != null && !TextUtils.isEmpty(path)) {
            intent.putExtra("MEDIA_FOLDER_SUBTITLE_PATH", phoneVideoFileData.getSubTitlePath());
        }
        intent.putExtra("MEDIA_FOLDER_POSITION", pos);
        intent.setClass(context, PlayerAct.class);
        InterstitialAdManager.showAd(lActivity,
                AppHelper.interstitialAdUnitA, "PlayerAct",
                intent, 0, false);
    }

    /**
     * Does what openPlayerWithPath does, and also sends the full list under array_list, so the
     * player gets both the starting path and the list.
     */
    public static void openPlayerWithList(Context context, Activity lActivity,
                                          PhoneVideoFileData phoneVideoFileData,
                                          int pos, VideoCollectionData lCollection,
                                          ArrayList<PhoneVideoFileData> fileData) {
        currentCollection = lCollection;

        Intent intent = new Intent();
        intent.putExtra("MEDIA_FOLDER_VIDEO_PATH", phoneVideoFileData.getPath());
        intent.putExtra("array_list", fileData);
        String path = phoneVideoFileData.getSubTitlePath();
        if (path != null && !TextUtils.isEmpty(path)) {
            intent.putExtra("MEDIA_FOLDER_SUBTITLE_PATH", phoneVideoFileData.getSubTitlePath());
        }
        intent.putExtra("MEDIA_FOLDER_POSITION", pos);
        intent.setClass(context, PlayerAct.class);
        InterstitialAdManager.showAd(lActivity,
                AppHelper.interstitialAdUnitA, "PlayerAct",
                intent, 0, false);
    }

    /**
     * Defaults to true when the setting is missing.
     */
    public static boolean isResumeLastPlayed() {
        return getSettingBoolean("RESUME_LAST_PLAYED", true);
    }

    /**
     * Forgets the saved resume position of the video at position in the collection, keyed by its
     * path. Out-of-range positions change nothing: too large fails the size check, and a negative
     * index throws inside the try and is swallowed.
     */
    public static void clearResumePosition(VideoCollectionData videoCollectionData,
                                           int position) {
        if (videoCollectionData != null) {
            try {
                ArrayList<PhoneVideoFileData> fileDataList = videoCollectionData.getVideoList();
                if (fileDataList != null && position < fileDataList.size()) {
                    PhoneVideoFileData fileData = fileDataList.get(position);
                    String path = fileData.getPath();
                    HashMap<String, Long> positions = resumePositions;
                    if (positions != null) {
                        positions.remove(path);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resume positions keyed by video path. The field may be null, which clearResumePosition
     * tolerates.
     */
    public static HashMap<String, Long> resumePositions;

    /**
     * Set by openPlayerWithPath and openPlayerWithList just before the player is launched.
     */
    public static VideoCollectionData currentCollection;

    public static ArrayList<VideoCollectionData> collectionList;

    /**
     * Map behind cacheBitmap, created on the first call.
     */
    public static HashMap<String, WeakReference<Bitmap>> bitmapCache;

    /**
     * Url-to-thumbnail map shared by cacheThumbnail and loadThumbnail; either method creates it
     * when it is still null.
     */
    public static HashMap<String, WeakReference<Bitmap>> thumbnailCache;

    /**
     * The ImageCacheLoader that loadThumbnail feeds. It is replaced only after its thread has
     * finished.
     */
    public static ImageCacheLoader thumbnailWorker;

    /**
     * The VideoThumbLoader that loadThumbnail feeds when inCache is false. It is also replaced
     * only after its thread has finished.
     */
    public static VideoThumbLoader listThumbnailWorker;

    /**
     * Returns the system navigation bar dimension in pixels. Returns -1 when the device has a menu
     * or back key, or when the resource is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        try {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // devices without hardware keys show a navigation bar
            if (!hasMenuKey && !hasBackKey) {
                Resources resources = context.getResources();
                int orientation = resources.getConfiguration().orientation;
                String portraitName = "navigation_bar_height";
                int identifier;
                // large screens and up
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    identifier = resources.getIdentifier(orientation != Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height_landscape" : portraitName,
                            "dimen", "android");
                } else {
                    // Smaller screens read navigation_bar_width in landscape; in portrait, both
                    // branches read navigation_bar_height.
                    identifier = resources.getIdentifier(orientation != Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_width" : portraitName,
                            "dimen", "android");
                }
                // getIdentifier returns 0 for a missing resource name, which leads to the -1
                // result.
                if (identifier > 0) {
                    return resources.getDimensionPixelSize(identifier);
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Returns -1 when no sort type has been saved, which matches the default getSettings reads
     * from preferences.
     */
    public static int getSortType() {
        Object value = getSettings().get("Settings.SORT_TYPE");
        if (value != null && value instanceof Integer) {
            return (Integer) getSettings().get("Settings.SORT_TYPE");
        }
        return -1;
    }

    /**
     * Queues a Volley request on the app-wide RequestManager, which is created on first use under
     * the class lock, so concurrent first calls here create only one instance. The method returns
     * at once; listener or errorListener is called later with the parsed result or the failure.
     */
    public static void sendRequest(String url, StringParser parser, Response.Listener<StringParser> listener,
                                   Response.ErrorListener errorListener, HashMap<String, String> headers) {
        Context context = PlayerApplication.appContext;
        RequestManager manager;
        synchronized (RequestManager.class) {
            if (RequestManager.instance == null) {
                RequestManager.instance = new RequestManager(context);
            }
            manager = RequestManager.instance;
        }
        Request<StringParser> request = new StringRequest(url, parser, headers, listener, errorListener);
        manager.getRequestQueue().add(request);
    }

    public static String skipPathSegments(String path) {
        // drops everything up to and including the third '/'
        for (int n = 0; n < 3; n++) {
            path = path.substring(path.indexOf("/") + 1);
        }
        return path;
    }

    /**
     * Shows non-empty text and makes a GONE view visible. For null or empty text, it clears the
     * text and hides a VISIBLE view. An INVISIBLE view keeps its visibility in both cases.
     */
    public static void setTextOrHide(TextView view, String text) {
        if (text != null && !text.isEmpty()) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
            view.setText(text);
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
        view.setText("");
    }

    /**
     * Adds a smart banner, centred horizontally, at the end of a LinearLayout and returns it; any
     * other view gives null. No ad request is made here, so the returned AdView has not started
     * loading.
     */
    public static AdView addBannerToLinearLayout(Activity activity, View view, String adUnitId) {
        if (view != null && view instanceof LinearLayout) {
            AdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout) view).addView(adView, params);
            return adView;
        }
        return null;
    }

    /**
     * Places the banner in a FrameLayout, with atTop choosing between the two gravity values.
     * Other views fall back to addBannerToLinearLayout, which returns null unless the view is a
     * LinearLayout.
     */
    public static AdView addBannerAd(Activity activity, View view, boolean atTop, String adUnitId) {
        if (view != null && view instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) view;
            AdView adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (atTop) {
                params.gravity = 49;
            } else {
                params.gravity = 81;
            }
            layout.addView(adView, params);
            return adView;
        }
        return addBannerToLinearLayout(activity, view, adUnitId);
    }

}
