/*
 * When the animation it listens to ends, pulses the held ImageView once: scaleX and scaleY run
 * together from 1.0 down to 0.5 and back to 1.0 over one second with an accelerating interpolator.
 */
package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.RalveRel.videoplayer.act.SplashAct;

public class ScaleAnimationListener extends AnimatorListenerAdapter {
    public final ImageView imageView;

    public ScaleAnimationListener(SplashAct act, ImageView view) {

        imageView = view;
    }


    @Override
    public void onAnimationEnd(Animator animator) {
        final AnimatorSet set = new AnimatorSet();
        // The property names resolve to setScaleX and setScaleY on the view. With
        // AccelerateInterpolator (fraction = t²), the middle keyframe 0.5 is reached at about 707
        // ms of the 1000 ms, so the shrink is slow and the regrowth fast.
        final ObjectAnimator animationX = ObjectAnimator.ofFloat(imageView, "scaleX",
                new float[]{1.0f, 0.5f, 1.0f});
        final ObjectAnimator animationY = ObjectAnimator.ofFloat(imageView, "scaleY",
                new float[]{1.0f, 0.5f, 1.0f});
        set.playTogether(new Animator[]{animationX, animationY});
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(1000L);
        // The set is not repeated; each end of the listened animation starts one new pulse.
        set.start();
     }
}
