/*
 * Repeats the loader's last page request using the URL, headers and search term that loadPage
 * saved.
 */
package app.live.loader;

public class M3u8RetryTask implements Runnable {

    public final M3u8LiveLoader owner;

    public M3u8RetryTask(M3u8LiveLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadPage(owner.refererUrl, owner.headers, owner.searchTerm);
    }
}
