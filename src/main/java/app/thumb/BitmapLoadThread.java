package app.thumb;

import com.RalveRel.videoplayer.PlayerApplication;

import app.events.LoadCallback;
import app.events.Marker;
import app.util.MediaUtils;

public class BitmapLoadThread extends Thread implements Marker {

    public boolean hasCachedList;
    public long lastPublishTime = 0;
    public LoadCallback callback;

    public BitmapLoadThread(final boolean forceRefresh, final LoadCallback callback, final boolean hasCachedList) {
        this.callback = callback;
        this.hasCachedList = hasCachedList;
    }

    @Override
    public void run() {
        // With no callback, no scan runs and collectionList keeps its old value.
        if (this.callback != null) {
            // The grouped result is stored in MediaUtils.collectionList before the callback sees it.
            this.callback.onVideosLoaded(MediaUtils.collectionList = MediaUtils.groupByFolder(
                    MediaUtils.scanVideoFiles(PlayerApplication.appContext, this)), false);
        }
    }
}
