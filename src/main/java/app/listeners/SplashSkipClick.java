/*
 * Skip handler: marks the static SplashAct.offlineDialogShown, closes the offline dialog and goes
 * on to fetchAdsKey without checking the connection, unlike SplashStartClick.
 */
package app.listeners;

import android.view.View;

import com.RalveRel.videoplayer.act.SplashAct;

public class SplashSkipClick implements View.OnClickListener {
    public final SplashAct splashAct;

    public SplashSkipClick(SplashAct act) {

        this.splashAct = act;
    }

    @Override
    public void onClick(View v) {
        SplashAct.offlineDialogShown = true;
        splashAct.dismissOfflineDialog();
        splashAct.fetchAdsKey();
    }
}
