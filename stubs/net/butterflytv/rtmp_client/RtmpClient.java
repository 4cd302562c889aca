// Stand-in for net.butterflytv.rtmp_client.RtmpClient (LibRtmp-Client-for-Android, a native librtmp
// wrapper; not served). Only the members app.player.rtmp.RtmpDataSource calls. It can NOT stream RTMP:
// open always fails with RtmpIOException (an IOException), so an rtmp:// source reports a playback error.
package net.butterflytv.rtmp_client;

import java.io.IOException;

public class RtmpClient {

    public static class RtmpIOException extends IOException {
        public RtmpIOException(int errorCode) {
            super("RTMP error " + errorCode);
        }
    }

    /** Always throws: there is no native RTMP library here. */
    public void open(String url, boolean isPublishMode) throws RtmpIOException {
        throw new RtmpIOException(-2);
    }

    /** Returns -1 (end of stream): nothing was ever opened. */
    public int read(byte[] data, int offset, int size) throws RtmpIOException {
        return -1;
    }

    /**
     * Does nothing here, unlike the library, whose close shuts its native RTMP connection.
     */
    public void close() {
    }
}
