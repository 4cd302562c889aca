package app.lottie;

import com.airbnb.lottie.LottieAnimationView;

import java.util.concurrent.Callable;

/**
 * Loads an asset composition, keyed by asset name when view.o is true.
 */
public class AssetCompositionCallable implements Callable {
    public final String assetName;
    public final LottieAnimationView view;

    public AssetCompositionCallable(LottieAnimationView lottieAnimationView, String str) {
        this.view = lottieAnimationView;
        this.assetName = str;
    }

    @Override
    public Object call() {
        // The key is the asset name with a prefix: "data.json" becomes "asset_data.json".
        return this.view.o ? LottieCompositionFactory.fromAsset(this.view.getContext(), this.assetName, "asset_" + this.assetName) : LottieCompositionFactory.fromAsset(this.view.getContext(), this.assetName, null);
    }
}
