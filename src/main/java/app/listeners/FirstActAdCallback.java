/*
 * Full-screen callback for the interstitial that FirstAct's start button loads. It shares the
 * StartAdLoadCallback's progress dialog and tapped view: each event dismisses the dialog, and both
 * dismissal and failure to show continue to FirstAct.mainintent, so the user moves on whether or
 * not the ad was seen.
 */
package app.listeners;

import com.RalveRel.videoplayer.ads.AppOpenManagerNew;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.yandex.metrica.YandexMetrica;

public class FirstActAdCallback extends FullScreenContentCallback {
    /**
     * The load callback that created this one; it supplies the dialog, the tapped view and,
     * through owner, the FirstAct.
     */
    public final FirstActStartClick.StartAdLoadCallback holder;

    public FirstActAdCallback(FirstActStartClick.StartAdLoadCallback holder) {

        this.holder = holder;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared here after onAdShowedFullScreenContent set it to true.
        AppOpenManagerNew.isShowingAd = false;
        holder.progressDialog.dismiss();
        YandexMetrica.reportEvent("FirstAct_Ads_onAdDismissed");
        holder.owner.firstAct.mainintent(holder.view);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        holder.progressDialog.dismiss();
        holder.owner.firstAct.mainintent(holder.view);
        YandexMetrica.reportEvent("FirstAct_Ads_onAdFailedToShow");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManagerNew.isShowingAd = true;
        holder.progressDialog.dismiss();
        YandexMetrica.reportEvent("FirstAct_Ads_onAdShowed");
    }
}
