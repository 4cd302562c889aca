/*
 * Gives ExoPlayer a new RtmpDataSource on every createDataSource call.
 */
package app.player.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
        return new RtmpDataSource();
    }
}
