package app.live.loader;

/**
 * Reruns loadScript with the inline or downloaded script, unless the loader has been stopped.
 */
public class JsRetryTask implements Runnable {

    public final JsLiveLoader owner;

    public JsRetryTask(JsLiveLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.cancelled) {
            owner.loadScript(owner.javascript);
        }
    }
}
