/*
 * Start handler on SplashAct's offline dialog: it continues to fetchAdsKey only when isOnline
 * reports a connection. Otherwise it shows a short toast and leaves the dialog open for another
 * try.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.RalveRel.videoplayer.act.SplashAct;

public class SplashStartClick implements View.OnClickListener {
    public final SplashAct splashAct;

    public SplashStartClick(SplashAct act) {

        this.splashAct = act;
    }

    @Override
    public void onClick(View v) {
        String message = "onClick:::: " + v;
        if (splashAct.isOnline()) {
            // Set before dismissing so that SplashDialogDismissListener skips its own fetch for
            // this dismissal.
            splashAct.offlineDialogDismissed = true;
            splashAct.dismissOfflineDialog();
            splashAct.fetchAdsKey();
        } else {
            Toast.makeText(splashAct,
                    "Please Check Your Connection!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
