package app.videoui;

import com.RalveRel.videoplayer.PlayerAct;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public class QualityOptionsProvider implements MediaSource.Factory {

    public final PlayerAct activity;

    public QualityOptionsProvider(PlayerAct act){

        activity = act;
    }
        /**
         * Builds a new array of the types DASH, SmoothStreaming, HLS and other on every call, so a
         * caller may change it freely.
         */
        public int[] getSupportedTypes() {
            return new int[]{C.CONTENT_TYPE_DASH, C.CONTENT_TYPE_SS, C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_OTHER};
        }

        /**
         * The player's own source for the item's URI.
         */
        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) {
            return activity.buildMediaSource(mediaItem.localConfiguration.uri);
        }

        @Override
        public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
            return this;
        }

        @Override
        public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            return this;
        }
    }
