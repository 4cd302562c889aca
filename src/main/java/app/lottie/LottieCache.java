package app.lottie;

import app.lottie.fetch.FailureListener;
import app.lottie.fetch.FetchListener;

public class LottieCache {
    public static int refCount;
    public static volatile FetchListener fetchListener;
    public static volatile FailureListener failureListener;

    /**
     * Decrements refCount without going below zero and returns 0.0 for every argument.
     */
    public static float release(String str) {
        if (refCount > 0) {
            refCount--;
        }
        return 0.0f;
    }
}
