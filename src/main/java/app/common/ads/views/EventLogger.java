/*
 * Binding steps for a native ad view: each method copies one asset of the NativeAd into its view
 * or sets a view's visibility. The two show methods return the view they changed, so the caller
 * can keep working on it.
 */
package app.common.ads.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Small native-ad binding steps, the same ones CollectionVideoListActivity writes inline.
 */
public class EventLogger {

    /**
     * Shows the ad's headline and returns its body, which is null when the ad has none.
     */
    public static String bindHeadline(NativeAd nativeAd, TextView headlineView) {
        headlineView.setText(nativeAd.getHeadline());
        // The body is only returned here; the caller decides whether to show it or hide the body
        // view.
        return nativeAd.getBody();
    }

    public static View showBodyView(NativeAdView adView, int visibility) {
        View bodyView = adView.getBodyView();
        bodyView.setVisibility(visibility);
        return bodyView;
    }

    public static void bindIcon(NativeAd nativeAd, ImageView iconView, NativeAdView adView, int visibility) {
        // Precondition: the ad must have an icon, since getIcon() is dereferenced directly.
        iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        // Visibility is set on the icon view held by the ad view, which need not be the same
        // object as iconView.
        adView.getIconView().setVisibility(visibility);
    }

    public static View showCallToActionView(NativeAdView adView, int visibility) {
        View callToActionView = adView.getCallToActionView();
        callToActionView.setVisibility(visibility);
        return callToActionView;
    }
}
