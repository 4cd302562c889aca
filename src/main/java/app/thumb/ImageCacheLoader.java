/*
 * Loads images for thumbnail views on a separate thread. For each view taken from pendingViews, it
 * first tries the disk cache keyed by the URL. If that misses, it fetches the bytes and decodes a
 * sampled bitmap. The bitmap is set on the view only if the view still shows the same URL, and it
 * is always stored in the memory cache.
 */
package app.thumb;

import android.graphics.Bitmap;

import com.RalveRel.videoplayer.PlayerApplication;
import com.RalveRel.videoplayer.views.IVVideoThumbView;

import app.util.MediaUtils;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ImageCacheLoader extends Thread {

    /**
     * Holds weak references, so a queued view that is discarded can be collected; a cleared
     * reference is simply skipped.
     */
    public Stack<WeakReference<IVVideoThumbView>> pendingViews;
    public boolean fromNetwork;
    /**
     * The number of pops left. Each pop costs one even when the view is gone or loading fails, so
     * one run handles at most 15 entries.
     */
    public int budget;

    public ImageCacheLoader(final IVVideoThumbView videoThumb, final boolean fromNetwork) {
        this.pendingViews = new Stack<>();
        if (videoThumb != null) {
            this.pendingViews.add(new WeakReference<>(videoThumb));
        }
        this.budget = 15;
        this.fromNetwork = fromNetwork;
    }

    @Override
    public void run() {
        IVVideoThumbView videoThumb;
        // polls the stack until it is empty; other code may add views while this thread runs
        while (true) {
            Stack<WeakReference<IVVideoThumbView>> views = this.pendingViews;
            if (views != null && !views.isEmpty() && budget > 0) {
                try {
                    // The stack is last in, first out, so the most recently queued view is served
                    // first.
                    videoThumb = this.pendingViews.pop().get();
                    if (videoThumb != null) {
                        Bitmap bitmap = null;
                        String vidUrl = videoThumb.getUrl();
                        if (vidUrl != null) {
                            // The disk cache key is the URL's hashCode as text, in the imagecache
                            // folder.
                            bitmap = MediaUtils.loadCachedBitmap(vidUrl.hashCode() + "", "imagecache");
                            if (bitmap != null) {
                                // The view may have been given another URL while loading, so this
                                // check keeps a stale image off it.
                                if (vidUrl != null && vidUrl.equalsIgnoreCase(videoThumb.getUrl())) {
                                    videoThumb.setBitmapSafely(bitmap, vidUrl);
                                }
                                MediaUtils.cacheBitmap(vidUrl, bitmap);
                            } else {
                                try {
                                    byte[] raw = MediaUtils.loadImageBytes(PlayerApplication.appContext, vidUrl, this.fromNetwork);
                                    if (raw != null) {
                                        bitmap = MediaUtils.decodeSampledBitmap(raw);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // bitmap may still be null here if fetching or decoding failed.
                                if (vidUrl != null && vidUrl.equalsIgnoreCase(videoThumb.getUrl())) {
                                    videoThumb.setBitmapSafely(bitmap, vidUrl);
                                }
                                MediaUtils.cacheBitmap(vidUrl, bitmap);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                --this.budget;
            }
            else break; // nothing left to load (or no budget): end, the next loadThumbnail starts a new loader
        }
    }
}
