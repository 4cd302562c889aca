package app.player.rtmp;

import j.e.b.c.u0.l_2;

/**
 * Returns a new RtmpDataSource on every call; instances are never shared.
 */
public final class RtmpDataSourceFactory implements l_2.a {
    @Override
    public l_2 a() {
        return new RtmpDataSource();
    }
}
