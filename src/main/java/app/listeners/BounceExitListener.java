/*
 * Exit handler for the Storage_permision screen. It plays a 200 ms bounce on the tapped view and
 * does nothing else until that animation ends. Then it dismisses the static exit dialog, sets
 * AppOpenManagerNew.isShowingAd and calls finishAffinity, which finishes the screen and the
 * activities below it in the task that share its affinity.
 */
package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.RalveRel.videoplayer.act.Storage_permision;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

public class BounceExitListener implements View.OnClickListener{
    public final Storage_permision screen;
    public  BounceExitListener (Storage_permision screen) {
        this.screen = screen;
    }
    @Override
    public void onClick(View v) {
        YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceIn);
        composer.delay(0L);
        composer.duration(200L);
        // closes the dialog and the app once the animation has ended
        YoYo.AnimatorCallback listener = new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                Storage_permision.exitDialog.dismiss();
                AppOpenManagerNew.isShowingAd = true;
                screen.finishAffinity();
            }
        };
        composer.onEnd(listener);
        composer.playOn(v);
    }
}
