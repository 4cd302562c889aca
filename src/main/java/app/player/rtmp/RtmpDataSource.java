package app.player.rtmp;

import android.net.Uri;

import app.util.MediaUtils;

import j.e.b.c.u0.g_2;
import j.e.b.c.u0.o_2;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Optional;

import net.butterflytv.rtmp_client.RtmpClient;

/**
 * Streams RTMP through a native client. open refuses to start without a network, or after the
 * device's IPv4 address has changed.
 */
public final class RtmpDataSource extends g_2{
    public String lastHostAddress;
    public RtmpClient client;
    public Uri uri;


    public RtmpDataSource() {
        super(MediaUtils.isNetworkAvailable());
    }

    @Override
    public long a(o_2 dataSpec) throws RtmpClient.a {
        // Error -1 means no network is available.
        if (MediaUtils.isNetworkAvailable()==false) {
            throw new RtmpClient.a(-1);
        } else {
            // first non-loopback IPv4 address of the device
            String localIpAdress = "";
            try {
                localIpAdress = Collections.list(NetworkInterface.getNetworkInterfaces()).stream().map((networkInterface) -> {
                    return Collections.list(networkInterface.getInetAddresses()).stream().filter((inetAddress) -> {
                        return !inetAddress.isLoopbackAddress();
                    }).map(InetAddress::getHostAddress).filter((ip) -> {
                        // An address containing ':' is IPv6, so it is skipped.
                        return ip.indexOf(':') < 0;
                    }).findFirst();
                }).filter(Optional::isPresent).map(Optional::get).findFirst().orElse("");
            } catch (Exception exe) {
            }
            // the local address changed since the last open
            if(lastHostAddress != null && localIpAdress!= null &&
                    !lastHostAddress.equalsIgnoreCase(localIpAdress)) {
                // Error -3. The throw happens before lastHostAddress is updated, so the old
                // address stays stored. An empty result from a failed lookup also counts as a
                // change.
                throw new RtmpClient.a(-3);
            }
            lastHostAddress = localIpAdress;

            this.i(dataSpec);
            this.client = new RtmpClient();
            String url = dataSpec.a_4.toString();
            long pointer = this.client.nativeAlloc();
            this.client.a_4 = pointer;
            // Error -2 means the native allocation returned a zero handle.
            if (pointer == 0L) {
                throw new RtmpClient.a(-2);
            }
            int errorType = this.client.nativeOpen(url, false, pointer, 10000, 10000);
            // The handle is zeroed before the native error code is thrown.
            if (errorType != 0) {
                this.client.a_4 = 0L;
                throw new RtmpClient.a(errorType);
            } else {
                this.uri = dataSpec.a_4;
                this.j(dataSpec);
                return -1L;
            }
        }

    }

    @Override
    public Uri e() {
        return this.uri;
    }

    @Override
    public int f(byte[] buffer, int offset, int readLength) throws RtmpClient.a {
        int read = this.client.nativeRead(buffer, offset, readLength, this.client.a_4);
        // -1 means end of stream. Any other negative value is an error code and is thrown.
        if (read >= 0 || read == -1) {
            if (read == -1) {
                return -1;
            } else {
                this.g(read);
                return read;
            }
        } else {
            throw new RtmpClient.a(read);
        }
    }

    @Override
    public void close() {
        // Because of the uri check, this block runs at most once per successful open, even if
        // close is called twice.
        if (this.uri != null) {
            this.uri = null;
            this.h();
        }

        // Zeroing the handle and dropping the client stop a second close from closing the native
        // handle again.
        if (this.client != null) {
            this.client.nativeClose(this.client.a_4);
            this.client.a_4 = 0L;
            this.client = null;
        }
    }
}
