package app.lottie;

import com.airbnb.lottie.LottieAnimationView;

import java.util.concurrent.Callable;

/**
 * The context and resource id are resolved when call runs, on whichever thread runs it.
 */
public class ResourceCompositionCallable implements Callable {
    public final int resId;
    public final LottieAnimationView view;

    public ResourceCompositionCallable(LottieAnimationView lottieAnimationView, int i) {
        this.view = lottieAnimationView;
        this.resId = i;
    }

    @Override
    public Object call() {
        // A cache key is built only when view.o is true; otherwise null is passed as the key.
        return this.view.o ? LottieCompositionFactory.fromRawRes(this.view.getContext(), this.resId, LottieCompositionFactory.rawResCacheKey(this.view.getContext(), this.resId)) : LottieCompositionFactory.fromRawRes(this.view.getContext(), this.resId, null);
    }
}
