package app.thumb;

import com.RalveRel.videoplayer.PlayerApplication;

import app.events.LoadCallback;
import app.events.Marker;
import app.util.MediaUtils;

public class BitmapLoadThread extends Thread implements Marker {

    public boolean forceReload;
    public long startTime = 0;
    public LoadCallback callback;

    public BitmapLoadThread(final boolean stream, final LoadCallback callback, final boolean forceReload) {
        this.callback = callback;
        this.forceReload = forceReload;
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
