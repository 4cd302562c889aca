/*
 * Produces thumbnails for local video files. Each popped view's path is looked up in the
 * VideoThumbImages disk cache. On a miss, a MINI_KIND frame is extracted, saved there as JPEG at
 * quality 70, and used. The bitmap goes to the view and to the memory cache, and
 * MediaUtils.listThumbnailWorker is cleared when the run ends.
 */
package app.thumb;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.RalveRel.videoplayer.views.IVVideoThumbView;

import app.util.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.util.Stack;

/**
 * Thread to load thumbnails of videos
 */
public class VideoThumbLoader extends Thread {

    /**
     * This is created only when the constructor gets a view. Otherwise it stays null, and run ends
     * through its outer catch.
     */
    public Stack<IVVideoThumbView> pendingViews;
    public int budget = 10;

    public VideoThumbLoader(final IVVideoThumbView videoThumb) {
        if (videoThumb != null) {
            this.pendingViews = new Stack<>();
            this.pendingViews.push(videoThumb);
        }
    }

    @Override
    public void run() {
        Bitmap bitmap;
        ByteArrayOutputStream bos;
        IVVideoThumbView vidThumb;
        try {
            //loading video thumbnail and cache them to disk
            while (!this.pendingViews.isEmpty() && budget  > 0) { //budget caps how many thumbnails one run loads
                bitmap = null;
                if ((vidThumb = this.pendingViews.pop()) != null) {
                    // Catching Error as well as Exception keeps one failing file, for example one
                    // that runs out of memory, from ending the loop.
                    try {
                        String file = vidThumb.getUrl();
                        // The cache key is the path's hashCode as text.
                        bitmap = MediaUtils.loadCachedBitmap(file.hashCode() + "", "VideoThumbImages");
                        if (bitmap == null) {
                            bitmap = ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MINI_KIND);
                            if (bitmap != null) {
                                bos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                                MediaUtils.saveCachedFile(file, bos.toByteArray(), "VideoThumbImages");
                            }
                        }
                        vidThumb.setBitmapSafely(bitmap, file);
                        MediaUtils.cacheThumbnail(file, bitmap);
                    } catch (Error|Exception ignored) {
                    }
                }
                --this.budget;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is cleared after the loop whether the run finished normally or failed.
        MediaUtils.listThumbnailWorker = null;
    }
}
