/*
 * Delayed task that PkDecodeLoader posts to re-send its first-stage pk request.
 */
package app.live.loader;

public class PkRetryRunnable implements Runnable {

    public final PkDecodeLoader owner;

    public PkRetryRunnable(PkDecodeLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sendPkRequest();
    }
}
