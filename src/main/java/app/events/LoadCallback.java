/*
 * Receives a loaded list of video collections along with whether the load was a refresh.
 */
package app.events;

import com.RalveRel.videoplayer.player.entity.VideoCollectionData;

import java.util.ArrayList;

public interface LoadCallback {
    void onVideosLoaded(ArrayList<VideoCollectionData> files, boolean isRefreshed);
}
