/*
 * Continues SplashAct's startup when a dialog closes, unless offlineDialogDismissed is set. When
 * online, fetchAdsKey runs at once. When offline, a handler checks again 3 seconds later and then
 * either fetches or, if the activity is not finishing, shows the offline dialog again, so the
 * cycle repeats on each later dismissal.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;

import com.RalveRel.videoplayer.act.SplashAct;

public class SplashDialogDismissListener implements DialogInterface.OnDismissListener {
    public final SplashAct splashAct;

    public SplashDialogDismissListener(SplashAct act) {

        this.splashAct = act;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // SplashStartClick sets this flag to true before dismissing, so a dismissal it causes does
        // not run fetchAdsKey a second time here.
        if (!splashAct.offlineDialogDismissed) {
            splashAct.offlineDialogDismissed = false;
            if (splashAct.isOnline()) {
                splashAct.fetchAdsKey();
            } else {
                // retry the connection check after a delay
                if (splashAct.delayHandler == null
                        || splashAct.delayedRunnable
                        == null) {
                    // new Handler() binds to the current thread's looper; dismiss callbacks run on
                    // the main thread, so the retry runs there too.
                    splashAct.delayHandler = new
                            Handler();
                    splashAct.delayedRunnable
                            = new Runnable() {
                        @Override
                        public void run() {
                            if (splashAct.isOnline()) {
                                splashAct.fetchAdsKey();
                            } else {
                                if (!(splashAct.isFinishing())) {
                                    splashAct.showOfflineDialog();
                                }
                            }
                        }
                    };
                }
                // Each offline dismissal posts one more check, 3000 ms later.
                splashAct.delayHandler.postDelayed(splashAct.delayedRunnable, 3000L);
            }
        }

    }
}
