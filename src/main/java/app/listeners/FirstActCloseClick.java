package app.listeners;

import android.animation.Animator;
import android.view.View;

import com.RalveRel.videoplayer.act.FirstAct;
import com.RalveRel.videoplayer.ads.AppOpenManagerNew;

/**
 * Dismisses FirstAct's static exit dialog and clears the ad flag. The constructor argument is not
 * kept, so that static field decides which dialog closes.
 */
public class FirstActCloseClick implements View.OnClickListener {
    public FirstActCloseClick(FirstAct firstAct) {
    }

    @Override
    public void onClick(View view) {
        // BounceIn animation on the clicked view, with the callback attached
        j.h.a.a.b composer = j.h.a.a.a(j.h.a.d.BounceIn);
        composer.d = 0L;
        composer.c = 200L;
        j.h.a.a.c endCallback = new j.h.a.a.c() {
            @Override
            public void a(Animator animator) {
                AppOpenManagerNew.isShowingAd = false;
                FirstAct.exitDialog.dismiss();
             }
        };


        composer.a.add(new j.h.a.b(composer, endCallback));
        composer.a(view);
    }
}
