/*
 * Runs a one-shot countdown whose only effect is to clear InterstitialAdManager.cooldownActive
 * when it finishes. The ticks do nothing, so only the total duration matters.
 */
package app.ads;

import android.os.CountDownTimer;

public final class CooldownTimer extends CountDownTimer {
    public CooldownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

    }

    //Cooldown complete
    @Override
    public void onFinish() {
        InterstitialAdManager.cooldownActive = false;
    }

    //Cooldown timer
    @Override
    public void onTick(long millisUntilFinished) {
    }
}
