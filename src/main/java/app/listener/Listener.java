/*
 * Single callback signalling that some piece of work has finished.
 */
package app.listener;

public interface Listener {
    void onFinished();
}
