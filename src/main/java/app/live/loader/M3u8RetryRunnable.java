/*
 * Delayed task that M3u8Loader posts to re-send its page request when it runs.
 */
package app.live.loader;

public class M3u8RetryRunnable implements Runnable {

    public final M3u8Loader owner;

    public M3u8RetryRunnable(M3u8Loader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sendRequest();
    }
}
