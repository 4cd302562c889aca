/*
 * Base activity that keeps an optional banner AdView in step with the activity lifecycle, pausing,
 * resuming and destroying it when present, and guards Back presses. A nested ad listener finishes
 * the activity when a full-screen ad is closed.
 */
package app.videoui;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialBaseActivity extends Activity {

    /**
     * As an inner class it finishes the enclosing activity and records in finishAfterAd that the
     * ad close caused the exit.
     */
    public class AdClosedListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            finish();
            finishAfterAd = true;
        }
    }


    public InterstitialAd interstitialAd;
    public AdView adView;
    public boolean finishAfterAd;

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    public final void prepareAds() {
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    public final InterstitialAd getInterstitial() {
        return null;
    }


}
