/*
 * ExoPlayer data source that reads an RTMP stream through the native RtmpClient. open refuses to
 * start when no network is available or when the local address differs from the one seen at the
 * previous open, and otherwise opens the client and reports an unknown length. read passes bytes
 * through and counts them, returns end of input for -1, and turns other negative codes into
 * exceptions. close ends the transfer and releases the client.
 */
package app.player.rtmp;

import android.net.Uri;

import app.util.MediaUtils;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Optional;

import net.butterflytv.rtmp_client.RtmpClient;

public final class RtmpDataSource extends BaseDataSource{
    /**
     * Address recorded at the last passed check. It is null before the first open, so the first
     * open never fails the comparison.
     */
    public String lastHostAddress;
    public RtmpClient client;
    public Uri uri;


    public RtmpDataSource() {
        // true marks the source as network-backed for transfer listeners.
        super(true);
    }

    @Override
    public long open(DataSpec dataSpec) throws RtmpClient.RtmpIOException {
        if (MediaUtils.isNetworkAvailable()==false) {
            // Error code -1 signals that no network is available.
            throw new RtmpClient.RtmpIOException(-1);
        } else {
            // first non-loopback IPv4 address of the device
            String localIpAdress = "";
            try {
                // Each interface yields its first qualifying address, the first interface that has
                // one wins, and the result is "" when none does.
                localIpAdress = Collections.list(NetworkInterface.getNetworkInterfaces()).stream().map((networkInterface) -> {
                    return Collections.list(networkInterface.getInetAddresses()).stream().filter((inetAddress) -> {
                        return !inetAddress.isLoopbackAddress();
                    }).map(InetAddress::getHostAddress).filter((ip) -> {
                        // An address containing a colon is IPv6 and is skipped.
                        return ip.indexOf(':') < 0;
                    }).findFirst();
                }).filter(Optional::isPresent).map(Optional::get).findFirst().orElse("");
            } catch (Exception exe) {
            }
            // the local address changed since the last open
            if(lastHostAddress != null && localIpAdress!= null &&
                    !lastHostAddress.equalsIgnoreCase(localIpAdress)) {
                // Code -3 is thrown before lastHostAddress is updated, so it keeps the old
                // address. Every later open then fails the same way until the device gets that
                // address back.
                throw new RtmpClient.RtmpIOException(-3);
            }
            lastHostAddress = localIpAdress;

            this.transferInitializing(dataSpec);
            this.client = new RtmpClient();
            // open throws error -2 when the native allocation fails, and the native error code
            // when the connection fails (10 s timeouts).
            this.client.open(dataSpec.uri.toString(), false);
            this.uri = dataSpec.uri;
            this.transferStarted(dataSpec);
            // -1 is ExoPlayer's unset length, meaning the stream size is unknown.
            return -1L;
        }

    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws RtmpClient.RtmpIOException {
        int read = this.client.read(buffer, offset, readLength);
        // -1 means end of input and is returned as it is; any other negative value is an error
        // code from the client.
        if (read >= 0 || read == -1) {
            if (read == -1) {
                return -1;
            } else {
                this.bytesTransferred(read);
                return read;
            }
        } else {
            throw new RtmpClient.RtmpIOException(read);
        }
    }

    @Override
    public void close() {
        // A non-null uri means open got past transferStarted, so transferEnded runs only once per
        // opened transfer.
        if (this.uri != null) {
            this.uri = null;
            this.transferEnded();
        }

        // Dropping the client stops a second close from closing the native handle again.
        if (this.client != null) {
            this.client.close();
            this.client = null;
        }
    }
}
