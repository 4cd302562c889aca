package app.lottie;

import android.content.Context;

import app.lottie.fetch.ContextProvider;

/**
 * Keeps the given context for as long as this holder lives.
 */
public class ContextHolder implements ContextProvider {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
