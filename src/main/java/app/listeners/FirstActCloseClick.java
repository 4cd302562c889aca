/*
 * Closes FirstAct's static exit dialog after a 200 ms BounceIn animation on the tapped view, and
 * clears AppOpenManagerNew.isShowingAd in the same end callback. The app keeps running;
 * FirstActExitClick is the listener that leaves.
 */
package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.RalveRel.videoplayer.act.FirstAct;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

public class FirstActCloseClick implements View.OnClickListener {
    public FirstActCloseClick(FirstAct firstAct) {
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
                AppOpenManagerNew.isShowingAd = false;
                // Deferred to the animation's end so the bounce is seen; FirstAct.exitDialog must
                // still be set then.
                FirstAct.exitDialog.dismiss();
             }
        };


        composer.onEnd(endCallback);
        composer.playOn(view);
    }
}
