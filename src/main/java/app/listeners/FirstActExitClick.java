/*
 * Leaves the app from FirstAct's exit dialog. After a 200 ms BounceIn animation on the tapped
 * view, it dismisses the dialog, sets AppOpenManagerNew.isShowingAd to true and finishes this
 * activity and the activities below it in the task that share its affinity.
 */
package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.RalveRel.videoplayer.act.FirstAct;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

public class FirstActExitClick implements View.OnClickListener {
    public final FirstAct firstAct;

    public FirstActExitClick(FirstAct firstAct) {

        this.firstAct = firstAct;
    }

    @Override
    public void onClick(View view) {
        // BounceIn animation on the clicked view, with the callback attached
        YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceIn);
        composer.delay(0L);
        composer.duration(200L);
        YoYo.AnimatorCallback endCallback = new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // The dialog closes before finishAffinity, so its window is not left attached to a
                // finishing activity.
                FirstAct.exitDialog.dismiss();
                AppOpenManagerNew.isShowingAd = true;
                firstAct.finishAffinity();
            }
        };


        composer.onEnd(endCallback);
        composer.playOn(view);
    }
}
