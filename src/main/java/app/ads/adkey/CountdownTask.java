/*
 * Runs on AdsKeyManager.handler. Until elapsedSeconds reaches 15 it reposts itself, adding a tick
 * only while counting is true. At 15 it shows a toast, reports a timeout event and calls
 * stopCountdown instead of reposting.
 */
package app.ads.adkey;

import android.widget.Toast;

import com.RalveRel.videoplayer.PlayerApplication;
import com.yandex.metrica.YandexMetrica;

import java.util.Locale;

import app.analytics.EventLogger;

// Ticks once a second while loading the ad keys and gives up after 15 ticks.
public final class CountdownTask implements Runnable {
    @Override
    public void run() {
        int seconds = AdsKeyManager.elapsedSeconds % 60;
        String formattedTime = String.format(Locale.getDefault(), "%02d", seconds);

        if (AdsKeyManager.elapsedSeconds == 15) {
            Toast.makeText(AdsKeyManager.activity, "Not Get Data!", Toast.LENGTH_SHORT).show();
            YandexMetrica.reportEvent("GETADSKEY_15_TIMEOUT");
            if (PlayerApplication.analytics != null) {
                EventLogger.logEvent(PlayerApplication.analytics, "GETADSKEY_15_TIMEOUT");
            }
            AdsKeyManager.stopCountdown();
        } else {
            // With counting false the task keeps reposting without counting, so it only ends once
            // stopCountdown removes it from the handler.
            if (AdsKeyManager.counting) {
                AdsKeyManager.elapsedSeconds++;
            }
            AdsKeyManager.handler.postDelayed(this, 1000);
        }
    }
}
