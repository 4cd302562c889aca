/*
 * Closes DrawerScreen's static exit dialog after a 200 ms BounceIn animation on the tapped view.
 * The dismissal waits for the animation's end callback, which also sets
 * AppOpenManagerNew.isShowingAd to false, the flag that DrawerAdCallback sets to true when the
 * exit interstitial shows.
 */
package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.RalveRel.videoplayer.act.DrawerScreen;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

public class DrawerCloseClick implements View.OnClickListener {

    public DrawerCloseClick(DrawerScreen drawerScreen) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // BounceIn animation on the clicked view, with the callback attached
        YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceIn);
        composer.delay(0L);
        composer.duration(200L);
        YoYo.AnimatorCallback endCallback = new YoYo.AnimatorCallback() {
            @Override // YoYo.AnimatorCallback
            public void call(Animator animator) {
                AppOpenManagerNew.isShowingAd = false;
                AppOpenManagerNew.isShowingAd = false;
                // This runs only once the bounce finishes, so DrawerScreen.exitDialog must still
                // be set by then.
                DrawerScreen.exitDialog.dismiss();
            }
        };
        composer.onEnd(endCallback);
        composer.playOn(v);
    }
}
